// Stand-in for androidx.databinding (the data-binding runtime, which no registry serves): marks a
// static method that sets a layout attribute; the bindings written by hand call it directly.
package androidx.databinding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface BindingAdapter {
    String[] value();
}

// Stand-in for androidx.databinding (the data-binding runtime, which no registry serves): the
// component handed to generated bindings; this project's bindings use none.
package androidx.databinding;

public interface DataBindingComponent {
}

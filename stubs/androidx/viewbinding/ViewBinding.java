// Stand-in for androidx.viewbinding (the Android build's view-binding runtime, which no registry
// serves): the one interface every generated view binding implements.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}

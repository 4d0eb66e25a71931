// Stand-in for androidx.databinding (the data-binding runtime, which no registry serves): finds
// the binding of an inflated layout through the app's merged mapper, by its layout id.
package androidx.databinding;

import android.view.View;

public class DataBindingUtil {

    private static final DataBinderMapper MAPPER = new DataBinderMapperImpl();

    public static DataBindingComponent getDefaultComponent() {
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent component, View root, int layoutId) {
        return (T) MAPPER.getDataBinder(component, root, layoutId);
    }

    /** The binding of an inflated layout, found by its root's tag; null when it has none. */
    public static <T extends ViewDataBinding> T bind(View root) {
        Object tag = root.getTag();
        int layoutId = tag instanceof String ? MAPPER.getLayoutId((String) tag) : 0;
        return layoutId == 0 ? null : bind(getDefaultComponent(), root, layoutId);
    }
}

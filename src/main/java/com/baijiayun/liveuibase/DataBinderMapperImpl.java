/*
 * Maps the error panel's layout to its binding class. getDataBinder and getLayoutId know only
 * uibase_fragment_error and its root tag, and every other layout id or tag gets null or 0.
 */
package com.baijiayun.liveuibase;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.liveuibase.databinding.UibaseFragmentErrorBindingImpl;

/**
 * The liveuibase module's binding mapper, as the Android build generates it: the error panel's
 * layout, by its id and by its root's tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    private static final String ERROR_TAG = "layout/uibase_fragment_error_0";

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Null tells the data binding library that this mapper has no binding for the layout.
        if (layoutId != R.layout.uibase_fragment_error) {
            return null;
        }
        // The root's tag must match; a view with any other tag throws IllegalArgumentException.
        if (!ERROR_TAG.equals(view.getTag())) {
            throw new IllegalArgumentException("The tag for uibase_fragment_error is invalid. Received: " + view.getTag());
        }
        return new UibaseFragmentErrorBindingImpl(component, view);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No multi-root binding is mapped, so every such call gets null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return ERROR_TAG.equals(tag) ? R.layout.uibase_fragment_error : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}

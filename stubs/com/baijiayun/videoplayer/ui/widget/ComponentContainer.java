// Stand-in for the player UI kit's ComponentContainer (com.baijiayun.videoplayer.ui.widget), which
// no registry serves: the named parts laid over the picture (controller, gestures, menus).
package com.baijiayun.videoplayer.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class ComponentContainer extends FrameLayout {

    public ComponentContainer(Context context) {
        super(context);
    }

    public void addComponent(String name, View component) {
        component.setTag(name);
        addView(component, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void removeComponent(String name) {
        View component = findViewWithTag(name);
        if (component != null) {
            removeView(component);
        }
    }
}

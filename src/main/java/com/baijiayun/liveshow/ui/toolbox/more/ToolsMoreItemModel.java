package com.baijiayun.liveshow.ui.toolbox.more;

import android.view.View;

/**
 * One entry of the "more" tools grid: its title, icon and what a tap does.
 */
public final class ToolsMoreItemModel {

    public final String title;
    public final int iconResource;
    public final View.OnClickListener clickListener;

    public ToolsMoreItemModel(String title, int iconResource, View.OnClickListener clickListener) {
        this.title = title;
        this.iconResource = iconResource;
        this.clickListener = clickListener;
    }
}

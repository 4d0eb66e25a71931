package com.baijiayun.liveuibase.speaklist;

import android.view.View;

/**
 * An item of the room's screen that can move between places: the main area, the list, full screen.
 */
public interface Switchable {
    View getView();

    boolean isPlaceholderItem();

    SwitchableType getSwitchableType();

    void switchToFullScreen(boolean fullScreen);
}

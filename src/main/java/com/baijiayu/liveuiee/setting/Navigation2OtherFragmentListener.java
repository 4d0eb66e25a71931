package com.baijiayu.liveuiee.setting;

/**
 * Moves the settings window from its list of pages to one page and back.
 */
public interface Navigation2OtherFragmentListener {
    void toCamera();

    void toMic();

    void toRoomControl();

    void toCoursewareRelated();

    void toRoomBeauty();

    void toOther();

    void toNavigation();
}

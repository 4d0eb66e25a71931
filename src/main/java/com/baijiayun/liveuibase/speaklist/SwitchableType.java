package com.baijiayun.liveuibase.speaklist;

/**
 * Where an item of the room's screen belongs: the main video, or the slides.
 */
public enum SwitchableType {
    MainItem, PPT
}

/*
 * Stores whichever engine bindRoomEngine was given last; each call replaces the one before.
 */
package brtc;

import brtc.adapter.AbstractRtcEngine;

/**
 * Holds the engine bound last.
 */
public class ScreenControlImpl implements ScreenControl {
    private AbstractRtcEngine engine;

    public void bindRoomEngine(AbstractRtcEngine engine) {
        this.engine = engine;
    }
}

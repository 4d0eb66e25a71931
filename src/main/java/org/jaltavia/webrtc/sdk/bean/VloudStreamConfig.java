/*
 * Describes a local stream's source, its allowed resolutions and its frame rate, all fixed at
 * construction. The resolution list keeps the caller's reference, so later changes to that list
 * show through getResolutions.
 */
package org.jaltavia.webrtc.sdk.bean;

import java.util.List;

/**
 * What a local stream captures: camera or screen, the resolutions it may send and its frame rate.
 */
public class VloudStreamConfig {
    public enum SourceType {
        CAMERA,
        SCREEN
    }

    /**
     * Width and height are stored as given, with no range check.
     */
    public static class Resolution {
        private final int width;
        private final int height;

        public Resolution(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private final SourceType sourceType;
    private final List<Resolution> resolutions;
    private final int fps;

    public VloudStreamConfig(SourceType sourceType, List<Resolution> resolutions, int fps) {
        this.sourceType = sourceType;
        this.resolutions = resolutions;
        this.fps = fps;
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public List<Resolution> getResolutions() {
        return resolutions;
    }

    public int getFps() {
        return fps;
    }
}

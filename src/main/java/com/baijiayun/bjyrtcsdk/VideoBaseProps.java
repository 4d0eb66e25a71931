package com.baijiayun.bjyrtcsdk;

/**
 * One encoder preset: its name, resolution, frame rate and (maximum) bit rate in kbps.
 */
public class VideoBaseProps {
    public String name;
    public VideoResolution resolution;
    public int frameRate;
    public int bitRate;

    public VideoBaseProps(String name, VideoResolution resolution, int frameRate, int bitRate) {
        this.name = name;
        this.resolution = resolution;
        this.frameRate = frameRate;
        this.bitRate = bitRate;
    }

    public static class VideoResolution {
        public int width;
        public int height;

        public VideoResolution(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}

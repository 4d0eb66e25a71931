/*
 * Fills the inherited lstVideoProps list with named encoder presets. Each preset pairs a
 * resolution and frame rate with start, minimum and maximum bitrates, and the maximum is what the
 * base class keeps as bitRate.
 */
package com.baijiayun.bjyrtcsdk;

public class BJYVideoEncConfig extends VideoEncConfig {
    @Override
    public void initSupportedVideoPropList() {
        // After the resolution come the start, min and max bitrate, then the frame rate; mobileHD,
        // for example, uses start 600, min 200, max 1200 at 20 fps.
        lstVideoProps.add(new BJYVideoProps("mobileQVGA",  new VideoBaseProps.VideoResolution(320, 240),   100, 100, 200, 15));
        lstVideoProps.add(new BJYVideoProps("mobileVGA",   new VideoBaseProps.VideoResolution(640, 480),   200, 200, 300, 15));
        lstVideoProps.add(new BJYVideoProps("mobileHD",    new VideoBaseProps.VideoResolution(1280, 720),  600, 200, 1200, 20));
        lstVideoProps.add(new BJYVideoProps("mobileFULLHD",new VideoBaseProps.VideoResolution(1920, 1080), 800, 300, 3000, 20));

        lstVideoProps.add(new BJYVideoProps("mobile240x180",   new VideoBaseProps.VideoResolution(240, 180), 100, 100, 150, 15));
        lstVideoProps.add(new BJYVideoProps("mobile320x180",   new VideoBaseProps.VideoResolution(320, 180), 100, 100, 200, 15));
        lstVideoProps.add(new BJYVideoProps("mobile480x360",    new VideoBaseProps.VideoResolution(480, 360), 200, 200, 350, 20));
        lstVideoProps.add(new BJYVideoProps("mobile480x270",   new VideoBaseProps.VideoResolution(480, 270), 300, 100, 300, 20));
        lstVideoProps.add(new BJYVideoProps("mobile640x360",   new VideoBaseProps.VideoResolution(640, 360), 300, 180, 400, 20));

        lstVideoProps.add(new BJYVideoProps("mobile960x540",   new VideoBaseProps.VideoResolution(960, 540), 700, 450, 900, 20));
        lstVideoProps.add(new BJYVideoProps("mobile960x720",   new VideoBaseProps.VideoResolution(960, 720), 800, 700, 1000, 20));
    }

    public class BJYVideoProps extends VideoBaseProps {
        public int startBitrate, minBitrate;
        public BJYVideoProps(String name, VideoBaseProps.VideoResolution resolution, int start,  int min, int max, int frameRate){
            // The base constructor takes frame rate before bitrate, the reverse of this
            // constructor's order, and max becomes bitRate.
            super(name, resolution, frameRate, max);
            startBitrate = start;
            minBitrate = min;
        }

        @Override
        public String toString() {
            // For example, this prints "[mobileVGA, 640x480@15fps, min:200, max:300, start:200]".
            return "[" + name + ", " + resolution.width + "x" + resolution.height + "@" + frameRate
                    + "fps, min:" + minBitrate
                    + ", max:" + bitRate
                    + ", start:" + startBitrate
                    + "]";
        }
    }
}

// Stand-in for the WebRTC fork's CameraEnumerationAndroid (com.baijiayun), which no registry serves: a capture format and
// the supported size closest to a requested one.
package com.baijiayun;

import java.util.List;

public class CameraEnumerationAndroid {
    public static class CaptureFormat {
        public static class FramerateRange {
            public int min;
            public int max;

            public FramerateRange(int min, int max) {
                this.min = min;
                this.max = max;
            }
        }

        public final int width;
        public final int height;
        public final FramerateRange framerate;

        public CaptureFormat(int width, int height, int minFramerate, int maxFramerate) {
            this.width = width;
            this.height = height;
            this.framerate = new FramerateRange(minFramerate, maxFramerate);
        }
    }

    /** The size whose width and height differ least, in sum, from the requested ones. */
    public static Size getClosestSupportedSize(List<Size> supportedSizes, int requestedWidth, int requestedHeight) {
        Size closest = null;
        for (Size size : supportedSizes) {
            if (closest == null || Math.abs(size.width - requestedWidth) + Math.abs(size.height - requestedHeight)
                    < Math.abs(closest.width - requestedWidth) + Math.abs(closest.height - requestedHeight)) {
                closest = size;
            }
        }
        return closest;
    }
}

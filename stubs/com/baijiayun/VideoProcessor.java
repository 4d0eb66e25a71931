// Stand-in for the WebRTC fork's VideoProcessor (com.baijiayun), which no registry serves: a CapturerObserver that hands
// processed frames to a sink.
package com.baijiayun;

public interface VideoProcessor extends CapturerObserver {
    /** How a captured frame is to be cropped, scaled or dropped on its way to the sink. */
    class FrameAdaptationParameters {
        public final int cropX;
        public final int cropY;
        public final int cropWidth;
        public final int cropHeight;
        public final int scaleWidth;
        public final int scaleHeight;
        public final long timestampNs;
        public final boolean drop;

        public FrameAdaptationParameters(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth,
                                         int scaleHeight, long timestampNs, boolean drop) {
            this.cropX = cropX;
            this.cropY = cropY;
            this.cropWidth = cropWidth;
            this.cropHeight = cropHeight;
            this.scaleWidth = scaleWidth;
            this.scaleHeight = scaleHeight;
            this.timestampNs = timestampNs;
            this.drop = drop;
        }
    }

    void onFrameCaptured(VideoFrame frame, FrameAdaptationParameters parameters);

    void onFrameCaptured(VideoFrame frame, boolean adapted);

    void setSink(VideoSink sink);
}

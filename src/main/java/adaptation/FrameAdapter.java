package adaptation;

import com.baijiayun.VideoFrame;
import com.baijiayun.VideoProcessor;

/**
 * Applies a capturer's adaptation parameters to a frame.
 */
public final class FrameAdapter {
    private FrameAdapter() {
    }

    /**
     * A new frame, cropped and scaled as the parameters say and stamped with their timestamp, or
     * null when the frame is to be dropped. The caller releases the new frame.
     */
    public static VideoFrame adapt(VideoFrame frame, VideoProcessor.FrameAdaptationParameters parameters) {
        if (parameters.drop) {
            return null;
        }
        VideoFrame.Buffer buffer = frame.getBuffer().cropAndScale(parameters.cropX, parameters.cropY,
                parameters.cropWidth, parameters.cropHeight, parameters.scaleWidth, parameters.scaleHeight);
        return new VideoFrame(buffer, frame.getRotation(), parameters.timestampNs);
    }
}

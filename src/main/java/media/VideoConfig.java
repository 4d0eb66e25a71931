package media;

/**
 * Encoder settings handed from the facade to an engine: resolution, frame rate, bitrate (kbps),
 * orientation and codec. The defaults are those of BRTCVideoEncParam.
 */
public class VideoConfig {

    public enum OrientationMode {
        ORIENTATION_MODE_AUTO,
        ORIENTATION_MODE_PORTRAIT,
        ORIENTATION_MODE_LANDSACPE
    }

    public enum Codec {
        H264,
        VP8
    }

    public static class Resolution {
        public int width = 640;
        public int height = 360;
    }

    public Resolution resolution = new Resolution();
    public int fps = 15;
    public int bitrate = 400;
    public OrientationMode orientationMode = OrientationMode.ORIENTATION_MODE_AUTO;
    public Codec codec = Codec.H264;

    @Override
    public String toString() {
        return resolution.width + "x" + resolution.height + "@" + fps + "fps " + bitrate + "kbps " + orientationMode + " " + codec;
    }
}

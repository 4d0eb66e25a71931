package media;

/**
 * Audio encoder settings: the bitrate in kbps.
 */
public class AudioConfig {
    public int bitrate;
}

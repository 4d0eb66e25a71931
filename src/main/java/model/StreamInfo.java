/*
 * Record of one user's stream. The user and stream ids are fixed at construction. The six audio
 * and video flags for the enabled, muted and available states are set independently. No method
 * relates the flags to one another, so a stream can read as both enabled and muted.
 */
package model;

/**
 * One user's stream as the engines report it: who publishes it and whether its audio and video
 * are enabled, muted and available.
 */
public class StreamInfo {
    private final String userId;
    private final String streamId;
    /**
     * Every flag starts false until its setter is called, so a new instance reads as audio and
     * video disabled, unmuted and unavailable.
     */
    private boolean audioEnabled;
    private boolean videoEnabled;
    private boolean audioMuted;
    private boolean videoMuted;
    private boolean audioAvailable;
    private boolean videoAvailable;

    public StreamInfo(String userId, String streamId) {
        this.userId = userId;
        this.streamId = streamId;
    }

    public String getUserId() {
        return userId;
    }

    public String getStreamId() {
        return streamId;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public boolean isAudioMuted() {
        return audioMuted;
    }

    public void setAudioMuted(boolean audioMuted) {
        this.audioMuted = audioMuted;
    }

    public boolean isVideoMuted() {
        return videoMuted;
    }

    public void setVideoMuted(boolean videoMuted) {
        this.videoMuted = videoMuted;
    }

    public boolean isAudioAvailable() {
        return audioAvailable;
    }

    public void setAudioAvailable(boolean audioAvailable) {
        this.audioAvailable = audioAvailable;
    }

    public boolean isVideoAvailable() {
        return videoAvailable;
    }

    public void setVideoAvailable(boolean videoAvailable) {
        this.videoAvailable = videoAvailable;
    }
}

package com.baijiayun.bjyrtcsdk.Stream;

/**
 * What one stream carries and who is on each end of it: the local user, and for a remote stream
 * its publisher (the subscribed user), the media server it is on and its simulcast layers.
 */
public class StreamParams {
    private boolean videoAttach;
    private boolean audioAttach;
    private final boolean isLocal;
    private String localUserID;
    private String localUserNumber;
    private String subscriberUserId;
    private String subscriberUserNumber;
    private String mediaServerName;
    private int videoLayerCount = 1;

    public StreamParams(boolean videoAttach, boolean audioAttach, boolean isLocal) {
        this.videoAttach = videoAttach;
        this.audioAttach = audioAttach;
        this.isLocal = isLocal;
    }

    public boolean isVideoAttach() {
        return videoAttach;
    }

    public void setVideoAttach(boolean videoAttach) {
        this.videoAttach = videoAttach;
    }

    public boolean isAudioAttach() {
        return audioAttach;
    }

    public void setAudioAttach(boolean audioAttach) {
        this.audioAttach = audioAttach;
    }

    public void setLocalUserID(String localUserID) {
        this.localUserID = localUserID;
    }

    public void setLocalUserNumber(String localUserNumber) {
        this.localUserNumber = localUserNumber;
    }

    public void setSubscriberUserId(String subscriberUserId) {
        this.subscriberUserId = subscriberUserId;
    }

    public void setSubscriberUserNumber(String subscriberUserNumber) {
        this.subscriberUserNumber = subscriberUserNumber;
    }

    public String getMediaServerName() {
        return mediaServerName;
    }

    public void setMediaServerName(String mediaServerName) {
        this.mediaServerName = mediaServerName;
    }

    public void setVideoLayerCount(int videoLayerCount) {
        this.videoLayerCount = videoLayerCount;
    }

    /** A stream with video in more than one spatial layer. */
    public boolean hasSimulcastLayers() {
        return videoAttach && videoLayerCount > 1;
    }

    @Override
    public String toString() {
        return "StreamParams[" + (isLocal ? "local " : "remote ") + localUserID + "/" + localUserNumber
                + (isLocal ? "" : ", publisher " + subscriberUserId + "/" + subscriberUserNumber)
                + ", audio:" + audioAttach + ", video:" + videoAttach + ", layers:" + videoLayerCount
                + ", server:" + mediaServerName + "]";
    }
}

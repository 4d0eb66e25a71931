// Stand-in for the player SDK's VideoDataSourceHelper (com.baijiayun.videoplayer.util), which no
// registry serves: the address of the video a player opens, and the key of a protected download.
package com.baijiayun.videoplayer.util;

import com.baijiayun.playback.bean.PBEv2FileData;

public class VideoDataSourceHelper {

    private final String videoUri;
    private final PBEv2FileData xorSourceData;

    public VideoDataSourceHelper(String videoUri, PBEv2FileData xorSourceData) {
        this.videoUri = videoUri;
        this.xorSourceData = xorSourceData;
    }

    public String getVideoUri() {
        return videoUri;
    }

    /** The key kept for this address (without its parameters), or null for a plain source. */
    public PBEv2FileData getXorSourceData(String urlWithoutParams) {
        return urlWithoutParams.equals(VideoPlayerUtils.getUrlWithoutParams(videoUri)) ? xorSourceData : null;
    }
}

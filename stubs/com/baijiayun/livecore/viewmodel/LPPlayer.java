// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// the player of the room's mixed stream: its CDN lines and the one in use.
package com.baijiayun.livecore.viewmodel;

import java.util.ArrayList;
import java.util.List;

public class LPPlayer {

    private final List<String> cdnLines = new ArrayList<>();
    private int cdnIndex;

    public LPPlayer(List<String> cdnLines) {
        this.cdnLines.addAll(cdnLines);
    }

    public int getCDNCountOfMixStream() {
        return cdnLines.size();
    }

    public int getCdnIndexOfMixStream() {
        return cdnIndex;
    }

    /**
     * Plays the mixed stream from line index; false, and the line kept, for an index out of range.
     */
    public boolean switchCDNOfMixStream(int index) {
        if (index < 0 || index >= cdnLines.size()) {
            return false;
        }
        cdnIndex = index;
        return true;
    }

    private final java.util.Map<String, com.baijiayun.livecore.wrapper.impl.LPVideoView> playing = new java.util.HashMap<>();

    /** Plays the stream of this user ("-1": the mixed stream) in the view, leaving any view it played in before. */
    public void playVideo(String userId, com.baijiayun.livecore.wrapper.impl.LPVideoView view) {
        playAVClose(userId);
        view.setStreamId(userId);
        playing.put(userId, view);
    }

    /** Stops playing this user's stream. */
    public void playAVClose(String userId) {
        com.baijiayun.livecore.wrapper.impl.LPVideoView view = playing.remove(userId);
        if (view != null) {
            view.setStreamId(null);
        }
    }
}

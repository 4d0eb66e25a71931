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
}

// Stand-in for the WebRTC fork's media stream (com.baijiayun.MediaStream), which no registry
// serves: a local stream by its id, with no tracks.
package com.baijiayun;

public class MediaStream {
    public final String id;

    public MediaStream(String id) {
        this.id = id;
    }
}

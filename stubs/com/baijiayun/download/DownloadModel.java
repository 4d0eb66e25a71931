// Stand-in for the player SDK's DownloadModel (com.baijiayun.download), which no registry serves:
// a video kept for playing without the on-demand server.
package com.baijiayun.download;

import java.io.Serializable;

public class DownloadModel implements Serializable {
    public long videoId;
    public String videoName;
    /** Where the video is: a file path or an address. */
    public String targetPath;
}

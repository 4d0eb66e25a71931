// Stand-in for the player UI kit's VideoPlayerConfig (com.baijiayun.videoplayer.ui.bean), which no
// registry serves: how the video screen plays; a null isLandscape keeps the screen's own.
package com.baijiayun.videoplayer.ui.bean;

import java.io.Serializable;

public class VideoPlayerConfig implements Serializable {

    public static class Notification implements Serializable {
        public String contentString = "";
        public int largeIcon;
        public int smallIcon = android.R.drawable.ic_media_play;
    }

    public boolean supportBackgroundAudio;
    public boolean supportLooping;
    public boolean supportBreakPointPlay;
    public boolean supportSeek = true;
    public boolean supportVideoRate = true;
    public boolean enableToggleScreen = true;
    public String userName = "";
    public String userId = "";
    /** Seconds. */
    public int currentPosition;
    public Boolean isLandscape;
    public Notification notification = new Notification();
}

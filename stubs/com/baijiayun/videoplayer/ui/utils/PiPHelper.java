// Stand-in for the player UI kit's PiPHelper (com.baijiayun.videoplayer.ui.utils), which no
// registry serves: it floats the video over other apps when its screen goes to the background.
// Floating over other apps is the device's; the stand-in floats nothing, and the player goes on
// as its own settings say.
package com.baijiayun.videoplayer.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baijiayun.videoplayer.IBJYVideoPlayer;

public class PiPHelper {

    public PiPHelper(Activity activity, IBJYVideoPlayer player) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onStop(View videoView) {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}

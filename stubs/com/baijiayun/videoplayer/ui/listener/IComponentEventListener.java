// Stand-in for the player UI kit's IComponentEventListener (com.baijiayun.videoplayer.ui.listener),
// which no registry serves: what the player view's components ask of the screen (-80006 toggle
// full screen, -80007 leave it or go back, -80033 screen lock changed).
package com.baijiayun.videoplayer.ui.listener;

import android.os.Bundle;

public interface IComponentEventListener {
    void onReceiverEvent(int eventCode, Bundle bundle);
}

// Stand-in for the WebRTC fork's Camera2Enumerator (com.baijiayun), which no registry serves: the camera stand-in
// (CameraCapturer) seen through the Camera2 API, which captures to a texture.
package com.baijiayun;

import android.content.Context;

public class Camera2Enumerator extends Camera1Enumerator {
    public Camera2Enumerator(Context context) {
        super(true);
    }

    public static boolean isSupported(Context context) {
        return true;
    }
}

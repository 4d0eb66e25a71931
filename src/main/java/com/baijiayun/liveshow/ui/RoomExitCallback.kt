/*
 * Closes the activity when the room exit callback fires, with the same behaviour for both cancel
 * and exit.
 */
package com.baijiayun.liveshow.ui

class RoomExitCallback(private val activity: LiveShowActivity) : LiveShowSDKWithUI.LPRoomExitCallback {
    override fun cancel() {
        activity.finish()
    }

    override fun exit() {
        activity.finish()
    }
}

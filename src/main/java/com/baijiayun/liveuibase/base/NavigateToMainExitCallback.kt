/*
 * Acts as an exit callback that finishes the activity whether the user cancels or confirms exit,
 * so both paths end the activity.
 */
package com.baijiayun.liveuibase.base

import com.baijiayun.liveuibase.listeners.LPRoomListener

class NavigateToMainExitCallback(
        private val activity: LiveRoomActivity
) : LPRoomListener.LPRoomExitCallback {

    override fun cancel() {
        activity.finish()
    }

    override fun exit() {
        activity.finish()
    }
}

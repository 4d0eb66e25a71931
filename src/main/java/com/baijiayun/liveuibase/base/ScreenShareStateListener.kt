/*
 * Reacts to screen-share state changes and to stop requests. On START, a presenter user calls
 * requestPPTVideoSwitch with true. On STOP or ERROR, a presenter calls it with false. In that case
 * the listener also posts a background-end event when the app is not in the foreground, and posts
 * false to actionAttachLocalVideo unless video was on before sharing began. onScreenShareStop does
 * not stop capture directly: it shows a confirmation dialog, and capture stops only if the user
 * confirms.
 */
package com.baijiayun.liveuibase.base

import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.utils.CommonUtils
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.toolbox.screenshare.ScreenShareHelper
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.baijiayun.liveuibase.widgets.dialog.ThemeMaterialDialogBuilder

class ScreenShareStateListener(
        private val routerViewModel: RouterViewModel,
        private val activity: LiveRoomActivity
) : ScreenShareHelper.ScreenShareListener {
    override fun onScreenShareState(state: LPConstants.LPScreenShareState) {
        if (state == LPConstants.LPScreenShareState.START) {
            // Only the presenter user requests the switch; every other user leaves it untouched.
            if (routerViewModel.liveRoom.speakQueueVM.isPresenterUser(routerViewModel.liveRoom.currentUser)) {
                routerViewModel.liveRoom.requestPPTVideoSwitch(true)
            }
        } else if (state == LPConstants.LPScreenShareState.STOP || state == LPConstants.LPScreenShareState.ERROR) {
            if (routerViewModel.liveRoom.speakQueueVM.isPresenterUser(routerViewModel.liveRoom.currentUser)) {
                routerViewModel.liveRoom.requestPPTVideoSwitch(false)

            }
            // 应用不在前台时，通知屏幕共享已在后台结束
            if (!CommonUtils.isAppForeground(activity)) {
                activity.routerViewModel.screenShareEndBackstage.value = Unit
            }
            // False is posted only when video was off before sharing; if it was on, nothing is
            // posted to actionAttachLocalVideo here.
            if (!activity.isVideoOnBeforeScreenShare) {
                activity.routerViewModel.actionAttachLocalVideo.value = false
            }

        }
    }

    override fun onScreenShareStop() {
        val dialog = ThemeMaterialDialogBuilder(activity)
                .title(R.string.bjy_base_screen_share_stop_title)
                .positiveText(R.string.base_confirm)
                .negativeText(R.string.base_cancel)
                .onPositive { dialog, _ ->
                    activity.screenShareHelper?.stopScreenCapture()
                    // Capture stops only on confirm, and only if screenShareHelper is non-null;
                    // the negative button just dismisses, leaving sharing running.
                    dialog.dismiss()
                }
                .onNegative { dialog, _ -> dialog.dismiss() }
                .build().apply {
                    // A dim amount of 1 fully darkens everything behind the dialog while the user
                    // decides.
                    window?.setDimAmount(1f)
                }
        dialog.show()
    }
}

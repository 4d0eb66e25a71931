/*
 * When the lottery animation dismisses, shows the stored result model on the activity, then
 * removes the activity's lottery animation fragment.
 */
package com.baijiayun.liveuibase.base

import com.baijiayun.livecore.models.LPLotteryResultModel
import com.baijiayun.liveuibase.toolbox.lottery.LotteryAnimFragment

class LotteryAnimDismissListener(
        private val activity: LiveRoomActivity,
        private val model: LPLotteryResultModel
) : LotteryAnimFragment.AnimListener {
    override fun onAnimDismiss() {
        activity.showLotteryInfo(model)
        activity.removeFragment(activity.lotteryAnimFragment)
    }
}

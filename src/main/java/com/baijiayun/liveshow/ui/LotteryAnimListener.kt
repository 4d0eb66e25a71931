/*
 * Passes the end of the lottery animation back to the activity, which shows the given lottery
 * result and then removes the animation fragment.
 */
package com.baijiayun.liveshow.ui

import com.baijiayun.livecore.models.LPLotteryResultModel
import com.baijiayun.liveuibase.toolbox.lottery.LotteryAnimFragment

class LotteryAnimListener(
    private val activity: LiveShowActivity,
    private val model: LPLotteryResultModel) : LotteryAnimFragment.AnimListener {
    override fun onAnimDismiss() {
        // The result is shown first, then the animation fragment is removed.
        activity.showLotteryInfo(model)
        activity.run {
            removeFragment(activity.lotteryAnimFragment)
        }

    }
}

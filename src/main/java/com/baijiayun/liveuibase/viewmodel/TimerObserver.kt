/*
 * Builds an observer that shows the timer: each LPBJTimerModel goes to showTimer paired with true,
 * the opposite of booleanObserver's false pair.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.models.LPBJTimerModel
import com.baijiayun.liveuibase.base.BaseViewModel.DisposingObserver

fun LiveRoomViewModel.timerObserver(
    routerViewModel: RouterViewModel
): DisposingObserver<LPBJTimerModel> = object : DisposingObserver<LPBJTimerModel>() {
    override fun onNext(lpbjTimerModel: LPBJTimerModel) {
        routerViewModel.showTimer.value = true to lpbjTimerModel
    }
}

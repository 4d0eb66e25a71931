/*
 * Builds an observer that hides the router's timer each time its source emits.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.models.LPBJTimerModel
import com.baijiayun.liveuibase.base.BaseViewModel.DisposingObserver

fun LiveRoomViewModel.booleanObserver(
    routerViewModel: RouterViewModel
): DisposingObserver<Boolean> = object : DisposingObserver<Boolean>() {
    override fun onNext(boolean: Boolean) {
        // The Boolean is ignored; false is paired with a new default LPBJTimerModel.
        routerViewModel.showTimer.value = false to LPBJTimerModel()
    }
}

package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.context.LPError
import com.baijiayun.liveuibase.base.BaseViewModel.DisposingObserver

// DisposingObserver is an inner class of BaseViewModel, so it is created on a LiveRoomViewModel receiver
fun LiveRoomViewModel.errorObserver(
    routerViewModel: RouterViewModel
): DisposingObserver<LPError> = object : DisposingObserver<LPError>() {
    // Every error is forwarded unfiltered; which errors get shown is left to whoever observes
    // actionShowError.
    override fun onNext(lpError: LPError) {
        routerViewModel.actionShowError.value = lpError
    }
}

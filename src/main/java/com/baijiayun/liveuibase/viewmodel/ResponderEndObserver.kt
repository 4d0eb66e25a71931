/*
 * Builds an observer that copies each answer-racer end model into the router's responderEnd field
 * unchanged, with no filtering, the counterpart of responderStartObserver.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.models.LPAnswerRacerEndModel
import com.baijiayun.liveuibase.base.BaseViewModel.DisposingObserver

fun LiveRoomViewModel.responderEndObserver(
    routerViewModel: RouterViewModel
): DisposingObserver<LPAnswerRacerEndModel> = object : DisposingObserver<LPAnswerRacerEndModel>() {
    override fun onNext(lpAnswerRacerEndModel: LPAnswerRacerEndModel) {
        routerViewModel.responderEnd.value = lpAnswerRacerEndModel
    }
}

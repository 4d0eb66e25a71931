/*
 * Builds an observer that copies each answer-racer start model into the router's responderStart
 * field unchanged, with no filtering, the counterpart of responderEndObserver.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.models.LPAnswerRacerStartModel
import com.baijiayun.liveuibase.base.BaseViewModel.DisposingObserver

fun LiveRoomViewModel.responderStartObserver(
    routerViewModel: RouterViewModel
): DisposingObserver<LPAnswerRacerStartModel> = object : DisposingObserver<LPAnswerRacerStartModel>() {
    override fun onNext(lpAnswerRacerStartModel: LPAnswerRacerStartModel) {
        routerViewModel.responderStart.value = lpAnswerRacerStartModel
    }
}

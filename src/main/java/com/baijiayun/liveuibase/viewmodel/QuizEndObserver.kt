/*
 * Builds an observer that sends each quiz-end payload to quizStatus tagged END, so readers get the
 * phase and raw JSON together.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.models.LPJsonModel
import com.baijiayun.liveuibase.base.BaseViewModel.DisposingObserver

fun LiveRoomViewModel.quizEndObserver(
    routerViewModel: RouterViewModel
): DisposingObserver<LPJsonModel> = object : DisposingObserver<LPJsonModel>() {
    override fun onNext(lpJsonModel: LPJsonModel) {
        routerViewModel.quizStatus.value = RouterViewModel.QuizStatus.END to lpJsonModel
    }
}

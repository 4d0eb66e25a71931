/*
 * Builds an observer that publishes each quiz-solution payload to quizStatus as a SOLUTION pair,
 * replacing whichever quiz phase was set before.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.models.LPJsonModel
import com.baijiayun.liveuibase.base.BaseViewModel.DisposingObserver

fun LiveRoomViewModel.quizSolutionObserver(
    routerViewModel: RouterViewModel
): DisposingObserver<LPJsonModel> = object : DisposingObserver<LPJsonModel>() {
    override fun onNext(lpJsonModel: LPJsonModel) {
        routerViewModel.quizStatus.value = RouterViewModel.QuizStatus.SOLUTION to lpJsonModel
    }
}

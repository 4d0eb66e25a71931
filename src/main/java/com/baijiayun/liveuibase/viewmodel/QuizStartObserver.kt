/*
 * Builds an observer that publishes each quiz-start payload to quizStatus paired with START, a
 * field the other quiz-phase observers also write.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.models.LPJsonModel
import com.baijiayun.liveuibase.base.BaseViewModel.DisposingObserver

fun LiveRoomViewModel.quizStartObserver(
    routerViewModel: RouterViewModel
): DisposingObserver<LPJsonModel> = object : DisposingObserver<LPJsonModel>() {
    override fun onNext(lpJsonModel: LPJsonModel) {
        routerViewModel.quizStatus.value = RouterViewModel.QuizStatus.START to lpJsonModel
    }
}

/*
 * Builds an observer for users joining: it sets showTeacherIn for teachers and signals
 * showPresenterIn when the joiner's userId matches the speak queue's current presenter.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.imodels.IUserInModel
import com.baijiayun.liveuibase.base.BaseViewModel.DisposingObserver

fun LiveRoomViewModel.userInObserver(
    routerViewModel: RouterViewModel
): DisposingObserver<IUserInModel> = object : DisposingObserver<IUserInModel>() {
    override fun onNext(iUserInModel: IUserInModel) {
        if (iUserInModel.user.type == LPConstants.LPUserType.Teacher) {
            routerViewModel.showTeacherIn.value = true
        }
        // The two checks are independent, so one user can raise both signals.
        if (iUserInModel.user.userId == routerViewModel.liveRoom.speakQueueVM.presenter) {
            routerViewModel.showPresenterIn.value = Unit
        }
    }
}

/*
 * Builds an observer that resets showTeacherIn to false for every user model it receives, ignoring
 * the model's content.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.models.imodels.IUserModel
import com.baijiayun.liveuibase.base.BaseViewModel.DisposingObserver

fun LiveRoomViewModel.userModelObserver(
    routerViewModel: RouterViewModel
): DisposingObserver<IUserModel> = object : DisposingObserver<IUserModel>() {
    override fun onNext(userModel: IUserModel) {
        routerViewModel.showTeacherIn.value = false
    }
}

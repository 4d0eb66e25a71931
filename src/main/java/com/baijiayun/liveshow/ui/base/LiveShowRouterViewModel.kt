package com.baijiayun.liveshow.ui.base

import androidx.lifecycle.MutableLiveData
import com.baijiayun.livecore.models.LPCommandLotteryModel
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

/**
 * What the parts of the live-show room share; the room screen keeps one instance, whichever of
 * the two classes a part asks for.
 */
class LiveShowRouterViewModel : RouterViewModel() {
    val actionShowSendMessageFragment = MutableLiveData<String>()

    /** 1 when the user applies to speak, with the camera unless onlyAudio. */
    val speakStatus = MutableLiveData<Int>()
    var onlyAudio = false

    val showRedPacketWindow = MutableLiveData<Unit>()
    val showCdnFragment = MutableLiveData<Unit>()
    val showSettingFragment = MutableLiveData<Unit>()
    val showShareFragment = MutableLiveData<Unit>()
    val actionCommandLotteryStart = MutableLiveData<LPCommandLotteryModel>()
    val actionShowToast = MutableLiveData<String>()

    fun showToast(message: String) {
        actionShowToast.value = message
    }
}

package com.baijiayun.liveuibase.viewmodel

import android.text.TextUtils
import com.baijiayun.livecore.models.LPJsonModel
import com.baijiayun.liveuibase.base.BaseViewModel.DisposingObserver
import com.baijiayun.liveuibase.utils.JsonObjectUtil

fun LiveRoomViewModel.quizResultObserver(
    routerViewModel: RouterViewModel
): DisposingObserver<LPJsonModel> = object : DisposingObserver<LPJsonModel>() {
    override fun onNext(lpJsonModel: LPJsonModel) {
        val quizID = JsonObjectUtil.getAsString(lpJsonModel.data, "quiz_id")
        // True when solution is absent, null, an empty array or a primitive; a non-empty array or
        // an object yields false.
        val solution = if (!lpJsonModel.data.has("solution") || lpJsonModel.data["solution"].isJsonNull
            || lpJsonModel.data["solution"].isJsonArray && lpJsonModel.data["solution"].asJsonArray.isEmpty()) true
        else lpJsonModel.data["solution"].isJsonPrimitive
        // Any value other than 1 collapses to 0.
        val endFlag = if (lpJsonModel.data.getAsJsonPrimitive("end_flag").asInt == 1) 1 else 0 // 是否有下一题 1:没有 0:有
        // The result is published only when quiz_id is non-empty, no solution is attached and more
        // questions follow.
        if (!TextUtils.isEmpty(quizID) && solution && endFlag == 0/*判断是否有下一题*/)
            routerViewModel.quizStatus.value = RouterViewModel.QuizStatus.RES to lpJsonModel
    }
}

/*
 * Report-dialog callback: passes the chosen reasons and the held message to the fragment's chat
 * view model, using the list view's context.
 */
package com.baijiayun.liveuibase.chat

import android.widget.ListView

import com.baijiayun.livecore.models.imodels.IMessageModel
import com.baijiayun.liveuibase.widgets.dialog.ReportDialog

class ChatPadReportSubmitListener(private val fragment: ChatPadFragment,
                                  private val view: ListView,
                                  private val iMessageModel: IMessageModel,
                                  private val reportDialog: ReportDialog) :
        ReportDialog.IReportSubmitListener {
    override fun onSubmit(reasonList: MutableList<String>) {
        fragment.chatViewModel.apply {
            reportMessage(view.context, reasonList, iMessageModel)
        }
        // The dialog closes only after the report request has been handed off.
        reportDialog.dismiss()
    }
}

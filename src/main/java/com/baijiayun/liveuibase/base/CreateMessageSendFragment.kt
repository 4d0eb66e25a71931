/*
 * Acts as a factory function that builds a MessageSendFragment through its newInstance method on
 * each call.
 */
package com.baijiayun.liveuibase.base

import com.baijiayun.liveuibase.chat.messagesend.MessageSendFragment

object CreateMessageSendFragment : () -> MessageSendFragment {
    override fun invoke(): MessageSendFragment = MessageSendFragment.newInstance()
}

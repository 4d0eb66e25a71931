/*
 * Function object that builds a fresh LPMessageReferenceModel on each invoke, never a shared one.
 */
package com.baijiayun.liveuibase.chat

import com.baijiayun.livecore.models.LPMessageReferenceModel

object ReferenceModelProvider : () -> LPMessageReferenceModel {
    override fun invoke(): LPMessageReferenceModel {
        return LPMessageReferenceModel()
    }
}

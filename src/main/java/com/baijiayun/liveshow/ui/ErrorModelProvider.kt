/*
 * Singleton factory function that returns a new ErrorFragmentModel each time it is invoked.
 */
package com.baijiayun.liveshow.ui

import com.baijiayun.liveshow.ui.error.ErrorFragmentModel

object ErrorModelProvider : () -> ErrorFragmentModel {

    override fun invoke(): ErrorFragmentModel {
        return ErrorFragmentModel()
    }

}

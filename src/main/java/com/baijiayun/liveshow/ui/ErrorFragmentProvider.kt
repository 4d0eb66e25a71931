/*
 * Singleton factory function that returns a new ErrorPadFragment each time it is invoked.
 */
package com.baijiayun.liveshow.ui

import com.baijiayun.liveshow.ui.error.ErrorPadFragment

object ErrorFragmentProvider : () -> ErrorPadFragment {

    override fun invoke(): ErrorPadFragment {
        return ErrorPadFragment()
    }
}

/*
 * Acts as a factory function returning a new ErrorPadFragment per call.
 */
package com.baijiayun.liveuibase.base

import com.baijiayun.liveuibase.error.ErrorPadFragment

object CreateErrorPadFragment : () -> ErrorPadFragment {
    override fun invoke(): ErrorPadFragment = ErrorPadFragment()
}

/*
 * Acts as a no-argument factory that creates a new CustomWebPageDialogFragment on every call.
 */
package com.baijiayun.liveuibase.base

import com.baijiayun.liveuibase.toolbox.custom_webpage.CustomWebPageDialogFragment

object CreateCustomWebPageDialogFragment : () -> CustomWebPageDialogFragment {
    override fun invoke(): CustomWebPageDialogFragment = CustomWebPageDialogFragment()
}

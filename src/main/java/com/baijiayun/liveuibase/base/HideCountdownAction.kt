/*
 * Acts as a function object that hides the given countdown view by setting it GONE, so it also
 * stops taking layout space.
 */
package com.baijiayun.liveuibase.base

import android.view.View
import com.baijiayun.liveuibase.widgets.LiveCountdownView

class HideCountdownAction (private val countdownView: LiveCountdownView) : ()->Unit    {
    override fun invoke() {
        countdownView.visibility = View.GONE
    }
}

/*
 * Singleton factory function that creates a LoadingPadFragment through its companion's newInstance
 * on every invocation.
 */
package com.baijiayun.liveshow.ui

import com.baijiayun.liveshow.ui.loading.LoadingPadFragment

object LoadingFragmentProvider : () -> LoadingPadFragment {
    override fun invoke(): LoadingPadFragment {
        return with(LoadingPadFragment.Companion) { newInstance() }
    }
}

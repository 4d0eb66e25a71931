/*
 * Singleton factory function that builds a fresh LiveShowRouterViewModel every time it is invoked.
 */
package com.baijiayun.liveshow.ui

import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel

object EnterRoomRouterViewModel : () -> LiveShowRouterViewModel {
    override fun invoke(): LiveShowRouterViewModel {
        return LiveShowRouterViewModel()
    }
}

/*
 * Acts as a separate factory object, identical in behaviour to CreateRouterViewModel, building a
 * new RouterViewModel per call.
 */
package com.baijiayun.liveuibase.base

import com.baijiayun.liveuibase.viewmodel.RouterViewModel

/**
 * 创建于 onCreate
 */
object CreateRouterViewModelOnCreate : () -> RouterViewModel {
    override fun invoke(): RouterViewModel = RouterViewModel()
}

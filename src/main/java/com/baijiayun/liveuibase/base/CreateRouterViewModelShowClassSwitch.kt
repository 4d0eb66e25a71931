/*
 * Works like the other RouterViewModel factories: each invocation constructs and returns a new
 * RouterViewModel.
 */
package com.baijiayun.liveuibase.base

import com.baijiayun.liveuibase.viewmodel.RouterViewModel

/**
 * 创建于 {@link showClassSwitch }
 */
object CreateRouterViewModelShowClassSwitch : () -> RouterViewModel {
    override fun invoke(): RouterViewModel = RouterViewModel()
}

/*
 * Acts as a factory function returning a new RouterViewModel on every invocation.
 */
package com.baijiayun.liveuibase.base

import com.baijiayun.liveuibase.viewmodel.RouterViewModel

object CreateRouterViewModel : () -> RouterViewModel {
    override fun invoke(): RouterViewModel = RouterViewModel()
}

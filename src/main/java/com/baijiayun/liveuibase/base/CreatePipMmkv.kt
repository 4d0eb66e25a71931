/*
 * Opens the MMKV key-value store with ID "pip" whenever invoked.
 */
package com.baijiayun.liveuibase.base

import com.tencent.mmkv.MMKV

object CreatePipMmkv : () -> MMKV {
    override fun invoke(): MMKV = MMKV.mmkvWithID("pip")
}

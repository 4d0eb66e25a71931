package com.baijiayun.liveuibase.utils

import android.content.res.Resources

/**
 * Pixels for a length in dp on this device's screen.
 */
fun getDp(value: Float): Float = value * Resources.getSystem().displayMetrics.density

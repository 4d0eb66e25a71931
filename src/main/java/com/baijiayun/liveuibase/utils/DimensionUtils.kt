package com.baijiayun.liveuibase.utils

import android.content.Context

/**
 * Pixels for this length in dp on this device's screen.
 */
fun Float.getDp(): Float = getDp(this)

/**
 * The screen's height in pixels.
 */
fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

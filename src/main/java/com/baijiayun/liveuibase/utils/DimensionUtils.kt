package com.baijiayun.liveuibase.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.baijiayun.liveuibase.speaklist.Switchable

/**
 * Pixels for this length in dp on this device's screen.
 */
fun Float.getDp(): Float = getDp(this)

/**
 * The screen's height in pixels.
 */
fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

/**
 * The screen's width in pixels.
 */
fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

/**
 * Takes the view out of the group that holds it, if any.
 */
fun removeViewFromParent(view: View) {
    (view.parent as? ViewGroup)?.removeView(view)
}

/**
 * Takes the item's view out of the place that holds it, if any.
 */
fun removeSwitchableFromParent(switchable: Switchable) {
    removeViewFromParent(switchable.view)
}

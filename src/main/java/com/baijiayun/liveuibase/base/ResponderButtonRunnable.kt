/*
 * Places the responder button at a random position inside the toolbox layer each time it runs.
 */
package com.baijiayun.liveuibase.base

import android.widget.FrameLayout
import java.util.Random

class ResponderButtonRunnable(
    private val layoutParams: FrameLayout.LayoutParams,
    private val leftBound: Int,
    private val random: Random,
    private val topBound: Int,
    private val activity: LiveRoomActivity
) : Runnable {
    override fun run() {
        // Each margin is drawn from 0 up to bound minus one, so leftBound 300 gives 0..299; a
        // non-positive bound pins it to 0, because Random.nextInt rejects bounds of 0 or less.
        layoutParams.leftMargin =
            if (leftBound <= 0) 0 else random.nextInt(leftBound)
        layoutParams.topMargin =
            if (topBound > 0) random.nextInt(topBound) else 0
        // If toolboxLayer is null, the button is not added.
        activity.toolboxLayer?.addView(
            activity.responderRobButton,
            layoutParams
        )
    }
}

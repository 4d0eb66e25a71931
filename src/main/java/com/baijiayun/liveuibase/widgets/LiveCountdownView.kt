/*
 * Shows a count of seconds in a text view and lowers it by one every second through posted
 * runnables. When the count reaches zero it calls the end action. Only one countdown runs at a
 * time: a new start removes the pending tick first.
 */
package com.baijiayun.liveuibase.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Counts whole seconds down to zero on screen, then runs its end action.
 */
class LiveCountdownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var tick: Runnable? = null

    fun start(seconds: Int, onEnd: () -> Unit) {
        tick?.let { removeCallbacks(it) }
        // Zero or negative seconds call the end action at once, and no number is shown.
        if (seconds <= 0) {
            onEnd()
            return
        }
        var left = seconds
        text = left.toString()
        val runnable = object : Runnable {
            override fun run() {
                left--
                if (left <= 0) {
                    tick = null
                    onEnd()
                } else {
                    text = left.toString()
                    postDelayed(this, 1000)
                }
            }
        }
        tick = runnable
        postDelayed(runnable, 1000)
    }
}

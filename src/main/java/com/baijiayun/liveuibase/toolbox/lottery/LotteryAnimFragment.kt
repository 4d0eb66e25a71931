/*
 * Plays a short lottery intro over a constraint layout: an egg image drops in, shrinks while a
 * 3-2-1 countdown shows, then bursts before a listener is told the sequence is over. The steps
 * chain by callbacks: onViewCreated starts the fall, the fall's end starts the shrink and a
 * one-second RxJava timer, and the timer's last tick starts the burst, whose end notifies the
 * listener. The animators and the timer subscription are held in fields so destroy can stop
 * whichever step is running when the view is torn down.
 */
package com.baijiayun.liveuibase.toolbox.lottery

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.utils.getDp

import java.util.concurrent.TimeUnit

import io.reactivex.Observable

import io.reactivex.android.schedulers.AndroidSchedulers

import io.reactivex.disposables.Disposable

class LotteryAnimFragment : BasePadFragment() {
    /**
     * Each of these four fields is filled by one step of the chain and stopped in destroy.
     */
    private var fallAnim: ObjectAnimator? = null
    private var scaleAnimSet: AnimatorSet? = null
    private var boomAnimSet: AnimatorSet? = null
    private var timerDispose: Disposable? = null

    /**
     * Implemented by the host to learn when the burst has finished and the egg view is gone.
     */
    interface AnimListener {
        fun onAnimDismiss()
    }

    private var listener: AnimListener? = null

    private fun startAnim() {
        // The views are looked up through the fragment's view on every use, so these calls need
        // onViewCreated to have run and onDestroyView not yet.
        view?.findViewById<ImageView>(R.id.ivEgg)!!.visibility = View.VISIBLE
        view?.findViewById<ImageView>(R.id.ivEgg)!!.setImageResource(R.drawable.bjy_ic_egg_fall)
        val layoutParams = view?.findViewById<ImageView>(R.id.ivEgg)!!.layoutParams as ConstraintLayout.LayoutParams

        // The egg drops from above the screen; in landscape it falls the full screen height
        val dropY = if (activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // The bottom margin sets where the egg lands: 14dp above the bottom in landscape,
            // 160dp in other orientations.
            layoutParams.bottomMargin = getDp(14f).toInt()
            DisplayUtils.getScreenHeightPixels(context).toFloat()
        } else {
            layoutParams.bottomMargin = getDp(160f).toInt()
            DisplayUtils.getScreenHeightPixels(context) / 2f
        }

        // translationY runs from minus dropY to zero. For a 1920-pixel-high screen in portrait,
        // the egg starts 960 pixels above its resting place.
        fallAnim = ObjectAnimator.ofFloat(view?.findViewById(R.id.ivEgg), "translationY", -dropY, 0f)
        if (fallAnim != null) {
            fallAnim?.interpolator = DecelerateInterpolator()
            fallAnim?.duration = 400
            fallAnim?.start()
            fallAnim?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view?.findViewById<ImageView>(R.id.ivEgg)!!.setImageResource(R.drawable.bjy_ic_egg_countdown)
                    view?.findViewById<TextView>(R.id.tvCountDown)!!.visibility = View.VISIBLE
                    // The first number is set here by hand; the timer's ticks then show 2, 1 and
                    // 0.
                    view?.findViewById<TextView>(R.id.tvCountDown)!!.text = "3"

                    // Any earlier countdown subscription is dropped first, so there is never more
                    // than one timer updating the text.
                    LPRxUtils.dispose(timerDispose)
                    val ra1 = ObjectAnimator.ofFloat(view?.findViewById(R.id.ivEgg), "scaleX", 1f, 0.8f)
                    val ra2 = ObjectAnimator.ofFloat(view?.findViewById(R.id.ivEgg), "scaleY", 1f, 0.8f)
                    scaleAnimSet = AnimatorSet()
                    scaleAnimSet?.playTogether(ra1, ra2)
                    // The egg shrinks to 80 percent over two seconds and then holds that size
                    // until the burst cancels the set.
                    scaleAnimSet?.duration = 2000
                    scaleAnimSet?.interpolator = LinearInterpolator()
                    scaleAnimSet?.start()
                    startTimer()
                }
            })
        }
    }

    // Counts down once per second; at the last tick the egg bursts and the listener is notified
    private fun startTimer() {
        timerDispose = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { tick: Long ->
                    view?.findViewById<TextView>(R.id.tvCountDown)!!.text = (2 - tick).toString()
                    if (tick == 2L) {
                        // Disposing here stops the interval, so no tick comes after 2.
                        LPRxUtils.dispose(timerDispose)
                        val ra1 = ObjectAnimator.ofFloat(view?.findViewById(R.id.ivEggBoom), "scaleX", 0.9f, 1f)
                        val ra2 = ObjectAnimator.ofFloat(view?.findViewById(R.id.ivEggBoom), "scaleY", 0.9f, 1f)
                        val ra3 = ObjectAnimator.ofFloat(view?.findViewById(R.id.ivEggBoom), "alpha", 1f, 0.3f)
                        boomAnimSet = AnimatorSet()
                        boomAnimSet?.playTogether(ra1, ra2, ra3)
                        boomAnimSet?.duration = 300
                        boomAnimSet?.interpolator = LinearInterpolator()
                        boomAnimSet?.start()
                        // The burst image replaces the egg and the countdown text. It fades from
                        // full opacity to 0.3 over 300 ms while growing from 90 to 100 percent.
                        view?.findViewById<ImageView>(R.id.ivEggBoom)!!.visibility = View.VISIBLE
                        view?.findViewById<TextView>(R.id.tvCountDown)!!.visibility = View.INVISIBLE
                        view?.findViewById<ImageView>(R.id.ivEgg)!!.visibility = View.INVISIBLE
                        scaleAnimSet?.cancel()
                        boomAnimSet?.addListener(object : AnimatorListenerAdapter() {
                            // A cancelled burst is handled like a finished one, so the burst image
                            // is hidden and the listener is still notified.
                            override fun onAnimationCancel(animation: Animator) {
                                onAnimationEnd(animation)
                            }

                            override fun onAnimationEnd(animation: Animator) {
                                view?.findViewById<ImageView>(R.id.ivEggBoom)!!.visibility = View.GONE
                                listener?.onAnimDismiss()
                            }
                        })
                    }
                }
    }

    fun setAnimListener(listener: AnimListener) {
        this.listener = listener
    }

    /**
     * Stops the timer and all three animations. The fall's listener is removed before it is
     * cancelled, so its end does not start the shrink and a new timer; the burst's listener is
     * removed after, so a cut burst still tells the listener.
     */
    fun destroy() {
        LPRxUtils.dispose(timerDispose)
        fallAnim?.removeAllListeners()
        fallAnim?.cancel()
        scaleAnimSet?.cancel()
        boomAnimSet?.cancel()
        boomAnimSet?.removeAllListeners()
    }

    override fun getLayoutId(): Int = R.layout.bjy_layout_lottery_view

    /**
     * Cleanup runs once the view is gone, so no later tick or animation step is left working on
     * the destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        destroy()
    }

    /**
     * The chain starts only after the layout exists, because every step looks up its views from
     * it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startAnim()
    }
}

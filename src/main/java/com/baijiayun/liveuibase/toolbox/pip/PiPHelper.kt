/*
 * Moves a video view out of its place in the activity into a floating overlay window when the app
 * is paused, and puts it back when it resumes. onPause stores the view and calls
 * requestDrawOverLays. That method either asks for the overlay permission through a dialog or
 * calls min, which reparents the view into the layout's video container and shows the
 * FloatingView. onResume, and both buttons in the window, dismiss it and call max, which restores
 * the view from tags that min saved on it. routerViewModel.isInPiP is the shared state: it keeps
 * min and max from running twice in a row, and it gates the auto-hide timer.
 */
package com.baijiayun.liveuibase.toolbox.pip

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.wrapper.impl.LPVideoView
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.databinding.BjyBaseLayoutPipBinding
import com.baijiayun.liveuibase.utils.BaseUIUtils
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.getDp
import com.baijiayun.liveuibase.utils.getScreenHeight
import com.baijiayun.liveuibase.utils.getScreenWidth
import com.baijiayun.liveuibase.utils.removeViewFromParent
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.baijiayun.liveuibase.widgets.FloatingView
import com.tencent.mmkv.MMKV

import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import androidx.core.content.ContextCompat
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The host activity must forward its onPause, onResume, onActivityResult and onDestroy calls here
 * for the window to follow its lifecycle.
 */
@SuppressLint("ClickableViewAccessibility")
class PiPHelper(
    private val activity: AppCompatActivity,
    private val routerViewModel: RouterViewModel
) {
    companion object {
        const val TAG = "PiPHelper"
        /**
         * Compared against noTouchTime; for example, after the sixth tick with no touch,
         * noTouchTime reaches 6 and the buttons are hidden.
         */
        const val AUTO_HIDE_TIME = 6L
        /**
         * Matched in onActivityResult to recognise the return from the overlay permission settings
         * screen.
         */
        const val OVERLAY_PERMISSION_REQ_CODE = 66
    }

    /**
     * Set by either onPause and kept after resume, so the next pause reuses the same view.
     */
    private var videoView: View? = null

    private val am: ActivityManager by lazy { activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager }

    private val mmkv: MMKV by lazy {
        MMKV.mmkvWithID("pip")
    }

    private val floatingView: FloatingView
    private val binding: BjyBaseLayoutPipBinding
    private var dialog: AlertDialog? = null
    private var disposeOfAutoHide: Disposable? = null
    private var isClearScreen = false

    init {
        val layout = View.inflate(activity, R.layout.bjy_base_layout_pip, null)

        floatingView = FloatingView(activity.applicationContext, layout)
        floatingView.background =
            DrawableBuilder().solidColor(ContextCompat.getColor(activity, R.color.base_half_black))
                .cornerRadius(DisplayUtils.dip2px(activity, 10f)).build()
        BaseUIUtils.setRoundCorner(floatingView, getDp(10f))

        binding = BjyBaseLayoutPipBinding.bind(layout)

        binding.closeIv.setOnClickListener {
            // Playback stops only when LiveSDK.isAudioBackOpen is false, so with that option on,
            // sound continues after the window closes; onResume then restores the view.
            if (!LiveSDK.isAudioBackOpen) {
                routerViewModel.liveRoom.player.playAVClose("-1")
            }
            onResume()
        }
        binding.backIv.setOnClickListener {
            // The task is brought forward twice: once by task id through ActivityManager, and once
            // through the matching AppTask whose taskInfo.id equals the activity's taskId.
            am.moveTaskToFront(activity.taskId, 1)

            for (value in am.appTasks) {
                if (value.taskInfo.id == activity.taskId) {
                    value.moveToFront()
                    break
                }
            }
            onResume()
        }

        // While in PiP, hide the controls after AUTO_HIDE_TIME seconds without touch
        disposeOfAutoHide = Observable.interval(1, TimeUnit.SECONDS)
            .filter {
                routerViewModel.isInPiP
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Ticks are counted only while isInPiP, because the filter drops the others; the
                // touch listener resets the count to 0.
                noTouchTime++
                if (!isClearScreen && noTouchTime >= AUTO_HIDE_TIME) {
                    clearScreen(true)
                }
            }

        // Any touch shows the buttons and restarts the count. Returning false leaves the event
        // unconsumed, so the buttons still receive their clicks.
        binding.root.setOnTouchListener { v, event ->
            clearScreen(false)
            noTouchTime = 0
            false
        }
    }

    /**
     * The stored flag stops the timer from hiding the buttons again on every tick once they are
     * already gone.
     */
    private fun clearScreen(isClearScreen: Boolean) {
        this.isClearScreen = isClearScreen
        val visible = if (isClearScreen) View.GONE else View.VISIBLE
        binding.closeIv.visibility = visible
        binding.backIv.visibility = visible
    }

    private var noTouchTime = 0

    /**
     * Used by the no-argument onPause when no view was given earlier.
     */
    private fun createDefaultView(): View {
        val lpVideoView = LPVideoView(activity)
        lpVideoView.setAspectRatio(LPConstants.LPAspectRatio.Fill)
        BaseUIUtils.setRoundCorner(lpVideoView, getDp(10f))
        return lpVideoView
    }

    /**
     * Acts only while isInPiP. If any saved tag is missing or of the wrong type, the view is left
     * detached from every parent.
     */
    private fun max(view: View?) {
        if (!routerViewModel.isInPiP) return

        if (view != null) {
            routerViewModel.isInPiP = false
            removeViewFromParent(view)
            val indexOfChild = view.getTag(R.id.pip_index_of_parent)
            val parent = view.getTag(R.id.pip_parent)
            val layoutParams = view.getTag(R.id.pip_child_params)
            if (parent != null && parent is ViewGroup && indexOfChild is Int && layoutParams is ViewGroup.LayoutParams) {
                parent.addView(view, indexOfChild, layoutParams)
            }
        }
    }

    private fun min(view: View?) {
        // Returns early when already in PiP, so repeated pauses don't reparent the view twice.
        if (routerViewModel.isInPiP) return

        if (view != null) {
            routerViewModel.isInPiP = true
            // Each window opens with its buttons shown and a fresh count.
            noTouchTime = 0
            clearScreen(false)
            val parent = view.parent as? ViewGroup
            var id = -1
            if (parent != null) {
                id = parent.indexOfChild(view)
                // A result of -1 means the view is not a child of this parent; then no tags are
                // saved, and max cannot put the view back.
                if (id != -1) {
                    // Remember the original position so max() can put the view back
                    view.setTag(R.id.pip_index_of_parent, id)
                    view.setTag(R.id.pip_parent, parent)
                    view.setTag(R.id.pip_child_params, view.layoutParams)
                    parent.removeView(view)
                }
            }
            // Clearing the container first keeps it holding exactly one video view.
            binding.videoContainer.removeAllViews()
            binding.videoContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            // This tests the videoView field, not the argument. Playback with id "-1" is closed
            // and then restarted on that view.
            if (videoView is LPVideoView) {
                with(routerViewModel.liveRoom) {
                    player.playAVClose("-1")
                    player.playVideo("-1", videoView as LPVideoView)
                }
            }

            showFloatingView()
        }
    }

    /**
     * A view supplied by the caller replaces any stored one.
     */
    fun onPause(view: View) {
        videoView = view
        requestDrawOverLays()
    }

    fun onResume() {
        if (floatingView.isShown) {
            floatingView.dismiss()
        }
        max(videoView)
    }

    /**
     * Keeps an earlier view if there is one, and creates the default view only when none was ever
     * set.
     */
    fun onPause() {
        if (videoView == null) {
            videoView = createDefaultView()
        }
        requestDrawOverLays()
    }

    /**
     * Reset to false by the dismiss callback registered on the dialog, so the next request can
     * show the dialog again.
     */
    private var isDialogShowing = false

    private fun openOverlayDialog() {
        if (isDialogShowing) return
        // The dialog is built once and reused on later requests.
        if (dialog == null)
            dialog = AlertDialog.Builder(activity).apply {
                setMessage(activity.getString(R.string.bjy_base_floating_window_tip))
                setNegativeButton(activity.getString(R.string.bjy_base_open_later)) { dialog, which ->
                    dialog.dismiss()
                    // Choosing "open later" records false under key "pip" in the "pip" MMKV store.
                    mmkv.encode("pip", false)
                }
                setPositiveButton(activity.getString(R.string.bjy_base_open_now)) { dialog, which ->
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (!Settings.canDrawOverlays(activity)) {
                            val intent =
                                Intent(
                                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:${activity.packageName}")
                                )
                            activity.startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE)
                        }
                    }
                }
                setOnDismissListener { isDialogShowing = false }
            }.create()
        isDialogShowing = true
        dialog?.show()
    }

    /**
     * Below API 23 there is no runtime overlay permission, so the code goes straight to min. When
     * the permission is missing, min is not called on this path.
     */
    private fun requestDrawOverLays() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(activity)) {
                openOverlayDialog()
            } else {
                min(videoView)
            }
        } else {
            min(videoView)
        }
    }

    /**
     * Shows a toast only when the permission is still denied after returning from settings; it
     * does not enter PiP itself.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.canDrawOverlays(activity)) {
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.bjy_base_floating_window_permission_toast),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    private fun showFloatingView() {
        if (!floatingView.isShown) {
            // Passes 224dp by 126dp, a 16:9 pair, then the shorter screen side minus 204dp, which
            // gives the same value in portrait and landscape, then 0.
            floatingView.show(getDp(224f).toInt(), getDp(126f).toInt(), minOf(getScreenWidth(activity), getScreenHeight(activity)) - getDp(204f).toInt(), 0)
        }
    }

    /**
     * Disposing the timer subscription stops its ticks from touching this helper's views after the
     * activity is gone.
     */
    fun onDestroy() {
        if (floatingView.isShown) {
            floatingView.dismiss()
        }

        dialog?.dismiss()
        disposeOfAutoHide?.dispose()
    }
}

/*
 * Hosts the main video area of a pad live room: videoContainer holds the main switchable item and
 * any PPTView, and placeholderContainer holds a placeholder that shows the presenter's status and
 * name. observeActions registers a forever observer that calls initSuccess once navigation to the
 * main screen reports true. initSuccess then subscribes to presenter, class-start, class-end,
 * switch, removal and full-screen events. When the current user is the presenter, local
 * audio/video is attached once per class, guarded by hasInitLocal. Otherwise the placeholder shows
 * the remote presenter. The forever observers are detached in onDestroyView.
 */
package com.baijiayun.liveuibase.panel

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.imodels.IUserModel
import com.baijiayun.livecore.ppt.PPTView
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.speaklist.PlaceholderItem
import com.baijiayun.liveuibase.speaklist.Switchable
import com.baijiayun.liveuibase.speaklist.SwitchableType
import com.baijiayun.liveuibase.utils.removeSwitchableFromParent

open class BaseMainVideoFragment : BasePadFragment() {

    /**
     * These views are resolved lazily through requireView, so the first read must happen after the
     * view exists; an earlier read throws IllegalStateException.
     */
    val videoContainer: FrameLayout by lazy { requireView().findViewById(R.id.videoContainer) }
    val placeholderContainer: FrameLayout by lazy { requireView().findViewById(R.id.placeHolderContainer) }
    val menuTimeTv: TextView by lazy { requireView().findViewById(R.id.time_tv) }
    private val liveRoom: LiveRoom by lazy { routerViewModel.liveRoom }
    private val TAG = "BaseMainVideoFragment"

    /**
     * The first access builds the item and registers it through addSwitchable. That puts its view
     * in placeholderContainer and makes it mainVideoItem if videoContainer is still empty.
     */
    val placeholderItem: PlaceholderItem by lazy {
        PlaceholderItem(placeholderContainer, routerViewModel)
                .also {
                    addSwitchable(it)
                }
    }

    companion object {
        fun newInstance(): BaseMainVideoFragment {
            return BaseMainVideoFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.bjy_base_fragment_pad_main_video
    }


    /**
     * Touching placeholderItem here creates and attaches it before any event arrives, starting in
     * the teacher-left state.
     */
    override fun observeActions() {
        placeholderItem.view.apply {
            findViewById<TextView>(R.id.item_status_placeholder_tv).text = getString(R.string.pad_leave_room_teacher)
        }
        routerViewModel.actionNavigateToMain.observeForever(navigateToMainObserver)
    }

    // 启动直播课
    private val navigateToMainObserver by lazy {
        Observer<Boolean?> {
            // Only a true value starts the room wiring; null and false are ignored.
            if (it == true) {
                initSuccess()
            }
        }
    }

    // 监听老师音视频
    private fun initSuccess() {
        // On a class that has started, a presenter attaches local video only the first time. The
        // placeholder text is then chosen by role: a non-presenter receiving null or an empty
        // value gets the leave state, for example "" leads to showRemoteStatus(true).
        routerViewModel.actionPresenterIn.observe(this@BaseMainVideoFragment, Observer {
            if (routerViewModel.isClassStarted().value == true) {
                if (isPresenter() && !hasInitLocal) {
                    hasInitLocal = true
                    attachLocalAVideo()
                }
            }
            if (isPresenter()) {
                showLocalStatus()
            } else {
                showRemoteStatus(it.isNullOrEmpty())
            }
        })
        routerViewModel.showPresenterIn.observe(this, Observer {
            // Any non-null value switches the placeholder back to the camera-closed state.
            if (it != null) {
                showRemoteStatus(false)
            }
        })
        // This covers the class starting after the presenter event. hasInitLocal is shared with
        // the observer above, so whichever fires first does the attach.
        routerViewModel.isClassStarted().observe(this) {
            if (it != null && it) {
                if (isPresenter() && !hasInitLocal) {
                    hasInitLocal = true
                    attachLocalAVideo()
                }
            }
        }
        // Forever observers ignore the fragment lifecycle; onDestroyView removes each of them.
        routerViewModel.classEnd.observeForever(classEndObserver)
        routerViewModel.switch2MainVideo.observeForever(switch2MainVideoObserver)
        routerViewModel.removeMainVideo.observeForever(removeMainVideoObserver)
        routerViewModel.actionAutoMainVideo2FullScreen.observeForever(autoSwitch2FullScreen)

    }

    /**
     * Asks the speak queue whether the current user is the presenter.
     */
    private fun isPresenter(): Boolean {
        return routerViewModel.liveRoom.speakQueueVM.isPresenterUser(routerViewModel.liveRoom.currentUser)
    }

    /**
     * 下课监听
     */
    private val classEndObserver by lazy {
        Observer<Unit> {
            showClassEnd()
        }
    }


    /**
     * 自动切换到全屏状态
     */
    private val autoSwitch2FullScreen by lazy {
        Observer<Boolean> {
            // Goes full screen on whatever is main, falling back to the placeholder when no
            // mainVideoItem is set.
            if (it) {
                (routerViewModel.mainVideoItem ?: placeholderItem)
                        .switchToFullScreen(true)
            }
        }
    }

    /**
     * Does nothing here. resetViews and removeMainVideoObserver depend on an override to actually
     * detach views.
     */
    open fun removeSwitchable(switchable: Switchable) {}

    /**
     * Placeholder items go to placeholderContainer. MainItem and PPT items replace everything in
     * videoContainer, and other types are ignored. Only a MainItem becomes mainVideoItem.
     */
    open fun addSwitchable(switchable: Switchable) {
        if (switchable.isPlaceholderItem) {
            switchable?.let { item ->
                placeholderContainer.addView(item.view)
                if (videoContainer.childCount == 0) {
                    routerViewModel.mainVideoItem = item
                }
            }
        } else {
            if (switchable.switchableType == SwitchableType.MainItem || switchable.switchableType == SwitchableType.PPT) {
                val childCount = videoContainer.childCount
                var existPPTView = false
                if (childCount > 0) {
                    for (i in 0 until childCount) {
                        if (videoContainer.getChildAt(i) is PPTView) {
                            existPPTView = true
                            break
                        }
                    }
                }
                // If a PPTView was present, it is re-added from pptViewData before the new view.
                // Because it is added first, it sits underneath the new view.
                videoContainer.removeAllViews()
                if (existPPTView) {
                    videoContainer.addView(routerViewModel.pptViewData.value)
                }
                // The -1 values are MATCH_PARENT for both width and height.
                videoContainer.addView(switchable.view, -1, -1)
                if (switchable.switchableType == SwitchableType.MainItem) {
                    routerViewModel.mainVideoItem = switchable
                }
            }
        }
    }

    /**
     * 切换到主视频
     */
    private val switch2MainVideoObserver by lazy {
        Observer<Switchable?> {
            it?.let {
                // A view can have only one parent, so it is detached first; otherwise addView
                // would throw IllegalStateException.
                removeSwitchableFromParent(it)
                addSwitchable(it)
            }
        }
    }


    private val removeMainVideoObserver by lazy {
        Observer<Switchable?> {
            it?.let {
                removeSwitchable(it)
            }
        }
    }


    /**
     * Makes sure attachLocalAVideo runs at most once per class; showClassEnd clears it.
     */
    private var hasInitLocal = false

    fun showPresenterLeave() {
        // An empty presenter id forces the leave state. Otherwise showClassEnd decides, and it
        // acts only if the class is not running.
        if (TextUtils.isEmpty(routerViewModel.liveRoom.speakQueueVM.presenter))
            showRemoteStatus(isLeave = true, forceLeave = true)
        else
            showClassEnd()
    }

    private fun showClassEnd() {
        // While the class is still running this does nothing. Clearing hasInitLocal lets the next
        // class start attach local video again.
        if (!routerViewModel.liveRoom.isClassStarted) {
            showRemoteStatus(false)
            resetViews()
            hasInitLocal = false
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showLocalStatus() {
        placeholderItem.view.apply {
            findViewById<ImageView>(R.id.item_status_placeholder_iv).setImageResource(R.drawable.base_ic_video_camera_mute)
            findViewById<TextView>(R.id.item_status_placeholder_tv).text = getString(R.string.pad_camera_closed)

            // The name gets the default hint or the custom label in parentheses, e.g. name "user1"
            // with label "Host" gives "user1(Host)".
            val teacherString = if (TextUtils.isEmpty(liveRoom.customizeTeacherLabel)) getString(R.string.live_teacher_hint) else "(" + liveRoom.customizeTeacherLabel + ")"
            val speakerUserName = liveRoom.currentUser.name
            findViewById<TextView>(R.id.item_local_speaker_name).text = "$speakerUserName$teacherString"
            visibility = View.VISIBLE
        }
    }

    private fun showRemoteStatus(isLeave: Boolean, forceLeave: Boolean? = false) {

        // Either flag picks the leave icon and text. The name clearing and resetViews at the end
        // check only isLeave, so showPresenterLeave passes both flags.
        if (isLeave || forceLeave == true) {
            placeholderItem.view.apply {
                findViewById<ImageView>(R.id.item_status_placeholder_iv).setImageResource(R.drawable.base_ic_video_leave)
                findViewById<TextView>(R.id.item_status_placeholder_tv).text = getString(R.string.pad_leave_room_teacher)
            }

        } else {
            placeholderItem.view.apply {
                findViewById<ImageView>(R.id.item_status_placeholder_iv).setImageResource(R.drawable.base_ic_video_camera_mute)

                findViewById<TextView>(R.id.item_status_placeholder_tv).text = getString(R.string.pad_camera_closed)
            }
        }

        val presenterUser: IUserModel? = liveRoom.presenterUser

        // This is null when there is no presenter, the teacher suffix for a teacher, and "" for
        // any other type.
        val teacherString: String? = presenterUser?.let {
            if (it.type == LPConstants.LPUserType.Teacher) {
                val teacherLabel = liveRoom.customizeTeacherLabel
                if (TextUtils.isEmpty(teacherLabel)) {
                    context?.getString(R.string.live_teacher_hint)
                } else {
                    "(" + teacherLabel + ")"
                }
            } else {
                ""
            }
        }
        val assistantString = presenterUser?.let {
            // An assistant gets its own suffix. Every other type falls back to teacherString, so
            // this ends up holding the one suffix that applies, e.g. "" for a student presenter.
            if (it.type == LPConstants.LPUserType.Assistant) {
                val assistantLabel = liveRoom.customizeAssistantLabel
                if (TextUtils.isEmpty(assistantLabel)) {
                    context?.getString(R.string.live_assistant_hint)
                } else {
                    "(" + assistantLabel + ")"
                }
            } else {
                teacherString
            }
        }

        //合并老师的名字+称呼label
        val speakerUserNameLabel = presenterUser?.let {
            presenterUser.name + assistantString
        } ?: ""

        placeholderItem.view.apply {
            // Shows an empty name when there is no presenter.
            findViewById<TextView>(R.id.item_local_speaker_name).text = if (null == liveRoom.presenterUser) {
                ""
            } else speakerUserNameLabel
            visibility = View.VISIBLE
            findViewById<TextView>(R.id.item_local_speaker_name).visibility = View.VISIBLE
            //离开停止显示最后一帧
            if (isLeave) {
                // On leave the name is wiped and the non-placeholder main item is removed.
                findViewById<TextView>(R.id.item_local_speaker_name).text = ""
                resetViews()
            }

        }
    }


    private fun resetViews() {
        // The placeholder is never removed. A real main item is handed to removeSwitchable and, if
        // it observes lifecycles, unregistered from this fragment's lifecycle.
        if (routerViewModel.mainVideoItem?.isPlaceholderItem == false) {
            routerViewModel.mainVideoItem?.let {
                removeSwitchable(it)
                if (it is LifecycleObserver) {
                    lifecycle.removeObserver(it)
                }
            }
        }
    }

    override fun onDestroyView() {
        // Lifecycle-bound observers registered with this fragment are cleared by its lifecycle;
        // only the forever ones need explicit removal here.
        super.onDestroyView()
        placeholderItem.onRemove()
        routerViewModel.actionNavigateToMain.removeObserver(navigateToMainObserver)
        routerViewModel.classEnd.removeObserver(classEndObserver)
        routerViewModel.removeMainVideo.removeObserver(removeMainVideoObserver)
        routerViewModel.switch2MainVideo.removeObserver(switch2MainVideoObserver)
        routerViewModel.actionAutoMainVideo2FullScreen.removeObserver(autoSwitch2FullScreen)
    }


}

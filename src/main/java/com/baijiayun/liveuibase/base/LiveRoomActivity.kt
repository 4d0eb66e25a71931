/*
 * Runs one live room screen. enterRoom asks LiveSDK to enter the room named by the intent extras;
 * on success, onRoomEntered subscribes the room's streams into roomDisposables and
 * routerViewModel, and failures flow through actionShowError to showError. actionNavigateToMain
 * marks whether an entry has finished, and showError reads it to choose between the entry error
 * pad and the in-room error panel. enterRoom may run again from the error views, so it first
 * clears the last entry's subscriptions and quits the old room. onDestroy tears down the same
 * pieces.
 */
package com.baijiayun.liveuibase.base

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.context.LPError
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.listener.LPLaunchListener
import com.baijiayun.livecore.models.LPLotteryResultModel
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.livecore.models.imodels.IUserModel
import com.baijiayun.livecore.models.launch.LPEnterRoomNative
import com.baijiayun.livecore.wrapper.impl.LPVideoView
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.ascamera.AsCameraListener
import com.baijiayun.liveuibase.chat.ChatPadFragment
import com.baijiayun.liveuibase.chat.messagesend.MessageSendFragment
import com.baijiayun.liveuibase.graphiclive.GraphicLiveFragment
import com.baijiayun.liveuibase.panel.BaseMainVideoFragment
import com.baijiayun.liveuibase.speaklist.Switchable
import com.baijiayun.liveuibase.speaklist.SwitchableType
import com.baijiayun.liveuibase.ascamera.error.ErrorFragment
import com.baijiayun.liveuibase.ascamera.error.ErrorViewModel
import com.baijiayun.liveuibase.error.ErrorFragmentModel
import com.baijiayun.liveuibase.toolbox.custom_webpage.CustomWebPageDialogFragment
import com.baijiayun.liveuibase.toolbox.lottery.LotteryAnimFragment
import com.baijiayun.liveuibase.toolbox.pip.PiPHelper
import com.baijiayun.liveuibase.toolbox.screenshare.ScreenShareHelper
import com.baijiayun.liveuibase.toolbox.zxyb.WritingBoardWrapper
import com.baijiayun.liveuibase.utils.getDp
import com.baijiayun.liveuibase.utils.removeSwitchableFromParent
import com.baijiayun.liveuibase.viewmodel.LiveRoomViewModel
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.baijiayun.liveuibase.widgets.LiveCountdownView
import com.baijiayun.liveuibase.widgets.dialog.CDNSwitchDialog
import com.baijiayun.liveuibase.widgets.setting.SettingWindow
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.Random

/**
 * The room screen, opened with the room's code and the user's name. It enters the room through the
 * live room, forwards the room's events into its router view model and shows what its parts ask
 * for: the error pad, the graphic live posts, the running text, the class-start countdown, the responder button and the
 * lottery.
 */
class LiveRoomActivity : LiveRoomBaseActivity(), AsCameraListener {

    /**
     * Set first thing in onCreate; routerListener reads it, so the listener fails if used before
     * then.
     */
    lateinit var routerViewModel: RouterViewModel
    /**
     * Null until the first entry succeeds; kept across later entries.
     */
    private var liveRoomViewModel: LiveRoomViewModel? = null
    /**
     * Holds the subscriptions of the current entry and is cleared on each enterRoom and in
     * onDestroy.
     */
    private val roomDisposables = CompositeDisposable()
    /**
     * Cancelled in onDestroy, which also cancels work launched in it, such as the marquee.
     */
    private val mainScope = MainScope()
    var toolboxLayer: FrameLayout? = null
    /**
     * Built on the first responder start and reused in later rounds.
     */
    var responderRobButton: TextView? = null
    private val random = Random()
    var isVideoOnBeforeScreenShare = false
    var screenShareHelper: ScreenShareHelper? = null
        /**
         * Replaced on each successful entry.
         */
        private set
    var writingBoardWrapper: WritingBoardWrapper? = null
        private set
    /**
     * Created on the first entry only, then kept.
     */
    private var pipHelper: PiPHelper? = null
    /**
     * Made once, so mainVideoView stays the same view across entries.
     */
    private var presenterVideoItem: PresenterVideoItem? = null
    /** The presenter's video on the main screen; it moves into the floating window while the app is away. */
    var mainVideoView: LPVideoView? = null
        private set

    /**
     * Shared with the room's parts through routerListener.getChooseAtUser.
     */
    private val chooseAtUser = MutableLiveData<IUserModel>()
    private val routerListener = object : LiveRoomRouterListener {
        override fun getLiveRoom(): LiveRoom = routerViewModel.liveRoom

        override fun getChooseAtUser(): MutableLiveData<IUserModel> = this@LiveRoomActivity.chooseAtUser

        override fun onDismissSetting() {
            // Empties the same layer that the setting button fills.
            findViewById<FrameLayout>(R.id.uibase_room_setting_layer).removeAllViews()
        }
    }

    override fun getRouterListener(): LiveRoomRouterListener = routerListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.uibase_room_activity_live_room)
        toolboxLayer = findViewById(R.id.uibase_room_toolbox_layer)
        routerViewModel = getViewModel(CreateRouterViewModelOnCreate)
        // commitNow puts the main video fragment in place before the room entry starts.
        supportFragmentManager.beginTransaction()
            .replace(R.id.uibase_room_main_container, BaseMainVideoFragment.newInstance()).commitNow()
        // The observers are set before enterRoom, so a failed first entry reaches showError once
        // the activity is started.
        routerViewModel.actionShowError.observe(this) { showError(it) }
        routerViewModel.responderStart.observe(this) { showResponderButton() }
        routerViewModel.responderEnd.observe(this) { toolboxLayer?.removeView(responderRobButton) }
        findViewById<View>(R.id.uibase_room_cdn_button).setOnClickListener { showCdnSwitch() }
        findViewById<View>(R.id.uibase_room_setting_button).setOnClickListener {
            findViewById<FrameLayout>(R.id.uibase_room_setting_layer).apply {
                // Clearing first keeps at most one setting window in the layer; each tap builds a
                // new one.
                removeAllViews()
                addView(SettingWindow(this@LiveRoomActivity, supportFragmentManager).view)
            }
        }
        findViewById<View>(R.id.uibase_room_say_button).setOnClickListener {
            CreateMessageSendFragment().show(supportFragmentManager, MessageSendFragment::class.java.simpleName)
        }
        enterRoom()
    }

    /**
     * Enters the room again from the start; what the last entry subscribed is dropped.
     */
    fun enterRoom() {
        dismissErrorDlg()
        // Set to false before the new entry, so any error during that entry shows on the entry
        // error pad.
        routerViewModel.actionNavigateToMain.value = false
        // The last entry's subscriptions are dropped before its room is quit.
        roomDisposables.clear()
        liveRoomViewModel?.compositeDisposable?.clear()
        routerViewModel.liveRoom?.quitRoom()
        // The room code and user name come from the intent extras EXTRA_ROOM_CODE and
        // EXTRA_USER_NAME.
        routerViewModel.liveRoom = LiveSDK.enterRoom(this, intent.getStringExtra(EXTRA_ROOM_CODE),
            intent.getStringExtra(EXTRA_USER_NAME), object : LPLaunchListener {
                override fun onLaunchSteps(currentStep: Int, totalSteps: Int) {}

                override fun onLaunchError(error: LPError) {
                    // Only posts the error; showError decides where it appears.
                    routerViewModel.actionShowError.value = error
                }

                override fun onLaunchSuccess(liveRoom: LiveRoom) {
                    onRoomEntered(liveRoom)
                }
            })
    }

    private fun onRoomEntered(room: LiveRoom) {
        // Seeds the class-started flag from the room; a later class-start event sets it to true.
        routerViewModel.isClassStarted().value = room.isClassStarted
        // ViewModelProvider keeps one instance per activity, so the factory runs on the first
        // entry only. subscribe runs on every entry, after enterRoom has cleared the view model's
        // disposables.
        liveRoomViewModel = ViewModelProvider(this, BaseViewModelFactory { LiveRoomViewModel(routerViewModel) })
            .get(LiveRoomViewModel::class.java).apply { subscribe() }
        roomDisposables.add(room.roomEvents.observableOfClassStart.observeOn(AndroidSchedulers.mainThread())
            .subscribe { countdown ->
                routerViewModel.isClassStarted().value = true
                val countdownView = findViewById<LiveCountdownView>(R.id.uibase_room_countdown)
                countdownView.visibility = View.VISIBLE
                // The countdown value comes from the class-start event, and HideCountdownAction is
                // handed the view.
                countdownView.start(countdown, HideCountdownAction(countdownView))
            })
        roomDisposables.add(room.roomEvents.observableOfCustomWebPage.observeOn(AndroidSchedulers.mainThread())
            .subscribe { showCustomWebPage(it) })
        roomDisposables.add(room.toolBoxVM.observableOfLottery.observeOn(AndroidSchedulers.mainThread())
            .subscribe { showLotteryAnim(it) })
        // Reused on re-entry, so mainVideoView is set only once.
        val videoItem = presenterVideoItem ?: PresenterVideoItem(LPVideoView(this)).also {
            presenterVideoItem = it
            mainVideoView = it.view as LPVideoView
        }
        val main = AndroidSchedulers.mainThread()
        // Seeds the current presenter's id, which may be null.
        routerViewModel.actionPresenterIn.value = room.speakQueueVM.presenter
        roomDisposables.add(room.speakQueueVM.observableOfActiveUsers.observeOn(main)
            .subscribe { showPresenterVideo(room, videoItem, it) })
        // Only the presenter's own arrival or departure updates actionPresenterIn, matched against
        // the presenter id when the event comes.
        roomDisposables.add(room.roomEvents.observableOfUserIn.filter { it.user.userId == room.speakQueueVM.presenter }
            .observeOn(main).subscribe { routerViewModel.actionPresenterIn.value = it.user.userId })
        roomDisposables.add(room.roomEvents.observableOfUserOut.filter { it.userId == room.speakQueueVM.presenter }
            .observeOn(main).subscribe { routerViewModel.actionPresenterIn.value = null })
        pipHelper = pipHelper ?: PiPHelper(this, routerViewModel)
        // The previous board wrapper is destroyed before a new one takes the same view.
        writingBoardWrapper?.onDestroy()
        writingBoardWrapper = WritingBoardWrapper(this, room, findViewById(R.id.uibase_room_writing_board)).apply {
            config = WritingBoardWrapper.Config().apply {
                bleConnectResId = R.drawable.uibase_room_ic_zxyb_ble_connect
                bleDisconnectResId = R.drawable.uibase_room_ic_zxyb_ble_disconnect
                bleSleepResId = R.drawable.uibase_room_ic_zxyb_ble_sleep
                usbConnectResId = R.drawable.uibase_room_ic_zxyb_usb_connect
                usbDisconnectResId = R.drawable.uibase_room_ic_zxyb_usb_disconnect
                usbSleepResId = R.drawable.uibase_room_ic_zxyb_usb_sleep
            }
        }
        screenShareHelper = ScreenShareHelper(ScreenShareStateListener(routerViewModel, this))
        // Only rooms with running text get a marquee, started from mainScope so that onDestroy
        // cancels it.
        room.horseLamp?.let { horseLamp ->
            mainScope.launch { showMarqueeRollAfterDelay(true to horseLamp) }
        }
        // Replaced on every entry, so these fragments start fresh for the new room.
        supportFragmentManager.beginTransaction()
            .replace(R.id.uibase_room_chat_container, ChatPadFragment())
            .replace(R.id.uibase_room_graphic_live_container, GraphicLiveFragment()).commitAllowingStateLoss()
        // Set last, so errors after this point show on the in-room panel instead of the pad.
        routerViewModel.actionNavigateToMain.value = true
    }

    /**
     * A failed entry shows the error pad; an error in the room shows the error panel, whose main
     * button reconnects, enters again, leaves or only closes, by the kind of error.
     */
    private fun showError(error: LPError) {
        // Null and false both count as not in the room yet.
        if (routerViewModel.actionNavigateToMain.value != true) {
            getViewModel(CreateErrorFragmentModel).setError(error)
            supportFragmentManager.beginTransaction()
                .replace(R.id.uibase_room_error_container, CreateErrorPadFragment()).commitAllowingStateLoss()
            return
        }
        val exit = getString(R.string.uibase_room_exit)
        val model = getViewModel { ErrorViewModel() }
        // Sets titles and button texts by error code. An empty negative text means the panel has
        // no exit button. For codes not listed, the error message becomes the title and the
        // content stays empty.
        when (error.code) {
            LPError.CODE_ERROR_NETWORK_FAILURE -> model.setError(ErrorFragment.ErrorType.ERROR_HANDLE_RECONNECT,
                getString(R.string.uibase_room_error_network), error.message, getString(R.string.uibase_room_error_reconnect), exit)
            LPError.CODE_ERROR_LOGIN_CONFLICT -> model.setError(ErrorFragment.ErrorType.ERROR_HANDLE_CONFILICT,
                getString(R.string.uibase_room_error_conflict), error.message, getString(R.string.uibase_room_error_reenter), exit)
            LPError.CODE_ERROR_LOGIN_KICK_OUT -> model.setError(ErrorFragment.ErrorType.ERROR_HANDLE_FINISH,
                getString(R.string.uibase_room_error_kick_out), error.message, getString(R.string.base_confirm), "")
            else -> model.setError(ErrorFragment.ErrorType.ERROR_HANDLE_NOTHING, error.message, "",
                getString(R.string.base_confirm), "")
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.uibase_room_error_container, ErrorFragment()).commitAllowingStateLoss()
    }

    override fun reEnterRoom(checkUnique: Boolean, reconnect: Boolean) {
        // Both flags are ignored, so every retry runs the full entry again.
        enterRoom()
    }

    /**
     * Always false here.
     */
    override fun isReconnect(): Boolean = false

    override fun dismissErrorDlg() {
        // Removes whichever error fragment is showing, pad or panel, and does nothing when the
        // container is empty.
        supportFragmentManager.findFragmentById(R.id.uibase_room_error_container)?.let { removeFragment(it) }
    }

    /**
     * The presenter's video takes the main area while the presenter's camera is on; else the main
     * area's placeholder tells why there is none.
     */
    private fun showPresenterVideo(room: LiveRoom, item: PresenterVideoItem, speakers: List<IMediaModel>) {
        val presenter = room.speakQueueVM.presenter
        // Looks the presenter up among the active users; a presenter who is not among them gives
        // null.
        val media = speakers.firstOrNull { it.user.userId == presenter }
        // For example, when the presenter turns the camera off, isVideoOn is false; if the item is
        // in the main area, its video stops and the item is removed.
        if (presenter != null && media != null && media.isVideoOn) {
            room.player.playVideo(presenter, item.view as LPVideoView)
            routerViewModel.switch2MainVideo.value = item
        } else if (item.view.parent != null) {
            presenter?.let { room.player.playAVClose(it) }
            removeSwitchableFromParent(item)
            routerViewModel.mainVideoItem = null
        }
    }

    /** The presenter's video as an item of the main area. */
    private class PresenterVideoItem(private val videoView: View) : Switchable {
        override fun getView(): View = videoView

        override fun isPlaceholderItem(): Boolean = false

        override fun getSwitchableType(): SwitchableType = SwitchableType.MainItem

        override fun switchToFullScreen(fullScreen: Boolean) {}
    }

    /**
     * The room's running text rolls across the screen.
     */
    fun showMarqueeRoll(horseLamp: LPEnterRoomNative.LPHorseLamp) {
        val marquee = findViewById<TextView>(R.id.uibase_room_marquee)
        marquee.text = horseLamp.value
        // A TextView with marquee ellipsizing scrolls only while it is selected.
        marquee.isSelected = true
        marquee.visibility = View.VISIBLE
    }

    /**
     * The responder button comes up at a random place in the toolbox layer, inside its bounds.
     */
    private fun showResponderButton() {
        val layer = toolboxLayer ?: return
        // Built once and kept in responderRobButton for later rounds.
        val button = responderRobButton ?: TextView(this).apply {
            setText(R.string.uibase_room_responder)
            setBackgroundResource(R.color.uibase_room_responder_bg)
            setTextColor(getColor(R.color.base_white))
            setPadding(24, 12, 24, 12)
            responderRobButton = this
        }
        // Removed first so a repeated start never adds the same view twice.
        layer.removeView(button)
        val size = (getDp(RESPONDER_BUTTON_SIZE_DP)).toInt()
        // layer.width - size and layer.height - size are the largest left and top that keep the
        // button inside the layer. post defers the placement to the layer's message queue.
        layer.post(ResponderButtonRunnable(FrameLayout.LayoutParams(size, size), layer.width - size,
            random, layer.height - size, this))
    }

    /**
     * The web page the teacher opened covers the room; an empty address closes it.
     */
    private fun showCustomWebPage(url: String) {
        val tag = CustomWebPageDialogFragment::class.java.simpleName
        (supportFragmentManager.findFragmentByTag(tag) as? CustomWebPageDialogFragment)?.dismissAllowingStateLoss()
        // An empty address only closes the page.
        if (url.isNotEmpty()) {
            CreateCustomWebPageDialogFragment().apply {
                arguments = Bundle().apply { putString(CustomWebPageDialogFragment.KEY_URL, url) }
            }.show(supportFragmentManager, tag)
        }
    }

    /**
     * The lines of the room's stream to choose from; the one chosen plays.
     */
    private fun showCdnSwitch() {
        // Before a room exists there is no player, and the dialog is not shown.
        val player = routerViewModel.liveRoom?.player ?: return
        val dialog = CDNSwitchDialog()
        dialog.count = player.cdnCountOfMixStream
        dialog.index = player.cdnIndexOfMixStream
        dialog.itemClickListener = object : CDNSwitchDialog.ItemClickListener {
            override fun onClick(index: Int) {
                Toast.makeText(this@LiveRoomActivity, if (player.switchCDNOfMixStream(index))
                    R.string.bjy_live_cdn_switch_success else R.string.bjy_live_cdn_switch_fail, Toast.LENGTH_SHORT).show()
            }
        }
        dialog.show(supportFragmentManager, CDNSwitchDialog::class.java.simpleName)
    }

    private fun showLotteryAnim(result: LPLotteryResultModel) {
        val fragment = LotteryAnimFragment()
        fragment.setAnimListener(LotteryAnimDismissListener(this, result))
        lotteryAnimFragment = fragment
        // replace drops a lottery animation still running in the container.
        supportFragmentManager.beginTransaction()
            .replace(R.id.uibase_room_lottery_container, fragment).commitAllowingStateLoss()
    }

    fun showLotteryInfo(result: LPLotteryResultModel) {
        // Winner names are joined with ", ", so winners A and B give "A, B"; no winners gives the
        // none text.
        val message = if (result.winners.isEmpty()) getString(R.string.uibase_room_lottery_none)
        else getString(R.string.uibase_room_lottery_result, result.winners.joinToString(", ") { it.name }, result.prize)
        AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.base_confirm, null).show()
    }

    /**
     * The room's video floats over other apps while this screen is away, unless the user chose
     * "later" for the floating window.
     */
    override fun onPause() {
        super.onPause()
        val view = mainVideoView
        // A "pip" key that was never stored counts as true.
        if (view != null && !isFinishing && CreatePipMmkv().decodeBool("pip", true)) {
            pipHelper?.onPause(view)
        }
    }

    override fun onResume() {
        super.onResume()
        pipHelper?.onResume()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        pipHelper?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // super is not called, so back presses leave only through NavigateToMainExitCallback.
        NavigateToMainExitCallback(this).exit()
    }

    override fun onDestroy() {
        // The scope, board and floating window are torn down and the subscriptions cleared before
        // the room is quit.
        super.onDestroy()
        mainScope.cancel()
        writingBoardWrapper?.onDestroy()
        pipHelper?.onDestroy()
        roomDisposables.clear()
        routerViewModel.liveRoom?.quitRoom()
    }

    companion object {
        /**
         * Intent extra keys for the room code and user name, read by enterRoom.
         */
        const val EXTRA_ROOM_CODE = "code"
        const val EXTRA_USER_NAME = "name"
        private const val RESPONDER_BUTTON_SIZE_DP = 64f
    }
}

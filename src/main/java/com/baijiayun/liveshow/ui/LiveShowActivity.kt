/*
 * Two view models drive the screen: the router carries the live room and the actions the parts
 * post, and the chat view model is built on the router. The activity observes those actions to
 * swap fragments or open dialogs. launch quits any earlier room, enters a new one reporting to the
 * loading pad's launch listener, and hands the room to the router; the router's navigate-to-main
 * action then builds the room's parts. Room subscriptions share one CompositeDisposable, cleared
 * on each showRoom and on destroy.
 */
package com.baijiayun.liveshow.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.LPLotteryResultModel
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel
import com.baijiayun.liveshow.ui.chat.ChatPadFragment
import com.baijiayun.liveshow.ui.chat.ChatViewModel
import com.baijiayun.liveshow.ui.chat.MessageSendFragment
import com.baijiayun.liveshow.ui.error.ErrorFragmentModel
import com.baijiayun.liveshow.ui.loading.LoadingPadFragment
import com.baijiayun.liveshow.ui.mainvideopanel.StudentVideoMenuDialogFragment
import com.baijiayun.liveshow.ui.ppt.LiveShowPPTFragment
import com.baijiayun.liveshow.ui.shop.ShopContainerFragment
import com.baijiayun.liveshow.ui.shop.ShopExplainFragment
import com.baijiayun.liveshow.ui.toolbox.more.MoreToolDialogFragment
import com.baijiayun.liveshow.ui.toolbox.more.cdn.LiveShowCdnDialogFragment
import com.baijiayun.liveshow.ui.toolbox.more.setting.LiveShowSettingDialogFragment
import com.baijiayun.liveshow.ui.toolbox.speak.StudentSpeakMenuDialogFragment
import com.baijiayun.liveuibase.base.BaseViewModelFactory
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity
import com.baijiayun.liveuibase.base.LiveRoomRouterListener
import com.baijiayun.liveuibase.toolbox.lottery.LotteryAnimFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The live-show room screen, opened with the room's code and the user's name. It enters the room
 * behind the loading pad; once in, it shows the slides, the chat, the explained product and the
 * toolbar, and opens the windows the parts ask for; a failed entry shows the error pad.
 */
class LiveShowActivity : LiveRoomBaseActivity() {

    private lateinit var routerViewModel: LiveShowRouterViewModel
    private lateinit var chatViewModel: ChatViewModel
    /**
     * The room this activity entered, kept beside the router's copy so a relaunch can quit it and
     * onStart can tell whether a launch is still needed.
     */
    private var liveRoom: LiveRoom? = null
    /**
     * Cleared before each showRoom adds its subscriptions, so entering again does not leave the
     * earlier room's streams subscribed twice.
     */
    private val roomDisposables = CompositeDisposable()

    private val routerListener = object : LiveRoomRouterListener {
        // Reads the router's room on each call, so parts asking through the listener get the
        // latest room after a relaunch.
        override fun getLiveRoom(): LiveRoom = routerViewModel.liveRoom
    }

    override fun getRouterListener(): LiveRoomRouterListener = routerListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bjy_show_activity_live_show)
        // The router is created first because the chat view model's factory takes it and the
        // default factory below answers with it.
        routerViewModel = ViewModelProvider(this, BaseViewModelFactory(EnterRoomRouterViewModel))
            .get(LiveShowRouterViewModel::class.java)
        chatViewModel = ViewModelProvider(this, BaseViewModelFactory { ChatViewModel(routerViewModel) })
            .get(ChatViewModel::class.java)
        // Registered in onCreate, before onStart launches the room, so each action the launch
        // posts has an observer.
        observeActions()
        findViewById<View>(R.id.live_show_more_button).setOnClickListener {
            MoreToolDialogFragment().show(supportFragmentManager, MoreToolDialogFragment::class.java.simpleName)
        }
        findViewById<View>(R.id.live_show_speak_button).setOnClickListener {
            StudentSpeakMenuDialogFragment(routerViewModel).show(supportFragmentManager, StudentSpeakMenuDialogFragment::class.java.simpleName)
        }
        findViewById<View>(R.id.live_show_shop_button).setOnClickListener {
            // commitAllowingStateLoss lets a tap that lands after the state is saved still swap in
            // the shop instead of throwing.
            supportFragmentManager.beginTransaction()
                .replace(R.id.live_show_shop_container, ShopContainerFragment()).commitAllowingStateLoss()
        }
        // launch looks the pad up by its container and casts it, so the pad must be there before
        // onStart; commitNow in showLoading attaches it at once.
        showLoading()
    }

    /**
     * The one router view model also answers a part that asks for its base class.
     */
    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory {
        val defaultFactory = super.getDefaultViewModelProviderFactory()
        return object : ViewModelProvider.Factory {
            // Until onCreate has built the router, and for classes the router is not an instance
            // of, the framework's default factory builds the model.
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                if (::routerViewModel.isInitialized && modelClass.isInstance(routerViewModel)) {
                    modelClass.cast(routerViewModel)!!
                } else {
                    defaultFactory.create(modelClass)
                }
        }
    }

    override fun onStart() {
        super.onStart()
        // the loading pad's views, which the launch reports to, exist once the screen has started
        if (liveRoom == null) {
            // The first launch sets liveRoom, so later starts, such as returning from another app,
            // do not enter again.
            launch()
        }
    }

    /**
     * Enters the room (again) behind the loading pad, which the launch reports its steps to.
     */
    fun enterRoom() {
        // Replacing the container's fragment, such as the error pad shown there, gives the new
        // launch a fresh LoadingPadFragment to report to.
        showLoading()
        launch()
    }

    private fun showLoading() {
        // commitNow, not commit, so findFragmentById in launch finds the pad straight after.
        supportFragmentManager.beginTransaction()
            .replace(R.id.live_show_loading_container, LoadingFragmentProvider()).commitNow()
    }

    private fun launch() {
        // The cast throws if the container holds anything else; onCreate and enterRoom put the
        // loading pad there before every launch.
        val loadingFragment = supportFragmentManager.findFragmentById(R.id.live_show_loading_container) as LoadingPadFragment
        // The previous room is quit before a new one is entered; the first time liveRoom is null
        // and nothing is quit.
        liveRoom?.quitRoom()
        // A missing intent extra gives null here, as getStringExtra returns null for an absent
        // key.
        val room = LiveSDK.enterRoom(this, intent.getStringExtra(EXTRA_ROOM_CODE),
            intent.getStringExtra(EXTRA_USER_NAME), loadingFragment.launchListener)
        liveRoom = room
        // Both references point at the same room; routerListener and showRoom read the router's
        // copy.
        routerViewModel.liveRoom = room
    }

    private fun observeActions() {
        // The error is stored in the activity-scoped ErrorFragmentModel before the error pad
        // replaces the loading pad in the same container.
        routerViewModel.actionShowError.observe(this) { error ->
            ViewModelProvider(this, BaseViewModelFactory(ErrorModelProvider))
                .get(ErrorFragmentModel::class.java).setError(error)
            supportFragmentManager.beginTransaction()
                .replace(R.id.live_show_loading_container, ErrorFragmentProvider()).commitAllowingStateLoss()
        }
        // Only true builds the room; false or null leaves the loading or error pad in place.
        routerViewModel.actionNavigateToMain.observe(this) { entered ->
            if (entered == true) {
                showRoom()
            }
        }
        routerViewModel.actionShowSendMessageFragment.observe(this) {
            MessageSendFragment.newInstance().show(supportFragmentManager, MessageSendFragment::class.java.simpleName)
        }
        routerViewModel.showCdnFragment.observe(this) {
            LiveShowCdnDialogFragment(routerViewModel).show(supportFragmentManager, LiveShowCdnDialogFragment::class.java.simpleName)
        }
        routerViewModel.showSettingFragment.observe(this) {
            LiveShowSettingDialogFragment(routerViewModel).show(supportFragmentManager, LiveShowSettingDialogFragment::class.java.simpleName)
        }
        routerViewModel.showShareFragment.observe(this) {
            // Shares the room's title as plain text through the system chooser.
            val share = Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, routerViewModel.liveRoom.roomInfo.title)
            startActivity(Intent.createChooser(share, null))
        }
        // Status 1 sends the speak request, audio only when the router's onlyAudio says so; other
        // values do nothing here.
        routerViewModel.speakStatus.observe(this) { status ->
            if (status == 1) {
                routerViewModel.liveRoom.speakQueueVM.requestSpeakApply(routerViewModel.onlyAudio)
                Toast.makeText(this, R.string.live_show_speak_applying, Toast.LENGTH_SHORT).show()
            }
        }
        routerViewModel.actionShowToast.observe(this) { message ->
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The room is entered: the loading pad goes, the room's parts come, and the screen follows the
     * speakers and the command lottery.
     */
    private fun showRoom() {
        val room = routerViewModel.liveRoom
        // Seeds the router's class-started state from the room info before the parts that read it
        // are added.
        routerViewModel.isClassStarted().value = room.roomInfo.classStarted
        // Removes whatever holds the loading container; the let skips the step when it is already
        // empty.
        supportFragmentManager.findFragmentById(R.id.live_show_loading_container)?.let { removeFragment(it) }
        // replace, not add, so a second showRoom swaps in fresh panes rather than stacking them.
        supportFragmentManager.beginTransaction()
            .replace(R.id.live_show_ppt_container, LiveShowPPTFragment())
            .replace(R.id.live_show_chat_container, ChatPadFragment.newInstance())
            .replace(R.id.live_show_shop_explain_container, ShopExplainFragment())
            .commitNow()
        roomDisposables.clear()
        roomDisposables.add(room.speakQueueVM.observableOfActiveUsers
            .observeOn(AndroidSchedulers.mainThread()).subscribe { showSpeakers(it) })
        // A command lottery is posted to the router and marks the chat view model as lotterying
        // before the toast shows its command.
        roomDisposables.add(room.toolBoxVM.observableOfCommandLotteryStart
            .observeOn(AndroidSchedulers.mainThread()).subscribe { lottery ->
                routerViewModel.actionCommandLotteryStart.value = lottery
                chatViewModel.isLotterying = true
                Toast.makeText(this, getString(R.string.live_show_lottery_command, lottery.command), Toast.LENGTH_LONG).show()
            })
        roomDisposables.add(room.toolBoxVM.observableOfLottery
            .observeOn(AndroidSchedulers.mainThread()).subscribe { showLotteryAnim(it) })
    }

    private fun showSpeakers(speakers: List<IMediaModel>) {
        val container = findViewById<LinearLayout>(R.id.live_show_speakers_container)
        // The row is rebuilt from scratch on each update, so it matches the latest list of active
        // users.
        container.removeAllViews()
        for (media in speakers) {
            val name = TextView(this)
            name.text = media.user.name
            name.setPadding(16, 8, 16, 8)
            name.setBackgroundResource(R.color.bjy_live_show_item_bg_color)
            name.setTextColor(getColor(R.color.live_white))
            name.setOnClickListener {
                // Checked at tap time, so only a teacher or assistant opens the menu; for anyone
                // else the tap does nothing.
                if (routerViewModel.liveRoom.isTeacherOrAssistant) {
                    StudentVideoMenuDialogFragment(routerViewModel, media)
                        .show(supportFragmentManager, StudentVideoMenuDialogFragment::class.java.simpleName)
                }
            }
            container.addView(name)
        }
    }

    private fun showLotteryAnim(result: LPLotteryResultModel) {
        val fragment = LotteryAnimFragment()
        fragment.setAnimListener(LotteryAnimListener(this, result))
        lotteryAnimFragment = fragment
        supportFragmentManager.beginTransaction()
            .replace(R.id.live_show_lottery_container, fragment).commitAllowingStateLoss()
    }

    fun showLotteryInfo(result: LPLotteryResultModel) {
        // With no winners the message says none; otherwise the names are joined with "、" (two
        // winners A and B give "A、B") and passed with the prize.
        val message = if (result.winners.isEmpty()) getString(R.string.live_show_lottery_none)
        else getString(R.string.live_show_lottery_result, result.winners.joinToString("、") { it.name }, result.prize)
        AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }

    /**
     * Leaving the room is the app's to decide when it listens; the room closes on its answer.
     */
    override fun onBackPressed() {
        val callback = RoomExitCallback(this)
        val listener = LiveShowSDKWithUI.getRoomExitListener()
        if (listener != null) {
            listener.onRoomExit(this, callback)
        } else {
            callback.exit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Subscriptions are dropped before the room is quit, so no room event reaches the
        // destroyed screen.
        roomDisposables.clear()
        liveRoom?.quitRoom()
    }

    companion object {
        /**
         * Intent extra keys that launch reads for the room code and the user's name.
         */
        const val EXTRA_ROOM_CODE = "code"
        const val EXTRA_USER_NAME = "name"

        /** Whether the loading pad shows the tech-support row; the partner config can hide it. */
        var showTechSupport = true
    }
}

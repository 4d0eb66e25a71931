/*
 * Bottom dialog that lists room users so one can be picked for an @-mention. The dialog is the
 * view side of a ChatUsersPresenter, and its adapter is built on that same presenter. The
 * presenter is given the router, loads the first page, and is subscribed in onViewCreated.
 * Scrolling near the end loads more users, and the keyboard's search action filters by name.
 * Tapping a user writes it into the router's chooseAtUser value and closes the dialog.
 */
package com.baijiayun.liveuibase.chat

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseDialogFragment
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity
import com.baijiayun.liveuibase.chat.privatechat.ChatUserAdapter
import com.baijiayun.liveuibase.chat.privatechat.ChatUsersContract
import com.baijiayun.liveuibase.chat.privatechat.ChatUsersPresenter
import com.baijiayun.liveuibase.databinding.BjyBaseFragmentChooseAtuserBinding
import com.baijiayun.liveuibase.utils.LinearLayoutWrapManager
import com.baijiayun.liveuibase.utils.getDp
import com.baijiayun.liveuibase.utils.getScreenHeight
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder

class ChooseAtUserDialog : BaseDialogFragment(), ChatUsersContract.View {
    /**
     * Bound to contentView on first use, so it must not be touched before the base class has
     * created the view.
     */
    private val binding by lazy { BjyBaseFragmentChooseAtuserBinding.bind(contentView) }
    /**
     * setWindowParams reads presenter.router, so setRouter must already have run when the window
     * is sized.
     */
    private val presenter by lazy { ChatUsersPresenter(this, true) }
    /**
     * Created on first use in onViewCreated, when the fragment has a context.
     */
    private val adapter by lazy { ChatUserAdapter(context, presenter) }

    override fun getLayoutId(): Int {
        return R.layout.bjy_base_fragment_choose_atuser
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun notifyDataChanged() {
        adapter.notifyDataSetChanged()
    }

    override fun showPrivateChatLabel(chatName: String?) {
        // do nothing
    }

    override fun privateChatUserChanged(isEmpty: Boolean) {
        // do nothing
    }

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {
        //do nothing
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This cast throws ClassCastException if the host activity is not a LiveRoomBaseActivity.
        val routerListener = (activity as LiveRoomBaseActivity).routerListener
        // The custom title and close button are shown only in EE mode. Closing uses the
        // state-loss-tolerant dismiss, so it does not fail after the state is saved.
        if (routerListener.isLiveEE) {
            binding.run {
                titleContainer.visibility = View.VISIBLE
                dialogTitleTv.setText(R.string.bjy_base_choose_you_want_at)
                dialogCloseContainer.setOnClickListener { dismissAllowingStateLoss() }
            }
        }

        hideTitleBar()
        presenter.setRouter(routerListener)
        // This requests the first page of users. Later pages come only from the scroll listener
        // below.
        presenter.loadMore()
        setPresenter(presenter)
        presenter.subscribe()
        // The selected user reaches the caller through the router's chooseAtUser value. The dialog
        // is dismissed right after that value is written.
        adapter.setItemClickListener { _, user, _ ->
            routerListener.chooseAtUser.setValue(user)
            dismissAllowingStateLoss()
        }
        binding.recyclerView.layoutManager = LinearLayoutWrapManager(activity)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // This runs on scroll-state changes, not on every scrolled pixel. Example: with 20
                // items and a threshold of 5, 20 <= lastVisible + 5 holds once the last visible
                // position reaches 15.
                totalItemCount = layoutManager.itemCount
                lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                // The isLoading check keeps repeated state changes from sending overlapping page
                // requests.
                if (!presenter.isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    presenter.loadMore()
                }
            }
        })
        binding.userSearchContainer.background = DrawableBuilder()
            .solidColor(ContextCompat.getColor(view.context, R.color.base_main_color_layer_10))
            .cornerRadius(view.context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
            .build()
        binding.closeIv.setOnClickListener {
            // Clearing the text hides this icon through the TextWatcher below. It does not send a
            // new search.
            binding.userSearchEt.setText("")
        }
        binding.userSearchEt.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                // A search runs only when the keyboard's search action is pressed. Typing alone
                // does not filter the list.
                EditorInfo.IME_ACTION_SEARCH -> {
                    presenter.searchByName(binding.userSearchEt.text.toString())
                    // activity!! throws if the dialog is no longer attached when the action fires.
                    val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    if (imm.isActive) {
                        imm.hideSoftInputFromWindow(binding.userSearchEt.windowToken, 0)
                    }
                }
            }
            // Returning false leaves the editor action unconsumed, so the default handling still
            // runs.
            false
        }
        binding.userSearchEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear icon is visible only while the field has text.
                if (s.isNullOrEmpty()) {
                    binding.closeIv.visibility = View.GONE
                } else {
                    binding.closeIv.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        windowParams.apply {
            // In EE mode the dialog fills the screen below the main video area. Otherwise it is a
            // fixed 228dp tall, full width, and anchored to the bottom.
            if (presenter.router.isLiveEE) {
                height = getScreenHeight(context!!) - context!!.resources.getDimensionPixelSize(R.dimen.bjy_base_ee_main_video_height)
            } else {
                height = (228f.getDp()).toInt()
            }
            width = ViewGroup.LayoutParams.MATCH_PARENT
            gravity = Gravity.BOTTOM
            windowAnimations = R.style.BJYBaseSendMsgDialogAnim
        }
    }

    override fun setPresenter(presenter: ChatUsersContract.Presenter?) {
        // The presenter is registered with the base class before subscribe is called.
        super.setBasePresenter(presenter)
    }

    /**
     * More users are loaded once the last visible row is within 5 positions of the list's end.
     */
    private val visibleThreshold = 5
    private var lastVisibleItem = 0
    private var totalItemCount = 0
}

/*
 * A bottom-anchored dialog for typing a chat message of up to 100 characters and sending it
 * through the chat view model of the live room held by an activity-shared router. Two text
 * watchers run on the input: one warns when the length reaches the cap, the other enables the send
 * button only while there is text. Sending by the keyboard's send action or by tapping the button
 * follows the same order: send, dismiss the dialog, then clear the field. The soft keyboard is
 * requested 100 ms after the view is set up.
 */
package com.baijiayun.liveshow.ui.chat

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.livecore.utils.ToastCompat
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel
import com.baijiayun.liveshow.ui.drawable.DrawableBuilder
import com.baijiayun.liveshow.ui.drawable.StateListDrawableBuilder
import com.baijiayun.liveuibase.base.BaseDialogFragment
import com.baijiayun.liveuibase.base.BaseViewModelFactory

class MessageSendFragment : BaseDialogFragment() {

    /**
     * Built on first use through the host activity's ViewModelProvider, so the fragment gets the
     * router instance held in that activity's store rather than one of its own.
     */
    private val routerViewModel: LiveShowRouterViewModel by lazy {
        requireActivity().run {
            ViewModelProvider(this, BaseViewModelFactory { LiveShowRouterViewModel() })
                .get(LiveShowRouterViewModel::class.java)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.bjls_dialog_message_send
    }

    override fun init(savedInstanceState: Bundle?, bundle: Bundle?) {
    }

    /**
     * Full width, height wrapping the content, pinned to the bottom end of the screen, with the
     * send-dialog enter and exit animation.
     */
    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        windowParams.gravity = Gravity.END or Gravity.BOTTOM
        windowParams.windowAnimations = R.style.BJYShowLiveBaseSendMsgDialogAnim
    }

    /**
     * Kept in a field so the same watcher instance added in onViewCreated can be removed in
     * onDestroyView.
     */
    private var textWatcher: MessageTextWatcher? = null
    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<EditText>(R.id.etMsgSend).removeTextChangedListener(textWatcher)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        hideBackground()
        contentBackgroundColor(Color.TRANSPARENT)
        textWatcher = MessageTextWatcher()
        requireView().findViewById<EditText>(R.id.etMsgSend).addTextChangedListener(textWatcher)

        // Input is capped at 100 characters; MessageTextWatcher shows its warning once the text
        // reaches this cap.
        requireView().findViewById<EditText>(R.id.etMsgSend).filters = arrayOf(InputFilter.LengthFilter(100))
        requireView().findViewById<EditText>(R.id.etMsgSend).setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                // Empty text is checked here because the keyboard's send action is not blocked by
                // the disabled send button. If liveRoom or chatVM is null, the message is not
                // sent, but the dialog still closes and the field is cleared.
                EditorInfo.IME_ACTION_SEND -> if (requireView().findViewById<EditText>(R.id.etMsgSend).text.toString().isNotEmpty()) {
                    routerViewModel.liveRoom?.chatVM?.sendMessage(requireView().findViewById<EditText>(R.id.etMsgSend).text.toString())
                    dismissAllowingStateLoss()
                    requireView().findViewById<EditText>(R.id.etMsgSend).setText("")
                }
            }
            // Returning true consumes every editor action, including actions other than send.
            true
        }
        requireView().findViewById<EditText>(R.id.etMsgSend).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Keeps the send button in step with the text: disabled when the field is empty,
                // enabled as soon as it holds one character.
                requireView().findViewById<TextView>(R.id.tvSend).isEnabled = !s.isNullOrEmpty()
            }
        })
        val enabledBackground = DrawableBuilder()
                .solidColor(ContextCompat.getColor(contextReference, R.color.bjy_live_btn_blue))
                .cornerRadius(DisplayUtils.dip2px(contextReference, 20f))
                .build()
        val disabledBackground = DrawableBuilder()
                .solidColor(ContextCompat.getColor(contextReference, R.color.live_white))
                .cornerRadius(DisplayUtils.dip2px(contextReference, 20f))
                .build()

        // The state list shows the white background while the button is disabled and the blue one
        // otherwise; both have 20 dp corners.
        requireView().findViewById<TextView>(R.id.tvSend).background = StateListDrawableBuilder().disabled(disabledBackground).normal(enabledBackground).build()
        // Starts disabled because the field is empty when the view is created.
        requireView().findViewById<TextView>(R.id.tvSend).isEnabled = false
        requireView().findViewById<TextView>(R.id.tvSend).setOnClickListener {
            // There is no emptiness check here, because the click can only happen while the
            // watcher above has enabled the button.
            routerViewModel.liveRoom?.chatVM?.sendMessage(requireView().findViewById<EditText>(R.id.etMsgSend).text.toString())
            dismissAllowingStateLoss()
            requireView().findViewById<EditText>(R.id.etMsgSend).setText("")
        }
        // Show the soft keyboard shortly after the dialog appears
        requireView().findViewById<EditText>(R.id.etMsgSend).postDelayed({
            // Skipped when the fragment no longer has an activity by the time the delayed task
            // runs.
            activity?.run {
                (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(requireView().findViewById(R.id.etMsgSend), InputMethodManager.SHOW_IMPLICIT)
            }
        }, 100L)
    }

    companion object {
        fun newInstance() = MessageSendFragment()
    }

    inner class MessageTextWatcher : TextWatcher {

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            // Because the length filter caps input, this condition is met when the text ends up at
            // 100 characters, so typing the 100th character shows the toast.
            if (charSequence.length >= 100) {
                ToastCompat.showToast(context, "最多输入100字", Toast.LENGTH_SHORT)
            }
        }

        override fun afterTextChanged(editable: Editable) {

        }
    }
}

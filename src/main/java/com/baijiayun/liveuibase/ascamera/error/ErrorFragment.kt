/*
 * Shows an error panel from a layout bound to an ErrorViewModel held by the host activity, with
 * the fragment itself passed to the binding as errorFragment. The host activity must implement
 * AsCameraListener, which supplies the re-enter and dismiss actions. onPositive picks an action
 * from the model's handlerWay: reconnect, re-enter and conflict re-enter the room, finish closes
 * the activity, and any other value just dismisses the dialog. errorModel is only set in
 * onViewCreated, so the button handlers must not run before the view exists.
 */
package com.baijiayun.liveuibase.ascamera.error

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.ascamera.AsCameraListener
import com.baijiayun.liveuibase.base.getViewModel
import com.baijiayun.liveuibase.databinding.UibaseFragmentErrorBinding
import com.baijiayun.liveuibase.utils.ThemeDataUtil

/**
 * 断网弹出界面,
 */
class ErrorFragment : Fragment() {
    private lateinit var errorModel: ErrorViewModel
    /**
     * The cast happens on first access, so a host that does not implement AsCameraListener fails
     * with ClassCastException then, not at attach time.
     */
    private val listener: AsCameraListener by lazy {
        activity as AsCameraListener
    }

    /**
     * Null or empty text gives View.GONE and any other text gives View.VISIBLE, so an empty
     * message hides its view.
     */
    fun checkVisibility(content: String): Int {
        return if (TextUtils.isEmpty(content)) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.uibase_fragment_error, container, false)
    }

    fun onNegative() {
        activity?.finish()
    }

    fun onPositive() {
        // Reads the lateinit errorModel, which throws if onViewCreated has not assigned it yet.
        when (errorModel.handlerWay) {
            ErrorType.ERROR_HANDLE_RECONNECT, ErrorType.ERROR_HANDLE_REENTER -> {
                // The second argument is the inverse of the listener's current isReconnect flag.
                listener.reEnterRoom(false, !listener.isReconnect)
            }
            ErrorType.ERROR_HANDLE_CONFILICT -> {
                listener.reEnterRoom(false, !listener.isReconnect)
            }
            ErrorType.ERROR_HANDLE_FINISH -> {
                activity?.finish()
            }
            else -> {
                listener.dismissErrorDlg()
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.apply {
            // This is the FragmentActivity extension, so the model is scoped to the activity and
            // the same instance comes back for the same activity.
            errorModel = getViewModel { ErrorViewModel() }
            DataBindingUtil.bind<UibaseFragmentErrorBinding>(view)?.apply {
                // Giving the binding a lifecycle owner lets it observe lifecycle-aware values
                // while the fragment is active.
                lifecycleOwner = this@ErrorFragment
                errorModel = this@ErrorFragment.errorModel
                errorFragment = this@ErrorFragment
            }
            // swallow touches so they don't reach the views underneath
            view.setOnTouchListener { v, event ->
                true
            }
            // The `!!` throws if the inflated layout lacks base_error_main_container.
            this@ErrorFragment.view?.findViewById<ConstraintLayout>(R.id.base_error_main_container)!!
                .background = ThemeDataUtil.getCommonWindowBg(context)
        }
    }

    enum class ErrorType {
        /**
         * 断网/断流的处理方式
         */
        ERROR_HANDLE_RECONNECT,

        /**
         * 进入教室失败处理方式
         */
        ERROR_HANDLE_REENTER,

        /**
         * 无操作，只会关闭弹窗
         */
        ERROR_HANDLE_NOTHING,

        ERROR_HANDLE_CONFILICT,

        /**
         * 销毁activity
         */
        ERROR_HANDLE_FINISH
    }
}

/*
 * Dialog fragment that lets the user choose one of several CDN lines. The caller sets index, count
 * and itemClickListener before showing it, because onViewCreated reads them once to build one
 * radio button per line. Checking a different button reports its zero-based position to the
 * listener and dismisses. onStart and setWindowParams make the window a centered, rounded,
 * 240dp-wide panel that the outside touch cannot close.
 */
package com.baijiayun.liveuibase.widgets.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseDialogFragment
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import kotlin.math.min

/**
 * cdn切换dialog
 *
 * index 当前选中cdn下标
 * count cdn数量
 * 列表高度最多220dp，多余的可以滚动显示
 * 不可点击空白处关闭
 */
class CDNSwitchDialog : BaseDialogFragment() {

    /**
     * Receives the zero-based position of the chosen line; when null, choosing a line still
     * dismisses the dialog.
     */
    var itemClickListener: ItemClickListener? = null

    /**
     * Zero-based position checked at start; a value outside 0 until count leaves no button
     * checked.
     */
    var index = 0
    /**
     * Number of buttons to build; zero or less gives an empty list, and the height adjustment in
     * the posted block is skipped.
     */
    var count = 0

    override fun getLayoutId() = R.layout.bjy_layout_cdn_switch_dialog


    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {

    }

    override fun onStart() {
        super.onStart()
        hideTitleBar()
        dialog?.setCanceledOnTouchOutside(false)
        // The window background becomes a rectangle filled with the theme's window color and
        // rounded by the common radius dimension.
        dialog?.window?.apply {
            setBackgroundDrawable(
                DrawableBuilder().rectangle().solidColor(
                    ThemeDataUtil.getColorFromThemeConfigByAttrId(
                        this@CDNSwitchDialog.context,
                        R.attr.base_theme_window_bg_color
                    )
                )
                    .cornerRadius(this@CDNSwitchDialog.context!!.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                    .build()
            )
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.close_iv)
            .setOnClickListener { dismissAllowingStateLoss() }
        val radioGroup = view.findViewById<RadioGroup>(R.id.radio_group)
        val scrollView = view.findViewById<NestedScrollView>(R.id.scroll_view)
        if (count > 0)
            for (i in 0 until count) {
                // Labels are numbered from 1, and only the first line uses the primary label: i =
                // 2 gives number 3 with the secondary label.
                val button = View.inflate(context, R.layout.bjy_item_radio_button, null) as RadioButton
                button.text = getString(
                    R.string.bjy_live_cdn, i + 1,
                    getString(if (i == 0) R.string.bjy_live_cdn_primary else R.string.bjy_live_cdn_secondary)
                )
                // RadioGroup needs a unique id to track the checked button and pass it as checkId;
                // the tag keeps the zero-based position that the listener reads back.
                button.id = View.generateViewId()
                button.tag = i
                val layoutParams = RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.topMargin = DisplayUtils.dip2px(view.context, 6F)
                layoutParams.bottomMargin = DisplayUtils.dip2px(view.context, 6F)
                layoutParams.marginStart = DisplayUtils.dip2px(view.context, 16F)
                layoutParams.marginEnd = DisplayUtils.dip2px(view.context, 16F)
                radioGroup.addView(button, layoutParams)
                // The initial check happens before the change listener is attached, so it neither
                // calls itemClickListener nor dismisses.
                if (index == i) {
                    button.isChecked = true
                }

            }
        // Fires only when the checked id changes, so tapping the already-checked line does
        // nothing; only an Int tag is forwarded.
        radioGroup.setOnCheckedChangeListener { group, checkId ->
            itemClickListener?.let {
                group.findViewById<RadioButton>(checkId).tag?.let { tag ->
                    if (tag is Int)
                        it.onClick(tag)
                }
            }
            dismissAllowingStateLoss()
        }
        // Posted so it runs after layout, when the first button has a measured height. Each row
        // counts as that height plus the 6dp top and bottom margins, capped at 220dp: with 36dp
        // buttons, 5 rows give 240dp, capped to 220dp and scrollable, while 3 rows give 144dp.
        radioGroup.post {
            val childCount = radioGroup.childCount
            if (childCount > 0) {
                val height = radioGroup.getChildAt(0).measuredHeight + DisplayUtils.dip2px(view.context, 12F)
                with(scrollView.layoutParams as ConstraintLayout.LayoutParams) {
                    this.height = min(height * childCount, DisplayUtils.dip2px(view.context, 220F))
                    scrollView.layoutParams = this
                }
            }
        }

    }

    override fun hasWindowAnim() = false

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        super.setWindowParams(windowParams)
        // Width is fixed at 240dp, and height wraps so the scroll view's capped height sets the
        // dialog height.
        windowParams.width = DisplayUtils.dip2px(context!!, 240F)
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        windowParams.gravity = Gravity.CENTER
    }

    interface ItemClickListener {
        /**
         * item点击
         */
        fun onClick(index: Int)
    }
}

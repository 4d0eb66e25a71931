/*
 * Shows a dialog listing the mix stream's CDN lines as radio buttons and switches to the one the
 * user picks. initContent rebuilds the container from the player's CDN count and current index and
 * pre-checks the current line. Only after that does it attach the listener, which calls
 * switchCDNOfMixStream, toasts the outcome and dismisses the dialog.
 */
package com.baijiayun.liveshow.ui.toolbox.more.cdn

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel
import com.baijiayun.liveshow.ui.toolbox.more.LiveShowCommonDialogFragment
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil

class LiveShowCdnDialogFragment(private val routerViewModel: LiveShowRouterViewModel): LiveShowCommonDialogFragment() {
    override fun getTitle(): String = getString(R.string.bjy_live_switch_cdn)

    override fun initContent() {
        // Clearing first keeps a repeated initContent from stacking radio groups.
        view?.findViewById<FrameLayout>(R.id.fl_container)!!.run {
            removeAllViews()
        }
        val radioGroup = RadioGroup(context)
        view?.findViewById<FrameLayout>(R.id.fl_container)!!.addView(radioGroup, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val count = routerViewModel.liveRoom.player.cdnCountOfMixStream
        val currentIndex = routerViewModel.liveRoom.player.cdnIndexOfMixStream
        // A count of zero leaves the group empty.
        if (count > 0) {
            for (i in 0 until count) {
                val radioBtn = (View.inflate(context, R.layout.bjy_item_radio_button, null) as RadioButton).apply {
                    // Labels are 1-based and only index 0 is primary, so a count of 3 yields 1
                    // primary, 2 secondary and 3 secondary.
                    text = getString(R.string.bjy_live_cdn, i + 1, getString(if (i == 0) R.string.bjy_live_cdn_primary else R.string.bjy_live_cdn_secondary))
                    // A unique id lets the listener resolve the checked button from checkedId.
                    id = View.generateViewId()
                    // The tag holds the CDN index used when switching
                    tag = i
                    setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(this@LiveShowCdnDialogFragment.context, R.attr.base_theme_window_main_text_color))
                }
                radioGroup.addView(radioBtn, RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT).apply {
                    context?.apply {
                        topMargin = DisplayUtils.dip2px(this, 6f)
                        bottomMargin = DisplayUtils.dip2px(this, 6f)
                        marginStart = DisplayUtils.dip2px(this, 16f)
                        marginEnd = DisplayUtils.dip2px(this, 16f)
                    }
                })
                // This happens before the listener is attached, so the preselection does not
                // trigger a switch. An index outside the range checks nothing.
                if (currentIndex == i) {
                    radioBtn.isChecked = true
                }
            }
        }
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            val tag = group.findViewById<RadioButton>(checkedId).tag
            if (tag is Int) {
                showToast(getString(if (routerViewModel.liveRoom.player.switchCDNOfMixStream(tag)) R.string.bjy_live_cdn_switch_success else R.string.bjy_live_cdn_switch_fail))
            }
            // Dismisses whether or not the switch succeeded.
            dismissAllowingStateLoss()
        }
    }
}

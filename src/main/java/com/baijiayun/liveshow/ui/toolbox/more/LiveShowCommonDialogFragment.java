/*
 * Frames the "more" tool dialogs. init hides BaseDialogFragment's close bar, puts getTitle into
 * this layout's own title view, then calls initContent, so a subclass fills its content after the
 * title is set. The window spans the full width at the bottom and is half the screen tall.
 */
package com.baijiayun.liveshow.ui.toolbox.more;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveuibase.base.BaseDialogFragment;
import com.baijiayun.liveuibase.utils.DisplayUtils;

/**
 * A dialog of the "more" tools at the bottom of the screen: a title over the content that the
 * subclass puts into fl_container.
 */
public abstract class LiveShowCommonDialogFragment extends BaseDialogFragment {

    public abstract String getTitle();

    public abstract void initContent();

    @Override
    public int getLayoutId() {
        return R.layout.bjy_show_common_dialog_fragment;
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState, @Nullable Bundle arguments) {
        // This layout carries its own title, so the base class's close bar is removed.
        hideTitleBar();
        View view = requireView();
        ((TextView) view.findViewById(R.id.common_dialog_title_tv)).setText(getTitle());
        initContent();
    }

    @Override
    public void setWindowParams(@NonNull WindowManager.LayoutParams windowParams) {
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Half the screen height in pixels, so a 2400-pixel screen gives 1200.
        windowParams.height = DisplayUtils.getScreenHeightPixels(requireContext()) / 2;
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.windowAnimations = R.style.BJYShowLiveBaseSendMsgDialogAnim;
    }
}

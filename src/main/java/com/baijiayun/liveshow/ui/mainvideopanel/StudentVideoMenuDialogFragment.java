/*
 * A bottom-anchored menu for one student's video. It shows that user's name and offers publish,
 * close and cancel actions. The close action passes the user's id to the speak queue's remote
 * speak control with both flags false, then dismisses. Every other button, and the container, only
 * dismiss. In mixed-stream classes the publish button and its divider are hidden. The window spans
 * the full width at the bottom, with a slide animation style.
 */
package com.baijiayun.liveshow.ui.mainvideopanel;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel;
import com.baijiayun.liveuibase.base.BaseDialogFragment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StudentVideoMenuDialogFragment extends BaseDialogFragment {

    @NotNull
    private final LiveShowRouterViewModel routerViewModel;

    @NotNull
    private final IMediaModel mediaModel;

    /**
     * The view model and media model come in through the constructor and are read later in
     * onViewCreated and in the click handlers.
     */
    public StudentVideoMenuDialogFragment(@NotNull LiveShowRouterViewModel routerViewModel, @NotNull IMediaModel mediaModel) {
        this.routerViewModel = routerViewModel;
        this.mediaModel = mediaModel;
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState, @Nullable Bundle arguments) {
        hideTitleBar();
        // Makes the dialog's content background transparent, so only the menu layout's own drawing
        // shows.
        contentBackgroundColor(ContextCompat.getColor(contextReference, R.color.base_transparent));
    }

    @Override
    public int getLayoutId() {
        return R.layout.bjy_show_student_video_menu_fragment;
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Mixed-stream classes hide the publish button and its divider
        if (this.routerViewModel.getLiveRoom().getSpeakQueueVM().isMixStreamClass()) {
            (getView() == null ? null : getView().findViewById(R.id.student_video_menu_publish_button)).setVisibility(View.GONE);
            (getView() == null ? null : getView().findViewById(R.id.student_video_menu_divider_line_3)).setVisibility(View.GONE);
        }
        ((TextView)(getView() == null ? null : getView().findViewById(R.id.student_video_menu_user_name_tv))).setText(this.mediaModel.getUser().getName());
        (getView() == null ? null : getView().findViewById(R.id.student_video_menu_publish_button)).setOnClickListener((v) -> {
            // The publish button only closes the menu and sends no request.
            this.dismissAllowingStateLoss();
        });
        (getView() == null ? null : getView().findViewById(R.id.student_video_menu_close_button)).setOnClickListener((v) -> {
            // The user id comes from the media model given at construction, so the action targets
            // the student whose video opened the menu.
            this.routerViewModel.getLiveRoom().getSpeakQueueVM().controlRemoteSpeak(this.mediaModel.getUser().getUserId(), false, false);
            this.dismissAllowingStateLoss();

        });
        (getView() == null ? null : getView().findViewById(R.id.student_video_menu_cancel_button)).setOnClickListener((v) -> {
            this.dismissAllowingStateLoss();
        });
        (getView() == null ? null : getView().findViewById(R.id.student_video_menu_container)).setOnClickListener((v) -> {
            // The container covers the dialog, so a tap outside the buttons acts as cancel.
            this.dismissAllowingStateLoss();
        });
    }

    @Override
    public void setWindowParams(@NotNull WindowManager.LayoutParams windowParams) {
        // Full width with bottom gravity pins the menu to the screen's lower edge.
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.windowAnimations = R.style.BJYShowLiveBaseSendMsgDialogAnim;
    }

}

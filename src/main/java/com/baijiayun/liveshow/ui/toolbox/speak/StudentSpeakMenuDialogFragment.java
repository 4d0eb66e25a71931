package com.baijiayun.liveshow.ui.toolbox.speak;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel;
import com.baijiayun.liveuibase.base.BaseDialogFragment;

import kotlin.jvm.internal.Intrinsics;


import org.jetbrains.annotations.NotNull;

import org.jetbrains.annotations.Nullable;
public final class StudentSpeakMenuDialogFragment extends BaseDialogFragment {
    @NotNull
    private final LiveShowRouterViewModel routerViewModel;

    public StudentSpeakMenuDialogFragment(@NotNull LiveShowRouterViewModel liveShowRouterViewModel) {
        Intrinsics.checkNotNullParameter(liveShowRouterViewModel, "routerViewModel");
        this.routerViewModel = liveShowRouterViewModel;
    }

    public int getLayoutId() {
        return R.layout.bjy_show_speak_menu;
    }

    public void init(@Nullable Bundle savedInstanceState, @Nullable Bundle arguments) {
        hideTitleBar();
        contentBackgroundColor(ContextCompat.getColor(contextReference, R.color.base_transparent));
    }

    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        View view2 = getView();
        View cancelButton = view2 == null ? null : view2.findViewById(R.id.speak_menu_cancel_button);
        cancelButton.setOnClickListener(v -> onCancelClick(this, v));
        View view3 = getView();
        View container = view3 == null ? null : view3.findViewById(R.id.speak_menu_container);
        container.setOnClickListener(v -> onContainerClick(this, v));
        View view4 = getView();
        View videoButton = view4 == null ? null : view4.findViewById(R.id.speak_menu_video_button);
        videoButton.setOnClickListener(v -> onVideoClick(this, v));
        View view5 = getView();
        View audioButton = view5 == null ? null : view5.findViewById(R.id.speak_menu_audio_button);
        audioButton.setOnClickListener(v -> onAudioClick(this, v));
    }

    private static final void onCancelClick(StudentSpeakMenuDialogFragment studentSpeakMenuDialogFragment, View view) {
        Intrinsics.checkNotNullParameter(studentSpeakMenuDialogFragment, "this$0");
        studentSpeakMenuDialogFragment.dismissAllowingStateLoss();
    }

    private static final void onContainerClick(StudentSpeakMenuDialogFragment studentSpeakMenuDialogFragment, View view) {
        Intrinsics.checkNotNullParameter(studentSpeakMenuDialogFragment, "this$0");
        studentSpeakMenuDialogFragment.dismissAllowingStateLoss();
    }

    private static final void onVideoClick(StudentSpeakMenuDialogFragment studentSpeakMenuDialogFragment, View view) {
        Intrinsics.checkNotNullParameter(studentSpeakMenuDialogFragment, "this$0");
        studentSpeakMenuDialogFragment.routerViewModel.setOnlyAudio(false);
        studentSpeakMenuDialogFragment.routerViewModel.getSpeakStatus().setValue(1);
        studentSpeakMenuDialogFragment.dismissAllowingStateLoss();
    }

    private static final void onAudioClick(StudentSpeakMenuDialogFragment studentSpeakMenuDialogFragment, View view) {
        Intrinsics.checkNotNullParameter(studentSpeakMenuDialogFragment, "this$0");
        studentSpeakMenuDialogFragment.routerViewModel.setOnlyAudio(true);
        studentSpeakMenuDialogFragment.routerViewModel.getSpeakStatus().setValue(1);
        studentSpeakMenuDialogFragment.dismissAllowingStateLoss();
    }

    public void setWindowParams(@NotNull WindowManager.LayoutParams layoutParams) {
        Intrinsics.checkNotNullParameter(layoutParams, "windowParams");
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.windowAnimations = R.style.BJYShowLiveBaseSendMsgDialogAnim;
    }
}

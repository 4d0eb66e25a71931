package com.baijiayun.liveshow.ui.toolbox.speak;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel;
import com.baijiayun.liveuibase.base.BaseDialogFragment;

import ls.l0_2;

import nr.g0_2;

import vx.d_2;

import vx.e_2;

@g0_2(d1 = {"\u00004\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\b\u0010\u0005\u001a\u00020\u0006H\u0014J\u001c\u0010\u0007\u001a\u00020\b2\b\u0010\t\u001a\u0004\u0018\u00010\n2\b\u0010\u000b\u001a\u0004\u0018\u00010\nH\u0014J\u001a\u0010\f\u001a\u00020\b2\u0006\u0010\r\u001a\u00020\u000e2\b\u0010\t\u001a\u0004\u0018\u00010\nH\u0016J\u0010\u0010\u000f\u001a\u00020\b2\u0006\u0010\u0010\u001a\u00020\u0011H\u0014R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0012"}, d2 = {"Lcom/baijiayun/liveshow/ui/toolbox/speak/StudentSpeakMenuDialogFragment;", "Lcom/baijiayun/liveuibase/base/BaseDialogFragment;", "routerViewModel", "Lcom/baijiayun/liveshow/ui/base/LiveShowRouterViewModel;", "(Lcom/baijiayun/liveshow/ui/base/LiveShowRouterViewModel;)V", "getLayoutId", "", "init", "", "savedInstanceState", "Landroid/os/Bundle;", "arguments", "onViewCreated", "view", "Landroid/view/View;", "setWindowParams", "windowParams", "Landroid/view/WindowManager$LayoutParams;", "liveplayer-sdk-live-show_release"}, k = 1, mv = {1, 5, 1}, xi = 48)
public final class StudentSpeakMenuDialogFragment extends BaseDialogFragment {
    @d_2
    private final LiveShowRouterViewModel routerViewModel;

    public StudentSpeakMenuDialogFragment(@d_2 LiveShowRouterViewModel liveShowRouterViewModel) {
        l0_2.p(liveShowRouterViewModel, "routerViewModel");
        this.routerViewModel = liveShowRouterViewModel;
    }

    public int getLayoutId() {
        return R.layout.bjy_show_speak_menu;
    }

    public void init(@e_2 Bundle bundle, @e_2 Bundle bundle2) {
        hideTitleBar();
        contentBackgroundColor(q0.d_2.e(contextReference, R.color.base_transparent));
    }

    public void onViewCreated(@d_2 View view, @e_2 Bundle bundle) {
        l0_2.p(view, "view");
        super.onViewCreated(view, bundle);
        View view2 = getView();
        View speak_menu_cancel_button = view2 == null ? null : view2.findViewById(R.id_2.speak_menu_cancel_button);
        ((Button) speak_menu_cancel_button).setOnClickListener(v -> onViewCreated$lambda_0(this, v));
        View view3 = getView();
        View speak_menu_container = view3 == null ? null : view3.findViewById(R.id_2.speak_menu_container);
        ((ConstraintLayout) speak_menu_container).setOnClickListener(v -> onViewCreated$lambda_1(this, v));
        View view4 = getView();
        View speak_menu_video_button = view4 == null ? null : view4.findViewById(R.id_2.speak_menu_video_button);
        ((Button) speak_menu_video_button).setOnClickListener(v -> onViewCreated$lambda_2(this, v));
        View view5 = getView();
        View speak_menu_audio_button = view5 == null ? null : view5.findViewById(R.id_2.speak_menu_audio_button);
        ((Button) speak_menu_audio_button).setOnClickListener(v -> onViewCreated$lambda_3(this, v));
    }

    private static final void onViewCreated$lambda_0(StudentSpeakMenuDialogFragment studentSpeakMenuDialogFragment, View view) {
        l0_2.p(studentSpeakMenuDialogFragment, "this$0");
        studentSpeakMenuDialogFragment.dismissAllowingStateLoss();
    }

    private static final void onViewCreated$lambda_1(StudentSpeakMenuDialogFragment studentSpeakMenuDialogFragment, View view) {
        l0_2.p(studentSpeakMenuDialogFragment, "this$0");
        studentSpeakMenuDialogFragment.dismissAllowingStateLoss();
    }

    private static final void onViewCreated$lambda_2(StudentSpeakMenuDialogFragment studentSpeakMenuDialogFragment, View view) {
        l0_2.p(studentSpeakMenuDialogFragment, "this$0");
        studentSpeakMenuDialogFragment.routerViewModel.setOnlyAudio(false);
        studentSpeakMenuDialogFragment.routerViewModel.getSpeakStatus().q(1);
        studentSpeakMenuDialogFragment.dismissAllowingStateLoss();
    }

    private static final void onViewCreated$lambda_3(StudentSpeakMenuDialogFragment studentSpeakMenuDialogFragment, View view) {
        l0_2.p(studentSpeakMenuDialogFragment, "this$0");
        studentSpeakMenuDialogFragment.routerViewModel.setOnlyAudio(true);
        studentSpeakMenuDialogFragment.routerViewModel.getSpeakStatus().q(1);
        studentSpeakMenuDialogFragment.dismissAllowingStateLoss();
    }

    public void setWindowParams(@d_2 WindowManager.LayoutParams layoutParams) {
        l0_2.p(layoutParams, "windowParams");
        layoutParams.width = -1;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.windowAnimations = R.style.BJYShowLiveBaseSendMsgDialogAnim;
    }

    public void _$_clearFindViewByIdCache() {}
}

package com.baijiayun.liveshow.ui.toolbox.more.setting;

import androidx.fragment.app.FragmentTransaction;

import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel;
import com.baijiayun.liveshow.ui.toolbox.more.LiveShowCommonDialogFragment;
import com.baijiayun.liveuibase.widgets.setting.fragment.SettingCameraFragment;

import kotlin.jvm.internal.Intrinsics;


import org.jetbrains.annotations.NotNull;
public final class LiveShowSettingDialogFragment extends LiveShowCommonDialogFragment {
    @NotNull
    private final LiveShowRouterViewModel routerViewModel;
    private SettingCameraFragment settingCameraFragment;

    public LiveShowSettingDialogFragment(@NotNull LiveShowRouterViewModel liveShowRouterViewModel) {
        Intrinsics.checkNotNullParameter(liveShowRouterViewModel, "routerViewModel");
        this.routerViewModel = liveShowRouterViewModel;
    }

    @NotNull
    public String getTitle() {
        String string = getString(R.string.bjy_show_setting_title);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.bjy_show_setting_title)");
        return string;
    }

    public void initContent() {
        SettingCameraFragment fragment = new SettingCameraFragment();
        this.settingCameraFragment = fragment;
        if (fragment != null) {
            fragment.setRouterViewModel(this.routerViewModel);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            Intrinsics.checkNotNullExpressionValue(transaction, "childFragmentManager.beginTransaction()");
            int container = R.id.fl_container;
            SettingCameraFragment cameraFragment = this.settingCameraFragment;
            if (cameraFragment != null) {
                transaction.replace(container, cameraFragment).commit();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("settingCameraFragment");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("settingCameraFragment");
            throw null;
        }
    }

    public void onResume() {
        super.onResume();
        SettingCameraFragment fragment = this.settingCameraFragment;
        if (fragment != null) {
            fragment.hideCameraSwitch();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("settingCameraFragment");
            throw null;
        }
    }
}

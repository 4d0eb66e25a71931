package com.baijiayun.liveshow.ui.toolbox.more.setting;

import c2.p_2;

import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel;
import com.baijiayun.liveshow.ui.toolbox.more.LiveShowCommonDialogFragment;
import com.baijiayun.liveuibase.widgets.setting.fragment.SettingCameraFragment;

import ls.l0_2;

import nr.g0_2;

import vx.d_2;

@g0_2(d1 = {"\u0000&\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\b\u0010\u0007\u001a\u00020\bH\u0016J\b\u0010\t\u001a\u00020\nH\u0016J\b\u0010\u000b\u001a\u00020\nH\u0016R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082.\u00a2\u0006\u0002\n\0\u00a8\u0006\f"}, d2 = {"Lcom/baijiayun/liveshow/ui/toolbox/more/setting/LiveShowSettingDialogFragment;", "Lcom/baijiayun/liveshow/ui/toolbox/more/LiveShowCommonDialogFragment;", "routerViewModel", "Lcom/baijiayun/liveshow/ui/base/LiveShowRouterViewModel;", "(Lcom/baijiayun/liveshow/ui/base/LiveShowRouterViewModel;)V", "settingCameraFragment", "Lcom/baijiayun/liveuibase/widgets/setting/fragment/SettingCameraFragment;", "getTitle", "", "initContent", "", "onResume", "liveplayer-sdk-live-show_release"}, k = 1, mv = {1, 5, 1}, xi = 48)
public final class LiveShowSettingDialogFragment extends LiveShowCommonDialogFragment {
    @d_2
    private final LiveShowRouterViewModel routerViewModel;
    private SettingCameraFragment settingCameraFragment;

    public LiveShowSettingDialogFragment(@d_2 LiveShowRouterViewModel liveShowRouterViewModel) {
        l0_2.p(liveShowRouterViewModel, "routerViewModel");
        this.routerViewModel = liveShowRouterViewModel;
    }

    @d_2
    public String getTitle() {
        String string = getString(R.string.bjy_show_setting_title);
        l0_2.o(string, "getString(R.string.bjy_show_setting_title)");
        return string;
    }

    public void initContent() {
        SettingCameraFragment fragment = new SettingCameraFragment();
        this.settingCameraFragment = fragment;
        if (fragment != null) {
            fragment.setRouterViewModel(this.routerViewModel);
            p_2 transaction = getChildFragmentManager().beginTransaction();
            l0_2.o(transaction, "childFragmentManager.beginTransaction()");
            int container = R.id_2.fl_container;
            SettingCameraFragment cameraFragment = this.settingCameraFragment;
            if (cameraFragment != null) {
                transaction.C(container, cameraFragment).q();
            } else {
                l0_2.S("settingCameraFragment");
                throw null;
            }
        } else {
            l0_2.S("settingCameraFragment");
            throw null;
        }
    }

    public void onResume() {
        super.onResume();
        SettingCameraFragment fragment = this.settingCameraFragment;
        if (fragment != null) {
            fragment.hideCameraSwitch();
        } else {
            l0_2.S("settingCameraFragment");
            throw null;
        }
    }

    @Override
    public void _$_clearFindViewByIdCache() {}
}

/*
 * Hosts the my-downloads page in a single container. initView puts a
 * DownloadClassificationFragment there as the first back-stack entry. Each SwitchEvent from the
 * MessageBus replaces that content with a fragment built from the event's path, also added to the
 * back stack. Back handling, both in onBackPressedSupport and dispatchKeyEvent, finishes the
 * activity when one entry is left and otherwise pops one.
 */
package com.dranevia.download.ui;

import util.FragmentFactory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dranevia.R;
import com.dranevia.base.BaseAppActivity;

import bus.MessageBus;

import event.SwitchEvent;

/**
 * Description:我的下载页面
 */
@Route(path = "/download/my_download")
public class MyDownloadActivity extends BaseAppActivity {

    @Override
    public void initListener(Bundle savedInstanceState) {
    }

    @Override
    public void onBackPressedSupport() {
        // The classification fragment from initView is itself a back-stack entry, so a count of 1
        // means only that page is shown; popping it would leave the container empty, so the
        // activity finishes instead.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Called for every SwitchEvent delivered through the subscription made in registerEvents.
     */
    private void onSwitchEvent(SwitchEvent event) {
        switchFragment(event.getPath());
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key on ACTION_UP is handled here, with the same rule as
        // onBackPressedSupport. The back key goes no further; all other keys take the default
        // dispatch.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                        finish();
                    } else {
                        getSupportFragmentManager().popBackStack();
                        // After a pop, this ACTION_UP still reaches superDispatchKeyEvent and its
                        // result is returned.
                        return superDispatchKeyEvent(event);
                    }
                    // Reached only after finish(); the key is reported as not consumed.
                    return false;
                default:
                    break;
            }
        }
        return event.getKeyCode() != KeyEvent.KEYCODE_BACK && superDispatchKeyEvent(event);
    }

    @Override
    public void registerEvents() {
        MessageBus.getDefault().subscribe(this, SwitchEvent.class, this::onSwitchEvent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.download_activity;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setPageTitle(R.string.download_my_downloaded);
        // addToBackStack here makes this page entry number one, which the count check in the back
        // handling depends on.
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.container, new DownloadClassificationFragment()).addToBackStack(null)
            .commit();
    }

    /**
     * Each switch adds another back-stack entry, so back returns to the page that was shown before
     * it.
     */
    public void switchFragment(String path) {
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.container, FragmentFactory.create(path, MyDownloadedFragment.class))
            .addToBackStack(null).commit();
    }
}

/*
 * Sets the subclass layout in onCreate, then lets subclasses add fragments to its containers or
 * replace them.
 */
package com.baijiayun.liveuibase.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * A full screen of its own layout whose parts are fragments put into its containers.
 */
public abstract class BaseScreenActivity extends AppCompatActivity {

    public abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    public void addFragment(int containerId, Fragment fragment, String tag) {
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but the change may be
        // lost if the activity is recreated.
        getSupportFragmentManager().beginTransaction().add(containerId, fragment, tag).commitAllowingStateLoss();
    }

    public void replaceFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }
}

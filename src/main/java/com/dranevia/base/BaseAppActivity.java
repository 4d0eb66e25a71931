package com.dranevia.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen of the app: shows its layout, then sets up its views, listeners and bus events, in that
 * order. Back goes to onBackPressedSupport.
 */
public abstract class BaseAppActivity extends AppCompatActivity {

    public abstract int getLayoutId();

    public abstract void initView(Bundle savedInstanceState);

    public abstract void initListener(Bundle savedInstanceState);

    public void registerEvents() {
    }

    public void onBackPressedSupport() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    public void setPageTitle(int titleRes) {
        setTitle(titleRes);
    }

    /** The key handling of the activity itself, for subclasses that take over dispatchKeyEvent. */
    @SuppressLint("RestrictedApi")
    public boolean superDispatchKeyEvent(KeyEvent event) {
        return super.superDispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView(savedInstanceState);
        initListener(savedInstanceState);
        registerEvents();
    }
}

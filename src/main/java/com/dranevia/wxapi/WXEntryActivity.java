package com.dranevia.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dranevia.module.WeChatModule;

/**
 * The WeChat app answers here (its SDK names this class by the app's package); the answer goes to
 * WeChatModule.
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        WeChatModule.handleIntent(intent);
        finish();
    }
}

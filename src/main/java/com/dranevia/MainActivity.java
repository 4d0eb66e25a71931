package com.dranevia;

import android.app.Dialog;
import android.os.Bundle;

import com.facebook.react.ReactActivity;

/**
 * The React Native screen. A splash dialog covers it until JavaScript calls
 * AppActionModule.nativeLinkToReactNativePage.
 */
public class MainActivity extends ReactActivity {

    /**
     * True while the wait dialog that JavaScript opened is up (see AppActionModule).
     */
    public static boolean onShareBack = false;

    private Dialog splashDialog;

    @Override
    protected String getMainComponentName() {
        return "dranevia";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashDialog = new Dialog(this, R.style.SplashTheme);
        splashDialog.setContentView(R.layout.main_splash);
        splashDialog.setCancelable(false);
        splashDialog.show();
    }

    public void hideSplashDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (splashDialog != null && splashDialog.isShowing()) {
                    splashDialog.dismiss();
                }
                splashDialog = null;
            }
        });
    }

    @Override
    protected void onDestroy() {
        hideSplashDialog();
        super.onDestroy();
    }
}

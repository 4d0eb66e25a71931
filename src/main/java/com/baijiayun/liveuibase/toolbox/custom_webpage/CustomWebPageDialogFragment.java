/*
 * Shows a web page in a dialog that fills the whole window, with its title bar hidden. The layout
 * named by getLayoutId holds the web view that init looks up. init makes the web view's option
 * listener close the dialog and loads the address passed in the arguments under KEY_URL.
 * setWindowParams stretches the window to match its parent in both directions.
 */
package com.baijiayun.liveuibase.toolbox.custom_webpage;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseDialogFragment;
import com.baijiayun.liveuibase.widgets.webview.ControllerWebView;

/**
 * The web page the teacher opens for the whole room; its close control closes it.
 */
public class CustomWebPageDialogFragment extends BaseDialogFragment {

    /** The argument holding the page's address. */
    public static final String KEY_URL = "url";

    @Override
    public int getLayoutId() {
        return R.layout.uibase_room_dialog_custom_webpage;
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState, @Nullable Bundle arguments) {
        hideTitleBar();
        ControllerWebView webView = getContentView().findViewById(R.id.uibase_room_custom_webpage);
        // dismissAllowingStateLoss lets the close go through even after the host has saved its
        // state.
        webView.setOnOptListener(this::dismissAllowingStateLoss);
        if (arguments != null) {
            webView.resetUrl(arguments.getString(KEY_URL));
        }
    }

    @Override
    public void setWindowParams(@NonNull WindowManager.LayoutParams windowParams) {
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }
}

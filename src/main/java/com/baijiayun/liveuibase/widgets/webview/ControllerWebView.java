package com.baijiayun.liveuibase.widgets.webview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A web page over the room with a close control: resetUrl opens a page in it, and the close
 * control tells the listener, which hides it.
 */
public class ControllerWebView extends FrameLayout {

    /**
     * Told when the page is closed.
     */
    public interface OnOptListener {
        void onClose();
    }

    private final WebView webView;
    private OnOptListener onOptListener;

    public ControllerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView close = new TextView(context);
        close.setText("\u00d7");
        close.setTextSize(22);
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0x99000000);
        close.setGravity(Gravity.CENTER);
        int side = Math.round(40 * getResources().getDisplayMetrics().density);
        addView(close, new LayoutParams(side, side, Gravity.TOP | Gravity.END));
        close.setOnClickListener(v -> {
            if (onOptListener != null) {
                onOptListener.onClose();
            }
        });
    }

    public void setOnOptListener(OnOptListener onOptListener) {
        this.onOptListener = onOptListener;
    }

    public void resetUrl(String url) {
        webView.loadUrl(url);
    }
}

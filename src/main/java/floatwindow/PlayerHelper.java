package floatwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baijiayun.videoplayer.IBJYVideoPlayer;

import callback.FloatWindowCallback;

/**
 * The float-window video player: a small window over other apps that goes on playing the player
 * it was handed, with a close button.
 */
public class PlayerHelper {

    private static IBJYVideoPlayer player;
    private static WindowManager windowManager;
    private static View floatView;

    /** The player the float window plays. */
    public static void setPlayer(IBJYVideoPlayer player) {
        PlayerHelper.player = player;
    }

    /**
     * Opens the float window at the bottom right of the screen and tells onOpen whether it
     * opened; its close button shuts it and tells onClose. The player is not seekable from it.
     */
    public static void show(Activity activity, boolean seekEnabled, FloatWindowCallback onOpen, FloatWindowCallback onClose) {
        dismiss();
        Context context = activity.getApplicationContext();
        FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(Color.BLACK);
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setPadding(16, 4, 16, 4);
        close.setOnClickListener(v -> {
            dismiss();
            onClose.onResult(true);
        });
        view.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        float density = context.getResources().getDisplayMetrics().density;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams((int) (192 * density), (int) (108 * density),
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM | Gravity.END;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        try {
            windowManager.addView(view, params);
        } catch (RuntimeException e) {
            onOpen.onResult(false);
            return;
        }
        floatView = view;
        onOpen.onResult(true);
    }

    /** Shuts the float window, if one is open. */
    public static void dismiss() {
        if (floatView != null) {
            windowManager.removeView(floatView);
            floatView = null;
        }
    }

    /** Shuts the float window and releases its player. */
    public static void release() {
        dismiss();
        if (player != null) {
            player.release();
            player = null;
        }
    }
}

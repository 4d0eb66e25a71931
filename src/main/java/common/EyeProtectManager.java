package common;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Eye protection: a see-through colour laid over every activity's window while it is on.
 */
public class EyeProtectManager {

    private static final String OVERLAY_TAG = "eye_protect_overlay";

    private static final EyeProtectManager INSTANCE = new EyeProtectManager();

    private boolean enable;
    private int color = Color.parseColor("#26C9AC54");
    private Application application;

    public static EyeProtectManager getInstance() {
        return INSTANCE;
    }

    public EyeProtectManager setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public EyeProtectManager setColor(int color) {
        this.color = color;
        return this;
    }

    /**
     * From now on each activity gets the overlay (or loses it) when it comes to the front,
     * following the current setting. Registers once per application.
     */
    public void init(Application application) {
        if (this.application == application) {
            return;
        }
        this.application = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (enable) {
                    addOverlay(activity);
                } else {
                    removeOverlay(activity);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Turns eye protection on and lays the overlay over this activity now.
     */
    public void enable(Activity activity) {
        enable = true;
        addOverlay(activity);
    }

    /**
     * Turns eye protection off and takes the overlay off this activity now.
     */
    public void disable(Activity activity) {
        enable = false;
        removeOverlay(activity);
    }

    private void addOverlay(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View overlay = decor.findViewWithTag(OVERLAY_TAG);
        if (overlay == null) {
            // A plain view that is neither clickable nor focusable lets every touch through.
            overlay = new View(activity);
            overlay.setTag(OVERLAY_TAG);
            overlay.setClickable(false);
            overlay.setFocusable(false);
            overlay.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            decor.addView(overlay, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        overlay.setBackgroundColor(color);
    }

    private void removeOverlay(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View overlay = decor.findViewWithTag(OVERLAY_TAG);
        if (overlay != null) {
            decor.removeView(overlay);
        }
    }
}

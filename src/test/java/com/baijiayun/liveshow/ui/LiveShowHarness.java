package com.baijiayun.liveshow.ui;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel;
import com.dranevia.host.LiveApiHarness;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;

import static org.robolectric.Shadows.shadowOf;

/**
 * The live-show room screen as the app opens it: LiveShowActivity with a room code and a user's
 * name, entering the room on the live API server stand-in.
 */
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class LiveShowHarness extends LiveApiHarness {

    /** The live-show room of the live API server stand-in. */
    static final String ROOM_CODE = "show03";

    protected LiveShowActivity activity;
    protected LiveShowRouterViewModel router;
    protected View loadingPad;

    private final List<ActivityController<LiveShowActivity>> opened = new ArrayList<>();

    /** Closes every room screen opened, so no room timer outlives its test. */
    @After
    public void closeRooms() {
        for (ActivityController<LiveShowActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
        idle();
        RxJavaPlugins.reset();
    }

    /** Opens the room screen. */
    protected LiveShowActivity open(String code) {
        start(code).postCreate(null).resume().visible();
        return activity;
    }

    /** Starts the room screen as far as the launch; loadingPad is then the loading pad's view. */
    protected ActivityController<LiveShowActivity> start(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveShowActivity.class)
                .putExtra(LiveShowActivity.EXTRA_ROOM_CODE, code)
                .putExtra(LiveShowActivity.EXTRA_USER_NAME, "Lily");
        ActivityController<LiveShowActivity> controller = Robolectric.buildActivity(LiveShowActivity.class, intent).create();
        opened.add(controller);
        activity = controller.get();
        router = new ViewModelProvider(activity).get(LiveShowRouterViewModel.class);
        Fragment loading = activity.getSupportFragmentManager().findFragmentById(R.id.live_show_loading_container);
        controller.start();
        loadingPad = loading.getView();
        return controller;
    }

    /** Opens the live-show room and waits until the room is shown. */
    protected LiveShowActivity enter() {
        open(ROOM_CODE);
        waitFor(() -> Boolean.TRUE.equals(router.getActionNavigateToMain().getValue()));
        return activity;
    }

    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("not reached within 10 s");
            }
            idle();
            sleep();
        }
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main looper: animations and delayed posts run. */
    protected static void pass(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T find(int id) {
        return (T) activity.findViewById(id);
    }

    /** The latest fragment of this type that the screen shows. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T fragment(Class<T> type) {
        idle();
        T found = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                found = (T) fragment;
            }
        }
        return found;
    }



    protected static void click(View view) {
        view.performClick();
        idle();
    }
}

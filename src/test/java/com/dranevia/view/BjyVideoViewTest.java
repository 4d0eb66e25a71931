/*
 * Places the BjyVideoView React view in the harness activity and drives it with view commands and
 * AppActionModule calls, reading the status, progress and window events it sends to JavaScript.
 * The before-step writes 101.mp4 into a temporary folder and points the bjy.vod.base-url property
 * at that folder, so id 101 is found and id 999 is not. The after-step clears the property. Time
 * advances only when the tests idle the main looper, so the events recorded follow the simulated
 * milliseconds played.
 */
package com.dranevia.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dranevia.MainApplication;
import com.dranevia.host.JsBridge;
import com.dranevia.host.ModuleHarness;
import com.dranevia.host.Videos;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ViewManager;
import com.nj.baijiayun.sdk_player.widget.NjVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BjyVideoViewTest extends ModuleHarness {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private NjVideoView view;

    @Before
    public void placeView() throws Exception {
        Videos.mp4(folder.getRoot(), "101.mp4", 3);
        System.setProperty("bjy.vod.base-url", "file:" + folder.getRoot().getPath());
        activity.hideSplashDialog();
        // With needDefaultUi false, the view has no controller component, which the first test
        // checks before playing.
        view = (NjVideoView) js.createView(activity, "BjyVideoView", "{\"needDefaultUi\": false, \"hideBackIcon\": false}");
    }

    @After
    public void clearVod() {
        System.clearProperty("bjy.vod.base-url");
    }

    /**
     * Collects one value per named event, as the event map holds it, so numbers arrive as doubles;
     * with a null key it adds null per event, so only the count matters.
     */
    private List<Object> events(String name, String key) {
        List<Object> values = new ArrayList<>();
        for (JsBridge.Answer answer : js.answers) {
            if (name.equals(answer.name)) {
                values.add(key == null ? null : ((ReadableMap) answer.values[0]).toHashMap().get(key));
            }
        }
        return values;
    }

    /**
     * Advances simulated time on the main looper so the player runs for the given number of
     * milliseconds.
     */
    private void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void playsAnOnlineVideoByItsCommandsAndTellsJavaScript() throws Exception {
        assertNull(view.getComponentContainer().findViewWithTag("controller_component"));
        // The sequence plays one second, pauses, resumes through setVideoPlay, seeks to 1.6
        // seconds, then plays 2.5 seconds more. The lists asserted below hold every event from
        // that run in order, ending with a single onPlayEnd.
        js.command(view, "setupOnlineVideoWithId", "['101', 'token', 1, 1]");
        play(1000);
        js.command(view, "pausePlay", "[]");
        js.call("AppActionModule", "setVideoPlay", "[true]");
        js.settle(0);
        js.command(view, "seekTo", "['1.6']");
        play(2500);
        assertEquals("[0.0, 1.0, 2.0, 3.0, 4.0, 3.0, 6.0]", events("key_player_status_change", "playStatus").toString());
        assertEquals("[2.0, 2.0, 3.0]", events("key_player_progress_change", "currentTime").toString());
        assertEquals(1, events("onPlayEnd", null).size());

        // setupFullHorizonPlayScreen tells JavaScript to go landscape, and onScreenChange true
        // then sets the activity's orientation.
        js.command(view, "setupFullHorizonPlayScreen", "[]");
        assertEquals("[true]", events("key_landscape_screen", "isLandScape").toString());
        js.command(view, "onScreenChange", "[true]");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // an id the on-demand server does not have: the player reports an error and goes on
        js.command(view, "setupOnlineVideoWithId", "['999', 'token', 0, 0]");
        play(100);
        List<Object> statuses = events("key_player_status_change", "playStatus");
        // The newest status after loading the unknown id is -1.0.
        assertEquals(-1.0, statuses.get(statuses.size() - 1));
        js.command(view, "stopPlay", "[]");
    }

    @Test
    public void whileJavaScriptAwaitsAResponseEventTheVideoPlaysAgainFromTheStart() throws Exception {
        // While a response event is configured, reaching the end sends onPlayEnd once and the
        // player is playing again after 3.5 seconds.
        js.call("AppActionModule", "configApprecordedResponseEvent", "['5']");
        js.command(view, "setupOnlineVideoWithId", "['101', 'token', 0, 1]");
        play(3500);
        js.call("AppActionModule", "configApprecordedResponseEvent", "['0']");
        assertEquals(1, events("onPlayEnd", null).size());
        assertTrue(view.getPlayer().isPlaying());
    }

    @Test
    public void droppedWhileFloatingItPlaysOnInTheFloatWindowOrAsksForThePermission() throws Exception {
        // The view manager is fetched so the test can drop the view as React would when the view
        // is removed.
        ViewManager manager = MainApplication.getApplication().getReactNativeHost().getReactInstanceManager()
                .getViewManager("BjyVideoView");
        js.command(view, "setupOnlineVideoWithId", "['101', 'token', 0, 1]");
        play(100);
        js.command(view, "setupSimpleFloatPlayScreen", "[]");
        // Switching to the simple float screen pauses the player.
        assertFalse(view.getPlayer().isPlaying());

        // Without overlay permission, dropping the view shows a confirm dialog, and its negative
        // button closes it.
        ShadowSettings.setCanDrawOverlays(false);
        manager.onDropViewInstance(view);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(com.dranevia.R.id.confirm_dialog_negative).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ShadowSettings.setCanDrawOverlays(true);
        // With permission, dropping the view keeps it playing in a window added to the window
        // manager. Clicking the first child of the last added window sends
        // key_player_close_window, and closeFloatVideoPlayerView then stops the player.
        js.command(view, "setupSimpleFloatPlayScreen", "[]");
        manager.onDropViewInstance(view);
        assertTrue(view.getPlayer().isPlaying());
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE))).getViews();
        ((ViewGroup) windows.get(windows.size() - 1)).getChildAt(0).performClick();
        assertEquals(1, events("key_player_close_window", null).size());
        js.call("AppActionModule", "closeFloatVideoPlayerView", "[]");
        js.settle(0);
        assertFalse(view.getPlayer().isPlaying());
    }
}

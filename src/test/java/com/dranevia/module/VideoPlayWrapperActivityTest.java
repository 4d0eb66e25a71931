/*
 * Opens VideoPlayWrapperActivity on a local MP4 and checks what it sends to JavaScript through the
 * React context given to configReactContext. While playing it sends status and progress events,
 * and it sends a close event when the activity is destroyed. Without a React context no events are
 * recorded, even when the file is missing.
 */
package com.dranevia.module;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.dranevia.MainApplication;
import com.dranevia.host.JsBridge;
import com.dranevia.host.ModuleHarness;
import com.dranevia.host.Videos;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoPlayWrapperActivityTest extends ModuleHarness {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds the activity with the file path as videoUrl and landscape requested, and takes it
     * through create, start and resume.
     */
    private ActivityController<VideoPlayWrapperActivity> open(File video) {
        Intent intent = new Intent(activity, VideoPlayWrapperActivity.class)
                .putExtra("videoUrl", video.getPath()).putExtra("isLandscape", true);
        return Robolectric.buildActivity(VideoPlayWrapperActivity.class, intent).setup();
    }

    /**
     * Collects one field from each recorded event with the given name, as strings. With a null key
     * it adds an empty string per event, so only the count matters.
     */
    private List<String> events(String name, String key) {
        List<String> values = new ArrayList<>();
        for (JsBridge.Answer answer : js.answers) {
            if (name.equals(answer.name)) {
                values.add(key == null ? "" : String.valueOf(((ReadableMap) answer.values[0]).toHashMap().get(key)));
            }
        }
        return values;
    }

    @Test
    public void playsTheVideoUrlInLandscapeAndTellsJavaScript() throws Exception {
        VideoPlayWrapperActivity.configReactContext(MainApplication.getApplication().getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext(), "c7");
        ActivityController<VideoPlayWrapperActivity> player = open(Videos.mp4(folder.getRoot(), "v.mp4", 3));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.get().getRequestedOrientation());
        // Idling the main looper for four simulated seconds lets playback run: progress events
        // arrive at 1, 2 and 3 seconds, and the last status is 6.0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertEquals("[2.0, 3.0, 6.0]", events("key_player_status_video", "playStatus").toString());
        assertEquals("[1.0, 2.0, 3.0]", events("key_player_progress_change", "currentTime").toString());
        // The chapter id c7 passed to configReactContext is attached to each progress event.
        assertEquals("c7", events("key_player_progress_change", "chapter_id").get(0));
        player.destroy();
        assertEquals(1, events("key_player_close_video", null).size());
    }

    @Test
    public void withoutAReactContextTheEventsGoNowhere() throws Exception {
        // A null context and chapter are given, and the file does not exist; the answers list must
        // still stay empty after destroy.
        VideoPlayWrapperActivity.configReactContext(null, null);
        ActivityController<VideoPlayWrapperActivity> player = open(new File(folder.getRoot(), "missing.mp4"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        player.destroy();
        assertTrue(js.answers.isEmpty());
    }
}

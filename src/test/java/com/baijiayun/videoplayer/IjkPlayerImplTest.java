/*
 * Tests the player engine under Robolectric. Before each test a new engine is created, given a
 * listener that records each event and error code with its bundle, pointed at an mp4 that
 * Videos.mp4 writes into a temporary folder, started, and brought to rest by idling the main
 * looper. The tests then move the looper clock or call the engine's listeners directly, and check
 * which codes were recorded.
 */
package com.baijiayun.videoplayer;

import android.os.Bundle;
import android.os.Looper;

import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.util.VideoDataSourceHelper;
import com.dranevia.host.Videos;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IjkPlayerImplTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private IjkPlayerImpl engine;
    /**
     * Keyed by code, so a later event with the same code replaces the earlier bundle. Events and
     * errors share this map.
     */
    private final Map<Integer, Bundle> events = new LinkedHashMap<>();

    @Before
    public void openVideo() throws Exception {
        engine = new IjkPlayerImpl(RuntimeEnvironment.getApplication());
        engine.setListener(new AbstractPlayer.Listener() {
            @Override
            public void onStatusChange(PlayerStatus status) {
            }

            @Override
            public void onEvent(int code, Bundle bundle) {
                events.put(code, bundle);
            }

            @Override
            public void onError(int code, Bundle bundle) {
                events.put(code, bundle);
            }
        });
        engine.setDataSource(new VideoDataSourceHelper(Videos.mp4(folder.getRoot(), "a.mp4", 10).getPath(), null));
        engine.start();
        // Runs the work that setDataSource and start posted to the main looper, so each test
        // begins with the engine already started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void stopReportsWherePlaybackStopped() {
        assertEquals(PlayerStatus.STATE_STARTED, engine.getPlayerState());
        // Advances the looper clock by 2500 ms. The test then expects the -99007 bundle that stop
        // reports to carry exactly that position in int_arg1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        engine.stop();
        assertEquals(2500, events.get(-99007).getInt("int_arg1"));
    }

    @Test
    public void rotationIsReportedAsItsNegativeEventCode() {
        // Calls the info listener directly, as the media player would, with info 10001 and extra
        // 90. The value must come out under the negated code, with nothing under the positive one.
        engine.infoListener.onInfo(engine.mediaPlayer, 10001, 90);
        assertEquals(90, events.get(-99020).getInt("int_data"));
        assertFalse(events.containsKey(99020));
    }

    @Test
    public void clearedListenersHearNoSeekComplete() {
        engine.seekTo(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.containsKey(-99014));
        // Clearing the map means the second half sees only what the second seek reports.
        events.clear();

        // After clearListeners the second seek still reports -99013, but the -99014 that the first
        // seek produced must not reach the map.
        engine.clearListeners();
        engine.seekTo(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.containsKey(-99013));
        assertFalse(events.containsKey(-99014));
    }
}

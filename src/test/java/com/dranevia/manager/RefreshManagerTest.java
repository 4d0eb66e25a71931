/*
 * Drives RCTRefreshManager through the bridge. A layout created with refresh and load-more
 * disabled refuses both automatic pulls. One created with both enabled sends onRefresh and
 * onLoadMore events, and each is ended by FINISH_LOADING. After FINISH_LOADING with false,
 * autoLoadMore is refused and no further event is sent.
 */
package com.dranevia.manager;

import android.os.Looper;
import android.widget.TextView;

import com.dranevia.host.ModuleHarness;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RefreshManagerTest extends ModuleHarness {

    /**
     * Advances the main looper by two seconds so the layout's animations, and the state changes
     * they post, finish.
     */
    private static void animate() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void pullSendsRefreshAndLoadMoreUntilFinishLoadingSaysThereIsNoMore() throws Exception {
        activity.hideSplashDialog();
        SmartRefreshLayout layout = (SmartRefreshLayout) js.createView(activity, "RCTRefreshManager",
                "{\"enableRefresh\":false,\"enableLoadMore\":false}");
        TextView content = new TextView(activity);
        js.addChild(layout, content, 0);
        assertEquals(layout, content.getParent());

        assertFalse(layout.autoRefresh());
        assertFalse(layout.autoLoadMore());
        js.createView(activity, "RCTRefreshManager", "{}"); // an absent prop is not set
        js.command(layout, "OTHER", "[]"); // a command without arguments is no FINISH_LOADING

        layout = (SmartRefreshLayout) js.createView(activity, "RCTRefreshManager",
                "{\"enableRefresh\":true,\"enableLoadMore\":true}");
        js.addChild(layout, new TextView(activity), 0);
        assertTrue(layout.autoRefresh());
        animate();
        assertNotNull(js.await("event", "onRefresh", 0));
        assertEquals(RefreshState.Refreshing, layout.getState());

        // With true the refresh ends and loading more stays allowed, so the state returns to None
        // and the load more below can start.
        js.command(layout, "FINISH_LOADING", "[true]");
        animate();
        assertEquals(RefreshState.None, layout.getState());
        assertTrue(layout.autoLoadMore());
        animate();
        assertNotNull(js.await("event", "onLoadMore", 0));

        // With false the load ends and the layout is told there is no more data, so the next
        // autoLoadMore returns false.
        js.command(layout, "FINISH_LOADING", "[false]");
        animate();
        assertEquals(RefreshState.None, layout.getState());
        // The recorded answers are cleared, so a null from await shows that no new onLoadMore was
        // sent.
        js.answers.clear();
        assertFalse(layout.autoLoadMore());
        animate();
        assertNull(js.await("event", "onLoadMore", 0));
    }
}

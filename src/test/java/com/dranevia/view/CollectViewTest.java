package com.dranevia.view;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.dranevia.R;
import com.dranevia.host.JsBridge;
import com.dranevia.host.ModuleHarness;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CollectViewTest extends ModuleHarness {

    /** Clicks the button and waits for its toast (the example shares it). */
    public static String clickAndAwaitToast(JsBridge js, CollectView view) throws Exception {
        // Counts the toasts before the click, then polls in 20 ms steps for up to five seconds
        // until a new toast appears. After a timeout, the returned text may come from an earlier
        // toast.
        int toasts = ShadowToast.shownToastCount();
        view.performClick();
        long end = System.currentTimeMillis() + 5000;
        while (ShadowToast.shownToastCount() == toasts && System.currentTimeMillis() < end) {
            js.settle(20);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Returns the resource id that the collect icon's drawable was created from, so it can be
     * compared with R.drawable ids.
     */
    private static int icon(CollectView view) {
        return shadowOf(((ImageView) view.findViewById(R.id.iv_collect)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void clicksAddAndRemoveTheFavouriteOnTheServerAndAFailedCallLeavesTheState() throws Exception {
        // Target id 5 with type 2 is what the server records, checked with isCollected(2, 5).
        CollectView view = new CollectView(activity).setTargetId(5).setTargetType(2);
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        assertEquals("收藏成功", clickAndAwaitToast(js, view));
        assertTrue(view.isCollected());
        assertEquals(R.drawable.public_ic_collected, icon(view));
        assertTrue(server.isCollected(2, 5));

        assertEquals("已取消收藏", clickAndAwaitToast(js, view));
        assertFalse(view.isCollected());
        assertEquals(R.drawable.public_ic_un_collect, icon(view));
        assertFalse(server.isCollected(2, 5));

        view.setCollected(true); // shown as a favourite that the server does not hold
        // The server holds no favourite, so the removal fails: the toast shows the server's
        // message, and the view keeps its collected state and icon.
        assertEquals("not collected", clickAndAwaitToast(js, view));
        assertTrue(view.isCollected());
        assertEquals(R.drawable.public_ic_collected, icon(view));
    }
}

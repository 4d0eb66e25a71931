/*
 * Creates the banner view through the bridge with a data prop that holds a JSON string of two
 * items. It then checks that the banner's TextView children are the pages and that the first shows
 * its item as a map's toString. A click on the second page must send onItemClick with position 1,
 * read from the event the bridge recorded.
 */
package com.dranevia.manager;

import android.view.ViewGroup;
import android.widget.TextView;

import com.dranevia.host.ModuleHarness;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class BannerManagerTest extends ModuleHarness {

    @Test
    public void dataShowsOnePageAnItemAndAClickSendsItsPosition() throws Exception {
        activity.hideSplashDialog();
        ViewGroup banner = (ViewGroup) js.createView(activity, "RCTBannerManager",
                "{\"data\":\"[{\\\"title\\\":\\\"spring\\\"},{\\\"title\\\":\\\"summer\\\"}]\"}");
        List<TextView> pages = new ArrayList<>();
        // Only TextView children count as pages; any other child the banner holds is skipped.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof TextView) {
                pages.add((TextView) banner.getChildAt(i));
            }
        }
        assertEquals(2, pages.size());
        assertEquals("{title=spring}", pages.get(0).getText().toString());

        pages.get(1).performClick();
        ReadableMap event = (ReadableMap) js.await("event", "onItemClick", 0).values[0];
        assertEquals(1, event.getInt("position"));
    }
}

/*
 * Checks AppActionModule's cache and device calls through the bridge. getCacheSize reports the
 * cache directory's size as text, and clearCache deletes the cache and confirms with a toast.
 * getDeviceId returns the push registration id. The badge calls post or remove a notification
 * carrying the count. The app name and play domain id come back as fixed strings.
 */
package com.dranevia.module;

import android.app.NotificationManager;
import android.content.Context;

import com.dranevia.MainApplication;
import com.dranevia.host.ModuleHarness;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CacheAndDeviceTest extends ModuleHarness {

    @Test
    public void cacheSizeCountsTheCacheAndClearCacheEmptiesIt() throws Exception {
        File cached = new File(MainApplication.getApplication().getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        // 2048 bytes are reported as "2.0KB", one decimal in kilobytes. The empty cache later
        // reads "0K", a different form.
        assertEquals("2.0KB", js.call("AppActionModule", "getCacheSize", "[]"));

        js.call("AppActionModule", "clearCache", "[]");
        // The main looper is settled in 20 ms steps until the toast appears or 3 s pass. Only
        // after that are the file and the size checked.
        long end = System.currentTimeMillis() + 3000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            js.settle(20);
        }
        assertEquals("已清除缓存", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        assertEquals("0K", js.call("AppActionModule", "getCacheSize", "[]"));
    }

    @Test
    public void deviceIdBadgeAndFixedValues() throws Exception {
        String deviceId = (String) js.call("AppActionModule", "getDeviceId", "[]");
        assertEquals(PushAgent.getInstance(MainApplication.getApplication()).getRegistrationId(), deviceId);
        assertEquals(32, deviceId.length());
        // A second call must return the same id.
        assertEquals(deviceId, js.call("AppActionModule", "getDeviceId", "[]"));

        NotificationManager notifications = (NotificationManager)
                MainApplication.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Enabling the badge first makes setBadgerNumber post a notification whose number is the
        // count. Disabling it removes every notification.
        js.call("AppActionModule", "setBadgerEnable", "[true]");
        js.call("AppActionModule", "setBadgerNumber", "[3]");
        assertEquals(3, shadowOf(notifications).getAllNotifications().get(0).number);
        js.call("AppActionModule", "setBadgerEnable", "[false]");
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        assertEquals("中职认证", js.call("AppActionModule", "getAppName", "[]"));
        assertEquals("YOUR_PLAY_DOMAIN", js.call("AppActionModule", "getPlayDomianAppId", "[]"));
    }
}

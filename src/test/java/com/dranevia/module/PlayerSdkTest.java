/*
 * Checks how AppActionModule configures the live and replay player SDKs and their DownloadManager.
 * initBjySdk takes the domain from its argument and the user id from the saved session, so
 * saveInfo must be called first. The test also reads the SDK versions and checks that closing the
 * float player unregisters a broadcast receiver.
 */
package com.dranevia.module;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.download.DownloadManager;
import com.baijiayun.livecore.LiveSDK;
import com.dranevia.MainApplication;
import com.dranevia.host.ModuleHarness;
import com.dranevia.service.ScreenStatusReceiver;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayerSdkTest extends ModuleHarness {

    @Test
    public void initBjySdkSetsDomainUserAndDownloadPath() throws Exception {
        js.call("AppActionModule", "saveInfo", "['{\"id\":8,\"token\":\"t\"}']");
        js.call("AppActionModule", "initBjySdk", "[{\"domain\":\"school\"}]");
        js.settle(0);
        assertEquals("school", LiveSDK.customEnvironmentPrefix);
        assertEquals("school", BJYPlayerSDK.customDomain);
        assertFalse(BJYPlayerSDK.supportPiP);
        // The download user id is the id saved by saveInfo, stored as a string; updateDownloadUid
        // replaces it later.
        assertEquals("8", DownloadManager.getInstance().getUserId());
        assertTrue(DownloadManager.getInstance().getTargetFolder().endsWith("/FileDownload"));

        js.call("AppActionModule", "updateDownloadUid", "['42']");
        assertEquals("42", DownloadManager.getInstance().getUserId());
        // A config without a domain falls back to the fixed prefix asserted below.
        js.call("AppActionModule", "initBjySdk", "[{}]");
        js.settle(0);
        assertEquals("YOUR_PLAY_DOMAIN", LiveSDK.customEnvironmentPrefix);
    }

    @Test
    public void sdkVersionsAndClosingTheFloatPlayer() throws Exception {
        ReadableMap versions = (ReadableMap) js.call("AppActionModule", "getBjyPlaySDKVersion", "[]");
        assertEquals("3.19.0", versions.getString("live_core"));
        assertEquals("3.19.2", versions.getString("replay"));

        // The screen receiver is registered first so that the count taken before closing includes
        // it; closing the float player then removes exactly one receiver.
        ScreenStatusReceiver.getInstance().register(MainApplication.getApplication());
        int registered = shadowOf(MainApplication.getApplication()).getRegisteredReceivers().size();
        js.call("AppActionModule", "closeFloatVideoPlayerView", "[]");
        js.settle(0);
        assertEquals(registered - 1, shadowOf(MainApplication.getApplication()).getRegisteredReceivers().size());
    }
}

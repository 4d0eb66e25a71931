/*
 * Checks app start through the module harness. A splash dialog is showing and both modules are
 * registered under their names, and the splash closes only after JavaScript calls
 * nativeLinkToReactNativePage and the main looper has run.
 */
package com.dranevia;

import android.app.Dialog;

import com.dranevia.host.ModuleHarness;
import com.dranevia.module.AppActionModule;
import com.dranevia.module.WeChatModule;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends ModuleHarness {

    @Test
    public void mainActivityOpensWithSplashUntilJavaScriptLinksItsPage() throws Exception {
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        assertTrue(js.module("AppActionModule") instanceof AppActionModule);
        assertTrue(js.module("WeChatModule") instanceof WeChatModule);

        js.call("AppActionModule", "nativeLinkToReactNativePage", "[]");
        // Even with 0, settle idles the looper on both sides of a 10 ms sleep, so the posted
        // dismissal has run before the assertion.
        js.settle(0);
        assertFalse(splash.isShowing());
    }
}

/*
 * Checks version reporting and the update check. checkAppUpdate asks the local ApiServer for the
 * latest version and shows a confirm dialog when the app is already current. A newer version is
 * shown only after the main page reports that it has loaded. When the server is down, the check
 * gives a toast instead of a dialog.
 */
package com.dranevia.module;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dranevia.MainApplication;
import com.dranevia.R;
import com.dranevia.host.ModuleHarness;
import com.dranevia.server.ApiServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dialog.ConfirmDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class VersionTest extends ModuleHarness {

    /**
     * Lets the bridge run for the given time, then returns the most recent dialog Robolectric has
     * seen.
     */
    private Dialog latestDialogAfter(long millis) throws Exception {
        js.settle(millis);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void checkAgainstTheServersLatestVersion() throws Exception {
        assertEquals(1, js.call("AppActionModule", "getVersionCode", "[]"));
        assertEquals("1.0.0", js.call("AppActionModule", "getVersionName", "[]"));

        server.setLatestVersion(1, "1.0.0", "", "");
        js.call("AppActionModule", "checkAppUpdate", "[]");
        Dialog dialog = latestDialogAfter(1000);
        assertEquals("1.0.0当前版本为最新版本",
                ((TextView) dialog.findViewById(R.id.confirm_dialog_message)).getText().toString());

        // a newer version: checkAppUpdate leaves it to onUpdateFound, the main page shows it
        server.setLatestVersion(2, "2.0.0", "fixes", "http://127.0.0.1/app.apk");
        js.call("AppActionModule", "checkAppUpdate", "[]");
        // No new dialog appeared: the latest dialog is still the one from the first check.
        assertEquals(dialog, latestDialogAfter(1000));
        js.call("AppActionModule", "reactNativeLinkToMainSuccess", "[]");
        js.settle(1000);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 2.0.0", shadowOf(update).getTitle().toString());
    }

    @Test
    public void failedCheckShowsTheToast() throws Exception {
        // Starts and then stops a server to get a URL on which nothing listens.
        ApiServer stopped = new ApiServer();
        String url = stopped.start();
        stopped.stop();
        // setProperty returns the previous value, which is kept so the harness's base URL can be
        // restored in finally.
        String serverUrl = System.setProperty("dranevia.api.base-url", url);
        try {
            js.call("AppActionModule", "checkAppUpdate", "[]");
            js.settle(1000);
            assertEquals("检查更新失败", ShadowToast.getTextOfLatestToast());
            // The latest dialog may come from elsewhere, but it must not be a ConfirmDialog from
            // this check.
            assertFalse(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        } finally {
            System.setProperty("dranevia.api.base-url", serverUrl);
        }
    }

    @Test
    public void goToAppScoreOpensTheMarketPage() throws Exception {
        js.call("AppActionModule", "goToAppScore", "[]");
        Intent intent = shadowOf(MainApplication.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.dranevia", intent.getDataString());
        // The market intent is started and no toast is shown.
        assertNull(ShadowToast.getLatestToast());
    }
}

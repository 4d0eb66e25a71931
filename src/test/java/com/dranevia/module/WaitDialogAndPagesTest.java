/*
 * Checks the wait dialog that JavaScript opens and closes, including its default message and the
 * MainActivity.onShareBack flag that it sets and clears. Also checks that toPage hands page names
 * to ARouter, which has no matching route here.
 */
package com.dranevia.module;

import android.app.Dialog;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dranevia.MainActivity;
import com.dranevia.MainApplication;
import com.dranevia.R;
import com.dranevia.host.ModuleHarness;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WaitDialogAndPagesTest extends ModuleHarness {

    /**
     * Reads the message text shown in a wait dialog.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.wait_dialog_message)).getText().toString();
    }

    @Test
    public void javaScriptOpensAndClosesItsWaitDialog() throws Exception {
        js.call("AppActionModule", "showRNWaitDialog", "['加载中']");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("加载中", message(dialog));
        // Opening the dialog also sets MainActivity.onShareBack; dismissing the dialog clears it.
        assertTrue(MainActivity.onShareBack);

        js.call("AppActionModule", "dismissRNWaitDialog", "[]");
        assertFalse(dialog.isShowing());
        assertFalse(MainActivity.onShareBack);

        // An empty message is replaced by a default text.
        js.call("AppActionModule", "showRNWaitDialog", "['']");
        assertEquals("请求中...", message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void toPageRoutesThroughARouterWhichFindsNoScreenYet() throws Exception {
        ARouter.openDebug(); // ARouter tells of a missing route in a toast
        js.call("AppActionModule", "toPage", "['library/detail', {\"id\":3}]");
        js.settle(0);
        // library/detail is routed to /path/library and preview/detail to /path/file_preview; no
        // activity is started for either.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Path = [/path/library]"));
        js.call("AppActionModule", "toPage", "['preview/detail', {\"uri\":\"http://x/a.pdf\",\"title\":\"a\","
                + "\"className\":\"c\",\"warkType\":2,\"id\":\"9\",\"fileType\":\"pdf\"}]");
        js.settle(0);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Path = [/path/file_preview]"));
        assertNull(shadowOf(MainApplication.getApplication()).getNextStartedActivity());
    }
}

/*
 * Drives the downloads screens the way the React Native side would, through the harness's
 * JsBridge. PDFs are served by a MockWebServer and added with downloadFileInfo, a video entry is
 * added with downloadVideoInfo, and toPage opens MyDownloadActivity. Assertions find labels on
 * screen by the prefix of their shown text. A second test checks that the back key first pops a
 * classification fragment and only then finishes the activity.
 */
package com.dranevia.download.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranevia.MainApplication;
import com.dranevia.R;
import com.dranevia.host.JsBridge;
import com.dranevia.host.ModuleHarness;

import org.junit.Test;
import org.robolectric.Robolectric;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyDownloadsTest extends ModuleHarness {

    /** The first shown text that starts so, or null (the example shares it, and download). */
    public static TextView findText(View view, String prefix) {
        // Depth-first: a view is checked before its children, and the first match in child order
        // wins. isShown also needs every ancestor to be visible, so text inside a hidden group
        // never matches.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().startsWith(prefix)) {
            return (TextView) view;
        }
        // The loop condition repeats the instanceof check, so a view that is not a group skips the
        // loop and the method returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), prefix);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void download(JsBridge js, String url, String course, String courseName, String name) throws Exception {
        // The info object is built as a JSON string inside a single-quoted one-element array, so
        // the module gets it as one string argument. Values are inserted without escaping, so they
        // must not contain quotes.
        js.call("AppActionModule", "downloadFileInfo", "['{\"fileUrl\":\"" + url + "\",\"courseId\":\"" + course
                + "\",\"fileType\":\"pdf\",\"fileName\":\"" + courseName + "\",\"className\":\"" + name + "\"}']");
        long end = System.currentTimeMillis() + 5000;
        // Polls the module until it answers "1" for this URL, settling 20 ms between polls. After
        // 5 s it returns without failing, and the test's later counts show the difference.
        while (!"1".equals(js.call("AppActionModule", "isValidateCompleteItemWithFileUrl", "['" + url + "']"))
                && System.currentTimeMillis() < end) {
            js.settle(20);
        }
    }

    @Test
    public void myDownloadsListsWhatWasAddedGroupedByCourseOpensAFolderAndDeletesTheSelection() throws Exception {
        MockWebServer files = new MockWebServer();
        // One queued body per download; MockWebServer serves them in request order.
        for (int i = 0; i < 3; i++) {
            files.enqueue(new MockResponse().setBody("pdf " + i));
        }
        files.start();
        String first = files.url("/a.pdf").toString();
        try {
            download(js, first, "7", "Algebra", "Lesson 1");
            download(js, files.url("/b.pdf").toString(), "7", "Algebra", "Lesson 2");
            download(js, files.url("/c.pdf").toString(), "8", "Biology", "Cells");
        } finally {
            // Shut down only after all three downloads have completed or timed out; the video
            // entry below makes no request to it.
            files.shutdown();
        }
        // Two string arguments, the video info and then the token info. This single video gives
        // the "视频 (1)" label.
        js.call("AppActionModule", "downloadVideoInfo", "['{\"BJYDownloadVideoId\":\"123\",\"title\":\"v\"}','{\"token\":\"t\"}']");

        js.call("AppActionModule", "toPage", "['download/my_downloaded', null]");
        js.settle(0);
        // toPage starts the activity from the application context, so the test reads the intent
        // there and builds the activity from it.
        Intent intent = shadowOf(MainApplication.getApplication()).getNextStartedActivity();
        assertEquals(MyDownloadActivity.class.getName(), intent.getComponent().getClassName());
        MyDownloadActivity screen = Robolectric.buildActivity(MyDownloadActivity.class, intent).setup().get();
        View root = screen.findViewById(R.id.container);
        assertNotNull(findText(root, "视频 (1)"));

        // The three PDFs give "pdf (3)". Opening it groups them by courseId: course 7 has two
        // (Algebra), course 8 has one (Biology).
        findText(root, "pdf (3)").performClick();
        js.settle(0);
        assertNotNull(findText(root, "Biology (1)"));
        findText(root, "Algebra (2)").performClick();
        Intent folder = shadowOf(screen).getNextStartedActivity();
        assertEquals(DownloadedListActivity.class.getName(), folder.getComponent().getClassName());
        // The folder id is the courseId, "7"; the type extra 1 is also checked, with 0 as the
        // default if it is missing.
        assertEquals("7", folder.getStringExtra("folder_id"));
        assertEquals(1, folder.getIntExtra("type", 0));

        // Edit mode has no caller in the app: the test turns it on as that caller would.
        ((MyDownloadedFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container)).setEditMode(true);
        TextView selectAll = screen.findViewById(R.id.tv_select_all);
        // Select-all flips its own label to "取消全选" and prefixes each row's label with "[x] ".
        selectAll.performClick();
        js.settle(0);
        assertEquals("取消全选", selectAll.getText().toString());
        assertNotNull(findText(root, "[x] Algebra (2)"));
        screen.findViewById(R.id.tv_delete).performClick();
        js.settle(0);
        // After deletion the module answers "0" for the first URL, and the list shows its empty
        // text.
        assertEquals("0", js.call("AppActionModule", "isValidateCompleteItemWithFileUrl", "['" + first + "']"));
        assertNotNull(findText(root, "暂无数据"));

        // The first back returns to the top list, which still has the video; the second finishes
        // the activity.
        screen.onBackPressed();
        js.settle(0);
        assertNotNull(findText(root, "视频 (1)"));
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backKeyReturnsFromAClassificationThenLeaves() throws Exception {
        MyDownloadActivity screen = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        // Opening a classification directly pushes it on top of the first fragment, leaving two
        // back-stack entries.
        screen.switchFragment("download/my_downloaded?type=1&downloadClassification=pdf");
        js.settle(0);
        assertEquals(2, screen.getSupportFragmentManager().getBackStackEntryCount());

        // Both the down and the up event are sent, as a real key press would send them; the
        // assertions expect the pop only after the pair.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        js.settle(0);
        assertEquals(1, screen.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(screen.isFinishing());
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }
}

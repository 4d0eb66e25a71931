/*
 * Drives the AppActionModule download methods through the JavaScript bridge and checks the state
 * they keep. A file download is fetched from a local MockWebServer and is then looked up by its
 * URL. A video download is tracked by its video id and announced to JavaScript as an event. The
 * download token must be configured before downloadFileInfo so that the file request carries it.
 */
package com.dranevia.module;

import com.dranevia.host.ModuleHarness;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;

public class DownloadsTest extends ModuleHarness {

    /**
     * Invokes an AppActionModule method with its arguments written as a JSON array string and
     * returns the method's answer.
     */
    private Object call(String method, String args) throws Exception {
        return js.call("AppActionModule", method, args);
    }

    @Test
    public void fileDownloadIsKeptByUrlAndSendsTheDownloadToken() throws Exception {
        MockWebServer files = new MockWebServer();
        files.enqueue(new MockResponse().setBody("pdf bytes"));
        files.start();
        try {
            String url = files.url("/files/a.pdf").toString();
            call("configDownloadRequestToken", "['dtok']");
            call("downloadFileInfo", "['{\"fileUrl\":\"" + url + "\",\"courseId\":\"7\",\"fileType\":\"pdf\","
                    + "\"fileName\":\"Course\",\"className\":\"Lesson 1\"}']");
            // takeRequest blocks until the server has received a request, so this line also proves
            // that the download started with the configured token.
            assertEquals("Bearer dtok", files.takeRequest().getHeader("Authorization"));
            // The download finishes in the background: poll for up to five seconds, letting the
            // bridge settle 20 ms between checks, then assert once more so that a timeout fails
            // with a clear message.
            long end = System.currentTimeMillis() + 5000;
            while (!"1".equals(call("isValidateCompleteItemWithFileUrl", "['" + url + "']"))
                    && System.currentTimeMillis() < end) {
                js.settle(20);
            }
            assertEquals("1", call("isValidateCompleteItemWithFileUrl", "['" + url + "']"));
            assertEquals("0", call("isValidateDownloaingItemWithFileUrl", "['" + url + "']"));

            // A repeat request for a URL that is already complete, carrying only fileUrl, answers
            // with the first toast; a request with no fileUrl at all gets the second toast.
            call("downloadFileInfo", "['{\"fileUrl\":\"" + url + "\"}']");
            assertEquals("已添加到下载，可到“个人中心-我的下载”查看", ShadowToast.getTextOfLatestToast());
            call("downloadFileInfo", "['{\"fileName\":\"none\"}']");
            assertEquals("请配置课件", ShadowToast.getTextOfLatestToast());
        } finally {
            files.shutdown();
        }
    }

    @Test
    public void videoDownloadIsKeptByVideoIdAndAnnounced() throws Exception {
        call("downloadVideoInfo", "['{\"BJYDownloadVideoId\":\"123\",\"BJYChapterId\":9,\"title\":\"v\"}',"
                + "'{\"token\":\"vt\"}']");
        ReadableMap event = (ReadableMap) js.await("event", "downLoadManagerPropertyChange", 1000).values[0];
        assertEquals("123", event.getString("BJYDownloadVideoId"));
        assertEquals(9, event.getInt("BJYChapterId"));

        // Each video lookup takes the id twice; id 124 was never queued, so it reads "0". Progress
        // of a video that was just queued is the integer 0, not a string.
        assertEquals("1", call("isValidateDownloadingItemWithVideoId", "['123','123']"));
        assertEquals("0", call("isValidateCompleteItemWithVideoId", "['123','123']"));
        assertEquals(0, call("getValidateDownloadingProgressWithVideoId", "['123','123']"));
        assertEquals("0", call("isValidateDownloadingItemWithVideoId", "['124','124']"));
        // The token from the second JSON argument is stored on the download task for video 123.
        assertEquals("vt", com.baijiayun.download.DownloadManager.getInstance().getVideoTask(123).token);
    }
}

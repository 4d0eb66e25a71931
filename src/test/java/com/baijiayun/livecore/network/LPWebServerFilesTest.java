/*
 * Drives LPWebServer's document, courseware, upload, homework, cloud-disk and diagnostic calls
 * against the server that LiveApiHarness runs, and checks the fixture data it answers with. Calls
 * that return a result are resolved with await or awaitOne. Callback calls take an Answer, whose
 * await() hands back the same object holding either a failure or a response, plus written and
 * total byte counts. Calls with no result are checked by finding the request they sent among the
 * server's recorded requests.
 */
package com.baijiayun.livecore.network;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPException;
import com.baijiayun.livecore.models.LPSDKReportModel;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
import com.baijiayun.livecore.models.LPUploadScreenshotResult;
import com.baijiayun.livecore.models.LPUploadingDocumentModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.baijiayun.livecore.models.file.cloudfile.LPReqCloudDeleteModel;
import com.baijiayun.livecore.models.file.cloudfile.LPReqCloudFileAllModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.dranevia.host.LiveApiHarness;
import com.dranevia.server.ApiServer;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** Documents, courseware and uploads, and the diagnostics, through LPWebServer. */
public class LPWebServerFilesTest extends LiveApiHarness {

    /**
     * Fails the test with the request's own error message when the call failed, so no
     * NullPointerException comes later; otherwise it parses the response text and returns its
     * "data" object.
     */
    private static JsonObject data(Answer answer) {
        if (answer.failure != null) {
            throw new AssertionError(answer.failure.getMessage());
        }
        return LPJsonUtils.toJsonObject(answer.response.getResponseString()).getAsJsonObject("data");
    }

    /** The last request whose path starts so, once the server has it. */
    private static ApiServer.RecordedRequest awaitRequest(String pathStart) throws InterruptedException {
        // Polls up to 1000 times, 10 ms apart, so for about 10 s, because fire-and-forget calls
        // reach the server some time after they return. Scanning from the newest request means the
        // latest match is returned even when the same path was hit earlier in the test.
        for (int i = 0; i < 1000; i++) {
            List<ApiServer.RecordedRequest> requests = server.getRequests();
            for (int j = requests.size() - 1; j >= 0; j--) {
                if (requests.get(j).getPath().startsWith(pathStart)) {
                    return requests.get(j);
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no request to " + pathStart);
    }

    @Test
    public void documentsAndVideoCourseware() throws Exception {
        LPShortResult image = awaitOne(webServer.getImage("10001", "tk-math01", "d1"));
        assertEquals(12, image.data.getAsJsonObject().getAsJsonObject("d1").get("pages").getAsInt());
        LPShortResult progress = awaitOne(webServer.getProgress("10001", "tk-math01", "d1"));
        assertEquals(100, progress.data.getAsJsonObject().getAsJsonObject("d1").get("progress").getAsInt());
        LPShortResult remark = awaitOne(webServer.getPPTRemark("d1", "10001", "tk-math01"));
        assertEquals("Welcome", remark.data.getAsJsonObject().getAsJsonArray("remarks").get(0).getAsString());
        // A document id the server does not know makes the call fail with LPException.
        assertThrows(LPException.class, () -> await(webServer.getImage("10001", "tk-math01", "d9")));

        // Once v1 is deleted, the video list holds only v2.
        assertTrue(awaitOne(webServer.deleteVideo("10001", "tk-math01", "t1", "v1")));
        List<LPMediaCoursewareModel> videos = awaitOne(webServer.getVideoDocList("10001"));
        assertEquals(1, videos.size());
        assertEquals("v2", videos.get(0).fid);
        assertEquals("Countdown.mp4", awaitOne(webServer.getWarmingUpVideoList("10001", "tk-math01")).list.get(0).name);
    }

    @Test
    public void uploadsWithProgressAndTheCloudDisk() throws Exception {
        LPUploadDocModel doc = awaitOne(webServer.uploadDocFile("tk-math01", file("notes.png", "png bytes")));
        assertEquals("notes.png", doc.name);
        Answer uploaded = new Answer();
        webServer.uploadDocument("tk-math01", file("board.png", "board"), "docs", uploaded);
        assertEquals("board.png", data(uploaded.await()).get("name").getAsString());
        // Progress must have been reported, and it must end with every byte written: written
        // equals total.
        assertTrue(uploaded.written > 0 && uploaded.written == uploaded.total);
        Answer chatFile = new Answer();
        webServer.uploadChatFile("10001", "tk-math01", file("smile.png", ":)"), "chat", chatFile);
        assertTrue(data(chatFile.await()).get("url").getAsString().endsWith("files/smile.png"));
        Answer ppt = new Answer();
        webServer.uploadPptFile("tk-math01", file("deck.pptx", "slides"), true, "ppt", ppt);
        assertEquals("deck.pptx", data(ppt.await()).get("name").getAsString());
        Answer refreshed = new Answer();
        webServer.refreshDocList("10001", "docs", refreshed);
        // Refreshing the "docs" listing after the uploads above yields four entries.
        assertEquals(4, data(refreshed.await()).getAsJsonArray("list").size());

        LPUploadHomeworkUserModel student = new LPUploadHomeworkUserModel("s1", "Ann", LPConstants.LPUserType.Student);
        Answer homework = new Answer();
        webServer.uploadHomework("tk-math01", "10001", file("hw.txt", "x = 3"), student, homework);
        // The fid the upload returns is the homework id that the download and delete requests
        // below name.
        String homeworkId = data(homework.await()).get("fid").getAsString();
        Map<String, String> download = new HashMap<>();
        download.put("room_id", "10001");
        download.put("token", "tk-math01");
        download.put("homework_id", homeworkId);
        Answer url = new Answer();
        webServer.downloadHomework(download, "hw", url);
        assertTrue(data(url.await()).get("url").getAsString().endsWith("files/hw.txt"));
        Answer deleted = new Answer();
        webServer.deleteHomework("10001", "tk-math01", homeworkId, student, "hw", deleted);
        // Only checks that the delete succeeded, since data throws if the call failed.
        data(deleted.await());

        LPUserModel self = new LPUserModel();
        self.number = "t1";
        Answer cloud = new Answer();
        webServer.uploadCloudFile("tk-math01", "10001", new LPUploadingDocumentModel(file("plan.doc", "plan"), false, self), cloud);
        String fid = data(cloud.await()).get("fid").getAsString();
        Answer listed = new Answer();
        // The listing must find the file just uploaded, with its first entry carrying the same
        // fid.
        webServer.listCloudFiles(new LPReqCloudFileAllModel("tk-math01", "10001", "t1", 1, 10, "0", "plan"), "cloud", listed);
        assertEquals(fid, data(listed.await()).getAsJsonArray("list").get(0).getAsJsonObject().get("fid").getAsString());
        Answer removed = new Answer();
        webServer.deleteCloudFile(new LPReqCloudDeleteModel("tk-math01", "10001", "t1", fid), "cloud", removed);
        assertEquals(fid, data(removed.await()).get("fid").getAsString());
    }

    @Test
    public void cancelRequestsStopsTheDocumentAndPptUploadsOfItsTag() throws Exception {
        // Cancels the tag from the first progress callback, so the request stops mid-upload; the
        // test then expects the Answer to end with a failure rather than a response.
        Answer document = new Answer() {
            @Override
            public void onProgress(long written, long total) {
                webServer.cancelRequests("mine");
            }
        };
        webServer.uploadDocument("tk-math01", file("big.png", "picture"), "mine", document);
        assertNotNull("the upload was not cancelled", document.await().failure);
        // The same check for a PPT upload under the same tag.
        Answer ppt = new Answer() {
            @Override
            public void onProgress(long written, long total) {
                webServer.cancelRequests("mine");
            }
        };
        webServer.uploadPptFile("tk-math01", file("big.pptx", "slides"), false, "mine", ppt);
        assertNotNull("the upload was not cancelled", ppt.await().failure);
    }

    @Test
    public void uploadSpeedTestPostsToDetectionUploadWithProgress() throws Exception {
        Answer speed = new Answer();
        webServer.testUploadNetSpeed(file("speed.bin", "0123456789"), speed);
        // The message argument is the failure's message when there is one, so a failing run shows
        // why; await() runs first, inside the condition.
        assertNull(speed.await().failure == null ? null : speed.failure.getMessage(), speed.failure);
        // The speed test answers with the loopback address as its data, and progress must reach
        // the full size.
        assertEquals("127.0.0.1", LPJsonUtils.toJsonObject(speed.response.getResponseString()).get("data").getAsString());
        assertTrue(speed.written > 0 && speed.written == speed.total);
    }

    @Test
    public void deviceInfoSdkReportLogsAndScreenshot() throws Exception {
        Map<String, String> device = new HashMap<>();
        device.put("camera_status", "1");
        device.put("os", "android");
        webServer.saveDeviceInfo("10001", "tk-math01", "s1", "Ann", "0", device);
        // The map is sent form-encoded as data[key]=value pairs, so the brackets arrive
        // percent-encoded.
        assertTrue(awaitRequest("/appapi/detection/saveDeviceInfo").getBody().contains("data%5Bos%5D=android"));

        LPSDKReportModel report = new LPSDKReportModel();
        report.sdkVersion = "2.0.0";
        report.roomId = "10001";
        webServer.reportSdkInfo(System.getProperty("dranevia.live.base-url") + "appapi/sdk/report", report);
        // The prefix includes "?" because the report's fields, sdk_version among them, travel in
        // the query string.
        assertTrue(awaitRequest("/appapi/sdk/report?").getPath().contains("sdk_version=2.0.0"));

        Answer logs = new Answer();
        webServer.uploadLogFiles("logs", Arrays.asList(file("a.log", "one"), file("b.log", "two")), logs);
        assertEquals(2, data(logs.await()).get("count").getAsInt());

        String screenshotUrl = System.getProperty("dranevia.live.base-url") + "appapi/screenshot/upload";
        // With the right token the server answers errNo 201; the same upload with a wrong token
        // fails with an LPException carrying code 401.
        LPUploadScreenshotResult shot = awaitOne(webServer.uploadScreenshot(screenshotUrl, "tk-math01", "c1", "u1",
                "Ann", "s1", 0, 1, 2, "iVBORw0KGgo="));
        assertEquals(201, shot.errNo);
        LPException refused = assertThrows(LPException.class, () -> await(webServer.uploadScreenshot(screenshotUrl,
                "wrong", "c1", "u1", "Ann", "s1", 0, 1, 2, "iVBORw0KGgo=")));
        assertEquals(401, refused.getCode());
        // An empty URL with empty image data finishes with an empty result rather than an error.
        assertTrue(await(webServer.uploadScreenshot("", "tk-math01", "c1", "u1", "Ann", "s1", 0, 1, 2, "")).isEmpty());
    }
}

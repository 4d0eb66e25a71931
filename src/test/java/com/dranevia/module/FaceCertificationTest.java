/*
 * Runs the face-certification flow from JavaScript against the local ApiServer and the face SDK,
 * whose next response and meta-info availability the tests set. Each run ends in a
 * key_face_certification_result event, and the helper also checks that no wait dialog is left
 * open. The tests then read the server's recorded requests to see which endpoints were called, and
 * in what order.
 */
package com.dranevia.module;

import android.app.Dialog;

import com.alipay.face.api.ZIMFacade;
import com.dranevia.host.JsBridge;
import com.dranevia.host.ModuleHarness;
import com.dranevia.server.ApiServer;
import com.facebook.react.bridge.ReadableMap;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import dialog.WaitDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FaceCertificationTest extends ModuleHarness {

    /**
     * Puts meta info back to available, so a test that switched it off does not affect the next
     * test.
     */
    @After
    public void restoreFaceSdk() {
        ZIMFacade.setMetaInfosAvailable(true);
    }

    /**
     * Waits up to five seconds for the result event, then lets 100 ms of work run so the dialog
     * can close before every shown dialog is checked. Returns the certify id, or null when a step
     * failed.
     */
    private String certifyIdOfResult() throws Exception {
        JsBridge.Answer event = js.await("event", "key_face_certification_result", 5000);
        js.settle(100);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("a wait dialog stayed open", dialog instanceof WaitDialog && dialog.isShowing());
        }
        return ((ReadableMap) event.values[0]).getString("face_certify_id");
    }

    @Test
    public void certifyIdFromServerPassesFaceCheckAndServerVerify() throws Exception {
        js.call("AppActionModule", "initFaceCertification", "[]");
        String certifyId = certifyIdOfResult();

        List<ApiServer.RecordedRequest> requests = server.getRequests();
        // On success, the last two requests are the certify POST, with meta info in its body,
        // followed by the verify GET for the returned id. initFaceCertification uses path segment
        // 0, while onExamFaceCertification uses 1.
        ApiServer.RecordedRequest certify = requests.get(requests.size() - 2);
        assertTrue(certify.toString().startsWith("POST /api/app/face/certify/0?"));
        assertTrue(certify.getBody().contains("metaInfo"));
        assertTrue(requests.get(requests.size() - 1).toString().startsWith("GET /api/app/face/verify/" + certifyId + "?"));
        assertEquals("人脸识别通过", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedStepsAnswerNullAndCloseTheWaitDialog() throws Exception {
        ZIMFacade.setNextResponse(2006, "Z1");
        js.call("AppActionModule", "onExamFaceCertification", "[]");
        assertNull(certifyIdOfResult());
        List<ApiServer.RecordedRequest> requests = server.getRequests();
        assertTrue(requests.get(requests.size() - 1).toString().startsWith("POST /api/app/face/certify/1?"));
        assertEquals("人脸识别刷脸失败，错误码：Z1", ShadowToast.getTextOfLatestToast());

        // Clears the earlier answers so that await finds the new result event, not the one already
        // read.
        js.answers.clear();
        ZIMFacade.setMetaInfosAvailable(false);
        js.call("AppActionModule", "initFaceCertification", "[]");
        assertNull(certifyIdOfResult());
        assertEquals("获取数据异常，请稍后再试", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Exercises LPWebServer's quiz calls, each given a full quiz URL, and its product, red-packet,
 * score-export and award-contact calls against the harness's server, asserting on the fixture data
 * it answers with. Quiz state carries over within a test: a quiz submitted with answers is then
 * reported as submitted and read back with those answers.
 */
package com.baijiayun.livecore.network;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPException;
import com.baijiayun.livecore.models.LPQuizModel;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.roomresponse.LPResSellProductModel;
import com.dranevia.host.LiveApiHarness;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** Quizzes and commerce, through LPWebServer. */
public class LPWebServerQuizAndCommerceTest extends LiveApiHarness {

    /**
     * Quiz calls take a whole URL, built from the base-URL system property plus the quiz path.
     */
    private static String quizUrl(String path) {
        return System.getProperty("dranevia.live.base-url") + "appapi/quiz/" + path;
    }

    @Test
    public void listAnswerAndReadQuizzes() throws Exception {
        List<LPQuizModel> quizzes = awaitOne(webServer.getQuizList(quizUrl("list"), "s1", 10001, "tk-math01"));
        // The list holds quizzes 501 and 502, in that order.
        assertEquals(Arrays.asList(501L, 502L), Arrays.asList(quizzes.get(0).id, quizzes.get(1).id));
        LPQuizModel quiz = awaitOne(webServer.getQuizDetail(quizUrl("detail"), "s1", 501,
                LPConstants.LPExamQuizType.Quiz, 10001, "tk-math01"));
        assertEquals("2 x 3 = ?", quiz.questions.get(1));
        assertTrue(awaitOne(webServer.getQuizDownloadUrl(quizUrl("downloadUrl"), "s1", 501,
                LPConstants.LPExamQuizType.Exam, 10001, "tk-math01")).endsWith("files/quiz-501-1.pdf"));

        // The answers set here are the ones read back from getQuiz below.
        quiz.answers = Arrays.asList("2", "6");
        assertEquals("501", awaitOne(webServer.submitQuiz(quizUrl("submit"), "s1", 10001, "tk-math01", quiz)));
        assertTrue(awaitOne(webServer.isQuizSubmitted(quizUrl("isSubmitted"), "s1", 501, 10001, "tk-math01")));
        assertEquals(Arrays.asList("2", "6"),
                awaitOne(webServer.getQuiz(quizUrl("detail"), "s1", 501, 10001, "tk-math01")).answers);
        // Asking about quiz 502, which was not submitted here, fails with LPException rather than
        // answering false.
        assertThrows(LPException.class,
                () -> await(webServer.isQuizSubmitted(quizUrl("isSubmitted"), "s1", 502, 10001, "tk-math01")));
        assertTrue(awaitOne(webServer.uploadAttachment(quizUrl("uploadAttachment"), file("answer.jpg", "jpg"),
                "s1", 10001, "tk-math01")));
    }

    @Test
    public void aRefusedSubmitAnswersAnEmptyQuizIdAndEnds() throws Exception {
        LPQuizModel unknown = new LPQuizModel();
        unknown.id = 999;
        // The server refuses quiz 999, and submitQuiz then completes with an empty id instead of
        // failing.
        assertEquals("", awaitOne(webServer.submitQuiz(quizUrl("submit"), "s1", 10001, "tk-math01", unknown)));
    }

    @Test
    public void goodsRedPacketsAndAwardContact() throws Exception {
        assertEquals("Graph paper", awaitOne(webServer.getLiveProduct("tk-math01", "p100", "10001", "g2")).name);
        // Changing p100 to p200 makes the same lookup fail with LPException.
        assertThrows(LPException.class, () -> await(webServer.getLiveProduct("tk-math01", "p200", "10001", "g2")));
        // With 3 goods in total, the call with 2 and 2 returns a page that starts at g3.
        LPResSellProductModel page = awaitOne(webServer.getRoomGoodsList("10001", 2, 2));
        assertEquals(3, page.total);
        assertEquals("g3", page.list.get(0).id);

        JsonObject teacher = new JsonObject();
        teacher.addProperty("number", "t1");
        LPShortResult created = awaitOne(webServer.createRedPackage(10001, 2, 101, "p100", 60, "tk-math01", teacher));
        int packetId = created.data.getAsJsonObject().get("red_package_id").getAsInt();
        // Two grabs from the same packet give 50 and 51; the third finds it empty and fails with
        // that message.
        assertEquals(50, grab(packetId, "s1"));
        assertEquals(51, grab(packetId, "s2"));
        LPException empty = assertThrows(LPException.class, () -> grab(packetId, "s3"));
        assertEquals("the red packet is empty", empty.getMessage());
        LPShortResult rank = awaitOne(webServer.getRedPackageRankList(10001, "tk-math01", packetId, "p100"));
        // s2, who grabbed the larger amount, heads the rank list.
        assertEquals("s2", rank.data.getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject().get("number").getAsString());
        assertEquals(1, await(webServer.exportStudentScore(10001, "tk-math01", "t1", "p100")).size());

        // The contact number "123" is refused with LPException, while an eleven-digit number is
        // saved with errNo 0.
        assertThrows(LPException.class, () -> await(webServer.saveAwardContact(10001, "tk-math01", "s1", "123", "Ann", 0)));
        assertEquals(0, awaitOne(webServer.saveAwardContact(10001, "tk-math01", "s1", "13800000000", "Ann", 0)).errNo);
    }

    /**
     * Grabs from packet packetId as the user with this number and returns the amount the server
     * grants.
     */
    private int grab(int packetId, String number) throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("number", number);
        LPShortResult record = awaitOne(webServer.addRedPackageRecord(10001, "tk-math01", packetId, user));
        return record.data.getAsJsonObject().get("amount").getAsInt();
    }
}

/*
 * Exercises LPWebServer's room-entry, self-study Q&A, recording, study-report, graphic-live,
 * experience-report and chat calls against the harness's server. Most checks compare the returned
 * models with fixture data. Where the request itself matters, lastBody reads the body of the
 * newest request the server recorded, which is the one from the call just awaited. The token from
 * the first enterRoom is reused to build the enter URL and to list the branch halls.
 */
package com.baijiayun.livecore.network;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPException;
import com.baijiayun.livecore.models.LPBranchHallListInfo;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPStudyReportModel;
import com.baijiayun.livecore.models.LPStudyRoomQuestionModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.graphiclive.LPGraphicLiveDataModel;
import com.baijiayun.livecore.models.roomresponse.LPExpReportTaskModel;
import com.baijiayun.livecore.models.studyreport.LPStudyReportInfo;
import com.dranevia.host.LiveApiHarness;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** Room entry, self-study Q&A, recording, reports and chat, through LPWebServer. */
public class LPWebServerRoomTest extends LiveApiHarness {

    @Test
    public void enterRoomByIdOrCodeAndFindItsRoutes() throws Exception {
        // Group -1 sends no group_id field at all, while -2 below sends it with an empty value.
        JsonObject entered = awaitOne(webServer.enterRoom(10001, -1, "s1", "Ann", LPConstants.LPUserType.Student,
                "", "sig", true, null, null));
        assertEquals("Algebra I", entered.getAsJsonObject("room").get("title").getAsString());
        assertEquals("Ms. Lin", entered.getAsJsonObject("teacher").get("name").getAsString());
        String token = entered.get("token").getAsString();
        assertFalse(lastBody().contains("group_id"));
        awaitOne(webServer.enterRoom(10001, -2, "s1", "Ann", LPConstants.LPUserType.Student, "", "sig", true, null, null));
        // Wrapping the body in & makes the match a whole parameter, so a longer name ending in
        // group_id cannot satisfy it.
        assertTrue(lastBody(), ("&" + lastBody() + "&").contains("&group_id=&"));

        // quickEnterRoom looks the room up by its code: eng02 resolves to room 10002.
        JsonObject quick = awaitOne(webServer.quickEnterRoom("eng02", "Bo", null, null));
        assertEquals("10002", quick.getAsJsonObject("room").get("id").getAsString());
        assertEquals("gray", quick.get("special_environment").getAsString());
        LPException unknown = assertThrows(LPException.class,
                () -> await(webServer.quickEnterRoom("nope", "Bo", null, null)));
        // An unknown code fails with the server's message, which names the code.
        assertEquals("no room has the code nope", unknown.getMessage());

        String enterUrl = awaitOne(webServer.getRoomEnterUrl(10001, token, "s9", 1, 0));
        // The URL carries the room, user number s9, role 0 and the token from the entry above.
        assertTrue(enterUrl, enterUrl.endsWith("web/room/enter?room_id=10001&user_number=s9&user_role=0&token=" + token));
        // The boolean chooses between the room's two entrance codes.
        assertEquals("math01-a", awaitOne(webServer.getEntranceInfo(10001, true)).code);
        assertEquals("math01-t", awaitOne(webServer.getEntranceInfo(10001, false)).code);
        List<LPBranchHallListInfo> halls = awaitOne(webServer.getBranchHallInfo("10001", "Ann", "s1", "", token));
        assertEquals("Hall B", halls.get(1).title);
        assertEquals("20001", awaitOne(webServer.getRoomBroadcast("10001", token)));
    }

    /**
     * Relies on the awaited call having completed, so that its request is the last one recorded.
     */
    private static String lastBody() {
        return server.getRequests().get(server.getRequests().size() - 1).getBody();
    }

    @Test
    public void askRecallAndReadSelfStudyQuestions() throws Exception {
        String pic = "http://pics.example/q.png";
        assertTrue(awaitOne(webServer.storeQuestion("10001", "tk-math01", "Ann", "s2", Collections.singletonList(pic),
                "Why is x = 3?", Collections.singletonList(file("work.txt", "x + 2 = 5")))));
        List<LPStudyRoomQuestionModel> asked = awaitOne(webServer.getQuestionAndAnswerList("10001", "tk-math01", "s2"));
        assertEquals(Collections.singletonList(pic), asked.get(0).pictures);
        // The attached file reached the server as an upload named work.txt.
        assertEquals("work.txt", server.getUploads().get(server.getUploads().size() - 1).getFileName());
        LPStudyRoomQuestionModel open = awaitOne(webServer.getQuestionNotAnswer("10001", "tk-math01", "s2"));
        assertEquals(asked.get(0).getId(), open.getId());
        assertEquals("Why is x = 3?", open.content);

        assertTrue(awaitOne(webServer.recallQuestion("10001", "tk-math01", "s2")));
        // After the recall, the open question comes back with id "-1" instead of the recalled one.
        assertEquals("-1", awaitOne(webServer.getQuestionNotAnswer("10001", "tk-math01", "s2")).getId());
        assertEquals("Quiet hours", awaitOne(webServer.getSelfStudyTip(10001, "tk-math01")).title);
    }

    @Test
    public void recordingAndPlaybackStatus() throws Exception {
        // Room 10001 reports record status 1 and playback progress 60, and room 10002 reports
        // progress 0.
        assertEquals(1, awaitOne(webServer.getCheckRecordStatus("10001")).status);
        assertEquals(60, awaitOne(webServer.getPlaybackStatus("10001")).progress);
        assertEquals(0, awaitOne(webServer.getPlaybackStatus("10002")).progress);
    }

    @Test
    public void studyReportsGraphicLiveAndExperienceReport() throws Exception {
        String taskNo = awaitOne(webServer.createStudentReport("tk-math01", "10001"));
        // getTaskStateSegment looks up the task number that createStudentReport returned, and
        // answers 2.
        assertEquals(2, (int) awaitOne(webServer.getTaskStateSegment(taskNo)));
        List<LPStudyReportModel> reports = awaitOne(webServer.getStudyReportList("10001", "tk-math01"));
        LPStudyReportInfo info = awaitOne(webServer.getBlackboardImgList(reports.get(0).reportNo));
        assertEquals(Arrays.asList("files/r1-1.png", "files/r1-2.png"), info.blackboardImgList);
        assertEquals("files/r1-wb.png", info.whiteboardUrl);

        // Page 2 holds a single item, and hasMore is false.
        LPGraphicLiveDataModel second = awaitOne(webServer.getGraphicLiveList("10001", "tk-math01", 2));
        assertEquals(2, second.page);
        assertEquals(1, second.list.size());
        assertEquals("Homework: page 12", second.list.get(0).content);
        assertFalse(second.hasMore);
        assertEquals(40, awaitOne(webServer.getExpReportProgress(10001, "tk-math01")).progress);
        LPExpReportTaskModel task = awaitOne(webServer.getExpReportTask(10001, "tk-math01"));
        assertEquals(3, task.tasks.size());
        assertEquals(1, task.finished);
    }

    @Test
    public void chatQuickRepliesReportAndQuestionnaire() throws Exception {
        // The third reply checks that quotes inside a reply survive parsing.
        assertEquals(Arrays.asList("Hello", "Got it", "Please say \"that\" again"),
                awaitOne(webServer.getChatQuickReplyList("10001", 0)));

        LPUserModel sender = new LPUserModel();
        sender.number = "s3";
        sender.name = "Cy";
        LPUserModel reporter = new LPUserModel();
        reporter.number = "s1";
        LPMessageModel message = new LPMessageModel("spam", sender, new Date(0), LPConstants.MessageType.Image);
        assertTrue(awaitOne(webServer.reportChatMessage(Arrays.asList("ads", "rude"), "p100", "10001", reporter, message)));
        String body = lastBody();
        // An Image message is reported as type=2, and the two reasons are joined into one reason
        // field with a separator, percent-encoded in the body.
        assertTrue(body, body.contains("type=2") && body.contains("reason=ads%EF%BC%8Crude"));

        // Room 10001 answers with a questionnaire URL for uuid u1, while room 10002 answers an
        // empty string.
        assertTrue(awaitOne(webServer.isQuestionnaireNeeded("10001", "u1", "tk-math01")).endsWith("questionnaire/10001?uuid=u1"));
        assertEquals("", awaitOne(webServer.isQuestionnaireNeeded("10002", "u1", "tk-eng02")));
    }
}

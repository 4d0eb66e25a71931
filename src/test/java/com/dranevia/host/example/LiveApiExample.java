package com.dranevia.host.example;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPException;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPQuizModel;
import com.baijiayun.livecore.models.LPSDKReportModel;
import com.baijiayun.livecore.models.LPUploadingDocumentModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.file.cloudfile.LPReqCloudFileAllModel;
import com.baijiayun.livecore.network.LPWebServer;
import com.dranevia.host.LiveApiHarness;
import com.dranevia.host.LiveApiHarness.Answer;
import com.dranevia.host.StartRun;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static com.dranevia.host.LiveApiHarness.awaitOne;
import static com.dranevia.host.LiveApiHarness.file;

/**
 * {@code example liveApi}: enters the room math01 of the live API server stand-in through
 * LPWebServer, then calls each request group as the live room would and prints what comes back.
 */
public class LiveApiExample implements StartRun.Example {

    /**
     * HTML escaping is off, so characters such as =, < and & in responses print as sent instead of
     * as unicode escapes.
     */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * Strings, numbers and booleans print as they are, with no JSON quotes; anything else, such as
     * a JsonObject or a list of models, is turned into JSON by GSON.
     */
    private static void print(String what, Object value) {
        System.out.println(what + ": " + (value instanceof String || value instanceof Number || value instanceof Boolean
                ? value : GSON.toJson(value)));
    }

    /**
     * Blocks until the listener has answered, then gives the failure's message or the response
     * body. Byte progress is added only when a total above zero was reported: with written 8 and
     * total 16 it appends " (sent 8 of 16 bytes)".
     */
    private static String answered(Answer answer) throws InterruptedException {
        answer.await();
        return answer.failure != null ? "failed " + answer.failure.getMessage()
                : answer.response.getResponseString() + (answer.total > 0 ? " (sent " + answer.written + " of " + answer.total + " bytes)" : "");
    }

    @Override
    public void run(List<String> args) throws Exception {
        // The quiz, SDK report and screenshot URLs below are built by appending paths to this
        // value, so it has to end with a slash.
        String host = System.getProperty("dranevia.live.base-url");
        LPWebServer web = LPWebServer.getNewInstance(RuntimeEnvironment.getApplication(), host, "example");
        String code = "math01";

        // 1. room entry and routing
        try {
            // An unknown code is expected to fail with LPException; the catch prints the error
            // code and message and lets the run go on. If the call succeeds instead, nothing is
            // printed for it.
            awaitOne(web.quickEnterRoom("no-such-code", "Ann", null, null));
        } catch (LPException e) {
            print("quickenter no-such-code", "error " + e.getCode() + " " + e.getMessage());
        }
        // This entry is the source of the room id, token, user number, partner id and teacher
        // number used by everything after it.
        JsonObject entered = awaitOne(web.quickEnterRoom(code, "Ann", null, null));
        print("quickenter " + code, entered);
        print("quickenter eng02, special environment", awaitOne(web.quickEnterRoom("eng02", "Ann", null, null))
                .get("special_environment").getAsString());
        // The room id is kept both as a string and as a long because the LPWebServer calls take it
        // in either form.
        String roomId = entered.getAsJsonObject("room").get("id").getAsString();
        long room = Long.parseLong(roomId);
        String token = entered.get("token").getAsString();
        String me = entered.getAsJsonObject("user").get("number").getAsString();
        print("room/enter", awaitOne(web.enterRoom(room, -2, "s1", "Ann", LPConstants.LPUserType.Student, "", "sig", true, null, null)));
        print("enter url", awaitOne(web.getRoomEnterUrl(room, token, me, 1, 0)));
        print("entrance (admin)", awaitOne(web.getEntranceInfo(room, true)));
        print("branch halls", awaitOne(web.getBranchHallInfo(roomId, "Ann", me, "", token)));
        print("broadcast room", awaitOne(web.getRoomBroadcast(roomId, token)));

        // 2. documents and courseware
        print("doc images", awaitOne(web.getImage(roomId, token, "d1")).data);
        print("doc progress", awaitOne(web.getProgress(roomId, token, "d1")).data);
        print("ppt remarks", awaitOne(web.getPPTRemark("d1", roomId, token)).data);
        print("video docs", awaitOne(web.getVideoDocList(roomId)));
        print("delete video v2", awaitOne(web.deleteVideo(roomId, token, me, "v2")));
        print("warming-up videos", awaitOne(web.getWarmingUpVideoList(roomId, token)));
        print("upload doc", awaitOne(web.uploadDocFile(token, file("notes.png", "a picture"))));
        // uploadDocument, uploadCloudFile, listCloudFiles, testUploadNetSpeed and uploadLogFiles
        // report through a listener rather than returning an observable, so each gets its own
        // Answer.
        Answer document = new Answer();
        web.uploadDocument(token, file("board.png", "a board"), "example", document);
        print("upload document", answered(document));
        Answer cloud = new Answer();
        LPUserModel self = new LPUserModel();
        // Only the number is set on this user; the same model is reused later as the reporter of a
        // chat message.
        self.number = me;
        web.uploadCloudFile(token, roomId, new LPUploadingDocumentModel(
                file("plan.doc", "a plan"), false, self), cloud);
        print("upload cloud file", answered(cloud));
        Answer listed = new Answer();
        web.listCloudFiles(new LPReqCloudFileAllModel(
                token, roomId, me, 1, 10, "0", ""), "example", listed);
        print("cloud files", answered(listed));

        // 3. self-study Q&A
        print("store question", awaitOne(web.storeQuestion(roomId, token, "Ann", me,
                Collections.singletonList("http://pics.example/q.png"), "Why is x = 3?", null)));
        print("not answered", awaitOne(web.getQuestionNotAnswer(roomId, token, me)));
        print("recall", awaitOne(web.recallQuestion(roomId, token, me)));
        print("questions", awaitOne(web.getQuestionAndAnswerList(roomId, token, me)));
        print("self-study tip", awaitOne(web.getSelfStudyTip(room, token)));

        // 4. recording and playback
        print("record status", awaitOne(web.getCheckRecordStatus(roomId)));
        print("playback status", awaitOne(web.getPlaybackStatus(roomId)));

        // 5. reports and graphic live
        String taskNo = awaitOne(web.createStudentReport(token, roomId));
        print("report task " + taskNo, awaitOne(web.getTaskStateSegment(taskNo)));
        print("study reports", awaitOne(web.getStudyReportList(roomId, token)));
        print("graphic live page 1", awaitOne(web.getGraphicLiveList(roomId, token, 1)));
        print("experience report progress", awaitOne(web.getExpReportProgress(room, token)));
        print("experience report tasks", awaitOne(web.getExpReportTask(room, token)));

        // 6. quizzes
        String quizzes = host + "appapi/quiz/";
        List<LPQuizModel> list = awaitOne(web.getQuizList(quizzes + "list", me, room, token));
        print("quizzes", list);
        // Submitting, checking and fetching details all need a quiz id, so they run only when the
        // list has at least one quiz; the first quiz is answered with two fixed choices.
        if (!list.isEmpty()) {
            LPQuizModel quiz = list.get(0);
            quiz.answers = Arrays.asList("2", "6");
            print("submit quiz", awaitOne(web.submitQuiz(quizzes + "submit", me, room, token, quiz)));
            print("submitted?", awaitOne(web.isQuizSubmitted(quizzes + "isSubmitted", me, quiz.id, room, token)));
            print("quiz detail", awaitOne(web.getQuizDetail(quizzes + "detail", me, quiz.id, LPConstants.LPExamQuizType.Quiz, room, token)));
        }
        // A fresh LPQuizModel carries no quiz id. Its result is printed between quotes so that
        // empty or padded text stays visible.
        print("submit unknown quiz", "\"" + awaitOne(web.submitQuiz(quizzes + "submit", me, room, token, new LPQuizModel())) + "\"");

        // 7. commerce
        print("goods", awaitOne(web.getRoomGoodsList(roomId, 1, 2)));
        JsonObject user = new JsonObject();
        user.addProperty("number", me);
        // The red_package_id in the created packet's data is what opens the packet and fetches its
        // ranking below.
        JsonObject packet = awaitOne(web.createRedPackage(room, 2, 100, entered.getAsJsonObject("room").get("partner_id").getAsString(),
                60, token, user)).data.getAsJsonObject();
        int packetId = packet.get("red_package_id").getAsInt();
        print("red packet " + packetId + " opened", awaitOne(web.addRedPackageRecord(room, token, packetId, user)).data);
        print("red packet rank", awaitOne(web.getRedPackageRankList(room, token, packetId, "")).data);

        // 8. chat
        print("quick replies", awaitOne(web.getChatQuickReplyList(roomId, 0)));
        LPUserModel teacher = new LPUserModel();
        teacher.number = entered.getAsJsonObject("teacher").get("number").getAsString();
        // The message is built as a text from the room's teacher, with the number taken from the
        // entry, and is reported by self.
        print("report message", awaitOne(web.reportChatMessage(Collections.singletonList("ads"), "", roomId, self,
                new LPMessageModel("buy now", teacher, new Date(), LPConstants.MessageType.Text))));
        print("questionnaire", awaitOne(web.isQuestionnaireNeeded(roomId, "uuid-1", token)));

        // 9. diagnostics
        Answer speed = new Answer();
        web.testUploadNetSpeed(file("speed.bin", "0123456789abcdef"), speed);
        print("upload speed test", answered(speed));
        Answer logs = new Answer();
        web.uploadLogFiles("example", Collections.singletonList(file("live.log", "a log line")), logs);
        print("log upload", answered(logs));
        LPSDKReportModel report = new LPSDKReportModel();
        report.sdkVersion = "2.0.0";
        report.roomId = roomId;
        web.reportSdkInfo(host + "appapi/sdk/report", report);
        print("screenshot", awaitOne(web.uploadScreenshot(host + "appapi/screenshot/upload", token, "c1", me, "Ann", me,
                0, 1, 2, "iVBORw0KGgo=")));
    }
}

// Stand-in for the live-class API server (the host LPWebServer is given, the log-upload host and the
// device test's host): a small HTTP server on 127.0.0.1 that answers the paths LPWebServer calls
// with the envelope {"code", "msg", "data"} (code 0 is success; a screenshot upload answers 201),
// for a few rooms it holds by id, quick-enter code and token. An unknown room, code or item, or a
// missing or bad parameter, is answered with code 1 and what is wrong. It keeps every request it
// gets and every file uploaded to it, and what it is sent changes what it answers next (documents,
// questions, quiz answers, red packets, ...). start() returns its base URL; point the live host at
// it with the system property dranevia.live.base-url.
package com.dranevia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LiveApiServer {

    /** The salt of the log upload's token: token = MD5(salt + ts). */
    private static final String LOG_UPLOAD_SALT = "YOUR_LOG_UPLOAD_SALT-";

    /** One file as it was uploaded. */
    public static class Upload {
        private final String path;
        private final String field;
        private final String fileName;
        private final byte[] bytes;

        Upload(String path, String field, String fileName, byte[] bytes) {
            this.path = path;
            this.field = field;
            this.fileName = fileName;
            this.bytes = bytes;
        }

        /** The path it was sent to, without the leading "/": "appapi/doc/upload". */
        public String getPath() {
            return path;
        }

        public String getField() {
            return field;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getBytes() {
            return bytes;
        }
    }

    /** An answer with a code other than 0. */
    private static class ApiError extends Exception {
        ApiError(String message) {
            super(message);
        }
    }

    private final List<ApiServer.RecordedRequest> requests = new ArrayList<>();
    private final List<Upload> uploads = new ArrayList<>();
    private final List<JsonObject> rooms = new ArrayList<>();
    private final List<JsonObject> redPackets = new ArrayList<>();
    private final Map<String, String> studentReportTasks = new HashMap<>();
    private int nextId = 1;
    private HttpServer server;
    private String baseUrl;

    public LiveApiServer() {
        rooms.add(obj("id", "10001", "code", "math01", "token", "tk-math01", "partner_id", "p100",
                "title", "Algebra I", "special_env", null,
                "partner_config", obj("enable_live_sell", true, "enable_chat_quick_reply", true),
                "teacher", obj("id", "t1", "number", "t1", "name", "Ms. Lin", "avatar", "", "type", 1),
                "horse_lamp", obj("value", "Algebra I", "display_roll_duration", 5),
                "quick_replies", arr("Hello", "Got it", "Please say \"that\" again"),
                "goods", arr(obj("id", "g1", "name", "Algebra workbook", "price", "29.00", "url", "goods/g1"),
                        obj("id", "g2", "name", "Graph paper", "price", "5.00", "url", "goods/g2"),
                        obj("id", "g3", "name", "Calculator", "price", "99.00", "url", "goods/g3")),
                "documents", arr(obj("fid", "d1", "name", "Lesson 1.pptx", "size", 20480, "pages", 12,
                        "remarks", arr("Welcome", "Linear equations"))),
                "videos", arr(obj("fid", "v1", "name", "Intro.mp4", "url", "files/v1.mp4"),
                        obj("fid", "v2", "name", "Recap.mp4", "url", "files/v2.mp4")),
                "warming_up", arr(obj("fid", "w1", "name", "Countdown.mp4", "url", "files/w1.mp4")),
                "quizzes", arr(obj("id", 501, "title", "Warm-up", "questions", arr("1 + 1 = ?", "2 x 3 = ?")),
                        obj("id", 502, "title", "Exit ticket", "questions", arr("x + 2 = 5, x = ?"))),
                "tip", obj("title", "Quiet hours", "content", "Questions are answered after 18:00."),
                "record_status", 1, "playback", obj("status", 1, "progress", 60),
                "branch_halls", arr(obj("room_id", "10011", "title", "Hall A", "online_count", 12),
                        obj("room_id", "10012", "title", "Hall B", "online_count", 7)),
                "broadcast_room_id", "20001",
                "entrance", obj("admin", obj("code", "math01-a", "url", "room/10001/admin"),
                        "teacher", obj("code", "math01-t", "url", "room/10001/teacher")),
                "reports", arr(obj("report_no", "r1", "title", "Week 1", "whiteboard_url", "files/r1-wb.png",
                        "room_img", obj("blackboard", arr("files/r1-1.png", "files/r1-2.png")))),
                "graphic_live", arr(obj("graphic_id", "gl1", "content", "<b>Class starts</b> at 19:00",
                                "create_time", "2026-12-16 18:00:00", "image_urls", arr()),
                        obj("graphic_id", "gl2", "content", "Slides are up", "create_time", "2026-12-16 18:30:00",
                                "image_urls", arr("files/gl2-1.png", "files/gl2-2.png")),
                        obj("graphic_id", "gl3", "content", "Homework: page 12", "create_time", "2026-12-16 19:10:00",
                                "image_urls", arr("files/gl3-1.png"))),
                "graphic_live_config", obj("status", 1, "host_nickname", "Ms. Lin", "host_avatar_url", ""),
                "exp_report", obj("progress", 40, "tasks", arr("Enter the room", "Answer a quiz", "Stay 30 minutes"),
                        "finished", 1),
                "questionnaire_url", "questionnaire/10001"));
        rooms.add(obj("id", "10002", "code", "eng02", "token", "tk-eng02", "partner_id", "p200",
                "title", "English Reading", "special_env", "gray",
                "partner_config", obj("enable_live_sell", false, "enable_chat_quick_reply", false),
                "teacher", obj("id", "t2", "number", "t2", "name", "Mr. Wood", "avatar", "", "type", 1),
                "quick_replies", arr(), "goods", arr(), "documents", arr(), "videos", arr(), "warming_up", arr(),
                "quizzes", arr(), "tip", obj("title", "", "content", ""), "record_status", 0,
                "playback", obj("status", 0, "progress", 0), "branch_halls", arr(), "broadcast_room_id", "",
                "entrance", obj("admin", obj("code", "eng02-a", "url", "room/10002/admin"),
                        "teacher", obj("code", "eng02-t", "url", "room/10002/teacher")),
                "reports", arr(), "graphic_live", arr(), "exp_report", obj("progress", 0, "tasks", arr(), "finished", 0),
                "questionnaire_url", null));
        JsonObject zhao = obj("id", "t3", "number", "t3", "name", "Ms. Zhao", "type", 1);
        JsonObject tom = obj("id", "s7", "number", "s7", "name", "Tom", "type", 0);
        JsonObject teaSet = obj("id", "g9", "name", "Tea set", "price", 199, "discount_price", 99,
                "img_url", "files/g9.png", "buy_url", "goods/g9", "on_shelf", true);
        rooms.add(obj("id", "10003", "code", "show03", "token", "tk-show03", "partner_id", "p100",
                "title", "Spring tea sale", "special_env", null,
                "partner_config", obj("hide_support_message", 1, "enable_red_packet", 1,
                        "live_sell_share_button_hide", false, "live_sell_recommend_product_popup", true),
                "teacher", zhao,
                "goods", arr(teaSet, obj("id", "g10", "name", "Free sample", "price", 20, "discount_price", 0,
                        "img_url", "files/g10.png", "buy_url", "goods/g10", "on_shelf", true)),
                // what a live-show room holds besides: its kind and lines, speakers, chat, slides
                "live_show", obj("room_type", "Multi", "class_started", true, "mix_mode", true,
                        "mix_stream_class", true, "cdn_lines", arr("line-a", "line-b"),
                        "speakers", arr(obj("user", tom, "video_on", true, "audio_on", true)),
                        "messages", arr(obj("from", zhao, "content", "欢迎来到直播间[微笑]", "messageType", "Text"),
                                obj("from", obj("id", "a3", "number", "a3", "name", "Helper", "type", 2),
                                        "content", "[图片]", "url", "files/p1.png", "messageType", "Image"),
                                obj("from", tom, "messageType", "Reward",
                                        "data", obj("gift_name", "鲜花", "gift_img", "files/flower.png", "price", "1")),
                                obj("from", tom, "messageType", "Reward", "data", obj("price", "10"))),
                        "expressions", arr(obj("name", "微笑", "key", "smile", "name_en", "Smile", "url", "files/smile.png")),
                        "ppt", arr("files/p1.png", "files/p2.png"),
                        "text_shapes", arr("Today: spring sale"),
                        "product_explain", teaSet,
                        "command_lottery", obj("command", "I love tea", "prize", "Tea cup", "count", 1))));
        JsonArray users = new JsonArray();
        for (int i = 1; i <= 25; i++) {
            users.add(obj("id", "s" + i, "number", "s" + i, "name", String.format("Student %02d", i)));
        }
        rooms.get(0).add("users", users);
        for (JsonObject room : rooms) {
            for (String list : new String[] {"homework", "cloud_files", "questions", "answers"}) {
                room.add(list, new JsonArray());
            }
        }
    }

    /** Starts listening on a free port of 127.0.0.1 and returns the base URL, ending in "/". */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Every request received so far, oldest first. */
    public synchronized List<ApiServer.RecordedRequest> getRequests() {
        return new ArrayList<>(requests);
    }

    /** Every file uploaded so far, oldest first. */
    public synchronized List<Upload> getUploads() {
        return new ArrayList<>(uploads);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        byte[] body = ApiServer.readBytes(exchange.getRequestBody());
        Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        headers.putAll(exchange.getRequestHeaders());
        String pathWithQuery = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        requests.add(new ApiServer.RecordedRequest(exchange.getRequestMethod(), pathWithQuery,
                Collections.unmodifiableMap(headers), new String(body, StandardCharsets.UTF_8)));

        String path = uri.getPath().substring(1);
        Map<String, String> params = new HashMap<>();
        List<Upload> files = new ArrayList<>();
        parseForm(uri.getRawQuery(), params);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), path, params, files);
        } else if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        uploads.addAll(files);

        if (path.equals("appapi/detection/download")) {
            byte[] data = new byte[Integer.parseInt(params.getOrDefault("size", "0"))];
            exchange.sendResponseHeaders(200, data.length);
            try (java.io.OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
            return;
        }
        JsonObject answer;
        String specialEnv = null;
        try {
            if (path.equals("appapi/room/enter") || path.equals("appapi/room/quickenter")) {
                JsonObject room = path.endsWith("quickenter") ? roomByCode(require(params, "code")) : room(params);
                specialEnv = string(room, "special_env");
                answer = ok(enter(room, params));
            } else if (path.equals("appapi/screenshot/upload")) {
                answer = screenshot(headers, new String(body, StandardCharsets.UTF_8));
            } else if (path.equals("upload.php")) {
                answer = ok(logUpload(params, files));
            } else {
                answer = ok(answer(path, params, files, exchange));
            }
        } catch (ApiError e) {
            answer = envelope(1, e.getMessage(), null);
        } catch (UnsupportedOperationException e) {
            send(exchange, 404, envelope(404, "Not Found", null), null);
            return;
        } catch (RuntimeException e) {
            answer = envelope(1, "bad parameter: " + e, null);
        }
        send(exchange, 200, answer, specialEnv);
    }

    /** The data of every path that answers code 0 on success. */
    private JsonElement answer(String path, Map<String, String> params, List<Upload> files, HttpExchange exchange)
            throws ApiError {
        switch (path) {
            // room entry and routing
            case "web/room/getRoomEnterUrl": {
                JsonObject room = room(params);
                return obj("enter_url", baseUrl + "web/room/enter?room_id=" + string(room, "id")
                        + "&user_number=" + require(params, "replace_user_number") + "&user_role="
                        + require(params, "replace_user_role") + "&token=" + string(room, "token"));
            }
            case "appapi/room/getEntranceInfo":
                return room(params).get("entrance");
            case "appapi/room/getRoomBranchHallInfo":
                return obj("data", room(params).get("branch_halls"));
            case "appapi/room/getRoomBroadcast":
                return obj("broadcast_room_id", string(room(params), "broadcast_room_id"));
            // documents and courseware
            case "appapi/doc/getImage":
            case "appapi/doc/getProgress": {
                JsonObject room = room(params);
                JsonObject data = new JsonObject();
                for (String fid : require(params, "fids").split(",")) {
                    JsonObject doc = find(room, "documents", "fid", fid);
                    data.add(fid, path.endsWith("getImage") ? doc : obj("progress", 100));
                }
                return data;
            }
            case "appapi/doc/getPPTRemark":
                return obj("remarks", find(room(params), "documents", "fid", require(params, "fid")).get("remarks"));
            case "appapi/doc/getVideoDocList":
                return obj("list", room(params).get("videos"));
            case "appapi/doc/deleteVideo": {
                JsonObject room = room(params);
                room.getAsJsonArray("videos").remove(find(room, "videos", "fid", require(params, "fid")));
                return obj("video_id", params.get("fid"));
            }
            case "appapi/video/getWarmingUpVideoList":
                return obj("loop", true, "list", room(params).get("warming_up"));
            case "appapi/doc/upload":
            case "appapi/doc/uploadChatFile":
            case "appapi/doc/uploadHomework":
            case "appapi/doc/uploadCloudFile": {
                JsonObject room = room(params);
                Upload file = file(files, path.endsWith("uploadCloudFile") ? "attachment" : "Filedata");
                JsonObject doc = obj("fid", "f" + nextId++, "name", file.getFileName(), "size", file.getBytes().length,
                        "url", baseUrl + "files/" + file.getFileName(), "user_number", params.get("user_number"));
                String list = path.endsWith("uploadHomework") ? "homework"
                        : path.endsWith("uploadCloudFile") ? "cloud_files" : "documents";
                if (!path.endsWith("uploadChatFile")) {
                    room.getAsJsonArray(list).add(doc);
                }
                return doc;
            }
            case "appapi/doc/cloudFileListV2": {
                JsonObject room = room(params);
                String query = params.get("query");
                JsonArray found = new JsonArray();
                for (JsonElement file : room.getAsJsonArray("cloud_files")) {
                    if (query == null || string(file.getAsJsonObject(), "name").contains(query)) {
                        found.add(file);
                    }
                }
                int pageSize = Integer.parseInt(require(params, "page_size"));
                int from = (Integer.parseInt(require(params, "page")) - 1) * pageSize;
                JsonArray page = new JsonArray();
                for (int i = from; i < Math.min(found.size(), from + pageSize); i++) {
                    page.add(found.get(i));
                }
                return obj("total", found.size(), "list", page);
            }
            case "appapi/doc/deleteCloudFile":
            case "appapi/doc/deleteHomework": {
                JsonObject room = room(params);
                String list = path.endsWith("deleteHomework") ? "homework" : "cloud_files";
                String fid = require(params, path.endsWith("deleteHomework") ? "homework_id" : "fid");
                room.getAsJsonArray(list).remove(find(room, list, "fid", fid));
                return obj("fid", fid);
            }
            case "appapi/doc/downloadHomework":
                return obj("url", string(find(room(params), "homework", "fid", require(params, "homework_id")), "url"));
            case "appapi/doc/refreshDocList":
                return obj("list", room(params).get("documents"));
            // self-study Q&A
            case "appapi/coach/storeQuestion": {
                JsonObject room = room(params);
                JsonArray pictures = new JsonArray();
                for (int i = 0; params.containsKey("pic[" + i + "]"); i++) {
                    pictures.add(params.get("pic[" + i + "]"));
                }
                JsonArray attachments = new JsonArray();
                for (Upload file : files) {
                    attachments.add(file.getFileName());
                }
                room.getAsJsonArray("questions").add(obj("id", String.valueOf(nextId++),
                        "student_number", require(params, "student_number"),
                        "question_content", require(params, "question_content"), "pic", pictures,
                        "attachment", attachments, "answer", null));
                return new JsonObject();
            }
            case "appapi/coach/getQuestionAndAnswerList":
                return questionsOf(room(params), require(params, "student_number"), false);
            case "appapi/coach/getQuestionNotAnswer": {
                JsonArray open = questionsOf(room(params), require(params, "student_number"), true);
                return open.size() == 0 ? open : open.get(0);
            }
            case "appapi/coach/recallQuestion": {
                JsonObject room = room(params);
                JsonArray open = questionsOf(room, require(params, "student_number"), true);
                if (open.size() == 0) {
                    throw new ApiError("no question to recall");
                }
                room.getAsJsonArray("questions").remove(open.get(open.size() - 1));
                return new JsonObject();
            }
            case "appapi/room/getSelfStudyTip":
                return obj("tip", room(params).get("tip"));
            // recording and playback
            case "appapi/room/checkRecordStatus":
                return obj("status", room(params).get("record_status"));
            case "appapi/room/getPlaybackStatus":
                return room(params).get("playback");
            // study reports, graphic live, experience report
            case "appapi/study_report/createStudentReport": {
                String taskNo = "task" + nextId++;
                studentReportTasks.put(taskNo, string(room(params), "id"));
                return obj("task_no", taskNo);
            }
            case "appapi/task_state_segment/info":
                if (!studentReportTasks.containsKey(require(params, "task_no"))) {
                    throw new ApiError("no task " + params.get("task_no"));
                }
                return obj("task_status", 2);
            case "appapi/study_report/studyReportList": {
                JsonArray list = new JsonArray();
                for (JsonElement report : room(params).getAsJsonArray("reports")) {
                    list.add(obj("report_no", string(report.getAsJsonObject(), "report_no"),
                            "title", string(report.getAsJsonObject(), "title")));
                }
                return obj("list", list);
            }
            case "appapi/study_report/studyReportInfo":
                for (JsonObject room : rooms) {
                    for (JsonElement report : room.getAsJsonArray("reports")) {
                        if (string(report.getAsJsonObject(), "report_no").equals(require(params, "report_no"))) {
                            return obj("report", obj("report_data", obj("room_img", report.getAsJsonObject().get("room_img")),
                                    "whiteboard_url", report.getAsJsonObject().get("whiteboard_url")));
                        }
                    }
                }
                throw new ApiError("no report " + params.get("report_no"));
            case "appapi/room/getGraphicLiveList": {
                JsonArray all = room(params).getAsJsonArray("graphic_live");
                // two posts a page, oldest first; with no page asked, the newest page
                int number = params.containsKey("page") ? Integer.parseInt(params.get("page")) : Math.max(1, (all.size() + 1) / 2);
                int from = (number - 1) * 2;
                JsonArray page = new JsonArray();
                for (int i = from; i < Math.min(all.size(), from + 2); i++) {
                    page.add(all.get(i));
                }
                return obj("page", number, "list", page, "has_more", all.size() > from + 2);
            }
            case "web/course/getExpReportProgress":
                return obj("progress", room(params).getAsJsonObject("exp_report").get("progress"));
            case "web/course/getExpReportTask":
                return room(params).get("exp_report");
            // quizzes (the caller names these URLs)
            case "appapi/quiz/list": {
                JsonObject room = room(params);
                JsonArray list = new JsonArray();
                for (JsonElement quiz : room.getAsJsonArray("quizzes")) {
                    list.add(quizOf(room, quiz.getAsJsonObject(), require(params, "user_number")));
                }
                return obj("quiz_list", list);
            }
            case "appapi/quiz/detail": {
                JsonObject room = room(params);
                return quizOf(room, find(room, "quizzes", "id", require(params, "quiz_id")), params.get("user_number"));
            }
            case "appapi/quiz/downloadUrl":
                find(room(params), "quizzes", "id", require(params, "quiz_id"));
                return obj("download_url", baseUrl + "files/quiz-" + params.get("quiz_id") + "-" + require(params, "type") + ".pdf");
            case "appapi/quiz/submit": {
                JsonObject room = room(params);
                JsonObject quiz = JsonParser.parseString(require(params, "quiz")).getAsJsonObject();
                String quizId = quiz.get("id").getAsString();
                find(room, "quizzes", "id", quizId);
                room.getAsJsonArray("answers").add(obj("quiz_id", quizId, "user_number", require(params, "user_number"),
                        "answers", quiz.get("answers")));
                return obj("quiz_id", quizId);
            }
            case "appapi/quiz/isSubmitted": {
                JsonObject room = room(params);
                find(room, "quizzes", "id", require(params, "quiz_id"));
                if (answerOf(room, params.get("quiz_id"), require(params, "user_number")) == null) {
                    throw new ApiError("quiz " + params.get("quiz_id") + " is not submitted");
                }
                return new JsonObject();
            }
            case "appapi/quiz/uploadAttachment":
                room(params);
                return obj("name", file(files, "attachment").getFileName());
            // commerce
            case "appapi/room/getRoomGoodInfo": {
                JsonObject room = room(params);
                if (!string(room, "partner_id").equals(require(params, "partner_id"))) {
                    throw new ApiError("partner " + params.get("partner_id") + " has no room " + string(room, "id"));
                }
                return find(room, "goods", "id", require(params, "good_id"));
            }
            case "appapi/room/getRoomGoodsList": {
                JsonArray goods = room(params).getAsJsonArray("goods");
                int pageSize = params.containsKey("page_size") ? Integer.parseInt(params.get("page_size")) : goods.size();
                int from = params.containsKey("page") ? (Integer.parseInt(params.get("page")) - 1) * pageSize : 0;
                JsonArray page = new JsonArray();
                for (int i = from; i < Math.min(goods.size(), from + pageSize); i++) {
                    page.add(goods.get(i));
                }
                return obj("total", goods.size(), "list", page);
            }
            case "web/red_package/create": {
                room(params);
                int count = Integer.parseInt(require(params, "count"));
                int amount = Integer.parseInt(require(params, "amount"));
                if (count <= 0 || amount < count) {
                    throw new ApiError("a red packet needs at least one cent for each of its " + count + " shares");
                }
                JsonObject packet = obj("id", nextId++, "room_id", params.get("room_id"), "count", count,
                        "left_amount", amount, "records", arr());
                redPackets.add(packet);
                return obj("red_package_id", packet.get("id"));
            }
            case "web/red_package/addPackageRecord": {
                room(params);
                JsonObject packet = redPacket(require(params, "red_package_id"));
                String user = JsonParser.parseString(require(params, "user")).getAsJsonObject().get("number").getAsString();
                JsonArray records = packet.getAsJsonArray("records");
                for (JsonElement record : records) {
                    if (string(record.getAsJsonObject(), "number").equals(user)) {
                        throw new ApiError(user + " has opened this red packet already");
                    }
                }
                int sharesLeft = packet.get("count").getAsInt() - records.size();
                if (sharesLeft == 0) {
                    throw new ApiError("the red packet is empty");
                }
                int amount = packet.get("left_amount").getAsInt() / sharesLeft;
                packet.addProperty("left_amount", packet.get("left_amount").getAsInt() - amount);
                records.add(obj("number", user, "amount", amount));
                return obj("amount", amount);
            }
            case "web/red_package/getPackageRankList": {
                room(params);
                List<JsonElement> rank = new ArrayList<>();
                redPacket(require(params, "red_package_id")).getAsJsonArray("records").forEach(rank::add);
                rank.sort((a, b) -> b.getAsJsonObject().get("amount").getAsInt() - a.getAsJsonObject().get("amount").getAsInt());
                JsonArray list = new JsonArray();
                rank.forEach(list::add);
                return obj("list", list);
            }
            case "web/red_package/exportStudentScore": {
                JsonObject room = room(params);
                return obj("url", baseUrl + "files/score-" + string(room, "id") + "-" + require(params, "user_number") + ".xlsx");
            }
            case "web/award/saveAwardContact":
                if (!require(params, "mobile").matches("\\d{11}")) {
                    throw new ApiError("mobile must be 11 digits");
                }
                room(params);
                return obj("user_number", require(params, "user_number"), "name", require(params, "name"));
            // chat
            case "appapi/room/getChatQuickReplyList":
                require(params, "role");
                return obj("list", room(params).get("quick_replies"));
            case "appapi/room/roomChatReport":
                room(params);
                return obj("sender", require(params, "sender"), "reporter", require(params, "reporter"),
                        "reason", require(params, "reason"));
            case "appapi/questionnaire/isNeedFill": {
                JsonObject room = room(params);
                boolean needFill = string(room, "questionnaire_url") != null;
                return obj("is_need_fill", needFill, "question_url",
                        needFill ? baseUrl + string(room, "questionnaire_url") + "?uuid=" + require(params, "uuid") : "");
            }
            // diagnostics
            case "appapi/detection/upload":
                file(files, "upload_net_test");
                return new JsonPrimitive(exchange.getRemoteAddress().getAddress().getHostAddress());
            case "appapi/detection/saveDeviceInfo":
                room(params);
                return obj("user_number", require(params, "user_number"));
            case "appapi/sdk/report":
                require(params, "sdk_version");
                return new JsonObject();
            default:
                throw new UnsupportedOperationException(path);
        }
    }

    /** The room, the teacher and the user as the user enters. */
    private JsonObject enter(JsonObject room, Map<String, String> params) throws ApiError {
        boolean quick = params.containsKey("code");
        String number = quick ? "guest" + nextId++ : require(params, "user_number");
        JsonObject user = obj("id", "u-" + number, "number", number,
                "name", require(params, "user_name"), "avatar", params.get("user_avatar"),
                "type", quick ? 0 : Integer.parseInt(require(params, "user_role")));
        if (!quick) {
            require(params, "sign");
        }
        JsonObject answer = obj("room", obj("id", room.get("id"), "title", room.get("title"), "partner_id", room.get("partner_id")),
                "token", room.get("token"), "partner_config", room.get("partner_config"),
                "teacher", room.get("teacher"), "horse_lamp", room.get("horse_lamp"), "user", user);
        JsonObject liveShow = room.getAsJsonObject("live_show");
        if (liveShow != null) {
            answer.add("goods", room.get("goods"));
            for (Map.Entry<String, JsonElement> entry : liveShow.entrySet()) {
                boolean ofRoom = entry.getKey().equals("room_type") || entry.getKey().equals("class_started")
                        || entry.getKey().startsWith("mix_") || entry.getKey().equals("cdn_lines");
                (ofRoom ? answer.getAsJsonObject("room") : answer).add(entry.getKey(), entry.getValue());
            }
        }
        if (room.has("users")) {
            answer.add("users", room.get("users"));
        }
        if (room.has("graphic_live_config")) {
            answer.getAsJsonObject("room").add("graphic_live_config", room.get("graphic_live_config"));
        }
        return answer;
    }

    /** Succeeds with 201 for a PNG sent with the token of one of the rooms. */
    private JsonObject screenshot(Map<String, List<String>> headers, String body) throws ApiError {
        List<String> authorization = headers.get("Authorization");
        for (JsonObject room : rooms) {
            if (authorization != null && authorization.contains("Token " + string(room, "token"))) {
                if (!string(JsonParser.parseString(body).getAsJsonObject(), "blob").startsWith("data:image/png;base64,")) {
                    throw new ApiError("blob must be a PNG data URL");
                }
                return envelope(201, "created", null);
            }
        }
        return envelope(401, "unauthorized", null);
    }

    private JsonObject logUpload(Map<String, String> params, List<Upload> files) throws ApiError {
        if (!md5(LOG_UPLOAD_SALT + require(params, "ts")).equals(require(params, "token"))) {
            throw new ApiError("bad token");
        }
        file(files, "file");
        return obj("count", files.size());
    }

    /** The room named by room_id, else by token; a token given must be the room's. */
    private JsonObject room(Map<String, String> params) throws ApiError {
        String id = params.get("room_id");
        String token = params.get("token");
        for (JsonObject room : rooms) {
            if (id != null ? string(room, "id").equals(id) : string(room, "token").equals(token)) {
                if (token != null && !string(room, "token").equals(token)) {
                    throw new ApiError("bad token for room " + id);
                }
                return room;
            }
        }
        throw new ApiError(id != null ? "no room " + id : token != null ? "bad token" : "room_id is required");
    }

    private JsonObject roomByCode(String code) throws ApiError {
        for (JsonObject room : rooms) {
            if (string(room, "code").equals(code)) {
                return room;
            }
        }
        throw new ApiError("no room has the code " + code);
    }

    private JsonObject redPacket(String id) throws ApiError {
        for (JsonObject packet : redPackets) {
            if (packet.get("id").getAsString().equals(id)) {
                return packet;
            }
        }
        throw new ApiError("no red packet " + id);
    }

    /** A quiz as the user sees it: with the answers the user submitted, if any. */
    private static JsonObject quizOf(JsonObject room, JsonObject quiz, String userNumber) {
        JsonObject seen = quiz.deepCopy();
        JsonObject answer = answerOf(room, quiz.get("id").getAsString(), userNumber);
        seen.add("answers", answer == null ? null : answer.get("answers"));
        return seen;
    }

    private static JsonObject answerOf(JsonObject room, String quizId, String userNumber) {
        for (JsonElement answer : room.getAsJsonArray("answers")) {
            if (string(answer.getAsJsonObject(), "quiz_id").equals(quizId)
                    && string(answer.getAsJsonObject(), "user_number").equals(userNumber)) {
                return answer.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray questionsOf(JsonObject room, String studentNumber, boolean openOnly) {
        JsonArray found = new JsonArray();
        for (JsonElement question : room.getAsJsonArray("questions")) {
            JsonObject entry = question.getAsJsonObject();
            if (string(entry, "student_number").equals(studentNumber) && (!openOnly || entry.get("answer").isJsonNull())) {
                found.add(entry);
            }
        }
        return found;
    }

    /** The item of the room's list whose key has this value. */
    private static JsonObject find(JsonObject room, String list, String key, String value) throws ApiError {
        for (JsonElement item : room.getAsJsonArray(list)) {
            if (item.getAsJsonObject().get(key).getAsString().equals(value)) {
                return item.getAsJsonObject();
            }
        }
        throw new ApiError("no " + key + " " + value + " in " + list);
    }

    private static Upload file(List<Upload> files, String field) throws ApiError {
        for (Upload file : files) {
            if (file.getField().equals(field)) {
                return file;
            }
        }
        throw new ApiError(field + " is required");
    }

    private static String require(Map<String, String> params, String name) throws ApiError {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new ApiError(name + " is required");
        }
        return value;
    }

    private static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.add((String) keysAndValues[i], toJson(keysAndValues[i + 1]));
        }
        return json;
    }

    private static JsonArray arr(Object... values) {
        JsonArray json = new JsonArray();
        for (Object value : values) {
            json.add(toJson(value));
        }
        return json;
    }

    private static JsonElement toJson(Object value) {
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        JsonArray holder = new JsonArray();
        if (value instanceof Number) {
            holder.add((Number) value);
        } else if (value instanceof Boolean) {
            holder.add((Boolean) value);
        } else {
            holder.add((String) value);
        }
        return holder.get(0);
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = envelope(0, "success", null);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject envelope(int code, String msg, JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        answer.add("data", data);
        return answer;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** Fields go to params, files to files; bytes pass through ISO-8859-1 unchanged. */
    private static void parseMultipart(byte[] body, String boundary, String path, Map<String, String> params,
            List<Upload> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String partHeaders = part.substring(0, headerEnd);
            byte[] content = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = NAME.matcher(partHeaders);
            Matcher fileName = FILE_NAME.matcher(partHeaders);
            if (!name.find()) {
                continue;
            }
            if (fileName.find()) {
                files.add(new Upload(path, name.group(1), fileName.group(1), content));
            } else {
                params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange exchange, int code, JsonObject answer, String specialEnv) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (specialEnv != null) {
            exchange.getResponseHeaders().set("special-env", specialEnv);
        }
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

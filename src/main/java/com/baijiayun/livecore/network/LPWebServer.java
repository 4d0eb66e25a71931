/*
 * Wraps the room's HTTP API. Each public method builds a parameter map and sends it through the
 * shared requestManager, then takes one of two paths. The first returns an RxJava Observable whose
 * LPShortResult is checked for a zero errNo and mapped by one of the private parse methods. The
 * second fires an async call that reports to a caller-supplied callback and can be cancelled
 * through cancelRequests by tag. Most endpoint URLs are host or apiBaseUrl (host plus "appapi/")
 * plus a path, while the quiz, attachment, screenshot and SDK-report calls take a full URL from
 * the caller. The mutable dualTeacher flag is read on every room entry, so it must be set before
 * enterRoom or quickEnterRoom is called.
 */
package com.baijiayun.livecore.network;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJRequestBody;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.LPRxNetRequestManager;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPException;
import com.baijiayun.livecore.models.LPBranchHallListInfo;
import com.baijiayun.livecore.models.LPCheckRecordStatusModel;
import com.baijiayun.livecore.models.LPLiveProductModel;
import com.baijiayun.livecore.models.LPPlaybackProcessStatusModel;
import com.baijiayun.livecore.models.LPQuizListModel;
import com.baijiayun.livecore.models.LPQuizModel;
import com.baijiayun.livecore.models.LPQuizUrlModel;
import com.baijiayun.livecore.models.LPSDKReportModel;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPStudyReEnterInfo;
import com.baijiayun.livecore.models.LPStudyReportModel;
import com.baijiayun.livecore.models.LPStudyRoomNote;
import com.baijiayun.livecore.models.LPStudyRoomQuestionModel;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
import com.baijiayun.livecore.models.LPUploadScreenshotResult;
import com.baijiayun.livecore.models.LPUploadingDocumentModel;
import com.baijiayun.livecore.models.LPWarmingUpVideoModel;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.baijiayun.livecore.models.file.cloudfile.LPReqCloudDeleteModel;
import com.baijiayun.livecore.models.file.cloudfile.LPReqCloudFileAllModel;
import com.baijiayun.livecore.models.graphiclive.LPGraphicLiveDataModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPExpReportProgressModel;
import com.baijiayun.livecore.models.roomresponse.LPExpReportTaskModel;
import com.baijiayun.livecore.models.roomresponse.LPResSellProductModel;
import com.baijiayun.livecore.models.studyreport.LPStudyReportInfo;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPSdkVersionUtils;
import com.baijiayun.livecore.utils.MD5Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 网络请求实现类，包括进入课堂、获取文档等
 */
public class LPWebServer {
    /**
     * Initial value of dualTeacher: 0 sends dual_teacher=0 on room entry until
     * setDualTeacher(true) switches it to 1.
     */
    private static final int DEFAULT_DUAL_TEACHER = 0;

    // 网络请求管理实例
    public LPRxNetRequestManager requestManager;
    // 域名
    private String host;
    // 接口前缀
    private String apiBaseUrl;
    // 版本号
    private String version;
    // 是否双师，0 否 1 是
    public int dualTeacher = DEFAULT_DUAL_TEACHER;
    // 日期格式化
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * 构造函数
     * @param client BJ网络客户端
     * @param host 域名
     * @param version 版本号
     */
    public LPWebServer(BJNetworkClient client, String host, String version) {
        // The short-result adapter is what lets postObservable and getObservable deserialize
        // bodies straight into LPShortResult, whose errNo, message and data fields every parse
        // method below reads.
        requestManager = new LPRxNetRequestManager(client, new LPJsonUtils.LPShortResultTypeAdapter());
        this.host = host;
        // Plain string concatenation, so host must already end with a slash: a host of "x/" yields
        // "x/appapi/", while "x" would yield "xappapi/". The many host.concat("appapi/...") calls
        // below build the same prefix by hand.
        apiBaseUrl = host.concat("appapi/");
        this.version = version;
    }

    // 以下为请求结果的解析与检查
    private static LPQuizModel parseQuiz(LPShortResult result) throws Exception {
        // The cast assumes data is a JSON object. An array or primitive throws ClassCastException,
        // which inside the caller's map operator reaches the subscriber as onError.
        return LPJsonUtils.parseJsonObject((JsonObject) result.data, LPQuizModel.class);
    }

    /**
     * Only downloadUrl is kept from the parsed LPQuizUrlModel; every other field of the response
     * is dropped.
     */
    private static String parseQuizDownloadUrl(LPShortResult result) throws Exception {
        return LPJsonUtils.parseJsonObject((JsonObject) result.data, LPQuizUrlModel.class).downloadUrl;
    }

    /**
     * Same parse as parseQuiz; getQuizDetail uses this one and getQuiz uses the other.
     */
    private static LPQuizModel parseQuizInfo(LPShortResult result) throws Exception {
        return LPJsonUtils.parseJsonObject((JsonObject) result.data, LPQuizModel.class);
    }

    /**
     * Used by isQuizSubmitted after requestShortResult, whose filter has already thrown for any
     * nonzero errNo, so a value reaching this map is true and a failure arrives as onError.
     */
    private static Boolean toSuccessBoolean(LPShortResult result) throws Exception {
        return result.errNo == 0;
    }

    /**
     * 获取测验id
     * @param result 短结果
     * @return 测验id
     * @throws Exception
     */
    private static String parseQuizId(LPShortResult result) throws Exception {
        // Reads quiz_id as a string. If the key is absent, get returns null and getAsString throws
        // NullPointerException, which becomes onError in the stream.
        return ((JsonObject) result.data).get("quiz_id").getAsString();
    }

    /**
     * Used as a filter in submitQuiz: a false result drops the item so the stream completes with
     * nothing instead of failing.
     */
    private static boolean isSuccess(LPShortResult result) throws Exception {
        return result.errNo == 0;
    }

    /**
     * 获取测验列表
     * @param result 短结果
     * @return 测验列表
     * @throws Exception
     */
    private static List parseQuizList(LPShortResult result) throws Exception {
        // Returns the raw list field of LPQuizListModel; getQuizList exposes it as
        // List<LPQuizModel> through an unchecked conversion.
        return LPJsonUtils.parseJsonObject((JsonObject) result.data, LPQuizListModel.class).quizModelList;
    }

    /**
     * Like every check*Result method below, returns true or throws. Used inside filter, this means
     * no item is ever silently dropped: a bad result turns into onError carrying an LPException
     * with the server's code and message, or a NullPointerException when the body is null.
     */
    private boolean checkExportStudentScoreResult(LPShortResult result) throws Exception {
        RuntimeException e = getResultException(result);
        if (e != null) {
            throw e;
        }
        return true;
    }

    private boolean checkRankListResult(LPShortResult result) throws Exception {
        RuntimeException e = getResultException(result);
        if (e != null) {
            throw e;
        }
        return true;
    }

    private boolean checkCreateRedPackageResult(LPShortResult result) throws Exception {
        RuntimeException e = getResultException(result);
        if (e != null) {
            throw e;
        }
        return true;
    }

    private boolean checkAddRedPackageRecordResult(LPShortResult result) throws Exception {
        RuntimeException e = getResultException(result);
        if (e != null) {
            throw e;
        }
        return true;
    }

    /**
     * The shared check applied by requestShortResult to every short-result request in this class.
     */
    private boolean checkRequestResult(LPShortResult result) throws Exception {
        RuntimeException e = getResultException(result);
        if (e != null) {
            throw e;
        }
        return true;
    }

    /**
     * checkEnterUrlResult
     *
     * @param result 短结果
     * @return
     * @throws Exception
     */
    private boolean checkEnterUrlResult(LPShortResult result) throws Exception {
        // Used by getRoomEnterUrl before parseEnterUrl, so that parser only sees results whose
        // errNo is 0.
        RuntimeException e = getResultException(result);
        if (e != null) {
            throw e;
        }
        return true;
    }

    private boolean checkSaveAwardContactResult(LPShortResult result) throws Exception {
        RuntimeException e = getResultException(result);
        if (e != null) {
            throw e;
        }
        return true;
    }

    /**
     * Casts data to an object and maps it field by field onto the playback status model.
     */
    private static LPPlaybackProcessStatusModel parsePlaybackStatus(LPShortResult result) throws Exception {
        return LPJsonUtils.parseJsonObject((JsonObject) result.data, LPPlaybackProcessStatusModel.class);
    }

    /**
     * Same object-to-model parse for the record status returned by room/checkRecordStatus.
     */
    private static LPCheckRecordStatusModel parseCheckRecordStatus(LPShortResult result) throws Exception {
        return LPJsonUtils.parseJsonObject((JsonObject) result.data, LPCheckRecordStatusModel.class);
    }

    /**
     * 将短结果转换为上传文档模型
     * @param result 短结果
     * @return 上传文档模型
     * @throws Exception
     */
    private static LPUploadDocModel parseUploadDoc(LPShortResult result) throws Exception {
        // Returns the model for a finished doc/upload call; a non-object data throws and surfaces
        // as onError.
        return LPJsonUtils.parseJsonObject((JsonObject) result.data, LPUploadDocModel.class);
    }

    /**
     * 解析学习报告列表
     * @param result 短结果
     * @return 学习报告列表
     * @throws Exception
     */
    private static List parseStudyReportList(LPShortResult result) throws Exception {
        // Walks data.list and converts each element with the shared Gson instance. A missing
        // "list" key makes getAsJsonArray return null and the for loop throw NullPointerException;
        // an empty array yields an empty list.
        List list = new ArrayList<>();
        for (JsonElement element : LPJsonUtils.toJsonObject(result.data).getAsJsonArray("list")) {
            list.add(LPJsonUtils.gson.fromJson(element, LPStudyReportModel.class));
        }
        return list;
    }

    private static Integer parseTaskStatus(LPShortResult result) throws Exception {
        // Reads data.task_status as an int; a non-numeric value makes getAsInt throw
        // NumberFormatException.
        return LPJsonUtils.toJsonObject(result.data).get("task_status").getAsInt();
    }

    private static String parseTaskNo(LPShortResult result) throws Exception {
        // Returns data.task_no, the handle that getTaskStateSegment later polls with.
        return LPJsonUtils.toJsonObject(result.data).get("task_no").getAsString();
    }

    // 没有未回答的问题时返回 id 为 -1 的问题
    private static LPStudyRoomQuestionModel parseUnansweredQuestion(LPShortResult result) throws Exception {
        // The server sends an object when a question exists and something else (such as an array
        // or null) when none does. The object is serialized back to text and reparsed into the
        // model.
        Object data = result.data;
        if (data instanceof JsonObject) {
            return LPJsonUtils.parseString(LPJsonUtils.toString(data), LPStudyRoomQuestionModel.class);
        }
        // Placeholder returned for the no-question case; callers must compare the id with "-1"
        // rather than test for null.
        LPStudyRoomQuestionModel model = new LPStudyRoomQuestionModel();
        model.setId("-1");
        return model;
    }

    // 获得问与答列表
    private List parseQuestionAndAnswerList(LPShortResult result) throws Exception {
        // The anonymous TypeToken subclass carries the full List<LPStudyRoomQuestionModel> type,
        // which a plain List.class could not, so Gson builds model objects instead of generic
        // maps.
        return LPJsonUtils.gson.fromJson(LPJsonUtils.toString(result.data), new TypeToken<List<LPStudyRoomQuestionModel>>() {
        }.getType());
    }

    private static Boolean parseRecallResult(LPShortResult result) throws Exception {
        // Ignores the body. Failures never get here because requestShortResult already threw for a
        // nonzero errNo.
        return Boolean.TRUE;
    }

    private static Boolean parseStoreQuestionResult(LPShortResult result) throws Exception {
        // Same pattern as parseRecallResult: storeQuestion succeeds whenever the request passes
        // the errNo check.
        return Boolean.TRUE;
    }

    private static LPStudyRoomNote parseSelfStudyTip(LPShortResult result) throws Exception {
        // The note lives one level down, under data.tip; a missing tip passes null to the parser.
        return LPJsonUtils.parseJsonObject(((JsonObject) result.data).getAsJsonObject("tip"), LPStudyRoomNote.class);
    }

    private static String parseEnterUrl(LPShortResult result) throws Exception {
        // Returns "" rather than null when data is not an object or lacks enter_url, so
        // subscribers of getRoomEnterUrl can test isEmpty.
        Object data = result.data;
        if (data instanceof JsonObject) {
            JsonObject json = (JsonObject) data;
            if (json.has("enter_url")) {
                return json.get("enter_url").getAsString();
            }
        }
        return "";
    }

    /**
     * Maps data directly onto the product model for a single good.
     */
    private static LPLiveProductModel parseLiveProduct(LPShortResult result) throws Exception {
        return LPJsonUtils.parseJsonObject((JsonObject) result.data, LPLiveProductModel.class);
    }

    /**
     * Maps data onto the paged goods response used by getRoomGoodsList.
     */
    private static LPResSellProductModel parseRoomGoodsList(LPShortResult result) throws Exception {
        return LPJsonUtils.parseJsonObject((JsonObject) result.data, LPResSellProductModel.class);
    }

    /**
     * Maps data onto the report progress model returned by web/course/getExpReportProgress.
     */
    private static LPExpReportProgressModel parseExpReportProgress(LPShortResult result) throws Exception {
        return LPJsonUtils.parseJsonObject((JsonObject) result.data, LPExpReportProgressModel.class);
    }

    /**
     * Maps data onto the report task model returned by web/course/getExpReportTask.
     */
    private static LPExpReportTaskModel parseExpReportTask(LPShortResult result) throws Exception {
        return LPJsonUtils.parseJsonObject((JsonObject) result.data, LPExpReportTaskModel.class);
    }

    private static Boolean parseChatReportResult(LPShortResult result) throws Exception {
        // reportChatMessage only gets here after the errNo check, so a value emitted through it is
        // true.
        return result.errNo == 0;
    }

    /**
     * 获取聊天快速回复列表
     * @param result 短结果
     * @return 回复列表
     * @throws Exception
     */
    private static List parseChatQuickReplyList(LPShortResult result) throws Exception {
        // Each element of data.list must be a JSON primitive; getAsString throws on an object or
        // array element, failing the whole stream.
        List list = new ArrayList<>();
        for (JsonElement element : LPJsonUtils.toJsonObject(result.data).getAsJsonArray("list")) {
            list.add(element.getAsString());
        }
        return list;
    }

    private static LPWarmingUpVideoModel parseWarmingUpVideo(LPShortResult result) throws Exception {
        // Serializes data back to a JSON string and parses that, so it works whether data is an
        // object or any other JSON element the model accepts.
        return LPJsonUtils.parseString(LPJsonUtils.toString(result.data), LPWarmingUpVideoModel.class);
    }

    /**
     * 获取课件视频列表
     * @param result 短结果
     * @return 课件视频列表
     * @throws Exception
     */
    private static List parseVideoDocList(LPShortResult result) throws Exception {
        // Builds one LPMediaCoursewareModel per element of data.list, keeping server order.
        List list = new ArrayList<>();
        for (JsonElement element : LPJsonUtils.toJsonObject(result.data).getAsJsonArray("list")) {
            list.add(LPJsonUtils.gson.fromJson(element, LPMediaCoursewareModel.class));
        }
        return list;
    }

    /**
     * 解析分会场列表
     * @param result 短结果
     * @return 分会场列表
     * @throws Exception
     */
    private List parseBranchHallList(LPShortResult result) throws Exception {
        // The list is nested twice: the short result's data holds another "data" key whose value
        // must be an array. Anything else makes getAsJsonArray throw.
        JsonArray array = LPJsonUtils.toJsonObject(result.data).get("data").getAsJsonArray();
        return LPJsonUtils.gson.fromJson(array, new TypeToken<List<LPBranchHallListInfo>>() {
        }.getType());
    }

    /**
     * Used as a filter in getBranchHallInfo; a false result drops the item so the stream completes
     * empty.
     */
    private static boolean isBranchHallResultSuccess(LPShortResult result) throws Exception {
        return result.errNo == 0;
    }

    // 需要填写问卷时返回问卷地址，否则返回空字符串
    private static String parseQuestionnaireUrl(LPShortResult result) throws Exception {
        // Returns "" when the call failed or no questionnaire is required. When is_need_fill is
        // true, returns question_url, so the caller can test isEmpty to decide whether to open it.
        if (result.errNo != 0) {
            return "";
        }
        JsonObject json = LPJsonUtils.toJsonObject(result.data);
        if (json.get("is_need_fill").getAsBoolean()) {
            return json.get("question_url").getAsString();
        }
        return "";
    }

    private static String parseBroadcastRoomId(LPShortResult result) throws Exception {
        // Returns "" on a nonzero errNo; otherwise data.broadcast_room_id as a string.
        if (result.errNo != 0) {
            return "";
        }
        return LPJsonUtils.toJsonObject(result.data).get("broadcast_room_id").getAsString();
    }

    private static LPGraphicLiveDataModel parseGraphicLiveData(LPShortResult result) throws Exception {
        // Converts data to a JsonObject first so the whole page, with its list and paging fields,
        // maps onto LPGraphicLiveDataModel in one Gson call.
        JsonObject json = LPJsonUtils.toJsonObject(result.data);
        return LPJsonUtils.gson.fromJson(json, LPGraphicLiveDataModel.class);
    }

    // 解析进房结果，并附加 special-env 头
    private JsonObject extractData(BJResponse bjResponse) throws IOException {
        // requestRaw hands back the untouched response, so the body is parsed here with a new
        // adapter of the same type the request manager uses. This keeps the response headers
        // available, which a typed LPShortResult request would lose.
        LPShortResult shortResult = new LPJsonUtils.LPShortResultTypeAdapter().jsonStringToModel(LPShortResult.class, bjResponse.getResponseString());
        // A nonzero errNo becomes an LPException carrying the server code and message. Because
        // this runs inside map, the subscriber of enterRoom or quickEnterRoom receives it as
        // onError.
        if (shortResult.errNo != 0) {
            throw new LPException(shortResult.errNo, shortResult.message);
        }
        JsonObject jsonObject = (JsonObject) shortResult.data;
        // Only the first special-env header value is copied. It is written into the returned data
        // object itself as special_environment, so room setup can read it alongside the other
        // entry fields.
        List<String> header = bjResponse.headers().get("special-env");
        if (header != null && header.size() > 0) {
            jsonObject.addProperty("special_environment", header.get(0));
        }
        return jsonObject;
    }

    private static LPStudyReportInfo parseStudyReportInfo(LPShortResult result) throws Exception {
        // Walks data.report.report_data.room_img into the info model. Any missing level between
        // them makes getAsJsonObject throw, failing the stream.
        JsonElement report = LPJsonUtils.toJsonObject(result.data).get("report");
        JsonElement roomImg = report.getAsJsonObject().get("report_data").getAsJsonObject().get("room_img");
        LPStudyReportInfo info = LPJsonUtils.gson.fromJson(roomImg, LPStudyReportInfo.class);
        // whiteboard_url sits beside report_data, not inside it, and is optional: when absent,
        // info.whiteboardUrl keeps whatever Gson left there.
        JsonElement whiteboardUrl = report.getAsJsonObject().get("whiteboard_url");
        if (whiteboardUrl != null) {
            info.whiteboardUrl = whiteboardUrl.getAsString();
        }
        return info;
    }

    /**
     * 截图上传结果检查
     *
     * @param response
     * @return
     * @throws Exception
     */
    private static boolean checkScreenshotResult(LPUploadScreenshotResult response) throws Exception {
        // Unlike getResultException, success here means errNo 201. Any other value, including 0,
        // becomes an LPException, and a null response becomes a NullPointerException.
        RuntimeException exception;
        if (response == null) {
            exception = new NullPointerException("response is null.");
        } else if (response.errNo != 201) {
            exception = new LPException(response.errNo, response.message);
        } else {
            exception = null;
        }

        if (exception != null) {
            throw exception;
        }
        return true;
    }

    /**
     * RequestRaw
     */
    private Observable<BJResponse> requestRaw(String url, BJRequestBody requestBody) {
        // Adds only the common headers. No errNo check and no schedulers are applied, so callers
        // must add both, as enterRoom does with extractData and its subscribeOn/observeOn.
        HashMap<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        return requestManager.postObservable(url, requestBody, headers, BJResponse.class);
    }

    /**
     * addCommonHeaders
     *
     * @param headers 公共的请求 header
     */
    private void addCommonHeaders(Map<String, String> headers) {
        // Sent on nearly every request. The fixed VERSION-CODE number goes out exactly as written.
        // The User-Agent joins the JVM http.agent property and the SDK version with "|"; if the
        // property is unset, string concatenation inserts the text "null".
        headers.put("version", version);
        headers.put("VERSION-CODE", String.valueOf(20221205));
        final String userAgent = System.getProperty("http.agent") + "|" + LPSdkVersionUtils.getSdkVersion();
        headers.put("User-Agent", userAgent);
    }

    /**
     * Returns the exception instead of throwing it so each check method can throw it from inside a
     * filter lambda. A non-null response with errNo 0 yields null, meaning success.
     */
    private RuntimeException getResultException(LPShortResult response) {
        RuntimeException exception = null;
        if (response == null) {
            exception = new NullPointerException("response is null.");
        } else if (response.errNo != 0) {
            exception = new LPException(response.errNo, response.message);
        }
        return exception;
    }

    /**
     * 失败返回空字符串
     */
    private static void emitEmpty(Observer emitter) {
        // The Observer contract needs onSubscribe before any other signal. An empty Disposable
        // satisfies it, and then exactly one "" is emitted followed by completion.
        emitter.onSubscribe(Disposables.empty());
        emitter.onNext("");
        emitter.onComplete();
    }

    private static LPStudyReEnterInfo parseEntranceInfo(boolean isAdmin, LPShortResult result) throws Exception {
        // Picks the "admin" or "teacher" sub-object of data; if the chosen key is absent, get
        // returns null and getAsJsonObject throws.
        JsonObject data = (JsonObject) result.data;
        return LPJsonUtils.parseJsonObject(isAdmin ? data.get("admin").getAsJsonObject() : data.get("teacher").getAsJsonObject(), LPStudyReEnterInfo.class);
    }

    private static Boolean parseDeleteVideoResult(String fid, LPShortResult result) throws Exception {
        // True only when the server echoes back the same video_id that was requested; a different
        // id gives false rather than an error.
        return fid.equals(LPJsonUtils.toJsonObject(result.data).get("video_id").getAsString());
    }

    // 发送请求并检查返回码
    private Observable<LPShortResult> requestShortResult(String url, BJRequestBody requestBody) {
        // Every request routed here shares this pipeline. The filter throws on a null result or
        // nonzero errNo, and the network call is subscribed on the io scheduler. Results are
        // delivered on the Android main thread, so any map a caller chains after this method also
        // runs on the main thread.
        HashMap<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        return requestManager.postObservable(url, requestBody, headers, LPShortResult.class)
                .filter(result -> checkRequestResult(result))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 生成新实例
     * @param context 应用上下文
     * @param host 域名
     * @param version 版本号
     * @return LPWebServer 实例
     */
    public static LPWebServer getNewInstance(Context context, String host, String version) {
        // Each call builds a separate client with its own cache directory setting. HTTP/2 is
        // disabled, logging follows LPLogger.enable, body logging is capped at 8192, and connect,
        // read and write each time out after 30 seconds.
        BJNetworkClient networkClient = new BJNetworkClient.Builder()
                .setCacheDir(context.getCacheDir())
                .setEnableHttp2x(false)
                .setEnableLog(LPLogger.enable)
                .setBodyLogMaxSize(8192)
                .setConnectTimeoutAtSeconds(30)
                .setReadTimeoutAtSeconds(30)
                .setWriteTimeoutAtSeconds(30)
                .build();

        return new LPWebServer(networkClient, host, version);
    }

    // 以下皆为网络请求接口
    // 进入直播间
    public Observable<JsonObject> enterRoom(long roomId, int groupId, String userNumber, String userName, LPConstants.LPUserType userType,
                               String userAvatar, String sign, boolean userStatus, String replaceUserRole, String customStr) {
        // user_avatar and sign are always put, even when null or empty, unlike quickEnterRoom,
        // which omits an empty avatar.
        Map<String, String> enterParams = new HashMap<>();
        enterParams.put("room_id", String.valueOf(roomId));
        enterParams.put("user_number", userNumber);
        enterParams.put("user_name", userName);
        enterParams.put("user_role", String.valueOf(userType.getType()));
        enterParams.put("user_avatar", userAvatar);
        enterParams.put("sign", sign);
        // -1 不传分组，-2 传空分组
        if (groupId != -1) {
            if (groupId == -2) {
                enterParams.put("group_id", "");
            } else {
                enterParams.put("group_id", String.valueOf(groupId));
            }
        }
        // Fixed capability flags telling the server which client features this build supports;
        // every entry request sends them as "1".
        enterParams.put("supports_audition", "1");
        enterParams.put("support_tencent_webrtc", "1");
        // Read at call time, so setDualTeacher must run before enterRoom for the new value to
        // apply.
        enterParams.put("dual_teacher", String.valueOf(dualTeacher));
        enterParams.put("support_live_sell", "1");
        enterParams.put("support_brtc", "1");
        if (!TextUtils.isEmpty(customStr)) {
            enterParams.put("customstr", customStr);
        }
        // The boolean is sent as "1" for true and "0" for false.
        enterParams.put("user_status", userStatus ? "1" : "0");
        if (!TextUtils.isEmpty(replaceUserRole)) {
            enterParams.put("replace_user_role", replaceUserRole);
        }
        enterParams.put("always_return_lamp", "1");
        // The raw response goes through extractData, which throws on a nonzero errNo and copies
        // the special-env header into the data. The subscriber gets the data object or an
        // LPException.
        return requestRaw(apiBaseUrl + "room/enter", BJRequestBody.createWithFormEncode(enterParams))
                .map(this::extractData).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    // 获取文档图片
    public Observable<LPShortResult> getImage(String roomId, String token, String fids) {
        // Returns the whole LPShortResult unparsed; the caller reads the image data for the given
        // fids from result.data itself.
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        params.put("fids", fids);
        return requestShortResult(apiBaseUrl + "doc/getImage", BJRequestBody.createWithFormEncode(params));
    }

    // 获取 PPT 备注
    public Observable<LPShortResult> getPPTRemark(String fid, String roomId, String token) {
        // Unlike getImage and getProgress, this URL passes through CommonUtils.getTransFormUrl
        // before it is used.
        Map<String, String> params = new HashMap<>();
        params.put("fid", fid);
        params.put("room_id", roomId);
        params.put("token", token);
        return requestShortResult(CommonUtils.getTransFormUrl(apiBaseUrl + "doc/getPPTRemark"), BJRequestBody.createWithFormEncode(params));
    }

    // 获得文档转码进度
    public Observable<LPShortResult> getProgress(String roomId, String token, String fids) {
        // Same parameters as getImage, sent to the progress endpoint; the caller reads data
        // itself.
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("fids", fids);
        params.put("room_id", roomId);
        return requestShortResult(apiBaseUrl + "doc/getProgress", BJRequestBody.createWithFormEncode(params));
    }

    // 撤回问题
    public Observable<Boolean> recallQuestion(String roomId, String token, String studentNumber) {
        // host.concat("appapi/...") yields the same prefix as apiBaseUrl; the coach endpoints
        // below all build their URLs this way.
        String url = host.concat("appapi/coach/recallQuestion");
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        params.put("student_number", studentNumber);
        return requestShortResult(url, BJRequestBody.createWithFormEncode(params)).map(result -> parseRecallResult(result));
    }

    // 获取问与答
    public Observable<List<LPStudyRoomQuestionModel>> getQuestionAndAnswerList(String roomId, String token, String studentNumber) {
        // Emits the parsed question list, or onError when the request fails or data is not an
        // array.
        String url = host.concat("appapi/coach/getQuestionAndAnswerList");
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        params.put("student_number", studentNumber);
        return requestShortResult(url, BJRequestBody.createWithFormEncode(params)).map(result -> parseQuestionAndAnswerList(result));
    }

    // 获取未回答问题
    public Observable<LPStudyRoomQuestionModel> getQuestionNotAnswer(String roomId, String token, String studentNumber) {
        // When no question is waiting, the emitted model has id "-1" rather than the stream being
        // empty.
        String url = host.concat("appapi/coach/getQuestionNotAnswer");
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        params.put("student_number", studentNumber);
        return requestShortResult(url, BJRequestBody.createWithFormEncode(params)).map(result -> parseUnansweredQuestion(result));
    }

    // 生成接口地址
    public String buildApiUrl(String url) {
        // Exposes the same base-plus-transform URL building to callers that send their own
        // requests.
        return CommonUtils.getTransFormUrl(apiBaseUrl + url);
    }

    // 检查录制状态
    public Observable<LPCheckRecordStatusModel> getCheckRecordStatus(String roomId) {
        Map<String, String> params = new HashMap<>();
        // roomId is already a String, so String.valueOf only changes a null into the text "null".
        params.put("room_id", String.valueOf(roomId));
        return requestShortResult(apiBaseUrl + "room/checkRecordStatus", BJRequestBody.createWithFormEncode(params)).map(result -> parseCheckRecordStatus(result));
    }

    // 获取回放生成状态
    public Observable<LPPlaybackProcessStatusModel> getPlaybackStatus(String roomId) {
        Map<String, String> params = new HashMap<>();
        // Same single-parameter request as getCheckRecordStatus, sent to the playback status
        // endpoint.
        params.put("room_id", String.valueOf(roomId));
        return requestShortResult(apiBaseUrl + "room/getPlaybackStatus", BJRequestBody.createWithFormEncode(params)).map(result -> parsePlaybackStatus(result));
    }

    // 获得课件视频
    public Observable<List<LPMediaCoursewareModel>> getVideoDocList(String roomId) {
        // Emits the courseware video list parsed from data.list.
        String url = host.concat("appapi/doc/getVideoDocList");
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        return requestShortResult(url, BJRequestBody.createWithFormEncode(params)).map(result -> parseVideoDocList(result));
    }

    /**
     * 测试上传网络速度
     */
    public void testUploadNetSpeed(String file, BJProgressCallback progressCallback) {
        // Multipart upload with no form fields, only the file under part name upload_net_test. The
        // request manager reports progress to the callback while the file is sent.
        String url = host.concat("appapi/detection/upload");
        File uploadFile = new File(file);
        BJRequestBody requestBody = BJRequestBody.createWithMultiForm(new HashMap<>(), "upload_net_test", uploadFile, BJRequestBody.MEDIA_TYPE_STREAM);
        HashMap<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);

        url = CommonUtils.getTransFormUrl(url);
        // The File object itself is passed as the request tag.
        requestManager.newPostCall(url, requestBody, headers).executeAsync(uploadFile, progressCallback);
    }

    // 获得问卷链接
    public Observable<String> isQuestionnaireNeeded(String roomId, String uuid, String token) {
        // Emits the questionnaire URL, or "" when filling is not required.
        String url = host.concat("appapi/questionnaire/isNeedFill");
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("uuid", uuid);
        params.put("token", token);
        return requestShortResult(url, BJRequestBody.createWithFormEncode(params)).map(result -> parseQuestionnaireUrl(result));
    }

    public void setDualTeacher(boolean dualTeacher) {
        // Stores the flag as 1 or 0, the form in which both room-entry requests send it.
        this.dualTeacher = dualTeacher ? 1 : 0;
    }

    // 获取学习报告信息
    public Observable<LPStudyReportInfo> getBlackboardImgList(String reportNo) {
        // A GET request: parameters go into the query string through Uri.Builder, which encodes
        // each value.
        String url = host.concat("appapi/study_report/studyReportInfo");
        Map<String, String> params = new HashMap<>();
        params.put("report_no", reportNo);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }

        // subscribeOn comes before map here, so the report is parsed on the background thread and
        // only the finished model is moved to the main thread.
        return requestManager.getObservable(builder.toString(), LPShortResult.class).subscribeOn(Schedulers.io()).map(result -> parseStudyReportInfo(result)).observeOn(AndroidSchedulers.mainThread());
    }

    // 获取学习报告列表
    public Observable<List<LPStudyReportModel>> getStudyReportList(String roomId, String token) {
        String url = host.concat("appapi/study_report/studyReportList");
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        // Always asks for the first page of at most 40 reports, dated today in yyyy-MM-dd form
        // from the device clock and locale; a new formatter is built on each call.
        params.put("page", "1");
        params.put("page_size", "40");
        params.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return requestManager.getObservable(builder.toString(), LPShortResult.class).map(result -> parseStudyReportList(result));
    }

    // 获取任务状态段
    public Observable<Integer> getTaskStateSegment(String taskNo) {
        // Returns only the integer task_status of the given task, for example one created by
        // createStudentReport.
        String url = host.concat("appapi/task_state_segment/info");
        Map<String, String> params = new HashMap<>();
        params.put("task_no", taskNo);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return requestManager.getObservable(builder.toString(), LPShortResult.class).map(result -> parseTaskStatus(result));
    }

    // 创建学生报告
    public Observable<String> createStudentReport(String token, String roomId) {
        // Creates the report and emits its task_no, which getTaskStateSegment takes to track the
        // task.
        String url = host.concat("appapi/study_report/createStudentReport");
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return requestManager.getObservable(builder.toString(), LPShortResult.class).map(result -> parseTaskNo(result));
    }

    // 快速进入
    public Observable<JsonObject> quickEnterRoom(String code, String userName, String userAvatar, String customStr) {
        // Entry by code instead of room id and sign. The same capability flags and dualTeacher
        // value as enterRoom are sent, and the response goes through extractData in the same way.
        Map<String, String> quickEnterParams = new HashMap<>();
        quickEnterParams.put("code", code);
        quickEnterParams.put("user_name", userName);
        // An empty or null avatar is left out entirely rather than sent as an empty value.
        if (!TextUtils.isEmpty(userAvatar)) {
            quickEnterParams.put("user_avatar", userAvatar);
        }
        quickEnterParams.put("supports_audition", "1");
        quickEnterParams.put("support_tencent_webrtc", "1");
        quickEnterParams.put("dual_teacher", String.valueOf(dualTeacher));
        quickEnterParams.put("support_live_sell", "1");
        quickEnterParams.put("support_brtc", "1");
        quickEnterParams.put("always_return_lamp", "1");
        if (!TextUtils.isEmpty(customStr)) {
            quickEnterParams.put("customstr", customStr);
        }
        return requestRaw(apiBaseUrl + "room/quickenter", BJRequestBody.createWithFormEncode(quickEnterParams))
                .map(this::extractData).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    // 获取报告进度
    public Observable<LPExpReportProgressModel> getExpReportProgress(long roomId, String token) {
        // Uses the web/ path on the host, not the appapi/ prefix.
        String url = host.concat("web/course/getExpReportProgress");
        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        return requestShortResult(url, BJRequestBody.createWithFormEncode(params)).map(result -> parseExpReportProgress(result));
    }

    // 获取图文直播列表
    public Observable<LPGraphicLiveDataModel> getGraphicLiveList(String roomId, String token, int page) {
        String url = host.concat("appapi/room/getGraphicLiveList");
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        // 添加分页参数
        if (page > 0) {
            params.put("page", String.valueOf(page));
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        // Parsing runs in map after subscribeOn, off the main thread; no observeOn follows, so the
        // model is delivered on that background thread.
        return requestManager.getObservable(builder.toString(), LPShortResult.class).subscribeOn(Schedulers.io()).map(result -> parseGraphicLiveData(result));
    }

    /**
     * 获取直播带货商品信息
     *
     * @param token     用户token
     * @param partnerId 合作伙伴id
     * @param roomId    直播间id
     * @param goodId    商品id
     * @return LPLiveProductModel
     */
    public Observable<LPLiveProductModel> getLiveProduct(String token, String partnerId, String roomId, String goodId) {
        // Looks up one good by partner, room and good id through the short-result pipeline.
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("partner_id", partnerId);
        params.put("room_id", roomId);
        params.put("good_id", goodId);
        return requestShortResult(apiBaseUrl + "room/getRoomGoodInfo", BJRequestBody.createWithFormEncode(params)).map(result -> parseLiveProduct(result));
    }

    // 获得暖场视频
    public Observable<LPWarmingUpVideoModel> getWarmingUpVideoList(String roomId, String token) {
        // Emits the warm-up video model built from data.
        String url = host.concat("appapi/video/getWarmingUpVideoList");
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        return requestShortResult(url, BJRequestBody.createWithFormEncode(params)).map(result -> parseWarmingUpVideo(result));
    }

    // 获取自习室提示
    public Observable<LPStudyRoomNote> getSelfStudyTip(long roomId, String token) {
        // Emits the note from data.tip.
        String url = host.concat("appapi/room/getSelfStudyTip");
        Map<String, String> param = new HashMap<>();
        param.put("room_id", String.valueOf(roomId));
        param.put("token", token);
        return requestShortResult(url, BJRequestBody.createWithFormEncode(param)).map(result -> parseSelfStudyTip(result));
    }

    // 获取广播房间号
    public Observable<String> getRoomBroadcast(String roomId, String token) {
        // Emits the broadcast room id, or "" when errNo is nonzero.
        String url = host.concat("appapi/room/getRoomBroadcast");
        Map<String, String> param = new HashMap<>();
        param.put("room_id", roomId);
        param.put("token", token);
        return requestShortResult(url, BJRequestBody.createWithFormEncode(param)).map(result -> parseBroadcastRoomId(result));
    }

    // 删除课件视频
    public Observable<Boolean> deleteVideo(String roomId, String token, String uid, String fid) {
        // Emits true only when the server confirms deletion of the same fid; uid is sent but not
        // checked in the reply.
        String url = host.concat("appapi/doc/deleteVideo");
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        params.put("fid", fid);
        params.put("uid", uid);
        return requestShortResult(url, BJRequestBody.createWithFormEncode(params)).map(result -> parseDeleteVideoResult(fid, result));
    }

    // 存储问题
    public Observable<Boolean> storeQuestion(String roomId, String token, String studentName, String studentNumber, List<String> pictureUrlList, String questionContent, List<String> attachments) {
        // Text fields are always sent; pictures and attachments are added only when their lists
        // are non-empty.
        String url = host.concat("appapi/coach/storeQuestion");
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        params.put("student_number", studentNumber);
        params.put("question_content", questionContent);
        params.put("student_name", studentName);
        // 将图片url放进body
        if (pictureUrlList != null && !pictureUrlList.isEmpty()) {
            // Indexed keys build a server-side array: two URLs become pic[0] and pic[1].
            for (int i = 0; i < pictureUrlList.size(); i++) {
                params.put("pic[" + i + "]", pictureUrlList.get(i));
            }
        }
        // 将附件文件放进body
        BJRequestBody requestBody;
        if (attachments != null && !attachments.isEmpty()) {
            // Keys are attachment[0], attachment[1] and so on, matched one-to-one with the media
            // type map, and every part is typed multipart/form-data.
            Map<String, File> files = new ConcurrentHashMap<>();
            Map<String, MediaType> mediaTypeMap = new HashMap<>();
            for (int i = 0; i < attachments.size(); i++) {
                String key = "attachment[" + i + "]";

                File file = new File(attachments.get(i));
                files.put(key, file);

                MediaType mediaType = MediaType.parse("multipart/form-data");
                mediaTypeMap.put(key, mediaType);
            }
            // With attachments the text fields and pic[i] entries travel as form fields of the
            // same multipart body.
            requestBody = BJRequestBody.createWithMultiForm(params, files, mediaTypeMap);
        } else {
            // Without attachments a plain form-encoded body is sent, so picture URLs still reach
            // the server.
            requestBody = BJRequestBody.createWithFormEncode(params);
        }
        return requestShortResult(url, requestBody).map(result -> parseStoreQuestionResult(result));
    }

    // 上传文档文件
    public Observable<LPUploadDocModel> uploadDocFile(String token, String file) {
        // Emits the parsed upload result; the file part is named Filedata and typed as an image.
        File doc = new File(file);
        String url = apiBaseUrl + "doc/upload";
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        return requestShortResult(url, BJRequestBody.createWithMultiForm(params, "Filedata", doc, BJRequestBody.MEDIA_TYPE_IMAGE))
                .map(result -> parseUploadDoc(result))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // 上传图片文档，带进度回调
    public void uploadDocument(String token, String filePath, Object tag, BJProgressCallback bjProgressCallback) {
        // Callback-based version of uploadDocFile: same endpoint and Filedata part, but progress
        // is reported and the caller's tag allows cancellation through cancelRequests.
        File documentFile = new File(filePath);
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        BJRequestBody requestBody = BJRequestBody.createWithMultiForm(params, "Filedata", documentFile, BJRequestBody.MEDIA_TYPE_IMAGE);
        HashMap<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String url = CommonUtils.getTransFormUrl(apiBaseUrl + "doc/upload");

        requestManager.newPostCall(url, requestBody, headers).executeAsync(tag, bjProgressCallback);
    }

    // 上传聊天文件
    public void uploadChatFile(String roomId, String token, String file, Object tag, BJProgressCallback bjProgressCallback) {
        File chatFile = new File(file);
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        // Same image-typed Filedata part as uploadDocument, plus room_id, sent to the chat file
        // endpoint.
        BJRequestBody requestBody = BJRequestBody.createWithMultiForm(params, "Filedata", chatFile, BJRequestBody.MEDIA_TYPE_IMAGE);
        HashMap<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String url = CommonUtils.getTransFormUrl(apiBaseUrl + "doc/uploadChatFile");

        requestManager.newPostCall(url, requestBody, headers).executeAsync(tag, bjProgressCallback);
    }

    // 上传ppt文件
    public void uploadPptFile(String token, String filePath, boolean isAnimPPT, Object tag, BJProgressCallback progressCallback) {
        File pptFileObj = new File(filePath);
        Map<String, String> params = new HashMap<>();
        params.put("token", token);

        // ppt_animation is only sent when true; uploadCloudFile, by contrast, always sends it as
        // "1" or "0".
        if (isAnimPPT) {
            params.put("ppt_animation", "1");
        }
        BJRequestBody requestBody = BJRequestBody.createWithMultiForm(params, "Filedata", pptFileObj, BJRequestBody.MEDIA_TYPE_STREAM);
        HashMap<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String url = CommonUtils.getTransFormUrl(apiBaseUrl + "doc/upload");

        requestManager.newPostCall(url, requestBody, headers).executeAsync(tag, progressCallback);
    }

    // 上传作业
    public void uploadHomework(String token, String roomId, String filePath, LPUploadHomeworkUserModel userModel, BJProgressCallback bjProgressCallback) {
        // The user's number, name and numeric role type are sent along with the file as the
        // uploader's identity.
        File homeworkFile = new File(filePath);
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("room_id", roomId);
        params.put("user_number", userModel.getUserNumber());
        params.put("user_name", userModel.getUserName());
        params.put("user_role", String.valueOf(userModel.getUserType().getType()));
        BJRequestBody requestBody = BJRequestBody.createWithMultiForm(params, "Filedata", homeworkFile, BJRequestBody.MEDIA_TYPE_STREAM);
        HashMap<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String url = CommonUtils.getTransFormUrl(apiBaseUrl + "doc/uploadHomework");

        // The File is used as the request tag.
        requestManager.newPostCall(url, requestBody, headers).executeAsync(homeworkFile, bjProgressCallback);
    }

    // 上传云文件
    public void uploadCloudFile(String token, String roomId, LPUploadingDocumentModel documentModel, BJProgressCallback bjProgressCallback) {
        // Returns without calling the callback when the model or its user is missing, so the
        // caller gets no progress or failure signal in that case.
        if (documentModel == null || documentModel.getSelf() == null) {
            return;
        }
        File cloudFile = new File(documentModel.getFilePath());
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("room_id", roomId);
        params.put("user_number", documentModel.getSelf().getNumber());
        params.put("ppt_animation", documentModel.isAnimPPT() ? "1" : "0");
        // The file part is named attachment here, not Filedata as in the doc uploads.
        BJRequestBody requestBody = BJRequestBody.createWithMultiForm(params, "attachment", cloudFile, BJRequestBody.MEDIA_TYPE_STREAM);
        HashMap<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String url = CommonUtils.getTransFormUrl(apiBaseUrl + "doc/uploadCloudFile");

        requestManager.newPostCall(url, requestBody, headers).executeAsync(cloudFile, bjProgressCallback);
    }

    // 列出云文件
    public void listCloudFiles(LPReqCloudFileAllModel requestModel, Object requestTag, BJNetCallback netCallback) {
        // Without a callback there is nothing to report to, so no request is made.
        if (netCallback == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", requestModel.getRoomToken());
        params.put("room_id", requestModel.getRoomId());
        params.put("user_number", requestModel.getUserNumber());
        // Paging values come from the request model; need_public_file is always 1.
        params.put("page", String.valueOf(requestModel.getNowPage()));
        params.put("page_size", String.valueOf(requestModel.getPageSize()));
        params.put("need_public_file", "1");
        // Browsing and searching are exclusive: an empty search key lists the folder given by
        // parent_finder_id, otherwise only query is sent and no folder is.
        if (TextUtils.isEmpty(requestModel.getSearchKey())) {
            params.put("parent_finder_id", requestModel.getParentFinderId());
        } else {
            params.put("query", requestModel.getSearchKey());
        }
        BJRequestBody requestBody = BJRequestBody.createWithFormEncode(params);
        HashMap<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String url = CommonUtils.getTransFormUrl(apiBaseUrl + "doc/cloudFileListV2");

        requestManager.newPostCall(url, requestBody, headers).executeAsync(requestTag, netCallback);
    }

    // 删除云文件
    public void deleteCloudFile(LPReqCloudDeleteModel deleteFile, Object deleteTag, BJNetCallback netCallback) {
        // Same guard as listCloudFiles: no callback, no request.
        if (netCallback == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", deleteFile.getToken());
        params.put("room_id", deleteFile.getRoomId());
        params.put("user_number", deleteFile.getUserNumber());
        params.put("fid", deleteFile.getFileId());
        BJRequestBody requestBody = BJRequestBody.createWithFormEncode(params);
        HashMap<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String url = CommonUtils.getTransFormUrl(apiBaseUrl + "doc/deleteCloudFile");

        requestManager.newPostCall(url, requestBody, headers).executeAsync(deleteTag, netCallback);
    }

    // 删除作业
    public void deleteHomework(String roomId, String token, String homeworkId, LPUploadHomeworkUserModel userModel, Object deleteTag, BJNetCallback netCallback) {
        // The same identity fields as uploadHomework are sent; a null userModel throws
        // NullPointerException before any request.
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("room_id", roomId);
        params.put("homework_id", homeworkId);
        params.put("user_number", userModel.getUserNumber());
        params.put("user_name", userModel.getUserName());
        params.put("user_role", String.valueOf(userModel.getUserType().getType()));
        BJRequestBody requestBody = BJRequestBody.createWithFormEncode(params);
        HashMap<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String url = CommonUtils.getTransFormUrl(apiBaseUrl + "doc/deleteHomework");

        requestManager.newPostCall(url, requestBody, headers).executeAsync(deleteTag, netCallback);
    }

    // 下载作业
    public void downloadHomework(Map<String, String> downloadHomework, Object tag, BJNetCallback bjNetCallback) {
        // The caller's map is sent unchanged as the form body, so it must already hold every field
        // the endpoint needs.
        BJRequestBody requestBody = BJRequestBody.createWithFormEncode(downloadHomework);
        HashMap<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String url = CommonUtils.getTransFormUrl(apiBaseUrl + "doc/downloadHomework");

        requestManager.newPostCall(url, requestBody, headers).executeAsync(tag, bjNetCallback);
    }

    // 取消该 tag 下的网络请求
    public void cancelRequests(Object tag) {
        // Cancels the calls started with this tag; only the callback-based methods take a caller
        // tag, and the Observable methods are stopped by disposing their subscription instead.
        if (requestManager != null) {
            requestManager.cancelCalls(tag);
        }
    }

    // 刷新文档列表
    public void refreshDocList(String roomId, Object tag, BJNetCallback bjNetCallback) {
        // Only room_id is sent; the caller's callback receives the raw response.
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        BJRequestBody requestBody = BJRequestBody.createWithFormEncode(params);
        HashMap<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String url = CommonUtils.getTransFormUrl(apiBaseUrl + "doc/refreshDocList");

        requestManager.newPostCall(url, requestBody, headers).executeAsync(tag, bjNetCallback);
    }

    /**
     * 截图上传
     *
     * @param baseUrl     请求地址
     * @param accessToken 鉴权 token
     * @param courseId    课程id
     * @param userId      用户id
     * @param userName    用户名称
     * @param userNumber  用户number
     * @param userType    用户角色
     * @param position    用户位置
     * @param type        截图类型
     * @param imageBase64 截图 base64 数据
     */
    public Observable<LPUploadScreenshotResult> uploadScreenshot(String baseUrl, String accessToken, String courseId, String userId, String userName, String userNumber, int userType, int position, int type, String imageBase64) {
        // Headers are built before the URL check; when baseUrl is empty, Observable.empty()
        // completes without an item and nothing is sent.
        Map<String, String> headers = new HashMap<>();
        // The Authorization header carries the access token after the word "Token" and a space.
        headers.put("Authorization", "Token " + accessToken);
        addCommonHeaders(headers);

        if (TextUtils.isEmpty(baseUrl)) {
            return Observable.empty();
        }

        // A JSON body instead of a form: userType is added as a number, while position and type
        // are added as strings.
        JsonObject request = new JsonObject();
        request.addProperty("courseId", courseId);
        request.addProperty("userId", userId);
        request.addProperty("userName", userName);
        request.addProperty("userNumber", userNumber);
        request.addProperty("userType", userType);
        request.addProperty("position", String.valueOf(position));
        request.addProperty("type", String.valueOf(type));
        // The base64 payload is wrapped in a PNG data URI before sending.
        request.addProperty("blob", "data:image/png;base64," + imageBase64);

        RequestBody jsonBody = RequestBody.create(BJRequestBody.MEDIA_TYPE_JSON, request.toString());
        BJRequestBody requestBody = new BJRequestBody(jsonBody);

        LPLogger.d("requestUploadScreenshot", "requestUploadScreenshot: " + baseUrl);
        // The filter throws unless errNo is 201, so subscribers see either a passing result or
        // onError.
        return requestManager.postObservable(baseUrl, requestBody, headers, LPUploadScreenshotResult.class)
                .filter(result -> checkScreenshotResult(result))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * addRedPackageRecord
     *
     * @param roomId       房间id
     * @param token        房间token
     * @param redPackageId 红包id
     * @param user         用户信息
     * @return
     */
    public Observable<LPShortResult> addRedPackageRecord(long roomId, String token, int redPackageId, JsonObject user) {
        // The red-package calls below send on their own instead of through requestShortResult, but
        // with the same common headers, check-by-exception filter and threading.
        String url = host.concat("web/red_package/addPackageRecord");

        HashMap<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);

        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        params.put("red_package_id", String.valueOf(redPackageId));
        // The user JSON object is sent as one form field holding its serialized text.
        params.put("user", user.toString());

        BJRequestBody requestBody = BJRequestBody.createWithFormEncode(params);
        return requestManager.postObservable(url, requestBody, headers, LPShortResult.class)
                .filter(result -> checkAddRedPackageRecordResult(result))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * createRedPackage
     *
     * @param roomId     房间id
     * @param count      红包个数
     * @param amount     总额
     * @param partnerId  合作伙伴id
     * @param timeLength 时长
     * @param token      房间token
     * @param user       用户信息
     * @return
     */
    public Observable<LPShortResult> createRedPackage(long roomId, int count, int amount, String partnerId, int timeLength, String token, JsonObject user) {

        // count, amount and time_length are sent as decimal strings of the given ints.
        String url = host.concat("web/red_package/create");

        HashMap<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);

        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("count", String.valueOf(count));
        params.put("amount", String.valueOf(amount));
        params.put("partner_id", partnerId);
        params.put("time_length", String.valueOf(timeLength));
        params.put("token", token);
        params.put("user", user.toString());

        BJRequestBody requestBody = BJRequestBody.createWithFormEncode(params);
        return requestManager.postObservable(url, requestBody, headers, LPShortResult.class)
                .filter(result -> checkCreateRedPackageResult(result))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * getRedPackageRankList
     *
     * @param roomId       房间id
     * @param token        房间token
     * @param redPackageId 红包id
     * @param partnerId    合作伙伴id
     * @return
     */
    public Observable<LPShortResult> getRedPackageRankList(long roomId, String token, int redPackageId, String partnerId) {

        // partnerId is already a String; String.valueOf only turns null into "null".
        String url = host.concat("web/red_package/getPackageRankList");
        HashMap<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);

        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        params.put("red_package_id", String.valueOf(redPackageId));
        params.put("partner_id", String.valueOf(partnerId));

        BJRequestBody requestBody = BJRequestBody.createWithFormEncode(params);
        return requestManager.postObservable(url, requestBody, headers, LPShortResult.class)
                .filter(result -> checkRankListResult(result))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * exportStudentScore
     *
     * @param roomId     房间id
     * @param token
     * @param userNumber
     * @param partnerId
     * @return
     */
    public Observable<LPShortResult> exportStudentScore(long roomId, String token, String userNumber, String partnerId) {

        // Emits the raw short result; the caller reads the export data itself.
        String url = host.concat("web/red_package/exportStudentScore");

        HashMap<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);

        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        params.put("user_number", userNumber);
        params.put("partner_id", String.valueOf(partnerId));

        BJRequestBody requestBody = BJRequestBody.createWithFormEncode(params);
        return requestManager.postObservable(url, requestBody, headers, LPShortResult.class)
                .filter(result -> checkExportStudentScoreResult(result))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * 获取测验下载地址
     *
     * @param url        请求地址
     * @param userNumber 用户number
     * @param quizId     测验id
     * @param quizType   测验类型
     * @param roomId     房间id
     * @param token      房间token
     * @return 下载链接
     */
    public Observable<String> getQuizDownloadUrl(String url, String userNumber, long quizId, LPConstants.LPExamQuizType quizType, long roomId, String token) {
        // The caller supplies the full URL; unlike most endpoints here it is neither prefixed with
        // host nor transformed.
        Map<String, String> params = new HashMap<>();
        params.put("user_number", userNumber);
        params.put("quiz_id", String.valueOf(quizId));
        params.put("type", String.valueOf(quizType.getType()));
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        return requestShortResult(url, BJRequestBody.createWithFormEncode(params)).map(result -> parseQuizDownloadUrl(result));
    }

    /**
     * getQuizList
     *
     * @param url        请求地址
     * @param userNumber 用户number
     * @param roomId     房间id
     * @param token      房间 token
     * @return
     */
    public Observable<List<LPQuizModel>> getQuizList(String url, String userNumber, long roomId, String token) {
        // Emits the list parsed from data, or onError on a failed request.
        Map<String, String> params = new HashMap<>();
        params.put("user_number", userNumber);
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        return requestShortResult(url, BJRequestBody.createWithFormEncode(params)).map(result -> parseQuizList(result));
    }

    /**
     * submitQuiz
     *
     * @param url        请求地址
     * @param userNumber 用户number
     * @param roomId     房间id
     * @param token      房间token
     * @param quiz       测验信息
     * @return 测验id，失败返回空字符串
     */
    public Observable<String> submitQuiz(String url, String userNumber, long roomId, String token, LPQuizModel quiz) {
        // The quiz model is serialized to JSON text and sent as a single form field.
        Map<String, String> params = new HashMap<>();
        params.put("user_number", userNumber);
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        params.put("quiz", LPJsonUtils.toString(quiz));
        // isSuccess cannot reject anything here, because requestShortResult already threw for a
        // nonzero errNo.
        return requestShortResult(url, BJRequestBody.createWithFormEncode(params))
                .filter(result -> isSuccess(result))
                .map(result -> parseQuizId(result))
                .onErrorResumeNext(observer -> {
                    // Any error, whether network, errNo check or missing quiz_id, is swallowed:
                    // the subscriber receives a single "" and completion, so an empty id means the
                    // submission failed.
                    emitEmpty(observer);
                });
    }

    /**
     * isQuizSubmitted
     *
     * @param url        请求地址
     * @param userNumber 用户number
     * @param quizId     测验id
     * @param roomId     房间id
     * @param token      房间token
     * @return
     */
    public Observable<Boolean> isQuizSubmitted(String url, String userNumber, long quizId, long roomId, String token) {
        // Emits true when the request passes the errNo check; any failure arrives as onError,
        // never as false.
        Map<String, String> params = new HashMap<>();
        params.put("user_number", userNumber);
        params.put("quiz_id", String.valueOf(quizId));
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        return requestShortResult(url, BJRequestBody.createWithFormEncode(params)).map(result -> toSuccessBoolean(result));
    }

    /**
     * getQuizDetail
     *
     * @param url        请求地址
     * @param userNumber 用户number
     * @param quizId     测验id
     * @param quizType   测验类型
     * @param roomId     房间id
     * @param token      房间token
     * @return
     */
    public Observable<LPQuizModel> getQuizDetail(String url, String userNumber, long quizId, LPConstants.LPExamQuizType quizType, long roomId, String token) {
        // Differs from getQuiz only in sending the quiz type.
        Map<String, String> params = new HashMap<>();
        params.put("user_number", userNumber);
        params.put("quiz_id", String.valueOf(quizId));
        params.put("type", String.valueOf(quizType.getType()));
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        return requestShortResult(url, BJRequestBody.createWithFormEncode(params)).map(result -> parseQuizInfo(result));
    }

    /**
     * getQuiz
     *
     * @param url        请求地址
     * @param userNumber 用户number
     * @param quizId     测验id
     * @param roomId     房间id
     * @param token      房间token
     * @return
     */
    public Observable<LPQuizModel> getQuiz(String url, String userNumber, long quizId, long roomId, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("user_number", userNumber);
        params.put("quiz_id", String.valueOf(quizId));
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        return requestShortResult(url, BJRequestBody.createWithFormEncode(params)).map(result -> parseQuiz(result));
    }

    /**
     * uploadAttachment
     *
     * @param url        请求地址
     * @param filePath   附件路径
     * @param userNumber 用户number
     * @param roomId     房间id
     * @param token      房间 token
     * @return 是否成功
     */
    public Observable<Boolean> uploadAttachment(String url, String filePath, String userNumber, long roomId, String token) {
        // The part is named attachment and typed multipart/form-data.
        File file = new File(filePath);
        Map<String, String> params = new HashMap<>();
        params.put("user_number", userNumber);
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        BJRequestBody requestBody = BJRequestBody.createWithMultiForm(params, "attachment", file, MediaType.parse("multipart/form-data"));
        // Goes through requestRaw, so the body is never parsed: the result is just whether the
        // HTTP status counts as successful, and a server errNo inside a 200 response still yields
        // true.
        return requestRaw(url, requestBody).map(BJResponse::isSuccessful).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取报告任务
     *
     * @param roomId 房间号
     * @param token  token
     */
    public Observable<LPExpReportTaskModel> getExpReportTask(long roomId, String token) {
        // Logs the room id before the request.
        LPLogger.d("******LPWebServer", "requestExpReportTask : " + roomId);
        String url = host.concat("web/course/getExpReportTask");
        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        return requestShortResult(url, BJRequestBody.createWithFormEncode(params)).map(result -> parseExpReportTask(result));
    }

    /**
     * 保存中奖联系方式
     *
     * @param roomId     房间号
     * @param token      token
     * @param userNumber 用户number
     * @param mobile     手机号
     * @param name       姓名
     * @param beginTime  开始时间
     */
    public Observable<LPShortResult> saveAwardContact(long roomId, String token, String userNumber, String mobile, String name, long beginTime) {
        // Sent with the common headers and checked by exception in the same way as the red-package
        // calls.
        String url = host.concat("web/award/saveAwardContact");
        HashMap<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);

        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        params.put("user_number", userNumber);
        params.put("begin_time", String.valueOf(beginTime));
        params.put("name", name);
        params.put("mobile", mobile);

        BJRequestBody requestBody = BJRequestBody.createWithFormEncode(params);
        return requestManager.postObservable(url, requestBody, headers, LPShortResult.class)
                .filter(result -> checkSaveAwardContactResult(result))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // 获取房间商品列表，可选参数依次为 page、page_size
    public Observable<LPResSellProductModel> getRoomGoodsList(String roomId, int... params) {
        // Optional varargs: getRoomGoodsList("7", 2, 20) sends page=2 and page_size=20, a single
        // value sends only page, and values past the second are ignored.
        Map<String, String> map = new HashMap<>();
        map.put("room_id", String.valueOf(roomId));

        if (params.length > 0) {
            map.put("page", String.valueOf(params[0]));
        }

        if (params.length > 1) {
            map.put("page_size", String.valueOf(params[1]));
        }

        return requestShortResult(apiBaseUrl + "room/getRoomGoodsList", BJRequestBody.createWithFormEncode(map)).map(result -> parseRoomGoodsList(result));
    }

    /**
     * 获取进入房间的地址
     *
     * @param roomId           房间 ID
     * @param token            token
     * @param userNumber       替换的用户number
     * @param replaceMediaType 替换的媒体类型
     * @param userRole         替换的角色
     * @return
     */
    public Observable<String> getRoomEnterUrl(long roomId,
                                        String token,
                                        String userNumber,
                                        int replaceMediaType,
                                        int userRole) {
        // Asks the server for an entry URL on behalf of a replacement user, media type and role.
        String url = host.concat("web/room/getRoomEnterUrl");

        HashMap<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);

        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        params.put("replace_user_number", userNumber);
        params.put("replace_media_type", String.valueOf(replaceMediaType));
        params.put("replace_user_role", String.valueOf(userRole));
        // The avatar is always sent empty and enter_type is always 1.
        params.put("user_avatar", "");
        params.put("enter_type", String.valueOf(1));

        // The custom domain prefix, suffix and API prefix are read from LiveSDK's static fields at
        // call time, so they must be set before this call.
        params.put("private_domain_prefix", LiveSDK.customEnvironmentPrefix);
        params.put("private_domain_suffix", LiveSDK.customEnvironmentSuffix);
        params.put("api_domain_prefix", LiveSDK.customAPIPrefix);

        BJRequestBody requestBody = BJRequestBody.createWithFormEncode(params);
        // The filter throws on a failed result; on success parseEnterUrl yields the URL, or "" if
        // the data lacks one.
        return requestManager.postObservable(url, requestBody, headers, LPShortResult.class)
                .filter(result -> checkEnterUrlResult(result))
                .map(result -> parseEnterUrl(result))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // 获取入口信息，isAdmin 为 true 时取 admin，否则取 teacher
    public Observable<LPStudyReEnterInfo> getEntranceInfo(long roomId, boolean isAdmin) {
        // The role flag decides which sub-object of the response is parsed.
        String url = host.concat("appapi/room/getEntranceInfo");
        Map<String, String> param = new HashMap<>();
        param.put("room_id", String.valueOf(roomId));
        return requestShortResult(url, BJRequestBody.createWithFormEncode(param)).map(result -> parseEntranceInfo(isAdmin, result));
    }

    /**
     * 上报 sdk info
     */
    public void reportSdkInfo(String url, LPSDKReportModel reportModel) {
        // Every report field is copied into a GET query string on the caller's URL; numeric fields
        // are converted with String.valueOf.
        Map<String, String> params = new HashMap<>();
        params.put("sdk_name", reportModel.sdkName);
        params.put("sdk_version", reportModel.sdkVersion);
        params.put("app_id", reportModel.appId);
        params.put("app_name", reportModel.appName);
        params.put("app_version", reportModel.appVersion);
        params.put("app_build_version", reportModel.appBuildVersion);
        params.put("app_platform", String.valueOf(reportModel.appPlatForm));
        params.put("partner_id", reportModel.partnerId);
        params.put("room_id", reportModel.roomId);
        params.put("room_type", String.valueOf(reportModel.roomType));
        params.put("user_id", reportModel.userId);
        params.put("user_number", reportModel.userNumber);
        params.put("user_role", String.valueOf(reportModel.userRole));
        params.put("user_group", String.valueOf(reportModel.userGroup));
        params.put("network_type", reportModel.networkType);
        params.put("carrier_name", reportModel.carrierName);
        params.put("system_name", reportModel.systemName);
        params.put("system_version", reportModel.systemVersion);
        params.put("device_supplier", reportModel.deviceSupplier);
        params.put("device_model", reportModel.deviceModel);
        params.put("device_id", reportModel.deviceId);
        params.put("screen_resolution", reportModel.screenResolution);
        params.put("screen_size", reportModel.screenSize);
        params.put("ext_info", reportModel.extInfo);

        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        // Fire-and-forget: the tag is this instance, so cancelRequests(this) also cancels it, and
        // both callback methods ignore the outcome.
        requestManager.newGetCall(builder.toString()).executeAsync(this, new BJNetCallback() {
            @Override
            public void onFailure(HttpException exception) {
                //do nothing
            }

            @Override
            public void onResponse(BJResponse response) {
                //do nothing
            }
        });
    }

    // 获取聊天快捷回复列表
    public Observable<List<String>> getChatQuickReplyList(String roomId, int role) {
        // Emits the reply texts from data.list in server order.
        String url = host.concat("appapi/room/getChatQuickReplyList");
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("role", String.valueOf(role));
        return requestShortResult(url, BJRequestBody.createWithFormEncode(params)).map(result -> parseChatQuickReplyList(result));
    }

    // 举报聊天消息，多个原因以全角逗号拼接
    public Observable<Boolean> reportChatMessage(List<String> reasons, String partnerId, String roomId, IUserModel reporter, IMessageModel message) {
        String url = host.concat("appapi/room/roomChatReport");
        // Initial capacity 16 is the HashMap default, enough for the ten fields added below.
        Map<String, String> params = new HashMap<>(16);
        StringBuilder reasonBuilder = new StringBuilder();
        // Joins reasons with a full-width comma and no trailing separator: ["a", "b"] becomes
        // "a，b", and an empty list gives "".
        for (int i = 0; i < reasons.size(); i++) {
            reasonBuilder.append(reasons.get(i));
            if (i < reasons.size() - 1) {
                reasonBuilder.append("\uff0c");
            }
        }
        params.put("partner_id", partnerId);
        params.put("room_id", roomId);
        params.put("message", message.getContent());
        params.put("sender", message.getFrom().getNumber());
        params.put("sender_nickname", message.getFrom().getName());
        params.put("sender_avatar", message.getFrom().getAvatar());
        params.put("reporter", reporter.getNumber());
        // Formats the message time with the shared yyyy-MM-dd HH:mm:ss formatter in the default
        // locale.
        params.put("send_time", simpleDateFormat.format(message.getTime()));
        // Image messages are sent as type 2; every other message type is sent as 1.
        params.put("type", message.getMessageType() == LPConstants.MessageType.Image ? "2" : "1");
        params.put("reason", reasonBuilder.toString());
        return requestShortResult(url, BJRequestBody.createWithFormEncode(params)).map(result -> parseChatReportResult(result));
    }

    // The system property dranevia.live.base-url, when set, replaces a fixed live host.
    private static String liveHost(String host) {
        // Returns the system property when it is set and the given default host otherwise.
        return System.getProperty("dranevia.live.base-url", host);
    }

    // 上传日志文件
    public void uploadLogFiles(Object tag, List<String> filePaths, BJProgressCallback bjProgressCallback) {
        // A null or empty list sends nothing and never calls the callback.
        if (filePaths != null && filePaths.size() > 0) {
            Map<String, String> params = new HashMap<>();
            long currentTimeMillis = System.currentTimeMillis();

            // token = md5(盐 + ts)
            params.put("ts", String.valueOf(currentTimeMillis));
            // The token is the MD5 of a fixed prefix joined to the same timestamp sent as ts, so
            // the receiver can rebuild it from ts.
            params.put("token", MD5Utils.getMD5("YOUR_LOG_UPLOAD_SALT-" + currentTimeMillis));
            // 客户端类型
            params.put("client", "android");

            String url;
            // The deploy type picks the production or the test upload host; either can be replaced
            // through liveHost.
            if (LiveSDK.getDeployType() == LPConstants.LPDeployType.Product) {
                url = liveHost("http://log-upload.sdk.example/") + "upload.php";     //线上环境
            } else {
                url = liveHost("http://test-log-upload.sdk.example/") + "upload.php";    //测试环境
            }

            List<File> files = new ArrayList<>();
            List<MediaType> mediaTypeList = new ArrayList<>();
            // One File and one octet-stream media type per path, kept in the same order so the two
            // lists stay aligned.
            for (String filePath : filePaths) {
                files.add(new File(filePath));
                mediaTypeList.add(MediaType.parse("application/octet-stream"));
            }

            BJRequestBody requestBody = BJRequestBody.batchUploadFileForm(params, "file", files, mediaTypeList);
            // All files go in one batch request under the part name file. No common headers are
            // added here, unlike the other posts.
            requestManager.newPostCall(url, requestBody).executeAsync(tag, bjProgressCallback);
        }
    }

    /**
     * 保存设备信息
     *
     * @param roomId     房间号
     * @param token      token
     * @param userNumber 用户number
     * @param userName   用户名称
     * @param userRole   角色
     * @param deviceInfo 设备状态
     */
    public void saveDeviceInfo(String roomId, String token, String userNumber, String userName, String userRole, Map<String, String> deviceInfo) {
        // Device fields are sent as data[...] keys so they arrive as one nested object; a key
        // missing from deviceInfo is put as a null value.
        String url = host.concat("appapi/detection/saveDeviceInfo");
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        params.put("user_number", userNumber);
        params.put("user_name", userName);
        params.put("user_role", userRole);
        params.put("data[camera_status]", deviceInfo.get("camera_status"));
        params.put("data[mic_status]", deviceInfo.get("mic_status"));
        params.put("data[speaker_status]", deviceInfo.get("speaker_status"));
        params.put("data[os]", deviceInfo.get("os"));
        params.put("data[client]", deviceInfo.get("client"));
        params.put("data[ip]", deviceInfo.get("ip"));

        HashMap<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);

        // Fire-and-forget like reportSdkInfo: tagged with this instance, and both callback methods
        // ignore the result.
        requestManager.newPostCall(url, BJRequestBody.createWithFormEncode(params), headers).executeAsync(this, new BJNetCallback() {
            @Override
            public void onFailure(HttpException exception) {
                //do nothing
            }

            @Override
            public void onResponse(BJResponse bjResponse) {
                //do nothing
            }
        });
    }

    /**
     * 获取分会场数据
     *
     * @param roomId     房间 id
     * @param userName   用户姓名
     * @param userNumber 用户唯一标识
     * @param userAvatar 用户头像
     * @param token      token
     * @return List
     */
    public Observable<List<LPBranchHallListInfo>> getBranchHallInfo(String roomId,
                                                             String userName,
                                                             String userNumber,
                                                             String userAvatar,
                                                             String token) {
        // Sends the user's identity and token and emits the branch hall list.
        String url = host.concat("appapi/room/getRoomBranchHallInfo");
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("user_name", userName);
        params.put("user_number", userNumber);
        params.put("user_avatar", userAvatar);
        params.put("token", token);
        // The isBranchHallResultSuccess filter cannot reject anything, because requestShortResult
        // already threw on a nonzero errNo; the list comes from the doubly nested data array.
        return requestShortResult(url, BJRequestBody.createWithFormEncode(params)).filter(result -> isBranchHallResultSuccess(result)).map(result -> parseBranchHallList(result));
    }
}

/*
 * Connects the React Native JavaScript side to native app services: login state, app updates,
 * cache, downloads, eye-protection overlay, badges, the video SDK, page routing and a
 * face-certification flow. Methods marked isBlockingSynchronousMethod return their value straight
 * to JavaScript, and anything that needs the UI thread is posted there with runOnUiThread or an Rx
 * main-thread scheduler. Face certification is a chain: fetch a certify id from the server, run
 * ZIMFacade verification on the current activity, then ask the server whether the result passed.
 * Whatever the outcome, that chain ends by emitting "key_face_certification_result" to JavaScript.
 * Two dialog fields hold shared state across calls, one for that chain and one for JavaScript's
 * own spinner.
 */
package com.dranevia.module;

import common.DownloadManager;
import common.EventBridge;
import common.EyeProtectManager;
import common.JsonParser;
import common.ReadableMapUtils;
import common.RecordedResponseManager;
import common.RxSchedulerUtils;
import common.UserSessionManager;
import common.WaitDialogBuilder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.face.api.ZIMCallback;
import com.alipay.face.api.ZIMFacade;
import com.alipay.face.api.ZIMFacadeBuilder;
import com.alipay.face.api.ZIMResponse;
import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.livecore.LiveSDK;
import com.dranevia.MainActivity;
import com.dranevia.MainApplication;
import com.dranevia.R;
import com.dranevia.bean.BjyTokenData;
import com.dranevia.bean.BjyVideoInfoBean;
import com.dranevia.bean.FaceRecognitionBean;
import com.dranevia.bean.FileInfoBean;
import com.dranevia.bean.file.DownloadExtraInfo;
import com.dranevia.bean.file.IFileInfo;
import com.dranevia.bean.response.FaceRecognitionResponse;
import com.dranevia.bean.user.UserInfoBean;
import com.dranevia.service.ScreenStatusReceiver;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.umeng.message.PushAgent;

import ay.UpdateInfo;

import bd.DownloadTokenManager;

import bl.BjyPlayerConfig.BjyPlayerConfigBuilder;

import cd.EyeProtectUtils;

import dd.AppVersionUtils;

import androidx.annotation.NonNull;

import stack.ActivityStack;
import ed.BadgeManager;

import fl.DownloadItem;

import gd.OauthManager;

import java.io.File;
import java.util.HashMap;

import com.alibaba.android.arouter.launcher.ARouter;

import bridge.EventEmitter;

import io.reactivex.Observable;
import io.reactivex.Observer;

import api.FaceApiService;

import com.google.gson.Gson;

import response.ResponseCallback;

import network.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

import api.ApiConfig;

import floatwindow.PlayerHelper;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;

import util.AppContext;
import util.CacheUtils;
import util.StringUtils;
import util.ToastUtils;

import log.LogUtils;

import io.reactivex.functions.Consumer;

import yx.UpdateCallback;

import playback.VideoPlayManager;

import sdk.BjySdkHelper;

/**
 * React Native bridge module registered under the name "AppActionModule". mWaitDialog is the
 * spinner for the face-recognition flow, and mRNWaitDialog is the one that JS opens and closes
 * itself.
 */
public class AppActionModule extends ReactContextBaseJavaModule {

    private static final String TAG = "AppActionModule";

    /**
     * Kept so callbacks that finish later can still emit events through this context.
     */
    private ReactApplicationContext reactContext;

    //dialog
    private Dialog mWaitDialog,mRNWaitDialog;

    public AppActionModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    /**
     * Dismisses the face-flow spinner and clears the field, so a second call does nothing and a
     * later showWaitDialog starts from a fresh dialog.
     */
    private void closeWaitDialog(){
        if(mWaitDialog != null && mWaitDialog.isShowing()){
            mWaitDialog.dismiss();
        }
        mWaitDialog = null;
    }

    /**
     * Maps a ZIMFacade result to pass or fail: only code 1000 returns true. Every other code,
     * including null, shows a toast, and codes other than the listed ones fall into the generic
     * message with response.reason appended.
     */
    private boolean onCheckFaceStatus(ZIMResponse response){
        if (response == null) {
            ToastUtils.show("人脸识别异常，请稍后再试");
            return false;
        }
        if (response.code == 1000) {
            return true;
        } else if (response.code == 1001) {
            ToastUtils.show("人脸识别异常，错误码："+response.reason);
            return false;
        } else if (response.code == 1003) {
            ToastUtils.show("人脸识别验证中断，错误码："+response.reason);
            return false;
        } else if (response.code == 2002) {
            ToastUtils.show("人脸识别网络错误，错误码："+response.reason);
            return false;
        } else if (response.code == 2003) {
            ToastUtils.show("人脸识别客户端设备时间错误，错误码："+response.reason);
            return false;
        } else if (response.code == 2006){
            ToastUtils.show("人脸识别刷脸失败，错误码："+response.reason);
            return false;
        } else {
            ToastUtils.show("人脸识别异常，错误码："+response.reason);
            return false;
        }
    }

    /**
     * Last step of face certification: asks the server to check the given certify id and forwards
     * that id to JavaScript only when the reply says it passed.
     */
    private void onDescribeFace(final String faceCertifyId){
        showWaitDialog();
        FaceApiService faceApiService = ApiClient.getInstance().getRetrofit().create(FaceApiService.class);
        faceApiService.verifyFace(faceCertifyId)
                .compose(RxSchedulerUtils.applySchedulers())
                .subscribe(new ResponseCallback<FaceRecognitionResponse>() {
                    @Override
                    public void onFailure(Exception e) {
                        ToastUtils.show("人脸识别未通过");
                        closeWaitDialog();
                        onFaceSendEvent(null);
                    }

                    @Override
                    public void onSuccess(FaceRecognitionResponse response) {
                        FaceRecognitionBean faceRecognitionBean = response.getData();
                        // A missing bean or empty passed value counts as a failure, which also
                        // keeps the equals call below from running on null.
                        if(faceRecognitionBean == null || StringUtils.isEmpty(faceRecognitionBean.getPassed())){
                            ToastUtils.show("人脸识别未通过");
                            onFaceSendEvent(null);
                        }else if (faceRecognitionBean.getPassed().equals("T")) {
                            ToastUtils.show("人脸识别通过");
                            onFaceSendEvent(faceCertifyId);
                        } else {
                            ToastUtils.show("人脸识别未通过");
                            onFaceSendEvent(null);
                        }
                        // The spinner is closed after the event is sent, on every success branch.
                        closeWaitDialog();
                    }
                });
    }

    /**
     * First step of face certification; type is sent to the server as is, with 0 from
     * initFaceCertification and 1 from onExamFaceCertification.
     */
    private void onFaceRecognition(final int type){
        showWaitDialog();
        // The device meta info from ZIMFacade is required by the server request; without it the
        // flow stops at once and reports null.
        final String metaInfos = ZIMFacade.getMetaInfos(getCurrentActivity());
        if(StringUtils.isEmpty(metaInfos)){
            ToastUtils.show("获取数据异常，请稍后再试");
            closeWaitDialog();
            onFaceSendEvent(null);
            return;
        }
        HashMap<String,String> map = new HashMap<>();
        map.put("metaInfo",metaInfos);
        FaceApiService faceApiService = ApiClient.getInstance().getRetrofit().create(FaceApiService.class);
        faceApiService.faceRecognition(type,map)
                .compose(RxSchedulerUtils.applySchedulers())
                .subscribe(new ResponseCallback<FaceRecognitionResponse>() {
                    @Override
                    public void onFailure(Exception e) {
                        ToastUtils.show(e.getMessage());
                        closeWaitDialog();
                        onFaceSendEvent(null);
                    }

                    @Override
                    public void onSuccess(FaceRecognitionResponse faceRecognitionResponse) {
                        // A reply with data hands its certify id to the device verification step;
                        // a reply without data ends the flow with null.
                        if(faceRecognitionResponse.getData() != null){
                            FaceRecognitionBean faceRecognitionBean = faceRecognitionResponse.getData();
                            onZIMFacadeVerify(faceRecognitionBean.getCertifyId());
                        }else {
                            ToastUtils.show("获取数据异常，请稍后再试");
                            onFaceSendEvent(null);
                        }
                    // Runs right after verification is started, so the spinner is gone while the
                    // ZIMFacade screen is shown; onDescribeFace opens a new one later.
                    closeWaitDialog();
                }
        });
    }

    /**
     * Single exit of the face flow: a non-null result is the certify id that passed, and null
     * means any failure along the way.
     */
    private void onFaceSendEvent(String result){
        WritableMap map = Arguments.createMap();
        map.putString("face_certify_id",result);
        EventEmitter.emit(reactContext, "key_face_certification_result", map);
    }

    /**
     * Middle step: runs device face verification on the current activity, and on success moves on
     * to the server check with the same certify id.
     */
    private void onZIMFacadeVerify(final String certifyId){
        // With no current activity there is nowhere to show verification, so the flow ends with
        // null.
        if(getCurrentActivity() == null){
            onFaceSendEvent(null);
            return;
        }
        ZIMFacadeBuilder.create(getCurrentActivity()).verify(certifyId, true, new ZIMCallback() {
            @Override
            public boolean response(ZIMResponse response) {
                if(onCheckFaceStatus(response)){
                    onDescribeFace(certifyId);
                }else {
                    onFaceSendEvent(null);
                    closeWaitDialog();
                }
                // The callback returns true on every outcome; the pass or fail decision is carried
                // only by the event sent above.
                return true;
            }
        });
    }

    /**
     * Shows the face-flow spinner on the current activity, and does nothing when there is none.
     */
    private void showWaitDialog(){
        Activity activity = getCurrentActivity();
        if(activity == null){
            return;
        }
        mWaitDialog = WaitDialogBuilder.create(activity)
                .setMessage("请求中...");
        mWaitDialog.show();
    }
    @Override
    @NonNull
    public String getName() {
        // The name under which JavaScript finds this module; it must match the name used on the
        // JavaScript side.
        return "AppActionModule";
    }

    /**
     * Logs in through OauthManager for the given type, which receives the promise and settles it.
     */
    @ReactMethod
    public void authorLogin(int type,Promise promise){
        new OauthManager(getCurrentActivity(),type,promise).login();
    }


    /**
     * 检查app所有更新
     */
    @ReactMethod
    public void checkAppUpdate() {
        // Points the version check at the latest-version endpoint before checkUpdate registers its
        // callback, so the callback reports on that check.
        AppVersionUtils.checkVersion( ApiConfig.getBaseUrl() + "api/app/version/latest/2",MainApplication.getApplication());
        AppVersionUtils.checkUpdate(new UpdateCallback() {
            @Override
            public void onUpdateFound(UpdateInfo info) {

            }

            @Override
            public void onNoUpdate() {
                try {
                    // Stays empty if the version name can't be read, so the dialog then shows only
                    // the fixed message.
                    String version = "";
                    try {
                        version = AppVersionUtils.getVersionName(getReactApplicationContext());
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Shown on the activity from ActivityStack, and any failure building or
                    // showing it is only logged.
                    WaitDialogBuilder.createDialog(ActivityStack.getInstance().getCurrentActivity())
                            .setTitle("当前版本")
                            .setMessage(version+"当前版本为最新版本")
                            .setPositiveButton(R.string.common_confirm)
                            .show();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onChecking() {

            }

            @Override
            public void onError(Throwable e) {
                // Shown with the application context, so it does not depend on a current activity.
                ToastUtils.showWithContext(MainApplication.getApplication(),"检查更新失败");
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDownloadStart(UpdateInfo updateInfo) {

            }
        });
    }

    /**
     * Clears the cache on an IO thread and shows a toast on the main thread once that finishes.
     */
    @ReactMethod
    public void clearCache() {
        Observable.create(emitter -> {
            CacheUtils.clearAllCache(AppContext.getContext());
            // Emits the emitter itself just as a one-off signal that clearing finished; the value
            // is never read, and errors thrown by clearing reach the empty onError with no toast.
            emitter.onNext(emitter);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(Object result) {
                        ToastUtils.showWithContext(AppContext.getContext(),"已清除缓存");
                    }
                    @Override
                    public void onError(Throwable e) {
                    }
                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Releases the floating player and unregisters the screen-state receiver together on the UI
     * thread.
     */
    @ReactMethod
    public void closeFloatVideoPlayerView(){
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlayerHelper.release();
                ScreenStatusReceiver.getInstance().unregister(getReactApplicationContext());
            }
        });
    }

    @ReactMethod
    public void configApprecordedResponseEvent(String eventId){
        // An empty id leaves the stored event id as it was. A numeric string such as "42" is
        // stored as 42, and a non-numeric one only logs its NumberFormatException.
        if(StringUtils.isEmpty(eventId)){
            return ;
        }
        try {
            RecordedResponseManager.getInstance().setEventId(Integer.parseInt(eventId));
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
    }


    @ReactMethod
    public void configDownloadRequestToken(String token){
        // Stores the token on DownloadTokenManager, a shared object outside this module.
        DownloadTokenManager.getInstance().setToken(token);
    }

    @ReactMethod
    public void deleteOauth(int type,Promise promise){
        // Logs out through OauthManager, which receives the promise and settles it.
        new OauthManager(getCurrentActivity(),type,promise).logout();
    }

    @ReactMethod
    public void dismissRNWaitDialog(){
        // Resets the flag that showRNWaitDialog sets to true, so the pair always toggles it
        // together.
        MainActivity.onShareBack = false;
        if(mRNWaitDialog != null && mRNWaitDialog.isShowing()){
            mRNWaitDialog.dismiss();
        }
        mRNWaitDialog = null;
    }

    /**
     * Queues a courseware file for download from its JSON, unless a download for the same URL has
     * already completed.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public void downloadFileInfo(final String fileInfoJson){
        final FileInfoBean fileInfo =  JsonParser.getInstance().fromJson(fileInfoJson, FileInfoBean.class);

        // A file with no URL is rejected with a toast and never reaches the download manager.
        if(TextUtils.isEmpty(fileInfo.getFileUrl()))
        {
            ToastUtils.show("请配置课件");
            return;
        }

        // Only a completed item counts here ("1"); an item with any other status, including one
        // still downloading, is queued again.
        if("1".equals(isValidateCompleteItemWithFileUrl(fileInfo.getFileUrl())))
        {
            ToastUtils.show("已添加到下载，可到“个人中心-我的下载”查看");
        }
        else
        {
            // This method runs synchronously on the JavaScript thread, so creating the task and
            // the toast is posted to the UI thread.
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    DownloadManager.addDownloadTask(getCurrentActivity(), new IFileInfo() {
                        @Override
                        public String getParentId() {
                            return fileInfo.getCourseId();
                        }

                        @Override
                        public String getParentName() {
                            // Course-package files are grouped under their secondary file name;
                            // all other types use fileName as the parent name.
                            return "BJYCoursePackageFile".equals(fileInfo.getFileType())?fileInfo.getSecFileName():fileInfo.getFileName();
                        }

                        @Override
                        public String getDownloadClassification() {
                            return fileInfo.getFileType();
                        }

                        @Override
                        public String getFileName() {
                            // The display file name comes from className, not from fileName.
                            return fileInfo.getClassName();
                        }

                        @Override
                        public String getFileUrl() {
                            return fileInfo.getFileUrl();
                        }

                        @Override
                        public DownloadExtraInfo getDownloadExtraInfo() {
                            return new DownloadExtraInfo();
                        }
                    });

                    ToastUtils.show("已开始下载，可到“个人中心-我的下载”查看");
                }
            });
        }

    }

    /**
     * Starts a video download from the video and token JSON, then tells JavaScript which video and
     * chapter changed.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public void downloadVideoInfo(final String videoJson,final String bjyTokenJson){
        final BjyTokenData bjyTokenData = JsonParser.getInstance().fromJson(bjyTokenJson, BjyTokenData.class);
        final BjyVideoInfoBean videoInfoBean =  JsonParser.getInstance().fromJson(videoJson, BjyVideoInfoBean.class);
        DownloadManager.downloadVideo(getCurrentActivity(), bjyTokenData, videoInfoBean);
        WritableMap map = Arguments.createMap();
        map.putString("BJYDownloadVideoId", videoInfoBean.getBJYDownloadVideoId());
        map.putInt("BJYChapterId", videoInfoBean.getBJYChapterId());
        // JavaScript can key its download list refresh on the BJYDownloadVideoId and BJYChapterId
        // sent in this event.
        EventBridge.sendEvent("downLoadManagerPropertyChange", map);
    }
    /**
     * Returns fixed SDK version strings under the keys live_ui, live_core, on_demand_core,
     * on_demand_ui and replay, and writes the same values to the log.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap getBjyPlaySDKVersion(){
        WritableMap map = Arguments.createMap();
        //互动课
        LogUtils.log(TAG+" getBjyPlaySDKVersion bjySdkLiveCore : 3.19.0");
        LogUtils.log(TAG+" getBjyPlaySDKVersion bjySdkLiveUi : 3.19.0");
        //录播课
        LogUtils.log(TAG+" getBjyPlaySDKVersion bjySdkDemandCore : 3.19.2");
        LogUtils.log(TAG+" getBjyPlaySDKVersion bjySdkDemandUi : 3.19.2");
        //回放
        LogUtils.log(TAG+" getBjyPlaySDKVersion bjySdkReplay : 3.19.2");
        //互动课
        map.putString("live_ui","3.19.0");
        map.putString("live_core","3.19.0");
        //录播课
        map.putString("on_demand_core","3.19.2");
        map.putString("on_demand_ui","3.19.2");
        //回放
        map.putString("replay","3.19.2");
        return map;
    }
    /**
     * Returns the formatted cache size from CacheUtils, or "" if reading it throws.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getCacheSize(){
        String cache = "";
        try {
            cache = CacheUtils.getCacheSize(AppContext.getContext());
        }catch (Exception e){
            e.printStackTrace();
        }
        return cache;
    }
    /**
     * Returns the push registration id from PushAgent.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getDeviceId(){
       return PushAgent.getInstance(getReactApplicationContext()).getRegistrationId();
    }
    /**
     * Reads the saved eye-protection setting, applies it, and returns it as the string "true" or
     * "false".
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getEyeProtect() {
        boolean enable = cd.EyeProtectUtils.isEyeProtectEnabled();
        Activity activity = getCurrentActivity();
        if(activity != null){
            // Reinitializes the overlay manager with the saved setting, but only when an activity
            // exists to take the application from.
            EyeProtectManager.getInstance().setEnable(enable).init(activity.getApplication());
        }
        // switchEyeProtect also saves the state again and posts the enable or disable step to the
        // main thread, so it finishes after this method has returned.
        switchEyeProtect(enable);
        return enable + "";
    }
    /**
     * Returns the progress of the download item found for the numeric id, or 0 when there is none.
     * The id must parse as a long, or NumberFormatException reaches the caller.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public int getValidateDownloadingProgressWithVideoId(String id,String bjyVideoId){
        if(DownloadManager.getVideoItem(Long.parseLong(id)) != null){
            return DownloadManager.getVideoItem(Long.parseLong(id)).getProgress();
        }
        return 0;
    }
    /**
     * Returns the app version code, or 0 if the package lookup fails.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public int getVersionCode(){
        int version = 0;
        try {
            version = AppVersionUtils.getVersionCode(getReactApplicationContext());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
    /**
     * Returns the app version name, or "" if the package lookup fails.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getVersionName(){
        String version = "";
        try {
            version = AppVersionUtils.getVersionName(getReactApplicationContext());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }



    /**
     * Download folder passed to the video SDK in initBjySdk. It prefers the app-specific
     * "FileDownload" folder, falls back to a fixed path under shared storage when that is
     * unavailable and storage is mounted, and otherwise returns null.
     */
    public String getVideoDownLoadPath() {
        // 视频存储路径
        File externalFilesDir = getCurrentActivity().getExternalFilesDir("FileDownload");
        String result = null;
        if (externalFilesDir != null) {
            result = externalFilesDir.getAbsolutePath();
        }
        if (TextUtils.isEmpty(result) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            result = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.example.courseapp/files/";
        }
        return result;
    }

    /**
     * Opens the app's own page in a store app through a market URI; if no app can handle it, the
     * exception is caught and a toast is shown.
     */
    @ReactMethod
    public void goToAppScore() {
        try{
            Uri uri = Uri.parse("market://details?id="+AppContext.getContext().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            // Required because the activity is started from the application context, not from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getContext().startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(AppContext.getContext(), "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Configures the video SDK on the UI thread with the play domain, the current user id and the
     * download folder.
     */
    @ReactMethod
    public void initBjySdk(final ReadableMap readableMap){
        LogUtils.log(TAG+" initBjySdk ReadableMap : "+readableMap);
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //关闭小窗
                BJYPlayerSDK.supportPiP = false;
                String domain = ReadableMapUtils.getString(readableMap, "domain");
                LogUtils.log(TAG+" -------initBjySdk : "+domain);
                // A missing or empty domain falls back to the fixed domain string.
                if(TextUtils.isEmpty(domain)){
                    domain = "YOUR_PLAY_DOMAIN";
                }
                LogUtils.log(TAG+" ++++++++initBjySdk : "+domain);
                //获取用户ID
                UserInfoBean userInfoBean = UserSessionManager.getInstance().getUserInfo();
                // Uses "-1" as the user id when no user is logged in, so the SDK always gets a
                // non-null id; a user with id 15 gives "15".
                String uid =  userInfoBean != null ? userInfoBean.getId()+"" : "-1";
                Log.d(TAG, "initBjySdk: "+uid);
                // Set before the config is built, so the domain prefix is already in place when
                // the SDK is initialized.
                LiveSDK.customEnvironmentPrefix = domain;
                BjyPlayerConfigBuilder builder = new BjyPlayerConfigBuilder(getCurrentActivity());
                builder.setUserId(uid);
                builder.setDomain(domain);
                BjySdkHelper.init(builder.setDownloadPath(getVideoDownLoadPath())
                        .build());
                // The download uid is set only after init; updateDownloadUid changes it again
                // later.
                BjySdkHelper.setDownloadUid(uid);
            }
        });
    }

    @ReactMethod
    public void initFaceCertification(){
        onFaceRecognition(0);
    }
    /**
     * Enables or disables the eye-protection overlay with the given color string, using the fixed
     * fallback color when the string can't be parsed.
     */
    @ReactMethod
    public void initProtectEye(String color,boolean isShow){
        int protectColor = 0;
        try {
            protectColor = Color.parseColor(color);
        }catch (Exception e){
            e.printStackTrace();
            // Reached for any parse failure, including null or a malformed string.
            protectColor = Color.parseColor("#26C9AC54");
        }
        EyeProtectManager.getInstance()
                .setEnable(isShow)
                .setColor(protectColor)
                .init(getCurrentActivity().getApplication());
    }

    // 下载状态：1 已完成，2 下载中
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String isValidateCompleteItemWithFileUrl(String fileUrl){
        String flag = "0";
        DownloadItem item = DownloadManager.getItemByUrl(fileUrl);
        if(item != null&&item.getStatus()== DownloadItem.STATUS_COMPLETED){
            flag = "1";
        }
        return flag;
    }
    /**
     * Returns "1" only when the download for this numeric id has completed, and "0" otherwise; the
     * id must parse as a long.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String isValidateCompleteItemWithVideoId(String id,String bjyVideoId){
        String flag = "0";
        DownloadItem item = DownloadManager.getVideoItem(Long.parseLong(id));
        if(item != null&&item.getStatus()== DownloadItem.STATUS_COMPLETED){
            flag = "1";
        }
        return flag;
    }
    /**
     * Returns "1" only when the download for this numeric id is in progress, and "0" otherwise;
     * the id must parse as a long.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String isValidateDownloadingItemWithVideoId(String id,String bjyVideoId){
        String flag = "0";
        DownloadItem item = DownloadManager.getVideoItem(Long.parseLong(id));
        if(item != null&&item.getStatus()== DownloadItem.STATUS_DOWNLOADING){
            flag = "1";
        }
        return flag;
    }
    /**
     * Returns "1" only when the download for this URL is in progress, and "0" otherwise, including
     * when there is no item.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String isValidateDownloaingItemWithFileUrl(String fileUrl){
        String flag = "0";
        DownloadItem item = DownloadManager.getItemByUrl(fileUrl);
        if(item != null&&item.getStatus()== DownloadItem.STATUS_DOWNLOADING){
            flag = "1";
        }
        return flag;
    }

    @ReactMethod
    public void logout(){
        UserSessionManager.getInstance().logout();
    }

    /**
     * Hides the splash dialog, but only when the current activity is MainActivity; in any other
     * case it does nothing.
     */
    @ReactMethod
    public void nativeLinkToReactNativePage(){
        Activity activity = getCurrentActivity();
        if(activity == null || !(activity instanceof MainActivity)){
            return;
        }
        ((MainActivity) activity).hideSplashDialog();
    }
    @ReactMethod
    public void onExamFaceCertification(){
        onFaceRecognition(1);
    }
    /**
     * Runs the same latest-version check as checkAppUpdate, then signals AppVersionUtils that
     * login finished.
     */
    @ReactMethod
    public void reactNativeLinkToMainSuccess() {
        // 检测版本更新
        AppVersionUtils.checkVersion( ApiConfig.getBaseUrl() + "api/app/version/latest/2",MainApplication.getApplication());
        AppVersionUtils.onLoginSuccess();
    }

    /**
     * Parses the user JSON and saves it as a new session when no one is logged in, or updates the
     * stored user when someone is.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public void saveInfo(String json){
        UserInfoBean userInfoBean = new Gson().fromJson(json,UserInfoBean.class);
        if(!UserSessionManager.getInstance().isLogin()){
            UserSessionManager.getInstance().saveUserInfo(userInfoBean);
        }else {
            UserSessionManager.getInstance().updateUserInfo(userInfoBean);
        }
    }

    /**
     * Turns the app badge on or off through BadgeManager.
     */
    @ReactMethod
    public void setBadgerEnable(boolean isEnable){
        BadgeManager.getInstance().setEnable(isEnable);
    }

    /**
     * Sets the badge count through BadgeManager.
     */
    @ReactMethod
    public void setBadgerNumber(int number){
        BadgeManager.getInstance().setNumber(number);
    }

    /**
     * Stores whether a video is playing in VideoPlayManager.
     */
    @ReactMethod
    public void setVideoPlay(boolean isPlay){
        VideoPlayManager.setPlaying(isPlay);
    }



    /**
     * Shows a spinner that only JavaScript opens and closes, with a default message when none is
     * given.
     */
    @ReactMethod
    public void showRNWaitDialog(String message){
        Activity activity = getCurrentActivity();
        if(activity == null){
            return;
        }
        if(StringUtils.isEmpty(message)){
            message = "请求中...";
        }
        // Set before the dialog appears and cleared again by dismissRNWaitDialog.
        MainActivity.onShareBack = true;
        // Replaces the field reference, so dismissRNWaitDialog only reaches the dialog created
        // most recently.
        mRNWaitDialog = WaitDialogBuilder.create(activity)
                .setMessage(message);
        mRNWaitDialog.show();
    }

    /**
     * Saves the eye-protection state and enables or disables the overlay on the current activity;
     * it does nothing when there is no activity.
     */
    @SuppressLint("CheckResult")
    @ReactMethod(isBlockingSynchronousMethod = true)
    public void switchEyeProtect(final boolean isProtected) {
        final Activity activity = getCurrentActivity();
        if(activity == null){
            return;
        }
        // subscribeOn the main thread makes just emit there, so the save and the enable or disable
        // run on the UI thread after this synchronous method has returned.
        Observable.just(isProtected).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isProtected) throws Exception {
                        EyeProtectUtils.saveEyeProtectState(isProtected);
                        if(isProtected) {
                            EyeProtectManager.getInstance().enable(activity);
                        } else {
                            EyeProtectManager.getInstance().disable(activity);
                        }
                    }
                });
    }

    /**
     * Routes a JavaScript page key to a native screen; a key matching none of the three cases is
     * ignored.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public void toPage(String pageUri,ReadableMap param){
        if("library/detail".equals(pageUri)){
            int libraryId = ReadableMapUtils.getInt(param,"id");
            ARouter.getInstance()
                    .build("/path/library")
                    .withInt("libraryId",libraryId)
                    .navigation();
        }else if("download/my_downloaded".equals(pageUri)){
            ARouter.getInstance()
                    .build("/download/my_download")
                    .navigation();
        }else if("preview/detail".equals(pageUri)){
            // Renames the JavaScript keys for the preview screen: uri becomes fileUrl, title
            // becomes fileName, className becomes parentName, warkType becomes the int fileType,
            // id becomes parentId, and fileType becomes downloadClassification.
            ARouter.getInstance()
                    .build("/path/file_preview")
                    .withString("fileUrl",ReadableMapUtils.getString(param, "uri"))
                    .withString("fileName",ReadableMapUtils.getString(param, "title"))
                    .withString("parentName",ReadableMapUtils.getString(param, "className"))
                    .withInt("fileType",ReadableMapUtils.getInt(param, "warkType"))
                    .withString("parentId",ReadableMapUtils.getString(param, "id"))
                    .withString("downloadClassification",ReadableMapUtils.getString(param, "fileType"))
                    .navigation();
        }
    }

    /**
     * Changes the user id the video SDK uses for downloads after initBjySdk has run.
     */
    @ReactMethod
    public void updateDownloadUid(String uid){
        BjySdkHelper.setDownloadUid(uid);
    }

    /**
     * Returns a fixed string as the app id.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getBuglyAppId(){
        return "YOUR_BUGLY_APP_ID";
    }

    /**
     * Returns the same fixed domain string that initBjySdk falls back to.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getPlayDomianAppId(){
       return "YOUR_PLAY_DOMAIN";
    }

    /**
     * Returns a fixed string as the share app id.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getWechatShareId(){
        return "YOUR_WECHAT_APP_ID";
    }

    /**
     * Returns the fixed base host URL of the app's network requests.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getAppNetworkHost(){
        return "https://www.courseapp.example/";
    }
    /**
     * Returns the app's display name as fixed text.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getAppName(){
        return "中职认证";
    }
}

/*
 * Checks whether a newer app build is published. checkVersion must run first to store the URL and
 * Application in static fields; checkUpdate takes a snapshot of them, fetches JSON on a background
 * thread with a shared OkHttp client and reports through UpdateCallback on the main looper.
 * onLoginSuccess ties that check to showUpdateDialog, which offers the download link on the top
 * activity from ActivityStack. The installed side of the comparison is the versionCode read from
 * PackageManager.
 */
package dd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import ay.UpdateInfo;

import com.dranevia.helper.update.AppUpdateBean;

import java.io.IOException;

import common.JsonParser;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stack.ActivityStack;
import yx.UpdateCallback;

/**
 * App version check against the server's latest-version URL. checkVersion remembers the URL and
 * the app; checkUpdate fetches and compares, answering on the main thread.
 */
public class AppVersionUtils {

    /**
     * One client serves every check, so its connection pool is shared across calls.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper, so every callback runs on the UI thread whichever thread posts it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static String versionUrl;
    private static Application application;

    public static void checkVersion(String url, Application app) {
        versionUrl = url;
        application = app;
    }

    /**
     * onChecking is posted first; the fetch runs on its own thread, and its answer is posted after
     * it: onUpdateFound when the server's version_code is above the installed one, onNoUpdate
     * otherwise, onError on any failure (no URL yet, network, HTTP status, JSON, no data).
     */
    public static void checkUpdate(final UpdateCallback callback) {
        // Copied before the thread starts, so this check uses the URL and app current at the call
        // even if checkVersion runs again meanwhile.
        final String url = versionUrl;
        final Application app = application;
        // Posted before the worker thread starts, so onChecking is queued ahead of whichever
        // answer follows.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onChecking();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Request request = new Request.Builder().url(url).get().build();
                    AppUpdateBean bean;
                    // try-with-resources closes the response on every path, including the HTTP
                    // status throw.
                    try (Response response = client.newCall(request).execute()) {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        // The whole body is read into a string and mapped onto AppUpdateBean in
                        // one step.
                        bean = JsonParser.getInstance().fromJson(response.body().string(), AppUpdateBean.class);
                    }
                    // The bean's message, when there is one, goes into the exception text so
                    // onError carries the server's reason.
                    if (bean == null || bean.getData() == null) {
                        throw new IOException("no version data: " + (bean == null ? null : bean.getMsg()));
                    }
                    final AppUpdateBean.AppUpdateData data = bean.getData();
                    // Strictly greater: server 12 against installed 11 gives onUpdateFound, 11
                    // against 11 gives onNoUpdate. A null app, when checkVersion never ran, throws
                    // here and ends in onError.
                    final boolean newer = data.getVersionCode() > getVersionCode(app);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (newer) {
                                callback.onUpdateFound(new UpdateInfo(data));
                            } else {
                                callback.onNoUpdate();
                            }
                        }
                    });
                } catch (final Exception e) {
                    // Catching Exception routes runtime failures too, such as a null URL in the
                    // request builder, into a single onError on the main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        }, "AppVersionCheck").start();
    }

    /**
     * Checks with the app's own handling: a newer version shows the update dialog on the current
     * activity; no update and errors stay silent.
     */
    public static void onLoginSuccess() {
        checkUpdate(new UpdateCallback() {
            @Override
            public void onUpdateFound(UpdateInfo info) {
                showUpdateDialog(info);
            }

            @Override
            public void onNoUpdate() {
            }

            @Override
            public void onChecking() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDownloadStart(UpdateInfo updateInfo) {
            }
        });
    }

    private static void showUpdateDialog(final UpdateInfo info) {
        // The dialog goes on whichever activity is current when the answer arrives, not
        // necessarily the one that started the check.
        final Activity activity = ActivityStack.getInstance().getCurrentActivity();
        // With no live activity the found update is dropped without a retry.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The negative button has no listener, so pressing it just closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + info.getVersion())
                .setMessage(info.getContent())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hands the download URL to whatever app handles ACTION_VIEW for it;
                        // nothing is downloaded here.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getDownloadUrl())));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /**
     * The deprecated int versionCode is read so it compares directly with the server's
     * version_code.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }
}

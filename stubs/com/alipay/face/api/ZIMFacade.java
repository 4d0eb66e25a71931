// Stand-in for the Alibaba face SDK's ZIMFacade (com.alipay.face.api), which no registry serves
// (the real one runs a camera face check). getMetaInfos gives the device's meta info as JSON;
// verify does no face check: it answers on the main thread with code 1000 (passed) for a
// non-empty certify id and 1001 otherwise. Test-only knob: setNextResponse(code, reason) sets the
// answer of the next verify call alone (e.g. 1003 or 2006), and setMetaInfosAvailable(false) makes
// getMetaInfos answer empty as on a device the SDK cannot serve, so tests can take the failure paths.
package com.alipay.face.api;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ZIMFacade {

    private static final String ZIM_VERSION = "1.0.0";

    private static ZIMResponse nextResponse;
    private static boolean metaInfosAvailable = true;

    ZIMFacade() {
    }

    public static String getMetaInfos(Context context) {
        if (!metaInfosAvailable) {
            return "";
        }
        try {
            JSONObject meta = new JSONObject();
            meta.put("deviceType", "android");
            meta.put("appName", context.getPackageName());
            meta.put("deviceModel", Build.MODEL);
            meta.put("osVersion", Build.VERSION.RELEASE);
            meta.put("zimVer", ZIM_VERSION);
            return meta.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /** Test-only: false makes getMetaInfos answer empty. */
    public static void setMetaInfosAvailable(boolean available) {
        metaInfosAvailable = available;
    }

    /** Test-only: the next verify answers with this code and reason instead of its own. */
    public static synchronized void setNextResponse(int code, String reason) {
        ZIMResponse response = new ZIMResponse();
        response.code = code;
        response.reason = reason;
        nextResponse = response;
    }

    public void verify(String certifyId, boolean isMnn, final ZIMCallback callback) {
        ZIMResponse preset;
        synchronized (ZIMFacade.class) {
            preset = nextResponse;
            nextResponse = null;
        }
        final ZIMResponse response;
        if (preset != null) {
            response = preset;
        } else {
            response = new ZIMResponse();
            if (TextUtils.isEmpty(certifyId)) {
                response.code = 1001;
                response.reason = "certifyId is empty";
            } else {
                response.code = 1000;
                response.reason = "passed";
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.response(response);
            }
        });
    }
}

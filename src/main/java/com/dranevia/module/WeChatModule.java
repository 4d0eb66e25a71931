/*
 * Exposes the WeChat OpenSDK to React Native as the module "WeChatModule". registerApp builds the
 * IWXAPI that the query, open and auth methods need; until then they return NOT_REGISTERED.
 * Callbacks are error-first: an error string, or null followed by a result. WeChat replies reach
 * the static handleIntent, which hands them to every live module; onResp turns each reply into a
 * "WeChat_Resp" event. Instances join the static list on initialize and leave it on catalyst
 * destroy. pay builds its own API object, and share hands off to ShareDelegate.
 */
package com.dranevia.module;

import android.content.Intent;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import gd.ShareDelegate;

import java.util.ArrayList;

public class WeChatModule extends ReactContextBaseJavaModule implements IWXAPIEventHandler {

    /**
     * These strings are passed as the callback's first argument, the error slot.
     */
    private static final String INVALID_ARGUMENT = "invalid argument.";
    private static final String INVOKE_FAILED = "WeChat API invoke returns false.";
    private static final String INVOKE_APP_ID_FAILED = "WeChat appId not exist";
    private static final String NOT_REGISTERED = "registerApp required.";
    /**
     * Null until registerApp runs, and cleared again when the module is destroyed.
     */
    private IWXAPI api = null;
    /**
     * Set by registerApp, with a fixed default used when the argument is empty.
     */
    private String appId;
    public ShareDelegate shareDelegate;
    /**
     * Static so that handleIntent, which has no instance, can reach every live module.
     */
    private static ArrayList<WeChatModule> modules = new ArrayList<>();

    public WeChatModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Each module's IWXAPI parses the intent and calls back onReq or onResp on that module.
     */
    public static void handleIntent(Intent intent) {
        for (WeChatModule module : modules) {
            module.api.handleIntent(intent, module);
        }
    }

    @ReactMethod
    public void getApiVersion(Callback callback) {
        if (api == null) {
            callback.invoke(NOT_REGISTERED);
            return;
        }
        callback.invoke(null, api.getWXAppSupportAPI());
    }

    @Override
    public void initialize() {
        super.initialize();
        modules.add(this);
    }

    @ReactMethod
    public void isWXAppInstalled(Callback callback) {
        if (api == null) {
            callback.invoke(NOT_REGISTERED);
            return;
        }
        callback.invoke(null, api.isWXAppInstalled());
    }

    @ReactMethod
    public void isWXAppSupportApi(Callback callback) {
        if (api == null) {
            callback.invoke(NOT_REGISTERED);
            return;
        }
        // True when the installed app's supported API level is at least the SDK's Build.SDK_INT.
        callback.invoke(null, api.getWXAppSupportAPI() >= Build.SDK_INT);
    }

    @Override
    public boolean canOverrideExistingModule() {
        // Lets this module replace another one registered under the same name.
        return true;
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        if (api != null) {
            api = null;
        }
        // After removal, handleIntent no longer delivers replies to this instance.
        modules.remove(this);
    }

    @Override
    public String getName() {
        return "WeChatModule";
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * The four common fields are always sent; extra fields depend on the reply's subclass. A login
     * reply adds type "SendAuth.Resp" with code, state, url, lang and country. A payment reply
     * adds type "PayReq.Resp" with returnKey. Any other subclass sends no "type" key.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        WritableMap data = Arguments.createMap();
        data.putInt("errCode", baseResp.errCode);
        data.putString("errStr", baseResp.errStr);
        data.putString("openId", baseResp.openId);
        data.putString("transaction", baseResp.transaction);
        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            data.putString("type", "SendAuth.Resp");
            data.putString("code", resp.code);
            data.putString("state", resp.state);
            data.putString("url", resp.url);
            data.putString("lang", resp.lang);
            data.putString("country", resp.country);
        } else if (baseResp instanceof SendMessageToWX.Resp) {
            SendMessageToWX.Resp resp = (SendMessageToWX.Resp) baseResp;
            data.putString("type", "SendMessageToWX.Resp");
        } else if (baseResp instanceof PayResp) {
            PayResp resp = (PayResp) baseResp;
            data.putString("type", "PayReq.Resp");
            data.putString("returnKey", resp.returnKey);
        }
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("WeChat_Resp", data);
    }

    @ReactMethod
    public void openWXApp(Callback callback) {
        if (api == null) {
            callback.invoke(NOT_REGISTERED);
            return;
        }
        callback.invoke(null, api.openWXApp());
    }

    @ReactMethod
    public void pay(ReadableMap data, Callback callback) {
        final PayReq req = new PayReq();
        if (data.hasKey("partnerId")) {
            req.partnerId = data.getString("partnerId");
        }
        if (data.hasKey("prepayId")) {
            req.prepayId = data.getString("prepayId");
        }
        if (data.hasKey("nonceStr")) {
            req.nonceStr = data.getString("nonceStr");
        }
        if (data.hasKey("timeStamp")) {
            req.timeStamp = data.getString("timeStamp");
        }
        if (data.hasKey("sign")) {
            req.sign = data.getString("sign");
        }
        if (data.hasKey("package")) {
            req.packageValue = data.getString("package");
        }
        if (data.hasKey("extData")) {
            req.extData = data.getString("extData");
        }
        if (data.hasKey("appId")) {
            req.appId = data.getString("appId");
        }
        // Uses a separate IWXAPI built from the request's appId, not the module's api, so pay
        // works without registerApp.
        IWXAPI api = WXAPIFactory.createWXAPI(getReactApplicationContext().getBaseContext(), req.appId, true);
        api.registerApp(req.appId);
        // An empty appId is reported only after registration has been tried. Otherwise the
        // callback gets null on success or INVOKE_FAILED when sendReq returns false.
        if (TextUtils.isEmpty(req.appId)) {
            callback.invoke(INVOKE_APP_ID_FAILED);
        } else {
            boolean result = api.sendReq(req);
            callback.invoke(result ? null : INVOKE_FAILED);
        }
    }

    @ReactMethod
    public void registerApp(String appId, Callback callback) {
        // The stored field falls back to the default, but the next two lines use the raw argument.
        this.appId = TextUtils.isEmpty(appId) ? "YOUR_WECHAT_APP_ID" : appId;

        api = WXAPIFactory.createWXAPI(getReactApplicationContext().getBaseContext(), appId, true);
        boolean result = api.registerApp(appId);
        // Never reports an error; the registration result is the second argument.
        callback.invoke(null, result);
    }

    @ReactMethod
    public void sendAuthRequest(String scope, String state, Callback callback) {
        if (api == null) {
            callback.invoke(NOT_REGISTERED);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = scope;
        req.state = state;
        // Reports only whether the request was sent; the login result arrives later as a
        // "WeChat_Resp" event carrying the same state.
        callback.invoke(null, api.sendReq(req));
    }

    @ReactMethod
    public void share(ReadableMap data, Callback callback) {
        // Returns without calling the callback.
        if (getReactApplicationContext() == null) {
            return;
        }
        // Created on first share and reused afterward.
        if (null == shareDelegate)
            shareDelegate = new ShareDelegate();
        shareDelegate.share(data.toHashMap(), callback, this.getCurrentActivity());
    }
}

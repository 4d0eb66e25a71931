package gd;

import android.app.Activity;

import com.facebook.react.bridge.Promise;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import common.UserSessionManager;

/**
 * Third-party sign-in for JS. Types 3 and 4 (the login types that NetworkConfig sends with the
 * stored unionid and access token) sign in with WeChat; other types are rejected. A sent request
 * resolves the promise; WeChat answers it through WXEntryActivity and WeChatModule ("WeChat_Resp").
 */
public class OauthManager {

    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private final Activity activity;
    private final int type;
    private final Promise promise;

    public OauthManager(Activity activity, int type, Promise promise) {
        this.activity = activity;
        this.type = type;
        this.promise = promise;
    }

    public void login() {
        if (type != 3 && type != 4) {
            promise.reject("UNSUPPORTED_TYPE", "不支持的登录方式：" + type);
            return;
        }
        if (activity == null) {
            promise.reject("NO_ACTIVITY", "当前页面不可用");
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID, true);
        if (!api.isWXAppInstalled()) {
            promise.reject("WX_NOT_INSTALLED", "未安装微信");
            return;
        }
        api.registerApp(WX_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login_" + type;
        if (api.sendReq(req)) {
            promise.resolve(true);
        } else {
            promise.reject("WX_INVOKE_FAILED", "微信登录请求失败");
        }
    }

    public void logout() {
        UserSessionManager.getInstance().clearOauth();
        promise.resolve(true);
    }
}

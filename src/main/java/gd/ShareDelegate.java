/*
 * Builds a WeChat message from a map sent by JS and sends it through the WeChat OpenSDK, with the
 * callback invoked once on each return path. The message is assembled before the appId and
 * activity are checked, and both checks give the same invalid-argument answer.
 */
package gd;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * Shares to WeChat for WeChatModule.share. Map keys: appId, type ("text" with text, or "news"
 * with title, description, webpageUrl), scene (0 chat, 1 moments, 2 favorites; 0 when missing).
 * The callback is error-first: (null, true) when WeChat took the request, an error string
 * otherwise.
 */
public class ShareDelegate {

    private static final String INVALID_ARGUMENT = "invalid argument.";
    private static final String INVOKE_FAILED = "WeChat API invoke returns false.";

    public void share(HashMap<String, Object> data, Callback callback, Activity activity) {
        // Map values are cast to String, so a non-string value throws here instead of reaching the
        // callback.
        String appId = (String) data.get("appId");
        String type = (String) data.get("type");
        WXMediaMessage message = new WXMediaMessage();
        if ("text".equals(type)) {
            String text = (String) data.get("text");
            message.mediaObject = new WXTextObject(text);
            message.description = text;
        } else if ("news".equals(type)) {
            message.mediaObject = new WXWebpageObject((String) data.get("webpageUrl"));
            message.title = (String) data.get("title");
            message.description = (String) data.get("description");
        } else {
            callback.invoke(INVALID_ARGUMENT);
            return;
        }
        if (appId == null || appId.isEmpty() || activity == null) {
            callback.invoke(INVALID_ARGUMENT);
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The tag is the type followed by the current milliseconds, so successive shares carry
        // different transactions.
        req.transaction = type + System.currentTimeMillis();
        req.message = message;
        Object scene = data.get("scene");
        // JS numbers may arrive as Double; 1.0 becomes 1, moments. A missing or non-numeric scene
        // falls back to WXSceneSession, chat.
        req.scene = scene instanceof Number ? ((Number) scene).intValue() : SendMessageToWX.Req.WXSceneSession;

        // The API is created and registered with the appId from the map on every share rather than
        // a fixed id.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
        if (api.sendReq(req)) {
            callback.invoke(null, true);
        } else {
            callback.invoke(INVOKE_FAILED);
        }
    }
}

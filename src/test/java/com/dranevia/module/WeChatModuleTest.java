/*
 * Drives WeChatModule through its callback methods with no WeChat app present: most calls answer
 * null and false, or an error message. The id passed to registerApp is stored in the private appId
 * field. Responses handed to onResp are forwarded to JavaScript as WeChat_Resp events.
 */
package com.dranevia.module;

import android.content.Intent;

import com.dranevia.host.JsBridge;
import com.dranevia.host.ModuleHarness;
import com.facebook.react.bridge.ReadableMap;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WeChatModuleTest extends ModuleHarness {

    /**
     * Clears earlier answers, calls the method and waits up to a second for its callback. It
     * returns the callback's arguments: either an error string alone, or null followed by a
     * result.
     */
    private Object[] callBack(String method, String args) throws Exception {
        js.answers.clear();
        js.call("WeChatModule", method, args);
        JsBridge.Answer answer = js.await("callback", null, 1000);
        return answer.values;
    }

    @Test
    public void withoutWeChatInstalledEveryCallAnswersFalseOrAnError() throws Exception {
        // Before registerApp, isWXAppInstalled answers with an error instead of false.
        assertArrayEquals(new Object[]{"registerApp required."}, callBack("isWXAppInstalled", "[]"));
        assertArrayEquals(new Object[]{null, false}, callBack("registerApp", "['wx1']"));
        // getApiVersion answers 0 when WeChat is absent.
        assertArrayEquals(new Object[]{null, 0}, callBack("getApiVersion", "[]"));
        assertArrayEquals(new Object[]{null, false}, callBack("isWXAppInstalled", "[]"));
        assertArrayEquals(new Object[]{null, false}, callBack("isWXAppSupportApi", "[]"));
        assertArrayEquals(new Object[]{null, false}, callBack("openWXApp", "[]"));
        assertArrayEquals(new Object[]{null, false}, callBack("sendAuthRequest", "['snsapi_userinfo', 's1']"));
        assertArrayEquals(new Object[]{"WeChat API invoke returns false."},
                callBack("share", "[{\"appId\":\"wx1\",\"type\":\"text\",\"text\":\"hi\"}]"));
        // pay checks for an appId before calling WeChat: without one it fails with its own
        // message, and with one the call reaches the API, which returns false.
        assertArrayEquals(new Object[]{"WeChat appId not exist"}, callBack("pay", "[{\"prepayId\":\"p1\"}]"));
        assertArrayEquals(new Object[]{"WeChat API invoke returns false."},
                callBack("pay", "[{\"appId\":\"wx1\",\"prepayId\":\"p1\",\"sign\":\"s\"}]"));
    }

    @Test
    public void registerAppKeepsTheGivenIdAndThePlaceholderOnlyWithoutOne() throws Exception {
        // appId is private, so it is read by reflection.
        Field appId = WeChatModule.class.getDeclaredField("appId");
        appId.setAccessible(true);
        callBack("registerApp", "['wx1']");
        assertEquals("wx1", appId.get(js.module("WeChatModule")));
        // An empty id makes registerApp fall back to the fixed default asserted below.
        callBack("registerApp", "['']");
        assertEquals("YOUR_WECHAT_APP_ID", appId.get(js.module("WeChatModule")));
    }

    @Test
    public void weChatAnswersReachJavaScriptAsWeChatRespEvents() throws Exception {
        callBack("registerApp", "['wx1']");
        // An intent that does not come from WeChat produces no event, so the last answer, if any,
        // is the registerApp callback.
        WeChatModule.handleIntent(new Intent("not.from.wechat"));
        js.settle(0);
        assertTrue(js.answers.isEmpty() || !"event".equals(js.answers.get(js.answers.size() - 1).kind));

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "auth-code";
        resp.state = "s1";
        ((WeChatModule) js.module("WeChatModule")).onResp(resp);
        ReadableMap event = (ReadableMap) js.await("event", "WeChat_Resp", 1000).values[0];
        assertEquals("SendAuth.Resp", event.getString("type"));
        assertEquals("auth-code", event.getString("code"));
        assertEquals(0, event.getInt("errCode"));
    }
}

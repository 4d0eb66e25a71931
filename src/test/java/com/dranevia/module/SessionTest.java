/*
 * Exercises the sign-in state held by the UserSessionManager singleton through AppActionModule.
 * saveInfo creates or merges the user and logout clears it. authorLogin rejects when WeChat is
 * missing, and deleteOauth clears the saved OAuth values.
 */
package com.dranevia.module;

import com.dranevia.host.JsBridge;
import com.dranevia.host.ModuleHarness;

import org.junit.Test;

import common.UserSessionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SessionTest extends ModuleHarness {

    /**
     * This is the same singleton the module writes to, so the test reads back what the bridge
     * calls stored.
     */
    private final UserSessionManager session = UserSessionManager.getInstance();

    @Test
    public void saveInfoSavesThenUpdatesTheUserAndLogoutForgetsIt() throws Exception {
        js.call("AppActionModule", "saveInfo", "['{\"id\":5,\"token\":\"t1\",\"image_token\":\"i1\"}']");
        assertTrue(session.isLogin());
        assertEquals(5, session.getUserInfo().getId());

        // signed in: an update keeps what it does not carry
        js.call("AppActionModule", "saveInfo", "['{\"token\":\"t2\"}']");
        assertEquals(5, session.getUserInfo().getId());
        assertEquals("t2", session.getToken());
        assertEquals("i1", session.getImageToken());

        js.call("AppActionModule", "logout", "[]");
        assertFalse(session.isLogin());
        assertNull(session.getUserInfo());
    }

    @Test
    public void signInWithoutWeChatIsRejectedAndDeleteOauthForgetsTheSignIn() throws Exception {
        // With no WeChat app installed, authorLogin rejects its promise with the code
        // WX_NOT_INSTALLED and saves neither a login nor a union id.
        js.call("AppActionModule", "authorLogin", "[3]");
        JsBridge.Answer rejected = js.await("reject", null, 1000);
        assertEquals("WX_NOT_INSTALLED", rejected.values[0]);
        assertFalse(session.isLogin());
        assertNull(session.getUnionId());

        // The OAuth values are saved directly so that deleteOauth has something to remove; it
        // resolves true and clears both values.
        session.saveOauth("union", "access");
        js.call("AppActionModule", "deleteOauth", "[3]");
        assertEquals(true, js.await("resolve", null, 1000).values[0]);
        assertNull(session.getUnionId());
        assertNull(session.getAccessToken());
    }
}

/*
 * Checks ParamValidator's static checks, each of which returns 0 when the input passes or a
 * negative code for the first rule it breaks. The inputs are room join params, control params,
 * render params, user names and the context.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import brtc.BRTCDefine.BRTCControlParams;
import brtc.BRTCDefine.BRTCParams;
import brtc.BRTCDefine.BRTCRenderParams;
import brtc.BRTCDefine.BRTCVideoQosPreference;

import org.junit.Test;

public class ParamValidatorTest {

    @Test
    public void roomParamsAreCheckedInOrder() {
        // Letters, digits, underscore and hyphen are all accepted in a user id.
        assertEquals(0, ParamValidator.validateRequest(new BRTCParams("app", "room", "user_1-A", "sig")));
        // Null params, an empty app id and a null room each have their own code.
        assertEquals(-3316, ParamValidator.validateRequest(null));
        assertEquals(-3317, ParamValidator.validateRequest(new BRTCParams("", "room", "user", "sig")));
        assertEquals(-3318, ParamValidator.validateRequest(new BRTCParams("app", null, "user", "sig")));
        // a missing sign is found before a missing user
        assertEquals(-3320, ParamValidator.validateRequest(new BRTCParams("app", "room", null, null)));
        assertEquals(-3319, ParamValidator.validateRequest(new BRTCParams("app", "room", "", "sig")));
        // A space makes the user id invalid, with the same code as an empty one.
        assertEquals(-3319, ParamValidator.validateRequest(new BRTCParams("app", "room", "user name", "sig")));
        // A sign of "-42" is rejected with the same code as a missing sign.
        assertEquals(-3320, ParamValidator.validateRequest(new BRTCParams("app", "room", "user", "-42")));
    }

    @Test
    public void controlAndRenderParams() {
        assertEquals(-4001, ParamValidator.validateAuth(null));
        assertEquals(-4002, ParamValidator.validateAuth(new BRTCControlParams(null, 0)));
        assertEquals(0, ParamValidator.validateAuth(
                new BRTCControlParams(BRTCVideoQosPreference.fromValue(1), 0)));

        assertEquals(-5001, ParamValidator.validateInfo(null));
        // Default render params pass; only the nulled fill mode fails.
        assertEquals(0, ParamValidator.validateInfo(new BRTCRenderParams()));
        BRTCRenderParams render = new BRTCRenderParams();
        render.fillMode = null;
        assertEquals(-5002, ParamValidator.validateInfo(render));
    }

    @Test
    public void namesAreOneTo64Letters() {
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < 64; i++) {
            name.append('a');
        }
        // Boundary example: 64 characters pass and a 65th makes the name fail; null and non-Latin
        // characters fail with the same code.
        assertEquals(0, ParamValidator.validateName(name.toString()));
        assertEquals(-3319, ParamValidator.validateName(name.append('a').toString()));
        assertEquals(-3319, ParamValidator.validateName(null));
        assertEquals(-3319, ParamValidator.validateName("中文"));
        assertEquals(-1, ParamValidator.validateContext(null));
    }
}

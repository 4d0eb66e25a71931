/*
 * Checks that VloudClient passes streams to its native layer. After addStream, the Robolectric
 * shadow of the client holds exactly that stream's native handle, and after removeStream it holds
 * none. init runs before create, and destroy releases the client at the end.
 */
package org.jaltavia.webrtc.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.jaltavia.webrtc.natives.ShadowVloudClientImp;
import org.jaltavia.webrtc.sdk.bean.VloudStreamConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VloudClientImpTest {

    @Test
    public void addStreamAddsAndRemoveStreamRemoves() {
        VloudClient.init(RuntimeEnvironment.getApplication());
        VloudClient client = VloudClient.create("app", new VloudClientObserver());
        VloudStream stream = VloudStream.create(new VloudStreamConfig(VloudStreamConfig.SourceType.CAMERA,
                Collections.singletonList(new VloudStreamConfig.Resolution(640, 360)), 15), "room", "u1");
        // Shadow.extract returns the shadow registered for the client's class, whose getStreams
        // lists the handles it was given.
        ShadowVloudClientImp natives = Shadow.extract(client);

        client.addStream(stream);
        // Comparing against a one-element set also requires the handle to appear once.
        assertEquals(Collections.singleton(stream.getNativeHandle()), natives.getStreams());
        client.removeStream(stream);
        assertTrue(natives.getStreams().isEmpty());
        VloudClient.destroy(client);
    }
}

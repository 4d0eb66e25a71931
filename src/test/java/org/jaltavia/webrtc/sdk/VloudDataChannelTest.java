/*
 * Follows a data channel through its lifecycle next to two other channels on the same URL, one
 * with the same call id and one with another. Recorder logs each observer callback as a line. The
 * expected logs show that a send before connect or after close reports an error instead of
 * throwing. They also show that a message reaches only the channel with the same call id.
 */
package org.jaltavia.webrtc.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VloudDataChannelTest {

    /**
     * Errors are logged without their code or description, so only their position in the sequence
     * is checked; messages are logged verbatim.
     */
    static class Recorder implements VloudDataChannel.VloudDataChannelObserver {
        final List<String> events = new ArrayList<>();

        @Override
        public void onConnected() {
            events.add("connected");
        }

        @Override
        public void onDisconnect() {
            events.add("disconnected");
        }

        @Override
        public void onError(int code, String desc) {
            events.add("error");
        }

        @Override
        public void onMessage(String message) {
            events.add(message);
        }
    }

    /** The path TrtcEngine takes: init, create, connect, send reports, close, destroy. */
    @Test
    public void reportsSentOnAChannelReachItsPeerUntilClosed() {
        Context context = RuntimeEnvironment.getApplication();
        VloudClient.init(context);
        Recorder server = new Recorder();
        VloudDataChannel serverSide = VloudDataChannel.create("wss://report.local", "call-7", context);
        serverSide.setObserver(server);
        // Both listening channels connect before the engine sends, so they are in place when its
        // message goes out.
        serverSide.connect();
        Recorder other = new Recorder();
        VloudDataChannel otherCall = VloudDataChannel.create("wss://report.local", "call-8", context);
        otherCall.setObserver(other);
        otherCall.connect();

        VloudDataChannel engine = VloudDataChannel.create("wss://report.local", "call-7", context);
        assertNotNull(engine);
        Recorder engineEvents = new Recorder();
        engine.setObserver(engineEvents);
        // Sent before connect, so it is expected to yield the first "error" and to reach no one.
        engine.send("{\"action\":\"early\"}");
        engine.connect();
        engine.send("{\"action\":\"joinRoom\"}");
        engine.close();
        // Sent after close, so it is expected to yield the trailing "error".
        engine.send("{\"action\":\"late\"}");
        VloudDataChannel.destroy(engine);

        assertEquals(Arrays.asList("connected", "{\"action\":\"joinRoom\"}"), server.events);
        // The call-8 channel sees only its own connect, so the message did not cross call ids.
        assertEquals(Arrays.asList("connected"), other.events);
        assertEquals(Arrays.asList("error", "connected", "disconnected", "error"), engineEvents.events);
    }
}

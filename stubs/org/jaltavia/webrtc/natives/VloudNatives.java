// Stand-in for the native library "vloud_so" behind the native methods of org.jaltavia.webrtc.sdk,
// which cannot be loaded here: what the library holds, in this process. The Shadow* classes beside
// it are Robolectric shadows of those native methods (robolectric.properties registers them and
// instruments the classes); they keep their state here. Globals are kept as given, data channels
// with the same label and protocol reach each other, a client keeps the streams added to it, and
// Rooms holds the rooms (joining, publishing, subscribing).
package org.jaltavia.webrtc.natives;

import org.jaltavia.webrtc.sdk.VloudDataChannel;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class VloudNatives {
    private static final AtomicLong lastHandle = new AtomicLong(0x10000);

    /** The library's globals, as VloudClient hands them over. */
    static volatile boolean androidGlobalsInitialized;
    static volatile String fieldTrials;
    static volatile long[] initPointers;
    static volatile Object[] videoCodecFactories;
    static volatile Object injectedLoggable;
    static volatile int injectedLogSeverity = -1;

    static final Map<Long, DataChannel> dataChannels = new ConcurrentHashMap<>();
    static final Map<Long, Set<Long>> clientStreams = new ConcurrentHashMap<>();
    static final Map<Long, String> streamIds = new ConcurrentHashMap<>();

    private VloudNatives() {
    }

    static long newHandle() {
        return lastHandle.incrementAndGet();
    }

    /** One data channel: its label and protocol, its observer and whether it is connected. */
    static final class DataChannel {
        final String label;
        final String protocol;
        volatile VloudDataChannel.VloudDataChannelObserver observer;
        volatile boolean connected;

        DataChannel(String label, String protocol) {
            this.label = label;
            this.protocol = protocol;
        }

        boolean samePath(DataChannel other) {
            return label.equals(other.label) && protocol.equals(other.protocol);
        }
    }
}

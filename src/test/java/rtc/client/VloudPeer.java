package rtc.client;

import android.content.Context;

import com.baijiayun.VideoFrame;

import org.jaltavia.webrtc.sdk.VloudClient;
import org.jaltavia.webrtc.sdk.VloudClientObserver;
import org.jaltavia.webrtc.sdk.VloudStream;
import org.jaltavia.webrtc.sdk.VloudUser;
import org.jaltavia.webrtc.sdk.bean.JoinConfig;
import org.jaltavia.webrtc.sdk.bean.VloudStreamConfig;

import java.util.Collections;
import java.util.concurrent.FutureTask;

import org.robolectric.shadows.ShadowLooper;

import brtc.RtcHarness;
import helper.StreamObserverProxy;

/**
 * Another member of a room on the WebRTC-based client, as another device would be: its client's and
 * its streams' events as lines, the last frame of the stream it subscribed.
 */
public class VloudPeer extends StreamObserverProxy {
    public final RtcHarness.Events events = new RtcHarness.Events();
    public final VloudClient client;
    public volatile VideoFrame lastFrame;

    public VloudPeer(Context context, String room, String user) {
        VloudClient.init(context);
        client = VloudClient.create("app", new VloudClientObserver() {
            @Override public void onUserJoinedRoom(String userId, VloudUser user) { events.add("joined " + userId); }
            @Override public void onUserLeftRoom(String userId, VloudUser user) { events.add("left " + userId); }
            @Override public void onCustomMessage(String userId, String message) { events.add("custom " + userId); }

            @Override
            public void onStreamPublished(VloudStream stream) {
                stream.addObserver(VloudPeer.this);
                stream.addVideoSink(frame -> lastFrame = frame);
                stream.subscribe();
                events.add("published " + stream.getUserId());
            }
        });
        // the adapter names a room after the app: "r1" is "r1@app" on the client
        client.joinRoom(new JoinConfig(user), room + "@app");
    }

    /** Publishes the back camera at 640x360. */
    public VloudStream publish(Context context, String room, String user) {
        VloudStream stream = VloudStream.create(new VloudStreamConfig(VloudStreamConfig.SourceType.CAMERA,
                Collections.singletonList(new VloudStreamConfig.Resolution(640, 360)), 15), room + "@app", user);
        CameraCaptureWrapper camera = new CameraCaptureWrapper(context);
        camera.setFacing(CameraCaptureWrapper.CameraFacing.BACK);
        stream.setVideoCapturer(camera.getVideoCapturer(), 0);
        client.addStream(stream);
        stream.publish();
        return stream;
    }

    @Override public void onAudioVideoChanged(VloudStream s, boolean audio, boolean video) { events.add("media " + audio + " " + video); }
    @Override public void onSeiMessage(VloudStream s, byte[] data) { events.add("sei " + new String(data)); }
    @Override public void onFirstFrameSize(VloudStream s, long elapsed, int width, int height) { events.add("first frame " + width + "x" + height); }

    /** Awaits a line that is sent from the main thread, running the main looper meanwhile. */
    public static String awaitOnMain(RtcHarness.Events events, String prefix) throws Exception {
        FutureTask<String> line = new FutureTask<>(() -> events.await(prefix));
        new Thread(line).start();
        while (!line.isDone()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return line.get();
    }
}

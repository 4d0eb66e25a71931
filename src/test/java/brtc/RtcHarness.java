/*
 * Drives the BRTC facade the way an app would, inside a Robolectric test. start() brings up the
 * RtcServer, gets the engine from BRTCEngineImpl.getInstance, hands a Recorder to setAudioRenderer
 * and passes the server's config through callExperimentalAPI, so start must come before join or
 * close. Each callback from the facade or from a Member's TRTC sub-cloud becomes a text line in an
 * Events list, and tests block on those lines with await. settle drains the ThreadManager engine
 * and callback handlers, so work a call posted has run before the test checks results. close
 * leaves the room, destroys the facade and the shared TRTC cloud, then stops the server.
 */
package brtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;

import com.dranevia.server.RtcServer;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import model.QualityStats;

import threading.ThreadManager;

/**
 * The RTC facade as an app drives it: the token and report server stand-in up, the facade pointed
 * at it with callExperimentalAPI, and what comes back recorded as lines ("onEnterRoom 1"). A
 * second member ("bob") takes part through its own TRTC cloud, as another device would.
 */
public class RtcHarness {
    /**
     * Robolectric's application context, used for the facade, the member clouds and any views a
     * test creates.
     */
    public final Context context = RuntimeEnvironment.getApplication();
    /**
     * Its userSign produces the signatures that params passes into joinRoom.
     */
    public final RtcServer server = new RtcServer("harness-secret");
    public final Events events = new Events();
    /**
     * Null until start runs; join and close dereference it, so both need start first.
     */
    public BRTCEngineImpl engine;
    /**
     * Address returned by server.start(); the harness stores it but does not read it again.
     */
    public String url;

    /** Lines received, in order; await waits for one that starts with the given text, has tells whether one came. */
    public static class Events {
        /**
         * Every access runs inside a synchronized method of Events, and add's notifyAll wakes any
         * await blocked in wait.
         */
        private final List<String> lines = new ArrayList<>();

        public synchronized void add(String line) {
            lines.add(line);
            // Wakes each waiting await so it rescans the list for its prefix.
            notifyAll();
        }

        /**
         * Returns the first line in arrival order that starts with prefix, or null. It is not
         * synchronized itself, so only the synchronized callers may use it.
         */
        private String find(String prefix) {
            for (String line : lines) {
                if (line.startsWith(prefix)) {
                    return line;
                }
            }
            return null;
        }

        /**
         * Only checks: unlike await, it leaves the matching line in the list.
         */
        public synchronized boolean has(String prefix) {
            return find(prefix) != null;
        }

        public synchronized String await(String prefix) {
            // The deadline is fixed once on entry, so wakeups caused by unrelated add calls only
            // shorten the next wait and never stretch the 15-second total.
            long end = System.currentTimeMillis() + 15000;
            while (true) {
                String line = find(prefix);
                if (line != null) {
                    // Consumes the line so a later await for the same prefix needs a new event.
                    // For example, two 'onEnterRoom ' lines satisfy two awaits, one each.
                    lines.remove(line);
                    return line;
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    // The message lists the lines still unconsumed, to show what arrived instead.
                    throw new AssertionError("no \"" + prefix + "\" in " + lines);
                }
                try {
                    // wait releases the monitor so add can append; on wakeup the loop rescans.
                    wait(left);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    public RtcHarness start() throws IOException {
        url = server.start();
        engine = BRTCEngineImpl.getInstance(context);
        engine.setAudioRenderer(new Recorder(events));
        // Runs after server.start(), so the config is handed over while the server is already
        // running.
        engine.callExperimentalAPI(server.config());
        return this;
    }

    /**
     * Anchor params for app 'app', signed by the same server whose config the facade was given.
     */
    public BRTCDefine.BRTCParams params(String room, String user) {
        return new BRTCDefine.BRTCParams("app", room, user, server.userSign(room, user),
                BRTCDefine.BRTCRole.BRTCRoleAnchor);
    }

    /** Joins as an anchor and waits until the room is entered and the join has finished. */
    public void join(String room, String user) {
        engine.joinRoom(params(room, user));
        // Consumes the first 'onEnterRoom ' line whatever its result, so a negative result also
        // returns here; join discards the line, and callers that care must check otherwise.
        events.await("onEnterRoom ");
        // Then drains both handlers, so steps posted around the enter callback have run before
        // join returns.
        settle();
    }

    /** Waits until the facade's engine thread and the token callback thread have run what was posted. */
    public void settle() {
        // Each marker is posted behind the work already queued, so its latch opens only after that
        // work. The engine handler is drained first, so anything it posts to the callback handler
        // in the meantime is queued ahead of the second marker.
        for (Handler handler : new Handler[] {ThreadManager.getDefault().getEngineHandler(),
                ThreadManager.getDefault().getCallbackHandler()}) {
            CountDownLatch done = new CountDownLatch(1);
            handler.post(done::countDown);
            try {
                // The boolean result is ignored: after 10 seconds settle moves on silently even if
                // a handler is still busy.
                done.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Another member in the same TRTC room, with what it hears recorded. */
    public Member member(String room, String user) {
        // createSubCloud gives the member its own cloud apart from the shared instance, with its
        // own listener and room.
        Member member = new Member(TRTCCloud.sharedInstance(context).createSubCloud());
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = RtcServer.SDK_APP_ID;
        params.userId = user;
        // Signature is 'sig-' plus the user id, not taken from server.userSign as in params.
        params.userSig = "sig-" + user;
        // Room r1 becomes 'r1@app'. Tests rely on this naming the room the facade enters for room
        // r1 under app 'app', since bob then sees u1 join and leave.
        params.strRoomId = room + "@app";
        member.cloud.enterRoom(params, 1);
        // Blocks up to 15 seconds until the member's own enter callback is recorded.
        member.events.await("onEnterRoom ");
        return member;
    }

    public void close() {
        engine.leaveRoom();
        BRTCEngineImpl.destroyInstance();
        TRTCCloud.destroySharedInstance();
        server.stop();
    }

    /**
     * Listener for another participant: the constructor registers it before member calls
     * enterRoom, so the member's enter callback is already recorded.
     */
    public static class Member extends TRTCCloudListener {
        public final TRTCCloud cloud;
        public final Events events = new Events();

        Member(TRTCCloud cloud) {
            this.cloud = cloud;
            cloud.setListener(this);
        }

        @Override public void onEnterRoom(long result) { events.add("onEnterRoom " + result); }
        @Override public void onRemoteUserEnterRoom(String userId) { events.add("onRemoteUserEnterRoom " + userId); }
        @Override public void onRemoteUserLeaveRoom(String userId, int reason) { events.add("onRemoteUserLeaveRoom " + userId + " " + reason); }
        @Override public void onUserVideoAvailable(String userId, boolean on) { events.add("onUserVideoAvailable " + userId + " " + on); }
        @Override public void onUserAudioAvailable(String userId, boolean on) { events.add("onUserAudioAvailable " + userId + " " + on); }
        @Override public void onUserSubStreamAvailable(String userId, boolean on) { events.add("onUserSubStreamAvailable " + userId + " " + on); }
        /**
         * Member lines include the stream type while Recorder lines for the same callback omit it.
         * For example, a Member line reads 'onFirstVideoFrame u1 0 640x360' and a Recorder line
         * reads 'onFirstVideoFrame bob 640x360'.
         */
        @Override public void onFirstVideoFrame(String userId, int streamType, int width, int height) { events.add("onFirstVideoFrame " + userId + " " + streamType + " " + width + "x" + height); }
        /**
         * The payload is decoded with the platform default charset, so tests compare plain ASCII
         * text such as 'hand up'.
         */
        @Override public void onRecvCustomCmdMsg(String userId, int cmd, int seq, byte[] message) { events.add("onRecvCustomCmdMsg " + userId + " " + cmd + " " + seq + " " + new String(message)); }
        @Override public void onRecvSEIMsg(String userId, byte[] data) { events.add("onRecvSEIMsg " + userId + " " + new String(data)); }
    }

    /** The app's listener on the facade. */
    public static class Recorder implements BRTCListener {
        private final Events events;

        public Recorder(Events events) {
            this.events = events;
        }

        /**
         * The extraInfo bundle is not recorded; the line holds only the code and the message.
         */
        @Override public void onError(int errCode, String errMsg, Bundle extraInfo) { events.add("onError " + errCode + " " + errMsg); }
        @Override public void onEnterRoom(long result) { events.add("onEnterRoom " + result); }
        @Override public void onExitRoom(int reason) { events.add("onExitRoom " + reason); }
        @Override public void onRemoteUserEnterRoom(String userId) { events.add("onRemoteUserEnterRoom " + userId); }
        @Override public void onRemoteUserLeaveRoom(String userId, int reason) { events.add("onRemoteUserLeaveRoom " + userId + " " + reason); }
        @Override public void onConnectionLost() { events.add("onConnectionLost"); }
        @Override public void onTryToReconnect() { events.add("onTryToReconnect"); }
        @Override public void onConnectionRecovery() { events.add("onConnectionRecovery"); }
        @Override public void onUserAudioAvailable(String userId, boolean on) { events.add("onUserAudioAvailable " + userId + " " + on); }
        @Override public void onUserSubStreamAvailable(String userId, boolean on) { events.add("onUserSubStreamAvailable " + userId + " " + on); }
        @Override public void onUserVideoAvailable(String userId, boolean on) { events.add("onUserVideoAvailable " + userId + " " + on); }
        /**
         * Only the user id is recorded; cmdID, errCode and the missed count are left out of the
         * line.
         */
        @Override public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) { events.add("onMissCustomCmdMsg " + userId); }
        @Override public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) { events.add("onRecvCustomCmdMsg " + userId + " " + cmdID + " " + seq + " " + new String(message)); }
        @Override public void onRecvSEIMsg(String userId, byte[] message) { events.add("onRecvSEIMsg " + userId + " " + new String(message)); }
        /**
         * Records only the sizes of the local and remote lists, for example 'onStatistics 1 local
         * 2 remote'.
         */
        @Override public void onStatistics(QualityStats stats) { events.add("onStatistics " + stats.localStats.size() + " local " + stats.remoteStats.size() + " remote"); }
        /**
         * errMsg is left out; only the code reaches the line.
         */
        @Override public void onSwitchRole(int errCode, String errMsg) { events.add("onSwitchRole " + errCode); }
        @Override public void onFirstAudioFrame(String userId) { events.add("onFirstAudioFrame " + userId); }
        @Override public void onFirstVideoFrame(String userId, int streamType, int width, int height) { events.add("onFirstVideoFrame " + userId + " " + width + "x" + height); }
        @Override public void onSendFirstLocalVideoFrame(int streamType) { events.add("onSendFirstLocalVideoFrame " + streamType); }
        @Override public void onSendFirstLocalAudioFrame() { events.add("onSendFirstLocalAudioFrame"); }
        @Override public void onScreenCaptureStarted() { events.add("onScreenCaptureStarted"); }
        @Override public void onScreenCapturePaused() { events.add("onScreenCapturePaused"); }
        @Override public void onScreenCaptureResumed() { events.add("onScreenCaptureResumed"); }
        @Override public void onScreenCaptureStoped(int reason) { events.add("onScreenCaptureStoped " + reason); }

        @Override
        public void onUserVoiceVolume(ArrayList<BRTCDefine.BRTCUserVolume> volumes, int total) {
            StringBuilder line = new StringBuilder("onUserVoiceVolume");
            for (BRTCDefine.BRTCUserVolume volume : volumes) {
                line.append(' ').append(volume.userId).append('=').append(volume.volume);
            }
            events.add(line.toString());
        }
    }

    /** What a snapshot listener got, as "w x h", or "null". */
    public static String size(Bitmap bitmap) {
        // For example, a 640 by 360 bitmap gives '640x360'.
        return bitmap == null ? "null" : bitmap.getWidth() + "x" + bitmap.getHeight();
    }
}

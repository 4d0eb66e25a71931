/*
 * Keeps one user's local stream sessions in a StreamRegistry and answers lookups by stream type.
 * Big and Small share one slot, matched by isBigOrSmallStream, and every other type maps to the
 * sub stream. Each lookup returns the first match in registry order. releaseAll unpublishes and
 * releases every attached VloudStream before emptying the registry, while removeStream drops only
 * the session record.
 */
package rtc.client;

import com.baijiayun.utils.LogUtil;

import model.StreamInfo;

import org.jaltavia.webrtc.sdk.VloudClient;
import org.jaltavia.webrtc.sdk.VloudStream;

import brtc.BRTCDefine;

/**
 * 本地流持有者
 */
public class LocalStreamWrapper {
    private final static String TAG = "LocalStreamWrapper";
    private String userId;
    private final VloudClient client;
    /**
     * Created for userId in the constructor; every query below walks its getStreams list.
     */
    private StreamRegistry streamManager;
    /**
     * Placeholder returned by findBigHolder and findSubHolder, so those never return null.
     */
    private final StreamSession nullStream = new StreamSession("null", "null");
    public LocalStreamWrapper(String userId, VloudClient client) {
        this.userId = userId;
        this.client = client;
        streamManager = new StreamRegistry(userId);
    }

    /**
     * Returns false only for a null stream. With stopPub, audio and video are disabled before
     * unpublishing. An IllegalStateException from removeStream or release is printed and
     * swallowed, and true is still returned.
     */
    private boolean releaseStream(VloudStream stream, boolean stopPub) {
        LogUtil.i(TAG, "Release local stream, do unpublish: " + stopPub);
        if (null == stream) {
            return false;
        }
        if (stopPub) {
            stream.enableAudio(false);
            stream.enableVideo(false);
            stream.stopPublish();
        }
        try {
            if (client != null) {
                client.removeStream(stream);
            }
            stream.release();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return true;
    }

    public int publishStream(String streamId, BRTCDefine.BRTCVideoStreamType type) {
        return streamManager.addStream(userId, streamId, type);
    }

    /**
     * Each session's stream is unpublished and released first; a session without a VloudStream
     * hits releaseStream's null check, and the registry is emptied either way.
     */
    public void releaseAll() {
        for (StreamSession stream : streamManager.getStreams()) {
            releaseStream(stream.getVloudStream(), true);
        }
        streamManager.clearStreams();
    }

    public StreamInfo getStreamInfo(BRTCDefine.BRTCVideoStreamType type) {
        // Big and Small resolve to the same session, so asking for Small returns the big session's
        // info. Returns null when nothing matches.
        boolean isBigOrSmall = type == BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeBig || type == BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeSmall;
        for (StreamSession stream : streamManager.getStreams()) {
            if (isBigOrSmall && stream.isBigOrSmallStream() || !isBigOrSmall && stream.isSubStream()) {
                return stream.getStreamInfo();
            }
        }
        return null;
    }

    public StreamSession getStreamHolder(BRTCDefine.BRTCVideoStreamType type) {
        boolean isBigOrSmall = type == BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeBig || type == BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeSmall;
        for (StreamSession stream : streamManager.getStreams()) {
            if (isBigOrSmall && stream.isBigOrSmallStream() || !isBigOrSmall && stream.isSubStream()) {
                return stream;
            }
        }
        return null;
    }

    /**
     * Matches by user id ignoring case, not by stream identity, so the first session of that user
     * is returned; null input or no match gives null.
     */
    public StreamSession findHolderByStream(VloudStream stream) {
        if (stream == null) {
            return null;
        }
        for (StreamSession streamSession : streamManager.getStreams()) {
            if (streamSession.getUserId().equalsIgnoreCase(stream.getUserId())) {
                return streamSession;
            }
        }
        return null;
    }

    /**
     * Never returns null: a miss returns nullStream, so callers detect it by comparing with that
     * placeholder.
     */
    public StreamSession findBigHolder() {
        for (StreamSession stream : streamManager.getStreams()) {
            if (stream.isBigOrSmallStream()) {
                return stream;
            }
        }
        return nullStream;
    }

    public StreamSession findSubHolder() {
        for (StreamSession stream : streamManager.getStreams()) {
            if (stream.isSubStream()) {
                return stream;
            }
        }
        return nullStream;
    }

    /**
     * Same type rule as getStreamInfo; the session's VloudStream may itself be null.
     */
    public VloudStream getStream(BRTCDefine.BRTCVideoStreamType type) {
        boolean isBigOrSmall = type == BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeBig || type == BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeSmall;
        for (StreamSession stream : streamManager.getStreams()) {
            if (isBigOrSmall && stream.isBigOrSmallStream() || !isBigOrSmall && stream.isSubStream()) {
                return stream.getVloudStream();
            }
        }
        return null;
    }

    /**
     * Stricter than findBigHolder: a session counts only once a VloudStream is attached.
     */
    public boolean hasBigStream() {
        for (StreamSession stream : streamManager.getStreams()) {
            if (stream.isBigOrSmallStream() && null != stream.getVloudStream()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasSubStream() {
        for (StreamSession stream : streamManager.getStreams()) {
            if (stream.isSubStream() && null != stream.getVloudStream()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only the session record; the VloudStream is neither unpublished nor released here,
     * unlike releaseAll.
     */
    public void removeStream(BRTCDefine.BRTCVideoStreamType type) {
        StreamSession stream = getStreamHolder(type);
        streamManager.removeStream(stream);
    }
}

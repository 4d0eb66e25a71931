// Part of the stand-in for the native library "vloud_so" (see VloudNatives): the rooms, in this
// process. A client joins a room under the user id of its JoinConfig; the members already there
// and the joiner see each other join, and the joiner is offered every stream already published. A
// published stream is offered to every other member as a remote stream of its own; once that is
// subscribed, the publisher's frames (turned by the encoder rotation) and SEI messages reach it.
// Custom messages go to every other member. Leaving unpublishes the member's streams.
package org.jaltavia.webrtc.natives;

import com.baijiayun.VideoFrame;
import com.baijiayun.VideoSink;
import com.baijiayun.audio.JavaAudioDeviceModule;

import org.jaltavia.webrtc.sdk.VloudClientObserver;
import org.jaltavia.webrtc.sdk.VloudStreamImp;
import org.jaltavia.webrtc.sdk.VloudStreamObserver;
import org.jaltavia.webrtc.sdk.VloudUser;
import org.jaltavia.webrtc.sdk.bean.VloudStreamConfig;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class Rooms {
    static final Map<Long, Member> clients = new ConcurrentHashMap<>();
    static final Map<String, Map<String, Member>> rooms = new ConcurrentHashMap<>();
    static final Map<Long, Stream> streams = new ConcurrentHashMap<>();

    private Rooms() {
    }

    /** One client: its observer, and once joined its room and user id. */
    static final class Member {
        final VloudClientObserver observer;
        volatile String roomId;
        volatile String userId;

        Member(VloudClientObserver observer) {
            this.observer = observer;
        }
    }

    /**
     * A local stream, or a remote one: a member's copy of another member's published stream
     * (origin), with its own sinks, observer and subscription.
     */
    static final class Stream {
        final long handle;
        final Stream origin;
        final Member receiver;
        final List<Stream> copies = new CopyOnWriteArrayList<>();
        final Map<Long, VideoSink> sinks = new ConcurrentHashMap<>();
        volatile VloudStreamImp stream;
        volatile VloudStreamObserver observer;
        volatile VloudStreamConfig config;
        volatile boolean previewing;
        volatile boolean published;
        volatile boolean subscribed;
        volatile boolean audio = true;
        volatile boolean video = true;
        volatile boolean firstFrame = true;
        volatile int rotation;
        final long created = System.currentTimeMillis();

        Stream(long handle, Stream origin, Member receiver) {
            this.handle = handle;
            this.origin = origin;
            this.receiver = receiver;
        }
    }

    static Map<String, Member> room(String roomId) {
        return rooms.computeIfAbsent(roomId, id -> new ConcurrentHashMap<>());
    }

    static List<Member> others(Member member) {
        List<Member> list = new ArrayList<>();
        if (member.roomId != null) {
            for (Member other : room(member.roomId).values()) {
                if (other != member) {
                    list.add(other);
                }
            }
        }
        return list;
    }

    static Member publisher(Stream stream) {
        VloudStreamImp java = stream.stream;
        return java == null ? null : room(java.getRoomId()).get(java.getUserId());
    }

    static void join(Member member, String userId, String roomId) {
        member.userId = userId;
        member.roomId = roomId;
        member.observer.onRoomJoined(roomId, userId, "", true, true, false);
        List<Member> others = new ArrayList<>(room(roomId).values());
        room(roomId).put(userId, member);
        for (Member other : others) {
            other.observer.onUserJoinedRoom(userId, new VloudUser());
            member.observer.onUserJoinedRoom(other.userId, new VloudUser());
        }
        for (Stream stream : streams.values()) {
            if (stream.origin == null && stream.published && publisher(stream) != member
                    && roomId.equals(stream.stream.getRoomId())) {
                offer(stream, member);
            }
        }
    }

    static void leave(Member member) {
        if (member.roomId == null) {
            return;
        }
        for (Stream stream : streams.values()) {
            if (stream.origin == null && stream.published && publisher(stream) == member) {
                unpublish(stream);
            }
            if (stream.receiver == member) {
                stream.origin.copies.remove(stream);
            }
        }
        room(member.roomId).remove(member.userId);
        for (Member other : room(member.roomId).values()) {
            other.observer.onUserLeftRoom(member.userId, new VloudUser());
        }
        member.roomId = null;
    }

    static void customMessage(Member member, String content) {
        for (Member other : others(member)) {
            other.observer.onCustomMessage(member.userId, content);
        }
    }

    /** A remote stream for the receiver, made as the library makes one, then announced. */
    static void offer(Stream published, Member receiver) {
        long handle = VloudNatives.newHandle();
        Stream copy = new Stream(handle, published, receiver);
        streams.put(handle, copy);
        VloudStreamImp java = published.stream;
        try {
            Constructor<VloudStreamImp> constructor = VloudStreamImp.class.getDeclaredConstructor(
                    long.class, String.class, String.class, String.class);
            constructor.setAccessible(true);
            copy.stream = constructor.newInstance(handle, java.getStreamId(), java.getRoomId(), java.getUserId());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        published.copies.add(copy);
        receiver.observer.onStreamPublished(copy.stream);
    }

    static void publish(Stream stream) {
        stream.published = true;
        Member member = publisher(stream);
        if (member != null) {
            for (Member other : others(member)) {
                offer(stream, other);
            }
        }
        recordAudio(stream.audio);
        if (stream.observer != null) {
            stream.observer.onStateChanged(stream.stream, VloudStreamImp.StreamState.PUBLISH);
        }
    }

    static void unpublish(Stream stream) {
        stream.published = false;
        recordAudio(false);
        for (Stream copy : stream.copies) {
            stream.copies.remove(copy);
            copy.receiver.observer.onStreamUnpublished(copy.stream);
        }
    }

    static void recordAudio(boolean on) {
        long[] pointers = VloudNatives.initPointers;
        JavaAudioDeviceModule module = pointers == null ? null : JavaAudioDeviceModule.forPointer(pointers[0]);
        if (module != null) {
            if (on) {
                module.startRecording();
            } else {
                module.stopRecording();
            }
        }
    }

    /** The publisher tells its copies that audio or video came or went. */
    static void mediaChanged(Stream stream) {
        for (Stream copy : stream.copies) {
            if (copy.observer != null) {
                copy.observer.onAudioVideoChanged(copy.stream, stream.audio, stream.video);
            }
        }
    }

    /** A frame from a local stream's video source: to its preview sinks, then to subscribers. */
    static void frame(Stream stream, VideoFrame frame) {
        if (stream.previewing) {
            for (VideoSink sink : stream.sinks.values()) {
                if (sink.isPreview()) {
                    sink.onFrame(frame);
                }
            }
        }
        if (!stream.published || !stream.video) {
            return;
        }
        frame.retain();
        VideoFrame sent = new VideoFrame(frame.getBuffer(), (frame.getRotation() + stream.rotation) % 360, frame.getTimestampNs());
        for (Stream copy : stream.copies) {
            if (!copy.subscribed || !copy.video) {
                continue;
            }
            if (copy.firstFrame && copy.observer != null) {
                copy.firstFrame = false;
                long elapsed = System.currentTimeMillis() - copy.created;
                copy.observer.onFirstVideoFrame(copy.stream, elapsed);
                copy.observer.onFirstFrameSize(copy.stream, elapsed, sent.getRotatedWidth(), sent.getRotatedHeight());
            }
            for (VideoSink sink : copy.sinks.values()) {
                if (!sink.isPreview()) {
                    sink.onFrame(sent);
                }
            }
        }
        sent.release();
    }

    static boolean sei(Stream stream, byte[] message) {
        for (Stream copy : stream.copies) {
            if (copy.subscribed && copy.observer != null) {
                copy.observer.onSeiMessage(copy.stream, message);
            }
        }
        return stream.published;
    }
}

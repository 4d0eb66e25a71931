/*
 * Holds the streams of one room in a list guarded by a lock. Readers iterate over the copies that
 * getStreams returns, so they never hold the lock while looping. A stream is identified by user id
 * plus stream type, and removing or clearing a stream first detaches its canvases.
 */
package rtc.client;

import java.util.ArrayList;
import java.util.List;

import brtc.BRTCDefine;

public class StreamRegistry {
  private final Object lock = new Object();
  private String roomId;
  private List<StreamSession> streams = new ArrayList<>();

  public StreamRegistry(String roomId) {
    this.roomId = roomId;
  }

  public String getRoomId() { return roomId; }
  public boolean hasStream(String uid, BRTCDefine.BRTCVideoStreamType type) {
    for (StreamSession stream : getStreams()) {
      // A stream type alone never matches; the user id must be equal as well.
      if (stream.getUserId().equals(uid) && stream.getStreamType() == type) {
        return true;
      }
    }
    return false;
  }

  public boolean hasStreamOfType(BRTCDefine.BRTCVideoStreamType streamType) {
    for (StreamSession stream : getStreams()) {
      if (stream.getStreamType() == streamType) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the list size after the call. A user id and type pair that is already present leaves
   * the list unchanged: with two streams, a duplicate add returns 2 and a new pair returns 3.
   */
  public int addStream(String uid, String streamId, BRTCDefine.BRTCVideoStreamType type) {
    int count;
    synchronized (lock) {
      count = streams.size();
    }
    if (!hasStream(uid, type)) {
      StreamSession stream = new StreamSession(uid, streamId);
      stream.setStreamType(type);
      synchronized (lock) {
        streams.add(stream);
        count = streams.size();
      }
    }
    return count;
  }

  public int removeStream(StreamSession stream) {
    int count;
    synchronized (lock) {
      count = streams.size();
    }
    // A null stream only returns the current size. A stream that is not in the list still has its
    // canvases cleared, and the count stays the same.
    if (stream != null) {
      stream.clearCanvases();
      synchronized (lock) {
        streams.remove(stream);
        count = streams.size();
      }
    }
    return count;
  }

  public void clearStreams() {
    for (StreamSession stream : getStreams()) {
      if (stream != null) {
        stream.clearCanvases();
        // Dropping the VloudStream detaches every canvas sink and the local sink from it before
        // the list is emptied.
        stream.setVloudStream(null);
      }
    }
    synchronized (lock) {
      streams.clear();
    }
  }

  public StreamSession findStreamByType(BRTCDefine.BRTCVideoStreamType type) {
    // Sub matches only sub streams. Any other type matches a Big or a Small stream, so the first
    // of either in the list is returned.
    boolean wantSub = type == BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeSub;
    List<StreamSession> streams = getStreams();
    for (StreamSession stream : streams) {
      if (wantSub && stream.isSubStream() ||
        !wantSub && stream.isBigOrSmallStream()) {
        return stream;
      }
    }
    return null;
  }

  public List<StreamSession> getStreams() {
    synchronized (lock) {
      // The copy lets callers loop while other threads add or remove streams.
      return new ArrayList<>(streams);
    }
  }
}

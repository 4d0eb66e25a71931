package model;

import java.util.ArrayList;

/**
 * The call quality an engine reports: CPU, round trip, loss (percent), bytes, and the local and
 * remote streams.
 */
public class QualityStats {
    public int appCpu;
    public int rtt;
    public int upLoss;
    public int downLoss;
    public long sendBytes;
    public long receiveBytes;
    public ArrayList<LocalStats> localStats = new ArrayList<>();
    public ArrayList<RemoteStats> remoteStats = new ArrayList<>();

    public static class LocalStats {
        public int width;
        public int height;
        public int frameRate;
        public int videoBitrate;
        public int audioSampleRate;
        public int audioBitrate;
        public int streamType;
    }

    public static class RemoteStats extends LocalStats {
        public String userId;
        public int finalLoss;
        public int delay;
    }
}

package com.baijiayun.bjyrtcsdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A session's settings: key frame interval (ms), stats report period (ms), the local user's
 * number, and which media server to subscribe on: a pinned name, or else any but the excluded.
 */
public class SFUSessionOptions {
    private int keyframeInterval;
    private int reportPeriod;
    private String localUserNumber;
    private String mediaServer;
    private final List<String> excludedServers = new ArrayList<>();

    public SFUSessionOptions(String localUserNumber, int keyframeInterval, int reportPeriod) {
        this.localUserNumber = localUserNumber;
        this.keyframeInterval = keyframeInterval;
        this.reportPeriod = reportPeriod;
    }

    public int getKeyframeInterval() {
        return keyframeInterval;
    }

    public void setKeyframeInterval(int keyframeInterval) {
        this.keyframeInterval = keyframeInterval;
    }

    public int getReportPeriod() {
        return reportPeriod;
    }

    public String getLocalUserNumber() {
        return localUserNumber;
    }

    public String getMediaServer() {
        return mediaServer;
    }

    public void setMediaServer(String mediaServer) {
        this.mediaServer = mediaServer;
    }

    /** Adds a server that later subscribes should avoid. */
    public void setExcludedServerList(String serverName) {
        if (serverName != null && !excludedServers.contains(serverName)) {
            excludedServers.add(serverName);
        }
    }

    /** The subscribe's server choice when none is pinned: {"exclude": [names]}. */
    public JSONObject getMediaServerJSONObject() {
        JSONObject server = new JSONObject();
        try {
            server.put("exclude", new JSONArray(excludedServers));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }
}

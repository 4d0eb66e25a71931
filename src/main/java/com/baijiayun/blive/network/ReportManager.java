package com.baijiayun.blive.network;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The live SDK's action reports (API calls and SDK actions, with their times, result and
 * options), kept in order with the reporting user's role.
 */
public class ReportManager {
    private static ReportManager instance;
    private final List<JsonObject> reports = new ArrayList<>();
    private int roleType;

    public static synchronized ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public synchronized void switchRole(int roleType) {
        this.roleType = roleType;
    }

    /**
     * One report: its kind ("apiAction", "sdkAction") and action, when it started, whether it
     * succeeded (1) or not (0), its start and end times, a message, its code, options and level.
     */
    public synchronized void reportRetrofit(String kind, String action, long timestamp, int success, long startTime,
                                            long endTime, String message, int code, JsonObject options, int level) {
        JsonObject report = new JsonObject();
        report.addProperty("kind", kind);
        report.addProperty("action", action);
        report.addProperty("timestamp", timestamp);
        report.addProperty("success", success);
        report.addProperty("consume", endTime - startTime);
        report.addProperty("message", message);
        report.addProperty("code", code);
        report.addProperty("roleType", roleType);
        report.add("options", options.deepCopy());
        report.addProperty("level", level);
        reports.add(report);
    }

    public synchronized List<JsonObject> getReports() {
        return new ArrayList<>(reports);
    }
}

package com.baijiayun.bjyrtcsdk;

import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The signalling connection of one user in one room: a WebSocket to the signalling server at the
 * address the caller gives, carrying JSON-RPC 2.0. Each session's messages are requests whose
 * params name the session type ("session"); replies go back to the session that asked and
 * notifications to the session they name, through SFUSession.parseMsg. Errors go to the
 * router's observer.
 */
public class JRPCRouter {
    private static final String TAG = "bjyrtc-JRPCRouter";

    /** Where the router's and its sessions' errors go; sessionType is null for the connection's. */
    public interface Observer {
        void onError(Errors error, String sessionType);
    }

    private final OkHttpClient client = new OkHttpClient();
    private final Request request;
    private final Observer observer;
    private final Map<String, SFUSession> sessions = new ConcurrentHashMap<>();
    /** Sent requests by id: method, session type and feed. */
    private final Map<Integer, String[]> pending = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private WebSocket webSocket;
    private volatile boolean connected;

    /** address: the signalling server's ws:// URL; the room, user and token go in its query. */
    public JRPCRouter(String address, String roomId, String userId, String token, Observer observer) {
        HttpUrl url = HttpUrl.get(address.replaceFirst("^ws", "http")).newBuilder()
                .addQueryParameter("room", roomId)
                .addQueryParameter("user", userId)
                .addQueryParameter("token", token)
                .build();
        this.request = new Request.Builder().url(url).build();
        this.observer = observer;
    }

    /** Routes the session's messages through this router. */
    public void addSession(SFUSession session) {
        sessions.put(Enums.SessionTypeToString(session.getSessionType()), session);
        session.setRouter(this);
    }

    /** Opens the socket; messages sent before it is open wait for it. */
    public synchronized void connect() {
        webSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                connected = true;
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                receive(text);
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                connected = false;
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                connected = false;
                LogUtil.e(TAG, "signalling connection failed: " + t);
                observerError(Errors.E11001, null);
            }
        });
    }

    public boolean isWebSocketConnected() {
        return connected;
    }

    /** Sends msg as the params of a request named type, on behalf of the session of that type. */
    public void sendMsg(String type, JSONObject msg, String sessionTypeStr) {
        try {
            int id = nextId.getAndIncrement();
            JSONObject params = new JSONObject(msg.toString()).put("session", sessionTypeStr);
            pending.put(id, new String[]{type, sessionTypeStr, msg.optString("feed", null)});
            JSONObject request = new JSONObject().put("jsonrpc", "2.0").put("id", id)
                    .put("method", type).put("params", params);
            synchronized (this) {
                if (webSocket == null || !webSocket.send(request.toString())) {
                    pending.remove(id);
                    observerError(Errors.E11001, sessionTypeStr);
                }
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    public void observerError(Errors error, String sessionTypeStr) {
        if (observer != null) {
            observer.onError(error, sessionTypeStr);
        }
    }

    /**
     * A reply goes to the session that sent the request: subscribe and unsubscribe replies with
     * their feed, other replies when they carry an error or a method the session handles. A
     * notification goes to the session its params name.
     */
    private void receive(String text) {
        try {
            JSONObject msg = new JSONObject(text);
            if (msg.has("id") && !msg.isNull("id")) {
                String[] request = pending.remove(msg.getInt("id"));
                SFUSession session = request == null ? null : sessions.get(request[1]);
                if (session == null) {
                    return;
                }
                if ("subscribe".equals(request[0]) || "unsubscribe".equals(request[0])) {
                    session.parseMsg(msg, request[0], request[2]);
                } else if (msg.has("error") || isHandled(request[0])) {
                    session.parseMsg(msg, request[0]);
                }
            } else {
                JSONObject params = msg.optJSONObject("params");
                SFUSession session = params == null ? null : sessions.get(params.optString("session"));
                if (session != null) {
                    session.parseMsg(msg, msg.optString("method", null));
                }
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "bad message: " + text);
        }
    }

    private static boolean isHandled(String method) {
        for (SFUSession.JRPC_MESSAGE_TYPE type : SFUSession.JRPC_MESSAGE_TYPE.values()) {
            if (type.val.equals(method)) {
                return true;
            }
        }
        return false;
    }

    /** Closes the socket. */
    public synchronized void close() {
        connected = false;
        if (webSocket != null) {
            webSocket.close(1000, "quit");
            webSocket = null;
        }
    }
}

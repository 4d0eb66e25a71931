// Stand-in for the live class's signalling server (the JSON-RPC 2.0 WebSocket behind
// bjyrtcsdk.JRPCRouter), on 127.0.0.1: users of a room (ws://host:port/?room=&user=&token=) join,
// publish, subscribe, unsubscribe, set a preferred layer, unpublish and quit; it answers offers
// with SDP text (no media), places streams on its media servers ("sfu-1", "sfu-2"), tells the
// other users of the room when a stream is published, changed or unpublished, and keeps every
// request it is sent. start() returns its address, the router's address setting.
package com.dranevia.server;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SignallingServer {
    private static final List<String> MEDIA_SERVERS = Arrays.asList("sfu-1", "sfu-2");

    /** One connected user. */
    private static class Member {
        String room;
        String user;
        String userNumber;
        boolean joined;
    }

    /** One published stream: who, in which session type, on which media server, with what media. */
    private static class Publication {
        Member member;
        String session;
        String server;
        Object streamProps;
    }

    private final Map<WebSocket, Member> members = new LinkedHashMap<>();
    /** By user + "/" + session type. */
    private final Map<String, Publication> publications = new LinkedHashMap<>();
    private final Set<String> downServers = new HashSet<>();
    private final List<JSONObject> received = new ArrayList<>();
    private WebSocketServer server;

    public synchronized String start() throws InterruptedException {
        CountDownLatch started = new CountDownLatch(1);
        server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                Member member = new Member();
                for (String pair : URI.create(handshake.getResourceDescriptor()).getQuery().split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv[0].equals("room")) {
                        member.room = kv[1];
                    } else if (kv[0].equals("user")) {
                        member.user = kv[1];
                    }
                }
                synchronized (SignallingServer.this) {
                    members.put(conn, member);
                }
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                synchronized (SignallingServer.this) {
                    Member member = members.remove(conn);
                    if (member != null) {
                        leave(member);
                    }
                }
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                handle(conn, message);
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
                started.countDown();
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        server.setReuseAddr(true);
        server.start();
        started.await(10, TimeUnit.SECONDS);
        return "ws://127.0.0.1:" + server.getPort() + "/";
    }

    /** Not synchronized: closing the connections runs onClose, which takes the lock. */
    public void stop() throws InterruptedException {
        WebSocketServer running = server;
        if (running != null) {
            running.stop(1000);
        }
    }

    /**
     * The params of every request of that method the user sent, oldest first ("session" names the
     * session type); a null method means all of them, with "method" added.
     */
    public synchronized List<JSONObject> getReceived(String user, String method) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject request : received) {
            if (request.optString("user").equals(user) && (method == null || method.equals(request.optString("method")))) {
                JSONObject params = request.optJSONObject("params");
                result.add(method == null ? request : params);
            }
        }
        return result;
    }

    /**
     * A media server goes down: the users of the room are told that each stream on it is
     * unpublished for "server_down" (its publisher too); later streams avoid it.
     */
    public synchronized void dropMediaServer(String name) {
        downServers.add(name);
        for (Publication publication : new ArrayList<>(publications.values())) {
            if (name.equals(publication.server)) {
                notifyRoom(publication.member, true, "unpublish", unpublishArgs(publication, "server_down"));
            }
        }
    }

    private synchronized void handle(WebSocket conn, String text) {
        Member member = members.get(conn);
        Object id = null;
        try {
            JSONObject request = new JSONObject(text);
            received.add(new JSONObject(text).put("user", member.user));
            id = request.opt("id");
            String method = request.getString("method");
            JSONObject params = request.optJSONObject("params");
            if (params == null) {
                params = new JSONObject();
            }
            if (!method.equals("join") && !member.joined) {
                reply(conn, id, null, 50001, "not joined to the room");
                return;
            }
            reply(conn, id, answer(conn, member, method, params), 0, null);
            if (method.equals("join")) {
                for (Publication publication : publications.values()) {
                    if (publication.member.room.equals(member.room) && publication.member != member) {
                        conn.send(notification("publisher", publisherArgs(publication)).toString());
                    }
                }
            }
        } catch (RequestException e) {
            reply(conn, id, null, e.code, e.getMessage());
        } catch (JSONException e) {
            reply(conn, id, null, -32602, "invalid params: " + e.getMessage());
        }
    }

    /** The result of one request, having done its work. */
    private JSONObject answer(WebSocket conn, Member member, String method, JSONObject params)
            throws JSONException, RequestException {
        String session = params.optString("session");
        JSONObject result = new JSONObject();
        switch (method) {
            case "join":
                member.joined = true;
                member.userNumber = params.optString("userNumber", member.user);
                return result.put("stun_servers", new JSONArray().put("stun:127.0.0.1:" + server.getPort()));
            case "publish": {
                String sdp = params.getString("sdp");
                JSONObject options = params.optJSONObject("options");
                Publication publication = publications.get(member.user + "/" + session);
                // one whose server went down was told to the room as unpublished: published anew
                boolean changed = publication != null && !downServers.contains(publication.server);
                if (publication == null) {
                    publication = new Publication();
                    publication.member = member;
                    publication.session = session;
                    publications.put(member.user + "/" + session, publication);
                }
                publication.server = pickServer(null);
                publication.streamProps = options == null ? null : options.opt("stream_props");
                notifyRoom(member, false, changed ? "mediaChanged" : "publisher", publisherArgs(publication));
                return result.put("sdp", answerSdp(sdp, null)).put("server", publication.server);
            }
            case "subscribe": {
                Publication publication = published(params.getString("feed"), session);
                JSONObject options = params.optJSONObject("options");
                String server = pickServer(options == null ? null : options.opt("server"));
                return result.put("sdp", answerSdp(params.getString("sdp"), publication.member.user)).put("server", server);
            }
            case "setPreferredLayer":
                published(params.getString("feed"), session);
                params.getJSONObject("layer").getInt("spatialLayer");
                return result;
            case "unsubscribe":
                return result;
            case "unpublish": {
                Publication publication = publications.remove(member.user + "/" + session);
                if (publication != null) {
                    JSONObject options = params.optJSONObject("options");
                    notifyRoom(member, false, "unpublish",
                            unpublishArgs(publication, options == null ? "normal" : options.optString("reason", "normal")));
                }
                return result;
            }
            case "quit":
                leave(member);
                return result;
            default:
                throw new RequestException(-32601, "method not found: " + method);
        }
    }

    private Publication published(String feed, String session) throws RequestException {
        Publication publication = publications.get(feed + "/" + session);
        if (publication == null) {
            throw new RequestException(50005, "stream not published: " + feed);
        }
        return publication;
    }

    /** A pinned server that is up, else the first up server not excluded ({"exclude": [...]}). */
    private String pickServer(Object choice) {
        if (choice instanceof String && MEDIA_SERVERS.contains(choice) && !downServers.contains(choice)) {
            return (String) choice;
        }
        JSONArray exclude = choice instanceof JSONObject ? ((JSONObject) choice).optJSONArray("exclude") : null;
        for (String name : MEDIA_SERVERS) {
            if (!downServers.contains(name) && (exclude == null || !exclude.toString().contains("\"" + name + "\""))) {
                return name;
            }
        }
        return MEDIA_SERVERS.get(0);
    }

    /** The answer to an offer: the same media sections, each in the other direction. */
    private static String answerSdp(String offer, String streamId) {
        StringBuilder answer = new StringBuilder();
        for (String line : offer.split("\r\n")) {
            if (line.startsWith("o=")) {
                line = "o=signalling-server " + System.nanoTime() + " 2 IN IP4 127.0.0.1";
            } else if (line.equals("a=sendonly")) {
                line = "a=recvonly";
            } else if (line.equals("a=recvonly")) {
                line = "a=sendonly" + (streamId == null ? "" : "\r\na=msid:" + streamId);
            } else if (line.startsWith("a=msid:")) {
                continue;
            }
            answer.append(line).append("\r\n");
        }
        return answer.toString();
    }

    private void leave(Member member) {
        for (Publication publication : new ArrayList<>(publications.values())) {
            if (publication.member == member) {
                publications.remove(member.user + "/" + publication.session);
                notifyRoom(member, false, "unpublish", unpublishArgs(publication, "normal"));
            }
        }
        member.joined = false;
    }

    private static JSONObject publisherArgs(Publication publication) {
        try {
            return new JSONObject().put("userId", publication.member.user)
                    .put("userNumber", publication.member.userNumber).put("server", publication.server)
                    .put("stream_props", publication.streamProps == null ? new JSONObject() : publication.streamProps)
                    .put("session", publication.session);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject unpublishArgs(Publication publication, String reason) {
        try {
            return new JSONObject().put("userId", publication.member.user).put("reason", reason)
                    .put("session", publication.session);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends the notification to the joined users of the sender's room, the sender too if asked. */
    private void notifyRoom(Member from, boolean toSender, String method, JSONObject params) {
        String text = notification(method, params).toString();
        for (Map.Entry<WebSocket, Member> entry : members.entrySet()) {
            Member member = entry.getValue();
            if (member.joined && member.room.equals(from.room) && (toSender || member != from) && entry.getKey().isOpen()) {
                entry.getKey().send(text);
            }
        }
    }

    private static JSONObject notification(String method, JSONObject params) {
        try {
            return new JSONObject().put("jsonrpc", "2.0").put("method", method).put("params", params);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(WebSocket conn, Object id, JSONObject result, int code, String message) {
        try {
            JSONObject reply = new JSONObject().put("jsonrpc", "2.0").put("id", id == null ? JSONObject.NULL : id);
            if (result != null) {
                reply.put("result", result);
            } else {
                reply.put("error", new JSONObject().put("code", code).put("message", message));
            }
            conn.send(reply.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static class RequestException extends Exception {
        final int code;

        RequestException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}

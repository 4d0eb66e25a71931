// Stand-in for the RTC stack's two servers, on 127.0.0.1: the token server that BRTCAdapter asks
// to join a room (POST /vrm/api/auth/token/vt) and the error report server of ErrorReporter (GET
// /report?...). The token server checks the join request's signature (userSign below, an HMAC of
// room and user with this server's secret), refuses a bad one with 403, and signs a token
// "header.payload.signature" whose payload names the room, the user, the engine (m, 1 is TRTC;
// setEngineMode) and the TRTC app id and user signature; the answer's "report" section holds no
// "rtc" entries. The report server keeps every report and can be told to fail the next ones.
// Point the adapter at it with callExperimentalAPI(config()).
package com.dranevia.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RtcServer {
    public static final int SDK_APP_ID = 1400000001;

    private final String secret;
    private final List<Map<String, String>> reports = new ArrayList<>();
    private ServerSocket server;
    private String baseUrl;
    private int engineMode = 1;
    private int failReports;

    public RtcServer(String secret) {
        this.secret = secret;
    }

    /**
     * Starts listening on a free port of 127.0.0.1 and returns the base URL, without "/". A plain
     * HTTP/1.1 server, one request a connection.
     */
    public synchronized String start() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        ServerSocket socket = server;
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    new Thread(() -> serve(client), "RtcServer-request").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "RtcServer");
        accept.setDaemon(true);
        accept.start();
        baseUrl = "http://127.0.0.1:" + server.getLocalPort();
        return baseUrl;
    }

    public synchronized void stop() {
        if (server != null) {
            try {
                server.close();
            } catch (IOException e) {
                // already closed
            }
            server = null;
        }
    }

    private void serve(Socket client) {
        try (Socket socket = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String[] line = in.readLine().split(" ");
            int length = 0;
            for (String header; (header = in.readLine()) != null && !header.isEmpty(); ) {
                if (header.toLowerCase().startsWith("content-length:")) {
                    length = Integer.parseInt(header.substring(15).trim());
                }
            }
            char[] body = new char[length];
            for (int n = 0; n < length; ) {
                n += Math.max(0, in.read(body, n, length - n));
            }
            String target = line[1];
            int query = target.indexOf('?');
            String path = query < 0 ? target : target.substring(0, query);
            String[] answer = path.equals("/vrm/api/auth/token/vt") ? token(line[0], new String(body))
                    : path.equals("/report") ? report(query < 0 ? "" : target.substring(query + 1))
                    : new String[] {"404", "{}"};
            byte[] bytes = answer[1].getBytes(StandardCharsets.UTF_8);
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 " + answer[0] + " X\r\nContent-Type: application/json\r\nContent-Length: "
                    + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            out.flush();
        } catch (IOException | RuntimeException e) {
            // the client went away
        }
    }

    /** The callExperimentalAPI argument that points the token and report URLs here. */
    public String config() {
        return "{\"brtc.global.config\":{\"api_url\":\"" + baseUrl + "\",\"sdk_domain\":\"" + baseUrl + "/report\"}}";
    }

    /** The signature the app's own backend would hand a user for a room. */
    public String userSign(String roomId, String userId) {
        return hmac(roomId + "/" + userId);
    }

    /** The "m" of the tokens signed from now on: 1 selects TRTC, anything else the BRTC engine. */
    public synchronized void setEngineMode(int mode) {
        engineMode = mode;
    }

    /** The next count report requests are answered 500 (and not kept). */
    public synchronized void failReports(int count) {
        failReports = count;
    }

    /** The reports received, oldest first, each as its query parameters. */
    public synchronized List<Map<String, String>> getReports() {
        return new ArrayList<>(reports);
    }

    private String hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Status and body of the answer to a token request. */
    private String[] token(String method, String body) {
        JsonObject request;
        try {
            request = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            request = new JsonObject();
        }
        String room = request.has("room_id") ? request.get("room_id").getAsString() : "";
        String user = request.has("user_id") ? request.get("user_id").getAsString() : "";
        String sig = request.has("sig") ? request.get("sig").getAsString() : "";
        if (!"POST".equals(method) || room.isEmpty() || user.isEmpty() || !sig.equals(userSign(room, user))) {
            return new String[] {"403", "{\"code\":403,\"msg\":\"bad signature\"}"};
        }
        JsonObject payload = new JsonObject();
        synchronized (this) {
            payload.addProperty("m", engineMode);
        }
        payload.addProperty("c", SDK_APP_ID);
        payload.addProperty("l", "");
        payload.addProperty("sig", hmac(SDK_APP_ID + "/" + user));
        payload.addProperty("sub", user);
        payload.addProperty("s", "session-" + room + "-" + user);
        payload.addProperty("u", "app");
        payload.addProperty("r", room);
        String header = Base64.getEncoder().withoutPadding().encodeToString("{\"alg\":\"HS256\"}".getBytes(StandardCharsets.UTF_8));
        String encoded = Base64.getEncoder().withoutPadding().encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject services = new JsonObject();
        services.addProperty("collection", baseUrl + "/collect");
        services.addProperty("timestamp", System.currentTimeMillis());
        JsonObject data = new JsonObject();
        data.addProperty("ut", header + "." + encoded + "." + hmac(header + "." + encoded));
        data.add("services", services);
        data.add("settings", new JsonObject());
        data.add("report", new JsonObject());
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return new String[] {"200", answer.toString()};
    }

    private String[] report(String query) throws IOException {
        synchronized (this) {
            if (failReports > 0) {
                failReports--;
                return new String[] {"500", "{}"};
            }
            Map<String, String> params = new LinkedHashMap<>();
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            reports.add(params);
        }
        return new String[] {"200", "{\"code\":0}"};
    }
}

// Stand-in for the app's API server (ApiConfig's base URL): a small HTTP server on 127.0.0.1 that
// answers the endpoints the app calls (latest app version, face certification, public images,
// favourites) and 404 for anything else, and keeps every request it is sent so a test or the start command can
// read them. start() returns its base URL; point ApiConfig at it with the system property
// dranevia.api.base-url. The favourite paths are not in the app's code; this server picks plain
// ones: POST api/app/collect with a JSON body {type, target_id} adds one, DELETE
// api/app/collect/{type}/{id} removes it; each answers status 200, or 400/404 with a message.
package com.dranevia.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class ApiServer {

    /** One request as the server got it. */
    public static class RecordedRequest {
        private final String method;
        private final String path;
        private final Map<String, List<String>> headers;
        private final String body;

        RecordedRequest(String method, String path, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }

        public String getMethod() {
            return method;
        }

        /** The path with its query, as sent: "/api/app/login?type=3&...". */
        public String getPath() {
            return path;
        }

        /** Header names are matched ignoring case. */
        public Map<String, List<String>> getHeaders() {
            return headers;
        }

        /** The first value of a header, or null. */
        public String getHeader(String name) {
            List<String> values = headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public String getBody() {
            return body;
        }

        @Override
        public String toString() {
            return method + " " + path;
        }
    }

    private static final String PREFIX = "/api/app/";

    private final List<RecordedRequest> requests = new ArrayList<>();
    private final Set<String> issuedCertifyIds = new HashSet<>();
    /** The favourites, as "type/id". */
    private final Set<String> collected = new HashSet<>();
    private HttpServer server;

    private long latestVersionCode = 0;
    private String latestVersionName = "1.0";
    private String latestContent = "";
    private String latestDownloadUrl = "";

    /** Starts listening on a free port of 127.0.0.1 and returns the base URL, ending in "/". */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The version that GET api/app/version/latest/2 answers from now on. */
    public synchronized void setLatestVersion(long versionCode, String versionName, String content,
            String downloadUrl) {
        latestVersionCode = versionCode;
        latestVersionName = versionName;
        latestContent = content;
        latestDownloadUrl = downloadUrl;
    }

    /** Every request received so far, oldest first. */
    public synchronized List<RecordedRequest> getRequests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String method = exchange.getRequestMethod();
        String body = readBody(exchange.getRequestBody());
        Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            headers.put(header.getKey(), Collections.unmodifiableList(new ArrayList<>(header.getValue())));
        }
        String pathWithQuery = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        synchronized (this) {
            requests.add(new RecordedRequest(method, pathWithQuery, Collections.unmodifiableMap(headers), body));
        }

        String path = uri.getPath();
        JsonObject answer;
        if ("GET".equals(method) && path.equals(PREFIX + "version/latest/2")) {
            answer = ok(latestVersion());
        } else if ("POST".equals(method) && path.startsWith(PREFIX + "face/certify/")) {
            answer = certify(body);
        } else if ("GET".equals(method) && path.startsWith(PREFIX + "face/verify/")) {
            answer = ok(verify(path.substring((PREFIX + "face/verify/").length())));
        } else if ("POST".equals(method) && path.equals(PREFIX + "collect")) {
            answer = addCollect(body);
        } else if ("DELETE".equals(method) && path.startsWith(PREFIX + "collect/")) {
            answer = deleteCollect(path.substring((PREFIX + "collect/").length()));
        } else if ("GET".equals(method) && path.startsWith(PREFIX + "public/img")) {
            JsonObject echo = new JsonObject();
            echo.addProperty("path", pathWithQuery);
            echo.addProperty("authorization", headers.containsKey("Authorization")
                    ? headers.get("Authorization").get(0) : null);
            answer = ok(echo);
        } else {
            send(exchange, 404, envelope("404", "Not Found", null));
            return;
        }
        send(exchange, 200, answer);
    }

    /** Whether type/id is a favourite now. */
    public synchronized boolean isCollected(int type, int id) {
        return collected.contains(type + "/" + id);
    }

    private synchronized JsonObject addCollect(String body) {
        JsonObject json;
        try {
            json = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            json = new JsonObject();
        }
        if (!json.has("type") || !json.has("target_id")) {
            return envelope("400", "type and target_id are required", null);
        }
        if (!collected.add(json.get("type").getAsString() + "/" + json.get("target_id").getAsString())) {
            return envelope("400", "already collected", null);
        }
        return ok(null);
    }

    private synchronized JsonObject deleteCollect(String typeAndId) {
        return collected.remove(typeAndId) ? ok(null) : envelope("404", "not collected", null);
    }

    private synchronized JsonObject latestVersion() {
        JsonObject data = new JsonObject();
        data.addProperty("version", latestVersionName);
        data.addProperty("version_code", latestVersionCode);
        data.addProperty("content", latestContent);
        data.addProperty("download_url", latestDownloadUrl);
        return data;
    }

    /** Issues a fresh certify id for the face SDK's meta info. */
    private JsonObject certify(String body) {
        JsonElement json;
        try {
            json = JsonParser.parseString(body);
        } catch (JsonParseException e) {
            json = null;
        }
        if (json == null || !json.isJsonObject() || !json.getAsJsonObject().has("metaInfo")) {
            return envelope("400", "metaInfo is required", null);
        }
        String certifyId = UUID.randomUUID().toString().replace("-", "");
        synchronized (this) {
            issuedCertifyIds.add(certifyId);
        }
        JsonObject data = new JsonObject();
        data.addProperty("certify_id", certifyId);
        return ok(data);
    }

    /** Passed "T" for a certify id this server issued, "F" otherwise. */
    private synchronized JsonObject verify(String certifyId) {
        JsonObject data = new JsonObject();
        data.addProperty("certify_id", certifyId);
        data.addProperty("passed", issuedCertifyIds.contains(certifyId) ? "T" : "F");
        return data;
    }

    private static JsonObject ok(JsonObject data) {
        return envelope("200", "success", data);
    }

    private static JsonObject envelope(String status, String msg, JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("msg", msg);
        answer.add("data", data);
        return answer;
    }

    private static void send(HttpExchange exchange, int code, JsonObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        return new String(readBytes(in), StandardCharsets.UTF_8);
    }

    /** The whole body as sent (LiveApiServer reads its uploads with it too). */
    static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

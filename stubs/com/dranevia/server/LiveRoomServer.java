// Stand-in for the live SDK's room server, kept in memory on this machine: users log in to a room
// with a signature and a role (one login per user: a second one displaces the first), switch
// roles and log out; an operator can evict a user, close a room, or make the next logins fail as
// if the server were unreachable; mix-stream tasks of a room are started and stopped by id.
package com.dranevia.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LiveRoomServer {

    /** What the server pushes to a logged-in client. */
    public interface Client {
        void onConflictLogin();

        void onRoomReleased();

        void onKickedOut();
    }

    private static class Login {
        final String userId;
        int role;

        Login(String userId, int role) {
            this.userId = userId;
            this.role = role;
        }
    }

    private static final Map<String, Map<Client, Login>> rooms = new HashMap<>();
    private static final Set<String> closedRooms = new HashSet<>();
    private static final Set<String> evicted = new HashSet<>();
    private static final Map<String, Integer> mixTasks = new LinkedHashMap<>();
    private static int failingLogins;

    /**
     * 0, or the refusal: -1 unreachable (see failNextLogins), -23 no signature, -24 room closed,
     * -41 evicted, -65 an unknown role.
     */
    public static int login(String roomId, String userId, String sig, int role, Client client) {
        List<Client> displaced = new ArrayList<>();
        synchronized (LiveRoomServer.class) {
            if (failingLogins > 0) {
                failingLogins--;
                return -1;
            }
            if (sig == null || sig.isEmpty()) {
                return -23;
            }
            if (closedRooms.contains(roomId)) {
                return -24;
            }
            if (evicted.contains(roomId + "/" + userId)) {
                return -41;
            }
            if (role != 1 && role != 2) {
                return -65;
            }
            Map<Client, Login> room = rooms.computeIfAbsent(roomId, k -> new LinkedHashMap<>());
            for (Map.Entry<Client, Login> entry : new ArrayList<>(room.entrySet())) {
                if (entry.getValue().userId.equals(userId) && entry.getKey() != client) {
                    room.remove(entry.getKey());
                    displaced.add(entry.getKey());
                }
            }
            room.put(client, new Login(userId, role));
        }
        for (Client client1 : displaced) {
            client1.onConflictLogin();
        }
        return 0;
    }

    public static synchronized void logout(String roomId, Client client) {
        Map<Client, Login> room = rooms.get(roomId);
        if (room != null) {
            room.remove(client);
        }
    }

    public static synchronized void switchRole(String roomId, Client client, int role) {
        Map<Client, Login> room = rooms.get(roomId);
        if (room != null && room.containsKey(client)) {
            room.get(client).role = role;
        }
    }

    /** The role the user is logged in with, or 0. */
    public static synchronized int roleOf(String roomId, String userId) {
        for (Login login : rooms.getOrDefault(roomId, new HashMap<>()).values()) {
            if (login.userId.equals(userId)) {
                return login.role;
            }
        }
        return 0;
    }

    public static void kickOut(String roomId, String userId) {
        List<Client> kicked = new ArrayList<>();
        synchronized (LiveRoomServer.class) {
            evicted.add(roomId + "/" + userId);
            Map<Client, Login> room = rooms.getOrDefault(roomId, new HashMap<>());
            for (Map.Entry<Client, Login> entry : new ArrayList<>(room.entrySet())) {
                if (entry.getValue().userId.equals(userId)) {
                    room.remove(entry.getKey());
                    kicked.add(entry.getKey());
                }
            }
        }
        for (Client client : kicked) {
            client.onKickedOut();
        }
    }

    public static void closeRoom(String roomId) {
        List<Client> released;
        synchronized (LiveRoomServer.class) {
            closedRooms.add(roomId);
            Map<Client, Login> room = rooms.remove(roomId);
            released = room == null ? new ArrayList<>() : new ArrayList<>(room.keySet());
        }
        for (Client client : released) {
            client.onRoomReleased();
        }
    }

    public static synchronized void failNextLogins(int count) {
        failingLogins = count;
    }

    /** Starts (or changes) a mix task of the room; returns its stream's URL. */
    public static synchronized String startMix(String roomId, String taskId, int layout) {
        mixTasks.put(roomId + "/" + taskId, layout);
        return "rtmp://127.0.0.1/live/" + roomId + "-" + taskId;
    }

    /** The URL of a running mix task's stream, or null. */
    public static synchronized String mixUrl(String roomId, String taskId) {
        return mixTasks.containsKey(roomId + "/" + taskId) ? "rtmp://127.0.0.1/live/" + roomId + "-" + taskId : null;
    }

    public static synchronized void stopMix(String roomId, String taskId) {
        mixTasks.remove(roomId + "/" + taskId);
    }

    /** The room's running mix tasks: id to layout. */
    public static synchronized Map<String, Integer> getMixTasks(String roomId) {
        Map<String, Integer> tasks = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> task : mixTasks.entrySet()) {
            if (task.getKey().startsWith(roomId + "/")) {
                tasks.put(task.getKey().substring(roomId.length() + 1), task.getValue());
            }
        }
        return tasks;
    }

    /** Forgets every room, login, eviction and task. */
    public static synchronized void reset() {
        rooms.clear();
        closedRooms.clear();
        evicted.clear();
        mixTasks.clear();
        failingLogins = 0;
    }
}

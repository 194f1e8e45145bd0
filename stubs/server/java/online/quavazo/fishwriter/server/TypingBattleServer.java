// Stand-in for the typing-battle game server (socket.io at 203.0.113.1:5004), which is not rebuilt:
// a plain server on 127.0.0.1 that keeps rooms so the app's room list, create, join, ready, start,
// the writing counts, chat, password, kick, rejoin and leave run.
package online.quavazo.fishwriter.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reached as the HTTP proxy of the app's fixed address: GET /api/rooms answers the room list and
 * the caller's room; /socket.io/ speaks Engine.IO 4 / Socket.IO 5 over a WebSocket and answers
 * create_room, join, ready, start_game, type, send_message, get_messages, change_password, kick_user, auto_rejoin
 * and leave. Rooms, their members' counts and their messages live in memory.
 */
public class TypingBattleServer implements AutoCloseable {

    private final MockWebServer server = new MockWebServer();
    public final Map<String, JSONObject> rooms = new LinkedHashMap<>();
    private final List<WebSocket> sockets = new ArrayList<>();
    /** user_id → the connection it last created or joined a room on */
    private final Map<String, WebSocket> socketOf = new HashMap<>();
    private final Map<String, JSONArray> messages = new HashMap<>();
    private int nextId = 1;

    public TypingBattleServer() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // a proxied request line names the whole address
                String target = request.getRequestLine().split(" ")[1];
                HttpUrl url = target.startsWith("/") ? server.url(target) : HttpUrl.get(target);
                if (url.encodedPath().startsWith("/socket.io")) {
                    return new MockResponse().withWebSocketUpgrade(new Client());
                }
                if (url.encodedPath().equals("/api/rooms")) {
                    return new MockResponse().setBody(roomsOf(url.queryParameter("user_id"), url.queryParameter("search")));
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getPort();
    }

    private synchronized String roomsOf(String userId, String search) {
        JSONArray list = new JSONArray();
        Object mine = JSONObject.NULL;
        try {
            for (JSONObject room : rooms.values()) {
                counted(room);
                if (room.optBoolean("is_public") && room.optString("room_name").contains(search == null ? "" : search)) {
                    list.put(room);
                }
                if (userOf(room, userId) != null) {
                    mine = room;
                }
            }
            return new JSONObject().put("rooms", list).put("current_user_room", mine).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A room that another user made, as create_room makes it; gives its room_id. */
    public synchronized String open(JSONObject data) throws JSONException {
        String id = String.valueOf(nextId++);
        Object password = data.opt("password");
        rooms.put(id, new JSONObject(data.toString()).put("room_id", id).put("status", "waiting")
                .put("has_password", password instanceof String)
                .put("owner", new JSONObject().put("user_id", data.optString("user_id")))
                .put("users", new JSONArray().put(user(data, 1))));
        messages.put(id, new JSONArray());
        return id;
    }

    /** Another user joins the room, as join makes them a member. */
    public synchronized void join(String roomId, JSONObject data) throws JSONException {
        JSONObject room = rooms.get(roomId);
        room.getJSONArray("users").put(user(data, 0));
    }

    /** The user leaves the room; the room goes with its last member. */
    private void leave(String roomId, String userId) throws JSONException {
        JSONObject room = rooms.get(roomId);
        if (room != null) {
            JSONArray users = room.getJSONArray("users");
            List<Object> kept = new ArrayList<>();
            for (int i = 0; i < users.length(); i++) {
                if (!users.getJSONObject(i).optString("user_id").equals(userId)) {
                    kept.add(users.get(i));
                }
            }
            if (kept.isEmpty()) {
                rooms.remove(roomId);
            } else {
                room.put("users", new JSONArray(kept));
            }
        }
    }

    /** Sets the room's counts from its members: all of them, those online, those ready. */
    private static JSONObject counted(JSONObject room) throws JSONException {
        JSONArray users = room.getJSONArray("users");
        int online = 0;
        int ready = 0;
        for (int i = 0; i < users.length(); i++) {
            online += "online".equals(users.getJSONObject(i).optString("connection_status")) ? 1 : 0;
            ready += users.getJSONObject(i).optInt("ready");
        }
        return room.put("current_users", users.length()).put("online_users", online).put("ready_users", ready);
    }

    /** The members by their counts, highest first. */
    private static JSONArray leaderboard(JSONObject room) throws JSONException {
        List<JSONObject> users = new ArrayList<>();
        for (int i = 0; i < room.getJSONArray("users").length(); i++) {
            users.add(room.getJSONArray("users").getJSONObject(i));
        }
        users.sort((a, b) -> b.optInt("score") - a.optInt("score"));
        return new JSONArray(users);
    }

    private static JSONObject userOf(JSONObject room, String userId) {
        JSONArray users = room.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            if (users.optJSONObject(i).optString("user_id").equals(userId)) {
                return users.optJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject user(JSONObject data, int owner) throws JSONException {
        return new JSONObject().put("user_id", data.optString("user_id")).put("nickname", data.optString("nickname"))
                .put("avatar", data.optString("avatar")).put("device_type", data.optString("device_type"))
                .put("is_owner", owner).put("ready", 0).put("connection_status", "online");
    }

    /** One app connection. */
    private class Client extends WebSocketListener {

        @Override
        public void onOpen(WebSocket socket, Response response) {
            synchronized (TypingBattleServer.this) {
                sockets.add(socket);
            }
            // No ping packet ("2") is ever sent, unlike an Engine.IO 4 server, which pings every
            // pingInterval; with 300000 ms for both values, a client that waits pingInterval plus
            // pingTimeout for a ping keeps an idle connection for ten minutes.
            socket.send("0{\"sid\":\"s" + nextId + "\",\"upgrades\":[],\"pingInterval\":300000,\"pingTimeout\":300000,\"maxPayload\":1000000}");
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            // Only connect ("40") and event ("42") packets are acted on; pong, namespace
            // disconnect ("41") and close packets are dropped, so a client that disconnects stays
            // a member with connection_status "online".
            if (text.startsWith("40")) {
                socket.send("40{\"sid\":\"n" + nextId + "\"}");
            } else if (text.startsWith("42")) {
                try {
                    JSONArray event = new JSONArray(text.substring(2));
                    on(socket, event.getString(0), event.optJSONObject(1));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        private void on(WebSocket socket, String name, JSONObject data) throws JSONException {
            synchronized (TypingBattleServer.this) {
                if (name.equals("create_room")) {
                    socketOf.put(data.optString("user_id"), socket);
                    emit(socket, "room_created", rooms.get(open(data)));
                } else if (name.equals("send_message")) {
                    JSONObject room = rooms.get(data.optString("room_id"));
                    JSONObject message = new JSONObject(data.toString()).put("type", "text").put("timestamp", System.currentTimeMillis());
                    messages.get(data.optString("room_id")).put(message);
                    toRoom(room, "new_message", message);
                } else if (name.equals("ready") || name.equals("start_game")) {
                    JSONObject room = rooms.get(data.optString("room_id"));
                    if (name.equals("ready")) {
                        JSONObject user = userOf(room, data.optString("user_id"));
                        user.put("ready", 1 - user.optInt("ready"));
                    } else {
                        room.put("status", "running").put("game_started", true);
                        for (int i = 0; i < room.getJSONArray("users").length(); i++) {
                            room.getJSONArray("users").getJSONObject(i).put("score", 0);
                        }
                    }
                    toRoom(room, name.equals("ready") ? "room_users_update" : "game_started", room);
                } else if (name.equals("type")) {
                    JSONObject room = rooms.get(data.optString("room_id"));
                    JSONObject user = room == null ? null : userOf(room, data.optString("user_id"));
                    // counts only in a round
                    if (user == null || !room.optBoolean("game_started")) {
                        return;
                    }
                    user.put("score", user.optInt("score") + data.optInt("count"));
                    toRoom(room, "leaderboard_update", new JSONObject().put("leaderboard", leaderboard(room)));
                    // in a count-mode room the first to write the goal ends the round
                    if ("count".equals(room.optString("type")) && room.optInt("goal") > 0 && user.optInt("score") >= room.optInt("goal")) {
                        room.put("status", "ended").put("game_started", false);
                        toRoom(room, "game_ended", new JSONObject().put("room_id", room.optString("room_id"))
                                .put("reason", user.optString("nickname") + "率先写满" + room.optInt("goal") + "字，赢得本轮拼字！"));
                    }
                } else if (name.equals("change_password")) {
                    JSONObject room = rooms.get(data.optString("room_id"));
                    String password = data.optString("password");
                    room.put("password", password.isEmpty() ? JSONObject.NULL : password).put("has_password", !password.isEmpty());
                    emit(socket, "password_changed", new JSONObject().put("room_id", room.optString("room_id")));
                } else if (name.equals("kick_user")) {
                    JSONObject room = rooms.get(data.optString("room_id"));
                    // told to the member too, before they leave
                    toRoom(room, "user_kicked", new JSONObject().put("room_id", room.optString("room_id"))
                            .put("user_id", data.optString("target_user_id")));
                    leave(data.optString("room_id"), data.optString("target_user_id"));
                } else if (name.equals("auto_rejoin")) {
                    for (JSONObject room : rooms.values()) {
                        if (userOf(room, data.optString("user_id")) != null) {
                            socketOf.put(data.optString("user_id"), socket);
                            emit(socket, "auto_rejoin_success", new JSONObject(room.toString()).put("scores", leaderboard(room)));
                        }
                    }
                } else if (name.equals("get_messages")) {
                    JSONArray all = messages.get(data.optString("room_id"));
                    emit(socket, "messages_history", new JSONObject().put("messages", all == null ? new JSONArray() : all));
                } else if (name.equals("join")) {
                    JSONObject room = rooms.get(data.optString("room_id"));
                    if (room == null || room.has("password") && room.opt("password") instanceof String
                            && !room.optString("password").equals(data.optString("password"))) {
                        emit(socket, "error", new JSONObject().put("message", "房间不存在或密码错误"));
                        return;
                    }
                    socketOf.put(data.optString("user_id"), socket);
                    join(data.optString("room_id"), data);
                    emit(socket, "user_joined", room);
                } else if (name.equals("leave")) {
                    leave(data.optString("room_id"), data.optString("user_id"));
                    emit(socket, "leave_success", new JSONObject());
                }
            }
        }

        /** Sends the event to each member's connection. */
        private void toRoom(JSONObject room, String name, JSONObject data) throws JSONException {
            for (int i = 0; i < room.getJSONArray("users").length(); i++) {
                WebSocket to = socketOf.get(room.getJSONArray("users").getJSONObject(i).optString("user_id"));
                if (to != null) {
                    emit(to, name, data);
                }
            }
        }

        private void emit(WebSocket socket, String name, JSONObject data) throws JSONException {
            if (data.has("users")) {
                counted(data);
            }
            socket.send("42" + new JSONArray().put(name).put(data));
        }
    }

    @Override
    public void close() throws IOException {
        synchronized (this) {
            for (WebSocket socket : sockets) {
                socket.close(1001, null);
            }
        }
        server.shutdown();
    }
}

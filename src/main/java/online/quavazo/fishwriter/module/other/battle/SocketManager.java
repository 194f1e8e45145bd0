/*
 * Keeps one shared client for the typing-battle rooms. It opens a Socket.IO websocket, turns each
 * server event into changes to the cached room list, current room, leaderboard and chat history,
 * and posts EventBus events so screens redraw. refreshData is the HTTP side: it fetches the rooms,
 * sets mCurRoom, shows or removes the floating window, and can ask the socket to rejoin and load
 * chat. Outgoing actions are JSON payloads built from the account and mCurRoom, so most of them
 * need refreshData to have filled mCurRoom first. The persisted "auto_connect_pin_zi" flag records
 * whether the user is expected to be in a room.
 */
package online.quavazo.fishwriter.module.other.battle;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;

import io.reactivex.rxjava3.disposables.Disposable;
import io.socket.client.IO;
import io.socket.client.Socket;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import me.zhouzhuo810.magpiex.utils.EventBusUtil;
import me.zhouzhuo810.magpiex.utils.RxHelper;
import me.zhouzhuo810.magpiex.utils.SpUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.data.event.BattleTimeChangedEvent;
import online.quavazo.fishwriter.data.event.RefreshLeaderBoardEvent;
import online.quavazo.fishwriter.data.event.RefreshTypingBattleEvent;
import online.quavazo.fishwriter.data.event.RefreshTypingChatEvent;
import online.quavazo.fishwriter.data.event.SocketConnectionChangeEvent;
import online.quavazo.fishwriter.data.event.TypingBattleRefreshAllEvent;
import online.quavazo.fishwriter.data.model.ChatMessage;
import online.quavazo.fishwriter.data.model.LeaderboardUser;
import online.quavazo.fishwriter.data.model.Owner;
import online.quavazo.fishwriter.data.model.Room;
import online.quavazo.fishwriter.data.model.RoomUser;
import online.quavazo.fishwriter.data.model.RoomsResponse;
import online.quavazo.fishwriter.module.other.widget.FloatingWindowManager;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.LogUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State shared by every socket handler and by the refreshData callback. The Socket.IO client runs
 * handlers on its own event thread and OkHttp runs callbacks on a worker thread, so these public
 * fields are written off the main thread.
 */
public class SocketManager {
    /**
     * Replaced as a whole by each successful refreshData with the server's list; it is never
     * edited in place.
     */
    public List mRoomList = new ArrayList();
    /**
     * The room the server reports for this user, where null means not in a room. refreshData sets
     * it, and leave_success and dispose clear it.
     */
    public Room mCurRoom;
    public Socket mSocket;
    /**
     * Reset to false on every game_ended so the result for the new round is shown once; the UI
     * sets it back through setHasShowResult.
     */
    public boolean mHasShowResult;
    /**
     * Kept final so the list returned by getChatHistory stays the same object. messages_history
     * refills it in place, new_message appends, and leave_success clears it.
     */
    public final List mChatHistory = new ArrayList(); // 聊天消息
    /**
     * Holds LeaderboardUser entries in server rank order; getMyOrder reads the rank from the
     * position.
     */
    public List mLeaders = new ArrayList();

    /**
     * Seconds since the round began, taken from the "elapsed_time" field of time_update, or 0 when
     * that field is missing.
     */
    public int startedSeconds = 0;
    /**
     * Pool for getRandomMotivation; create_room sends one of these 20 strings.
     */
    public static final String[] defaultMotivations = {
            "挑战极限，突破自我", "拼尽全力，不留遗憾", "每一字，皆是荣光",
            "不怕慢，就怕停", "细节决定成败", "今日拼字，明日成王",
            "字字珠玑，拼出精彩", "努力不止于此", "胜负只差一字",
            "咬文嚼字，勇往直前", "拼一拼，未来可期", "心静如水，字如飞",
            "一拼到底，绝不放弃", "字字为王，步步登顶",
            "用智慧战胜对手", "拼字如棋，步步为营",
            "不畏强敌，拼出风采", "知识加持，所向披靡",
            "拼出风采，赢得喝彩", "万丈高楼起于一字"
    };

    public int getStartedSeconds() {
        return startedSeconds;
    }

    /**
     * Taken from the "reason" field of game_ended; if that field is missing, the previous value
     * stays.
     */
    public String winner;

    public String getWinner() {
        return winner;
    }

    /**
     * False whenever there is no current room.
     */
    public boolean isGameStarted() {
        return mCurRoom != null && mCurRoom.isGameStarted();
    }


    /**
     * Compares the room owner's id with the account id; false when there is no room or the room
     * has no owner.
     */
    public boolean isSelfOwner() {
        if (mCurRoom == null) return false;
        Owner owner = mCurRoom.getOwner();
        return owner != null && owner.getUserId().equals(AccountUtil.getUserId());
    }

    public boolean isHasShowResult() {
        return mHasShowResult;
    }

    public void setHasShowResult(boolean hasShowResult) {
        this.mHasShowResult = hasShowResult;
    }

    public List getLeaders() {
        return mLeaders;
    }

    // 单例实例
    public static SocketManager instance;

    // 获取单例实例
    public static SocketManager getInstance() {
        // Created on the first call and reused afterwards; every caller shares the same state.
        if (instance == null) {
            instance = new SocketManager();
        }
        return instance;
    }


    /**
     * False before initSocket has run and after dispose.
     */
    public boolean isConnected() {
        return mSocket != null && mSocket.connected();
    }

    public List getRoomList() {
        return mRoomList;
    }

    public List getChatHistory() {
        return mChatHistory;
    }


    public Room getCurRoom() {
        return mCurRoom;
    }


    // Socket连接
    public void initSocket() {
        // Connects only if no live connection exists and WriteSpUtil enables the typing feature,
        // so a call while connected does nothing.
        if (!isConnected() && WriteSpUtil.showTyping()) {
            // Websocket is the only transport, with no polling fallback; reconnection is on, so
            // the client retries after a drop and each success fires EVENT_CONNECT again.
            IO.Options opts = IO.Options.builder().setTransports(new String[]{"websocket"}).setReconnection(true).build();
            // a socket still trying to reconnect is closed, so it does not connect later beside the new one
            dispose();
            try {
                // IO.socket only builds the client; nothing is sent until connect() at the end, so
                // all handlers are registered before any event can arrive.
                mSocket = IO.socket("http://203.0.113.1:5004", opts);

                // 连接事件
                mSocket.on(Socket.EVENT_CONNECT, args -> {
                    Log.d("Socket", "✅ Connected");
                    // Runs on every connect, reconnects included: reloads rooms with an empty
                    // search, emits auto_rejoin if the server still lists a room for the user, and
                    // requests chat history.
                    refreshData(true, true, "");
                    EventBusUtil.post(new SocketConnectionChangeEvent());
                });

                // 断开连接
                mSocket.on(Socket.EVENT_DISCONNECT, args -> {
                    Log.d("Socket", "🔌 Disconnected");
                    EventBusUtil.post(new SocketConnectionChangeEvent());
                    // The window reappears when a later refreshData finds a current room.
                    FloatingWindowManager.getInstance().remove();
                });

                // 错误事件
                mSocket.on(Socket.EVENT_CONNECT_ERROR, args -> Log.d("Socket", "❌ Connect error: " + args[0]));

                mSocket.on("password_changed", args -> {
                    Log.d("Socket", "🔌 password_changed");
                    MyToastUtil.showToastTop("密码修改成功！");
                });

                // Server "error" payloads carry a "message" shown as a toast; a payload without
                // that key is ignored silently.
                mSocket.on("error", args -> {
                    if (args != null) {
                        JSONObject data = (JSONObject) args[0];
                        try {
                            MyToastUtil.showToastTop(data.getString("message"));
                        } catch (JSONException e) {
                        }
                    }
                });

                // Only clears the auto-connect flag; mCurRoom stays until the next refreshData
                // replaces it.
                mSocket.on("room_deleted", args -> {
                    // 房间删除
                    SpUtil.putBoolean("auto_connect_pin_zi", false);
                });

                // Like user_joined, room_list_updated, room_users_update, user_left and
                // user_kicked, the payload is only logged; screens refresh through
                // TypingBattleRefreshAllEvent.
                mSocket.on("room_created", args -> {
                    // 房间创建
                    if (args != null) {
                        JSONObject data = (JSONObject) args[0];
                        LogUtil.log("Socket", data.toString());

                    }
                    EventBusUtil.post(new TypingBattleRefreshAllEvent());
                });
                mSocket.on("user_joined", args -> {
                    // 用户加入
                    if (args != null) {
                        JSONObject data = (JSONObject) args[0];
                        LogUtil.log("Socket", data.toString());
                    }
                    EventBusUtil.post(new TypingBattleRefreshAllEvent());
                });
                mSocket.on("auto_rejoin_success", args -> {
                    // 自动加入成功
                    if (args != null) {
                        JSONObject data = (JSONObject) args[0];
                        LogUtil.log("Socket", "auto_rejoin_success: " + data.toString());
                        try {
                            JSONArray scores = data.getJSONArray("scores");
                            List<LeaderboardUser> leaderboardUsers = LeaderboardUser.fromJsonList(scores);
                            // Scores are adopted only when no leaderboard is held yet, so newer
                            // leaderboard_update data is not overwritten. For example, with 3
                            // leaders already cached, the "scores" array is ignored.
                            if (mLeaders.isEmpty()) {
                                mLeaders = leaderboardUsers;
                                FloatingWindowManager.getInstance().updateQty();
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    // needRejoin is false because this event already answers an auto_rejoin, so
                    // the refresh cannot trigger another rejoin; chat history is still requested.
                    refreshData(false, true, "");
                });
                mSocket.on("room_list_updated", args -> {
                    // 房间列表更新
                    if (args != null) {
                        JSONObject data = (JSONObject) args[0];
                        LogUtil.log("Socket", data.toString());
                    }
                    EventBusUtil.post(new TypingBattleRefreshAllEvent());
                });
                mSocket.on("game_ended", args -> {
                    // Cleared before the payload check so the next result screen shows even when
                    // the event has no payload.
                    mHasShowResult = false;
                    // 游戏结束
                    if (args != null) {
                        MyToastUtil.showToastTop("本轮拼字已结束，快去看看拼字结果吧～");
                        JSONObject data = (JSONObject) args[0];
                        LogUtil.log("Socket", "game_ended: " + data.toString());
                        try {
                            winner = data.getString("reason");
                        } catch (JSONException ignored) {
                        }
                        // The refresh runs only when the event carried a payload.
                        refreshData(false, false, "");
                    }
                });

                mSocket.on("room_users_update", args -> {
                    // 房间用户更新
                    if (args != null) {
                        JSONObject data = (JSONObject) args[0];
                        LogUtil.log("Socket", "room_users_update: " + data.toString());
                    }
                    EventBusUtil.post(new TypingBattleRefreshAllEvent());
                });

                mSocket.on("user_left", args -> {
                    // 用户离开
                    if (args != null) {
                        JSONObject data = (JSONObject) args[0];
                        LogUtil.log("Socket", "user_left: " + data.toString());
                    }
                    EventBusUtil.post(new TypingBattleRefreshAllEvent());
                });

                mSocket.on("user_kicked", args -> {
                    // 用户被踢
                    if (args != null) {
                        JSONObject data = (JSONObject) args[0];
                        LogUtil.log("Socket", "user_kicked: " + data.toString());
                    }
                    EventBusUtil.post(new TypingBattleRefreshAllEvent());
                });

                // Sets the status on every matching user, both in the room's user list and in the
                // leaderboard. If "user_id" or "status" is missing, the exception is swallowed and
                // no event is posted.
                mSocket.on("user_status_changed", args -> {
                    if (args == null) return;
                    JSONObject data = (JSONObject) args[0];
                    LogUtil.log("Socket", "user_status_changed: " + data.toString());
                    // With no current room there is nothing to update.
                    if (mCurRoom == null) return;
                    try {
                        String userId = data.getString("user_id");
                        String connectionStatus = data.getString("status");
                        List<RoomUser> users = mCurRoom.getUsers();
                        if (users != null) {
                            for (RoomUser roomUser : users) {
                                if (userId.equals(roomUser.getUserId())) {
                                    roomUser.setConnectionStatus(connectionStatus);
                                }
                            }
                        }
                        for (LeaderboardUser leader : (List<LeaderboardUser>) mLeaders) {
                            if (userId.equals(leader.getUserId())) {
                                leader.setConnectionStatus(connectionStatus);
                            }
                        }
                        EventBusUtil.post(new RefreshTypingBattleEvent());
                    } catch (Exception ignored) {
                    }
                });

                mSocket.on("leave_success", args -> {
                    // 成功离开房间
                    LogUtil.log("Socket", "leave_success");
                    // Local room state is dropped first. The refreshData that follows should then
                    // find no current room, which clears the flag and removes the floating window.
                    mChatHistory.clear();
                    mLeaders.clear();
                    mCurRoom = null;
                    EventBusUtil.post(new RefreshTypingBattleEvent());
                    refreshData(false, false, "");
                });

                mSocket.on("leaderboard_update", args -> {
                    // 排行榜更新
                    if (args != null) {
                        JSONObject data = (JSONObject) args[0];
                        String str = data.toString();
                        try {
                            // 解析leaderboard数组
                            JSONArray leaderboardArray = data.getJSONArray("leaderboard");
                            LogUtil.log("Socket", "leaderboard_update: " + str);
                            // Full replacement in array order. If parsing fails partway, the
                            // entries parsed so far remain and neither event is posted.
                            mLeaders.clear();
                            for (int i = 0; i < leaderboardArray.length(); i++) {
                                LeaderboardUser user = LeaderboardUser.fromJson(leaderboardArray.getJSONObject(i));
                                mLeaders.add(user);
                            }
                            EventBusUtil.post(new RefreshLeaderBoardEvent());
                            // Also refreshes the count shown in the floating window.
                            FloatingWindowManager.getInstance().updateQty();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                mSocket.on("game_started", args -> {
                    // 游戏开始
                    if (args != null) {
                        JSONObject data = (JSONObject) args[0];
                        LogUtil.log("Socket", "game_started: " + data.toString());
                    }
                    MyToastUtil.showToastTop("拼字开始啦，加油~");
                    Log.d("Socket", "拼字开始啦！");
                    // Scores from the last round are dropped; the refresh then brings in the
                    // room's started state.
                    mLeaders.clear();
                    FloatingWindowManager.getInstance().updateQty();
                    refreshData(false, false, "");
                });

                mSocket.on("time_update", (args) -> {
                    // 处理时间更新
                    if (args == null) return;
                    JSONObject data = (JSONObject) args[0];
                    LogUtil.log("Socket", "time_update: " + data.toString());
                    startedSeconds = data.optInt("elapsed_time", 0);
                    // Listeners read the new value through getStartedSeconds.
                    EventBusUtil.post(new BattleTimeChangedEvent());
                });


                mSocket.on("new_message", args -> {
                    if (args == null) return;
                    JSONObject data = (JSONObject) args[0];
                    LogUtil.log("Socket", "new_message: " + data.toString());
                    // Appended in arrival order; messages sent by this client appear only when the
                    // server delivers them here.
                    mChatHistory.add(ChatMessage.fromJson(data));
                    EventBusUtil.post(new RefreshTypingChatEvent());
                });

                mSocket.on("messages_history", args -> {
                    if (args == null) return;
                    JSONObject data = (JSONObject) args[0];
                    try {
                        Log.e("Socket", "messages_history: " + data.toString());
                        // Parsed before the clear, so a malformed payload leaves the previous
                        // history in place.
                        List<ChatMessage> chatMessages = ChatMessage.fromJsonList(data.getJSONArray("messages"));
                        mChatHistory.clear();
                        mChatHistory.addAll(chatMessages);
                        EventBusUtil.post(new RefreshTypingChatEvent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

                // Called last so every handler above is registered before any event arrives.
                mSocket.connect();
            } catch (URISyntaxException e) {
                // Only printed; no new connection is opened.
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns the 1-based rank as text: self at index 2 returns "3". Returns "" when the list is
     * empty or self is not in it.
     */
    public String getMyOrder() {
        if (mLeaders.isEmpty()) {
            return "";
        }

        for (int i = 0; i < mLeaders.size(); i++) {
            LeaderboardUser curUser = (LeaderboardUser) mLeaders.get(i);
            if (curUser.isSelf()) {
                return String.valueOf(i + 1);
            }
        }
        return "";
    }

    /**
     * Does not set mCurRoom itself; the room becomes current only once a later refreshData reports
     * it. The flag is set as soon as the emit is sent, without waiting for a server reply, and
     * nothing happens when no socket exists.
     */
    public void joinRoom(Room room, String pwd) {
        if (mSocket != null) {
            try {
                JSONObject data = new JSONObject();
                data.put("room_id", room.getRoomId());
                data.put("user_id", AccountUtil.getUserId());
                data.put("nickname", AccountUtil.getNickname());
                data.put("avatar", AccountUtil.getAvatar());
                data.put("isVp", AccountUtil.isVpCache());
                data.put("device_type", "手机");
                // A null password leaves the key out of the payload entirely.
                if (pwd != null) {
                    data.put("password", pwd);
                }
                mSocket.emit("join", data);
                SpUtil.putBoolean("auto_connect_pin_zi", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Characters typed since the last upload; it goes back to 0 after each "type" emit or whenever
     * no round is running.
     */
    public static long typingToUploadQty;

    /**
     * Debounce: each call cancels the pending timer and starts a new 1500 ms one. Calls at 0, 1000
     * and 2000 ms produce a single upload at 3500 ms, and the upload is skipped when the counter
     * is 0.
     */
    public void sendCharQtyTimer() {
        if (sendTimer != null && !sendTimer.isDisposed()) {
            sendTimer.dispose();
        }
        sendTimer = RxHelper.timer(1500, TimeUnit.MILLISECONDS, aLong -> {
            if (typingToUploadQty != 0) {
                sendCharQty();
            }
        });
    }

    public final void sendCharQty() {
        // what is written outside a round is not counted in the next one
        if (mCurRoom == null || !mCurRoom.isGameStarted()) {
            typingToUploadQty = 0;
            return;
        }
        // Without a socket the count is kept for a later upload.
        if (mSocket != null) {
            try {
                JSONObject data = new JSONObject();
                data.put("room_id", mCurRoom.getRoomId());
                data.put("user_id", AccountUtil.getUserId());
                data.put("count", typingToUploadQty);
                data.put("device_type", "手机");
                mSocket.emit("type", data);
                // Reset only after the emit, so a JSONException keeps the count for the next
                // upload.
                typingToUploadQty = 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The pending debounce timer; null until sendCharQtyTimer first runs.
     */
    public Disposable sendTimer;

    /**
     * Only asks the server to start; local state changes when game_started arrives. The
     * auto-connect flag is set right after the emit.
     */
    public void startGame() {
        if (mCurRoom != null && mSocket != null) {
            try {
                JSONObject data = new JSONObject();
                data.put("room_id", mCurRoom.getRoomId());
                data.put("user_id", AccountUtil.getUserId());
                mSocket.emit("start_game", data);
                SpUtil.putBoolean("auto_connect_pin_zi", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The message is not added to mChatHistory here; the list changes only when new_message
     * arrives.
     */
    public void sendMsg(String msg) {
        if (mCurRoom != null && mSocket != null) {
            try {
                JSONObject data = new JSONObject();
                data.put("room_id", mCurRoom.getRoomId());
                data.put("user_id", AccountUtil.getUserId());
                data.put("isVp", AccountUtil.isVpCache());
                data.put("nickname", AccountUtil.getNickname());
                data.put("avatar", AccountUtil.getAvatar());
                data.put("message", msg);
                mSocket.emit("send_message", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Emits "ready" for the current room and keeps the auto-connect flag on.
     */
    public void prepare() {
        if (mCurRoom != null && mSocket != null) {
            try {
                JSONObject data = new JSONObject();
                data.put("room_id", mCurRoom.getRoomId());
                data.put("user_id", AccountUtil.getUserId());
                mSocket.emit("ready", data);
                SpUtil.putBoolean("auto_connect_pin_zi", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the flag right away, but local room, chat and leaderboard state is cleared only by
     * the leave_success handler.
     */
    public void exitRoom() {
        if (mCurRoom != null && mSocket != null) {
            try {
                JSONObject data = new JSONObject();
                data.put("room_id", mCurRoom.getRoomId());
                data.put("user_id", AccountUtil.getUserId());
                mSocket.emit("leave", data);
                SpUtil.putBoolean("auto_connect_pin_zi", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for at most 50 messages; the reply arrives as messages_history and replaces
     * mChatHistory.
     */
    public void getMsgHistory() {
        if (mCurRoom != null && mSocket != null) {
            try {
                JSONObject data = new JSONObject();
                data.put("room_id", mCurRoom.getRoomId());
                data.put("user_id", AccountUtil.getUserId());
                data.put("limit", 50);
                mSocket.emit("get_messages", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    // 刷新房间列表和自己房间信息
    public void refreshData(boolean needRejoin, boolean needGetMsg, String search) {
        OkHttpClient client = new OkHttpClient();
        // query values are encoded so that the search text cannot add parameters
        HttpUrl url = HttpUrl.get("http://203.0.113.1:5004/api/rooms").newBuilder()
                .addQueryParameter("user_id", String.valueOf(AccountUtil.getUserId()))
                .addQueryParameter("search", String.valueOf(search))
                .build();
        // GET with the user id and the search text; an empty search is passed on as an empty
        // value.
        Request request = new Request.Builder().url(url).build();

        // Perform the request asynchronously
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only logged; cached rooms and mCurRoom keep their old values.
                Log.e("SocketManager", "请求失败：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful() && response.body() != null) {
                    // The body can be read only once, and string() also closes it.
                    String json = response.body().string();

                    // Parse JSON using Gson
                    Gson gson = new Gson();
                    RoomsResponse roomsResponse = gson.fromJson(json, RoomsResponse.class);

                    Log.e("SocketManager", roomsResponse.toString());

                    mRoomList = roomsResponse.getRooms();
                    // Both are overwritten with the server's view; a null current room moves the
                    // code into the not-in-room branch below.
                    mCurRoom = roomsResponse.getCurrentUserRoom();
                    if (mCurRoom != null) {
                        SpUtil.putBoolean("auto_connect_pin_zi", true);
                        Activity currentActivity = MyApp.getINSTANCE().getCurrentActivity();
                        // The floating window shows over any activity except the battle screen,
                        // posted to the decor view so it runs on the UI thread.
                        if (currentActivity != null && !(currentActivity instanceof TypingBattleActivity)) {
                            currentActivity.getWindow().getDecorView().post(() -> FloatingWindowManager.getInstance().show(currentActivity));
                        }
                        if (needGetMsg) {
                            getMsgHistory();
                        }
                    } else {
                        SpUtil.putBoolean("auto_connect_pin_zi", false);
                        FloatingWindowManager.getInstance().remove();
                    }

                    // Only the connect handler passes needRejoin; the server answers with
                    // auto_rejoin_success, whose refresh passes false, so the exchange cannot
                    // loop.
                    if (mCurRoom != null && needRejoin) {
                        try {
                            JSONObject data = new JSONObject();
                            data.put("user_id", AccountUtil.getUserId());
                            data.put("nickname", AccountUtil.getNickname());
                            data.put("avatar", AccountUtil.getAvatar());
                            mSocket.emit("auto_rejoin", data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    // Posted after the fields change, so listeners read the new rooms.
                    EventBusUtil.post(new RefreshTypingBattleEvent());
                } else {
                    // A failed response is closed here because its body is never read.
                    response.close();
                }
            }
        });
    }

    // 释放资源
    public void dispose() {
        // Disconnects, then closes, so the client stops reconnecting. mSocket still points at the
        // closed client, and isConnected then returns false, which lets initSocket build a new
        // one.
        if (mSocket != null) {
            mSocket.disconnect();
            mSocket.close();
        }
        // the room was this connection's; the next connection asks the server again
        mCurRoom = null;
    }

    /**
     * Reconnects so the connect handler's refresh and rejoin use the current account. The new
     * connection opens only if the typing feature is enabled.
     */
    public void updateUserId() {
        dispose();
        initSocket();
    }

    public final String getRandomMotivation() {
        Random random = new Random();
        // nextInt(length) yields 0 to 19, so each of the 20 strings is equally likely.
        int index = random.nextInt(defaultMotivations.length);
        return defaultMotivations[index];
    }

    public void createRoom(String typeStr, int goalCount, int maxUsers, boolean isPublic, String password) {
        // Needs a live connection; otherwise the request is only logged and dropped.
        if (mSocket == null || !mSocket.connected()) {
            Log.d("SocketManager", "Socket未连接，无法创建房间");
            return;
        }

        String nickname = AccountUtil.getNickname();
        String userId = AccountUtil.getUserId();
        String avatar = AccountUtil.getAvatar();
        String randomMotivation = getRandomMotivation();

        Map roomData = new HashMap();
        roomData.put("user_id", userId);
        roomData.put("nickname", nickname);
        roomData.put("avatar", avatar);
        // A null type falls back to "count"; goal is interpreted by the server according to that
        // type.
        roomData.put("type", typeStr == null ? "count" : typeStr);
        roomData.put("goal", goalCount);
        roomData.put("room_name", nickname + "的拼字房间");
        roomData.put("max_users", maxUsers);
        roomData.put("is_public", isPublic);
        roomData.put("isVp", AccountUtil.isVpCache());
        roomData.put("device_type", "手机");
        roomData.put("motivation", randomMotivation);

        // A null or whitespace-only password is sent as JSON null; any other value is sent
        // untrimmed, with its spaces.
        if (password == null || password.trim().isEmpty()) {
            roomData.put("password", JSONObject.NULL);
        } else {
            roomData.put("password", password);
        }

        mSocket.emit("create_room", new JSONObject(roomData));

        // Set right after the emit, before the server confirms the room.
        SpUtil.putBoolean("auto_connect_pin_zi", true);
    }

    /**
     * Kicks a user picked from the leaderboard. It needs a live connection and a current room, and
     * the effect is seen through later server events such as user_kicked.
     */
    public void kickUser(LeaderboardUser rankUser) {
        if (mSocket == null || !mSocket.connected()) {
            Log.d("SocketManager", "Socket未连接，无法踢人");
            return;
        }

        if (mCurRoom == null) {
            return;
        }

        String userId = AccountUtil.getUserId();
        Map data = new HashMap();
        data.put("user_id", userId);
        data.put("room_id", mCurRoom.getRoomId());
        data.put("target_user_id", rankUser.getUserId());
        mSocket.emit("kick_user", new JSONObject(data));
    }

    /**
     * Sends newPwd unchanged for the current room; the server's success reply triggers the
     * password_changed toast.
     */
    public void setPwd(String newPwd) {
        if (mSocket == null || !mSocket.connected()) {
            Log.d("SocketManager", "Socket未连接，无法踢人");
            return;
        }

        if (mCurRoom == null) {
            return;
        }

        String userId = AccountUtil.getUserId();
        Map data = new HashMap();
        data.put("user_id", userId);
        data.put("room_id", mCurRoom.getRoomId());
        data.put("password", newPwd);
        mSocket.emit("change_password", new JSONObject(data));
    }

    /**
     * Same payload as the LeaderboardUser overload, for a user picked from the room's user list.
     */
    public void kickUser(RoomUser rankUser) {
        if (mSocket == null || !mSocket.connected()) {
            Log.d("SocketManager", "Socket未连接，无法踢人");
            return;
        }

        if (mCurRoom == null) {
            return;
        }

        String userId = AccountUtil.getUserId();
        Map data = new HashMap();
        data.put("user_id", userId);
        data.put("room_id", mCurRoom.getRoomId());
        data.put("target_user_id", rankUser.getUserId());
        mSocket.emit("kick_user", new JSONObject(data));
    }
}

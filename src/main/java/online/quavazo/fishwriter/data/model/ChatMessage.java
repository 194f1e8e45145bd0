/*
 * Holds one chat message of a typing room and builds it from org.json objects. fromJson reads
 * every key with a default, so a missing key gives an empty string or zero instead of an
 * exception. fromJsonList applies fromJson to each object of an array.
 */
package online.quavazo.fishwriter.data.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拼字房间聊天消息，type 为 system 时是系统消息
 */
public class ChatMessage {

    private String userId;
    private String nickname;
    private String avatar;
    /**
     * isVp is an int flag, not a boolean, read from the key isVp.
     */
    private int isVp;
    private String message;
    private long timestamp;
    private String type;

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getIsVp() {
        return isVp;
    }

    public String getMessage() {
        return message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    /**
     * 从原生json获取，keys as send_message sends them
     */
    public static ChatMessage fromJson(JSONObject json) {
        ChatMessage msg = new ChatMessage();
        // JSON keys are snake_case (user_id) while the field is camelCase, so the key names here
        // must match the sender's.
        msg.userId = json.optString("user_id", "");
        msg.nickname = json.optString("nickname", "");
        msg.avatar = json.optString("avatar", "");
        msg.isVp = json.optInt("isVp", 0);
        msg.message = json.optString("message", "");
        msg.timestamp = json.optLong("timestamp", 0);
        msg.type = json.optString("type", "");
        return msg;
    }

    /**
     * 从原生json数组获取
     */
    public static List<ChatMessage> fromJsonList(JSONArray ja) {
        List<ChatMessage> messages = new ArrayList<>();
        for (int i = 0; i < ja.length(); i++) {
            // optJSONObject gives null for entries that are not objects, and those are skipped.
            // Example: [{...}, 5, {...}] yields two messages.
            JSONObject obj = ja.optJSONObject(i);
            if (obj != null) {
                messages.add(fromJson(obj));
            }
        }
        // An empty array gives an empty list, never null.
        return messages;
    }
}

/*
 * Leaderboard entry built from org.json objects. fromJsonList() walks an array, skips non-object
 * elements and passes each object to fromJson(), which reads snake_case keys with defaults.
 * isSelf() compares userId with AccountUtil.getUserId(). toString() renders the fields as
 * JSON-like text.
 */
package online.quavazo.fishwriter.data.model;

import java.util.ArrayList;
import java.util.List;

import online.quavazo.fishwriter.util.AccountUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 榜单 用户数据
 */
public class LeaderboardUser {

    private String userId;
    private int score;
    private String nickname;
    private String avatar;
    private String connectionStatus;
    private int isOwner;
    private int isVp;

    public int getIsVp() {
        return isVp;
    }

    public void setIsVp(int isVp) {
        this.isVp = isVp;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getIsOwner() {
        return isOwner;
    }

    /**
     * Returns false when userId is null. Because equals is called on userId, a null current user
     * id also gives false rather than an exception.
     */
    public boolean isSelf(){
        return userId != null && userId.equals(AccountUtil.getUserId());
    }

    public void setIsOwner(int isOwner) {
        this.isOwner = isOwner;
    }

    public String getConnectionStatus() {
        return connectionStatus;
    }

    public void setConnectionStatus(String connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    /**
     * 从原生json获取
     */
    public static LeaderboardUser fromJson(JSONObject json) {
        LeaderboardUser user = new LeaderboardUser();
        try {
            // Each field falls back to a default when its key is missing: "" for strings, 0 for
            // ints and "offline" for connection_status. The isVp key is camelCase, unlike the
            // snake_case keys around it.
            user.userId = json.optString("user_id", "");
            user.score = json.optInt("score", 0);
            user.nickname = json.optString("nickname", "");
            user.avatar = json.optString("avatar", "");
            user.connectionStatus = json.optString("connection_status", "offline");
            user.isOwner = json.optInt("is_owner", 0);
            user.isVp = json.optInt("isVp", 0);
        }  catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * 从原生json数组获取
     */
    public static List<LeaderboardUser> fromJsonList(JSONArray ja) {
        List<LeaderboardUser> users = new ArrayList<>();
        for (int i = 0; i < ja.length(); i++) {
            JSONObject obj = ja.optJSONObject(i);
            if (obj != null) {
                users.add(fromJson(obj));
            }
        }
        return users;
    }

    @Override
    public String toString() {
        // Null strings print as a bare null, and other strings are quoted. For example, userId "7"
        // with score 3 starts the output as {"userId":"7", "score":3.
        return "{" +
                "\"userId\":" + (userId == null ? "null" : "\"" + userId + "\"") +
                ", \"score\":" + score +
                ", \"nickname\":" + (nickname == null ? "null" : "\"" + nickname + "\"") +
                ", \"avatar\":" + (avatar == null ? "null" : "\"" + avatar + "\"") +
                ", \"connectionStatus\":" + (connectionStatus == null ? "null" : "\"" + connectionStatus + "\"") +
                ", \"isOwner\":" + isOwner +
                ", \"isVp\":" + isVp +
                '}';
    }
}

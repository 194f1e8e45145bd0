/*
 * Holds one member of a room as parsed by Gson, with the owner and ready flags kept as the raw
 * ints the JSON carries. getAvatar hides one placeholder avatar, and isSelf matches the member
 * against the current account.
 */
package online.quavazo.fishwriter.data.model;

import com.google.gson.annotations.SerializedName;

import online.quavazo.fishwriter.util.AccountUtil;

public class RoomUser {
    @SerializedName("user_id")
    private String userId;
    
    @SerializedName("nickname")
    private String nickname;
    
    @SerializedName("avatar")
    private String avatar;
    
    @SerializedName("device_type")
    private String deviceType;
    
    @SerializedName("is_owner")
    private int isOwner;
    
    @SerializedName("ready")
    private int ready;
    
    @SerializedName("join_time")
    private int joinTime;

    @SerializedName("connection_status")
    private String connectionStatus;

    /**
     * Has no SerializedName, so Gson matches it by field name under the active naming policy.
     * toString leaves it out, as it does connectionStatus.
     */
    private int isVp;

    public String getConnectionStatus() {
        return connectionStatus;
    }

    public void setConnectionStatus(String connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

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
    
    public String getNickname() {
        return nickname;
    }
    
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    
    /**
     * Only the getter filters: the field keeps the raw value, so toString still prints it. Any
     * other value, including null, is returned unchanged.
     */
    public String getAvatar() {
        // 如果头像是默认占位图，返回空字符串
        if ("https://via.placeholder.com/50".equals(avatar)) {
            return "";
        }
        return avatar;
    }
    
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    
    public String getDeviceType() {
        return deviceType;
    }
    
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
    
    public int getIsOwner() {
        return isOwner;
    }

    /**
     * Checks userId for null first, so a member without an id is never taken as self, even if
     * AccountUtil also returns null.
     */
    public boolean isSelf() {
        return userId != null && userId.equals(AccountUtil.getUserId());
    }
    
    public void setIsOwner(int isOwner) {
        this.isOwner = isOwner;
    }
    
    public int getReady() {
        return ready;
    }
    
    public void setReady(int ready) {
        this.ready = ready;
    }
    
    public int getJoinTime() {
        return joinTime;
    }
    
    public void setJoinTime(int joinTime) {
        this.joinTime = joinTime;
    }

    @Override
    public String toString() {
        return "RoomUser{" +
                "userId='" + userId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", isOwner=" + isOwner +
                ", ready=" + ready +
                ", joinTime=" + joinTime +
                '}';
    }
}

/*
 * Holds one room as Gson maps it from JSON, with snake_case keys bound through SerializedName,
 * plus a few helpers that turn raw fields into display values. The status string drives both
 * getStatusColor and getStatusName, while type and goal together drive getTargetName. isSelfOwner
 * compares the owner with the account id that AccountUtil reports. The helpers only read fields
 * and change nothing.
 */
package online.quavazo.fishwriter.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import online.quavazo.fishwriter.util.AccountUtil;

public class Room {
    @SerializedName("room_id")
    private String roomId;
    
    @SerializedName("room_name")
    private String roomName;
    
    @SerializedName("motivation")
    private String motivation;
    
    @SerializedName("type")
    private String type;
    
    @SerializedName("goal")
    private int goal;
    
    @SerializedName("status")
    private String status;
    
    @SerializedName("game_started")
    private boolean gameStarted;
    
    @SerializedName("max_users")
    private int maxUsers;
    
    @SerializedName("ready_users")
    private int readyUsers;
    
    @SerializedName("current_users")
    private int currentUsers;
    
    @SerializedName("owner")
    private Owner owner;
    
    /**
     * Held as an int, so the JSON value must fit in 32 bits for Gson to parse it.
     */
    @SerializedName("start_time")
    private int startTime;
    
    @SerializedName("online_users")
    private int onlineUsers;
    
    /**
     * Gson leaves fields it finds no key for at their default, so this list is null when the JSON
     * carries no users entry.
     */
    @SerializedName("users")
    private List<RoomUser> users;

    /**
     * Gson fills this field by its name, while the accessor pair is isPublic and setPublic rather
     * than names built from the field.
     */
    @SerializedName("is_public")
    private boolean isPublic;

    @SerializedName("has_password")
    private boolean hasPassword;

    @SerializedName("password")
    private String password;

    
    public String getRoomId() {
        return roomId;
    }
    
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
    
    public String getRoomName() {
        return roomName;
    }
    
    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
    
    public String getMotivation() {
        return motivation;
    }
    
    public void setMotivation(String motivation) {
        this.motivation = motivation;
    }
    
    public String getType() {
        return type;
    }
    
    public void setType(String type) {
        this.type = type;
    }
    
    public int getGoal() {
        return goal;
    }
    
    public void setGoal(int goal) {
        this.goal = goal;
    }
    
    public String getStatus() {
        return status;
    }
    
    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isGameStarted() {
        return gameStarted;
    }

    public void setGameStarted(boolean gameStarted) {
        this.gameStarted = gameStarted;
    }

    public int getMaxUsers() {
        return maxUsers;
    }

    public void setMaxUsers(int maxUsers) {
        this.maxUsers = maxUsers;
    }

    public int getReadyUsers() {
        return readyUsers;
    }

    public void setReadyUsers(int readyUsers) {
        this.readyUsers = readyUsers;
    }

    public int getCurrentUsers() {
        return currentUsers;
    }

    public void setCurrentUsers(int currentUsers) {
        this.currentUsers = currentUsers;
    }

    public Owner getOwner() {
        return owner;
    }

    public void setOwner(Owner owner) {
        this.owner = owner;
    }
    
    public int getStartTime() {
        return startTime;
    }
    
    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }
    
    public List<RoomUser> getUsers() {
        return users;
    }
    
    public void setUsers(List<RoomUser> users) {
        this.users = users;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        return "Room{" +
                "roomId='" + roomId + '\'' +
                ", roomName='" + roomName + '\'' +
                ", motivation='" + motivation + '\'' +
                ", type='" + type + '\'' +
                ", goal=" + goal +
                ", status='" + status + '\'' +
                ", gameStarted=" + gameStarted +
                ", maxUsers=" + maxUsers +
                ", readyUsers=" + readyUsers +
                ", currentUsers=" + currentUsers +
                ", owner=" + owner +
                ", startTime=" + startTime +
                ", users=" + users +
                ", isPublic=" + isPublic +
                ", hasPassword=" + hasPassword +
                ", password='" + password + '\'' +
                '}';
    }

    public int getOnlineUsers() {
        return onlineUsers;
    }

    public void setOnlineUsers(int onlineUsers) {
        this.onlineUsers = onlineUsers;
    }

    /**
     * Returns an opaque ARGB color: one value when status is "running" and the other for every
     * other status, including null. Comparing from the literal side keeps a null status from
     * throwing.
     */
    public int getStatusColor(){
        return "running".equals(status)? 0xffff9f0a:0xff34c759;
    }
    /**
     * "running" maps to 进行中 and "ended" maps to 已结束. A null status or any other value falls
     * through to 等待中, so unknown statuses show as waiting.
     */
    public String getStatusName(){
        if (status != null) {
            switch (status) {
                case "running":
                    return "进行中";
                case "ended":
                    return "已结束";
            }
        }
        return "等待中";
    }

    /**
     * Returns false when there is no owner; otherwise returns true only when the owner's id equals
     * the current account id.
     */
    public boolean isSelfOwner() {
        if(owner==null) return false;
        return owner.getUserId().equals(AccountUtil.getUserId());
    }

    /**
     * For "count" and "free" rooms the goal is a character count and 0 means no limit: goal 5000
     * gives "5000字" and goal 0 gives "无限字". Every other type, null included, reads the goal as
     * minutes, so 30 gives "30分钟".
     */
    public String getTargetName() {
        if("count".equals(type) || "free".equals(type)){
            // The leading empty string forces string concatenation, because the conditional yields
            // either the text 无限 or the boxed goal.
            return "" + (goal == 0 ? "无限" : goal) + "字";
        }
        return goal+"分钟";
    }
}

package online.quavazo.fishwriter.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Owner of a typing-battle room, the "owner" object of Room.
 */
public class Owner {
    @SerializedName("user_id")
    private String userId;

    public String getUserId() {
        return userId;
    }
}

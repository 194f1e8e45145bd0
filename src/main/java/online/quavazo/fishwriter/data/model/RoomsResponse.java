package online.quavazo.fishwriter.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of GET /api/rooms: every room found, and the room the asking user is in (null if none).
 */
public class RoomsResponse {
    @SerializedName("rooms")
    private List<Room> rooms;

    @SerializedName("current_user_room")
    private Room currentUserRoom;

    public List<Room> getRooms() {
        return rooms;
    }

    public Room getCurrentUserRoom() {
        return currentUserRoom;
    }

    @Override
    public String toString() {
        return "RoomsResponse{" +
                "rooms=" + rooms +
                ", currentUserRoom=" + currentUserRoom +
                '}';
    }
}

/*
 * Holds a user's nickname and avatar address from a flat JSON object, with no code or data
 * wrapper.
 */
package online.quavazo.fishwriter.data.model;

/**
 * {"nickname":"","avatar":"http://..."}
 */
public class UserInfoEntity {

    private String nickname;
    private String avatar;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}

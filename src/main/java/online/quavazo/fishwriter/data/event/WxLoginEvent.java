/*
 * Carries three strings from the login callback: open id, nickname and avatar. The one constructor
 * sets all three together.
 */
package online.quavazo.fishwriter.data.event;

/**
 * 微信登录回调
 */
public class WxLoginEvent {

    public String openId;
    public String nickname;
    public String avatar;

    public WxLoginEvent(String openId, String nickname, String avatar) {
        this.openId = openId;
        this.nickname = nickname;
        this.avatar = avatar;
    }
}

/*
 * Carries one needGetMsg flag, which stays false when the no-argument constructor is used.
 */
package online.quavazo.fishwriter.data.event;

/**
 * 刷新对战、聊天、排行榜
 */
public class TypingBattleRefreshAllEvent {

    public boolean needGetMsg;

    public TypingBattleRefreshAllEvent() {
    }

    public TypingBattleRefreshAllEvent(boolean needGetMsg) {
        this.needGetMsg = needGetMsg;
    }
}

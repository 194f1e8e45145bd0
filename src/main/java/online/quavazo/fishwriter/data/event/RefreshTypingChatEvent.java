package online.quavazo.fishwriter.data.event;

/**
 * 刷新打字对战对话
 */
public class RefreshTypingChatEvent {
}

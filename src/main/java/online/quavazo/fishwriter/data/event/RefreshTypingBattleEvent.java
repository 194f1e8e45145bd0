package online.quavazo.fishwriter.data.event;

/**
 * 刷新打字对战
 */
public class RefreshTypingBattleEvent {
}

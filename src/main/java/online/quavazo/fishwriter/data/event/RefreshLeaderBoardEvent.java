package online.quavazo.fishwriter.data.event;

/**
 * 刷新榜单
 */
public class RefreshLeaderBoardEvent {
}

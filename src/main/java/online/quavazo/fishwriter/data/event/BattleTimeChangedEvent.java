package online.quavazo.fishwriter.data.event;

/**
 * 对战倒计时修改事件
 */
public class BattleTimeChangedEvent {
}

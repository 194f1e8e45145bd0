package online.quavazo.fishwriter.data.event;

/**
 * 更新成功
 */
public class UpgradeEvent {
}

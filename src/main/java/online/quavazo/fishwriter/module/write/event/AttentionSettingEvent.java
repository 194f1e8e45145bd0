package online.quavazo.fishwriter.module.write.event;

/**
 * describe：注意力模式的配置改变事件
 */
public class AttentionSettingEvent {
}

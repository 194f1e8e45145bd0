package online.quavazo.fishwriter.module.write.event;

/**
 * describe：字数统计配置信息改变
 */
public class CountInfoSettingChangeEvent {
}

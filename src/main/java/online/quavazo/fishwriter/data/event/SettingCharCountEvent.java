package online.quavazo.fishwriter.data.event;

/**
 * 设置页面的字数更新了
 */
public class SettingCharCountEvent {
}

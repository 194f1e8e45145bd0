package online.quavazo.fishwriter.module.write.event;

/**
 * describe：LiHua开关事件
 */
public class LiHuaEnableEvent {
}

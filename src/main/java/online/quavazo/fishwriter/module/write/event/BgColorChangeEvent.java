package online.quavazo.fishwriter.module.write.event;

/**
 * describe：编辑背景色发生改变
 */
public class BgColorChangeEvent {
}

package online.quavazo.fishwriter.module.write.event;

/**
 * describe：编辑字体色发生改变
 */
public class FontColorChangeEvent {
}

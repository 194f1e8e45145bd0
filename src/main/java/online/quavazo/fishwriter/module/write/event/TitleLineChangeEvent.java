package online.quavazo.fishwriter.module.write.event;

/**
 * describe：章节标题线改变
 */
public class TitleLineChangeEvent {
}

/*
 * Holds isChar, telling whether character or word frequency data changed.
 */
package online.quavazo.fishwriter.module.write.event;

/**
 * describe：字频词频数据改变
 */
public class ToolDataChangeEvent {
    public boolean isChar;// 是否是字频

    public ToolDataChangeEvent(boolean isChar) {
        this.isChar = isChar;
    }
}

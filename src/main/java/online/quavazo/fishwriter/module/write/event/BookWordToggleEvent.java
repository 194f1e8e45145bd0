/*
 * Holds the new BookWord on/off state in enable, set by the constructor.
 */
package online.quavazo.fishwriter.module.write.event;

/**
 * describe：BookWord开关切换
 */
public class BookWordToggleEvent {
    public boolean enable;

    public BookWordToggleEvent(boolean enable) {
        this.enable = enable;
    }
}

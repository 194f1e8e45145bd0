/*
 * Carries an int tool code; the no-arg constructor leaves it 0.
 */
package online.quavazo.fishwriter.data.event;

/**
 * 选择了某个工具
 */
public class ToolBarTapEvent {

    public int code;

    public ToolBarTapEvent(){

    }

    public ToolBarTapEvent(int code) {
        this.code = code;
    }
}

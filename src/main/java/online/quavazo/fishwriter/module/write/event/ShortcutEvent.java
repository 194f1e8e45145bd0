/*
 * Wraps one shortcut action as an int code; six CODE_ constants name the values 1 to 6.
 */
package online.quavazo.fishwriter.module.write.event;

/**
 * describe：快捷键操作
 */
public class ShortcutEvent {
    public static final int CODE_SAVE = 1;// 保存
    public static final int CODE_FIND_REPLACE = 2;// 查找替换
    public static final int CODE_ATTENTION_MODE = 3;// 注意力模式
    public static final int CODE_CHECK_CLOUD = 4;// 检查云
    public static final int CODE_CHECK_LOCAL = 5;// 检查本地
    public static final int CODE_EXIT = 6;// 退出

    public int code;

    /**
     * The constructor does not check code against those constants.
     */
    public ShortcutEvent(int code) {
        this.code = code;
    }
}

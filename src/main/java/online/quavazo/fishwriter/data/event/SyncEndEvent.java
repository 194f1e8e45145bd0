/*
 * Wraps one boolean flag that can be read or written through the public field as well as through
 * the getter and setter.
 */
package online.quavazo.fishwriter.data.event;

/**
 * 同步结束, 如果为true表示是从网盘恢复之后的
 */
public class SyncEndEvent {

    public boolean isRestoreOk;

    public SyncEndEvent(boolean isRestoreOk) {
        this.isRestoreOk = isRestoreOk;
    }

    public boolean isRestoreOk() {
        return isRestoreOk;
    }

    public void setRestoreOk(boolean restoreOk) {
        isRestoreOk = restoreOk;
    }
}

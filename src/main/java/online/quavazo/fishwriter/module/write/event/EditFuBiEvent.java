/*
 * Names, by fuBiId, the FuBi whose edit is requested.
 */
package online.quavazo.fishwriter.module.write.event;

/**
 * describe：编辑伏笔事件
 */
public class EditFuBiEvent {
    public long fuBiId;

    public EditFuBiEvent(long fuBiId) {
        this.fuBiId = fuBiId;
    }
}

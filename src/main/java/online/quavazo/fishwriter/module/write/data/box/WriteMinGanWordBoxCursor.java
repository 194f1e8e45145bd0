/*
 * Maps WriteMinGanWordBox objects to ObjectBox storage. The static fields cache the property ids
 * published by WriteMinGanWordBox_, and put hands every field of an object to the native collector
 * in one call. The nested Factory lets the store build this cursor for a transaction.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class WriteMinGanWordBoxCursor extends Cursor<WriteMinGanWordBox> {
    private final static WriteMinGanWordBox_.WriteMinGanWordBoxIdGetter ID_GETTER = WriteMinGanWordBox_.__ID_GETTER;
    private final static int __ID_createTime = WriteMinGanWordBox_.createTime.id;
    private final static int __ID_updateTime = WriteMinGanWordBox_.updateTime.id;
    private final static int __ID_value = WriteMinGanWordBox_.value.id;
    private final static int __ID_sortIndex = WriteMinGanWordBox_.sortIndex.id;
    private final static int __ID_enable = WriteMinGanWordBox_.enable.id;

    public WriteMinGanWordBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, WriteMinGanWordBox_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(WriteMinGanWordBox entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @internal
     */
    @Override
    public long put(WriteMinGanWordBox entity) {
        String value = entity.getValue();
        // A null value gets property id 0, so the collector skips that string slot and nothing is
        // written for it.
        int __id3 = value != null ? __ID_value : 0;

        // Slots with nothing to store are filled with id 0 and a null or zero value. The enable
        // flag is stored as 1 or 0 in an int slot.
        long __assignedId =
                collect313311(this.cursor, entity.getId(), 3, __id3, value, 0, null, 0, null, 0, null, __ID_createTime, entity.getCreateTime(), __ID_updateTime, entity.getUpdateTime(), __ID_sortIndex, entity.getSortIndex(), __ID_enable, entity.isEnable() ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // The id the store returns is written back, so the object carries the id it was stored
        // under.
        entity.setId(__assignedId);
        return __assignedId;
    }

    /**
     * @internal
     */
    public static final class Factory implements CursorFactory<WriteMinGanWordBox> {
        @Override
        public Cursor<WriteMinGanWordBox> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new WriteMinGanWordBoxCursor(tx, cursor, boxStore);
        }
    }
}

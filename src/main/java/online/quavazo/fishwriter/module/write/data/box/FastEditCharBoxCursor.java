/*
 * Writes FastEditCharBox objects into the store through a native cursor handle. put packs the
 * string value and three long fields into one collect call, then copies the returned id back onto
 * the object. The nested Factory lets the store create this cursor for a transaction.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class FastEditCharBoxCursor extends Cursor<FastEditCharBox> {
    private final static FastEditCharBox_.FastEditCharBoxIdGetter ID_GETTER = FastEditCharBox_.__ID_GETTER;

    /**
     * These model property ids are read once from the FastEditCharBox_ fields, and they, not the
     * ordinals, label the values that put sends.
     */
    private final static int __ID_createTime = FastEditCharBox_.createTime.id;
    private final static int __ID_updateTime = FastEditCharBox_.updateTime.id;
    private final static int __ID_value = FastEditCharBox_.value.id;
    private final static int __ID_sortIndex = FastEditCharBox_.sortIndex.id;
    public FastEditCharBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FastEditCharBox_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(FastEditCharBox entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(FastEditCharBox entity) {
        String value = entity.getValue();
        // A null value is sent with property id 0, which leaves that slot empty, so nothing is
        // written for the field.
        int __id3 = value != null ? __ID_value : 0;
        
        // Flag 3 marks this call as both first and final, so the entity's id is the key. An id of
        // 0 lets the store assign a new one, which is returned.
        long __assignedId = collect313311(cursor, entity.getId(), 3,
                __id3, value, 0, null, 0, null, 0, null,
                __ID_createTime, entity.getCreateTime(),
                __ID_updateTime, entity.getUpdateTime(),
                __ID_sortIndex, entity.getSortIndex(),
                0, 0, 0, 0, 0, 0,
                0, 0.0F, 0, 0.0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    public static final class Factory implements CursorFactory<FastEditCharBox> {
        @Override
        public Cursor<FastEditCharBox> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new FastEditCharBoxCursor(tx, cursor, boxStore);
        }
    }
}

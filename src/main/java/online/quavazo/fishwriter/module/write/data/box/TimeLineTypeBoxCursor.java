/*
 * Writes TimeLineTypeBox entities to ObjectBox; the framework makes a cursor for a transaction
 * through Factory. put sends the name and three longs in a first chunk and updateTime in a
 * completing chunk. It then stores the returned key on the entity.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class TimeLineTypeBoxCursor extends Cursor<TimeLineTypeBox> {

    public static final class Factory implements CursorFactory<TimeLineTypeBox> {
        @Override
        public Cursor<TimeLineTypeBox> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new TimeLineTypeBoxCursor(tx, cursor, boxStore);
        }
    }

    private static final TimeLineTypeBox_.TimeLineTypeBoxIdGetter ID_GETTER = TimeLineTypeBox_.__ID_GETTER;

    private static final int __ID_name = TimeLineTypeBox_.name.id;
    private static final int __ID_bookId = TimeLineTypeBox_.bookId.id;
    private static final int __ID_sortIndex = TimeLineTypeBox_.sortIndex.id;
    private static final int __ID_createTime = TimeLineTypeBox_.createTime.id;
    private static final int __ID_updateTime = TimeLineTypeBox_.updateTime.id;

    public TimeLineTypeBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, TimeLineTypeBox_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(TimeLineTypeBox entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(TimeLineTypeBox entity) {
        String name = entity.getName();
        // A null name goes out with id 0, so the string slot is skipped.
        int __id2 = name != null ? __ID_name : 0;
        // The put is written in two chunks; only the last one completes it and returns the id
        collect313311(cursor, 0, PUT_FLAG_FIRST,
                __id2, name, 0, null, 0, null, 0, null,
                __ID_bookId, entity.getBookId(),
                __ID_sortIndex, entity.getSortIndex(),
                __ID_createTime, entity.getCreateTime(), 0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0);

        // The entity has four long properties, but collect313311 has only three long slots, so
        // updateTime spills into this call. For example, bookId, sortIndex and createTime fill
        // long slots one to three above. updateTime then takes the first of the four long slots
        // here, and the other three get zeros.
        long id = collect004000(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __ID_updateTime, entity.getUpdateTime(),
                0, 0,
                0, 0,
                0, 0);

        // Stores the key the store returned, which is newly assigned when the entity's id was 0.
        entity.setId(id);
        return id;
    }
}

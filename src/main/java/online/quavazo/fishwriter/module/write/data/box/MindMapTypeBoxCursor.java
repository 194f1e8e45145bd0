/*
 * Writes a MindMapTypeBox into the store in two collect calls and returns its id. The first call
 * opens the record with the name string and the bookId, sortIndex and createTime longs, leaving
 * every other slot at 0; the second adds updateTime, completes the put and returns the id, which
 * is then set on the entity.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class MindMapTypeBoxCursor extends Cursor<MindMapTypeBox> {
    private final static MindMapTypeBox_.MindMapTypeBoxIdGetter ID_GETTER = MindMapTypeBox_.__ID_GETTER;
    private final static int __ID_name = MindMapTypeBox_.name.id;
    private final static int __ID_bookId = MindMapTypeBox_.bookId.id;
    private final static int __ID_sortIndex = MindMapTypeBox_.sortIndex.id;
    private final static int __ID_createTime = MindMapTypeBox_.createTime.id;
    private final static int __ID_updateTime = MindMapTypeBox_.updateTime.id;

    public MindMapTypeBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MindMapTypeBox_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(MindMapTypeBox entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(MindMapTypeBox entity) {
        String name = entity.getName();
        // A null name gets property id 0, so the slot is skipped and no name is written.
        int __id2 = name != null ? __ID_name : 0;
        Cursor.collect313311(this.cursor, 0, Cursor.PUT_FLAG_FIRST,
                __id2, name, 0, null, 0, null, 0, null,
                __ID_bookId, entity.getBookId(), __ID_sortIndex, entity.getSortIndex(), __ID_createTime, entity.getCreateTime(),
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0);
        // An entity id of 0 makes the store assign a new id; a non-zero id overwrites that record.
        long id2 = Cursor.collect004000(this.cursor, entity.getId(), Cursor.PUT_FLAG_COMPLETE,
                __ID_updateTime, entity.getUpdateTime(), 0, 0,
                0, 0, 0, 0);
        entity.setId(id2);
        return id2;
    }

    public static final class Factory implements CursorFactory<MindMapTypeBox> {
        @Override
        public Cursor<MindMapTypeBox> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new MindMapTypeBoxCursor(tx, cursor, boxStore);
        }
    }
}

/*
 * Writes RelationBox entities into the ObjectBox store through the native cursor handle. put packs
 * the fields into two collect calls. The first is flagged PUT_FLAG_FIRST. The second carries the
 * entity's key and PUT_FLAG_COMPLETE, and put stores the id it returns back on the entity.
 * Property ids come from RelationBox_, and Factory lets the store create a cursor for a
 * transaction.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for {@link RelationBox}.
 *
 * <p>This is a low-level API and it is recommended to access data entity Box via
 * {@link io.objectbox.Box} (e.g. `boxStore.boxFor(RelationBox.class)`) instead.</p>
 *
 */
@SuppressWarnings("unused")
public final class RelationBoxCursor extends Cursor<RelationBox> {
    // Leave boilerplate members in order, statics first!
    private static final RelationBox_.RelationBoxIdGetter ID_GETTER = RelationBox_.__ID_GETTER;


    /**
     * Ids are copied from RelationBox_, so each put passes the property ids the model defines
     * rather than the ordinals.
     */
    private final static int __ID_createTime = RelationBox_.createTime.id;
    private final static int __ID_updateTime = RelationBox_.updateTime.id;
    private final static int __ID_name = RelationBox_.name.id;
    private final static int __ID_remark = RelationBox_.remark.id;
    private final static int __ID_bookId = RelationBox_.bookId.id;
    private final static int __ID_typeId = RelationBox_.typeId.id;
    private final static int __ID_canvasDy = RelationBox_.canvasDy.id;
    private final static int __ID_canvasDx = RelationBox_.canvasDx.id;
    private final static int __ID_sortIndex = RelationBox_.sortIndex.id;
    private final static int __ID_isDelete = RelationBox_.isDelete.id;
    private final static int __ID_locked = RelationBox_.locked.id;

    @Override
    public long getId(RelationBox entity) {
        return ID_GETTER.getId(entity);
    }

    public RelationBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, RelationBox_.__INSTANCE, boxStore);
    }

    @Override
    public long put(RelationBox entity) {
        String name = entity.getName();
        // A null string gets id 0, the same id passed for every unused slot, so it reaches the
        // store as an empty slot.
        int __id3 = name != null ? __ID_name : 0;
        String remark = entity.getRemark();
        int __id4 = remark != null ? __ID_remark : 0;

        // Slots are fixed by type: three strings, one byte array, three longs, three ints, one
        // float and one double. The longs that do not fit here (typeId, canvasDy, canvasDx and
        // sortIndex) go to the next call.
        collect313311(cursor, 0, PUT_FLAG_FIRST, __id3, name, __id4, remark, 0, null, 0,
                null, __ID_createTime, entity.getCreateTime(),
                __ID_updateTime, entity.getUpdateTime(),
                __ID_bookId, entity.getBookId(), __ID_isDelete, entity.getIsDelete(),
                __ID_locked, entity.getLocked(), 0,
                0, 0, 0,  0,  0);
        // Only this call passes the key and PUT_FLAG_COMPLETE, so it must come after the
        // PUT_FLAG_FIRST call; it returns the stored id.
        long id = collect004000(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __ID_typeId, entity.getTypeId(),__ID_canvasDy, entity.getCanvasDy(),
                __ID_canvasDx, entity.getCanvasDx(), __ID_sortIndex, entity.getSortIndex());
        entity.setId(id);
        return id;
    }
    public static final class Factory implements CursorFactory<RelationBox> {
        @Override
        public Cursor<RelationBox> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new RelationBoxCursor(tx, cursor, boxStore);
        }
    }

}

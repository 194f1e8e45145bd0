/*
 * Writes ToolbarBox entities to ObjectBox in one native call; the framework makes a cursor for a
 * transaction through Factory. Property ids come from ToolbarBox_, and the returned key is set
 * back on the entity.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class ToolbarBoxCursor extends Cursor<ToolbarBox> {

    public static final class Factory implements CursorFactory<ToolbarBox> {

        @Override
        public Cursor<ToolbarBox> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ToolbarBoxCursor(tx, cursor, boxStore);
        }
    }

    private static final ToolbarBox_.ToolbarBoxIdGetter ID_GETTER = ToolbarBox_.__ID_GETTER;

    private static final int __ID_createTime = ToolbarBox_.createTime.id;
    private static final int __ID_updateTime = ToolbarBox_.updateTime.id;
    private static final int __ID_name = ToolbarBox_.name.id;
    private static final int __ID_code = ToolbarBox_.code.id;
    private static final int __ID_sortIndex = ToolbarBox_.sortIndex.id;
    private static final int __ID_enable = ToolbarBox_.enable.id;

    public ToolbarBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ToolbarBox_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(ToolbarBox entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(ToolbarBox entity) {
        String name = entity.getName();
        // A null name is sent with id 0, which skips that slot. In the call below, createTime,
        // updateTime and sortIndex fill the three long slots. code and enable take two of the
        // three int slots, with enable turned into 1 or 0 because there is no boolean slot.
        int __id2 = name != null ? __ID_name : 0;

        // All properties fit into one call, so it is both the first and the completing chunk
        long id = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id2, name, 0, null, 0, null, 0, null,
                __ID_createTime, entity.getCreateTime(),
                __ID_updateTime, entity.getUpdateTime(),
                __ID_sortIndex, entity.getSortIndex(),
                __ID_code, entity.getCode(),
                __ID_enable, entity.isEnable() ? 1 : 0, 0, 0,
                0, 0,
                0, 0);

        // The returned key is the entity's own id when that was non-zero, or a new one otherwise.
        // Setting it here lets a later put update the same row.
        entity.setId(id);
        return id;
    }
}

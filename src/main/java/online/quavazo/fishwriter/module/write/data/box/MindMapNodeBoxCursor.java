/*
 * Writes a MindMapNodeBox into the ObjectBox store and returns its id. put packs the entity's
 * sixteen stored properties into three collect calls on the native cursor: the first opens the
 * record with four strings, the second adds the other two strings, three longs and three ints, and
 * the third adds three more longs and completes the put. The static __ID_ constants copy property
 * ids from MindMapNodeBox_, so each value is written under the id that class declares. Factory
 * lets the store create this cursor inside a transaction.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class MindMapNodeBoxCursor extends Cursor<MindMapNodeBox> {
    private final static MindMapNodeBox_.MindMapNodeBoxIdGetter ID_GETTER = MindMapNodeBox_.__ID_GETTER;
    private final static int __ID_mapId = MindMapNodeBox_.mapId.id;
    private final static int __ID_pid = MindMapNodeBox_.pid.id;
    private final static int __ID_content = MindMapNodeBox_.content.id;
    private final static int __ID_textColor = MindMapNodeBox_.textColor.id;
    private final static int __ID_bgColor = MindMapNodeBox_.bgColor.id;
    private final static int __ID_borderColor = MindMapNodeBox_.borderColor.id;
    private final static int __ID_lineColor = MindMapNodeBox_.lineColor.id;
    private final static int __ID_fontSize = MindMapNodeBox_.fontSize.id;
    private final static int __ID_isBold = MindMapNodeBox_.isBold.id;
    private final static int __ID_direction = MindMapNodeBox_.direction.id;
    private final static int __ID_bookId = MindMapNodeBox_.bookId.id;
    private final static int __ID_sortIndex = MindMapNodeBox_.sortIndex.id;
    private final static int __ID_createTime = MindMapNodeBox_.createTime.id;
    private final static int __ID_updateTime = MindMapNodeBox_.updateTime.id;
    private final static int __ID_isDelete = MindMapNodeBox_.isDelete.id;

    public MindMapNodeBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MindMapNodeBox_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(MindMapNodeBox entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(MindMapNodeBox entity) {
        String content = entity.getContent();
        // A null string is paired with property id 0, which marks the slot as unused, so nothing
        // is written for that property.
        int __id3 = content != null ? __ID_content : 0;
        String textColor = entity.getTextColor();
        int __id5 = textColor != null ? __ID_textColor : 0;
        String bgColor = entity.getBgColor();
        int __id6 = bgColor != null ? __ID_bgColor : 0;
        String borderColor = entity.getBorderColor();
        int __id7 = borderColor != null ? __ID_borderColor : 0;
        String lineColor = entity.getLineColor();
        int __id8 = lineColor != null ? __ID_lineColor : 0;
        String direction = entity.getDirection();
        // getDirection() replaces null with "right", so this id is never 0 and a node saved
        // without a direction is stored as "right".
        int __id11 = direction != null ? __ID_direction : 0;

        // PUT_FLAG_FIRST starts a new record; the calls must run in this order, with the
        // completing flag on the last one.
        Cursor.collect400000(this.cursor, 0, Cursor.PUT_FLAG_FIRST,
                __id3, content, __id5, textColor, __id6, bgColor, __id7, borderColor);
        // Slots in order: two strings, an unused third string and byte array, then mapId, pid and
        // bookId as longs, fontSize, isBold and isDelete as ints, and unused float and double
        // slots.
        Cursor.collect313311(this.cursor, 0, 0,
                __id8, lineColor, __id11, direction, 0, null, 0, null,
                __ID_mapId, entity.getMapId(), __ID_pid, entity.getPid(), __ID_bookId, entity.getBookId(), __ID_fontSize, entity.getFontSize(),
                __ID_isBold, entity.getIsBold(), __ID_isDelete, entity.getIsDelete(), 0, 0, 0, 0);
        // An entity id of 0 asks the store for a new id; PUT_FLAG_COMPLETE ends the record and
        // returns the id it was stored under.
        long id2 = Cursor.collect004000(this.cursor, entity.getId(), Cursor.PUT_FLAG_COMPLETE,
                __ID_sortIndex, entity.getSortIndex(), __ID_createTime, entity.getCreateTime(), __ID_updateTime, entity.getUpdateTime(),
                0, 0);
        // Writing the id back means a second put of the same object updates the record instead of
        // adding another. No @Transient field is passed anywhere in put, so tree links and layout
        // data are never stored.
        entity.setId(id2);
        return id2;
    }

    public static final class Factory implements CursorFactory<MindMapNodeBox> {
        @Override
        public Cursor<MindMapNodeBox> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new MindMapNodeBoxCursor(tx, cursor, boxStore);
        }
    }
}

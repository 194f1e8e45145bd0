/*
 * Writes RelationRectBox objects into the native store within one transaction. put reads the
 * object's values through its getters and sends them in four native calls grouped by value type.
 * The four strings go first, then two groups of longs and ints, then the last two longs together
 * with the object's id. The property ids it uses come from RelationRectBox_, whose factory creates
 * these cursors. The id the store returns is written back onto the object.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class RelationRectBoxCursor extends Cursor<RelationRectBox> {
    private static final RelationRectBox_.RelationRectBoxIdGetter ID_GETTER = RelationRectBox_.__ID_GETTER;

    /**
     * Each constant is the property id of the matching Property in RelationRectBox_, not its
     * ordinal; title has ordinal 3 and id 4, so __ID_title is 4.
     */
    private static final int __ID_createTime = RelationRectBox_.createTime.id;
    private static final int __ID_updateTime = RelationRectBox_.updateTime.id;
    private static final int __ID_title = RelationRectBox_.title.id;
    private static final int __ID_dx = RelationRectBox_.dx.id;
    private static final int __ID_dy = RelationRectBox_.dy.id;
    private static final int __ID_width = RelationRectBox_.width.id;
    private static final int __ID_height = RelationRectBox_.height.id;
    private static final int __ID_bgColor = RelationRectBox_.bgColor.id;
    private static final int __ID_textColor = RelationRectBox_.textColor.id;
    private static final int __ID_borderColor = RelationRectBox_.borderColor.id;
    private static final int __ID_isDashBorder = RelationRectBox_.isDashBorder.id;
    private static final int __ID_relationId = RelationRectBox_.relationId.id;
    private static final int __ID_bookId = RelationRectBox_.bookId.id;
    private static final int __ID_isDelete = RelationRectBox_.isDelete.id;

    public RelationRectBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, RelationRectBox_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(RelationRectBox entity) {
        return ID_GETTER.getId(entity);
    }

    // Properties are written in several chunks; only the last call completes the put and returns the id.
    @Override
    public long put(RelationRectBox entity) {
        String title = entity.getTitle();
        // A null string gets id 0, so the native call skips that slot instead of storing a value.
        // The same applies to the other three strings.
        int __id1 = title != null ? __ID_title : 0;
        String bgColor = entity.getBgColor();
        int __id2 = bgColor != null ? __ID_bgColor : 0;
        String textColor = entity.getTextColor();
        int __id3 = textColor != null ? __ID_textColor : 0;
        String borderColor = entity.getBorderColor();
        int __id10 = borderColor != null ? __ID_borderColor : 0;

        // Flag 1 starts the put and key 0 leaves the id open; later calls add to this same pending
        // record.
        collect400000(cursor, 0, 1, __id1, title, __id2, bgColor, __id3, textColor, __id10, borderColor);

        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null,
                __ID_createTime, entity.getCreateTime(), __ID_updateTime, entity.getUpdateTime(),
                __ID_dx, entity.getDx(), __ID_isDashBorder, entity.getIsDashBorder(), __ID_isDelete, entity.getIsDelete(),
                0, 0, 0, 0, 0, 0);

        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null,
                __ID_dy, entity.getDy(), __ID_width, entity.getWidth(),
                __ID_height, entity.getHeight(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);

        // Flag 2 completes the put. When entity.getId() is 0 the store assigns a new id; any other
        // value overwrites the record with that id.
        long __assignedId = collect004000(cursor, entity.getId(), 2, __ID_relationId, entity.getRelationId(),
                __ID_bookId, entity.getBookId(), 0, 0, 0, 0);

        // Writing the assigned id back means a later put of the same object updates that record
        // instead of adding another.
        entity.setId(__assignedId);
        return __assignedId;
    }

    public static final class Factory implements CursorFactory<RelationRectBox> {
        @Override
        public Cursor<RelationRectBox> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new RelationRectBoxCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}

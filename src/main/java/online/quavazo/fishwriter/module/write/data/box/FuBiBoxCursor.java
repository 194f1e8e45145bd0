/*
 * Writes FuBiBox objects through a native cursor using three chained collect calls. The entity has
 * five strings, five values sent in long slots and isDone in an int slot, more than one call can
 * carry. The first call opens the record with four strings. The middle one adds textColor, three
 * longs and isDone. The last adds two more longs, completes the record and returns the id that is
 * set on the entity.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class FuBiBoxCursor extends Cursor<FuBiBox> {
    private final static FuBiBox_.FuBiBoxIdGetter ID_GETTER = FuBiBox_.__ID_GETTER;

    private final static int __ID_chapterId = FuBiBox_.chapterId.id;
    private final static int __ID_bookId = FuBiBox_.bookId.id;
    private final static int __ID_title = FuBiBox_.title.id;
    private final static int __ID_content = FuBiBox_.content.id;
    private final static int __ID_relativeContent = FuBiBox_.relativeContent.id;
    private final static int __ID_relativeRegular = FuBiBox_.relativeRegular.id;
    private final static int __ID_updateTime = FuBiBox_.updateTime.id;
    private final static int __ID_createTime = FuBiBox_.createTime.id;
    private final static int __ID_sortIndex = FuBiBox_.sortIndex.id;
    private final static int __ID_isDone = FuBiBox_.isDone.id;
    private final static int __ID_textColor = FuBiBox_.textColor.id;
    public FuBiBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FuBiBox_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(FuBiBox entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(FuBiBox entity) {
        String title = entity.getTitle();
        // Each null string is given property id 0, so its slot is skipped instead of writing null.
        int __id4 = title != null ? __ID_title : 0;
        String content = entity.getContent();
        int __id5 = content != null ? __ID_content : 0;
        String relativeContent = entity.getRelativeContent();
        int __id6 = relativeContent != null ? __ID_relativeContent : 0;
        String relativeRegular = entity.getRelativeRegular();
        int __id7 = relativeRegular != null ? __ID_relativeRegular : 0;
        
        // Flag 1 starts the record. A key of 0 and an ignored result are expected, since the id is
        // passed only on the completing call.
        collect400000(cursor, 0, 1,
                __id4, title, __id5, content, __id6, relativeContent, __id7, relativeRegular);
        String textColor = entity.getTextColor();
        int __id11 = textColor != null ? __ID_textColor : 0;
        // Flag 0 neither starts nor completes the record, so this call must sit between the first
        // and last calls. isDone travels in the first int slot.
        collect313311(cursor, 0, 0,
                __id11, textColor, 0, null, 0, null, 0, null,
                __ID_chapterId, entity.getChapterId(),
                __ID_bookId, entity.getBookId(),
                __ID_updateTime, entity.getUpdateTime(),
                __ID_isDone, entity.getIsDone(), 
                0, 0, 0, 0,
                0, 0.0F, 0, 0.0);
        // Flag 2 completes the record with the entity's id as the key. An id of 0 lets the store
        // assign one, and the returned id is copied onto the entity below.
        long __assignedId = collect004000(cursor, entity.getId(), 2,
                __ID_createTime, entity.getCreateTime(),
                __ID_sortIndex, entity.getSortIndex(),
                0, 0, 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    public static final class Factory implements CursorFactory<FuBiBox> {
        @Override
        public Cursor<FuBiBox> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new FuBiBoxCursor(tx, cursor, boxStore);
        }
    }
}

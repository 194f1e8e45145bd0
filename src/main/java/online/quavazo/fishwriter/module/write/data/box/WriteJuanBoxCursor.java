/*
 * Writes one WriteJuanBox into the ObjectBox store inside a transaction. put spreads the eleven
 * persisted fields over three native collect calls. The first call carries the two strings, three
 * longs and the expand flag, the second the three counts, and the third sortIndex, descriptionId
 * and the key. put then sets the returned id on the object. The transient fields of WriteJuanBox
 * are never read here.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class WriteJuanBoxCursor extends Cursor<WriteJuanBox> {
    private static final WriteJuanBox_.WriteJuanBoxIdGetter ID_GETTER = WriteJuanBox_.__ID_GETTER;

    private final static int __ID_createTime = WriteJuanBox_.createTime.id;
    private final static int __ID_updateTime = WriteJuanBox_.updateTime.id;
    private final static int __ID_name = WriteJuanBox_.name.id;
    private final static int __ID_bookId = WriteJuanBox_.bookId.id;
    private final static int __ID_charCount = WriteJuanBox_.charCount.id;
    private final static int __ID_textCount = WriteJuanBox_.textCount.id;
    private final static int __ID_chapterCount = WriteJuanBox_.chapterCount.id;
    private final static int __ID_sortIndex = WriteJuanBox_.sortIndex.id;
    private final static int __ID_expand = WriteJuanBox_.expand.id;
    private final static int __ID_description = WriteJuanBox_.description.id;
    private final static int __ID_descriptionId = WriteJuanBox_.descriptionId.id;

    public WriteJuanBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, WriteJuanBox_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(WriteJuanBox entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @return The entity ID assigned on put.
     */
    @Override
    public final long put(WriteJuanBox entity) {
        String name = entity.getName();
        // Property id 0 marks the slot unused, so a null name or description is simply not
        // written.
        int __id3 = name != null ? __ID_name : 0;
        String description = entity.getDescription();
        int __id12 = description != null ? __ID_description : 0;

        // Flag 1 opens the put and the key stays 0 until the last call; expand goes into the first
        // int slot as 1 or 0.
        collect313311(cursor, 0, 1, __id3, name, __id12, description, 0, null, 0, null,
                __ID_createTime, entity.getCreateTime(), __ID_updateTime, entity.getUpdateTime(), __ID_bookId, entity.getBookId(),
                __ID_expand, entity.isExpand() ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Flag 0 continues the same put, and only the three long slots carry values.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null,
                __ID_charCount, entity.getCharCount(), __ID_textCount, entity.getTextCount(), __ID_chapterCount, entity.getChapterCount(),
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Flag 2 completes the put with entity.getId() as key; the last two long slots are unused.
        long __assignedId = collect004000(cursor, entity.getId(), 2, __ID_sortIndex, entity.getSortIndex(), __ID_descriptionId, entity.getDescriptionId(), 0, 0, 0, 0);

        entity.setId(__assignedId);
        return __assignedId;
    }

    public static final class Factory implements CursorFactory<WriteJuanBox> {
        @Override
        public Cursor<WriteJuanBox> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new WriteJuanBoxCursor(tx, cursor, boxStore);
        }
    }
}

/*
 * Writes a WriteChapterBox into the store through ObjectBox's native cursor. Property ids are read
 * once from WriteChapterBox_ into static ints. put then splits the entity's fields over several
 * collect calls, each with fixed slots for strings, longs and ints: the first call opens the
 * write, and the last carries the key and returns the id the store assigned. Factory creates one
 * such cursor per transaction handle.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * 根据实体的属性填充光标的辅助类。
 */
public final class WriteChapterBoxCursor extends Cursor<WriteChapterBox> {

    /**
     * Shared id reader used by getId, so this cursor and the entity metadata read keys the same
     * way.
     */
    private static final WriteChapterBox_.WriteChapterBoxIdGetter ID_GETTER = WriteChapterBox_.__ID_GETTER;

    /**
     * Copied once at class load. Each collect slot is tagged with the property id, not the
     * property's position.
     */
    private final static int __ID_createTime = WriteChapterBox_.createTime.id;
    private final static int __ID_updateTime = WriteChapterBox_.updateTime.id;
    private final static int __ID_bookId = WriteChapterBox_.bookId.id;
    private final static int __ID_juanId = WriteChapterBox_.juanId.id;
    private final static int __ID_name = WriteChapterBox_.name.id;
    private final static int __ID_content = WriteChapterBox_.content.id;
    private final static int __ID_charCount = WriteChapterBox_.charCount.id;
    private final static int __ID_textCount = WriteChapterBox_.textCount.id;
    private final static int __ID_sortIndex = WriteChapterBox_.sortIndex.id;
    private final static int __ID_sortChangeTime = WriteChapterBox_.sortChangeTime.id;
    private final static int __ID_isGang = WriteChapterBox_.isGang.id;
    private final static int __ID_isDelete = WriteChapterBox_.isDelete.id;
    private final static int __ID_deleteTime = WriteChapterBox_.deleteTime.id;
    private final static int __ID_lastScrollY = WriteChapterBox_.lastScrollY.id;
    private final static int __ID_lastSelection = WriteChapterBox_.lastSelection.id;
    private final static int __ID_pid = WriteChapterBox_.pid.id;
    private final static int __ID_isType = WriteChapterBox_.isType.id;
    private final static int __ID_isMarkdown = WriteChapterBox_.isMarkdown.id;
    private final static int __ID_floatingId = WriteChapterBox_.floatingId.id;
    private final static int __ID_floatingType = WriteChapterBox_.floatingType.id;
    private final static int __ID_version = WriteChapterBox_.version.id;
    private final static int __ID_lastStartEditTime = WriteChapterBox_.lastStartEditTime.id;
    private final static int __ID_lastEditedBy = WriteChapterBox_.lastEditedBy.id;
    private final static int __ID_hintText = WriteChapterBox_.hintText.id;
    private final static int __ID_description = WriteChapterBox_.description.id;
    private final static int __ID_descriptionId = WriteChapterBox_.descriptionId.id;

    public WriteChapterBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, WriteChapterBox_.__INSTANCE, boxStore);
    }

    @Override
    @SuppressWarnings("unchecked")
    public long getId(WriteChapterBox entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * 分批写入实体的各属性，最后一次写入返回分配的 id 并回写到实体。
     */
    @Override
    public long put(WriteChapterBox entity) {
        String name = entity.getName();
        // A slot id of 0 marks the slot unused, so a null string is skipped rather than written.
        // Content never takes this branch, because getContent maps null to an empty string.
        int __id10 = name != null ? __ID_name : 0;
        String content = entity.getContent();
        int __id11 = content != null ? __ID_content : 0;
        String lastEditedBy = entity.getLastEditedBy();
        int __id39 = lastEditedBy != null ? __ID_lastEditedBy : 0;
        String hintText = entity.getHintText();
        int __id40 = hintText != null ? __ID_hintText : 0;
        // Flag 1 starts the put, and key 0 leaves the key for the last call; the four string slots
        // hold name, content, lastEditedBy and hintText.
        collect400000(cursor, 0, 1,
                __id10, name, __id11, content, __id39, lastEditedBy,
                __id40, hintText);

        String description = entity.getDescription();
        int __id41 = description != null ? __ID_description : 0;
        // Slots come in fixed groups: three strings, one byte array, three longs, three ints, then
        // one float and one double, with unused slots given id 0. Here the longs are the two times
        // and bookId, and the ints are scroll offset, selection and floatingType.
        collect313311(cursor, 0, 0,
                __id41, description, 0, null, 0, null,
                0, null, __ID_createTime, entity.getCreateTime(), __ID_updateTime, entity.getUpdateTime(), __ID_bookId, entity.getBookId(), __ID_lastScrollY, entity.getLastScrollY(), __ID_lastSelection, entity.getLastSelection(), __ID_floatingType, entity.getFloatingType(),
                0, 0,
                0, 0);
        // Booleans travel as int 1 or 0 in the int slots.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null,
                0, null, __ID_juanId, entity.getJuanId(), __ID_charCount, entity.getCharCount(), __ID_textCount, entity.getTextCount(), __ID_isGang, entity.isGang() ? 1 : 0, __ID_isDelete, entity.isDelete() ? 1 : 0, __ID_isType, entity.isType() ? 1 : 0,
                0, 0,
                0, 0);
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null,
                0, null, __ID_sortIndex, entity.getSortIndex(), __ID_sortChangeTime, entity.getSortChangeTime(), __ID_deleteTime, entity.getDeleteTime(), __ID_isMarkdown, entity.isMarkdown() ? 1 : 0,
                0, 0,
                0, 0, 0, 0,
                0, 0);
        // Intermediate calls pass key 0 and flag 0, and only the final call finishes the write. A
        // new stored field therefore belongs in a free slot here or in another call placed before
        // the final one.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null,
                0, null, __ID_pid, entity.getPid(), __ID_floatingId, entity.getFloatingId(), __ID_version, entity.getVersion(),
                0, 0,
                0, 0, 0, 0,
                0, 0,
                0, 0);
        // Flag 2 completes the put using the entity's current id. An id of 0 asks the store to
        // assign a new one, while a non-zero id writes to that key.
        long __assignedId = collect004000(cursor, entity.getId(), 2,
                __ID_lastStartEditTime, entity.getLastStartEditTime(), __ID_descriptionId, entity.getDescriptionId(),
                0, 0,
                0, 0);
        // Writing the id back lets a later put of the same object update its record instead of
        // inserting a new one.
        entity.setId(__assignedId);
        return __assignedId;
    }

    /**
     * Called by the store with a transaction and a native cursor handle; each call returns a new
     * cursor bound to them.
     */
    public static final class Factory implements CursorFactory<WriteChapterBox> {
        @Override
        public Cursor<WriteChapterBox> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new WriteChapterBoxCursor(tx, cursor, boxStore);
        }
    }
}

/*
 * Writes a NoteBox into the store in two collect calls and returns its id. The first call opens
 * the record with the content and bgColor strings, the createTime, updateTime and bookId longs,
 * and the isTop, isType and isMarkdown ints; the second carries pid, sortIndex, isDone and
 * isDelete in its four long slots and completes the put.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class NoteBoxCursor extends Cursor<NoteBox> {
    private final static NoteBox_.NoteBoxIdGetter ID_GETTER = NoteBox_.__ID_GETTER;
    private final static int __ID_createTime = NoteBox_.createTime.id;
    private final static int __ID_updateTime = NoteBox_.updateTime.id;
    private final static int __ID_content = NoteBox_.content.id;
    private final static int __ID_bgColor = NoteBox_.bgColor.id;
    private final static int __ID_bookId = NoteBox_.bookId.id;
    private final static int __ID_pid = NoteBox_.pid.id;
    private final static int __ID_isTop = NoteBox_.isTop.id;
    private final static int __ID_isType = NoteBox_.isType.id;
    private final static int __ID_isMarkdown = NoteBox_.isMarkdown.id;
    private final static int __ID_sortIndex = NoteBox_.sortIndex.id;
    private final static int __ID_isDone = NoteBox_.isDone.id;
    private final static int __ID_isDelete = NoteBox_.isDelete.id;

    public NoteBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, NoteBox_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(NoteBox entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(NoteBox entity) {
        String content = entity.getContent();
        // A null string is paired with id 0, so that property is left out of the record.
        int __id5 = content != null ? __ID_content : 0;
        String bgColor = entity.getBgColor();
        int __id6 = bgColor != null ? __ID_bgColor : 0;
        Cursor.collect313311(this.cursor, 0, Cursor.PUT_FLAG_FIRST,
                __id5, content, __id6, bgColor, 0, null, 0, null,
                __ID_createTime, entity.getCreateTime(), __ID_updateTime, entity.getUpdateTime(), __ID_bookId, entity.getBookId(), __ID_isTop, entity.getIsTop(),
                __ID_isType, entity.getIsType(), __ID_isMarkdown, entity.getIsMarkdown(), 0, 0, 0, 0);
        // An entity id of 0 requests a new id; the returned id is set back on the entity so later
        // puts of the same object update it.
        long id2 = Cursor.collect004000(this.cursor, entity.getId(), Cursor.PUT_FLAG_COMPLETE,
                __ID_pid, entity.getPid(), __ID_sortIndex, entity.getSortIndex(), __ID_isDone, entity.getIsDone(), __ID_isDelete, entity.getIsDelete());
        entity.setId(id2);
        return id2;
    }

    public static final class Factory implements CursorFactory<NoteBox> {
        @Override
        public Cursor<NoteBox> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new NoteBoxCursor(tx, cursor, boxStore);
        }
    }
}

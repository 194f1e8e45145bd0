/*
 * Writes one chapter-history object into the ObjectBox store inside a transaction. put splits the
 * object's ten non-id fields across two native collect calls. The first call carries the three
 * strings, three longs and two ints, and the second carries the two counts together with the
 * object's id. put then copies the id the store assigned back onto the object.
 * WriteChapterHistoryBox_ registers the nested Factory to create this cursor.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class WriteChapterHistoryBoxCursor extends Cursor<WriteChapterHistoryBox> {
    private static final WriteChapterHistoryBox_.WriteChapterHistoryBoxIdGetter ID_GETTER = WriteChapterHistoryBox_.__ID_GETTER;

    /**
     * Property ids are cached here, not positions, because the collect calls address columns by
     * id.
     */
    private final static int __ID_createTime = WriteChapterHistoryBox_.createTime.id;
    private final static int __ID_bookId = WriteChapterHistoryBox_.bookId.id;
    private final static int __ID_chapterId = WriteChapterHistoryBox_.chapterId.id;
    private final static int __ID_content = WriteChapterHistoryBox_.content.id;
    private final static int __ID_previewContent = WriteChapterHistoryBox_.previewContent.id;
    private final static int __ID_title = WriteChapterHistoryBox_.title.id;
    private final static int __ID_lastScrollY = WriteChapterHistoryBox_.lastScrollY.id;
    private final static int __ID_lastSelection = WriteChapterHistoryBox_.lastSelection.id;
    private final static int __ID_charCount = WriteChapterHistoryBox_.charCount.id;
    private final static int __ID_textCount = WriteChapterHistoryBox_.textCount.id;

    public WriteChapterHistoryBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, WriteChapterHistoryBox_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(WriteChapterHistoryBox entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @return The entity ID assigned on put.
     */
    @Override
    public final long put(WriteChapterHistoryBox entity) {
        String content = entity.getContent();
        // A null string is sent with property id 0, which marks its slot as unused, so nothing is
        // written for that field.
        int __id5 = content != null ? __ID_content : 0;
        String previewContent = entity.getPreviewContent();
        int __id6 = previewContent != null ? __ID_previewContent : 0;
        String title = entity.getTitle();
        int __id7 = title != null ? __ID_title : 0;

        // Flag 1 opens the put, with key 0 until the last call; the byte-array, third int, float
        // and double slots are passed as 0 and so are skipped.
        collect313311(cursor, 0, 1, __id5, content, __id6, previewContent, __id7, title, 0, null,
                __ID_createTime, entity.getCreateTime(), __ID_bookId, entity.getBookId(), __ID_chapterId, entity.getChapterId(),
                __ID_lastScrollY, entity.getLastScrollY(), __ID_lastSelection, entity.getLastSelection(), 0, 0, 0, 0, 0, 0);
        // Flag 2 completes the put with the object's current id as key, and the returned id is the
        // one it is stored under.
        long __assignedId = collect004000(cursor, entity.getId(), 2, __ID_charCount, entity.getCharCount(), __ID_textCount, entity.getTextCount(), 0, 0, 0, 0);

        entity.setId(__assignedId);
        return __assignedId;
    }

    public static final class Factory implements CursorFactory<WriteChapterHistoryBox> {
        @Override
        public Cursor<WriteChapterHistoryBox> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new WriteChapterHistoryBoxCursor(tx, cursor, boxStore);
        }
    }
}

/*
 * Saves FastEditWordsBox objects through a native cursor. put fills one collect313311 call with
 * title and value in the string slots, three times and indexes in the long slots, and cursorIndex
 * and enable in the int slots. It then writes the id returned by the store back onto the object.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class FastEditWordsBoxCursor extends Cursor<FastEditWordsBox> {
    private final static FastEditWordsBox_.FastEditWordsBoxIdGetter ID_GETTER = FastEditWordsBox_.__ID_GETTER;

    private final static int __ID_createTime = FastEditWordsBox_.createTime.id;
    private final static int __ID_updateTime = FastEditWordsBox_.updateTime.id;
    private final static int __ID_title = FastEditWordsBox_.title.id;
    private final static int __ID_value = FastEditWordsBox_.value.id;
    private final static int __ID_cursorIndex = FastEditWordsBox_.cursorIndex.id;
    private final static int __ID_sortIndex = FastEditWordsBox_.sortIndex.id;
    private final static int __ID_enable = FastEditWordsBox_.enable.id;
    public FastEditWordsBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FastEditWordsBox_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(FastEditWordsBox entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(FastEditWordsBox entity) {
        String title = entity.getTitle();
        // A null title or value is sent with property id 0, so that slot is skipped rather than
        // storing null.
        int __id3 = title != null ? __ID_title : 0;
        String value = entity.getValue();
        int __id4 = value != null ? __ID_value : 0;
        
        long __assignedId = collect313311(cursor, entity.getId(), 3,
                __id3, title, __id4, value, 0, null, 0, null,
                __ID_createTime, entity.getCreateTime(),
                __ID_updateTime, entity.getUpdateTime(),
                __ID_sortIndex, entity.getSortIndex(),
                __ID_cursorIndex, entity.getCursorIndex(),
                __ID_enable, entity.isEnable() ? 1 : 0, 
                0, 0,
                0, 0.0F, 0, 0.0);
        // Setting the id here means an object put with id 0 carries its assigned id afterwards, so
        // a later put addresses the same record.
        entity.setId(__assignedId);
        return __assignedId;
    }

    public static final class Factory implements CursorFactory<FastEditWordsBox> {
        @Override
        public Cursor<FastEditWordsBox> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new FastEditWordsBoxCursor(tx, cursor, boxStore);
        }
    }
}

/*
 * Writes FastEditWordsOfBookBox objects through a native cursor. The entity has four long fields
 * but collect313311 has three long slots, so put spreads the record over two calls. The first
 * opens it with title, value, three longs and two ints. The second adds bookId, completes the
 * record and returns the id that is then set on the entity.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class FastEditWordsOfBookBoxCursor extends Cursor<FastEditWordsOfBookBox> {
    private final static FastEditWordsOfBookBox_.FastEditWordsOfBookBoxIdGetter ID_GETTER = FastEditWordsOfBookBox_.__ID_GETTER;

    private final static int __ID_createTime = FastEditWordsOfBookBox_.createTime.id;
    private final static int __ID_updateTime = FastEditWordsOfBookBox_.updateTime.id;
    private final static int __ID_title = FastEditWordsOfBookBox_.title.id;
    private final static int __ID_value = FastEditWordsOfBookBox_.value.id;
    private final static int __ID_cursorIndex = FastEditWordsOfBookBox_.cursorIndex.id;
    private final static int __ID_sortIndex = FastEditWordsOfBookBox_.sortIndex.id;
    private final static int __ID_bookId = FastEditWordsOfBookBox_.bookId.id;
    private final static int __ID_enable = FastEditWordsOfBookBox_.enable.id;
    public FastEditWordsOfBookBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FastEditWordsOfBookBox_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(FastEditWordsOfBookBox entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(FastEditWordsOfBookBox entity) {
        String title = entity.getTitle();
        // A null string is sent with property id 0, so its slot is skipped instead of writing a
        // value.
        int __id3 = title != null ? __ID_title : 0;
        String value = entity.getValue();
        int __id4 = value != null ? __ID_value : 0;
        
        // Flag 1 opens the record without finishing it, so the key argument is 0 here and the
        // returned value is ignored.
        collect313311(cursor, 0, 1,
                __id3, title, __id4, value, 0, null, 0, null,
                __ID_createTime, entity.getCreateTime(),
                __ID_updateTime, entity.getUpdateTime(),
                __ID_sortIndex, entity.getSortIndex(),
                __ID_cursorIndex, entity.getCursorIndex(),
                __ID_enable, entity.isEnable() ? 1 : 0, 
                0, 0,
                0, 0.0F, 0, 0.0);
        // Flag 2 completes the record, so this is where the entity's id is passed as the key and
        // where the assigned id comes back. It must run after the first call, which started the
        // record.
        long __assignedId = collect004000(cursor, entity.getId(), 2,
                __ID_bookId, entity.getBookId(),
                0, 0, 0, 0, 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    public static final class Factory implements CursorFactory<FastEditWordsOfBookBox> {
        @Override
        public Cursor<FastEditWordsOfBookBox> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new FastEditWordsOfBookBoxCursor(tx, cursor, boxStore);
        }
    }
}

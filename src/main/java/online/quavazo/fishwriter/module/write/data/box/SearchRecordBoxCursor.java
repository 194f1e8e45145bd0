/*
 * Writes SearchRecordBox objects into the native store within one transaction, using property ids
 * taken from SearchRecordBox_. Because the entity has only one string and two longs, put sends all
 * of them in a single native call. It then stores the returned id on the object.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class SearchRecordBoxCursor extends Cursor<SearchRecordBox> {
    private static final SearchRecordBox_.SearchRecordBoxIdGetter ID_GETTER = SearchRecordBox_.__ID_GETTER;

    private static final int __ID_createTime = SearchRecordBox_.createTime.id;
    private static final int __ID_searchWord = SearchRecordBox_.searchWord.id;
    private static final int __ID_sortIndex = SearchRecordBox_.sortIndex.id;

    public SearchRecordBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SearchRecordBox_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(SearchRecordBox entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(SearchRecordBox entity) {
        String searchWord = entity.getSearchWord();
        int __id2 = searchWord != null ? __ID_searchWord : 0;

        // Flag 3 both starts and completes the put, so this single call writes searchWord,
        // createTime and sortIndex and returns the id. A null searchWord is sent with id 0 and
        // skipped. An entity id of 0 makes the store assign a new id.
        long __assignedId = collect313311(cursor, entity.getId(), 3, __id2, searchWord, 0, null, 0, null, 0, null,
                __ID_createTime, entity.getCreateTime(), __ID_sortIndex, entity.getSortIndex(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);

        entity.setId(__assignedId);
        return __assignedId;
    }

    public static final class Factory implements CursorFactory<SearchRecordBox> {
        @Override
        public Cursor<SearchRecordBox> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new SearchRecordBoxCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}

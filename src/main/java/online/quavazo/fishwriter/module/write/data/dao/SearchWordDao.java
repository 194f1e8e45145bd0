/*
 * Keeps a search history in ObjectBox and reads it back in display order; a repeated word is moved
 * to the front instead of being stored twice.
 */
package online.quavazo.fishwriter.module.write.data.dao;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.data.db.ObjectBox;
import online.quavazo.fishwriter.module.write.data.box.SearchRecordBox;
import online.quavazo.fishwriter.module.write.data.box.SearchRecordBox_;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;

public abstract class SearchWordDao {

    public static void addSearchWord(String word) {
        if (StrUtil.isEmpty(word)) {
            return;
        }
        Box<SearchRecordBox> box = ObjectBox.get().boxFor(SearchRecordBox.class);
        // Matching is exact and case-sensitive, so words that differ only in case are stored
        // separately.
        SearchRecordBox searchRecord = box.query().equal(SearchRecordBox_.searchWord, word, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
        if (searchRecord != null) {
            searchRecord.setCreateTime(System.currentTimeMillis());
            // Sort index 0 with a fresh createTime puts the word first, since getAll sorts by
            // sortIndex and then by newest createTime.
            searchRecord.setSortIndex(0);
            box.put(searchRecord);
        } else {
            SearchRecordBox record = new SearchRecordBox();
            record.setId(System.nanoTime());
            record.setSearchWord(word);
            // A new word's index is the current record count, e.g. 3 when three words are stored,
            // which places it after them.
            record.setSortIndex(box.count());
            record.setCreateTime(System.currentTimeMillis());
            box.put(record);
        }
        WriteSpUtil.updateLastEditTime();
    }

    public static List<SearchRecordBox> getAll() {
        Box<SearchRecordBox> box = ObjectBox.get().boxFor(SearchRecordBox.class);
        return box.query().order(SearchRecordBox_.sortIndex).order(SearchRecordBox_.createTime, QueryBuilder.DESCENDING).build().find();
    }

    public static void removeAll() {
        Box<SearchRecordBox> box = ObjectBox.get().boxFor(SearchRecordBox.class);
        box.removeAll();
        WriteSpUtil.updateLastEditTime();
    }


}

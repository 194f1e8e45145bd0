/*
 * Static helpers keep per-book quick-insert words as FastEditWordsOfBookBox rows in the shared
 * ObjectBox store. Book lists come back ordered by sortIndex, then createTime. Most local writes
 * end with WriteSpUtil.updateLastEditTime, and update and delete take a flag that can skip it.
 * Deletes log the row id through LocalDeleteRecordDao, and syncAll checks that log before adding
 * an unmatched incoming row. getAllAfter picks rows created or updated after a time, while syncAll
 * merges incoming rows by value and book and then prunes same-value duplicates.
 */
package online.quavazo.fishwriter.module.write.data.dao;

import io.objectbox.Box;
import io.objectbox.query.Query;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.data.db.ObjectBox;
import online.quavazo.fishwriter.module.write.data.box.FastEditWordsOfBookBox;
import online.quavazo.fishwriter.module.write.data.box.FastEditWordsOfBookBox_;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;

public abstract class FastEditWordsOfBookDao {

    /**
     * An empty value adds nothing. An empty title falls back to the value. The id comes from
     * System.nanoTime rather than from the store, and index is kept as cursorIndex.
     */
    public static void add(String title, String value, int index, long bookId) {
        if (StrUtil.isEmpty(value)) {
            return;
        }
        Box<FastEditWordsOfBookBox> box = ObjectBox.get().boxFor(FastEditWordsOfBookBox.class);

        FastEditWordsOfBookBox fastEditWordsOfBookBox = new FastEditWordsOfBookBox();
        fastEditWordsOfBookBox.setId(System.nanoTime());
        fastEditWordsOfBookBox.setTitle(StrUtil.isEmpty(title) ? value : title);
        fastEditWordsOfBookBox.setValue(value);
        fastEditWordsOfBookBox.setBookId(bookId);
        fastEditWordsOfBookBox.setCursorIndex(index);
        // The count covers rows of every book, not only bookId. With 3 rows in the store, the new
        // word gets sortIndex 3 and sorts after all of them.
        long count = box.count();
        fastEditWordsOfBookBox.setSortIndex(count);
        fastEditWordsOfBookBox.setEnable(true);
        fastEditWordsOfBookBox.setUpdateTime(System.currentTimeMillis());
        fastEditWordsOfBookBox.setCreateTime(System.currentTimeMillis());

        box.put(fastEditWordsOfBookBox);
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * With doNotify false, the row is stored with its updateTime untouched and the last edit time
     * is not changed. syncAll relies on this to keep the incoming updateTime it copied.
     */
    public static void update(FastEditWordsOfBookBox box, boolean doNotify) {
        if (box == null) {
            return;
        }
        if (doNotify) {
            box.setUpdateTime(System.currentTimeMillis());
        }
        ObjectBox.get().boxFor(FastEditWordsOfBookBox.class).put(box);
        if (doNotify) {
            WriteSpUtil.updateLastEditTime();
        }
    }

    /**
     * A null list returns early. An empty list still reaches put and updateLastEditTime. Each item
     * reads the clock on its own, so the stamps may differ slightly.
     */
    public static void update(List<FastEditWordsOfBookBox> boxList) {
        if (boxList == null) {
            return;
        }
        for (FastEditWordsOfBookBox box : boxList) {
            box.setUpdateTime(System.currentTimeMillis());
        }
        ObjectBox.get().boxFor(FastEditWordsOfBookBox.class).put(boxList);
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Rows of all books are returned, both orders ascending.
     */
    public static List<FastEditWordsOfBookBox> getAll() {
        Box<FastEditWordsOfBookBox> box = ObjectBox.get().boxFor(FastEditWordsOfBookBox.class);
        Query<FastEditWordsOfBookBox> query = box.query()
                .order(FastEditWordsOfBookBox_.sortIndex)
                .order(FastEditWordsOfBookBox_.createTime)
                .build();

        return query.find();
    }

    /**
     * Both comparisons are strictly greater, so a row stamped exactly at time is left out.
     */
    public static List<FastEditWordsOfBookBox> getAllAfter(long time) {
        Box<FastEditWordsOfBookBox> box = ObjectBox.get().boxFor(FastEditWordsOfBookBox.class);
        Query<FastEditWordsOfBookBox> query = box.query(FastEditWordsOfBookBox_.updateTime.greater(time)
                        .or(FastEditWordsOfBookBox_.createTime.greater(time)))
                .build();

        return query.find();
    }

    public static List<FastEditWordsOfBookBox> getAllOfBook(long bookId) {
        Box<FastEditWordsOfBookBox> box = ObjectBox.get().boxFor(FastEditWordsOfBookBox.class);
        Query<FastEditWordsOfBookBox> query = box.query()
                .equal(FastEditWordsOfBookBox_.bookId, bookId)
                .order(FastEditWordsOfBookBox_.sortIndex)
                .order(FastEditWordsOfBookBox_.createTime)
                .build();
        return query.find();
    }

    /**
     * Only rows with enable true are returned, in the same order as getAllOfBook.
     */
    public static List<FastEditWordsOfBookBox> getAllEnabled(long bookId) {
        Box<FastEditWordsOfBookBox> box = ObjectBox.get().boxFor(FastEditWordsOfBookBox.class);
        Query<FastEditWordsOfBookBox> query = box.query()
                .equal(FastEditWordsOfBookBox_.enable, true)
                .equal(FastEditWordsOfBookBox_.bookId, bookId)
                .order(FastEditWordsOfBookBox_.sortIndex)
                .order(FastEditWordsOfBookBox_.createTime)
                .build();
        return query.find();
    }

    public static void delete(FastEditWordsOfBookBox box, boolean doNotify) {
        if (box == null) {
            return;
        }
        // The id is logged before removal, so a later syncAll will not add an incoming row with
        // this id back.
        LocalDeleteRecordDao.addRecord(box.getId(), "FastEditWordsOfBookBox");
        ObjectBox.get().boxFor(FastEditWordsOfBookBox.class).remove(box);
        if (doNotify) {
            WriteSpUtil.updateLastEditTime();
        }
    }

    /**
     * Every id is logged first, then all rows are removed in one call, and the last edit time is
     * updated once.
     */
    public static void delete(List<FastEditWordsOfBookBox> list) {
        if (list == null) {
            return;
        }

        for (FastEditWordsOfBookBox box : list) {
            LocalDeleteRecordDao.addRecord(box.getId(), "FastEditWordsOfBookBox");
        }

        ObjectBox.get().boxFor(FastEditWordsOfBookBox.class).remove(list);
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Rows are written as given, ids and timestamps included. No delete log is checked, and a null
     * or empty list does nothing.
     */
    public static void putAll(List<FastEditWordsOfBookBox> data) {
        if (!CollectionUtil.isEmpty(data)) {
            Box<FastEditWordsOfBookBox> box = ObjectBox.get().boxFor(FastEditWordsOfBookBox.class);
            box.put(data);
            WriteSpUtil.updateLastEditTime();
        }
    }

    /**
     * Merges incoming words. Rows are matched by value and bookId, not by id. An unmatched item is
     * added unless its id has a local delete record or the local row with that id is as new. A
     * matched row takes the incoming fields only when the incoming updateTime is strictly newer, and
     * it keeps its own id.
     */
    public static void syncAll(List<FastEditWordsOfBookBox> data) {
        if (!CollectionUtil.isEmpty(data)) {
            Box<FastEditWordsOfBookBox> box = ObjectBox.get().boxFor(FastEditWordsOfBookBox.class);
            List<FastEditWordsOfBookBox> needAdd = new ArrayList<>();
            for (FastEditWordsOfBookBox item : data) {
                // Matching uses value and bookId, so an incoming row with a different id can still
                // update a local row. If several rows match, findFirst takes one of them.
                FastEditWordsOfBookBox exist = box.query(FastEditWordsOfBookBox_.value.equal(item.getValue())
                        .and(FastEditWordsOfBookBox_.bookId.equal(item.getBookId()))).build().findFirst();
                if (exist == null) {
                    boolean isDelete = LocalDeleteRecordDao.existRecord(item.getId());
                    // An id of 0 is not looked up. A match on a local id is overwritten when the
                    // incoming row is added by put.
                    FastEditWordsOfBookBox sameId = item.getId() != 0 ? box.get(item.getId()) : null;
                    // Suppose the local row with the same id has updateTime 200. An incoming 250
                    // is added, while an incoming 200 is skipped because equal is not newer.
                    if (!isDelete && (sameId == null || sameId.getUpdateTime() < item.getUpdateTime())) {
                        needAdd.add(item);
                    }
                } else {
                    // Equal times keep the local row. The copied updateTime survives because
                    // update is called with false.
                    if (exist.getUpdateTime() < item.getUpdateTime()) {
                        exist.setTitle(item.getTitle());
                        exist.setValue(item.getValue());
                        exist.setBookId(item.getBookId());
                        exist.setEnable(item.isEnable());
                        exist.setCursorIndex(item.getCursorIndex());
                        exist.setSortIndex(item.getSortIndex());
                        exist.setUpdateTime(item.getUpdateTime());
                        update(exist, false);
                    }
                }
            }

            // syncAll never updates the last edit time itself, and the pruning below also passes
            // false.
            if (!needAdd.isEmpty()) {
                box.put(needAdd);
            }

            // Remove duplicates of the same value within a book, oldest first
            List<FastEditWordsOfBookBox> all = box.getAll();
            // For a value with n rows in one book, the first n-1 visits each find a count above 1
            // and delete the row with the lowest updateTime. The last visit finds 1. Three copies
            // therefore end as one, the newest.
            for (FastEditWordsOfBookBox word : all) {
                String value = word.getValue();
                long bookId = word.getBookId();
                long count = box.query(FastEditWordsOfBookBox_.value.equal(value)
                        .and(FastEditWordsOfBookBox_.bookId.equal(bookId)))
                        .build()
                        .count();
                if (count > 1) {
                    Query<FastEditWordsOfBookBox> boxQuery = box.query(FastEditWordsOfBookBox_.value.equal(value)
                                    .and(FastEditWordsOfBookBox_.bookId.equal(bookId)))
                            .order(FastEditWordsOfBookBox_.updateTime)
                            .build();
                    FastEditWordsOfBookBox first = boxQuery.findFirst();
                    // The delete still logs the removed id, so that id is not added back by a
                    // later syncAll.
                    delete(first, false);
                }
            }

        }
    }

    /**
     * Rows are cleared without writing delete records.
     */
    public static void removeAll() {
        Box<FastEditWordsOfBookBox> fastEditWordsOfBookBoxBox = ObjectBox.get().boxFor(FastEditWordsOfBookBox.class);
        fastEditWordsOfBookBoxBox.removeAll();
        WriteSpUtil.updateLastEditTime();
    }
}

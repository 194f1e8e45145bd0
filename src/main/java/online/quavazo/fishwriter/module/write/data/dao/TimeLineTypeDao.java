/*
 * Static helpers manage TimeLineTypeBox rows grouped by book: creation at the next sort position,
 * keyword listing, updates, hard deletes and id-based merging of synced rows. delete cascades to
 * TimeLineDao.deleteOfTypeId and writes a LocalDeleteRecordDao entry, so syncAll will not reinsert
 * that id.
 */
package online.quavazo.fishwriter.module.write.data.dao;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.data.db.ObjectBox;
import online.quavazo.fishwriter.module.write.data.box.TimeLineTypeBox;
import online.quavazo.fishwriter.module.write.data.box.TimeLineTypeBox_;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;

public abstract class TimeLineTypeDao {

    public static List<TimeLineTypeBox> getAll() {
        return ObjectBox.get().boxFor(TimeLineTypeBox.class).query().build().find();
    }

    public static List<TimeLineTypeBox> getAllAfter(long last) {
        return ObjectBox.get().boxFor(TimeLineTypeBox.class).query().greater(TimeLineTypeBox_.updateTime, last).or()
                .greater(TimeLineTypeBox_.createTime, last).build().find();
    }

    /**
     * Returns the new nanoTime id. sortIndex is the book's row count taken before the insert, so
     * with 3 existing types the new one gets 3 and sorts last.
     */
    public static long add(String name, long bookId) {
        Box<TimeLineTypeBox> box = ObjectBox.get().boxFor(TimeLineTypeBox.class);
        long id = System.nanoTime();
        TimeLineTypeBox timelineType = new TimeLineTypeBox();
        timelineType.setId(id);
        timelineType.setName(name);
        timelineType.setCreateTime(System.currentTimeMillis());
        timelineType.setUpdateTime(System.currentTimeMillis());
        timelineType.setBookId(bookId);
        timelineType.setSortIndex(count(bookId));
        box.put(timelineType);
        WriteSpUtil.updateLastEditTime();
        return id;
    }

    /**
     * With an empty keyword, id notNull is an always-true filter that lists every type of the
     * book. Otherwise only names containing kw match. Results are ascending by sortIndex, then by
     * createTime.
     */
    public static List<TimeLineTypeBox> getAllByBookId(long bookId, String kw) {
        return ObjectBox.get().boxFor(TimeLineTypeBox.class)
                .query(
                TimeLineTypeBox_.bookId.equal(bookId)
                        .and(
                                StrUtil.isEmpty(kw) ? TimeLineTypeBox_.id.notNull() :
                                        TimeLineTypeBox_.name.contains(kw)
                        )
        ).order(TimeLineTypeBox_.sortIndex)
                .order(TimeLineTypeBox_.createTime)
                .build().find();
    }

    /**
     * The row is stored as given, without refreshing updateTime; a null argument is ignored.
     */
    public static void update(TimeLineTypeBox timelineType, boolean isUpdateEditTime) {
        if (timelineType != null) {
            ObjectBox.get().boxFor(TimeLineTypeBox.class).put(timelineType);
            if (isUpdateEditTime) {
                WriteSpUtil.updateLastEditTime();
            }
        }
    }

    /**
     * The type is removed, then the cascade runs through TimeLineDao.deleteOfTypeId, then the
     * delete record is written so a synced copy with this id is skipped.
     */
    public static void delete(long timelineTypeId) {
        ObjectBox.get().boxFor(TimeLineTypeBox.class).remove(timelineTypeId);
        TimeLineDao.deleteOfTypeId(timelineTypeId);
        LocalDeleteRecordDao.addRecord(timelineTypeId, "TimeLineTypeBox");
        WriteSpUtil.updateLastEditTime();
    }

    public static void putAll(List<TimeLineTypeBox> list) {
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        ObjectBox.get().boxFor(TimeLineTypeBox.class).put(list);
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Follows the same merge rule as the event DAO: an unknown id is inserted unless it has a
     * delete record, and a known id is replaced only when its incoming updateTime is strictly
     * newer. Everything is written in one put at the end, and the last edit time is not touched.
     */
    public static void syncAll(List<TimeLineTypeBox> list) {
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        Box<TimeLineTypeBox> box = ObjectBox.get().boxFor(TimeLineTypeBox.class);
        List<TimeLineTypeBox> putList = new ArrayList<>();
        for (TimeLineTypeBox v : list) {
            TimeLineTypeBox local = box.get(v.getId());
            if (local == null) {
                boolean hasLocalRecord = LocalDeleteRecordDao.existRecord(v.getId());
                if (hasLocalRecord) {
                    continue;
                }
                putList.add(v);
            } else {
                TimeLineTypeBox newOne = box.query().equal(TimeLineTypeBox_.id, v.getId())
                        .and().less(TimeLineTypeBox_.updateTime, v.getUpdateTime())
                        .build().findFirst();
                if (newOne != null) {
                    putList.add(v);
                }
            }
        }
        if (!CollectionUtil.isEmpty(putList)) {
            box.put(putList);
        }
    }

    /**
     * Wipes all types with no delete records and no cascade to TimeLineDao.
     */
    public static void removeAll() {
        ObjectBox.get().boxFor(TimeLineTypeBox.class).removeAll();
        WriteSpUtil.updateLastEditTime();
    }

    public static long count(long bookId) {
        return ObjectBox.get().boxFor(TimeLineTypeBox.class)
                .query().equal(TimeLineTypeBox_.bookId, bookId)
                .build().count();
    }
}

/*
 * Static helpers read, add, soft-delete, purge and merge the TimeLineEventBox rows in the
 * ObjectBox store. A soft delete sets isDelete to 1 and refreshes updateTime, so getAllAfter picks
 * the change up later. A hard removal writes a LocalDeleteRecordDao entry, which syncAll checks so
 * that it does not reinsert that id. Most writes finish with WriteSpUtil.updateLastEditTime, but
 * syncAll, clearTrashOf, deleteLogicDeletedOf and foreverDeleteTimeLine do not call it.
 */
package online.quavazo.fishwriter.module.write.data.dao;

import io.objectbox.Box;
import io.objectbox.Property;
import io.objectbox.query.QueryBuilder;
import io.objectbox.query.QueryCondition;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;

import online.quavazo.fishwriter.data.db.ObjectBox;
import online.quavazo.fishwriter.module.write.data.box.TimeLineEventBox;
import online.quavazo.fishwriter.module.write.data.box.TimeLineEventBox_;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;

public abstract class TimeLineEventDao {

    public static List<TimeLineEventBox> getAll() {
        return ObjectBox.get().boxFor(TimeLineEventBox.class).query().build().find();
    }

    /**
     * A row matches when either updateTime or createTime is strictly greater than last, so a
     * timestamp equal to last is excluded. For example, with last = 1000, a row created at 900 and
     * updated at 1500 is returned.
     */
    public static List<TimeLineEventBox> getAllAfter(long last) {
        return ObjectBox.get().boxFor(TimeLineEventBox.class).query().greater(TimeLineEventBox_.updateTime, last).or()
                .greater(TimeLineEventBox_.createTime, last).build().find();
    }

    /**
     * Only rows of this timeline flagged isDelete == 1 are removed for good; rows whose flag is 0
     * or null stay.
     */
    public static void clearTrashOf(long timelineId) {
        Box<TimeLineEventBox> box = ObjectBox.get().boxFor(TimeLineEventBox.class);
        List<TimeLineEventBox> list = box.query()
                .equal(TimeLineEventBox_.isDelete, 1)
                .and()
                .equal(TimeLineEventBox_.timeLineId, timelineId)
                .build().find();
        for (TimeLineEventBox v : list) {
            // The delete record is written before each removal and keyed by the row id, which lets
            // syncAll skip this id if it arrives again.
            LocalDeleteRecordDao.addRecord(v.getId(), "TimeLineEventBox");
            box.remove(v.getId());
        }
    }

    public static void add(String showTime, String address, String events, String remark, int isRight, long timeLineId, long bookId, long sortIndex) {
        Box<TimeLineEventBox> box = ObjectBox.get().boxFor(TimeLineEventBox.class);
        TimeLineEventBox timeline = new TimeLineEventBox();
        // The id comes from System.nanoTime rather than being left to the store.
        timeline.setId(System.nanoTime());
        timeline.setTimeLineId(timeLineId);
        timeline.setShowTime(showTime);
        timeline.setAddress(address);
        timeline.setEvents(events);
        timeline.setIsRight(isRight);
        timeline.setRemark(remark);
        timeline.setIsDelete(0);
        timeline.setCreateTime(System.currentTimeMillis());
        timeline.setUpdateTime(System.currentTimeMillis());
        timeline.setBookId(bookId);
        timeline.setSortIndex(sortIndex);
        box.put(timeline);
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Returns the events of one timeline, optionally with soft-deleted rows. Results are ordered
     * by sortIndex, then by createTime, both descending when isOrderDesc is true and ascending
     * when the flag passed is 0.
     */
    public static List<TimeLineEventBox> getAllByTimelineId(long timelineId, boolean isOrderDesc, boolean isContainDelete) {
        Box<TimeLineEventBox> box = ObjectBox.get().boxFor(TimeLineEventBox.class);
        QueryCondition<TimeLineEventBox> timeLineCondition = TimeLineEventBox_.timeLineId.equal(timelineId);
        QueryCondition<TimeLineEventBox> deleteCondition;
        if (isContainDelete) {
            // id notNull acts as an always-true filter, so the and() below still has a right-hand
            // side when deleted rows are wanted.
            deleteCondition = TimeLineEventBox_.id.notNull();
        } else {
            Property<TimeLineEventBox> isDelete = TimeLineEventBox_.isDelete;
            // A null isDelete counts as live, so rows stored without the flag are still listed.
            deleteCondition = isDelete.equal(0).or(isDelete.isNull());
        }
        return box.query(timeLineCondition.and(deleteCondition))
                .order(TimeLineEventBox_.sortIndex, isOrderDesc ? QueryBuilder.DESCENDING : 0)
                .order(TimeLineEventBox_.createTime, isOrderDesc ? QueryBuilder.DESCENDING : 0)
                .build().find();
    }

    /**
     * The row is stored as given and updateTime is not touched, so a caller must bump updateTime
     * itself if getAllAfter or another device's syncAll should see the change. A null argument is
     * ignored.
     */
    public static void update(TimeLineEventBox timelineEvent, boolean isUpdateEditTime) {
        if (timelineEvent != null) {
            ObjectBox.get().boxFor(TimeLineEventBox.class).put(timelineEvent);
            if (isUpdateEditTime) {
                WriteSpUtil.updateLastEditTime();
            }
        }
    }

    /**
     * This is a soft delete: the row stays in the store until clearTrashOf or deleteLogicDeletedOf
     * purges it. The fresh updateTime lets getAllAfter report the deletion.
     */
    public static void delete(TimeLineEventBox timelineEvent) {
        Box<TimeLineEventBox> box = ObjectBox.get().boxFor(TimeLineEventBox.class);
        timelineEvent.setIsDelete(1);
        timelineEvent.setUpdateTime(System.currentTimeMillis());
        box.put(timelineEvent);
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Every event of the timeline is flagged, including rows that were already flagged, and all of
     * them are written in one batch put.
     */
    public static void deleteOfTimeLine(long timeLineId) {
        Box<TimeLineEventBox> box = ObjectBox.get().boxFor(TimeLineEventBox.class);
        List<TimeLineEventBox> allSdeTimeLineId = box.query().equal(TimeLineEventBox_.timeLineId, timeLineId)
                .build().find();
        for (TimeLineEventBox v : allSdeTimeLineId) {
            v.setIsDelete(1);
            v.setUpdateTime(System.currentTimeMillis());
        }
        box.put(allSdeTimeLineId);
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Every row of the timeline is removed whatever its isDelete flag, and each id gets a delete
     * record.
     */
    public static void foreverDeleteTimeLine(long timelineId) {
        Box<TimeLineEventBox> box = ObjectBox.get().boxFor(TimeLineEventBox.class);
        List<TimeLineEventBox> list = box.query().equal(TimeLineEventBox_.timeLineId, timelineId)
                .build().find();
        for (TimeLineEventBox t : list) {
            box.remove(t.getId());
            LocalDeleteRecordDao.addRecord(t.getId(), "TimeLineEventBox");
        }
    }

    /**
     * The matching rows are removed by the query itself and no LocalDeleteRecordDao entries are
     * written.
     */
    public static void deleteOfBook(long bookId) {
        ObjectBox.get().boxFor(TimeLineEventBox.class)
                .query()
                .equal(TimeLineEventBox_.bookId, bookId)
                .build().remove();
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * A null or empty list returns at once, so neither the store nor the last edit time changes.
     */
    public static void putAll(List<TimeLineEventBox> list) {
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        ObjectBox.get().boxFor(TimeLineEventBox.class).put(list);
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * An id that is unknown locally is inserted unless a delete record exists for it. A known id
     * is replaced only when the incoming updateTime is strictly newer. For example, local 100 and
     * incoming 200 is put, while local 200 and incoming 200 is skipped.
     */
    public static void syncAll(List<TimeLineEventBox> list) {
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        Box<TimeLineEventBox> box = ObjectBox.get().boxFor(TimeLineEventBox.class);
        List<TimeLineEventBox> putList = new ArrayList<>();
        for (TimeLineEventBox v : list) {
            TimeLineEventBox local = box.get(v.getId());
            if (local == null) {
                boolean hasLocalRecord = LocalDeleteRecordDao.existRecord(v.getId());
                if (hasLocalRecord) {
                    continue;
                }
                putList.add(v);
            } else {
                // This finds the local row only when its updateTime is older than the incoming
                // one, so a non-null result means the incoming copy wins.
                TimeLineEventBox newOne = box.query().equal(TimeLineEventBox_.id, v.getId())
                        .and().less(TimeLineEventBox_.updateTime, v.getUpdateTime())
                        .build().findFirst();
                if (newOne != null) {
                    putList.add(v);
                }
            }
        }
        if (!CollectionUtil.isEmpty(putList)) {
            // Accepted rows are written in a single put, and the last edit time is left unchanged.
            box.put(putList);
        }
    }

    /**
     * Wipes every event without writing delete records.
     */
    public static void removeAll() {
        ObjectBox.get().boxFor(TimeLineEventBox.class).removeAll();
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Uses the same filter and steps as clearTrashOf: rows of the timeline flagged 1 are recorded
     * and then removed one by one.
     */
    public static void deleteLogicDeletedOf(long timeLineId) {
        Box<TimeLineEventBox> box = ObjectBox.get().boxFor(TimeLineEventBox.class);
        List<TimeLineEventBox> list = box.query()
                .equal(TimeLineEventBox_.isDelete, 1)
                .and()
                .equal(TimeLineEventBox_.timeLineId, timeLineId)
                .build().find();
        for (TimeLineEventBox v : list) {
            LocalDeleteRecordDao.addRecord(v.getId(), "TimeLineEventBox");
            box.remove(v.getId());
        }
    }

    /**
     * Counts every event of the book, soft-deleted rows included.
     */
    public static long count(long bookId) {
        return ObjectBox.get().boxFor(TimeLineEventBox.class)
                .query()
                .equal(TimeLineEventBox_.bookId, bookId)
                .build().count();
    }
}

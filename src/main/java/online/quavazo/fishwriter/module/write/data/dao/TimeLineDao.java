/*
 * Data access for timelines stored in ObjectBox, each tied to a book and a type and listed by
 * sortIndex then createTime. Deleting is soft by default: isDelete is set to 1, updateTime is
 * refreshed, and the timeline's id is passed to TimeLineEventDao for its events. clearTrash and
 * deleteForever later remove rows, and each id is logged with LocalDeleteRecordDao so that syncAll
 * skips it. getAllAfter and syncAll exchange rows by timestamp, and most writes stamp the last
 * edit time through WriteSpUtil.
 */
package online.quavazo.fishwriter.module.write.data.dao;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;
import io.objectbox.query.QueryCondition;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.data.db.ObjectBox;
import online.quavazo.fishwriter.module.write.data.box.TimeLineBox;
import online.quavazo.fishwriter.module.write.data.box.TimeLineBox_;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;

public abstract class TimeLineDao {

    /**
     * 获取所有时间线
     *
     * @return 时间线列表
     */
    public static List<TimeLineBox> getAll() {
        Box<TimeLineBox> box = ObjectBox.get().boxFor(TimeLineBox.class);
        return box.query().build().find();
    }

    /**
     * 获取指定时间之后创建或更新的数据
     */
    public static List<TimeLineBox> getAllAfter(long time) {
        Box<TimeLineBox> box = ObjectBox.get().boxFor(TimeLineBox.class);
        // A timeline is returned when either its update or its create time is strictly after time,
        // so soft deletes, which bump updateTime, are included.
        Query<TimeLineBox> query = box.query(TimeLineBox_.updateTime.greater(time)
                .or(TimeLineBox_.createTime.greater(time))).build();
        return query.find();
    }

    public static long getCountByCreateTime(long min, long max) {
        Box<TimeLineBox> box = ObjectBox.get().boxFor(TimeLineBox.class);
        // Counts timelines created from min to max, deleted ones included.
        return box.query(TimeLineBox_.createTime.between(min, max)).build().count();
    }

    public static List<TimeLineBox> searchGlobal(String keyword) {
        Box<TimeLineBox> box = ObjectBox.get().boxFor(TimeLineBox.class);
        // Keyword matching ignores case and checks both name and remark, and results come back in
        // the usual sortIndex then createTime order.
        return box.query()
                .equal(TimeLineBox_.isDelete, false)
                .contains(TimeLineBox_.name, keyword, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .or().contains(TimeLineBox_.remark, keyword, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .order(TimeLineBox_.sortIndex)
                .order(TimeLineBox_.createTime)
                .build()
                .find();
    }

    public static void clearTrash() {
        Box<TimeLineBox> box = ObjectBox.get().boxFor(TimeLineBox.class);
        Query<TimeLineBox> query = box.query(TimeLineBox_.isDelete.equal(1)).build();
        List<TimeLineBox> timeLineBoxList = query.find();
        // Each trashed timeline is logged and removed, and its id is then passed to
        // TimeLineEventDao.clearTrashOf. The last edit time is stamped once at the end, even when
        // the trash is empty.
        for (TimeLineBox timeLineBox : timeLineBoxList) {
            LocalDeleteRecordDao.addRecord(timeLineBox.getId(), "TimeLineBox");
            box.remove(timeLineBox.getId());
            TimeLineEventDao.clearTrashOf(timeLineBox.getId());
        }
        WriteSpUtil.updateLastEditTime();
    }

    public static List<TimeLineBox> getTrash(String searchWord) {
        Box<TimeLineBox> box = ObjectBox.get().boxFor(TimeLineBox.class);
        // An empty search word leaves the name unchecked, so only the delete flag filters; the
        // most recently updated timelines come first.
        return box.query(TimeLineBox_.isDelete.equal(1).and(!StrUtil.isEmpty(searchWord) ? TimeLineBox_.name.contains(searchWord) : TimeLineBox_.id.notNull()))
                .order(TimeLineBox_.updateTime, QueryBuilder.DESCENDING)
                .build()
                .find();
    }


    /**
     * 增加时间线
     *
     * @param name     名称
     * @param remark   说明
     * @param bookId   书籍ID
     */
    public static void add(String name, String remark, String header, String footer, int isDesc, long typeId, long bookId) {
        Box<TimeLineBox> box = ObjectBox.get().boxFor(TimeLineBox.class);
        TimeLineBox timeLineBox = new TimeLineBox();
        timeLineBox.setId(System.nanoTime());
        timeLineBox.setName(name);
        timeLineBox.setRemark(remark);
        timeLineBox.setHeader(header);
        timeLineBox.setFooter(footer);
        timeLineBox.setIsDesc(isDesc);
        timeLineBox.setTypeId(typeId);
        // A new timeline starts live and is linked to no juan, chapter or card.
        timeLineBox.setJuanId(0);
        timeLineBox.setChapterId(0);
        timeLineBox.setCardId(0);
        timeLineBox.setIsDelete(0);
        timeLineBox.setCreateTime(System.currentTimeMillis());
        timeLineBox.setUpdateTime(System.currentTimeMillis());
        timeLineBox.setBookId(bookId);
        // The sort index is the number of timelines already of this type, counted before the put
        // and including soft-deleted ones; with three existing it becomes 3, which places the new
        // one last.
        timeLineBox.setSortIndex(countOfType(typeId));
        box.put(timeLineBox);
        WriteSpUtil.updateLastEditTime();
    }


    public static List<TimeLineBox> getAllByBookId(long bookId, String searchWord) {
        Box<TimeLineBox> box = ObjectBox.get().boxFor(TimeLineBox.class);
        // No delete filter is applied here, so soft-deleted timelines of the book are returned
        // too.
        return box.query(TimeLineBox_.bookId.equal(bookId)
                        .and(!StrUtil.isEmpty(searchWord) ? TimeLineBox_.name.contains(searchWord) : TimeLineBox_.id.notNull()))
                .order(TimeLineBox_.sortIndex)
                .order(TimeLineBox_.createTime)
                .build()
                .find();
    }

    public static List<TimeLineBox> getAllByTypeId(long bookId, long typeId, String searchWord) {
        Box<TimeLineBox> box = ObjectBox.get().boxFor(TimeLineBox.class);
        QueryCondition q;
        if (StrUtil.isEmpty(searchWord)) {
            // Without a search word this lists live timelines of the type; with one, the name
            // match takes the place of the type condition.
            q = TimeLineBox_.typeId.equal(typeId).and(TimeLineBox_.isDelete.equal(0).or(TimeLineBox_.isDelete.isNull()));
        } else {
            q = TimeLineBox_.name.contains(searchWord).and(TimeLineBox_.isDelete.equal(0).or(TimeLineBox_.isDelete.isNull()));
        }
        return box.query(q)
                .order(TimeLineBox_.sortIndex)
                .order(TimeLineBox_.createTime)
                .build()
                .find();
    }


    /**
     * 根据ID获取时间线
     *
     * @param timeLineId 时间线ID
     * @return 时间线实例
     */
    public static TimeLineBox getById(long timeLineId) {
        Box<TimeLineBox> box = ObjectBox.get().boxFor(TimeLineBox.class);
        // Returns null when no timeline has this id.
        return box.get(timeLineId);
    }




    public static void update(TimeLineBox bean, boolean isEdit) {
        if (bean != null) {
            // Only edits refresh updateTime and the last edit time; a put with isEdit false keeps
            // the old updateTime, so getAllAfter will not report it by that time.
            if (isEdit) {
                bean.setUpdateTime(System.currentTimeMillis());
            }
            Box<TimeLineBox> box = ObjectBox.get().boxFor(TimeLineBox.class);
            box.put(bean);
            if (isEdit) {
                WriteSpUtil.updateLastEditTime();
            }
        }
    }



    public static void delete(TimeLineBox bean) {
        Box<TimeLineBox> box = ObjectBox.get().boxFor(TimeLineBox.class);
        bean.setIsDelete(1);
        bean.setUpdateTime(System.currentTimeMillis());
        box.put(bean);
        // The timeline row is flagged first, and then its id goes to
        // TimeLineEventDao.deleteOfTimeLine.
        TimeLineEventDao.deleteOfTimeLine(bean.getId());
        WriteSpUtil.updateLastEditTime();
    }


    public static void deleteOfBook(long bookId) {
        Box<TimeLineBox> box = ObjectBox.get().boxFor(TimeLineBox.class);
        // Removes the book's timelines outright, writing no delete records and making no
        // TimeLineEventDao call.
        box.query(TimeLineBox_.bookId.equal(bookId)).build().remove();
        WriteSpUtil.updateLastEditTime();
    }

    public static void deleteOfTypeId(long typeId) {
        Box<TimeLineBox> box = ObjectBox.get().boxFor(TimeLineBox.class);
        // Soft-deletes every timeline of the type in one put; unlike delete, this makes no
        // TimeLineEventDao call.
        List<TimeLineBox> boxes = box.query(TimeLineBox_.typeId.equal(typeId)).build().find();
        for (TimeLineBox b : boxes) {
            b.setIsDelete(1);
            b.setUpdateTime(System.currentTimeMillis());
        }
        box.put(boxes);
        WriteSpUtil.updateLastEditTime();
    }

    public static void putAll(List<TimeLineBox> boxes) {
        if (!CollectionUtil.isEmpty(boxes)) {
            Box<TimeLineBox> box = ObjectBox.get().boxFor(TimeLineBox.class);
            box.put(boxes);
            WriteSpUtil.updateLastEditTime();
        }
    }


    /**
     * A known id is replaced only when the incoming updateTime is strictly newer: with local 200,
     * incoming 250 is taken but incoming 200 is skipped. An unknown id is added unless it has a
     * local delete record, and the last edit time is not stamped.
     */
    public static void syncAll(List<TimeLineBox> boxes) {
        if (!CollectionUtil.isEmpty(boxes)) {
            Box<TimeLineBox> box = ObjectBox.get().boxFor(TimeLineBox.class);
            List<TimeLineBox> finalBoxes = new ArrayList<>();
            for (TimeLineBox newBox : boxes) {
                TimeLineBox localTimeLine = box.get(newBox.getId());
                if (localTimeLine != null) {
                    // 是否需要更新
                    Query<TimeLineBox> query = box.query(TimeLineBox_.id.equal(newBox.getId()).and(TimeLineBox_.updateTime.less(newBox.getUpdateTime()))).build();
                    TimeLineBox b = query.findFirst();
                    if (b != null) {
                        finalBoxes.add(newBox);
                    }
                } else {
                    if (LocalDeleteRecordDao.existRecord(newBox.getId())) {
                        continue;
                    }
                    finalBoxes.add(newBox);
                }
            }

            if (!CollectionUtil.isEmpty(finalBoxes)) {
                box.put(finalBoxes);
            }

        }
    }


    public static void removeAll() {
        Box<TimeLineBox> box = ObjectBox.get().boxFor(TimeLineBox.class);
        box.removeAll();
        WriteSpUtil.updateLastEditTime();
    }

    public static long countOfType(long typeId) {
        Box<TimeLineBox> box = ObjectBox.get().boxFor(TimeLineBox.class);
        // Counts rows of the type whatever their delete flag.
        return box.query(TimeLineBox_.typeId.equal(typeId)).build().count();
    }

    public static void deleteForever(TimeLineBox timeLineBox) {
        Box<TimeLineBox> box = ObjectBox.get().boxFor(TimeLineBox.class);
        // Removes the row whatever its delete flag, passes its id to
        // TimeLineEventDao.foreverDeleteTimeLine, and only then logs the id.
        box.remove(timeLineBox.getId());
        TimeLineEventDao.foreverDeleteTimeLine(timeLineBox.getId());
        LocalDeleteRecordDao.addRecord(timeLineBox.getId(), "TimeLineBox");
        WriteSpUtil.updateLastEditTime();
    }

}

/*
 * Reads and writes NoteBox rows through the shared ObjectBox store, for note lists, incremental
 * export, creation, soft and hard delete, and merging cloud data. deleteNote only marks a row with
 * isDelete=1 and refreshes updateTime, so the row stays and getAllAfter still picks it up;
 * deleteAllLogicDeleted later removes such rows physically. Most writes stamp
 * WriteSpUtil.updateLastEditTime afterwards, but syncAll and deleteAllLogicDeleted do not. syncAll
 * asks LocalDeleteRecordDao before inserting an id that is absent locally.
 */
package online.quavazo.fishwriter.module.write.data.dao;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.data.db.ObjectBox;
import online.quavazo.fishwriter.module.write.data.box.NoteBox;
import online.quavazo.fishwriter.module.write.data.box.NoteBox_;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;

@SuppressWarnings("rawtypes")
public abstract class NoteDao {

    /**
     * Returns every note row, including soft-deleted ones.
     */
    public static List getAllNotes() {
        return ObjectBox.get().boxFor(NoteBox.class).query().build().find();
    }

    public static List getAllAfter(long lastTime) {
        // Both comparisons are strict. With lastTime=1000, a row created at 900 and updated at
        // 1000 is left out, while one updated at 1001 is returned. Soft-deleted rows are included,
        // which lets deletions travel with the export.
        return ObjectBox.get().boxFor(NoteBox.class).query(NoteBox_.updateTime.greater(lastTime).or(NoteBox_.createTime.greater(lastTime))).build().find();
    }

    public static long getCountByCreateTime(long startTime, long endTime) {
        return ObjectBox.get().boxFor(NoteBox.class).query(NoteBox_.createTime.between(startTime, endTime)).build().count();
    }

    public static void addNote(String content, String bgColor, long bookId) {
        Box<NoteBox> box = ObjectBox.get().boxFor(NoteBox.class);
        NoteBox noteBox = new NoteBox();
        // The id comes from System.nanoTime() instead of being left at 0, so put stores the row
        // under that value; syncAll and LocalDeleteRecordDao match rows by this id.
        noteBox.setId(System.nanoTime());
        noteBox.setCreateTime(System.currentTimeMillis());
        noteBox.setUpdateTime(System.currentTimeMillis());
        // pid 0 makes the note appear when getAllNotesByPid is called with pid 0.
        noteBox.setPid(0L);
        noteBox.setIsType(0);
        noteBox.setContent(content);
        noteBox.setBookId(bookId);
        noteBox.setIsTop(0);
        noteBox.setBgColor(bgColor);
        noteBox.setIsMarkdown(0);
        noteBox.setSortIndex(0L);
        noteBox.setIsDelete(0);
        noteBox.setIsDone(0);
        box.put(noteBox);
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Rows stored with a null isDone are first rewritten to 0 and saved, so they count as
     * unfinished from then on. The query keeps rows with the given pid whose isDelete is 0 or
     * null. It narrows to bookId unless isAllBooks is set, to content containing searchContent
     * when that is non-empty, and to an exact bgColor when bgColorHex is non-empty. Results are
     * ordered by isDone ascending (unfinished first), then pinned first, then newest updateTime,
     * then newest createTime.
     */
    public static List getAllNotesByPid(long pid, long bookId, boolean isAllBooks, String searchContent, String bgColorHex) {
        Box<NoteBox> box = ObjectBox.get().boxFor(NoteBox.class);
        //兼容之前的未完成字段
        List<NoteBox> nullDone = box.query(NoteBox_.isDone.isNull()).build().find();
        if (!nullDone.isEmpty()) {
            for (NoteBox noteBox : nullDone) {
                noteBox.setIsDone(0);
            }
            box.put(nullDone);
        }
        // id.notNull() stands in as an always-true condition, so the and-chain keeps the same
        // shape whether or not a filter is active.
        return box.query(NoteBox_.pid.equal(pid).and(NoteBox_.isDelete.equal(0).or(NoteBox_.isDelete.isNull()))
                .and(isAllBooks ? NoteBox_.id.notNull() : NoteBox_.bookId.equal(bookId))
                .and(!StrUtil.isEmpty(searchContent) ? NoteBox_.content.contains(searchContent) : NoteBox_.id.notNull())
                .and(!StrUtil.isEmpty(bgColorHex) ? NoteBox_.bgColor.equal(bgColorHex) : NoteBox_.id.notNull())
        )
                .order(NoteBox_.isDone)
                .order(NoteBox_.isTop, QueryBuilder.DESCENDING)
                .order(NoteBox_.updateTime, QueryBuilder.DESCENDING)
                .order(NoteBox_.createTime, QueryBuilder.DESCENDING)
                .build().find();
    }

    /**
     * A null note is ignored. updateSp=false saves without stamping the last edit time.
     */
    public static void update(NoteBox noteBox, boolean updateSp) {
        if (noteBox != null) {
            Box<NoteBox> box = ObjectBox.get().boxFor(NoteBox.class);
            box.put(noteBox);
            if (updateSp) {
                WriteSpUtil.updateLastEditTime();
            }
        }
    }

    /**
     * Refreshing updateTime makes getAllAfter export the soft delete.
     */
    public static void deleteNote(NoteBox noteBox) {
        Box<NoteBox> box = ObjectBox.get().boxFor(NoteBox.class);
        noteBox.setIsDelete(1);
        noteBox.setUpdateTime(System.currentTimeMillis());
        box.put(noteBox);
        WriteSpUtil.updateLastEditTime();
    }

    public static void putAll(List list) {
        // An empty list writes nothing and leaves the last edit time unchanged.
        if (!CollectionUtil.isEmpty(list)) {
            Box<NoteBox> box = ObjectBox.get().boxFor(NoteBox.class);
            box.put(list);
            WriteSpUtil.updateLastEditTime();
        }
    }

    /**
     * 同步云端笔记：本地不存在且未被本地删除的笔记直接写入，本地已存在的只在本地更新时间早于云端时覆盖
     *
     * @param noteBoxes 云端数据
     */
    public static void syncAll(List noteBoxes) {
        // Example: a local row with updateTime 500 and a remote one with 600 gives a match, so the
        // remote copy overwrites the local row. At equal times (600 and 600) nothing is written.
        // No last edit time is stamped here.
        if (!CollectionUtil.isEmpty(noteBoxes)) {
            Box<NoteBox> box = ObjectBox.get().boxFor(NoteBox.class);
            ArrayList<NoteBox> syncList = new ArrayList<>();
            for (Object o : noteBoxes) {
                NoteBox noteBox = (NoteBox) o;
                // Box.get returns null when no row has this id.
                NoteBox findBox = box.get(noteBox.getId());
                if (findBox == null) {
                    if (!LocalDeleteRecordDao.existRecord(noteBox.getId())) {
                        syncList.add(noteBox);
                    }
                } else {
                    // Re-reads the same id with the condition local updateTime < remote
                    // updateTime; a non-null result means the cloud copy is newer.
                    NoteBox booleanUserBox = box.query(NoteBox_.id.equal(noteBox.getId())
                            .and(NoteBox_.updateTime.less(noteBox.getUpdateTime())))
                            .build().findFirst();
                    if (booleanUserBox != null) {
                        syncList.add(noteBox);
                    }
                }
            }
            if (!CollectionUtil.isEmpty(syncList)) {
                box.put(syncList);
            }
        }
    }

    /**
     * Removes every note row, trashed or not, without writing LocalDeleteRecord entries.
     */
    public static void removeAll() {
        Box<NoteBox> box = ObjectBox.get().boxFor(NoteBox.class);
        box.removeAll();
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Physically removes rows with isDelete=1. No LocalDeleteRecord is written and the last edit
     * time is not stamped.
     */
    public static void deleteAllLogicDeleted() {
        ObjectBox.get().boxFor(NoteBox.class)
                .query(NoteBox_.isDelete.equal(1))
                .build()
                .remove();
    }
}

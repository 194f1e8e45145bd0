/*
 * Keeps rows holding two texts (contentA and contentB) with order, enable and delete flags in the
 * ObjectBox store through static helpers. Deletes are soft: a row gets isDelete 1, a fresh
 * updateTime and an entry in LocalDeleteRecordDao. The filtered queries treat isDelete 0 or null
 * as live. Most writes also call WriteSpUtil.updateLastEditTime. getAllAfter selects rows changed
 * after a time, and syncAll merges an incoming list by id and newer updateTime.
 */
package online.quavazo.fishwriter.module.write.data.dao;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.data.db.ObjectBox;
import online.quavazo.fishwriter.module.write.data.box.AutoReplaceBox;
import online.quavazo.fishwriter.module.write.data.box.AutoReplaceBox_;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;

public abstract class AutoReplaceDao {

    /**
     * Does nothing if either text is empty. The id comes from System.nanoTime, and sortIndex is
     * the current row count, so a new rule sorts after existing ones. That count includes
     * soft-deleted rows, so gaps in sortIndex can appear.
     */
    public static void add(String contentA, String contentB, int pos, String tag) {
        if (StrUtil.isEmpty(contentA) || StrUtil.isEmpty(contentB)) return;
        Box<AutoReplaceBox> box = ObjectBox.get().boxFor(AutoReplaceBox.class);
        AutoReplaceBox item = new AutoReplaceBox();
        item.setId(System.nanoTime());
        item.setContentA(contentA);
        item.setContentB(contentB);
        item.setCursorIndex(pos);
        item.setSortIndex(box.count());
        item.setEnable(true);
        item.setIsDelete(0);
        item.setUpdateTime(System.currentTimeMillis());
        item.setCreateTime(System.currentTimeMillis());
        box.put(item);
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * A null item is ignored. With updateEditTime false, the row is saved with its updateTime
     * unchanged and the last edit time is left alone.
     */
    public static void update(AutoReplaceBox item, boolean updateEditTime) {
        if (item == null) return;
        if (updateEditTime) item.setUpdateTime(System.currentTimeMillis());
        ObjectBox.get().boxFor(AutoReplaceBox.class).put(item);
        if (updateEditTime) WriteSpUtil.updateLastEditTime();
    }

    /**
     * Seeds one default rule only when the box holds no rows at all. Soft-deleted rows still
     * count, so a deleted default is not recreated.
     */
    public static void createDefDataIfNeeded() {
        if(count() == 0) {
            add("。。。", "……", 2, "输入3个句号自动变省略号");
        }
    }

    public static void update(List<AutoReplaceBox> list) {
        if (list == null) return;
        for (AutoReplaceBox box : list) {
            box.setUpdateTime(System.currentTimeMillis());
        }
        ObjectBox.get().boxFor(AutoReplaceBox.class).put(list);
        WriteSpUtil.updateLastEditTime();
    }

    public static List<AutoReplaceBox> getAll() {
        // Rows are ordered by sortIndex, with createTime breaking ties; soft-deleted rows are
        // included.
        return ObjectBox.get().boxFor(AutoReplaceBox.class).query().order(AutoReplaceBox_.sortIndex).order(AutoReplaceBox_.createTime).build().find();
    }

    public static List<AutoReplaceBox> getAllAfter(long time) {
        // Returns rows created or updated strictly after time, soft-deleted ones included, with no
        // ordering applied.
        return ObjectBox.get().boxFor(AutoReplaceBox.class).query(AutoReplaceBox_.updateTime.greater(time).or(AutoReplaceBox_.createTime.greater(time))).build().find();
    }

    public static List<AutoReplaceBox> getAllNoDeleted() {
        return ObjectBox.get().boxFor(AutoReplaceBox.class).query(AutoReplaceBox_.isDelete.equal(0).or(AutoReplaceBox_.isDelete.isNull())).order(AutoReplaceBox_.sortIndex).order(AutoReplaceBox_.createTime).build().find();
    }

    public static List<AutoReplaceBox> getAllEnabled() {
        return ObjectBox.get().boxFor(AutoReplaceBox.class).query(AutoReplaceBox_.enable.equal(true).and(AutoReplaceBox_.isDelete.equal(0).or(AutoReplaceBox_.isDelete.isNull()))).order(AutoReplaceBox_.sortIndex).order(AutoReplaceBox_.createTime).build().find();
    }

    /**
     * Soft delete: the row stays in the box with isDelete 1, so queries that filter on isDelete
     * hide it while getAllAfter still returns it.
     */
    public static void delete(AutoReplaceBox box, boolean updateEditTime) {
        if (box == null) return;
        LocalDeleteRecordDao.addRecord(box.getId(),"AutoReplaceBox");
        Box<AutoReplaceBox> b = ObjectBox.get().boxFor(AutoReplaceBox.class);
        box.setIsDelete(1);
        box.setUpdateTime(System.currentTimeMillis());
        b.put(box);
        if (updateEditTime) WriteSpUtil.updateLastEditTime();
    }

    /**
     * Every delete record is added before any row is changed, and the rows are then saved in one
     * put.
     */
    public static void delete(List<AutoReplaceBox> list) {
        if (list == null) return;
        for (AutoReplaceBox languageBox : list) {
            LocalDeleteRecordDao.addRecord(languageBox.getId(),"AutoReplaceBox");
        }
        Box<AutoReplaceBox> box = ObjectBox.get().boxFor(AutoReplaceBox.class);
        for (AutoReplaceBox languageBox : list) {
            languageBox.setIsDelete(1);
            languageBox.setUpdateTime(System.currentTimeMillis());
        }
        box.put(list);
        WriteSpUtil.updateLastEditTime();
    }


    public static long count() {
        return ObjectBox.get().boxFor(AutoReplaceBox.class).count();
    }

    public static void putAll(List<AutoReplaceBox> list) {
        if (!CollectionUtil.isEmpty(list)) {
            ObjectBox.get().boxFor(AutoReplaceBox.class).put(list);
            WriteSpUtil.updateLastEditTime();
        }
    }

    /**
     * An incoming row is saved if no local row has its id, or if its updateTime is later than the
     * local one; equal times keep the local row. Unlike putAll, this does not touch the last edit
     * time.
     */
    public static void syncAll(List<? extends AutoReplaceBox> list) {
        if (!CollectionUtil.isEmpty(list)) {
            Box<AutoReplaceBox> box = ObjectBox.get().boxFor(AutoReplaceBox.class);
            List<AutoReplaceBox> needPutList = new ArrayList<>();
            for (AutoReplaceBox autoReplaceBox : list) {
                AutoReplaceBox local = box.query(AutoReplaceBox_.id.equal(autoReplaceBox.getId())).build().findFirst();
                if (local == null) {
                    needPutList.add(autoReplaceBox);
                    continue;
                }

                if (local.getUpdateTime() < autoReplaceBox.getUpdateTime()) {
                    needPutList.add(autoReplaceBox);
                }
            }

            if (!needPutList.isEmpty()) {
                box.put(needPutList);
            }


            //清除重复的
            List<AutoReplaceBox> localAll = box.getAll();
            // Each pass over a contentA shared by more than one live row soft-deletes the live row
            // with the earliest createTime. With three live copies, the count goes 3, 2, then 1,
            // leaving only the newest created.
            for (AutoReplaceBox autoReplaceBox : localAll) {
                String contentA = autoReplaceBox.getContentA();
                if (box.query(AutoReplaceBox_.contentA.equal(contentA).and(AutoReplaceBox_.isDelete.equal(0).or(AutoReplaceBox_.isDelete.isNull()))).build().count() > 1) {
                    AutoReplaceBox duplicate = box.query(AutoReplaceBox_.contentA.equal(contentA).and(AutoReplaceBox_.isDelete.equal(0).or(AutoReplaceBox_.isDelete.isNull()))).order(AutoReplaceBox_.createTime).build().findFirst();
                    if (duplicate != null) {
                        duplicate.setIsDelete(1);
                        duplicate.setUpdateTime(System.currentTimeMillis());
                        box.put(duplicate);
                    }
                }
            }

        }
    }

    /**
     * Removes every row outright, soft-deleted ones too, and adds no delete records.
     */
    public static void removeAll() {
        ObjectBox.get().boxFor(AutoReplaceBox.class).removeAll();
        WriteSpUtil.updateLastEditTime();
    }

}

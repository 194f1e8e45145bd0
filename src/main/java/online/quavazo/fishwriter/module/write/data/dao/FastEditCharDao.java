/*
 * Keeps quick-insert text snippets in ObjectBox as FastEditCharBox records, ordered by sortIndex,
 * then createTime. Entries are removed outright, and each delete first writes a
 * LocalDeleteRecordDao entry. syncAll matches incoming entries by value rather than by id, then
 * prunes stored duplicates so each value is held once afterwards. createDefDataIfNeeded seeds the
 * list from a string-array resource only while the store is empty.
 */
package online.quavazo.fishwriter.module.write.data.dao;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.db.ObjectBox;
import online.quavazo.fishwriter.module.write.data.box.FastEditCharBox;
import online.quavazo.fishwriter.module.write.data.box.FastEditCharBox_;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;

public abstract class FastEditCharDao {

    public static void addChar(String value) {
        // Forwards with a height of 1.
        addChar(value, 1);
    }

    public static void addChar(String value, int height) {
        // An empty value writes nothing.
        if (StrUtil.isEmpty(value)) {
            return;
        }
        Box<FastEditCharBox> box = ObjectBox.get().boxFor(FastEditCharBox.class);
        FastEditCharBox fastEditCharBox = new FastEditCharBox();
        fastEditCharBox.setId(System.nanoTime());
        fastEditCharBox.setValue(value);
        // The entry is appended at the end: with five entries stored, the new one gets sortIndex
        // 5.
        fastEditCharBox.setSortIndex(box.count());
        fastEditCharBox.setUpdateTime(System.currentTimeMillis());
        fastEditCharBox.setCreateTime(System.currentTimeMillis());
        box.put(fastEditCharBox);
        WriteSpUtil.updateLastEditTime();
    }

    public static void createDefDataIfNeeded() {
        // Each default goes through addChar, so empty strings in the array are skipped and every
        // added entry takes the next sortIndex.
        if (count() == 0L) {
            final String[] defCharValues = SimpleUtil.getStringArray(R.array.def_char_values);
            for (int i = 0; i < defCharValues.length; i++) {
                String v = defCharValues[i];
                addChar(v);
            }
        }
    }

    public static void update(FastEditCharBox box, boolean updateLastEditTime) {
        if (box != null) {
            // updateTime is always refreshed here, even when updateLastEditTime is false.
            box.setUpdateTime(System.currentTimeMillis());
            ObjectBox.get().boxFor(FastEditCharBox.class).put(box);
            if (updateLastEditTime) {
                WriteSpUtil.updateLastEditTime();
            }
        }
    }

    public static void update(List<FastEditCharBox> list) {
        if (list == null) {
            return;
        }
        for (FastEditCharBox fastEditCharBox : list) {
            // Every entry in the batch gets a fresh updateTime before the single put.
            fastEditCharBox.setUpdateTime(System.currentTimeMillis());
        }
        ObjectBox.get().boxFor(FastEditCharBox.class).put(list);
        WriteSpUtil.updateLastEditTime();
    }

    public static List<FastEditCharBox> getAll() {
        Box<FastEditCharBox> box = ObjectBox.get().boxFor(FastEditCharBox.class);
        return box.query()
                .order(FastEditCharBox_.sortIndex)
                .order(FastEditCharBox_.createTime)
                .build()
                .find();
    }

    public static List<FastEditCharBox> getAllAfter(long time) {
        Box<FastEditCharBox> box = ObjectBox.get().boxFor(FastEditCharBox.class);
        return box.query(FastEditCharBox_.updateTime.greater(time).or(FastEditCharBox_.createTime.greater(time)))
                .build()
                .find();
    }

    public static void delete(FastEditCharBox box, boolean updateLastEditTime) {
        if (box != null) {
            // The record is written before the remove so that syncAll will not bring this id back.
            LocalDeleteRecordDao.addRecord(box.getId(), "FastEditCharBox");
            ObjectBox.get().boxFor(FastEditCharBox.class).remove(box);
            if (updateLastEditTime) {
                WriteSpUtil.updateLastEditTime();
            }
        }
    }

    public static void delete(List<FastEditCharBox> list) {
        if (list == null) {
            return;
        }
        for (FastEditCharBox box : list) {
            LocalDeleteRecordDao.addRecord(box.getId(), "FastEditCharBox");
        }
        ObjectBox.get().boxFor(FastEditCharBox.class).remove(list);
        WriteSpUtil.updateLastEditTime();
    }

    public static long count() {
        Box<FastEditCharBox> box = ObjectBox.get().boxFor(FastEditCharBox.class);
        return box.count();
    }

    public static void putAll(List<FastEditCharBox> list) {
        if (!CollectionUtil.isEmpty(list)) {
            Box<FastEditCharBox> box = ObjectBox.get().boxFor(FastEditCharBox.class);
            box.put(list);
            WriteSpUtil.updateLastEditTime();
        }
    }

    /**
     * 用列表中的取覆盖,以value为key,updateTime大的列为数据全集
     */
    public static void syncAll(List<FastEditCharBox> list) {
        if (!CollectionUtil.isEmpty(list)) {
            Box<FastEditCharBox> box = ObjectBox.get().boxFor(FastEditCharBox.class);
            List<FastEditCharBox> saveList = new ArrayList<>();
            for (FastEditCharBox t : list) {
                // Incoming entries are matched to stored ones by value, not by id.
                FastEditCharBox box1 = box.query(FastEditCharBox_.value.equal(t.getValue())).build().findFirst();
                if (box1 == null) {
                    // For a new value, an id of 0 skips the id lookup. The entry is saved if its
                    // id has no local delete record and no stored entry has that id, or the stored
                    // one is older; the put then overwrites that stored entry.
                    FastEditCharBox sameId = t.getId() != 0 ? box.get(t.getId()) : null;
                    if (!LocalDeleteRecordDao.existRecord(t.getId())
                            && (sameId == null || sameId.getUpdateTime() < t.getUpdateTime())) {
                        saveList.add(t);
                    }
                } else {
                    // Only a newer incoming entry changes the stored one; its fields are copied
                    // onto the stored object, which keeps its own id.
                    if (box1.getUpdateTime() < t.getUpdateTime()) {
                        // 更新
                        box1.setValue(t.getValue());
                        box1.setChoose(t.isChoose());
                        box1.setSortIndex(t.getSortIndex());
                        box1.setUpdateTime(t.getUpdateTime());
                        // Stored as is, so the copied updateTime is kept.
                        box.put(box1);
                    }
                }
            }
            if (!saveList.isEmpty()) {
                box.put(saveList);
            }

            // 更新后，去掉value重复的，保留updateTime最新的这个
            List<FastEditCharBox> all = box.getAll();
            for (FastEditCharBox charBox : all) {
                String value = charBox.getValue();
                if (box.query(FastEditCharBox_.value.equal(value)).build().count() > 1) {
                    FastEditCharBox deleteBox = box.query(FastEditCharBox_.value.equal(value))
                            .order(FastEditCharBox_.updateTime)
                            .build()
                            .findFirst();
                    // Skips the last-edit timestamp but still writes a delete record for the
                    // removed id.
                    delete(deleteBox, false);
                }
            }
        }
    }

    public static void removeAll() {
        ObjectBox.get().boxFor(FastEditCharBox.class).removeAll();
        WriteSpUtil.updateLastEditTime();
    }
}

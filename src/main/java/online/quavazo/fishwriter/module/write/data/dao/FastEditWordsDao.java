/*
 * Keeps reusable text phrases in ObjectBox as FastEditWordsBox records, each with a title, value,
 * cursor position and enable flag, ordered by sortIndex, then createTime. Entries are removed
 * outright after a LocalDeleteRecordDao entry is written. syncAll matches incoming entries by
 * value, then removes stored duplicates and keeps the newest one. createDefDataIfNeeded adds one
 * default phrase only when the store is empty.
 */
package online.quavazo.fishwriter.module.write.data.dao;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.data.db.ObjectBox;
import online.quavazo.fishwriter.module.write.data.box.FastEditWordsBox;
import online.quavazo.fishwriter.module.write.data.box.FastEditWordsBox_;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;

public abstract class FastEditWordsDao {
    public static void add(String title, String value, int cursorIndex) {
        // An empty value adds nothing.
        if (StrUtil.isEmpty(value)) {
            return;
        }
        Box<FastEditWordsBox> box = ObjectBox.get().boxFor(FastEditWordsBox.class);
        FastEditWordsBox fastEditWordsBox = new FastEditWordsBox();
        fastEditWordsBox.setId(System.nanoTime());
        // An empty title falls back to the value itself.
        fastEditWordsBox.setTitle(StrUtil.isEmpty(title) ? value : title);
        fastEditWordsBox.setValue(value);
        fastEditWordsBox.setCursorIndex(cursorIndex);
        // The entry is appended last: its sortIndex equals the number of entries already stored.
        fastEditWordsBox.setSortIndex(box.count());
        fastEditWordsBox.setEnable(true);
        fastEditWordsBox.setUpdateTime(System.currentTimeMillis());
        fastEditWordsBox.setCreateTime(System.currentTimeMillis());
        box.put(fastEditWordsBox);
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * The flag controls both the updateTime refresh and the last-edit timestamp; false stores the
     * object exactly as given, which syncAll relies on to keep the copied updateTime.
     */
    public static void update(FastEditWordsBox box, boolean updateTime) {
        if (box != null) {
            if (updateTime) {
                box.setUpdateTime(System.currentTimeMillis());
            }
            ObjectBox.get().boxFor(FastEditWordsBox.class).put(box);
            if (updateTime) {
                WriteSpUtil.updateLastEditTime();
            }
        }
    }

    public static void createDefDataIfNeeded() {
        if (count() == 0L) {
            // A cursor index of 2 equals the length of the two-character value, so the cursor
            // lands after it.
            add("缩进","　　",2);
        }
    }

    public static void update(List<FastEditWordsBox> list) {
        if (list == null) {
            return;
        }
        for (FastEditWordsBox fastEditWordsBox : list) {
            // Every entry in the batch gets a fresh updateTime before the single put.
            fastEditWordsBox.setUpdateTime(System.currentTimeMillis());
        }
        ObjectBox.get().boxFor(FastEditWordsBox.class).put(list);
        WriteSpUtil.updateLastEditTime();
    }

    public static List<FastEditWordsBox> getAll() {
        Box<FastEditWordsBox> box = ObjectBox.get().boxFor(FastEditWordsBox.class);
        return box.query()
                .order(FastEditWordsBox_.sortIndex)
                .order(FastEditWordsBox_.createTime)
                .build()
                .find();
    }

    public static List<FastEditWordsBox> getAllAfter(long time) {
        Box<FastEditWordsBox> box = ObjectBox.get().boxFor(FastEditWordsBox.class);
        return box.query(FastEditWordsBox_.updateTime.greater(time).or(FastEditWordsBox_.createTime.greater(time)))
                .build()
                .find();
    }

    /**
     * Same ordering as getAll, limited to entries whose enable flag is true.
     */
    public static List<FastEditWordsBox> getAllEnabled() {
        Box<FastEditWordsBox> box = ObjectBox.get().boxFor(FastEditWordsBox.class);
        return box.query()
                .equal(FastEditWordsBox_.enable, true)
                .order(FastEditWordsBox_.sortIndex)
                .order(FastEditWordsBox_.createTime)
                .build()
                .find();
    }

    public static void delete(FastEditWordsBox box, boolean updateTime) {
        if (box != null) {
            // The record is written before the remove so that syncAll will not restore this id.
            LocalDeleteRecordDao.addRecord(box.getId(), "FastEditWordsBox");
            ObjectBox.get().boxFor(FastEditWordsBox.class).remove(box);
            if (updateTime) {
                WriteSpUtil.updateLastEditTime();
            }
        }
    }

    public static void delete(List<FastEditWordsBox> list) {
        if (list == null) {
            return;
        }
        for (FastEditWordsBox box : list) {
            LocalDeleteRecordDao.addRecord(box.getId(), "FastEditWordsBox");
        }
        ObjectBox.get().boxFor(FastEditWordsBox.class).remove(list);
        WriteSpUtil.updateLastEditTime();
    }

    public static long count() {
        Box<FastEditWordsBox> box = ObjectBox.get().boxFor(FastEditWordsBox.class);
        return box.count();
    }

    public static void putAll(List<FastEditWordsBox> list) {
        if (!CollectionUtil.isEmpty(list)) {
            Box<FastEditWordsBox> box = ObjectBox.get().boxFor(FastEditWordsBox.class);
            box.put(list);
            WriteSpUtil.updateLastEditTime();
        }
    }

    /**
     * 用列表中的取覆盖,以value为key,updateTime大的列为数据全集
     */
    public static void syncAll(List<FastEditWordsBox> list) {
        if (!CollectionUtil.isEmpty(list)) {
            Box<FastEditWordsBox> box = ObjectBox.get().boxFor(FastEditWordsBox.class);
            List<FastEditWordsBox> saveList = new ArrayList<>();
            for (FastEditWordsBox t : list) {
                // The lookup is by value: any stored entry with the same value is the match,
                // whatever its id.
                FastEditWordsBox box1 = box.query(FastEditWordsBox_.value.equal(t.getValue())).build().findFirst();
                if (box1 == null) {
                    // For a new value, the entry is saved if its id has no local delete record and
                    // the store holds no entry with that id, or only an older one; an id of 0
                    // skips the id lookup.
                    FastEditWordsBox sameId = t.getId() != 0 ? box.get(t.getId()) : null;
                    if (!LocalDeleteRecordDao.existRecord(t.getId())
                            && (sameId == null || sameId.getUpdateTime() < t.getUpdateTime())) {
                        saveList.add(t);
                    }
                } else {
                    // When the incoming entry is newer, its fields are copied onto the stored
                    // object, which keeps its stored id.
                    if (box1.getUpdateTime() < t.getUpdateTime()) {
                        // 更新
                        box1.setTitle(t.getTitle());
                        box1.setValue(t.getValue());
                        box1.setEnable(t.isEnable());
                        box1.setCursorIndex(t.getCursorIndex());
                        box1.setSortIndex(t.getSortIndex());
                        box1.setUpdateTime(t.getUpdateTime());
                        update(box1, false);
                    }
                }
            }

            if (!saveList.isEmpty()) {
                box.put(saveList);
            }

            // 更新后，去掉value重复的，保留updateTime最新的这个
            List<FastEditWordsBox> all = box.getAll();
            for (FastEditWordsBox wordsBox : all) {
                String value = wordsBox.getValue();
                if (box.query(FastEditWordsBox_.value.equal(value)).build().count() > 1) {
                    FastEditWordsBox deleteBox = box.query(FastEditWordsBox_.value.equal(value))
                            .order(FastEditWordsBox_.updateTime)
                            .build()
                            .findFirst();
                    // Passing false skips the last-edit timestamp, but the delete record is still
                    // written.
                    delete(deleteBox, false);
                }
            }
        }
    }

    public static void removeAll() {
        ObjectBox.get().boxFor(FastEditWordsBox.class).removeAll();
        WriteSpUtil.updateLastEditTime();
    }
}

/*
 * Stores and reads MinGan word records in ObjectBox: listing them, adding, updating, deleting and
 * merging incoming lists. Each method opens the WriteMinGanWordBox box itself, so no call order is
 * needed, and writes move WriteSpUtil's last-edit time. Deletes are logged through
 * LocalDeleteRecordDao before removal, and syncAll consults those logs so deleted words are not
 * re-inserted.
 */
package online.quavazo.fishwriter.module.write.data.dao;

import io.objectbox.Box;
import io.objectbox.query.Query;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.data.db.ObjectBox;
import online.quavazo.fishwriter.module.write.data.box.WriteMinGanWordBox;
import online.quavazo.fishwriter.module.write.data.box.WriteMinGanWordBox_;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;

public abstract class WriteMinGanWordDao {
    public static List<WriteMinGanWordBox> getAll() {
        Box<WriteMinGanWordBox> wordBox = ObjectBox.get().boxFor(WriteMinGanWordBox.class);
        Query<WriteMinGanWordBox> query = wordBox.query().build();
        return query.find();
    }

    /**
     * Selects words created or updated strictly after the given millisecond time.
     */
    public static List<WriteMinGanWordBox> getAllAfter(long time) {
        Box<WriteMinGanWordBox> wordBox = ObjectBox.get().boxFor(WriteMinGanWordBox.class);
        Query<WriteMinGanWordBox> query = wordBox.query(WriteMinGanWordBox_.updateTime.greater(time)
                        .or(WriteMinGanWordBox_.createTime.greater(time)))
                .build();
        return query.find();
    }

    /**
     * Returns only records whose enable flag is true, in the store's default order.
     */
    public static List<WriteMinGanWordBox> getAllEnabled() {
        Box<WriteMinGanWordBox> wordBox = ObjectBox.get().boxFor(WriteMinGanWordBox.class);
        Query<WriteMinGanWordBox> query = wordBox.query()
                .equal(WriteMinGanWordBox_.enable, true)
                .build();
        return query.find();
    }

    /**
     * An empty or null string is ignored; a new word starts enabled and gets a nanoTime-based id.
     */
    public static void add(String str) {
        if (StrUtil.isEmpty(str)) {
            return;
        }
        Box<WriteMinGanWordBox> wordBox = ObjectBox.get().boxFor(WriteMinGanWordBox.class);

        WriteMinGanWordBox wordBox1 = new WriteMinGanWordBox();
        wordBox1.setId(System.nanoTime());
        // sortIndex is the count of all stored words, across everything, so with 5 words the new
        // one gets 5.
        wordBox1.setSortIndex(wordBox.count());
        wordBox1.setValue(str);
        wordBox1.setEnable(true);
        wordBox1.setUpdateTime(System.currentTimeMillis());
        wordBox1.setCreateTime(System.currentTimeMillis());

        wordBox.put(wordBox1);

        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Stores the record as given; unlike add it does not set updateTime, so the caller's value
     * decides whether getAllAfter and syncAll treat it as newer.
     */
    public static void update(WriteMinGanWordBox wordBox) {
        if (wordBox == null) {
            return;
        }
        Box<WriteMinGanWordBox> box = ObjectBox.get().boxFor(WriteMinGanWordBox.class);
        box.put(wordBox);
        WriteSpUtil.updateLastEditTime();
    }

    public static void delete(WriteMinGanWordBox wordBox) {
        if (wordBox == null) {
            return;
        }
        // The delete record is written before the removal so that syncAll later skips incoming
        // copies of this id.
        LocalDeleteRecordDao.addRecord(wordBox.getId(), "WriteMinGanWordBox");
        Box<WriteMinGanWordBox> box = ObjectBox.get().boxFor(WriteMinGanWordBox.class);
        box.remove(wordBox);
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Logs a delete record for each word, then removes the whole list in one call.
     */
    public static void delete(List<WriteMinGanWordBox> wordBox) {
        if (wordBox == null) {
            return;
        }
        for (WriteMinGanWordBox minGanWordBox : wordBox) {
            LocalDeleteRecordDao.addRecord(minGanWordBox.getId(), "WriteMinGanWordBox");
        }
        Box<WriteMinGanWordBox> box = ObjectBox.get().boxFor(WriteMinGanWordBox.class);
        box.remove(wordBox);
        WriteSpUtil.updateLastEditTime();
    }

    public static void putAll(List<WriteMinGanWordBox> wordBox) {
        if (!CollectionUtil.isEmpty(wordBox)) {
            Box<WriteMinGanWordBox> box = ObjectBox.get().boxFor(WriteMinGanWordBox.class);
            box.put(wordBox);
            WriteSpUtil.updateLastEditTime();
        }
    }

    /**
     * Inserts incoming words whose id is unknown and has no delete record, and overwrites known
     * words only when the incoming updateTime is later.
     */
    public static void syncAll(List<WriteMinGanWordBox> wordBoxes) {
        if (!CollectionUtil.isEmpty(wordBoxes)) {
            Box<WriteMinGanWordBox> wordBox = ObjectBox.get().boxFor(WriteMinGanWordBox.class);
            List<WriteMinGanWordBox> list = new ArrayList<>();
            for (WriteMinGanWordBox box : wordBoxes) {
                WriteMinGanWordBox wordBox1 = wordBox.get(box.getId());
                if (wordBox1 == null) {
                    //查询本地是否有删除记录
                    boolean deleteRecord = LocalDeleteRecordDao.existRecord(box.getId());
                    //本地不存在则需替换
                    if (!deleteRecord) {
                        list.add(box);
                    }
                } else {
                    // 本地需要被更新
                    Query<WriteMinGanWordBox> query = wordBox.query(WriteMinGanWordBox_.id.equal(box.getId()).and(WriteMinGanWordBox_.updateTime.less(box.getUpdateTime())))
                            .build();
                    // A count above 0 means the stored copy is strictly older; with equal times
                    // the stored copy is kept.
                    long count = query.count();
                    if (count > 0L) {
                        list.add(box);
                    }
                }
            }
            if (!list.isEmpty()) {
                wordBox.put(list);
            }
        }
    }
}

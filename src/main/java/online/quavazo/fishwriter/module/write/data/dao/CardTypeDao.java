/*
 * Reads and writes CardTypeBox records in ObjectBox, each grouped under a book by bookId and
 * ordered by sortIndex, then createTime. Types are removed outright rather than soft-deleted.
 * Deleting one type also moves its cards to the trash through CardDao and leaves a
 * LocalDeleteRecordDao entry, which syncAll checks before inserting an unknown id.
 */
package online.quavazo.fishwriter.module.write.data.dao;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.data.db.ObjectBox;
import online.quavazo.fishwriter.module.write.data.box.CardTypeBox;
import online.quavazo.fishwriter.module.write.data.box.CardTypeBox_;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;

public abstract class CardTypeDao {
    public static List<CardTypeBox> getAllCardTypes() {
        return ObjectBox.get().boxFor(CardTypeBox.class)
                .query()
                .build()
                .find();
    }

    /**
     * Types created or changed strictly after the given epoch-millis time.
     */
    public static List<CardTypeBox> getAllAfter(long time) {
        Box<CardTypeBox> box = ObjectBox.get().boxFor(CardTypeBox.class);
        return box.query(CardTypeBox_.updateTime.greater(time).or(CardTypeBox_.createTime.greater(time)))
                .build()
                .find();
    }

    /**
     * An empty search matches every type of the book; otherwise the name must contain the text.
     */
    public static List<CardTypeBox> getAllCardTypesByBookId(long bookId, String searchName) {
        Box<CardTypeBox> box = ObjectBox.get().boxFor(CardTypeBox.class);
        return box.query(
                        CardTypeBox_.bookId.equal(bookId)
                                .and(StrUtil.isEmpty(searchName) ? CardTypeBox_.id.notNull() : CardTypeBox_.name.contains(searchName))
                )
                .order(CardTypeBox_.sortIndex)
                .order(CardTypeBox_.createTime)
                .build()
                .find();
    }

    /**
     * Returns the nanoTime-based id so the caller can refer to the new type. Its sortIndex is the
     * book's current type count, so it sorts last: a book with two types gives sortIndex 2.
     */
    public static long add(String name, long bookId) {
        Box<CardTypeBox> box = ObjectBox.get().boxFor(CardTypeBox.class);
        long id = System.nanoTime();
        CardTypeBox cardTypeBox = new CardTypeBox();
        cardTypeBox.setId(id);
        cardTypeBox.setName(name);
        cardTypeBox.setCreateTime(System.currentTimeMillis());
        cardTypeBox.setUpdateTime(System.currentTimeMillis());
        cardTypeBox.setBookId(bookId);
        cardTypeBox.setSortIndex(count(bookId));
        box.put(cardTypeBox);
        WriteSpUtil.updateLastEditTime();
        return id;
    }

    /**
     * Runs the same query as getAllCardTypesByBookId.
     */
    public static List<CardTypeBox> getAllCardsByBookId(long bookId, String searchName) {
        Box<CardTypeBox> box = ObjectBox.get().boxFor(CardTypeBox.class);
        return box.query(
                        CardTypeBox_.bookId.equal(bookId)
                                .and(StrUtil.isEmpty(searchName) ? CardTypeBox_.id.notNull() : CardTypeBox_.name.contains(searchName))
                )
                .order(CardTypeBox_.sortIndex)
                .order(CardTypeBox_.createTime)
                .build()
                .find();
    }

    /**
     * Null is ignored; the object is stored as given, and false skips the last-edit timestamp.
     */
    public static void update(CardTypeBox typeBox, boolean updateLastEditTime) {
        if (typeBox != null) {
            Box<CardTypeBox> box = ObjectBox.get().boxFor(CardTypeBox.class);
            box.put(typeBox);
            if (updateLastEditTime) {
                WriteSpUtil.updateLastEditTime();
            }
        }
    }

    /**
     * The type row goes first, then every card with this typeId is soft-deleted, and then the
     * delete record is written.
     */
    public static void deleteCardType(long id) {
        Box<CardTypeBox> box = ObjectBox.get().boxFor(CardTypeBox.class);
        box.remove(id);
        CardDao.deleteOfTypeId(id);
        LocalDeleteRecordDao.addRecord(id, "CardTypeBox");
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Removes all of the book's types in one query without calling CardDao or writing delete
     * records.
     */
    public static void deleteOfBook(long bookId) {
        Box<CardTypeBox> box = ObjectBox.get().boxFor(CardTypeBox.class);
        box.query(CardTypeBox_.bookId.equal(bookId))
                .build()
                .remove();
        WriteSpUtil.updateLastEditTime();
    }

    public static void putAll(List<CardTypeBox> list) {
        if (!CollectionUtil.isEmpty(list)) {
            Box<CardTypeBox> box = ObjectBox.get().boxFor(CardTypeBox.class);
            box.put(list);
            WriteSpUtil.updateLastEditTime();
        }
    }

    /**
     * Uses the same merge as CardDao.syncAll. Unknown ids are inserted unless recorded as locally
     * deleted, known ids are replaced only when the stored updateTime is strictly older, and the
     * last-edit time is left untouched.
     */
    public static void syncAll(List<CardTypeBox> list) {
        if (!CollectionUtil.isEmpty(list)) {
            Box<CardTypeBox> box = ObjectBox.get().boxFor(CardTypeBox.class);
            List<CardTypeBox> saveList = new ArrayList<>();
            for (CardTypeBox t : list) {
                CardTypeBox box1 = box.get(t.getId());
                if (box1 == null) {
                    if (!LocalDeleteRecordDao.existRecord(t.getId())) {
                        saveList.add(t);
                    }
                    continue;
                }
                CardTypeBox result = box.query(CardTypeBox_.id.equal(t.getId())
                        .and(CardTypeBox_.updateTime.less(t.getUpdateTime()))).build().findFirst();
                if (result != null) {
                    saveList.add(t);
                }
            }
            if (!CollectionUtil.isEmpty(saveList)) {
                box.put(saveList);
            }
        }
    }

    public static void removeAll() {
        Box<CardTypeBox> box = ObjectBox.get().boxFor(CardTypeBox.class);
        box.removeAll();
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Counts all types of the book; add uses the result as the next sortIndex.
     */
    public static long count(long bookId) {
        Box<CardTypeBox> box = ObjectBox.get().boxFor(CardTypeBox.class);
        return box.query(CardTypeBox_.bookId.equal(bookId))
                .build()
                .count();
    }
}

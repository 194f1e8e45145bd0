/*
 * Reads and writes CardBox records in the ObjectBox store through static methods, each of which
 * opens the CardBox box on every call. A card with isDelete 1 is in the trash, while isDelete 0 or
 * null counts as live; the list queries by book keep only live cards and sort them by sortIndex,
 * then createTime. Removal has two stages: deleteCard or deleteOfTypeId marks cards as deleted,
 * then clearTrash or deleteCardForever removes them and writes a LocalDeleteRecordDao entry so
 * syncAll will not bring them back. Most writes call WriteSpUtil.updateLastEditTime; syncAll does
 * not.
 */
package online.quavazo.fishwriter.module.write.data.dao;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;
import io.objectbox.query.QueryCondition;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.data.db.ObjectBox;
import online.quavazo.fishwriter.module.write.data.box.CardBox;
import online.quavazo.fishwriter.module.write.data.box.CardBox_;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;

public abstract class CardDao {
    /**
     * 获取所有数据
     */
    public static List<CardBox> getAllCards() {
        Box<CardBox> box = ObjectBox.get().boxFor(CardBox.class);
        return box.query().build().find();
    }

    /**
     * Returns cards created or changed strictly after the given epoch-millis time, trashed ones
     * included because isDelete is not filtered; a soft delete shows up here because deleteCard
     * bumps updateTime.
     */
    public static List<CardBox> getAllAfter(long time) {
        Box<CardBox> box = ObjectBox.get().boxFor(CardBox.class);
        return box.query(CardBox_.updateTime.greater(time).or(CardBox_.createTime.greater(time)))
                .build()
                .find();
    }

    /**
     * Counts cards, live or trashed, whose createTime falls in the given range.
     */
    public static long getCountByCreateTime(long startTime, long endTime) {
        Box<CardBox> box = ObjectBox.get().boxFor(CardBox.class);
        return box.query(CardBox_.createTime.between(startTime, endTime))
                .build()
                .count();
    }

    public static void clearTrash() {
        Box<CardBox> box = ObjectBox.get().boxFor(CardBox.class);
        // The trashed cards are loaded first so that each id can be recorded before it is removed
        // one by one.
        List<CardBox> deleteList = box.query(CardBox_.isDelete.equal(1))
                .build()
                .find();
        for (CardBox bookBox : deleteList) {
            // This record is what makes syncAll skip the id if it arrives again in incoming data.
            LocalDeleteRecordDao.addRecord(bookBox.getId(), "CardBox");
            box.remove(bookBox.getId());
        }
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * 添加一张卡片
     *
     * @param name        名称
     * @param value       备注
     * @param typeId      卡片类型
     * @param isHighlight 是否高亮
     */
    public static void addCard(String name, String value, String labels, String customAttrs, String aliasName,
                              String colorString, int colorValueAndroid, long bookId, long typeId, boolean isHighlight) {
        Box<CardBox> box = ObjectBox.get().boxFor(CardBox.class);
        CardBox cardBox = new CardBox();
        // The id comes from System.nanoTime() rather than from the store.
        cardBox.setId(System.nanoTime());
        cardBox.setName(name);
        cardBox.setRemark(value);
        cardBox.setLabels(labels);
        cardBox.setAliasName(aliasName);
        cardBox.setCustomAttrs(customAttrs);
        cardBox.setColorValueAndroid(colorValueAndroid);
        cardBox.setColorString(colorString);
        cardBox.setCreateTime(System.currentTimeMillis());
        cardBox.setUpdateTime(System.currentTimeMillis());
        cardBox.setBookId(bookId);
        cardBox.setTypeId(typeId);
        cardBox.setIsDelete(0);
        cardBox.setIsHighlight(isHighlight ? 1 : 0);
        // New cards go after every existing card of the type, trashed ones included: with three
        // cards of this type already stored, the new card gets sortIndex 3.
        cardBox.setSortIndex(countOfType(typeId));
        box.put(cardBox);
        WriteSpUtil.updateLastEditTime();
    }

    public static List<CardBox> getAllCardsByBookIdSearchName(long bookId, String searchName) {
        Box<CardBox> box = ObjectBox.get().boxFor(CardBox.class);
        // An empty search matches every id through notNull; otherwise the name or the aliasName
        // must contain the text.
        return box.query(
                        CardBox_.bookId.equal(bookId)
                                .and(CardBox_.isDelete.equal(0).or(CardBox_.isDelete.isNull()))
                                .and(StrUtil.isEmpty(searchName) ? CardBox_.id.notNull() : CardBox_.name.contains(searchName).or(CardBox_.aliasName.contains(searchName)))
                )
                .order(CardBox_.sortIndex)
                .order(CardBox_.createTime)
                .build()
                .find();
    }

    public static List<CardBox> getAllCardsByBookIdHighlight(long bookId, String searchName) {
        Box<CardBox> box = ObjectBox.get().boxFor(CardBox.class);
        return box.query(
                        CardBox_.bookId.equal(bookId)
                                .and(CardBox_.isDelete.equal(0).or(CardBox_.isDelete.isNull()))
                                .and(CardBox_.isHighlight.equal(1))
                                .and(StrUtil.isEmpty(searchName) ? CardBox_.id.notNull() : CardBox_.name.contains(searchName).or(CardBox_.remark.contains(searchName)))
                )
                .order(CardBox_.sortIndex)
                .order(CardBox_.createTime)
                .build()
                .find();
    }

    public static List<CardBox> getAllCardsByTypeId(long bookId, long typeId, String searchName) {
        Box<CardBox> box = ObjectBox.get().boxFor(CardBox.class);
        QueryCondition conditionQuery;
        QueryCondition conditionOr;
        // With search text, the filter is book, type, live, and a name-or-remark match. With empty
        // text it is only type and live, so bookId is not applied in that branch.
        if (!StrUtil.isEmpty(searchName)) {
            conditionQuery = CardBox_.bookId.equal(bookId).and(CardBox_.typeId.equal(typeId))
                    .and(CardBox_.isDelete.equal(0).or(CardBox_.isDelete.isNull()));
            conditionOr = CardBox_.name.contains(searchName).or(CardBox_.remark.contains(searchName));
        } else {
            conditionQuery = CardBox_.typeId.equal(typeId);
            conditionOr = CardBox_.isDelete.equal(0).or(CardBox_.isDelete.isNull());
        }
        return box.query(conditionQuery.and(conditionOr))
                .order(CardBox_.sortIndex)
                .order(CardBox_.createTime)
                .build()
                .find();
    }

    public static CardBox getCardById(long id) {
        Box<CardBox> box = ObjectBox.get().boxFor(CardBox.class);
        return box.get(id);
    }

    /**
     * Stores the card as given, inserting or overwriting it by id; null is ignored, and false
     * skips the last-edit timestamp.
     */
    public static void update(CardBox field, boolean updateLastEditTime) {
        if (field != null) {
            Box<CardBox> box = ObjectBox.get().boxFor(CardBox.class);
            box.put(field);
            if (updateLastEditTime) {
                WriteSpUtil.updateLastEditTime();
            }
        }
    }

    public static void deleteCard(CardBox card) {
        Box<CardBox> box = ObjectBox.get().boxFor(CardBox.class);
        // Soft delete: the card is marked and its updateTime is bumped so getAllAfter reports it,
        // and it stays in the store until the trash is cleared.
        card.setIsDelete(1);
        card.setUpdateTime(System.currentTimeMillis());
        box.put(card);
        WriteSpUtil.updateLastEditTime();
    }

    public static List<CardBox> getTrash(String searchName) {
        Box<CardBox> box = ObjectBox.get().boxFor(CardBox.class);
        // Most recently trashed cards come first, since deleteCard sets updateTime at the moment
        // of deletion.
        return box.query(
                        CardBox_.isDelete.equal(1)
                                .and(StrUtil.isEmpty(searchName) ? CardBox_.id.notNull() : CardBox_.name.contains(searchName).or(CardBox_.aliasName.contains(searchName)))
                )
                .order(CardBox_.updateTime, QueryBuilder.DESCENDING)
                .build()
                .find();
    }

    public static void deleteOfBook(long bookId) {
        Box<CardBox> box = ObjectBox.get().boxFor(CardBox.class);
        // Removes all of the book's cards, live and trashed, in one query without writing delete
        // records.
        box.query(CardBox_.bookId.equal(bookId))
                .build()
                .remove();
        WriteSpUtil.updateLastEditTime();
    }

    public static void deleteOfTypeId(long typeId) {
        Box<CardBox> box = ObjectBox.get().boxFor(CardBox.class);
        List<CardBox> list = box.query(CardBox_.typeId.equal(typeId))
                .build()
                .find();
        // Each card of the type gets the same soft-delete marking as deleteCard, then all of them
        // are stored in one put.
        for (CardBox cardBox : list) {
            cardBox.setIsDelete(1);
            cardBox.setUpdateTime(System.currentTimeMillis());
        }
        box.put(list);
        WriteSpUtil.updateLastEditTime();
    }

    public static void putAll(List<CardBox> list) {
        if (!CollectionUtil.isEmpty(list)) {
            Box<CardBox> box = ObjectBox.get().boxFor(CardBox.class);
            box.put(list);
            WriteSpUtil.updateLastEditTime();
        }
    }

    /**
     * Merges incoming cards by id. An unknown id is inserted unless it was deleted locally, and a
     * known id is overwritten only when the stored updateTime is strictly older: stored 100 and
     * incoming 150 replaces the row, while incoming 100 leaves it.
     */
    public static void syncAll(List<CardBox> list) {
        if (!CollectionUtil.isEmpty(list)) {
            Box<CardBox> box = ObjectBox.get().boxFor(CardBox.class);
            List<CardBox> saveList = new ArrayList<>();
            for (CardBox t : list) {
                CardBox box1 = box.get(t.getId());
                if (box1 == null) {
                    if (!LocalDeleteRecordDao.existRecord(t.getId())) {
                        saveList.add(t);
                    }
                    continue;
                }
                // The query finds the stored card only if its updateTime is less than the incoming
                // one, so a null result means local data is as new or newer.
                CardBox result = box.query(CardBox_.id.equal(t.getId())
                        .and(CardBox_.updateTime.less(t.getUpdateTime()))).build().findFirst();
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
        Box<CardBox> box = ObjectBox.get().boxFor(CardBox.class);
        box.removeAll();
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Counts every card of the type, trashed ones included; addCard uses the result as the next
     * sortIndex.
     */
    public static long countOfType(long typeId) {
        Box<CardBox> box = ObjectBox.get().boxFor(CardBox.class);
        return box.query(CardBox_.typeId.equal(typeId))
                .build()
                .count();
    }

    public static void deleteCardForever(CardBox card) {
        Box<CardBox> box = ObjectBox.get().boxFor(CardBox.class);
        box.remove(card.getId());
        // The delete record is written after the remove so that syncAll will not restore this id.
        LocalDeleteRecordDao.addRecord(card.getId(), "CardBox");
        WriteSpUtil.updateLastEditTime();
    }
}

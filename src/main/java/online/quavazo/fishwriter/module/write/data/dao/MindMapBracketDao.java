/*
 * Stores and queries mind-map bracket rows in the ObjectBox store, using static methods that each
 * open the box from ObjectBox.get(). Deletion has two stages. deleteOfMindMap and delete only set
 * isDelete to 1 and stamp updateTime. deleteLogicDeletedOf, foreverDeleteOfMap and deleteOfBook
 * remove rows outright, and the first two of these also write a LocalDeleteRecordDao entry for
 * each id. getAllAfter and syncAll are the two sides of a sync: the first exports rows touched
 * after a given time, and the second merges incoming rows by id and updateTime. Most writes also
 * call WriteSpUtil.updateLastEditTime.
 */
package online.quavazo.fishwriter.module.write.data.dao;

import io.objectbox.Box;
import io.objectbox.query.Query;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;

import online.quavazo.fishwriter.data.db.ObjectBox;
import online.quavazo.fishwriter.module.write.data.box.MindMapBracketBox;
import online.quavazo.fishwriter.module.write.data.box.MindMapBracketBox_;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;

public abstract class MindMapBracketDao {


    /**
     * Returns every bracket, soft-deleted ones included, in no particular order.
     */
    public static List<MindMapBracketBox> getAll() {
        return ObjectBox.get().boxFor(MindMapBracketBox.class)
                .query().build().find();
    }

    /**
     * A row is picked when either timestamp is strictly later than lastSyncTime. A row created and
     * last edited at 100 is left out for lastSyncTime 100 but returned for 99.
     */
    public static List<MindMapBracketBox> getAllAfter(long lastSyncTime) {
        return ObjectBox.get().boxFor(MindMapBracketBox.class)
                .query(MindMapBracketBox_.updateTime.greater(lastSyncTime)
                        .or(MindMapBracketBox_.createTime.greater(lastSyncTime)))
                .build().find();
    }

    /**
     * Hard-removes only the brackets of mapId that are already flagged isDelete == 1. Each id is
     * recorded under "MindMapBracketBox" before its row goes, and the last edit time is not
     * touched.
     */
    public static void deleteLogicDeletedOf(long mapId) {
        Box<MindMapBracketBox> box = ObjectBox.get().boxFor(MindMapBracketBox.class);
        List<MindMapBracketBox> bracketBoxList = box.query(MindMapBracketBox_.isDelete.equal(1).and(MindMapBracketBox_.mapId.equal(mapId))).build().find();
        for (MindMapBracketBox mindMapBracketBox : bracketBoxList) {
            LocalDeleteRecordDao.addRecord(mindMapBracketBox.getId(), "MindMapBracketBox");
            box.remove(mindMapBracketBox.getId());
        }
    }

    /**
     * Soft-deletes every bracket of the map in one batch put. The rows stay in the box but drop
     * out of getAllByMapId, and because updateTime moves to now, the next getAllAfter exports
     * them.
     */
    public static void deleteOfMindMap(long mapId) {
        Box<MindMapBracketBox> box = ObjectBox.get().boxFor(MindMapBracketBox.class);
        List<MindMapBracketBox> bracketBoxList = box.query(MindMapBracketBox_.mapId.equal(mapId)).build().find();
        for (MindMapBracketBox mindMapBracketBox : bracketBoxList) {
            mindMapBracketBox.setIsDelete(1);
            mindMapBracketBox.setUpdateTime(System.currentTimeMillis());
        }
        box.put(bracketBoxList);
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Keeps only rows whose isDelete equals 0, so rows with isDelete unset are not matched here.
     */
    public static List<MindMapBracketBox> getAllByMapId(long mapId) {
        return ObjectBox.get().boxFor(MindMapBracketBox.class)
                .query(MindMapBracketBox_.mapId.equal(mapId)
                        .and(MindMapBracketBox_.isDelete.equal(0)))
                .build().find();
    }

    /**
     * Removes every bracket of the map whatever its isDelete flag. It adds a delete record for
     * each id so that syncAll will not bring the row back from incoming data.
     */
    public static void foreverDeleteOfMap(long mapId) {
        Box<MindMapBracketBox> box = ObjectBox.get().boxFor(MindMapBracketBox.class);
        List<MindMapBracketBox> bracketBoxList = box.query(MindMapBracketBox_.mapId.equal(mapId)).build().find();
        for (MindMapBracketBox noteBean : bracketBoxList) {
            box.remove(noteBean.getId());
            LocalDeleteRecordDao.addRecord(noteBean.getId(), "MindMapBracketBox");
        }
    }

    /**
     * Removes the book's brackets in one query and writes no delete records, so unlike
     * foreverDeleteOfMap these ids are not kept out of a later syncAll.
     */
    public static void deleteOfBook(long bookId) {
        Query<MindMapBracketBox> query = ObjectBox.get().boxFor(MindMapBracketBox.class).query(MindMapBracketBox_.bookId.equal(bookId)).build();
        query.remove();
        WriteSpUtil.updateLastEditTime();
    }

    public static void put(MindMapBracketBox mindMapBracketBox) {
        Box<MindMapBracketBox> box = ObjectBox.get().boxFor(MindMapBracketBox.class);
        box.put(mindMapBracketBox);
        WriteSpUtil.updateLastEditTime();
    }

    public static void putAll(List<MindMapBracketBox> mindMapBracketBoxList) {
        Box<MindMapBracketBox> box = ObjectBox.get().boxFor(MindMapBracketBox.class);
        box.put(mindMapBracketBoxList);
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Soft delete: flags the row and stamps updateTime, then goes through put, which stores it and
     * bumps the last edit time.
     */
    public static void delete(MindMapBracketBox mindMapBracketBox) {
        mindMapBracketBox.setIsDelete(1);
        mindMapBracketBox.setUpdateTime(System.currentTimeMillis());
        put(mindMapBracketBox);
    }

    /**
     * Merges incoming brackets by id and does nothing for an empty list. The chosen rows are
     * written in one batch put that does not touch the last edit time.
     */
    public static void syncAll(List<MindMapBracketBox> mindMapBracketBoxList) {
        if (!CollectionUtil.isEmpty(mindMapBracketBoxList)) {
            Box<MindMapBracketBox> box = ObjectBox.get().boxFor(MindMapBracketBox.class);

            List<MindMapBracketBox> needAddList = new ArrayList<>();
            for (MindMapBracketBox mindMapBracketBox : mindMapBracketBoxList) {
                MindMapBracketBox box1 = box.get(mindMapBracketBox.getId());
                // With no local row, the incoming row is added unless the id has a local delete
                // record, so a row removed here is not restored by sync.
                if (box1 == null) {
                    if (!LocalDeleteRecordDao.existRecord(mindMapBracketBox.getId())) {
                        needAddList.add(mindMapBracketBox);
                    }
                } else {
                    // When a local row exists, it is replaced only if its stored updateTime is
                    // strictly less than the incoming one. With a stored 100, an incoming 150 is
                    // written, while an incoming 100 or 90 is skipped.
                    long updateTime = mindMapBracketBox.getUpdateTime();
                    box1 = box.query(MindMapBracketBox_.id.equal(mindMapBracketBox.getId()).and(MindMapBracketBox_.updateTime.less(updateTime))).build().findFirst();
                    if (box1 != null) {
                        needAddList.add(mindMapBracketBox);
                    }
                }
            }
            if (!CollectionUtil.isEmpty(needAddList)) {
                box.put(needAddList);
            }
        }
    }

    /**
     * Empties the whole bracket box without writing delete records.
     */
    public static void removeAll() {
        Box<MindMapBracketBox> box = ObjectBox.get().boxFor(MindMapBracketBox.class);
        box.removeAll();
        WriteSpUtil.updateLastEditTime();
    }
}

/*
 * Static data access for RelationRectBox rows in the shared ObjectBox store, and each method opens
 * the box through ObjectBox.get(). Rows belong to a relation and a book. Deleting is usually soft:
 * isDelete is set to 1 and updateTime is bumped, so getAllAfter reports the change. The trash and
 * forever methods remove rows outright, but first log each id with LocalDeleteRecordDao, and
 * syncAll checks those logs before adding an unknown id. Most writes also stamp the last edit time
 * through WriteSpUtil.
 */
package online.quavazo.fishwriter.module.write.data.dao;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;
import io.objectbox.query.QueryCondition;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;

import online.quavazo.fishwriter.data.db.ObjectBox;
import online.quavazo.fishwriter.module.write.data.box.RelationRectBox;
import online.quavazo.fishwriter.module.write.data.box.RelationRectBox_;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;

public abstract class RelationRectDao {

    public static List<RelationRectBox> getAll() {
        Box<RelationRectBox> box = ObjectBox.get().boxFor(RelationRectBox.class);
        return box.query().build().find();
    }

    public static List<RelationRectBox> getAllAfter(long time) {
        Box<RelationRectBox> box = ObjectBox.get().boxFor(RelationRectBox.class);
        // A row counts as changed if either timestamp is strictly after time; with time 100, a row
        // created at 50 and updated at 120 is returned.
        return box.query(RelationRectBox_.updateTime.greater(time)
                .or(RelationRectBox_.createTime.greater(time))).build().find();
    }


    public static void clearTrashOf(long relationId) {
        Box<RelationRectBox> box = ObjectBox.get().boxFor(RelationRectBox.class);
        // Only soft-deleted rows of this relation are removed, and each id is logged before
        // removal so a later syncAll can skip it; the last edit time is not stamped here.
        List<RelationRectBox> trash = box.query(RelationRectBox_.isDelete.equal(1).and(RelationRectBox_.relationId.equal(relationId))).build().find();
        for (RelationRectBox b : trash) {
            LocalDeleteRecordDao.addRecord(b.getId(), "RelationRectBox");
            box.remove(b.getId());
        }
    }



    public static List<RelationRectBox> getAllByRelationId(long relationId, boolean desc, boolean includeDeleted) {
        Box<RelationRectBox> box = ObjectBox.get().boxFor(RelationRectBox.class);
        QueryCondition deleteStatus;
        if (includeDeleted) {
           // Including deleted rows means the delete flag is left unchecked, so only the relation
           // filter applies.
           deleteStatus = RelationRectBox_.id.notNull();
        } else {
            // Rows whose isDelete was never set count as live, alongside those with 0.
            deleteStatus = RelationRectBox_.isDelete.equal(0).or(RelationRectBox_.isDelete.isNull());
        }
        // Passing flag 0 keeps the default ascending order on createTime.
        Query<RelationRectBox> query = box
                .query(RelationRectBox_.relationId.equal(relationId).and(deleteStatus))
                .order(RelationRectBox_.createTime, desc ? QueryBuilder.DESCENDING : 0)
                .build();
        return query.find();
    }

    public static List<RelationRectBox> getAllByBookId(long bookId) {
        Box<RelationRectBox> box = ObjectBox.get().boxFor(RelationRectBox.class);
        Query<RelationRectBox> query = box.query(RelationRectBox_.bookId.equal(bookId))
                .order(RelationRectBox_.createTime)
                .build();
        return query.find();
    }


    /**
     * Stores the bean as given without touching its timestamps; a null bean is ignored, and only
     * edits stamp the last edit time.
     */
    public static void update(RelationRectBox bean, boolean isEdit) {
        if (bean != null) {
            Box<RelationRectBox> box = ObjectBox.get().boxFor(RelationRectBox.class);
            box.put(bean);
            if (isEdit) {
                WriteSpUtil.updateLastEditTime();
            }
        }
    }



    public static void delete(RelationRectBox bean) {
        Box<RelationRectBox> box = ObjectBox.get().boxFor(RelationRectBox.class);
        // Soft delete: the row stays in the store with isDelete 1, and the new updateTime makes it
        // show up in getAllAfter.
        bean.setIsDelete(1);
        bean.setUpdateTime(System.currentTimeMillis());
        box.put(bean);
        WriteSpUtil.updateLastEditTime();
    }



    public static void deleteOfRelation(long relationId) {
        Box<RelationRectBox> box = ObjectBox.get().boxFor(RelationRectBox.class);
        List<RelationRectBox> boxes = box.query(RelationRectBox_.relationId.equal(relationId)).build().find();
        for (RelationRectBox b : boxes) {
            b.setIsDelete(1);
            b.setUpdateTime(System.currentTimeMillis());
        }
        // All rows of the relation are written back in one put after flagging.
        box.put(boxes);
        WriteSpUtil.updateLastEditTime();
    }

    public static void deleteOfBook(long bookId) {
        Box<RelationRectBox> box = ObjectBox.get().boxFor(RelationRectBox.class);
        // Removes matching rows outright and writes no delete records.
        box.query(RelationRectBox_.bookId.equal(bookId)).build().remove();
        WriteSpUtil.updateLastEditTime();
    }



    public static void putAll(List<RelationRectBox> boxes) {
        if (!CollectionUtil.isEmpty(boxes)) {
            Box<RelationRectBox> box = ObjectBox.get().boxFor(RelationRectBox.class);
            box.put(boxes);
            WriteSpUtil.updateLastEditTime();
        }
    }


    /**
     * Merges incoming rows by id. An existing row is replaced only when the incoming updateTime is
     * strictly newer: with local 100, incoming 150 is taken but incoming 100 is skipped. An
     * unknown id is added unless a local delete record exists for it. Accepted rows go in one put,
     * and the last edit time is left unchanged.
     */
    public static void syncAll(List<RelationRectBox> boxes) {
        if (!CollectionUtil.isEmpty(boxes)) {
            Box<RelationRectBox> box = ObjectBox.get().boxFor(RelationRectBox.class);
            List<RelationRectBox> finalBoxes = new ArrayList<>();
            for (RelationRectBox newBox : boxes) {
                RelationRectBox localRect = box.get(newBox.getId());
                if (localRect != null) {
                    // 是否需要更新
                    Query<RelationRectBox> query = box.query(RelationRectBox_.id.equal(newBox.getId()).and(RelationRectBox_.updateTime.less(newBox.getUpdateTime()))).build();
                    RelationRectBox b = query.findFirst();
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
        Box<RelationRectBox> box = ObjectBox.get().boxFor(RelationRectBox.class);
        box.removeAll();
        WriteSpUtil.updateLastEditTime();
    }



    /**
     * Runs the same steps as clearTrashOf: only soft-deleted rows of the relation are logged and
     * removed.
     */
    public static void deleteLogicDeletedOf(long relationId) {
        Box<RelationRectBox> box = ObjectBox.get().boxFor(RelationRectBox.class);
        List<RelationRectBox> trash = box.query(RelationRectBox_.isDelete.equal(1).and(RelationRectBox_.relationId.equal(relationId))).build().find();
        for (RelationRectBox b : trash) {
            LocalDeleteRecordDao.addRecord(b.getId(), "RelationRectBox");
            box.remove(b.getId());
        }
    }


    public static void deleteForeverOf(long relationId) {
        Box<RelationRectBox> box = ObjectBox.get().boxFor(RelationRectBox.class);
        // Removes every row of the relation whatever its delete flag, logging each id first.
        List<RelationRectBox> all = box.query(RelationRectBox_.relationId.equal(relationId)).build().find();
        for (RelationRectBox b : all) {
            LocalDeleteRecordDao.addRecord(b.getId(), "RelationRectBox");
            box.remove(b.getId());
        }
    }
}

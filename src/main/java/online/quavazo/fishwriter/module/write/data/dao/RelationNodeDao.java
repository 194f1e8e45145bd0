/*
 * Stores RelationNodeBox rows, each belonging to a relation and a book. Deleting a node marks it
 * trashed and then soft-deletes every link touching it through RelationLinkDao.deleteOfNodeId.
 * Deleting a whole relation marks nodes here while RelationDao marks the links separately.
 * Physical removal goes through clearTrashOf, deleteLogicDeletedOf or deleteForeverOf, each
 * recording the id under "RelationNodeBox" in LocalDeleteRecordDao so syncAll will not reinsert
 * it.
 */
package online.quavazo.fishwriter.module.write.data.dao;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;

import online.quavazo.fishwriter.data.db.ObjectBox;
import online.quavazo.fishwriter.module.write.data.box.RelationNodeBox;
import online.quavazo.fishwriter.module.write.data.box.RelationNodeBox_;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;

/**
 * 关系图节点表。
 *
 * 1. {@link #delete(RelationNodeBox)} 写 isDelete=1 进入回收站，同时逻辑删除本节点的连线
 *    （{@link RelationLinkDao#deleteOfNodeId(long)}）；
 *    clearTrashOf / deleteLogicDeletedOf / deleteForeverOf 物理删除并写 LocalDeleteRecord 占位。
 * 2. `syncAll` 检测 LocalDeleteRecord 是否已记录，已记录则跳过 put。
 */
@SuppressWarnings("rawtypes")
public abstract class RelationNodeDao {

    // =========================================================================
    // 查询
    // =========================================================================

    public static List getAll() {
        // Returns every node row, trashed ones included.
        return ObjectBox.get().boxFor(RelationNodeBox.class).query().build().find();
    }

    public static List getAllAfter(long lastTime) {
        // Uses strict comparisons, so a node changed exactly at lastTime is left out.
        return ObjectBox.get().boxFor(RelationNodeBox.class)
                .query(RelationNodeBox_.updateTime.greater(lastTime).or(RelationNodeBox_.createTime.greater(lastTime)))
                .build().find();
    }

    public static List getAllByRelationId(long relationId, boolean isDescending, boolean includeTrash) {
        Box<RelationNodeBox> box = ObjectBox.get().boxFor(RelationNodeBox.class);
        // includeTrash=true uses the always-true id.notNull() in place of the delete filter. When
        // isDescending is false, flag 0 gives ascending createTime.
        return box.query(
                        RelationNodeBox_.relationId.equal(relationId).and(
                                includeTrash
                                        ? RelationNodeBox_.id.notNull()
                                        // isDelete 为 null 或 0 的均视为未删除
                                        : RelationNodeBox_.isDelete.equal(0).or(RelationNodeBox_.isDelete.isNull())
                        )
                )
                .order(RelationNodeBox_.createTime, isDescending ? QueryBuilder.DESCENDING : 0)
                .build().find();
    }

    public static List getAllByBookId(long bookId) {
        // 不过滤 isDelete
        return ObjectBox.get().boxFor(RelationNodeBox.class)
                .query(RelationNodeBox_.bookId.equal(bookId))
                .order(RelationNodeBox_.createTime)
                .build().find();
    }

    // =========================================================================
    // 写入 / 删除
    // =========================================================================

    public static void update(RelationNodeBox relationNodeBox, boolean updateSp) {
        if (relationNodeBox != null) {
            // A null node is ignored. updateSp=false skips stamping the last edit time.
            Box<RelationNodeBox> box = ObjectBox.get().boxFor(RelationNodeBox.class);
            box.put(relationNodeBox);
            if (updateSp) {
                WriteSpUtil.updateLastEditTime();
            }
        }
    }

    /**
     * 删除节点进回收站：写 isDelete=1 并刷新 updateTime，同时逻辑删除本节点的连线。
     */
    public static void delete(RelationNodeBox relationNodeBox) {
        // The node is saved before its links are marked. Both steps refresh updateTime so
        // getAllAfter exports them, and the link step stamps the last edit time as well.
        Box<RelationNodeBox> nodeBox = ObjectBox.get().boxFor(RelationNodeBox.class);
        relationNodeBox.setIsDelete(1);
        relationNodeBox.setUpdateTime(System.currentTimeMillis());
        nodeBox.put(relationNodeBox);
        RelationLinkDao.deleteOfNodeId(relationNodeBox.getId());
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * 逻辑删除某个关系图下的所有节点。
     */
    public static void deleteOfRelation(long relationId) {
        Box<RelationNodeBox> box = ObjectBox.get().boxFor(RelationNodeBox.class);
        // Only nodes are marked here, not their links; RelationDao.delete calls
        // RelationLinkDao.deleteOfRelation for those.
        List<RelationNodeBox> nodes = box.query(RelationNodeBox_.relationId.equal(relationId)).build().find();
        for (RelationNodeBox node : nodes) {
            node.setIsDelete(1);
            node.setUpdateTime(System.currentTimeMillis());
        }
        box.put(nodes);
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * 删除笔本时，直接从物理表移除该笔本下的节点。
     */
    public static void deleteOfBook(long bookId) {
        Box<RelationNodeBox> box = ObjectBox.get().boxFor(RelationNodeBox.class);
        // Removes the nodes without delete records, so syncAll does not block these ids.
        box.query(RelationNodeBox_.bookId.equal(bookId)).build().remove();
        WriteSpUtil.updateLastEditTime();
    }

    public static void putAll(List list) {
        // An empty list writes nothing and leaves the last edit time unchanged.
        if (!CollectionUtil.isEmpty(list)) {
            Box<RelationNodeBox> box = ObjectBox.get().boxFor(RelationNodeBox.class);
            box.put(list);
            WriteSpUtil.updateLastEditTime();
        }
    }

    /**
     * 同步云端节点数据，落库前用 LocalDeleteRecordDao 拦截本地已删除数据的"推回"。
     */
    public static void syncAll(List remoteNodes) {
        if (!CollectionUtil.isEmpty(remoteNodes)) {
            // A remote node is written when its id is absent locally with no delete record, or
            // when the local updateTime is strictly older. Example: local 500 and remote 600
            // overwrite, while 600 and 600 skip. No last edit time is stamped.
            Box<RelationNodeBox> box = ObjectBox.get().boxFor(RelationNodeBox.class);
            ArrayList<RelationNodeBox> syncList = new ArrayList<>();
            for (Object o : remoteNodes) {
                RelationNodeBox node = (RelationNodeBox) o;
                RelationNodeBox findBox = box.get(node.getId());
                if (findBox == null) {
                    if (!LocalDeleteRecordDao.existRecord(node.getId())) {
                        syncList.add(node);
                    }
                } else {
                    // A non-null result means the cloud copy is newer than the local one.
                    RelationNodeBox booleanUserBox = box.query(RelationNodeBox_.id.equal(node.getId())
                            .and(RelationNodeBox_.updateTime.less(node.getUpdateTime())))
                            .build().findFirst();
                    if (booleanUserBox != null) {
                        syncList.add(node);
                    }
                }
            }
            if (!CollectionUtil.isEmpty(syncList)) {
                box.put(syncList);
            }
        }
    }

    // =========================================================================
    // 回收站
    // =========================================================================

    /** 物理清理某个关系图下已逻辑删除的节点，并写 LocalDeleteRecord 占位。 */
    public static void clearTrashOf(long relationId) {
        Box<RelationNodeBox> box = ObjectBox.get().boxFor(RelationNodeBox.class);
        // Only trashed nodes of this relation are removed, each recorded before removal. Neither
        // this method nor the next two stamp the last edit time.
        List<RelationNodeBox> nodes = box.query(RelationNodeBox_.isDelete.equal(1)
                .and(RelationNodeBox_.relationId.equal(relationId))).build().find();
        for (RelationNodeBox node : nodes) {
            LocalDeleteRecordDao.addRecord(node.getId(), "RelationNodeBox");
            box.remove(node.getId());
        }
    }

    /** 物理删除某个关系图下已逻辑删除的节点，并写 LocalDeleteRecord 占位。 */
    public static void deleteLogicDeletedOf(long relationId) {
        Box<RelationNodeBox> box = ObjectBox.get().boxFor(RelationNodeBox.class);
        // Runs the same query and the same record-then-remove steps as clearTrashOf.
        List<RelationNodeBox> nodes = box.query(RelationNodeBox_.isDelete.equal(1)
                .and(RelationNodeBox_.relationId.equal(relationId))).build().find();
        for (RelationNodeBox node : nodes) {
            LocalDeleteRecordDao.addRecord(node.getId(), "RelationNodeBox");
            box.remove(node.getId());
        }
    }

    /** 物理删除某个关系图下的所有节点，并写 LocalDeleteRecord 占位。 */
    public static void deleteForeverOf(long relationId) {
        Box<RelationNodeBox> box = ObjectBox.get().boxFor(RelationNodeBox.class);
        // Removes every node of the relation whatever its isDelete value. Links are not touched
        // here; RelationDao.deleteForever calls RelationLinkDao.deleteForeverOf for those.
        List<RelationNodeBox> nodes = box.query(RelationNodeBox_.relationId.equal(relationId)).build().find();
        for (RelationNodeBox node : nodes) {
            LocalDeleteRecordDao.addRecord(node.getId(), "RelationNodeBox");
            box.remove(node.getId());
        }
    }

    /**
     * 清空本地数据时一次性清掉所有节点。
     */
    public static void removeAll() {
        Box<RelationNodeBox> box = ObjectBox.get().boxFor(RelationNodeBox.class);
        // Clears the whole node table without delete records.
        box.removeAll();
        WriteSpUtil.updateLastEditTime();
    }
}

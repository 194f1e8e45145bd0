/*
 * Stores RelationLinkBox rows, which tie two node ids (fromId/toId) inside a relation and a book.
 * Links are soft-deleted in bulk when a node or a whole relation goes to trash. A single link
 * delete is physical and also drops the cards keyed by the link id through CardDao.deleteOfTypeId.
 * Each physical removal path except deleteOfBook and removeAll records the id under
 * "RelationLinkBox" in LocalDeleteRecordDao, so syncAll does not reinsert it.
 */
package online.quavazo.fishwriter.module.write.data.dao;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;

import online.quavazo.fishwriter.data.db.ObjectBox;
import online.quavazo.fishwriter.module.write.data.box.RelationLinkBox;
import online.quavazo.fishwriter.module.write.data.box.RelationLinkBox_;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;

/**
 * 关系图连线表。
 *
 * 1. {@link #delete(long)} 物理删除单条连线并写 LocalDeleteRecord 占位；
 *    按节点 / 关系图的级联删除（deleteOfNodeId / deleteOfRelation）写 isDelete=1；
 *    clearTrashOf / deleteLogicDeletedOf / deleteForeverOf 物理删除并写 LocalDeleteRecord 占位。
 * 2. `syncAll` 检测 LocalDeleteRecord 是否已记录，已记录则跳过 put。
 */
@SuppressWarnings("rawtypes")
public abstract class RelationLinkDao {

    // =========================================================================
    // 查询
    // =========================================================================

    public static List getAll() {
        // Returns every link row, trashed ones included.
        return ObjectBox.get().boxFor(RelationLinkBox.class).query().build().find();
    }

    public static List getAllAfter(long lastTime) {
        // Uses strict comparisons, so a link changed exactly at lastTime is left out.
        return ObjectBox.get().boxFor(RelationLinkBox.class)
                .query(RelationLinkBox_.updateTime.greater(lastTime).or(RelationLinkBox_.createTime.greater(lastTime)))
                .build().find();
    }

    public static List getAllByRelationId(long relationId, boolean isDescending, boolean includeTrash) {
        Box<RelationLinkBox> box = ObjectBox.get().boxFor(RelationLinkBox.class);
        // includeTrash=true replaces the delete filter with the always-true id.notNull(). When
        // isDescending is false, the flag value 0 gives ascending createTime.
        return box.query(
                        RelationLinkBox_.relationId.equal(relationId).and(
                                includeTrash
                                        ? RelationLinkBox_.id.notNull()
                                        // isDelete 为 null 或 0 的均视为未删除
                                        : RelationLinkBox_.isDelete.equal(0).or(RelationLinkBox_.isDelete.isNull())
                        )
                )
                .order(RelationLinkBox_.createTime, isDescending ? QueryBuilder.DESCENDING : 0)
                .build().find();
    }

    public static List getAllByBookId(long bookId) {
        // Neither trashed nor live links are filtered out; rows come in ascending createTime.
        return ObjectBox.get().boxFor(RelationLinkBox.class)
                .query(RelationLinkBox_.bookId.equal(bookId))
                .order(RelationLinkBox_.createTime)
                .build().find();
    }

    // =========================================================================
    // 写入 / 删除
    // =========================================================================

    public static void update(RelationLinkBox relationLinkBox, boolean updateSp) {
        if (relationLinkBox != null) {
            // A null link is ignored. updateSp=false skips stamping the last edit time.
            Box<RelationLinkBox> box = ObjectBox.get().boxFor(RelationLinkBox.class);
            box.put(relationLinkBox);
            if (updateSp) {
                WriteSpUtil.updateLastEditTime();
            }
        }
    }

    /**
     * 删除连线：直接物理删除，同时删除绑定到本连线的卡片，并写 LocalDeleteRecord 占位。
     */
    public static void delete(long linkId) {
        Box<RelationLinkBox> box = ObjectBox.get().boxFor(RelationLinkBox.class);
        // The link row is removed first, then its cards, then the delete record is written so
        // syncAll will not restore the id.
        box.remove(linkId);
        CardDao.deleteOfTypeId(linkId);
        LocalDeleteRecordDao.addRecord(linkId, "RelationLinkBox");
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * 逻辑删除所有端点命中本节点的连线（isDelete=1 并刷新 updateTime）。
     */
    public static void deleteOfNodeId(long nodeId) {
        Box<RelationLinkBox> linkBox = ObjectBox.get().boxFor(RelationLinkBox.class);
        // Matches links where the node is at either end. A link with fromId == toId == nodeId is
        // returned once.
        List<RelationLinkBox> links = linkBox.query(
                RelationLinkBox_.fromId.equal(nodeId).or(RelationLinkBox_.toId.equal(nodeId))
        ).build().find();
        // Each link gets its own currentTimeMillis, so getAllAfter exports the change. If nothing
        // matches, the empty put writes nothing, but the last edit time is still stamped.
        for (RelationLinkBox link : links) {
            link.setIsDelete(1);
            link.setUpdateTime(System.currentTimeMillis());
        }
        linkBox.put(links);
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * 逻辑删除某个关系图下的所有连线。
     */
    public static void deleteOfRelation(long relationId) {
        Box<RelationLinkBox> linkBox = ObjectBox.get().boxFor(RelationLinkBox.class);
        // Called from RelationDao.delete. It marks every link of the relation, including links
        // already trashed, whose updateTime is refreshed again.
        List<RelationLinkBox> links = linkBox.query(
                RelationLinkBox_.relationId.equal(relationId)
        ).build().find();
        for (RelationLinkBox link : links) {
            link.setIsDelete(1);
            link.setUpdateTime(System.currentTimeMillis());
        }
        linkBox.put(links);
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * 删除笔本时，直接从物理表移除该笔本下的连线。
     */
    public static void deleteOfBook(long bookId) {
        Box<RelationLinkBox> box = ObjectBox.get().boxFor(RelationLinkBox.class);
        // Removes the links without delete records, so syncAll does not block these ids.
        box.query(RelationLinkBox_.bookId.equal(bookId)).build().remove();
        WriteSpUtil.updateLastEditTime();
    }

    public static void putAll(List list) {
        // An empty list writes nothing and leaves the last edit time unchanged.
        if (!CollectionUtil.isEmpty(list)) {
            Box<RelationLinkBox> box = ObjectBox.get().boxFor(RelationLinkBox.class);
            box.put(list);
            WriteSpUtil.updateLastEditTime();
        }
    }

    /**
     * 同步云端连线数据，落库前用 LocalDeleteRecordDao 拦截本地已删除数据的"推回"。
     */
    public static void syncAll(List remoteLinks) {
        if (!CollectionUtil.isEmpty(remoteLinks)) {
            // A remote link is written when its id is absent locally with no delete record, or
            // when the local updateTime is strictly older. Example: local 500 and remote 600
            // overwrite, while equal times skip.
            Box<RelationLinkBox> box = ObjectBox.get().boxFor(RelationLinkBox.class);
            ArrayList<RelationLinkBox> syncList = new ArrayList<>();
            for (Object o : remoteLinks) {
                RelationLinkBox link = (RelationLinkBox) o;
                RelationLinkBox findBox = box.get(link.getId());
                if (findBox == null) {
                    if (!LocalDeleteRecordDao.existRecord(link.getId())) {
                        syncList.add(link);
                    }
                } else {
                    // A non-null result means the cloud copy is newer than the local one.
                    RelationLinkBox booleanUserBox = box.query(RelationLinkBox_.id.equal(link.getId())
                            .and(RelationLinkBox_.updateTime.less(link.getUpdateTime())))
                            .build().findFirst();
                    if (booleanUserBox != null) {
                        syncList.add(link);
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

    /** 物理清理某个关系图下已逻辑删除的连线，并写 LocalDeleteRecord 占位。 */
    public static void clearTrashOf(long relationId) {
        Box<RelationLinkBox> box = ObjectBox.get().boxFor(RelationLinkBox.class);
        // Only links with isDelete=1 in this relation are removed; live links stay. Neither this
        // method nor the next two stamp the last edit time.
        List<RelationLinkBox> links = box.query(RelationLinkBox_.isDelete.equal(1)
                .and(RelationLinkBox_.relationId.equal(relationId))).build().find();
        for (RelationLinkBox link : links) {
            LocalDeleteRecordDao.addRecord(link.getId(), "RelationLinkBox");
            box.remove(link.getId());
        }
    }

    /** 物理删除某个关系图下已逻辑删除的连线，并写 LocalDeleteRecord 占位。 */
    public static void deleteLogicDeletedOf(long relationId) {
        Box<RelationLinkBox> box = ObjectBox.get().boxFor(RelationLinkBox.class);
        // Runs the same query and the same record-then-remove steps as clearTrashOf.
        List<RelationLinkBox> links = box.query(RelationLinkBox_.isDelete.equal(1)
                .and(RelationLinkBox_.relationId.equal(relationId))).build().find();
        for (RelationLinkBox link : links) {
            LocalDeleteRecordDao.addRecord(link.getId(), "RelationLinkBox");
            box.remove(link.getId());
        }
    }

    /** 物理删除某个关系图下的所有连线，并写 LocalDeleteRecord 占位。 */
    public static void deleteForeverOf(long relationId) {
        Box<RelationLinkBox> box = ObjectBox.get().boxFor(RelationLinkBox.class);
        // Removes every link of the relation whatever its isDelete value, recording each id first.
        List<RelationLinkBox> links = box.query(RelationLinkBox_.relationId.equal(relationId)).build().find();
        for (RelationLinkBox link : links) {
            LocalDeleteRecordDao.addRecord(link.getId(), "RelationLinkBox");
            box.remove(link.getId());
        }
    }

    /**
     * 清空本地数据时一次性清掉所有连线。
     */
    public static void removeAll() {
        Box<RelationLinkBox> box = ObjectBox.get().boxFor(RelationLinkBox.class);
        // Clears the whole link table without delete records.
        box.removeAll();
        WriteSpUtil.updateLastEditTime();
    }
}

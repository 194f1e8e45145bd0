/*
 * Keeps RelationBox rows in the ObjectBox store and carries each relation's deletion through to
 * its nodes, rects and links via RelationNodeDao, RelationRectDao and RelationLinkDao. Deletion
 * has two steps. delete marks the relation and all of its children as trashed. clearTrash and
 * deleteForever then remove rows physically and record the ids in LocalDeleteRecordDao, so a later
 * syncAll does not bring back a relation id that is absent locally. List queries treat an isDelete
 * of null the same as 0.
 */
package online.quavazo.fishwriter.module.write.data.dao;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.data.db.ObjectBox;
import online.quavazo.fishwriter.module.write.data.box.RelationBox;
import online.quavazo.fishwriter.module.write.data.box.RelationBox_;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;

/**
 * 关系图主表。
 *
 * 1. 删除：{@link #delete(RelationBox)} 写 isDelete=1 进入回收站，并把本关系图下的
 *    Node / Link / Rect 一并逻辑删除；{@link #clearTrash()}（清空回收站）与
 *    {@link #deleteForever(RelationBox)}（回收站单条永久删除）物理删除并写 LocalDeleteRecord 占位；
 *    {@link #deleteOfBook(long)} 直接物理清理。
 * 2. `syncAll` 检测 LocalDeleteRecord 是否已记录，已记录则跳过 put。
 */
@SuppressWarnings("rawtypes")
public abstract class RelationDao {

    // =========================================================================
    // 查询
    // =========================================================================

    public static List getAll() {
        // Returns every relation row, including trashed ones.
        return ObjectBox.get().boxFor(RelationBox.class).query().build().find();
    }

    public static List getAllAfter(long lastTime) {
        // Uses strict comparisons on both timestamps, so a row changed exactly at lastTime is not
        // returned.
        return ObjectBox.get().boxFor(RelationBox.class)
                .query(RelationBox_.updateTime.greater(lastTime).or(RelationBox_.createTime.greater(lastTime)))
                .build().find();
    }

    /**
     * 按名称或备注（不区分大小写）搜索未删除的关系图。
     */
    public static List searchGlobal(String query) {
        QueryBuilder<RelationBox> builder = ObjectBox.get().boxFor(RelationBox.class)
                .query(RelationBox_.isDelete.equal(0).or(RelationBox_.isDelete.isNull()));
        QueryBuilder.StringOrder order = QueryBuilder.StringOrder.CASE_INSENSITIVE;
        // Matching ignores case, so a query of "ab" finds a name "AB". Results are ordered by
        // sortIndex, then createTime, both ascending.
        return builder.contains(RelationBox_.name, query, order).or().contains(RelationBox_.remark, query, order)
                .order(RelationBox_.sortIndex)
                .order(RelationBox_.createTime)
                .build().find();
    }

    public static List getAllByBookId(long bookId, String query) {
        Box<RelationBox> box = ObjectBox.get().boxFor(RelationBox.class);
        // A non-empty query replaces the bookId filter with a name match, so a search spans all
        // books, and that name match is case-sensitive. An empty query lists only the given book.
        return box.query(
                        // isDelete 为 null 或 0 的均视为未删除
                        RelationBox_.isDelete.equal(0).or(RelationBox_.isDelete.isNull())
                                .and(!StrUtil.isEmpty(query)
                                        ? RelationBox_.name.contains(query)
                                        : RelationBox_.bookId.equal(bookId))
                )
                .order(RelationBox_.sortIndex)
                .order(RelationBox_.createTime)
                .build().find();
    }

    /**
     * 根据 id 查询关系图。
     */
    public static RelationBox getById(long id) {
        // Returns null when no relation has this id.
        return ObjectBox.get().boxFor(RelationBox.class).get(id);
    }

    // =========================================================================
    // 写入 / 删除
    // =========================================================================

    public static void add(String name, String remark, long typeId, long bookId) {
        Box<RelationBox> box = ObjectBox.get().boxFor(RelationBox.class);
        RelationBox relationBox = new RelationBox();
        // The id comes from System.nanoTime(). The child DAOs and LocalDeleteRecordDao key on this
        // value.
        relationBox.setId(System.nanoTime());
        relationBox.setName(name);
        relationBox.setRemark(remark);
        relationBox.setTypeId(typeId);
        relationBox.setBookId(bookId);
        relationBox.setSortIndex(0L);
        relationBox.setIsDelete(0);
        relationBox.setCreateTime(System.currentTimeMillis());
        relationBox.setUpdateTime(System.currentTimeMillis());
        box.put(relationBox);
        WriteSpUtil.updateLastEditTime();
    }

    public static void update(RelationBox relationBox, boolean updateSp) {
        if (relationBox != null) {
            Box<RelationBox> box = ObjectBox.get().boxFor(RelationBox.class);
            // A null relation is ignored. updateSp=false skips stamping the last edit time.
            box.put(relationBox);
            if (updateSp) {
                WriteSpUtil.updateLastEditTime();
            }
        }
    }

    /**
     * 删除一张关系图进回收站：写 isDelete=1 并刷新 updateTime，
     * 同时把本关系图下所有 Node / Rect / Link 逻辑删除。
     */
    public static void delete(RelationBox relationBox) {
        // The relation is saved first, then each child DAO marks its own rows and refreshes their
        // updateTime, so getAllAfter on every table exports the deletion. Each child call also
        // stamps the last edit time.
        Box<RelationBox> relationBoxBox = ObjectBox.get().boxFor(RelationBox.class);
        relationBox.setIsDelete(1);
        relationBox.setUpdateTime(System.currentTimeMillis());
        relationBoxBox.put(relationBox);
        RelationNodeDao.deleteOfRelation(relationBox.getId());
        RelationRectDao.deleteOfRelation(relationBox.getId());
        RelationLinkDao.deleteOfRelation(relationBox.getId());
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * 删除笔本时，直接从物理表移除该笔本下的关系图。
     */
    public static void deleteOfBook(long bookId) {
        Box<RelationBox> box = ObjectBox.get().boxFor(RelationBox.class);
        // The rows are removed outright with no LocalDeleteRecord entry, so syncAll does not block
        // these ids if they arrive again. Children in the node, rect and link tables are not
        // touched by this method.
        box.query(RelationBox_.bookId.equal(bookId)).build().remove();
        WriteSpUtil.updateLastEditTime();
    }

    public static void putAll(List list) {
        if (!CollectionUtil.isEmpty(list)) {
            Box<RelationBox> box = ObjectBox.get().boxFor(RelationBox.class);
            box.put(list);
            WriteSpUtil.updateLastEditTime();
        }
    }

    /**
     * 同步云端关系图数据，落库前用 LocalDeleteRecordDao 拦截本地已删除数据的"推回"。
     */
    public static void syncAll(List remoteRelations) {
        if (!CollectionUtil.isEmpty(remoteRelations)) {
            // A remote row is written when its id is absent locally and has no delete record, or
            // when its updateTime is greater than the local one. Example: local 500 and remote 600
            // overwrite, while 600 and 600 skip. No last edit time is stamped.
            Box<RelationBox> box = ObjectBox.get().boxFor(RelationBox.class);
            ArrayList<RelationBox> syncList = new ArrayList<>();
            for (Object o : remoteRelations) {
                RelationBox relation = (RelationBox) o;
                RelationBox findBox = box.get(relation.getId());
                if (findBox == null) {
                    if (!LocalDeleteRecordDao.existRecord(relation.getId())) {
                        syncList.add(relation);
                    }
                } else {
                    // A non-null result means the local updateTime is strictly older than the
                    // remote one.
                    RelationBox booleanUserBox = box.query(RelationBox_.id.equal(relation.getId())
                            .and(RelationBox_.updateTime.less(relation.getUpdateTime())))
                            .build().findFirst();
                    if (booleanUserBox != null) {
                        syncList.add(relation);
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

    /**
     * 清空回收站：物理删除所有已逻辑删除的关系图并写 LocalDeleteRecord 占位，
     * 同时清理其下已逻辑删除的连线、节点和矩形框。
     */
    public static void clearTrash() {
        Box<RelationBox> box = ObjectBox.get().boxFor(RelationBox.class);
        // Only rows already moved to trash by delete are processed.
        List<RelationBox> list = box.query(RelationBox_.isDelete.equal(1)).build().find();
        for (RelationBox relationBox : list) {
            // The delete record is written before removal, so the id is already blocked for
            // syncAll when the row disappears.
            LocalDeleteRecordDao.addRecord(relationBox.getId(), "RelationBox");
            box.remove(relationBox.getId());
            // Each clearTrashOf removes only children whose isDelete is 1. Because delete marked
            // every child of the relation, this normally clears them all.
            RelationLinkDao.clearTrashOf(relationBox.getId());
            RelationNodeDao.clearTrashOf(relationBox.getId());
            RelationRectDao.clearTrashOf(relationBox.getId());
        }
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * 列出回收站中已逻辑删除的关系图，可按名称过滤，按更新时间倒序。
     */
    public static List getTrash(String query) {
        // When the query is empty, id.notNull() stands in as an always-true filter. Newest
        // updateTime comes first, which here is the trash time set by delete.
        return ObjectBox.get().boxFor(RelationBox.class)
                .query(RelationBox_.isDelete.equal(1)
                        .and(!StrUtil.isEmpty(query)
                                ? RelationBox_.name.contains(query)
                                : RelationBox_.id.notNull()))
                .order(RelationBox_.updateTime, QueryBuilder.DESCENDING)
                .build().find();
    }

    /** 物理删除一条关系图（回收站单条永久删除入口）：清子表 + 占位 + 删本体。 */
    public static void deleteForever(RelationBox relationBox) {
        Box<RelationBox> relationBoxBox = ObjectBox.get().boxFor(RelationBox.class);
        // The relation id is recorded before any removal. The deleteForeverOf calls then remove
        // every child regardless of isDelete, and each child id is recorded too.
        LocalDeleteRecordDao.addRecord(relationBox.getId(), "RelationBox");
        // 先清子表，再删本表行，避免残留关联节点/连线/矩形框
        RelationNodeDao.deleteForeverOf(relationBox.getId());
        RelationRectDao.deleteForeverOf(relationBox.getId());
        RelationLinkDao.deleteForeverOf(relationBox.getId());
        // The relation row is removed last, once its children are gone.
        relationBoxBox.remove(relationBox.getId());
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * 清空本地数据时一次性清掉所有关系图数据。
     */
    public static void removeAll() {
        Box<RelationBox> box = ObjectBox.get().boxFor(RelationBox.class);
        // Only clears the relation table and writes no delete records. Node, rect and link tables
        // are handled by their own removeAll.
        box.removeAll();
        WriteSpUtil.updateLastEditTime();
    }
}

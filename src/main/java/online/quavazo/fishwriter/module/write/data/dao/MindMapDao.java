/*
 * Manages mind maps in the ObjectBox store and keeps their nodes and brackets in step by calling
 * MindMapNodeDao and MindMapBracketDao. add creates a map together with its root node, using
 * System.nanoTime() values as ids, and hands both ids back. Removal is staged: delete and
 * deleteOfTypeId set isDelete to 1 and stamp updateTime, getTrash lists those rows, and clearTrash
 * or deleteForever remove them for good while writing LocalDeleteRecordDao entries. The queries
 * for live maps treat a null isDelete the same as 0 and order by sortIndex, then createTime.
 * getAllAfter and syncAll carry rows out of and into the store for sync.
 */
package online.quavazo.fishwriter.module.write.data.dao;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.data.db.ObjectBox;
import online.quavazo.fishwriter.module.write.data.box.MindMapBox;
import online.quavazo.fishwriter.module.write.data.box.MindMapBox_;
import online.quavazo.fishwriter.module.write.data.box.MindMapNodeBox;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;

public abstract class MindMapDao {


    public static List<MindMapBox> getAll() {
        return ObjectBox.get().boxFor(MindMapBox.class)
                .query().build().find();
    }

    public static List<MindMapBox> getAllAfter(long lastSyncTime) {
        return ObjectBox.get().boxFor(MindMapBox.class)
                .query(MindMapBox_.updateTime.greater(lastSyncTime)
                        .or(MindMapBox_.createTime.greater(lastSyncTime)))
                .build().find();
    }

    /**
     * Counts maps in any delete state whose createTime falls between start and end.
     */
    public static long getCountByCreateTime(long start, long end) {
        Query<MindMapBox> query = ObjectBox.get().boxFor(MindMapBox.class)
                .query(MindMapBox_.createTime.between(start, end)).build();
        return query.count();
    }

    /**
     * Matches maps that are not soft-deleted and whose title or remark contains the keyword,
     * ignoring case. The chained calls group as (isDelete == 0 or null) and (title or remark).
     */
    public static List<MindMapBox> searchGlobal(String keyword) {
        Box<MindMapBox> box = ObjectBox.get().boxFor(MindMapBox.class);
        Query<MindMapBox> query = box.query(MindMapBox_.isDelete.equal(0).or(MindMapBox_.isDelete.isNull())
                .and(MindMapBox_.title.contains(keyword, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                        .or(MindMapBox_.remark.contains(keyword, QueryBuilder.StringOrder.CASE_INSENSITIVE))))
                .order(MindMapBox_.sortIndex)
                .order(MindMapBox_.createTime)
                .build();
        return query.find();
    }

    /**
     * Returns {mapId, rootNodeId}. Both come from System.nanoTime(), and the second read plus one
     * is greater than the first read, so the node id differs from the map id.
     */
    public static long[] add(String title, String remark, long typeId, long bookId) {
        Box<MindMapBox> box = ObjectBox.get().boxFor(MindMapBox.class);
        Box<MindMapNodeBox> boxNode = ObjectBox.get().boxFor(MindMapNodeBox.class);
        long currTime = System.nanoTime();
        long currTime2 = System.nanoTime() + 1;
        // The root node is stored before the map. It gets pid 0, the map's title as its content
        // and sortIndex 0, and it points back to the map through mapId.
        MindMapNodeBox nodeBox = new MindMapNodeBox();
        nodeBox.setId(currTime2);
        nodeBox.setMapId(currTime);
        nodeBox.setPid(0);
        nodeBox.setContent(title);
        nodeBox.setCreateTime(System.currentTimeMillis());
        nodeBox.setUpdateTime(System.currentTimeMillis());
        nodeBox.setSortIndex(0);
        boxNode.put(nodeBox);
        MindMapBox mindMapBox = new MindMapBox();
        mindMapBox.setId(currTime);
        mindMapBox.setRootNodeId(currTime2);
        mindMapBox.setTitle(title);
        mindMapBox.setRemark(remark);
        mindMapBox.setTypeId(typeId);
        mindMapBox.setBookId(bookId);
        // count() runs before this map is put and includes soft-deleted maps, so with 3 maps
        // already stored the new one gets sortIndex 3.
        mindMapBox.setSortIndex(count());
        mindMapBox.setCreateTime(System.currentTimeMillis());
        mindMapBox.setUpdateTime(System.currentTimeMillis());
        box.put(mindMapBox);
        WriteSpUtil.updateLastEditTime();
        return new long[] {currTime, currTime2};
    }

    /**
     * With an empty keyword, returns the live maps of the given book and type. With a keyword, the
     * book and type filters are dropped, and live maps from any book whose title contains the
     * keyword are returned.
     */
    public static List<MindMapBox> getAllByBookIdAndTypeId(long bookId, long typeId, String keyword) {
        Box<MindMapBox> box = ObjectBox.get().boxFor(MindMapBox.class);
        Query<MindMapBox> query = box.query(StrUtil.isEmpty(keyword)
                ? (MindMapBox_.typeId.equal(typeId).and(MindMapBox_.bookId.equal(bookId)).and(MindMapBox_.isDelete.equal(0).or(MindMapBox_.isDelete.isNull())))
                : (MindMapBox_.title.contains(keyword).and(MindMapBox_.isDelete.equal(0).or(MindMapBox_.isDelete.isNull()))))
                .order(MindMapBox_.sortIndex)
                .order(MindMapBox_.createTime)
                .build();
        return query.find();
    }

    /**
     * id.notNull() stands in as a condition every row meets, so an empty keyword leaves only the
     * book and delete filters.
     */
    public static List<MindMapBox> getAllByBookId(long bookId, String keyword) {
        Box<MindMapBox> box = ObjectBox.get().boxFor(MindMapBox.class);
        Query<MindMapBox> query = box.query(MindMapBox_.bookId.equal(bookId)
                .and(MindMapBox_.isDelete.equal(0).or(MindMapBox_.isDelete.isNull()))
                .and(StrUtil.isEmpty(keyword) ? MindMapBox_.id.notNull() : MindMapBox_.title.contains(keyword)))
                .order(MindMapBox_.sortIndex)
                .order(MindMapBox_.createTime)
                .build();
        return query.find();
    }

    /**
     * Lists soft-deleted maps, newest updateTime first; delete and deleteOfTypeId set that time
     * when flagging a map.
     */
    public static List<MindMapBox> getTrash(String keyword) {
        Box<MindMapBox> box = ObjectBox.get().boxFor(MindMapBox.class);
        Query<MindMapBox> query = box.query(MindMapBox_.isDelete.equal(1)
                .and(StrUtil.isEmpty(keyword) ? MindMapBox_.id.notNull() : MindMapBox_.title.contains(keyword)))
                .order(MindMapBox_.updateTime, QueryBuilder.DESCENDING)
                .build();
        return query.find();
    }

    /**
     * Returns the stored map for mapId whether or not it is soft-deleted, or null when no row has
     * that id.
     */
    public static MindMapBox getById(long mapId) {
        Box<MindMapBox> box = ObjectBox.get().boxFor(MindMapBox.class);
        return box.get(mapId);
    }

    /**
     * A null argument is ignored. enforce decides whether the save also bumps the last edit time.
     */
    public static void update(MindMapBox noteBean, boolean enforce) {
        if (noteBean != null) {
            Box<MindMapBox> box = ObjectBox.get().boxFor(MindMapBox.class);
            box.put(noteBean);
            if (enforce) {
                WriteSpUtil.updateLastEditTime();
            }
        }
    }

    /**
     * Soft-deletes the map, changing the given object in place, and cascades the flag to all of
     * the map's nodes and brackets.
     */
    public static void delete(MindMapBox noteBean) {
        Box<MindMapBox> box = ObjectBox.get().boxFor(MindMapBox.class);
        noteBean.setIsDelete(1);
        noteBean.setUpdateTime(System.currentTimeMillis());
        box.put(noteBean);
        MindMapNodeDao.deleteOfMindMap(noteBean.getId());
        MindMapBracketDao.deleteOfMindMap(noteBean.getId());
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Hard-removes each soft-deleted map, recording its id first. It then removes that map's
     * soft-deleted nodes through MindMapNodeDao.clearTrashOf.
     */
    public static void clearTrash() {
        Box<MindMapBox> box = ObjectBox.get().boxFor(MindMapBox.class);
        Query<MindMapBox> query = box.query(MindMapBox_.isDelete.equal(1)).build();
        List<MindMapBox> recycleSites = query.find();
        for (MindMapBox site : recycleSites) {
            LocalDeleteRecordDao.addRecord(site.getId(), "MindMapBox");
            box.remove(site.getId());
            MindMapNodeDao.clearTrashOf(site.getId());
        }
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Removes the book's maps in one query, with no delete records and no cascade to nodes or
     * brackets.
     */
    public static void deleteOfBook(long bookId) {
        Query<MindMapBox> query = ObjectBox.get().boxFor(MindMapBox.class).query(MindMapBox_.bookId.equal(bookId)).build();
        query.remove();
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Soft-deletes every map of the type in one batch put; their nodes and brackets keep their
     * current isDelete flags.
     */
    public static void deleteOfTypeId(long typeId) {
        Box<MindMapBox> box = ObjectBox.get().boxFor(MindMapBox.class);
        List<MindMapBox> mindMapBoxList = box.query(MindMapBox_.typeId.equal(typeId)).build().find();
        for (MindMapBox mindMapBox : mindMapBoxList) {
            mindMapBox.setIsDelete(1);
            mindMapBox.setUpdateTime(System.currentTimeMillis());
        }
        box.put(mindMapBoxList);
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * An empty list writes nothing and leaves the last edit time alone.
     */
    public static void putAll(List<MindMapBox> mindMapBoxList) {
        if (!CollectionUtil.isEmpty(mindMapBoxList)) {
            Box<MindMapBox> box = ObjectBox.get().boxFor(MindMapBox.class);
            box.put(mindMapBoxList);
            WriteSpUtil.updateLastEditTime();
        }
    }

    /**
     * A new id is added unless a local delete record exists for it. A stored id is replaced only
     * when the incoming updateTime is strictly greater than the stored one: stored 200 with
     * incoming 250 is written, incoming 200 is not.
     */
    public static void syncAll(List<MindMapBox> mindMapBoxList) {
        if (!CollectionUtil.isEmpty(mindMapBoxList)) {
            Box<MindMapBox> box = ObjectBox.get().boxFor(MindMapBox.class);

            List<MindMapBox> needAddList = new ArrayList<>();
            for (MindMapBox mindMapBox : mindMapBoxList) {
                MindMapBox box1 = box.get(mindMapBox.getId());
                if (box1 == null) {
                    if (!LocalDeleteRecordDao.existRecord(mindMapBox.getId())) {
                        needAddList.add(mindMapBox);
                    }
                } else {
                    long updateTime = mindMapBox.getUpdateTime();
                    box1 = box.query(MindMapBox_.id.equal(mindMapBox.getId()).and(MindMapBox_.updateTime.less(updateTime))).build().findFirst();
                    if (box1 != null) {
                        needAddList.add(mindMapBox);
                    }
                }
            }
            if (!CollectionUtil.isEmpty(needAddList)) {
                box.put(needAddList);
            }
        }
    }

    /**
     * Empties only the map box; nodes and brackets stay.
     */
    public static void removeAll() {
        Box<MindMapBox> box = ObjectBox.get().boxFor(MindMapBox.class);
        box.removeAll();
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Counts all stored maps, soft-deleted ones included; add uses this as the next sortIndex.
     */
    public static long count() {
        Box<MindMapBox> box = ObjectBox.get().boxFor(MindMapBox.class);
        return box.query().build().count();
    }

    /**
     * Removes the map, then all of its nodes and brackets whatever their flag, each step writing
     * delete records. Last of all it records the map id itself.
     */
    public static void deleteForever(MindMapBox mindMapBox) {
        Box<MindMapBox> box = ObjectBox.get().boxFor(MindMapBox.class);
        box.remove(mindMapBox.getId());
        MindMapNodeDao.foreverDeleteOfMap(mindMapBox.getId());
        MindMapBracketDao.foreverDeleteOfMap(mindMapBox.getId());
        LocalDeleteRecordDao.addRecord(mindMapBox.getId(), "MindMapBox");
        WriteSpUtil.updateLastEditTime();
    }
}

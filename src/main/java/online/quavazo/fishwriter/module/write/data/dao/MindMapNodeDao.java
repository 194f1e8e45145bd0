/*
 * Stores and loads mind-map nodes, which form a tree through each node's pid and belong to a map
 * through mapId. getRootNode rebuilds that tree from a root id, querying the children of each node
 * and filling its parent, children and level fields. saveAllChildren walks such a tree the other
 * way, writing every node with its parent's id as pid. Deletion follows two stages:
 * deleteOfMindMap flags rows, while clearTrashOf, deleteLogicDeletedOf and foreverDeleteOfMap
 * remove rows and write LocalDeleteRecordDao entries. syncAll merges incoming nodes by id and
 * updateTime.
 */
package online.quavazo.fishwriter.module.write.data.dao;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;

import online.quavazo.fishwriter.data.db.ObjectBox;
import online.quavazo.fishwriter.module.write.data.box.MindMapNodeBox;
import online.quavazo.fishwriter.module.write.data.box.MindMapNodeBox_;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;

public abstract class MindMapNodeDao {


    public static List<MindMapNodeBox> getAll() {
        return ObjectBox.get().boxFor(MindMapNodeBox.class)
                .query().build().find();
    }

    public static List<MindMapNodeBox> getAllAfter(long lastSyncTime) {
        return ObjectBox.get().boxFor(MindMapNodeBox.class)
                .query(MindMapNodeBox_.updateTime.greater(lastSyncTime)
                        .or(MindMapNodeBox_.createTime.greater(lastSyncTime)))
                .build().find();
    }

    /**
     * Sets each node's pid to id and saves the whole list in one put. Only then does it recurse
     * into each node's children, passing that node's id, so every list is stored before its nodes'
     * children. An empty list ends the recursion; the list and every children list must be
     * non-null. The last edit time is bumped once per non-empty list.
     */
    public static void saveAllChildren(Box<MindMapNodeBox> boxNode, long id, List<MindMapNodeBox> mindMapNoteList) {
        if (mindMapNoteList.isEmpty()) {
            return;
        }
        for (MindMapNodeBox mindMapNoteBean : mindMapNoteList) {
            mindMapNoteBean.setPid(id);
        }
        boxNode.put(mindMapNoteList);
        for (MindMapNodeBox mindMapNoteBean : mindMapNoteList) {
            saveAllChildren(boxNode, mindMapNoteBean.getId(), mindMapNoteBean.children);
        }
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Hard-removes only the map's nodes already flagged isDelete == 1, recording each id under
     * "MindMapNodeBox" before removal. MindMapDao.clearTrash calls this for each trashed map.
     */
    public static void clearTrashOf(long mapId) {
        Box<MindMapNodeBox> box = ObjectBox.get().boxFor(MindMapNodeBox.class);
        List<MindMapNodeBox> nodeBoxList = box.query(MindMapNodeBox_.isDelete.equal(1).and(MindMapNodeBox_.mapId.equal(mapId))).build().find();
        for (MindMapNodeBox mindMapNodeBox : nodeBoxList) {
            LocalDeleteRecordDao.addRecord(mindMapNodeBox.getId(), "MindMapNodeBox");
            box.remove(mindMapNodeBox.getId());
        }
    }

    /**
     * logicDelete true keeps soft-deleted nodes, while false keeps only nodes whose isDelete is 0
     * or unset. desc chooses descending createTime; the flag value 0 means ascending.
     */
    public static List<MindMapNodeBox> getAllByMindMapId(long mapId, boolean desc, boolean logicDelete) {
        Box<MindMapNodeBox> box = ObjectBox.get().boxFor(MindMapNodeBox.class);
        Query<MindMapNodeBox> query = box.query(MindMapNodeBox_.mapId.equal(mapId)
                        .and(logicDelete ? MindMapNodeBox_.id.notNull() : (MindMapNodeBox_.isDelete.equal(0).or(MindMapNodeBox_.isDelete.isNull()))))
                .order(MindMapNodeBox_.createTime, desc ? QueryBuilder.DESCENDING : 0)
                .build();
        return query.find();
    }

    /**
     * A null argument is ignored; enforce decides whether the last edit time is bumped.
     */
    public static void update(MindMapNodeBox noteBean, boolean enforce) {
        if (noteBean != null) {
            Box<MindMapNodeBox> box = ObjectBox.get().boxFor(MindMapNodeBox.class);
            box.put(noteBean);
            if (enforce) {
                WriteSpUtil.updateLastEditTime();
            }
        }
    }

    /**
     * Performs the same removal as clearTrashOf.
     */
    public static void deleteLogicDeletedOf(long mapId) {
        Box<MindMapNodeBox> box = ObjectBox.get().boxFor(MindMapNodeBox.class);
        List<MindMapNodeBox> nodeBoxList = box.query(MindMapNodeBox_.isDelete.equal(1).and(MindMapNodeBox_.mapId.equal(mapId))).build().find();
        for (MindMapNodeBox mindMapNodeBox : nodeBoxList) {
            LocalDeleteRecordDao.addRecord(mindMapNodeBox.getId(), "MindMapNodeBox");
            box.remove(mindMapNodeBox.getId());
        }
    }

    /**
     * Flags every node of the map as deleted and stamps updateTime in one batch put. The rows stay
     * in the box, and the next getAllAfter exports them.
     */
    public static void deleteOfMindMap(long mapId) {
        Box<MindMapNodeBox> box = ObjectBox.get().boxFor(MindMapNodeBox.class);
        List<MindMapNodeBox> nodeBoxList = box.query(MindMapNodeBox_.mapId.equal(mapId)).build().find();
        for (MindMapNodeBox mindMapNodeBox : nodeBoxList) {
            mindMapNodeBox.setIsDelete(1);
            mindMapNodeBox.setUpdateTime(System.currentTimeMillis());
        }
        box.put(nodeBoxList);
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Removes the book's nodes in one query, with no delete records.
     */
    public static void deleteOfBook(long bookId) {
        Query<MindMapNodeBox> query = ObjectBox.get().boxFor(MindMapNodeBox.class).query(MindMapNodeBox_.bookId.equal(bookId)).build();
        query.remove();
        WriteSpUtil.updateLastEditTime();
    }

    public static void putAll(List<MindMapNodeBox> mindMapNodeBoxList) {
        if (!CollectionUtil.isEmpty(mindMapNodeBoxList)) {
            Box<MindMapNodeBox> box = ObjectBox.get().boxFor(MindMapNodeBox.class);
            box.put(mindMapNodeBoxList);
            WriteSpUtil.updateLastEditTime();
        }
    }

    /**
     * A new id is added unless a local delete record exists for it. A stored id is replaced only
     * when its updateTime is strictly less than the incoming one. An empty list does nothing, and
     * the last edit time is left alone.
     */
    public static void syncAll(List<MindMapNodeBox> mindMapNodeBoxList) {
        if (!CollectionUtil.isEmpty(mindMapNodeBoxList)) {
            Box<MindMapNodeBox> box = ObjectBox.get().boxFor(MindMapNodeBox.class);

            List<MindMapNodeBox> needAddList = new ArrayList<>();
            for (MindMapNodeBox mindMapNodeBox : mindMapNodeBoxList) {
                MindMapNodeBox box1 = box.get(mindMapNodeBox.getId());
                if (box1 == null) {
                    if (!LocalDeleteRecordDao.existRecord(mindMapNodeBox.getId())) {
                        needAddList.add(mindMapNodeBox);
                    }
                } else {
                    long updateTime = mindMapNodeBox.getUpdateTime();
                    box1 = box.query(MindMapNodeBox_.id.equal(mindMapNodeBox.getId()).and(MindMapNodeBox_.updateTime.less(updateTime))).build().findFirst();
                    if (box1 != null) {
                        needAddList.add(mindMapNodeBox);
                    }
                }
            }
            if (!CollectionUtil.isEmpty(needAddList)) {
                box.put(needAddList);
            }
        }
    }

    public static void removeAll() {
        Box<MindMapNodeBox> box = ObjectBox.get().boxFor(MindMapNodeBox.class);
        box.removeAll();
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Returns null if no node has this id. The root itself is loaded whatever its isDelete flag;
     * logicDelete only decides which descendants are included.
     */
    public static MindMapNodeBox getRootNode(long id, boolean logicDelete) {
        Box<MindMapNodeBox> box = ObjectBox.get().boxFor(MindMapNodeBox.class);
        MindMapNodeBox nodeBox = box.get(id);
        if (nodeBox != null) {
            nodeBox.level = 1;
            nodeBox.children = getRootNodeChildren(box, nodeBox, logicDelete);
        }
        return nodeBox;
    }

    /**
     * Queries pNode's direct children ordered by sortIndex, then createTime. Each child gets its
     * parent set and a level one above pNode's (root 1, child 2, grandchild 3), and the method
     * then recurses depth-first into it. It runs one query per node and expects the pid links to
     * form a tree, because the recursion ends only at a node with no children.
     */
    public static List<MindMapNodeBox> getRootNodeChildren(Box<MindMapNodeBox> box, MindMapNodeBox pNode, boolean logicDelete) {
        Query<MindMapNodeBox> query = box.query(MindMapNodeBox_.pid.equal(pNode.getId())
                        .and(logicDelete ? (MindMapNodeBox_.id.notNull()) : (MindMapNodeBox_.isDelete.equal(0).or(MindMapNodeBox_.isDelete.isNull())))
                )
                .order(MindMapNodeBox_.sortIndex)
                .order(MindMapNodeBox_.createTime)
                .build();
        List<MindMapNodeBox> children = query.find();
        if (!children.isEmpty()) {
            for (MindMapNodeBox mindMapNodeBox : children) {
                mindMapNodeBox.parent = pNode;
                mindMapNodeBox.level = pNode.level + 1;
                List<MindMapNodeBox> childLevel2Nodes = getRootNodeChildren(box, mindMapNodeBox, logicDelete);

                mindMapNodeBox.children = childLevel2Nodes;
            }
        }
        return children;
    }

    /**
     * Removes every node of the map, deleted or not, and records each id so that syncAll will not
     * restore it.
     */
    public static void foreverDeleteOfMap(long mapId) {
        Box<MindMapNodeBox> box = ObjectBox.get().boxFor(MindMapNodeBox.class);
        List<MindMapNodeBox> nodeBoxList = box.query(MindMapNodeBox_.mapId.equal(mapId)).build().find();
        for (MindMapNodeBox noteBean : nodeBoxList) {
            box.remove(noteBean.getId());
            LocalDeleteRecordDao.addRecord(noteBean.getId(), "MindMapNodeBox");
        }
    }
}

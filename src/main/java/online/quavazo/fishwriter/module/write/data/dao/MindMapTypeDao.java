/*
 * Manages mind-map types, which group maps within a book. add gives a new type a System.nanoTime()
 * id and places it last among the book's types. delete removes the type and soft-deletes its maps
 * through MindMapDao.deleteOfTypeId. getAllAfter and syncAll move type rows out of and into the
 * store for sync, using the same merge rule as the map, node and bracket DAOs.
 */
package online.quavazo.fishwriter.module.write.data.dao;

import io.objectbox.Box;
import io.objectbox.query.Query;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.data.db.ObjectBox;
import online.quavazo.fishwriter.module.write.data.box.MindMapTypeBox;
import online.quavazo.fishwriter.module.write.data.box.MindMapTypeBox_;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;

public abstract class MindMapTypeDao {


    public static List<MindMapTypeBox> getAll() {
        return ObjectBox.get().boxFor(MindMapTypeBox.class)
                .query().build().find();
    }

    public static List<MindMapTypeBox> getAllAfter(long lastSyncTime) {
        return ObjectBox.get().boxFor(MindMapTypeBox.class)
                .query(MindMapTypeBox_.updateTime.greater(lastSyncTime)
                        .or(MindMapTypeBox_.createTime.greater(lastSyncTime)))
                .build().find();
    }

    /**
     * Returns the new id. sortIndex is the book's type count taken before the put, so in a book
     * with 2 types the new one gets index 2.
     */
    public static long add(String name, long bookId) {
        Box<MindMapTypeBox> box = ObjectBox.get().boxFor(MindMapTypeBox.class);
        MindMapTypeBox noteTypeBean = new MindMapTypeBox();
        long id = System.nanoTime();
        noteTypeBean.setId(id);
        noteTypeBean.setName(name);
        noteTypeBean.setBookId(bookId);
        noteTypeBean.setSortIndex(count(bookId));
        noteTypeBean.setCreateTime(System.currentTimeMillis());
        noteTypeBean.setUpdateTime(System.currentTimeMillis());
        box.put(noteTypeBean);
        WriteSpUtil.updateLastEditTime();
        return id;
    }

    /**
     * An empty keyword turns the second condition into id.notNull(), which every row meets, so all
     * of the book's types are returned. Otherwise a type's name must contain the keyword. No
     * delete flag is checked here.
     */
    public static List<MindMapTypeBox> getAllByBookId(long bookId, String keyword) {
        Box<MindMapTypeBox> box = ObjectBox.get().boxFor(MindMapTypeBox.class);
        Query<MindMapTypeBox> query = box.query(MindMapTypeBox_.bookId.equal(bookId).and(StrUtil.isEmpty(keyword) ? MindMapTypeBox_.id.notNull() : MindMapTypeBox_.name.contains(keyword)))
                .order(MindMapTypeBox_.sortIndex)
                .order(MindMapTypeBox_.createTime)
                .build();
        return query.find();
    }

    /**
     * A null argument is ignored; enforce decides whether the last edit time is bumped.
     */
    public static void update(MindMapTypeBox typeBean, boolean enforce) {
        if (typeBean != null) {
            Box<MindMapTypeBox> box = ObjectBox.get().boxFor(MindMapTypeBox.class);
            box.put(typeBean);
            if (enforce) {
                WriteSpUtil.updateLastEditTime();
            }
        }
    }

    /**
     * Hard-removes the type and soft-deletes its maps, leaving their nodes and brackets unflagged.
     * It then records the type id so that syncAll will not bring it back.
     */
    public static void delete(long id) {
        Box<MindMapTypeBox> box = ObjectBox.get().boxFor(MindMapTypeBox.class);
        box.remove(id);
        MindMapDao.deleteOfTypeId(id);
        LocalDeleteRecordDao.addRecord(id, "MindMapTypeBox");
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * An empty list writes nothing and leaves the last edit time alone.
     */
    public static void putAll(List<MindMapTypeBox> mindMapTypeBoxList) {
        if (!CollectionUtil.isEmpty(mindMapTypeBoxList)) {
            Box<MindMapTypeBox> box = ObjectBox.get().boxFor(MindMapTypeBox.class);
            box.put(mindMapTypeBoxList);
            WriteSpUtil.updateLastEditTime();
        }
    }

    /**
     * A new id is added unless a local delete record exists for it. A stored id is replaced only
     * when the incoming updateTime is strictly greater. The batch put does not bump the last edit
     * time.
     */
    public static void syncAll(List<MindMapTypeBox> mindMapTypeBoxList) {
        if (!CollectionUtil.isEmpty(mindMapTypeBoxList)) {
            Box<MindMapTypeBox> box = ObjectBox.get().boxFor(MindMapTypeBox.class);

            List<MindMapTypeBox> needAddList = new ArrayList<>();
            for (MindMapTypeBox mindMapTypeBox : mindMapTypeBoxList) {
                MindMapTypeBox box1 = box.get(mindMapTypeBox.getId());
                if (box1 == null) {
                    if (!LocalDeleteRecordDao.existRecord(mindMapTypeBox.getId())) {
                        needAddList.add(mindMapTypeBox);
                    }
                } else {
                    long updateTime = mindMapTypeBox.getUpdateTime();
                    box1 = box.query(MindMapTypeBox_.id.equal(mindMapTypeBox.getId()).and(MindMapTypeBox_.updateTime.less(updateTime))).build().findFirst();
                    if (box1 != null) {
                        needAddList.add(mindMapTypeBox);
                    }
                }
            }
            if (!CollectionUtil.isEmpty(needAddList)) {
                box.put(needAddList);
            }
        }
    }

    /**
     * Clears every type without writing delete records or touching maps.
     */
    public static void removeAll() {
        Box<MindMapTypeBox> box = ObjectBox.get().boxFor(MindMapTypeBox.class);
        box.removeAll();
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Counts the book's types; add uses this as the next sortIndex.
     */
    public static long count(long bookId) {
        Box<MindMapTypeBox> box = ObjectBox.get().boxFor(MindMapTypeBox.class);
        return box.query(MindMapTypeBox_.bookId.equal(bookId)).build().count();
    }
}

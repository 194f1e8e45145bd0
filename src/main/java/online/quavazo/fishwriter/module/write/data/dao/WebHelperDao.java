/*
 * Static helpers manage web helper entries (name and url): adding, listing by sort order,
 * enabling, deleting and merging synced copies. syncAll matches rows by url without regard to
 * case, inserts unknown ones under the rules in its comment, and then removes duplicate urls,
 * keeping the newest. Single deletes write a LocalDeleteRecordDao entry; list deletes and
 * removeAll do not.
 */
package online.quavazo.fishwriter.module.write.data.dao;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.data.db.ObjectBox;
import online.quavazo.fishwriter.module.write.data.box.WebHelperBox;
import online.quavazo.fishwriter.module.write.data.box.WebHelperBox_;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;

public abstract class WebHelperDao {

    /**
     * An empty name or url is ignored. sortIndex is the current total count, so the new entry
     * sorts last.
     */
    public static void add(String name, String url) {
        if (StrUtil.isEmpty(name) || StrUtil.isEmpty(url)) return;
        Box<WebHelperBox> box = ObjectBox.get().boxFor(WebHelperBox.class);
        WebHelperBox box1 = new WebHelperBox();
        box1.setId(System.nanoTime());
        box1.setName(name);
        box1.setUrl(url);
        box1.setSortIndex(box.count());
        box1.setEnable(true);
        box1.setUpdateTime(System.currentTimeMillis());
        box1.setCreateTime(System.currentTimeMillis());
        box.put(box1);
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * updateTime and the last edit time change only when isUpdateEditTime is true; a null bean is
     * ignored.
     */
    public static void update(WebHelperBox bean, boolean isUpdateEditTime) {
        if (bean != null) {
            if (isUpdateEditTime) {
                bean.setUpdateTime(System.currentTimeMillis());
            }
            ObjectBox.get().boxFor(WebHelperBox.class).put(bean);
            if (isUpdateEditTime) {
                WriteSpUtil.updateLastEditTime();
            }
        }
    }

    /**
     * A single default entry is inserted only when the box is completely empty.
     */
    public static void createDefDataIfNeeded() {
        if (count() == 0) {
            add("百度", "https://www.baidu.com");
        }
    }

    public static void update(List<WebHelperBox> list) {
        if (list == null) return;
        for (WebHelperBox v : list) {
            v.setUpdateTime(System.currentTimeMillis());
        }
        ObjectBox.get().boxFor(WebHelperBox.class).put(list);
        WriteSpUtil.updateLastEditTime();
    }

    public static List<WebHelperBox> getAll() {
        return ObjectBox.get().boxFor(WebHelperBox.class)
                .query()
                .order(WebHelperBox_.sortIndex)
                .order(WebHelperBox_.createTime)
                .build().find();
    }

    public static List<WebHelperBox> getAllAfter(long last) {
        return ObjectBox.get().boxFor(WebHelperBox.class).query().greater(WebHelperBox_.updateTime, last).or()
                .greater(WebHelperBox_.createTime, last).build().find();
    }

    public static List<WebHelperBox> getAllEnabled() {
        return ObjectBox.get().boxFor(WebHelperBox.class)
                .query()
                .equal(WebHelperBox_.enable, true)
                .order(WebHelperBox_.sortIndex)
                .order(WebHelperBox_.createTime)
                .build().find();
    }

    public static void delete(WebHelperBox bean, boolean isUpdateEditTime) {
        if (bean != null) {
            LocalDeleteRecordDao.addRecord(bean.getId(), "WebHelperBox");
            ObjectBox.get().boxFor(WebHelperBox.class).remove(bean);
            if (isUpdateEditTime) {
                WriteSpUtil.updateLastEditTime();
            }
        }
    }

    /**
     * Removes the rows without delete records. An incoming copy with one of these ids and no local
     * match by url would therefore be inserted again by syncAll.
     */
    public static void delete(List<WebHelperBox> list) {
        if (list == null) return;
        ObjectBox.get().boxFor(WebHelperBox.class).remove(list);
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Counts every stored entry, disabled ones included.
     */
    public static long count() {
        return ObjectBox.get().boxFor(WebHelperBox.class).count();
    }

    public static void putAll(List<WebHelperBox> list) {
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        ObjectBox.get().boxFor(WebHelperBox.class).put(list);
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Rows are matched by url, not by id. An unknown url is inserted unless a delete record exists
     * for the incoming id or the local row with that id is as new. For a known url with a strictly
     * newer updateTime, fields are copied onto the local row, which keeps its own id.
     */
    public static void syncAll(List<WebHelperBox> list) {
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        Box<WebHelperBox> box = ObjectBox.get().boxFor(WebHelperBox.class);
        List<WebHelperBox> newList = new ArrayList<>();
        for (WebHelperBox v : list) {
            // The url comparison ignores case, so urls that differ only in letter case count as
            // the same helper.
            WebHelperBox local = box.query().equal(WebHelperBox_.url, v.getUrl(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .build().findFirst();
            if (local == null) {
                boolean hasLocalRecord = LocalDeleteRecordDao.existRecord(v.getId());
                // When the incoming row is accepted, the later put uses this same id, so it takes
                // the place of that local row even though that row's url differs.
                WebHelperBox sameId = v.getId() != 0 ? box.get(v.getId()) : null;
                if (hasLocalRecord || (sameId != null && sameId.getUpdateTime() >= v.getUpdateTime())) {
                    continue;
                }
                newList.add(v);
            } else if (local.getUpdateTime() < v.getUpdateTime()) {
                local.setUrl(v.getUrl());
                local.setEnable(v.isEnable());
                local.setName(v.getName());
                local.setChoose(v.isChoose());
                local.setSortIndex(v.getSortIndex());
                local.setUpdateTime(v.getUpdateTime());
                // Passing false keeps the copied updateTime instead of the current clock, so both
                // sides compare equal on the next sync.
                update(local, false);
            }
        }
        if (!newList.isEmpty()) {
            // New rows are stored before the duplicate pass, so duplicates they introduce are also
            // resolved below.
            box.put(newList);
        }
        // For each url, ignoring case, that occurs more than once, the row with the smallest
        // updateTime is deleted and recorded. For example, two rows whose urls differ only in case
        // leave just the one updated most recently.
        List<WebHelperBox> allHelpers = box.getAll();
        for (WebHelperBox v : allHelpers) {
            String url = v.getUrl();
            long c = box.query().equal(WebHelperBox_.url, v.getUrl(), QueryBuilder.StringOrder.CASE_INSENSITIVE).build().count();
            if (c > 1) {
                WebHelperBox toDelete = box.query().equal(WebHelperBox_.url, url, QueryBuilder.StringOrder.CASE_INSENSITIVE).order(WebHelperBox_.updateTime).build().findFirst();
                delete(toDelete, false);
            }
        }
    }

    /**
     * Wipes all entries without writing delete records.
     */
    public static void removeAll() {
        ObjectBox.get().boxFor(WebHelperBox.class).removeAll();
        WriteSpUtil.updateLastEditTime();
    }
}

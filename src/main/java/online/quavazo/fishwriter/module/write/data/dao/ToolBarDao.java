/*
 * Toolbar entries are identified in practice by their int code. add skips a code that is already
 * stored, and the default entries come from two parallel string resource arrays. syncAll matches
 * incoming entries by code rather than id, then removes duplicate codes, keeping the newest.
 * Listings are ordered by sortIndex, then by createTime, and getAllEnabled keeps only entries with
 * enable true.
 */
package online.quavazo.fishwriter.module.write.data.dao;

import io.objectbox.Box;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.NumberUtil;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.db.ObjectBox;
import online.quavazo.fishwriter.module.write.data.box.ToolbarBox;
import online.quavazo.fishwriter.module.write.data.box.ToolbarBox_;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;

public abstract class ToolBarDao {

    /**
     * Returns early when the code is already stored, so createDefDataIfNeeded can run again
     * without creating duplicates. sortIndex is the total count of the box, so with 5 entries the
     * new one gets 5.
     */
    public static void add(String name, int code) {
        Box<ToolbarBox> box = ObjectBox.get().boxFor(ToolbarBox.class);
        if (exist(code)) {
            return;
        }
        ToolbarBox toobarBox = new ToolbarBox();
        toobarBox.setId(System.nanoTime());
        toobarBox.setName(name);
        toobarBox.setCode(code);
        toobarBox.setEnable(true);
        toobarBox.setSortIndex(box.count());
        toobarBox.setUpdateTime(System.currentTimeMillis());
        toobarBox.setCreateTime(System.currentTimeMillis());
        box.put(toobarBox);
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Both arrays are read by the same index up to codeList.length, so textList must list names in
     * the same order and be at least as long. Codes already present are skipped inside add.
     */
    public static void createDefDataIfNeeded() {
        String[] textList = SimpleUtil.getStringArray(R.array.tool_bar_function_name);
        String[] codeList = SimpleUtil.getStringArray(R.array.tool_bar_function_code);
        for (int i = 0; i < codeList.length; i++) {
            String code = codeList[i];
            add(textList[i], NumberUtil.toInteger(code));
        }
    }

    /**
     * updateTime and the last edit time change only when isUpdateEditTime is true. syncAll passes
     * false so that the incoming timestamp survives.
     */
    public static void update(ToolbarBox toolbar, boolean isUpdateEditTime) {
        if (toolbar != null) {
            if (isUpdateEditTime) {
                toolbar.setUpdateTime(System.currentTimeMillis());
            }
            ObjectBox.get().boxFor(ToolbarBox.class).put(toolbar);
            if (isUpdateEditTime) {
                WriteSpUtil.updateLastEditTime();
            }
        }
    }

    /**
     * A null list is ignored; every entry gets the same current-clock updateTime and all are
     * stored in one put.
     */
    public static void update(List<ToolbarBox> list) {
        if (list == null) {
            return;
        }
        for (ToolbarBox v : list) {
            v.setUpdateTime(System.currentTimeMillis());
        }
        ObjectBox.get().boxFor(ToolbarBox.class).put(list);
        WriteSpUtil.updateLastEditTime();
    }

    public static List<ToolbarBox> getAll() {
        return ObjectBox.get().boxFor(ToolbarBox.class).query()
                .order(ToolbarBox_.sortIndex)
                .order(ToolbarBox_.createTime)
                .build().find();
    }

    public static List<ToolbarBox> getAllAfter(long last) {
        return ObjectBox.get().boxFor(ToolbarBox.class).query().greater(ToolbarBox_.updateTime, last).or()
                .greater(ToolbarBox_.createTime, last).build().find();
    }

    public static boolean exist(int code) {
        return ObjectBox.get().boxFor(ToolbarBox.class)
                .query().equal(ToolbarBox_.code, code)
                .build().count() > 0;
    }

    /**
     * This is a hard delete, with the record written before the removal. A null argument is
     * ignored.
     */
    public static void delete(ToolbarBox toolbarBox, boolean isUpdateEditTime) {
        if (toolbarBox != null) {
            LocalDeleteRecordDao.addRecord(toolbarBox.getId(), "ToolbarBox");
            ObjectBox.get().boxFor(ToolbarBox.class).remove(toolbarBox);
            if (isUpdateEditTime) {
                WriteSpUtil.updateLastEditTime();
            }
        }
    }

    public static void putAll(List<ToolbarBox> list) {
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        ObjectBox.get().boxFor(ToolbarBox.class).put(list);
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Incoming entries only overwrite a local entry with the same code whose updateTime is
     * strictly older; codes unknown locally are never inserted. Fields are copied onto the local
     * row, so it keeps its own id.
     */
    public static void syncAll(List<ToolbarBox> list) {
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        Box<ToolbarBox> box = ObjectBox.get().boxFor(ToolbarBox.class);
        for (ToolbarBox v : list) {
            ToolbarBox local = box.query().equal(ToolbarBox_.code, v.getCode())
                    .build().findFirst();
            if (local != null) {
                if (local.getUpdateTime() < v.getUpdateTime()) {
                    local.setName(v.getName());
                    local.setCode(v.getCode());
                    local.setEnable(v.isEnable());
                    local.setSortIndex(v.getSortIndex());
                    local.setUpdateTime(v.getUpdateTime());
                    update(local, false);
                }
            }
        }
        // For each stored entry whose code occurs more than once, the one with the smallest
        // updateTime is deleted and recorded. For example, with three rows of code 7, the counts
        // seen are 3, 2 and 1, so the two oldest go and the newest remains.
        List<ToolbarBox> allToolbars = box.getAll();
        for (ToolbarBox v : allToolbars) {
            int code = v.getCode();
            long c = box.query().equal(ToolbarBox_.code, v.getCode()).build().count();
            if (c > 1) {
                ToolbarBox toDelete = box.query().equal(ToolbarBox_.code, code).order(ToolbarBox_.updateTime).build().findFirst();
                delete(toDelete, false);
            }
        }
    }

    /**
     * Wipes all entries without writing delete records.
     */
    public static void removeAll() {
        ObjectBox.get().boxFor(ToolbarBox.class).removeAll();
        WriteSpUtil.updateLastEditTime();
    }

    public static List<ToolbarBox> getAllEnabled() {
        return ObjectBox.get().boxFor(ToolbarBox.class).query()
                .equal(ToolbarBox_.enable, true)
                .order(ToolbarBox_.sortIndex)
                .order(ToolbarBox_.createTime)
                .build().find();
    }
}

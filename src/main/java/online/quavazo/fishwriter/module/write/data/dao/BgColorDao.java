/*
 * Keeps background color rows, each a colorString with a numeric colorValue, in the ObjectBox
 * store through static helpers. Unlike AutoReplaceDao, delete removes the row and logs its id in
 * LocalDeleteRecordDao. syncAll merges an incoming list by matching colorString, with the newer
 * updateTime winning, and skips ids already logged as deleted. It then removes duplicates.
 */
package online.quavazo.fishwriter.module.write.data.dao;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.data.db.ObjectBox;
import online.quavazo.fishwriter.module.write.data.box.BgColorBox;
import online.quavazo.fishwriter.module.write.data.box.BgColorBox_;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;

public abstract class BgColorDao {

    /**
     * An empty value is ignored. The id is taken from System.nanoTime, and both times are set to
     * now.
     */
    public static void add(String value, long colorValue) {
        if (StrUtil.isEmpty(value)) return;
        Box<BgColorBox> box = ObjectBox.get().boxFor(BgColorBox.class);
        BgColorBox item = new BgColorBox();
        item.setId(System.nanoTime());
        item.setColorString(value);
        item.setColorValue(colorValue);
        item.setUpdateTime(System.currentTimeMillis());
        item.setCreateTime(System.currentTimeMillis());
        box.put(item);
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * The item must be non-null, since it is used at once. updateTime is always refreshed;
     * updateSpTime only controls the last edit time.
     */
    public static void update(BgColorBox item, boolean updateSpTime) {
        item.setUpdateTime(System.currentTimeMillis());
        ObjectBox.get().boxFor(BgColorBox.class).put(item);
        if (updateSpTime) {
            WriteSpUtil.updateLastEditTime();
        }
    }

    public static BgColorBox findById(long id) {
        // An id of zero or below returns null without a store lookup.
        if (id <= 0) return null;
        return ObjectBox.get().boxFor(BgColorBox.class).get(id);
    }

    public static List<BgColorBox> getAll() {
        return ObjectBox.get().boxFor(BgColorBox.class).query().order(BgColorBox_.createTime).build().find();
    }

    public static List<BgColorBox> getAllAfter(long time) {
        return ObjectBox.get().boxFor(BgColorBox.class).query(BgColorBox_.updateTime.greater(time).or(BgColorBox_.createTime.greater(time))).build().find();
    }

    public static void delete(BgColorBox colorBox, boolean updateSpTime) {
        if (colorBox == null) return;
        deleteById(colorBox.getId(), updateSpTime);
    }

    /**
     * The delete record is added even if no row has this id.
     */
    public static void deleteById(long id, boolean updateSpTime) {
        Box<BgColorBox> box = ObjectBox.get().boxFor(BgColorBox.class);
        LocalDeleteRecordDao.addRecord(id,"BgColorBox");
        box.remove(id);
        if (updateSpTime) WriteSpUtil.updateLastEditTime();
    }

    public static void putAll(List<BgColorBox> list) {
        if (!CollectionUtil.isEmpty(list)) {
            ObjectBox.get().boxFor(BgColorBox.class).put(list);
            WriteSpUtil.updateLastEditTime();
        }
    }

    public static void syncAll(List<? extends BgColorBox> list) {
        if (!CollectionUtil.isEmpty(list)) {
            Box<BgColorBox> box = ObjectBox.get().boxFor(BgColorBox.class);
            List<BgColorBox> needPutList = new ArrayList<>();
            for (BgColorBox bgColorBox : list) {
                // Rows are matched by colorString, not id, so a local row keeps its own id and
                // createTime. With local updateTime 100 and incoming 200, the incoming string,
                // value and time are copied onto the local row; with local 200 and incoming 100,
                // the local row is left as it is.
                BgColorBox local = box.query(BgColorBox_.colorString.equal(bgColorBox.getColorString())).build().findFirst();
                if (local != null) {
                    if (local.getUpdateTime() < bgColorBox.getUpdateTime()) {
                        local.setColorString(bgColorBox.getColorString());
                        local.setColorValue(bgColorBox.getColorValue());
                        local.setUpdateTime(bgColorBox.getUpdateTime());
                        needPutList.add(local);
                    }
                } else {
                    // An unmatched row is inserted only if its id has no delete record, so colors
                    // removed here are not brought back.
                    if (!LocalDeleteRecordDao.existRecord(bgColorBox.getId())) {
                        needPutList.add(bgColorBox);
                    }
                }
            }

            if (!CollectionUtil.isEmpty(needPutList)) {
                box.put(needPutList);
            }


            //清除重复的
            List<BgColorBox> localAll = box.getAll();
            // For each colorString held by more than one row, the row with the smallest updateTime
            // is removed through delete. That also logs the removal, and the last edit time is
            // left unchanged.
            for (BgColorBox languageBox : localAll) {
                if (box.query(BgColorBox_.colorString.equal(languageBox.getColorString())).build().count() > 1) {
                    BgColorBox duplicate = box.query(BgColorBox_.colorString.equal(languageBox.getColorString())).order(BgColorBox_.updateTime).build().findFirst();
                    if (duplicate != null) {
                        delete(duplicate, false);
                    }
                }
            }
        }
    }

    public static void removeAll() {
        ObjectBox.get().boxFor(BgColorBox.class).removeAll();
        WriteSpUtil.updateLastEditTime();
    }

}

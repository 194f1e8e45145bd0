/*
 * Stores saved text colors in ObjectBox, each with a color string, a numeric value, and create and
 * update times. Deletes remove rows outright and log the id with LocalDeleteRecordDao. syncAll
 * matches incoming colors by color string rather than id, merges the newer ones, and then trims
 * rows that share a string. Most writes also stamp the last edit time through WriteSpUtil.
 */
package online.quavazo.fishwriter.module.write.data.dao;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.data.db.ObjectBox;
import online.quavazo.fishwriter.module.write.data.box.TextColorBox;
import online.quavazo.fishwriter.module.write.data.box.TextColorBox_;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;

public abstract class TextColorDao {


    public static void add(String colorString, long colorValue) {
        if (StrUtil.isEmpty(colorString)) {
            return;
        }
        Box<TextColorBox> box = ObjectBox.get().boxFor(TextColorBox.class);
        TextColorBox textColorBox = new TextColorBox();
        // The id comes from System.nanoTime() rather than from the store, and both timestamps are
        // set to the current time.
        textColorBox.setId(System.nanoTime());
        textColorBox.setColorString(colorString);
        textColorBox.setColorValue(colorValue);
        textColorBox.setUpdateTime(System.currentTimeMillis());
        textColorBox.setCreateTime(System.currentTimeMillis());
        box.put(textColorBox);
        WriteSpUtil.updateLastEditTime();
    }

    public static TextColorBox findById(long id) {
        // Ids of zero or below return null without a lookup.
        if (id <= 0) {
            return null;
        }
        Box<TextColorBox> box = ObjectBox.get().boxFor(TextColorBox.class);
        return box.get(id);
    }

    public static void update(TextColorBox textColorBox, boolean isEdited) {
        // The update time is always refreshed, even when isEdited is false; that flag only
        // controls the last edit time.
        textColorBox.setUpdateTime(System.currentTimeMillis());
        Box<TextColorBox> box = ObjectBox.get().boxFor(TextColorBox.class);
        box.put(textColorBox);
        if (isEdited) {
            WriteSpUtil.updateLastEditTime();
        }
    }

    public static List<TextColorBox> getAll() {
        Box<TextColorBox> box = ObjectBox.get().boxFor(TextColorBox.class);
        return box.query().order(TextColorBox_.createTime).build().find();
    }

    public static List<TextColorBox> getAllAfter(long time) {
        Box<TextColorBox> box = ObjectBox.get().boxFor(TextColorBox.class);
        return box.query(TextColorBox_.updateTime.greater(time).or(TextColorBox_.createTime.greater(time))).build().find();
    }

    public static void delete(TextColorBox textColorBox, boolean isEdited) {
        Box<TextColorBox> box = ObjectBox.get().boxFor(TextColorBox.class);
        // The id is logged before removal so that syncAll can refuse to add it back.
        LocalDeleteRecordDao.addRecord(textColorBox.getId(), "TextColorBox");
        box.remove(textColorBox.getId());
        if (isEdited) {
            WriteSpUtil.updateLastEditTime();
        }
    }

    public static void deleteById(long id) {
        Box<TextColorBox> box = ObjectBox.get().boxFor(TextColorBox.class);

        LocalDeleteRecordDao.addRecord(id, "TextColorBox");
        box.remove(id);
        WriteSpUtil.updateLastEditTime();
    }

    public static void putAll(List<TextColorBox> boxes) {
        if (!CollectionUtil.isEmpty(boxes)) {
            Box<TextColorBox> box = ObjectBox.get().boxFor(TextColorBox.class);
            box.put(boxes);
            WriteSpUtil.updateLastEditTime();
        }
    }


    public static void syncAll(List<TextColorBox> boxes) {
        if (!CollectionUtil.isEmpty(boxes)) {
            Box<TextColorBox> box = ObjectBox.get().boxFor(TextColorBox.class);
            List<TextColorBox> finalBoxes = new ArrayList<>();
            for (TextColorBox newBox : boxes) {
                // Incoming colors are matched by color string, not by id, so a matched local row
                // keeps its own id.
                TextColorBox localColor = box.query(TextColorBox_.colorString.equal(newBox.getColorString())).build().findFirst();
                if (localColor != null) {
                    // Only a strictly newer incoming update time changes the local row; its
                    // string, value and update time are then copied over.
                    if (localColor.getUpdateTime() < newBox.getUpdateTime()) {
                        localColor.setColorString(newBox.getColorString());
                        localColor.setColorValue(newBox.getColorValue());
                        localColor.setUpdateTime(newBox.getUpdateTime());
                        finalBoxes.add(localColor);
                    }
                } else {
                    // An unknown color is added under its incoming id unless that id has a local
                    // delete record.
                    if (LocalDeleteRecordDao.existRecord(newBox.getId())) {
                        continue;
                    }
                    finalBoxes.add(newBox);
                }
            }

            if (!CollectionUtil.isEmpty(finalBoxes)) {
                box.put(finalBoxes);
            }

            // 同色值重复时删除最早更新的一条
            List<TextColorBox> allColors = box.getAll();
            for (TextColorBox t : allColors) {

                // Each pass removes the oldest row of a shared string through delete, which logs
                // the id but leaves the last edit time alone. With rows at update times 10, 20 and
                // 30, the passes for the first two remove 10 and then 20, and the third finds a
                // single row, so only the newest remains.
                if (box.query(TextColorBox_.colorString.equal(t.getColorString())).build().count() > 1) {
                    TextColorBox oldest = box.query(TextColorBox_.colorString.equal(t.getColorString())).order(TextColorBox_.updateTime).build().findFirst();
                    if (oldest != null) {
                        delete(oldest, false);
                    }
                }

            }

        }
    }


    public static void removeAll() {
        Box<TextColorBox> box = ObjectBox.get().boxFor(TextColorBox.class);
        box.removeAll();
        WriteSpUtil.updateLastEditTime();
    }
}

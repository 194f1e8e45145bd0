/*
 * Writes TextColorBox objects into the native store within one transaction, with property ids from
 * TextColorBox_. A single native call carries the one string and the three longs, and the id the
 * store returns is stored back on the object.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class TextColorBoxCursor extends Cursor<TextColorBox> {
    private static final TextColorBox_.TextColorBoxIdGetter ID_GETTER = TextColorBox_.__ID_GETTER;

    private static final int __ID_colorString = TextColorBox_.colorString.id;
    private static final int __ID_colorValue = TextColorBox_.colorValue.id;
    private static final int __ID_createTime = TextColorBox_.createTime.id;
    private static final int __ID_updateTime = TextColorBox_.updateTime.id;

    public TextColorBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, TextColorBox_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(TextColorBox entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(TextColorBox entity) {
        // colorString and colorValue are read directly as fields, while the id and both times come
        // from getters.
        String colorString = entity.colorString;
        int __id1 = colorString != null ? __ID_colorString : 0;

        // Flag 3 starts and completes the put in one call. colorValue, createTime and updateTime
        // fill the three long slots. A null colorString is sent with id 0 and not stored.
        long __assignedId = collect313311(cursor, entity.getId(), 3, __id1, colorString, 0, null, 0, null, 0, null,
                __ID_colorValue, entity.colorValue, __ID_createTime, entity.getCreateTime(), __ID_updateTime, entity.getUpdateTime(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);

        entity.setId(__assignedId);
        return __assignedId;
    }

    public static final class Factory implements CursorFactory<TextColorBox> {
        @Override
        public Cursor<TextColorBox> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new TextColorBoxCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}

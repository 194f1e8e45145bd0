/*
 * Writes CardBox entities to ObjectBox. CardBox has six strings, six longs and two ints, more than
 * one collect call can take, so put spreads them over three calls on the same native cursor.
 * collect400000 opens the write with PUT_FLAG_FIRST and four strings. collect313311 adds the other
 * two strings, three longs and both ints with no flags. collect004000 adds the last three longs
 * and closes the write with PUT_FLAG_COMPLETE, which returns the id. The Factory creates the
 * cursor, and column ids are read from CardBox_ at class load.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for {@link CardBox}. Generated code.
 */
public final class CardBoxCursor extends Cursor<CardBox> {
    // 缓存 ID 获取器和各列 ID
    private static final CardBox_.CardBoxIdGetter ID_GETTER = CardBox_.__ID_GETTER;
    private final static int __ID_name = CardBox_.name.id;
    private final static int __ID_remark = CardBox_.remark.id;
    private final static int __ID_labels = CardBox_.labels.id;
    private final static int __ID_colorString = CardBox_.colorString.id;
    private final static int __ID_customAttrs = CardBox_.customAttrs.id;
    /**
     * aliasName sits at position 6 in CardBox_ but has model id 14. These constants must therefore
     * come from .id rather than be assumed from the position.
     */
    private final static int __ID_aliasName = CardBox_.aliasName.id;
    private final static int __ID_colorValue = CardBox_.colorValue.id;
    private final static int __ID_isHighlight = CardBox_.isHighlight.id;
    private final static int __ID_bookId = CardBox_.bookId.id;
    private final static int __ID_sortIndex = CardBox_.sortIndex.id;
    private final static int __ID_createTime = CardBox_.createTime.id;
    private final static int __ID_updateTime = CardBox_.updateTime.id;
    private final static int __ID_typeId = CardBox_.typeId.id;
    private final static int __ID_isDelete = CardBox_.isDelete.id;

    /**
     * 构造函数
     *
     * @param tx        事务对象
     * @param cursorRaw 游标句柄
     * @param boxStore  数据库存储对象
     */
    public CardBoxCursor(Transaction tx, long cursorRaw, BoxStore boxStore) {
        super(tx, cursorRaw, CardBox_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(CardBox entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(CardBox entity) {
        // 处理字符串属性
        String name = entity.getName();
        // Each null string gets slot id 0 so that collect skips it.
        int __id2 = name != null ? __ID_name : 0;

        String remark = entity.getRemark();
        int __id3 = remark != null ? __ID_remark : 0;

        String labels = entity.getLabels();
        int __id4 = labels != null ? __ID_labels : 0;

        String colorString = entity.getColorString();
        int __id5 = colorString != null ? __ID_colorString : 0;

        // 首先收集第一批字符串属性
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id2, name, __id3, remark, __id4, labels, __id5, colorString);

        // 处理第二批字符串属性
        String customAttrs = entity.getCustomAttrs();
        // The calls must keep this order: the FIRST call, then the unflagged one, then the
        // COMPLETE one. Only the completing call takes entity.getId() as key; the earlier calls
        // pass 0.
        int __id6 = customAttrs != null ? __ID_customAttrs : 0;

        String aliasName = entity.getAliasName();
        int __id7 = aliasName != null ? __ID_aliasName : 0;

        // 收集第二批数据
        collect313311(cursor, 0, 0,
                // String 与字节数组字段
                __id6, customAttrs, __id7, aliasName, 0, null, 0, null,

                // Long 类型字段
                __ID_colorValue, entity.getColorValue(), __ID_bookId, entity.getBookId(), __ID_sortIndex, entity.getSortIndex(),

                // Int 类型字段
                __ID_isHighlight, entity.getIsHighlight(), __ID_isDelete, entity.getIsDelete(), 0, 0,

                // Float 与 Double 类型字段
                0, 0.0F, 0, 0.0);

        // 收集最后一批数据并完成写入
        long __assignedId = collect004000(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                // Long 类型字段
                __ID_createTime, entity.getCreateTime(), __ID_updateTime, entity.getUpdateTime(), __ID_typeId, entity.getTypeId(),
                0, 0L);

        // 更新实体的 ID
        entity.setId(__assignedId);
        // This is the store-assigned id when getId() was 0, and otherwise the entity's existing
        // id.
        return __assignedId;
    }

    /**
     * CursorFactory 的實現類。
     * 自動生成。
     */
    public static final class Factory implements CursorFactory<CardBox> {
        @Override
        public Cursor<CardBox> createCursor(Transaction tx, long cursorRaw, BoxStore boxStore) {
            return new CardBoxCursor(tx, cursorRaw, boxStore);
        }
    }
}

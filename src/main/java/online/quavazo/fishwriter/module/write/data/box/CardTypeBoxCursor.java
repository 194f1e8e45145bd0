/*
 * Writes CardTypeBox entities to ObjectBox using two collect calls on one native cursor.
 * collect313311 opens the write with name and three longs. collect004000 then adds updateTime and
 * completes the write, returning the id that put stores back on the entity. The Factory creates
 * this cursor for a transaction.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for {@link CardTypeBox}. Generated code.
 */
public final class CardTypeBoxCursor extends Cursor<CardTypeBox> {
    // 缓存 ID 获取器和各列 ID
    private static final CardTypeBox_.CardTypeBoxIdGetter ID_GETTER = CardTypeBox_.__ID_GETTER;
    private final static int __ID_name = CardTypeBox_.name.id;
    private final static int __ID_bookId = CardTypeBox_.bookId.id;
    private final static int __ID_sortIndex = CardTypeBox_.sortIndex.id;
    private final static int __ID_createTime = CardTypeBox_.createTime.id;
    /**
     * updateTime is a fourth long, one more than collect313311 has slots for, which is why put
     * needs a second call.
     */
    private final static int __ID_updateTime = CardTypeBox_.updateTime.id;

    /**
     * 构造函数
     *
     * @param tx        事务对象
     * @param cursorRaw 游标句柄
     * @param boxStore  数据库存储对象
     */
    public CardTypeBoxCursor(Transaction tx, long cursorRaw, BoxStore boxStore) {
        super(tx, cursorRaw, CardTypeBox_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(CardTypeBox entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(CardTypeBox entity) {
        // 处理字符串属性
        String name = entity.getName();
        // A null name gets slot id 0 and is skipped.
        int __id2 = name != null ? __ID_name : 0;

        // 收集第一批数据
        collect313311(cursor, 0, PUT_FLAG_FIRST,
                // String 与字节数组字段
                __id2, name, 0, null, 0, null, 0, null,

                // Long 类型字段
                __ID_bookId, entity.getBookId(), __ID_sortIndex, entity.getSortIndex(), __ID_createTime, entity.getCreateTime(),

                // Int 类型字段
                0, 0, 0, 0, 0, 0,

                // Float 与 Double 类型字段
                0, 0.0F, 0, 0.0);

        // 收集 updateTime 并完成写入
        long __assignedId = collect004000(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __ID_updateTime, entity.getUpdateTime(), 0, 0L, 0, 0L, 0, 0L);

        // 更新实体的 ID
        entity.setId(__assignedId);
        // The first call passes 0 as key; only the PUT_FLAG_COMPLETE call receives entity.getId().
        // An id of 0 there makes the store assign a new one, and that new id is what is set and
        // returned here.
        return __assignedId;
    }

    /**
     * CursorFactory 的實現類。
     * 自動生成。
     */
    public static final class Factory implements CursorFactory<CardTypeBox> {
        @Override
        public Cursor<CardTypeBox> createCursor(Transaction tx, long cursorRaw, BoxStore boxStore) {
            return new CardTypeBoxCursor(tx, cursorRaw, boxStore);
        }
    }
}

/*
 * Writes BgColorBox entities to ObjectBox. The Factory builds this cursor. put sends colorString
 * plus the longs colorValue, createTime and updateTime in a single collect313311 call, then stores
 * the returned id on the entity. colorString and colorValue are read as fields, while the other
 * values go through getters.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for {@link BgColorBox}. Generated code.
 */
public final class BgColorBoxCursor extends Cursor<BgColorBox> {
    // 缓存 ID 获取器和各列 ID
    private static final BgColorBox_.BgColorBoxIdGetter ID_GETTER = BgColorBox_.__ID_GETTER;
    private final static int __ID_colorString = BgColorBox_.colorString.id;
    private final static int __ID_colorValue = BgColorBox_.colorValue.id;
    private final static int __ID_createTime = BgColorBox_.createTime.id;
    private final static int __ID_updateTime = BgColorBox_.updateTime.id;

    /**
     * 构造函数
     *
     * @param tx        事务对象
     * @param cursorRaw 游标句柄
     * @param boxStore  数据库存储对象
     */
    public BgColorBoxCursor(Transaction tx, long cursorRaw, BoxStore boxStore) {
        super(tx, cursorRaw, BgColorBox_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(BgColorBox entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(BgColorBox entity) {
        // 处理字符串属性
        String colorString = entity.colorString;
        // A null colorString gets slot id 0, which makes collect skip it instead of writing it.
        int __id = colorString != null ? __ID_colorString : 0;

        // 收集数据并提交到数据库
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                // String 与字节数组字段
                __id, colorString, 0, null, 0, null, 0, null,

                // Long 类型字段
                __ID_colorValue, entity.colorValue, __ID_createTime, entity.getCreateTime(), __ID_updateTime, entity.getUpdateTime(),

                // Int 类型字段
                0, 0, 0, 0, 0, 0,

                // Float 与 Double 类型字段
                0, 0.0F, 0, 0.0);

        // 更新实体的 ID
        entity.setId(__assignedId);
        // With one string and three longs, a single call flagged both first and complete is
        // enough. Every unused string, byte-array, int, float and double slot carries id 0. The
        // returned id is newly assigned when entity.getId() was 0.
        return __assignedId;
    }

    /**
     * CursorFactory 的實現類。
     * 自動生成。
     */
    public static final class Factory implements CursorFactory<BgColorBox> {
        @Override
        public Cursor<BgColorBox> createCursor(Transaction tx, long cursorRaw, BoxStore boxStore) {
            return new BgColorBoxCursor(tx, cursorRaw, boxStore);
        }
    }
}

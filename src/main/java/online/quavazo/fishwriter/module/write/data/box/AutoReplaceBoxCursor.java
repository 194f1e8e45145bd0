/*
 * Writes AutoReplaceBox entities into an ObjectBox store. The Factory creates this cursor for a
 * transaction. put reads every non-id property from the entity, hands them to the native cursor in
 * one collect313311 call, and writes the returned id back into the entity. Column ids are copied
 * once, at class load, from the AutoReplaceBox_ property descriptors, and getId reads the id
 * through the getter that AutoReplaceBox_ exposes.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for {@link AutoReplaceBox}. Generated code.
 */
public final class AutoReplaceBoxCursor extends Cursor<AutoReplaceBox> {
    // 缓存 ID 获取器和各列 ID
    private static final AutoReplaceBox_.AutoReplaceBoxIdGetter ID_GETTER = AutoReplaceBox_.__ID_GETTER;
    /**
     * Each constant holds the property's model id, not its position; createTime, for example, sits
     * at position 1 but is written under id 2.
     */
    private final static int __ID_createTime = AutoReplaceBox_.createTime.id;
    private final static int __ID_updateTime = AutoReplaceBox_.updateTime.id;
    private final static int __ID_contentA = AutoReplaceBox_.contentA.id;
    private final static int __ID_contentB = AutoReplaceBox_.contentB.id;
    private final static int __ID_remark = AutoReplaceBox_.remark.id;
    private final static int __ID_cursorIndex = AutoReplaceBox_.cursorIndex.id;
    private final static int __ID_sortIndex = AutoReplaceBox_.sortIndex.id;
    private final static int __ID_enable = AutoReplaceBox_.enable.id;
    private final static int __ID_isDelete = AutoReplaceBox_.isDelete.id;

    /**
     * 构造函数
     *
     * @param tx        事务对象
     * @param cursorRaw 游标句柄
     * @param boxStore  数据库存储对象
     */
    public AutoReplaceBoxCursor(Transaction tx, long cursorRaw, BoxStore boxStore) {
        super(tx, cursorRaw, AutoReplaceBox_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(AutoReplaceBox entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(AutoReplaceBox entity) {
        // 处理字符串属性
        String contentA = entity.getContentA();
        // A slot id of 0 makes collect skip that slot, so a null contentA is not written at all.
        int __id2 = contentA != null ? __ID_contentA : 0;

        String contentB = entity.getContentB();
        int __id3 = contentB != null ? __ID_contentB : 0;

        String remark = entity.getRemark();
        int __id4 = remark != null ? __ID_remark : 0;

        // 收集数据并提交到数据库
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                // String 与字节数组字段
                __id2, contentA, __id3, contentB, __id4, remark, 0, null,

                // Long 类型字段
                __ID_createTime, entity.getCreateTime(), __ID_updateTime, entity.getUpdateTime(), __ID_sortIndex, entity.getSortIndex(),

                // Int 类型字段
                __ID_cursorIndex, entity.getCursorIndex(), __ID_isDelete, entity.getIsDelete(),

                // Boolean 类型字段（按 int 存储）
                __ID_enable, entity.isEnable() ? 1 : 0,

                // Float 与 Double 类型字段
                0, 0.0F, 0, 0.0);

        // 更新实体的 ID
        entity.setId(__assignedId);
        // All nine non-id properties fit one collect313311 call: three strings, three longs and
        // three ints, with enable stored as 1 or 0. That is why the call carries both
        // PUT_FLAG_FIRST and PUT_FLAG_COMPLETE. The key it returns is a newly assigned one when
        // entity.getId() was 0, and otherwise the entity's own id.
        return __assignedId;
    }

    /**
     * CursorFactory 的實現類。
     * 自動生成。
     */
    public static final class Factory implements CursorFactory<AutoReplaceBox> {
        @Override
        public Cursor<AutoReplaceBox> createCursor(Transaction tx, long cursorRaw, BoxStore boxStore) {
            return new AutoReplaceBoxCursor(tx, cursorRaw, boxStore);
        }
    }
}

/*
 * Writes TimeLineBox objects into the native store within one transaction, using property ids from
 * TimeLineBox_. put sends the fourteen values in four native calls grouped by type. The four
 * strings come first, then two groups of longs and ints, and finally the two timestamps together
 * with the object's id. The returned id is stored on the object.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class TimeLineBoxCursor extends Cursor<TimeLineBox> {
    private static final TimeLineBox_.TimeLineBoxIdGetter ID_GETTER = TimeLineBox_.__ID_GETTER;

    /**
     * Holds the property id from TimeLineBox_, not the ordinal; the native calls use it to tag
     * each value they send.
     */
    private static final int __ID_name = TimeLineBox_.name.id;
    private static final int __ID_remark = TimeLineBox_.remark.id;
    private static final int __ID_header = TimeLineBox_.header.id;
    private static final int __ID_footer = TimeLineBox_.footer.id;
    private static final int __ID_isDesc = TimeLineBox_.isDesc.id;
    private static final int __ID_typeId = TimeLineBox_.typeId.id;
    private static final int __ID_chapterId = TimeLineBox_.chapterId.id;
    private static final int __ID_juanId = TimeLineBox_.juanId.id;
    private static final int __ID_cardId = TimeLineBox_.cardId.id;
    private static final int __ID_bookId = TimeLineBox_.bookId.id;
    private static final int __ID_sortIndex = TimeLineBox_.sortIndex.id;
    private static final int __ID_createTime = TimeLineBox_.createTime.id;
    private static final int __ID_updateTime = TimeLineBox_.updateTime.id;
    private static final int __ID_isDelete = TimeLineBox_.isDelete.id;

    public TimeLineBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, TimeLineBox_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(TimeLineBox entity) {
        return ID_GETTER.getId(entity);
    }

    // Properties are written in several chunks; only the last call completes the put and returns the id.
    @Override
    public long put(TimeLineBox entity) {
        String name = entity.getName();
        // Null strings get id 0, so their slots are skipped rather than written.
        int __id1 = name != null ? __ID_name : 0;
        String remark = entity.getRemark();
        int __id2 = remark != null ? __ID_remark : 0;
        String header = entity.getHeader();
        int __id3 = header != null ? __ID_header : 0;
        String footer = entity.getFooter();
        int __id4 = footer != null ? __ID_footer : 0;

        // Flag 1 opens the record and key 0 leaves the id undecided. The next two calls pass flag
        // 0 and only add values.
        collect400000(cursor, 0, 1, __id1, name, __id2, remark, __id3, header, __id4, footer);

        // The first three longs are typeId, chapterId and juanId; isDesc and isDelete go into the
        // int slots, and the float and double slots are unused.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null,
                __ID_typeId, entity.getTypeId(), __ID_chapterId, entity.getChapterId(),
                __ID_juanId, entity.getJuanId(), __ID_isDesc, entity.getIsDesc(), __ID_isDelete, entity.getIsDelete(),
                0, 0, 0, 0, 0, 0);

        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null,
                __ID_cardId, entity.getCardId(), __ID_bookId, entity.getBookId(),
                __ID_sortIndex, entity.getSortIndex(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);

        // Flag 2 completes the record using entity.getId(), so 0 makes the store assign a new id
        // and any other value overwrites that record.
        long __assignedId = collect004000(cursor, entity.getId(), 2, __ID_createTime, entity.getCreateTime(),
                __ID_updateTime, entity.getUpdateTime(), 0, 0, 0, 0);

        // Keeping the assigned id on the object makes the next put of it an update.
        entity.setId(__assignedId);
        return __assignedId;
    }

    public static final class Factory implements CursorFactory<TimeLineBox> {
        @Override
        public Cursor<TimeLineBox> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new TimeLineBoxCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}

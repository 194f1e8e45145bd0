/*
 * Turns a TimeLineEventBox into a native ObjectBox put by handing its fields to the inherited
 * collect calls, grouped by value type. TimeLineEventBox_ gives Factory to the framework, which
 * uses it to make a cursor for a transaction. put reads each property from the entity and sends
 * three chunks that share the native cursor handle. It then writes the returned key back into the
 * entity, so a new object receives its assigned id.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class TimeLineEventBoxCursor extends Cursor<TimeLineEventBox> {

    public static final class Factory implements CursorFactory<TimeLineEventBox> {
        @Override
        public Cursor<TimeLineEventBox> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new TimeLineEventBoxCursor(tx, cursor, boxStore);
        }
    }

    /**
     * Taken from TimeLineEventBox_, so the key is read the same way the metadata describes it.
     */
    private static final TimeLineEventBox_.TimeLineEventBoxIdGetter ID_GETTER = TimeLineEventBox_.__ID_GETTER;

    /**
     * Property ids are copied from the metadata once, at class load. The collect calls identify
     * values by these ids, not by ordinals.
     */
    private static final int __ID_showTime = TimeLineEventBox_.showTime.id;
    private static final int __ID_address = TimeLineEventBox_.address.id;
    private static final int __ID_events = TimeLineEventBox_.events.id;
    private static final int __ID_remark = TimeLineEventBox_.remark.id;
    private static final int __ID_isRight = TimeLineEventBox_.isRight.id;
    private static final int __ID_bgColorString = TimeLineEventBox_.bgColorString.id;
    private static final int __ID_bgColorValue = TimeLineEventBox_.bgColorValue.id;
    private static final int __ID_textColorString = TimeLineEventBox_.textColorString.id;
    private static final int __ID_textColorValue = TimeLineEventBox_.textColorValue.id;
    private static final int __ID_timeLineId = TimeLineEventBox_.timeLineId.id;
    private static final int __ID_bookId = TimeLineEventBox_.bookId.id;
    private static final int __ID_sortIndex = TimeLineEventBox_.sortIndex.id;
    private static final int __ID_createTime = TimeLineEventBox_.createTime.id;
    private static final int __ID_updateTime = TimeLineEventBox_.updateTime.id;
    private static final int __ID_isDelete = TimeLineEventBox_.isDelete.id;

    public TimeLineEventBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, TimeLineEventBox_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(TimeLineEventBox entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(TimeLineEventBox entity) {
        String showTime = entity.getShowTime();
        // A null string is sent with property id 0, which marks its slot as unused, so no value is
        // written for that property.
        int __id1 = showTime != null ? __ID_showTime : 0;
        String address = entity.getAddress();
        int __id2 = address != null ? __ID_address : 0;
        String events = entity.getEvents();
        int __id3 = events != null ? __ID_events : 0;
        String remark = entity.getRemark();
        int __id4 = remark != null ? __ID_remark : 0;

        // The put is written in several chunks; only the last one completes it and returns the id
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, showTime, __id2, address, __id3, events, __id4, remark);

        // The middle chunk carries no flag and key 0. Only the completing call passes the entity's
        // real key.
        String bgColorString = entity.getBgColorString();
        int __id6 = bgColorString != null ? __ID_bgColorString : 0;
        String textColorString = entity.getTextColorString();

        int __id8 = textColorString != null ? __ID_textColorString : 0;
        // Slots are positional by type. The three string slots take the two colour strings plus
        // one empty slot, followed by one empty byte-array slot. Three long slots take
        // bgColorValue, textColorValue and timeLineId, and three int slots take isRight, isDelete
        // and one empty slot. The float and double slots are left empty.
        collect313311(cursor, 0, 0,
                __id6, bgColorString,
                __id8, textColorString,
                0, null,
                0, null,
                __ID_bgColorValue, entity.getBgColorValue(),
                __ID_textColorValue, entity.getTextColorValue(),
                __ID_timeLineId, entity.getTimeLineId(),
                __ID_isRight, entity.getIsRight(),
                __ID_isDelete, entity.getIsDelete(),
                0, 0,
                0, 0,
                0, 0);

        // Carries the four remaining longs. Passing entity.getId() as the key lets ObjectBox
        // update an existing row, or assign and return a new id when the value is 0.
        long id = collect004000(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __ID_bookId, entity.getBookId(),
                __ID_sortIndex, entity.getSortIndex(),
                __ID_createTime, entity.getCreateTime(),
                __ID_updateTime, entity.getUpdateTime());

        // Written back so the caller's object holds the key after the put.
        entity.setId(id);
        return id;
    }
}

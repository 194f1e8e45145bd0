/*
 * Registers the TimeLineEventBox entity with ObjectBox: its database and entity names, entity id,
 * the TimeLineEventBoxCursor factory used for writes, the id getter and one static Property per
 * stored field, 16 counting id. TimeLineEventBoxCursor copies the .id of these Property objects
 * into its own constants, so the ids defined here are the ones used on every write. The getters
 * return the static constants unchanged, giving one shared description per entity type.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class TimeLineEventBox_ implements EntityInfo<TimeLineEventBox> {

    public static final String __DB_NAME = "TimeLineEventBox";

    public static final int __ENTITY_ID = 24;

    public static final String __ENTITY_NAME = "TimeLineEventBox";

    public static final Class<TimeLineEventBox> __ENTITY_CLASS = TimeLineEventBox.class;

    public static final CursorFactory<TimeLineEventBox> __CURSOR_FACTORY = new TimeLineEventBoxCursor.Factory();

    static final TimeLineEventBoxIdGetter __ID_GETTER = new TimeLineEventBoxIdGetter();

    /**
     * Has to be initialized before the properties below, because each one receives it as its owner
     * during static initialization. Declared after them, it would still be null.
     */
    public final static TimeLineEventBox_ __INSTANCE = new TimeLineEventBox_();

    /**
     * The only property built with the is-id flag and a database name. It is also the value of
     * __ID_PROPERTY.
     */
    public final static Property<TimeLineEventBox> id =
            new Property<TimeLineEventBox>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<TimeLineEventBox> showTime =
            new Property<>(__INSTANCE, 1, 2, String.class, "showTime");

    public final static Property<TimeLineEventBox> address =
            new Property<>(__INSTANCE, 2, 3, String.class, "address");

    /**
     * No property here uses id 4, because events has id 5. remark and isDelete jump to ids 16 and
     * 17 while keeping ordinals 4 and 15, so an id cannot be worked out from an ordinal.
     */
    public final static Property<TimeLineEventBox> events =
            new Property<>(__INSTANCE, 3, 5, String.class, "events");

    public final static Property<TimeLineEventBox> remark =
            new Property<>(__INSTANCE, 4, 16, String.class, "remark");

    /**
     * Stored as an int, not a boolean. The cursor writes whatever getIsRight returns into an int
     * slot.
     */
    public final static Property<TimeLineEventBox> isRight =
            new Property<>(__INSTANCE, 5, 6, int.class, "isRight");

    public final static Property<TimeLineEventBox> bgColorString =
            new Property<>(__INSTANCE, 6, 7, String.class, "bgColorString");

    /**
     * Each colour is kept twice, as a string and as a long. The cursor writes the two forms
     * independently, one into a string slot and one into a long slot.
     */
    public final static Property<TimeLineEventBox> bgColorValue =
            new Property<>(__INSTANCE, 7, 8, long.class, "bgColorValue");

    public final static Property<TimeLineEventBox> textColorString =
            new Property<>(__INSTANCE, 8, 9, String.class, "textColorString");

    public final static Property<TimeLineEventBox> textColorValue =
            new Property<>(__INSTANCE, 9, 10, long.class, "textColorValue");

    /**
     * Points the event at its timeline through a plain long key.
     */
    public final static Property<TimeLineEventBox> timeLineId =
            new Property<>(__INSTANCE, 10, 11, long.class, "timeLineId");

    public final static Property<TimeLineEventBox> bookId =
            new Property<>(__INSTANCE, 11, 12, long.class, "bookId");

    public final static Property<TimeLineEventBox> sortIndex =
            new Property<>(__INSTANCE, 12, 13, long.class, "sortIndex");

    public final static Property<TimeLineEventBox> createTime =
            new Property<>(__INSTANCE, 13, 14, long.class, "createTime");

    public final static Property<TimeLineEventBox> updateTime =
            new Property<>(__INSTANCE, 14, 15, long.class, "updateTime");

    public final static Property<TimeLineEventBox> isDelete =
            new Property<>(__INSTANCE, 15, 17, int.class, "isDelete");

    /**
     * In ordinal order, so each entry's index equals the second constructor argument it was built
     * with.
     */
    public final static Property<TimeLineEventBox>[] __ALL_PROPERTIES = new Property[]{
            id,

            showTime,
            address,
            events,
            remark,
            isRight,
            bgColorString,
            bgColorValue,
            textColorString,
            textColorValue,
            timeLineId,
            bookId,
            sortIndex,
            createTime,
            updateTime,
            isDelete
    };
    public final static Property<TimeLineEventBox> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<TimeLineEventBox> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<TimeLineEventBox>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<TimeLineEventBox> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<TimeLineEventBox> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<TimeLineEventBox> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * TimeLineEventBoxCursor.getId delegates here. It reads the entity's key directly, with no
     * null check.
     */
    public static final class TimeLineEventBoxIdGetter implements IdGetter<TimeLineEventBox> {
        @Override
        public long getId(TimeLineEventBox object) {
            return object.getId();
        }
    }
}

/*
 * Declares the ObjectBox metadata for TimeLineTypeBox: names, entity id, cursor factory, id getter
 * and six properties. TimeLineTypeBoxCursor reads its property ids from here when writing. Each
 * getter returns the matching static constant unchanged.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class TimeLineTypeBox_ implements EntityInfo<TimeLineTypeBox> {

    public static final String __DB_NAME = "TimeLineTypeBox";

    public static final int __ENTITY_ID = 25;

    public static final String __ENTITY_NAME = "TimeLineTypeBox";

    public static final Class<TimeLineTypeBox> __ENTITY_CLASS = TimeLineTypeBox.class;

    public static final CursorFactory<TimeLineTypeBox> __CURSOR_FACTORY = new TimeLineTypeBoxCursor.Factory();

    static final TimeLineTypeBoxIdGetter __ID_GETTER = new TimeLineTypeBoxIdGetter();

    /**
     * Must come before the Property fields, because each one takes this instance as its owner
     * while static initializers run in order.
     */
    public final static TimeLineTypeBox_ __INSTANCE = new TimeLineTypeBox_();

    /**
     * The only property flagged as the id, and the one returned by getIdProperty.
     */
    public final static Property<TimeLineTypeBox> id =
            new Property<TimeLineTypeBox>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Here each property id is its ordinal plus one (name is ordinal 1, id 2). Other entities in
     * this package break that pattern, so code should still read .id.
     */
    public final static Property<TimeLineTypeBox> name =
            new Property<>(__INSTANCE, 1, 2, String.class, "name");

    public final static Property<TimeLineTypeBox> bookId =
            new Property<>(__INSTANCE, 2, 3, long.class, "bookId");

    public final static Property<TimeLineTypeBox> sortIndex =
            new Property<>(__INSTANCE, 3, 4, long.class, "sortIndex");

    public final static Property<TimeLineTypeBox> createTime =
            new Property<>(__INSTANCE, 4, 5, long.class, "createTime");

    public final static Property<TimeLineTypeBox> updateTime =
            new Property<>(__INSTANCE, 5, 6, long.class, "updateTime");

    /**
     * Ordered by ordinal, so index 0 is id and index 5 is updateTime.
     */
    public final static Property<TimeLineTypeBox>[] __ALL_PROPERTIES = new Property[]{
            id,
            name,
            bookId,
            sortIndex,
            createTime,
            updateTime
    };
    public final static Property<TimeLineTypeBox> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<TimeLineTypeBox> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<TimeLineTypeBox>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<TimeLineTypeBox> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<TimeLineTypeBox> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<TimeLineTypeBox> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Returns the entity's key for TimeLineTypeBoxCursor.getId, and dereferences the object
     * without a check.
     */
    public static final class TimeLineTypeBoxIdGetter implements IdGetter<TimeLineTypeBox> {
        @Override
        public long getId(TimeLineTypeBox object) {
            return object.getId();
        }
    }
}

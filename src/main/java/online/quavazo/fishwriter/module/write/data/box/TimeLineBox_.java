/*
 * Describes the TimeLineBox entity to ObjectBox. It holds the names, a numeric entity id, the
 * cursor factory that writes the entity, an id getter and one Property per stored field. Every
 * member is a static constant, and each EntityInfo getter returns one of them, so the framework
 * and query code share one metadata instance. The Property objects work both as query handles,
 * such as TimeLineBox_.bookId in a condition, and as the source of the property ids a cursor
 * writes with.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class TimeLineBox_ implements EntityInfo<TimeLineBox> {

    public static final String __DB_NAME = "TimeLineBox";

    public static final int __ENTITY_ID = 23;

    public static final String __ENTITY_NAME = "TimeLineBox";

    public static final Class<TimeLineBox> __ENTITY_CLASS = TimeLineBox.class;

    public static final CursorFactory<TimeLineBox> __CURSOR_FACTORY = new TimeLineBoxCursor.Factory();

    static final TimeLineBoxIdGetter __ID_GETTER = new TimeLineBoxIdGetter();

    /**
     * Must stay above the Property fields. Static initializers run top to bottom and each Property
     * takes __INSTANCE as its owner, so moving this line below them would give them null.
     */
    public final static TimeLineBox_ __INSTANCE = new TimeLineBox_();

    /**
     * The arguments are owner, ordinal (the position in __ALL_PROPERTIES), property id, Java type,
     * name, an is-id flag and the database name. Only id is built with the flag.
     */
    public final static Property<TimeLineBox> id =
            new Property<TimeLineBox>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<TimeLineBox> name = new Property<>(__INSTANCE, 1, 2, String.class, "name");

    /**
     * Ordinal and property id differ here: remark is at ordinal 2 but has id 14. typeId (6, 13)
     * and isDelete (14, 15) differ the same way, so code that stores or looks up by id must read
     * .id, not the position.
     */
    public final static Property<TimeLineBox> remark = new Property<>(__INSTANCE, 2, 14, String.class, "remark");

    public final static Property<TimeLineBox> header = new Property<>(__INSTANCE, 3, 3, String.class, "header");

    public final static Property<TimeLineBox> footer = new Property<>(__INSTANCE, 4, 4, String.class, "footer");

    public final static Property<TimeLineBox> isDesc = new Property<>(__INSTANCE, 5, 5, int.class, "isDesc");

    public final static Property<TimeLineBox> typeId = new Property<>(__INSTANCE, 6, 13, long.class, "typeId");

    public final static Property<TimeLineBox> chapterId = new Property<>(__INSTANCE, 7, 6, long.class, "chapterId");

    public final static Property<TimeLineBox> juanId = new Property<>(__INSTANCE, 8, 7, long.class, "juanId");

    public final static Property<TimeLineBox> cardId = new Property<>(__INSTANCE, 9, 8, long.class, "cardId");

    public final static Property<TimeLineBox> bookId = new Property<>(__INSTANCE, 10, 9, long.class, "bookId");

    public final static Property<TimeLineBox> sortIndex = new Property<>(__INSTANCE, 11, 10, long.class, "sortIndex");

    public final static Property<TimeLineBox> createTime = new Property<>(__INSTANCE, 12, 11, long.class, "createTime");

    public final static Property<TimeLineBox> updateTime = new Property<>(__INSTANCE, 13, 12, long.class, "updateTime");

    public final static Property<TimeLineBox> isDelete = new Property<>(__INSTANCE, 14, 15, int.class, "isDelete");

    /**
     * Listed in ordinal order 0 to 14, so entry i is the property built with ordinal i.
     */
    public final static Property<TimeLineBox>[] __ALL_PROPERTIES = new Property[]{
            id,
            name,
            remark,
            header,
            footer,
            isDesc,
            typeId,
            chapterId,
            juanId,
            cardId,
            bookId,
            sortIndex,
            createTime,
            updateTime,
            isDelete

    };
    public final static Property<TimeLineBox> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<TimeLineBox> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<TimeLineBox>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<TimeLineBox> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<TimeLineBox> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<TimeLineBox> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Returns the key stored on the object. It calls getId without a null check, so callers must
     * pass a non-null entity.
     */
    public static final class TimeLineBoxIdGetter implements IdGetter<TimeLineBox> {
        @Override
        public long getId(TimeLineBox object) {
            return object.getId();
        }
    }
}

/*
 * Describes the MindMapNodeBox entity to ObjectBox: its names, its entity id, a Property handle
 * for each of the sixteen stored fields, which property is the id, and how to read an id and
 * create a cursor. One shared instance, __INSTANCE, is passed to every Property and to
 * MindMapNodeBoxCursor's constructor, and each interface getter returns one of the static fields
 * unchanged. The cursor reads each Property's id to label the values it writes, so these ids and
 * the cursor's slots must stay in step.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class MindMapNodeBox_ implements EntityInfo<MindMapNodeBox> {

    // Leading underscores for static constants to avoid possible name clashes with property names.
    public static final String __DB_NAME = "MindMapNodeBox";

    public static final int __ENTITY_ID = 31;

    public static final String __ENTITY_NAME = "MindMapNodeBox";

    public static final Class<MindMapNodeBox> __ENTITY_CLASS = MindMapNodeBox.class;

    public static final CursorFactory<MindMapNodeBox> __CURSOR_FACTORY = new MindMapNodeBoxCursor.Factory();
    /**
     * Package-private so MindMapNodeBoxCursor can copy it into its own static ID_GETTER.
     */
    static final MindMapNodeBoxIdGetter __ID_GETTER = new MindMapNodeBoxIdGetter();
    /**
     * Must be created before any Property because static fields initialise in textual order;
     * placed below them, each Property would receive null as its entity.
     */
    public static final MindMapNodeBox_ __INSTANCE = new MindMapNodeBox_();

    /**
     * Arguments are the entity, the position in __ALL_PROPERTIES, the property id the cursor
     * writes under, the Java type and the name; the extra true and "id" mark this property as the
     * primary key.
     */
    public static final Property<MindMapNodeBox> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<MindMapNodeBox> mapId = new Property<>(__INSTANCE, 1, 2, long.class, "mapId");

    public static final Property<MindMapNodeBox> pid = new Property<>(__INSTANCE, 2, 3, long.class, "pid");

    public static final Property<MindMapNodeBox> content = new Property<>(__INSTANCE, 3, 4, String.class, "content");

    public static final Property<MindMapNodeBox> textColor = new Property<>(__INSTANCE, 4, 5, String.class, "textColor");

    public static final Property<MindMapNodeBox> bgColor = new Property<>(__INSTANCE, 5, 6, String.class, "bgColor");

    public static final Property<MindMapNodeBox> borderColor = new Property<>(__INSTANCE, 6, 7, String.class, "borderColor");

    public static final Property<MindMapNodeBox> lineColor = new Property<>(__INSTANCE, 7, 8, String.class, "lineColor");

    public static final Property<MindMapNodeBox> fontSize = new Property<>(__INSTANCE, 8, 9, int.class, "fontSize");

    public static final Property<MindMapNodeBox> isBold = new Property<>(__INSTANCE, 9, 10, int.class, "isBold");

    public static final Property<MindMapNodeBox> direction = new Property<>(__INSTANCE, 10, 11, String.class, "direction");

    public static final Property<MindMapNodeBox> bookId = new Property<>(__INSTANCE, 11, 12, long.class, "bookId");

    public static final Property<MindMapNodeBox> sortIndex = new Property<>(__INSTANCE, 12, 13, long.class, "sortIndex");

    public static final Property<MindMapNodeBox> createTime = new Property<>(__INSTANCE, 13, 14, long.class, "createTime");

    public static final Property<MindMapNodeBox> updateTime = new Property<>(__INSTANCE, 14, 15, long.class, "updateTime");

    public static final Property<MindMapNodeBox> isDelete = new Property<>(__INSTANCE, 15, 16, int.class, "isDelete");

    /**
     * The order of this array matches the index each Property was given, from id at 0 to isDelete
     * at 15.
     */
    @SuppressWarnings("unchecked")
    public static final Property<MindMapNodeBox>[] __ALL_PROPERTIES = new Property[]{
            id,
            mapId,
            pid,
            content,
            textColor,
            bgColor,
            borderColor,
            lineColor,
            fontSize,
            isBold,
            direction,
            bookId,
            sortIndex,
            createTime,
            updateTime,
            isDelete
    };

    public static final Property<MindMapNodeBox> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<MindMapNodeBox> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<MindMapNodeBox>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<MindMapNodeBox> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<MindMapNodeBox> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<MindMapNodeBox> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Returns the entity's id field, which stays 0 until a put assigns one.
     */
    public static final class MindMapNodeBoxIdGetter implements IdGetter<MindMapNodeBox> {
        @Override
        public long getId(MindMapNodeBox object) {
            return object.getId();
        }
    }

}

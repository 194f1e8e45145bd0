/*
 * Describes the RelationRectBox entity to the ObjectBox store: its name, its entity id 33 and its
 * fifteen persisted properties, with id as the key. It also supplies the id getter and the cursor
 * factory. Static fields are created once, in declaration order, and the EntityInfo methods return
 * them unchanged. RelationRectBoxCursor reads __ID_GETTER and each Property's id from here to tag
 * the values it writes, and queries use the same Property constants as typed field handles.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class RelationRectBox_ implements EntityInfo<RelationRectBox> {

    public static final String __DB_NAME = "RelationRectBox";

    public static final int __ENTITY_ID = 33;

    public static final String __ENTITY_NAME = "RelationRectBox";

    public static final Class<RelationRectBox> __ENTITY_CLASS = RelationRectBox.class;

    /**
     * The store calls createCursor with a transaction and a native cursor handle; the factory
     * wraps both in a new RelationRectBoxCursor bound to the given BoxStore.
     */
    public static final CursorFactory<RelationRectBox> __CURSOR_FACTORY = new RelationRectBoxCursor.Factory();
    static final RelationRectBoxIdGetter __ID_GETTER = new RelationRectBoxIdGetter();

    /**
     * Must be created before the Property fields, because each one is built with it. Static
     * initializers run top to bottom, so placing this line later would pass null.
     */
    public final static RelationRectBox_ __INSTANCE = new RelationRectBox_();

    /**
     * Arguments are entity, ordinal, property id, type, name, the id flag and the stored name.
     * true marks id as the key property, and the long type matches the long the id getter returns.
     */
    public static final Property<RelationRectBox> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<RelationRectBox> createTime = new Property<>(__INSTANCE, 1, 2, long.class, "createTime");

    public static final Property<RelationRectBox> updateTime = new Property<>(__INSTANCE, 2, 3, long.class, "updateTime");

    public static final Property<RelationRectBox> title = new Property<>(__INSTANCE, 3, 4, String.class, "title");

    public static final Property<RelationRectBox> dx = new Property<>(__INSTANCE, 4, 5, long.class, "dx");

    public static final Property<RelationRectBox> dy = new Property<>(__INSTANCE, 5, 6, long.class, "dy");

    public static final Property<RelationRectBox> width = new Property<>(__INSTANCE, 6, 7, long.class, "width");

    public static final Property<RelationRectBox> height = new Property<>(__INSTANCE, 7, 8, long.class, "height");

    public static final Property<RelationRectBox> bgColor = new Property<>(__INSTANCE, 8, 9, String.class, "bgColor");

    public static final Property<RelationRectBox> textColor = new Property<>(__INSTANCE, 9, 10, String.class, "textColor");

    public static final Property<RelationRectBox> borderColor = new Property<>(__INSTANCE, 10, 11, String.class, "borderColor");

    public static final Property<RelationRectBox> isDashBorder = new Property<>(__INSTANCE, 11, 12, int.class, "isDashBorder");

    public static final Property<RelationRectBox> relationId = new Property<>(__INSTANCE, 12, 13, long.class, "relationId");

    public static final Property<RelationRectBox> bookId = new Property<>(__INSTANCE, 13, 14, long.class, "bookId");

    public static final Property<RelationRectBox> isDelete = new Property<>(__INSTANCE, 14, 15, int.class, "isDelete");

    /**
     * Kept in ordinal order, so the index of each entry equals its ordinal; borderColor, with
     * ordinal 10, is element 10.
     */
    @SuppressWarnings("unchecked")
    public static final Property<RelationRectBox>[] __ALL_PROPERTIES = new Property[]{
        id,
        createTime,
        updateTime,
        title,
        dx,
        dy,
        width,
        height,
        bgColor,
        textColor,
        borderColor,
        isDashBorder,
        relationId,
        bookId,
        isDelete
    };

    public static final Property<RelationRectBox> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<RelationRectBox> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<RelationRectBox>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<RelationRectBox> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<RelationRectBox> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<RelationRectBox> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Shared with RelationRectBoxCursor, whose getId forwards here; it reads the id through getId
     * on the object.
     */
    public static final class RelationRectBoxIdGetter implements IdGetter<RelationRectBox> {
        @Override
        public long getId(RelationRectBox object) {
            return object.getId();
        }
    }

}

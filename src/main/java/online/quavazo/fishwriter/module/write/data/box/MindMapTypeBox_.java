/*
 * Describes the MindMapTypeBox entity to ObjectBox: its names, entity id, one Property handle for
 * each of its six stored fields, the id property, and the getters the store uses to read ids and
 * create MindMapTypeBoxCursor. Every getter returns a static field unchanged, and the cursor takes
 * its property ids from the Property objects declared here.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class MindMapTypeBox_ implements EntityInfo<MindMapTypeBox> {

    // Leading underscores for static constants to avoid possible name clashes with property names.
    public static final String __DB_NAME = "MindMapTypeBox";

    public static final int __ENTITY_ID = 32;

    public static final String __ENTITY_NAME = "MindMapTypeBox";

    public static final Class<MindMapTypeBox> __ENTITY_CLASS = MindMapTypeBox.class;

    public static final CursorFactory<MindMapTypeBox> __CURSOR_FACTORY = new MindMapTypeBoxCursor.Factory();
    /**
     * Package-private so MindMapTypeBoxCursor can copy it into its own static ID_GETTER.
     */
    static final MindMapTypeBoxIdGetter __ID_GETTER = new MindMapTypeBoxIdGetter();
    /**
     * Has to come before the Property fields, which receive it during static initialisation in
     * textual order; declared later, they would receive null.
     */
    public static final MindMapTypeBox_ __INSTANCE = new MindMapTypeBox_();

    /**
     * Arguments are the entity, the position in __ALL_PROPERTIES, the property id, the Java type
     * and the name; true and "id" mark the primary key.
     */
    public static final Property<MindMapTypeBox> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<MindMapTypeBox> name = new Property<>(__INSTANCE, 1, 2, String.class, "name");

    public static final Property<MindMapTypeBox> bookId = new Property<>(__INSTANCE, 2, 3, long.class, "bookId");

    public static final Property<MindMapTypeBox> sortIndex = new Property<>(__INSTANCE, 3, 4, long.class, "sortIndex");

    public static final Property<MindMapTypeBox> createTime = new Property<>(__INSTANCE, 4, 5, long.class, "createTime");

    public static final Property<MindMapTypeBox> updateTime = new Property<>(__INSTANCE, 5, 6, long.class, "updateTime");

    /**
     * Order matches each Property's index, 0 to 5.
     */
    @SuppressWarnings("unchecked")
    public static final Property<MindMapTypeBox>[] __ALL_PROPERTIES = new Property[]{
            id,
            name,
            bookId,
            sortIndex,
            createTime,
            updateTime
    };

    public static final Property<MindMapTypeBox> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<MindMapTypeBox> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<MindMapTypeBox>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<MindMapTypeBox> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<MindMapTypeBox> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<MindMapTypeBox> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Returns the stored id, 0 for an entity that has not been put yet.
     */
    public static final class MindMapTypeBoxIdGetter implements IdGetter<MindMapTypeBox> {
        @Override
        public long getId(MindMapTypeBox object) {
            return object.getId();
        }
    }

}

/*
 * Describes the RelationNodeBox entity to the ObjectBox store: its name, its entity id, its twelve
 * persisted properties, which of them is the id, how to read an object's id and how to create the
 * cursors that write it. The static fields are built once, in declaration order. The EntityInfo
 * overrides just return those fields, so every caller shares the same Property objects. Queries
 * use the Property constants as typed handles, such as RelationNodeBox_.bookId.
 * RelationNodeBoxCursor uses their id fields to tag the values it writes.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class RelationNodeBox_ implements EntityInfo<RelationNodeBox> {

    public static final String __DB_NAME = "RelationNodeBox";

    public static final int __ENTITY_ID = 28;

    public static final String __ENTITY_NAME = "RelationNodeBox";

    public static final Class<RelationNodeBox> __ENTITY_CLASS = RelationNodeBox.class;

    public static final CursorFactory<RelationNodeBox> __CURSOR_FACTORY = new RelationNodeBoxCursor.Factory();
    static final RelationNodeBoxIdGetter __ID_GETTER = new RelationNodeBoxIdGetter();

    /**
     * Created before any Property below, because each Property constructor receives it. Static
     * fields initialize in textual order, so moving this line below them would hand every Property
     * a null entity.
     */
    public final static RelationNodeBox_ __INSTANCE = new RelationNodeBox_();

    /**
     * Arguments are entity, ordinal, property id, Java type, name, the id flag and the stored
     * column name. Here the ordinal is 0, the property id is 1, and true marks this property as
     * the entity's id.
     */
    public static final Property<RelationNodeBox> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Each later Property has a property id one above its ordinal. For example, createTime has
     * ordinal 1 and id 2, and isDelete has ordinal 11 and id 12.
     */
    public static final Property<RelationNodeBox> createTime = new Property<>(__INSTANCE, 1, 2, long.class, "createTime");

    public static final Property<RelationNodeBox> updateTime = new Property<>(__INSTANCE, 2, 3, long.class, "updateTime");

    public static final Property<RelationNodeBox> name = new Property<>(__INSTANCE, 3, 4, String.class, "name");

    public static final Property<RelationNodeBox> dx = new Property<>(__INSTANCE, 4, 5, long.class, "dx");

    public static final Property<RelationNodeBox> dy = new Property<>(__INSTANCE, 5, 6, long.class, "dy");

    public static final Property<RelationNodeBox> bgColor = new Property<>(__INSTANCE, 6, 7, String.class, "bgColor");

    public static final Property<RelationNodeBox> textColor = new Property<>(__INSTANCE, 7, 8, String.class, "textColor");

    public static final Property<RelationNodeBox> showBg = new Property<>(__INSTANCE, 8, 9, int.class, "showBg");

    public static final Property<RelationNodeBox> relationId = new Property<>(__INSTANCE, 9, 10, long.class, "relationId");

    public static final Property<RelationNodeBox> bookId = new Property<>(__INSTANCE, 10, 11, long.class, "bookId");

    public static final Property<RelationNodeBox> isDelete = new Property<>(__INSTANCE, 11, 12, int.class, "isDelete");

    /**
     * Listed in ordinal order, so each entry's index equals its ordinal; name sits at index 3
     * because it was declared with ordinal 3.
     */
    @SuppressWarnings("unchecked")
    public static final Property<RelationNodeBox>[] __ALL_PROPERTIES = new Property[]{
        id,
        createTime,
        updateTime,
        name,
        dx,
        dy,
        bgColor,
        textColor,
        showBg,
        relationId,
        bookId,
        isDelete
    };

    public static final Property<RelationNodeBox> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<RelationNodeBox> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<RelationNodeBox>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<RelationNodeBox> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<RelationNodeBox> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<RelationNodeBox> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Reads the id through getId on the object; a null object throws NullPointerException.
     */
    public static final class RelationNodeBoxIdGetter implements IdGetter<RelationNodeBox> {
        @Override
        public long getId(RelationNodeBox object) {
            return object.getId();
        }
    }

}

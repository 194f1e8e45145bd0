/*
 * Describes the WriteMinGanWordBox entity to ObjectBox: its names, its numeric entity id, its six
 * properties, how to read an object's id and which cursor factory to use. The store reads these
 * through the EntityInfo getters. WriteMinGanWordBoxCursor copies its property ids from the
 * Property fields here, so the two classes must stay in step with the stored model.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class WriteMinGanWordBox_ implements EntityInfo<WriteMinGanWordBox> {
    public static final String __DB_NAME = "WriteMinGanWordBox";

    public static final int __ENTITY_ID = 11;

    public static final String __ENTITY_NAME = "WriteMinGanWordBox";

    public static final Class<WriteMinGanWordBox> __ENTITY_CLASS = WriteMinGanWordBox.class;

    public static final CursorFactory<WriteMinGanWordBox> __CURSOR_FACTORY = new WriteMinGanWordBoxCursor.Factory();

    static final WriteMinGanWordBoxIdGetter __ID_GETTER = new WriteMinGanWordBoxIdGetter();

    /**
     * This must be declared before the Property fields, because static fields initialise in
     * textual order; placed below them, each Property would receive a null owner.
     */
    public final static WriteMinGanWordBox_ __INSTANCE = new WriteMinGanWordBox_();

    /**
     * The arguments are ordinal position, property id, Java type and name, and the true flag marks
     * id as the id property. Each ordinal matches the field's place in __ALL_PROPERTIES, from 0 to
     * 5.
     */
    public final static Property<WriteMinGanWordBox> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<WriteMinGanWordBox> createTime = new Property<>(__INSTANCE, 1, 2, long.class, "createTime");

    public final static Property<WriteMinGanWordBox> updateTime = new Property<>(__INSTANCE, 2, 3, long.class, "updateTime");

    public final static Property<WriteMinGanWordBox> value = new Property<>(__INSTANCE, 3, 4, String.class, "value");

    public final static Property<WriteMinGanWordBox> sortIndex = new Property<>(__INSTANCE, 4, 5, long.class, "sortIndex");

    public final static Property<WriteMinGanWordBox> enable = new Property<>(__INSTANCE, 5, 6, boolean.class, "enable");

    @SuppressWarnings("unchecked")
    public final static Property<WriteMinGanWordBox>[] __ALL_PROPERTIES = new Property[] {
            id,
            createTime,
            updateTime,
            value,
            sortIndex,
            enable
    };

    public final static Property<WriteMinGanWordBox> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<WriteMinGanWordBox> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<WriteMinGanWordBox>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<WriteMinGanWordBox> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<WriteMinGanWordBox> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<WriteMinGanWordBox> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * @internal
     */
    public static final class WriteMinGanWordBoxIdGetter implements IdGetter<WriteMinGanWordBox> {
        /**
         * Reads the id straight from the object; the cursor reaches this through ID_GETTER.
         */
        @Override
        public long getId(WriteMinGanWordBox object) {
            return object.getId();
        }
    }
}

/*
 * Describes the AutoReplaceBox entity to ObjectBox: its database and entity names, entity id, ten
 * property descriptors and id property. Each EntityInfo method simply returns one of these static
 * fields. The cursor factory and the id getter tie this metadata to AutoReplaceBoxCursor, which
 * copies the model id of each Property here into its own column constants.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class AutoReplaceBox_ implements EntityInfo<AutoReplaceBox> {

    public static final String __DB_NAME = "AutoReplaceBox";
    public static final int __ENTITY_ID = 29;
    public static final String __ENTITY_NAME = "AutoReplaceBox";
    public static final Class<AutoReplaceBox> __ENTITY_CLASS = AutoReplaceBox.class;
    public static final CursorFactory<AutoReplaceBox> __CURSOR_FACTORY = new AutoReplaceBoxCursor.Factory();

    /**
     * Package-private, so that AutoReplaceBoxCursor can reuse this same getter for getId.
     */
    static final AutoReplaceBoxIdGetter __ID_GETTER = new AutoReplaceBoxIdGetter();

    /**
     * Must stay above the Property fields, because static fields initialize in text order and each
     * Property is built with __INSTANCE as its owner. If this line moved below them, they would
     * receive null.
     */
    public final static AutoReplaceBox_ __INSTANCE = new AutoReplaceBox_();

    /**
     * The arguments are owner, position, model id, type and name; the extra true and "id" mark
     * this as the id property. Positions here run 0 to 9, and each model id is the position plus
     * one.
     */
    public final static Property<AutoReplaceBox> id = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");
    public final static Property<AutoReplaceBox> createTime = new Property<>(__INSTANCE, 1, 2, Long.TYPE, "createTime");
    public final static Property<AutoReplaceBox> updateTime = new Property<>(__INSTANCE, 2, 3, Long.TYPE, "updateTime");
    public final static Property<AutoReplaceBox> contentA = new Property<>(__INSTANCE, 3, 4, String.class, "contentA");
    public final static Property<AutoReplaceBox> contentB = new Property<>(__INSTANCE, 4, 5, String.class, "contentB");
    public final static Property<AutoReplaceBox> remark = new Property<>(__INSTANCE, 5, 6, String.class, "remark");
    public final static Property<AutoReplaceBox> cursorIndex = new Property<>(__INSTANCE, 6, 7, Integer.TYPE, "cursorIndex");
    public final static Property<AutoReplaceBox> sortIndex = new Property<>(__INSTANCE, 7, 8, Long.TYPE, "sortIndex");
    /**
     * Declared as Boolean.TYPE, but AutoReplaceBoxCursor.put writes it into an int slot as 1 or 0.
     */
    public final static Property<AutoReplaceBox> enable = new Property<>(__INSTANCE, 8, 9, Boolean.TYPE, "enable");
    public final static Property<AutoReplaceBox> isDelete = new Property<>(__INSTANCE, 9, 10, Integer.TYPE, "isDelete");

    /**
     * Listed in position order, 0 to 9.
     */
    @SuppressWarnings("unchecked")
    public final static Property<AutoReplaceBox>[] __ALL_PROPERTIES = new Property[]{
            id,
            createTime,
            updateTime,
            contentA,
            contentB,
            remark,
            cursorIndex,
            sortIndex,
            enable,
            isDelete
    };

    public final static Property<AutoReplaceBox> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<AutoReplaceBox> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<AutoReplaceBox>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<AutoReplaceBox> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<AutoReplaceBox> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<AutoReplaceBox> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Reads the id straight from the entity; AutoReplaceBoxCursor.getId delegates here.
     */
    public static final class AutoReplaceBoxIdGetter implements IdGetter<AutoReplaceBox> {
        @Override
        public long getId(AutoReplaceBox entity) {
            return entity.getId();
        }
    }
}

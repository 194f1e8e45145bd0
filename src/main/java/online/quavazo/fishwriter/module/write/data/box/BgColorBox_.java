/*
 * Holds the ObjectBox metadata for BgColorBox: names, entity id, five property descriptors, the id
 * property, and the factory and id getter that link it to BgColorBoxCursor. Each EntityInfo method
 * returns one of these static fields unchanged.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class BgColorBox_ implements EntityInfo<BgColorBox> {

    public static final String __DB_NAME = "BgColorBox";
    public static final int __ENTITY_ID = 18;
    public static final String __ENTITY_NAME = "BgColorBox";
    public static final Class<BgColorBox> __ENTITY_CLASS = BgColorBox.class;
    public static final CursorFactory<BgColorBox> __CURSOR_FACTORY = new BgColorBoxCursor.Factory();

    static final BgColorBoxIdGetter __ID_GETTER = new BgColorBoxIdGetter();

    /**
     * Declared before the properties because each Property is built with __INSTANCE; in the
     * opposite text order they would be given null.
     */
    public final static BgColorBox_ __INSTANCE = new BgColorBox_();

    /**
     * Positions 0 to 4 map to model ids 1 to 5. The cursor writes under the model id (the .id
     * field), so colorValue, at position 2, is written under id 3.
     */
    public final static Property<BgColorBox> id = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");
    public final static Property<BgColorBox> colorString = new Property<>(__INSTANCE, 1, 2, String.class, "colorString");
    public final static Property<BgColorBox> colorValue = new Property<>(__INSTANCE, 2, 3, Long.TYPE, "colorValue");
    public final static Property<BgColorBox> createTime = new Property<>(__INSTANCE, 3, 4, Long.TYPE, "createTime");
    public final static Property<BgColorBox> updateTime = new Property<>(__INSTANCE, 4, 5, Long.TYPE, "updateTime");

    /**
     * Keeps the same order as the position numbers.
     */
    @SuppressWarnings("unchecked")
    public final static Property<BgColorBox>[] __ALL_PROPERTIES = new Property[]{
            id,
            colorString,
            colorValue,
            createTime,
            updateTime
    };

    public final static Property<BgColorBox> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<BgColorBox> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<BgColorBox>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<BgColorBox> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<BgColorBox> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<BgColorBox> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Returns entity.getId(); BgColorBoxCursor.getId delegates here.
     */
    public static final class BgColorBoxIdGetter implements IdGetter<BgColorBox> {
        @Override
        public long getId(BgColorBox entity) {
            return entity.getId();
        }
    }
}

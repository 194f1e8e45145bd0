/*
 * Gives ObjectBox the metadata for CardBox: names, entity id, fifteen property descriptors, the id
 * property, and the factory and id getter that link it to CardBoxCursor. EntityInfo methods return
 * these static fields unchanged. CardBoxCursor copies each Property's model id into its column
 * constants, so the ids here decide the column that every value is written to.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class CardBox_ implements EntityInfo<CardBox> {

    public static final String __DB_NAME = "CardBox";
    public static final int __ENTITY_ID = 21;
    public static final String __ENTITY_NAME = "CardBox";
    public static final Class<CardBox> __ENTITY_CLASS = CardBox.class;
    public static final CursorFactory<CardBox> __CURSOR_FACTORY = new CardBoxCursor.Factory();

    static final CardBoxIdGetter __ID_GETTER = new CardBoxIdGetter();

    /**
     * Declared above the properties so that, during static initialization, they receive a built
     * instance rather than null.
     */
    public final static CardBox_ __INSTANCE = new CardBox_();

    /**
     * The arguments are owner, position, model id, type and name; true and "id" mark the id
     * property.
     */
    public final static Property<CardBox> id = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");
    public final static Property<CardBox> name = new Property<>(__INSTANCE, 1, 2, String.class, "name");
    public final static Property<CardBox> remark = new Property<>(__INSTANCE, 2, 3, String.class, "remark");
    public final static Property<CardBox> labels = new Property<>(__INSTANCE, 3, 4, String.class, "labels");
    public final static Property<CardBox> colorString = new Property<>(__INSTANCE, 4, 5, String.class, "colorString");
    public final static Property<CardBox> customAttrs = new Property<>(__INSTANCE, 5, 6, String.class, "customAttrs");
    /**
     * At position 6, aliasName takes model id 14, out of step with its neighbours. Positions 7 to
     * 13 keep model ids equal to their position, and isDelete at position 14 takes id 15. Across
     * all fifteen properties, each model id from 1 to 15 appears exactly once.
     */
    public final static Property<CardBox> aliasName = new Property<>(__INSTANCE, 6, 14, String.class, "aliasName");
    public final static Property<CardBox> colorValue = new Property<>(__INSTANCE, 7, 7, Long.TYPE, "colorValue");
    public final static Property<CardBox> isHighlight = new Property<>(__INSTANCE, 8, 8, Integer.TYPE, "isHighlight");
    public final static Property<CardBox> bookId = new Property<>(__INSTANCE, 9, 9, Long.TYPE, "bookId");
    public final static Property<CardBox> sortIndex = new Property<>(__INSTANCE, 10, 10, Long.TYPE, "sortIndex");
    public final static Property<CardBox> createTime = new Property<>(__INSTANCE, 11, 11, Long.TYPE, "createTime");
    public final static Property<CardBox> updateTime = new Property<>(__INSTANCE, 12, 12, Long.TYPE, "updateTime");
    public final static Property<CardBox> typeId = new Property<>(__INSTANCE, 13, 13, Long.TYPE, "typeId");
    public final static Property<CardBox> isDelete = new Property<>(__INSTANCE, 14, 15, Integer.TYPE, "isDelete");

    /**
     * Listed in position order, 0 to 14, not in model-id order.
     */
    @SuppressWarnings("unchecked")
    public final static Property<CardBox>[] __ALL_PROPERTIES = new Property[]{
            id,
            name,
            remark,
            labels,
            colorString,
            customAttrs,
            aliasName,
            colorValue,
            isHighlight,
            bookId,
            sortIndex,
            createTime,
            updateTime,
            typeId,
            isDelete
    };

    public final static Property<CardBox> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<CardBox> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<CardBox>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<CardBox> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<CardBox> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<CardBox> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Returns entity.getId(); CardBoxCursor.getId goes through this.
     */
    public static final class CardBoxIdGetter implements IdGetter<CardBox> {
        @Override
        public long getId(CardBox entity) {
            return entity.getId();
        }
    }
}

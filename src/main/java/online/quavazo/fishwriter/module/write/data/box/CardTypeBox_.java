/*
 * Describes the CardTypeBox entity to the ObjectBox store through the EntityInfo getters. It gives
 * the entity's names, its numeric entity id, its six properties with their ordinals and model ids,
 * which property is the id, how to read an object's id and how to create cursors. Query code can
 * also use the static Property fields directly.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class CardTypeBox_ implements EntityInfo<CardTypeBox> {

    public static final String __DB_NAME = "CardTypeBox";

    /**
     * getEntityId returns the literal 22 rather than reading this field, so both must hold the
     * same value.
     */
    public static final int __ENTITY_ID = 22;

    public static final String __ENTITY_NAME = "CardTypeBox";
    
    public static final Class<CardTypeBox> __ENTITY_CLASS = CardTypeBox.class;
    
    public static final CursorFactory<CardTypeBox> __CURSOR_FACTORY = new CardTypeBoxCursor.Factory();
    
    static final CardTypeBoxIdGetter __ID_GETTER = new CardTypeBoxIdGetter();
    
    /**
     * This must be created before the Property fields below, because each Property is built with
     * this instance as its owner. Static fields initialise top to bottom, so moving this lower
     * would hand them null.
     */
    public final static CardTypeBox_ __INSTANCE = new CardTypeBox_();
    
    
    /**
     * The arguments are owner, ordinal (position in __ALL_PROPERTIES), model property id, Java
     * type, name, id flag and database name. Here the ordinal is 0, the id is 1 and the property
     * is marked as the id.
     */
    public final static Property<CardTypeBox> id =
        new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    
    public final static Property<CardTypeBox> name =
        new Property<>(__INSTANCE, 1, 2, String.class, "name");
    
    public final static Property<CardTypeBox> bookId =
        new Property<>(__INSTANCE, 2, 3, long.class, "bookId");
    
    public final static Property<CardTypeBox> sortIndex =
        new Property<>(__INSTANCE, 3, 4, long.class, "sortIndex");
    
    public final static Property<CardTypeBox> createTime =
        new Property<>(__INSTANCE, 4, 5, long.class, "createTime");
    
    public final static Property<CardTypeBox> updateTime =
        new Property<>(__INSTANCE, 5, 6, long.class, "updateTime");
    
    /**
     * The entries follow each property's ordinal, 0 through 5, so each index equals the ordinal
     * its Property declares.
     */
    @SuppressWarnings("unchecked")
    public final static Property<CardTypeBox>[] __ALL_PROPERTIES = new Property[] {
        id,
        name,
        bookId,
        sortIndex,
        createTime,
        updateTime
    };
    
    public final static Property<CardTypeBox> __ID_PROPERTY = id;
    
    @Override
    public String getEntityName() { return __ENTITY_NAME; }
    
    @Override
    public Class<CardTypeBox> getEntityClass() { return __ENTITY_CLASS; }
    
    @Override
    public String getDbName() { return __DB_NAME; }
    
    @Override
    public Property<CardTypeBox>[] getAllProperties() { return __ALL_PROPERTIES; }
    
    @Override
    public Property<CardTypeBox> getIdProperty() { return __ID_PROPERTY; }
    
    @Override
    public IdGetter<CardTypeBox> getIdGetter() { return __ID_GETTER; }
    
    @Override
    public CursorFactory<CardTypeBox> getCursorFactory() { return __CURSOR_FACTORY; }

    /**
     * Reads the id straight from the object's getter; a cursor's getId delegates to this.
     */
    public static final class CardTypeBoxIdGetter implements IdGetter<CardTypeBox> {
        @Override
        public long getId(CardTypeBox object) {
            return object.getId();
        }
    }
    
    @Override
    public int getEntityId() { return 22; }
}

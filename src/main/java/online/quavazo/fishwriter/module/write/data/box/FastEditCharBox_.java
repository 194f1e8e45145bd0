/*
 * Describes the FastEditCharBox entity to the ObjectBox store: its names, entity id 9, five
 * properties, id handling and the cursor factory for FastEditCharBoxCursor. The cursor reads each
 * Property's id field to label the values it writes, so both classes draw the ids from one place.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class FastEditCharBox_ implements EntityInfo<FastEditCharBox> {

    public static final String __DB_NAME = "FastEditCharBox";

    public static final int __ENTITY_ID = 9;

    public static final String __ENTITY_NAME = "FastEditCharBox";
    
    public static final Class<FastEditCharBox> __ENTITY_CLASS = FastEditCharBox.class;
    
    public static final CursorFactory<FastEditCharBox> __CURSOR_FACTORY = new FastEditCharBoxCursor.Factory();
    
    static final FastEditCharBoxIdGetter __ID_GETTER = new FastEditCharBoxIdGetter();
    
    /**
     * This must be initialised before the Property fields, each of which takes this instance as
     * its owner, because static fields initialise top to bottom.
     */
    public final static FastEditCharBox_ __INSTANCE = new FastEditCharBox_();
    
    
    public final static Property<FastEditCharBox> id =
        new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    
    public final static Property<FastEditCharBox> createTime =
        new Property<>(__INSTANCE, 1, 2, long.class, "createTime");
    
    public final static Property<FastEditCharBox> updateTime =
        new Property<>(__INSTANCE, 2, 3, long.class, "updateTime");
    
    public final static Property<FastEditCharBox> value =
        new Property<>(__INSTANCE, 3, 4, String.class, "value");
    
    /**
     * The ordinal is 4 but the model id is 6. The ordinal is the position in __ALL_PROPERTIES,
     * while the id, which the cursor sends on put, skips 5, so the two numbers cannot be assumed
     * equal here.
     */
    public final static Property<FastEditCharBox> sortIndex =
        new Property<>(__INSTANCE, 4, 6, long.class, "sortIndex");
    
    /**
     * The entries are in ordinal order, 0 to 4, so each index matches its Property's ordinal even
     * though the ids jump from 4 to 6.
     */
    @SuppressWarnings("unchecked")
    public final static Property<FastEditCharBox>[] __ALL_PROPERTIES = new Property[] {
        id,
        createTime,
        updateTime,
        value,
        sortIndex
    };
    
    public final static Property<FastEditCharBox> __ID_PROPERTY = id;
    
    @Override
    public String getEntityName() { return __ENTITY_NAME; }
    
    @Override
    public Class<FastEditCharBox> getEntityClass() { return __ENTITY_CLASS; }
    
    @Override
    public String getDbName() { return __DB_NAME; }
    
    @Override
    public Property<FastEditCharBox>[] getAllProperties() { return __ALL_PROPERTIES; }
    
    @Override
    public Property<FastEditCharBox> getIdProperty() { return __ID_PROPERTY; }
    
    @Override
    public IdGetter<FastEditCharBox> getIdGetter() { return __ID_GETTER; }
    
    @Override
    public CursorFactory<FastEditCharBox> getCursorFactory() { return __CURSOR_FACTORY; }

    public static final class FastEditCharBoxIdGetter implements IdGetter<FastEditCharBox> {
        @Override
        public long getId(FastEditCharBox object) {
            return object.getId();
        }
    }
    
    /**
     * Returns the literal 9, the same value as __ENTITY_ID; changing one means changing both.
     */
    @Override
    public int getEntityId() { return 9; }
}

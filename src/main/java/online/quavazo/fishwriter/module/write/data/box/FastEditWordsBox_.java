/*
 * Metadata for the FastEditWordsBox entity: entity id 10, eight properties from the long id
 * through the boolean enable, the id getter and the factory for FastEditWordsBoxCursor. ObjectBox
 * reads it through the EntityInfo getters. FastEditWordsBoxCursor reads the static Property ids to
 * tag values during put. Here each model id is its ordinal plus one.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class FastEditWordsBox_ implements EntityInfo<FastEditWordsBox> {

    public static final String __DB_NAME = "FastEditWordsBox";

    public static final int __ENTITY_ID = 10;

    public static final String __ENTITY_NAME = "FastEditWordsBox";
    
    public static final Class<FastEditWordsBox> __ENTITY_CLASS = FastEditWordsBox.class;
    
    public static final CursorFactory<FastEditWordsBox> __CURSOR_FACTORY = new FastEditWordsBoxCursor.Factory();
    
    static final FastEditWordsBoxIdGetter __ID_GETTER = new FastEditWordsBoxIdGetter();
    
    /**
     * This must stay above the Property fields, because each Property is built with it as owner
     * and static fields initialise in textual order.
     */
    public final static FastEditWordsBox_ __INSTANCE = new FastEditWordsBox_();
    
    
    /**
     * The id property uses ordinal 0, model id 1 and the id flag, so __ID_PROPERTY and the id
     * getter refer to the same long field.
     */
    public final static Property<FastEditWordsBox> id =
        new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    
    public final static Property<FastEditWordsBox> createTime =
        new Property<>(__INSTANCE, 1, 2, long.class, "createTime");
    
    public final static Property<FastEditWordsBox> updateTime =
        new Property<>(__INSTANCE, 2, 3, long.class, "updateTime");
    
    public final static Property<FastEditWordsBox> title =
        new Property<>(__INSTANCE, 3, 4, String.class, "title");
    
    public final static Property<FastEditWordsBox> value =
        new Property<>(__INSTANCE, 4, 5, String.class, "value");
    
    /**
     * cursorIndex is declared int, which is why the cursor sends it in an int slot rather than a
     * long slot.
     */
    public final static Property<FastEditWordsBox> cursorIndex =
        new Property<>(__INSTANCE, 5, 6, int.class, "cursorIndex");
    
    public final static Property<FastEditWordsBox> sortIndex =
        new Property<>(__INSTANCE, 6, 7, long.class, "sortIndex");
    
    public final static Property<FastEditWordsBox> enable =
        new Property<>(__INSTANCE, 7, 8, boolean.class, "enable");
    
    /**
     * The entries are in ordinal order, 0 to 7. An entry out of place would no longer sit at the
     * index its ordinal names.
     */
    @SuppressWarnings("unchecked")
    public final static Property<FastEditWordsBox>[] __ALL_PROPERTIES = new Property[] {
        id,
        createTime,
        updateTime,
        title,
        value,
        cursorIndex,
        sortIndex,
        enable
    };
    
    public final static Property<FastEditWordsBox> __ID_PROPERTY = id;
    
    @Override
    public String getEntityName() { return __ENTITY_NAME; }
    
    @Override
    public Class<FastEditWordsBox> getEntityClass() { return __ENTITY_CLASS; }
    
    @Override
    public String getDbName() { return __DB_NAME; }
    
    @Override
    public Property<FastEditWordsBox>[] getAllProperties() { return __ALL_PROPERTIES; }
    
    @Override
    public Property<FastEditWordsBox> getIdProperty() { return __ID_PROPERTY; }
    
    @Override
    public IdGetter<FastEditWordsBox> getIdGetter() { return __ID_GETTER; }
    
    @Override
    public CursorFactory<FastEditWordsBox> getCursorFactory() { return __CURSOR_FACTORY; }

    public static final class FastEditWordsBoxIdGetter implements IdGetter<FastEditWordsBox> {
        @Override
        public long getId(FastEditWordsBox object) {
            return object.getId();
        }
    }
    
    /**
     * Returns the literal 10, matching __ENTITY_ID.
     */
    @Override
    public int getEntityId() { return 10; }
}

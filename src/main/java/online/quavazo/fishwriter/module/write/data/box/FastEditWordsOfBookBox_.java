/*
 * Metadata for FastEditWordsOfBookBox, entity id 16: its names, nine properties, the id property
 * and getter, and the factory for FastEditWordsOfBookBoxCursor. The property set matches
 * FastEditWordsBox_ with bookId placed before enable. As a result, enable is ordinal 8 and id 9
 * here, but ordinal 7 and id 8 there. ObjectBox reads this class through the getters, and the
 * cursor reads the Property ids when writing.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class FastEditWordsOfBookBox_ implements EntityInfo<FastEditWordsOfBookBox> {

    public static final String __DB_NAME = "FastEditWordsOfBookBox";

    public static final int __ENTITY_ID = 16;

    public static final String __ENTITY_NAME = "FastEditWordsOfBookBox";
    
    public static final Class<FastEditWordsOfBookBox> __ENTITY_CLASS = FastEditWordsOfBookBox.class;
    
    public static final CursorFactory<FastEditWordsOfBookBox> __CURSOR_FACTORY = new FastEditWordsOfBookBoxCursor.Factory();
    
    static final FastEditWordsOfBookBoxIdGetter __ID_GETTER = new FastEditWordsOfBookBoxIdGetter();
    
    /**
     * This needs to come before the Property fields, since each is built with it as owner and
     * static fields initialise in textual order.
     */
    public final static FastEditWordsOfBookBox_ __INSTANCE = new FastEditWordsOfBookBox_();
    
    
    public final static Property<FastEditWordsOfBookBox> id =
        new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    
    public final static Property<FastEditWordsOfBookBox> createTime =
        new Property<>(__INSTANCE, 1, 2, long.class, "createTime");
    
    public final static Property<FastEditWordsOfBookBox> updateTime =
        new Property<>(__INSTANCE, 2, 3, long.class, "updateTime");
    
    public final static Property<FastEditWordsOfBookBox> title =
        new Property<>(__INSTANCE, 3, 4, String.class, "title");
    
    public final static Property<FastEditWordsOfBookBox> value =
        new Property<>(__INSTANCE, 4, 5, String.class, "value");
    
    public final static Property<FastEditWordsOfBookBox> cursorIndex =
        new Property<>(__INSTANCE, 5, 6, int.class, "cursorIndex");
    
    public final static Property<FastEditWordsOfBookBox> sortIndex =
        new Property<>(__INSTANCE, 6, 7, long.class, "sortIndex");
    
    /**
     * bookId is a long, and the first write call already fills its three long slots with
     * createTime, updateTime and sortIndex. The cursor therefore sends bookId in a second call.
     */
    public final static Property<FastEditWordsOfBookBox> bookId =
        new Property<>(__INSTANCE, 7, 8, long.class, "bookId");
    
    public final static Property<FastEditWordsOfBookBox> enable =
        new Property<>(__INSTANCE, 8, 9, boolean.class, "enable");
    
    /**
     * The entries are listed in ordinal order, 0 to 8, so each entry's index equals its ordinal.
     */
    @SuppressWarnings("unchecked")
    public final static Property<FastEditWordsOfBookBox>[] __ALL_PROPERTIES = new Property[] {
        id,
        createTime,
        updateTime,
        title,
        value,
        cursorIndex,
        sortIndex,
        bookId,
        enable
    };
    
    public final static Property<FastEditWordsOfBookBox> __ID_PROPERTY = id;
    
    @Override
    public String getEntityName() { return __ENTITY_NAME; }
    
    @Override
    public Class<FastEditWordsOfBookBox> getEntityClass() { return __ENTITY_CLASS; }
    
    @Override
    public String getDbName() { return __DB_NAME; }
    
    @Override
    public Property<FastEditWordsOfBookBox>[] getAllProperties() { return __ALL_PROPERTIES; }
    
    @Override
    public Property<FastEditWordsOfBookBox> getIdProperty() { return __ID_PROPERTY; }
    
    @Override
    public IdGetter<FastEditWordsOfBookBox> getIdGetter() { return __ID_GETTER; }
    
    @Override
    public CursorFactory<FastEditWordsOfBookBox> getCursorFactory() { return __CURSOR_FACTORY; }

    /**
     * Returns the entity's own id; FastEditWordsOfBookBoxCursor.getId delegates here.
     */
    public static final class FastEditWordsOfBookBoxIdGetter implements IdGetter<FastEditWordsOfBookBox> {
        @Override
        public long getId(FastEditWordsOfBookBox object) {
            return object.getId();
        }
    }
    
    @Override
    public int getEntityId() { return 16; }
}

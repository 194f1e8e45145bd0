/*
 * Describes the SearchRecordBox entity to the ObjectBox store: its name, its entity id 15 and its
 * four properties, id, createTime, searchWord and sortIndex, with id as the key. It also supplies
 * the id getter and the factory that creates SearchRecordBoxCursor. The EntityInfo methods return
 * the static fields unchanged, so the store, queries and the cursor all share one set of Property
 * objects.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class SearchRecordBox_ implements EntityInfo<SearchRecordBox> {

    public static final String __DB_NAME = "SearchRecordBox";

    public static final int __ENTITY_ID = 15;

    public static final String __ENTITY_NAME = "SearchRecordBox";

    public static final Class<SearchRecordBox> __ENTITY_CLASS = SearchRecordBox.class;

    public static final CursorFactory<SearchRecordBox> __CURSOR_FACTORY = new SearchRecordBoxCursor.Factory();
    static final SearchRecordBoxIdGetter __ID_GETTER = new SearchRecordBoxIdGetter();

    /**
     * Has to come before the Property fields, since each Property constructor receives it. Static
     * fields initialize in textual order, so moving this line later would hand them null.
     */
    public final static SearchRecordBox_ __INSTANCE = new SearchRecordBox_();

    /**
     * true marks id as the key property, and "id" is its stored name. Its property id is 1, one
     * above its ordinal 0, and the same offset holds for the other three properties.
     */
    public static final Property<SearchRecordBox> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<SearchRecordBox> createTime = new Property<>(__INSTANCE, 1, 2, long.class, "createTime");

    public static final Property<SearchRecordBox> searchWord = new Property<>(__INSTANCE, 2, 3, String.class, "searchWord");

    public static final Property<SearchRecordBox> sortIndex = new Property<>(__INSTANCE, 3, 4, long.class, "sortIndex");

    /**
     * Ordered by ordinal, so searchWord, which has ordinal 2, is at index 2.
     */
    @SuppressWarnings("unchecked")
    public static final Property<SearchRecordBox>[] __ALL_PROPERTIES = new Property[]{
        id,
        createTime,
        searchWord,
        sortIndex
    };

    public static final Property<SearchRecordBox> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<SearchRecordBox> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<SearchRecordBox>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<SearchRecordBox> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<SearchRecordBox> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<SearchRecordBox> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Used by SearchRecordBoxCursor.getId and by the store to read an object's key through getId.
     */
    public static final class SearchRecordBoxIdGetter implements IdGetter<SearchRecordBox> {
        @Override
        public long getId(SearchRecordBox object) {
            return object.getId();
        }
    }

}

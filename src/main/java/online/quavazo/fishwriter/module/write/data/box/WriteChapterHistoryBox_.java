/*
 * Describes the chapter-history record to the ObjectBox store: entity id 2, its eleven properties
 * with positions and property ids, the id property, how to read an object's id and the factory for
 * WriteChapterHistoryBoxCursor. That cursor copies its Property ids from the static fields here
 * and uses __ID_GETTER for getId. A Property's id therefore decides which column a value is
 * written to.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class WriteChapterHistoryBox_ implements EntityInfo<WriteChapterHistoryBox> {

public static final String __DB_NAME = "WriteChapterHistoryBox";
/**
 * Must equal the literal returned by getEntityId.
 */
public static final int __ENTITY_ID = 2;
public static final String __ENTITY_NAME = "WriteChapterHistoryBox";
public static final Class<WriteChapterHistoryBox> __ENTITY_CLASS = WriteChapterHistoryBox.class;
public static final CursorFactory<WriteChapterHistoryBox> __CURSOR_FACTORY = new WriteChapterHistoryBoxCursor.Factory();
@SuppressWarnings("unused")
static final WriteChapterHistoryBoxIdGetter __ID_GETTER = new WriteChapterHistoryBoxIdGetter();
/**
 * Created before the Property fields because they receive it during static initialization, which
 * runs top to bottom; moved lower, they would get null.
 */
public static final WriteChapterHistoryBox_ __INSTANCE = new WriteChapterHistoryBox_();

public final static Property<WriteChapterHistoryBox> id = new Property<WriteChapterHistoryBox>(__INSTANCE, 0, 1, long.class, "id", true,
    "id");

public final static Property<WriteChapterHistoryBox> createTime = new Property<WriteChapterHistoryBox>(__INSTANCE, 1, 2, long.class, "createTime");

public final static Property<WriteChapterHistoryBox> bookId = new Property<WriteChapterHistoryBox>(__INSTANCE, 2, 3, long.class, "bookId");

public final static Property<WriteChapterHistoryBox> chapterId = new Property<WriteChapterHistoryBox>(__INSTANCE, 3, 4, long.class, "chapterId");

public final static Property<WriteChapterHistoryBox> content = new Property<WriteChapterHistoryBox>(__INSTANCE, 4, 5, String.class, "content");

public final static Property<WriteChapterHistoryBox> previewContent = new Property<WriteChapterHistoryBox>(__INSTANCE, 5, 6, String.class, "previewContent");

/**
 * title is at position 6 but has property id 11, while the fields after it have ids 7 to 10.
 * WriteChapterHistoryBoxCursor writes title under 11, so the two numbers must not be confused.
 */
public final static Property<WriteChapterHistoryBox> title = new Property<WriteChapterHistoryBox>(__INSTANCE, 6, 11, String.class, "title");

public final static Property<WriteChapterHistoryBox> lastScrollY = new Property<WriteChapterHistoryBox>(__INSTANCE, 7, 7, int.class, "lastScrollY");

public final static Property<WriteChapterHistoryBox> lastSelection = new Property<WriteChapterHistoryBox>(__INSTANCE, 8, 8, int.class, "lastSelection");

public final static Property<WriteChapterHistoryBox> charCount = new Property<WriteChapterHistoryBox>(__INSTANCE, 9, 9, long.class, "charCount");

public final static Property<WriteChapterHistoryBox> textCount = new Property<WriteChapterHistoryBox>(__INSTANCE, 10, 10, long.class, "textCount");

/**
 * Entry i has ordinal i, from id at 0 to textCount at 10; the array must follow the Property
 * fields so that none of its entries is null.
 */
@SuppressWarnings("unchecked")
public final static Property<WriteChapterHistoryBox>[] __ALL_PROPERTIES = new Property[]{
    id,
    createTime,
    bookId,
    chapterId,
    content,
    previewContent,
    title,
    lastScrollY,
    lastSelection,
    charCount,
    textCount
};

public final static Property<WriteChapterHistoryBox> __ID_PROPERTY = id;

@Override
public String getEntityName() {
    return "WriteChapterHistoryBox";
}

@Override
public Class<WriteChapterHistoryBox> getEntityClass() {
    return __ENTITY_CLASS;
}

@Override
public String getDbName() {
    return "WriteChapterHistoryBox";
}

@Override
public Property<WriteChapterHistoryBox>[] getAllProperties() {
    return __ALL_PROPERTIES;
}

@Override
public Property<WriteChapterHistoryBox> getIdProperty() {
    return __ID_PROPERTY;
}

@Override
public IdGetter<WriteChapterHistoryBox> getIdGetter() {
    return __ID_GETTER;
}

@Override
public CursorFactory<WriteChapterHistoryBox> getCursorFactory() {
    return __CURSOR_FACTORY;
}

@Override
public int getEntityId() {
    return 2;
}

/**
 * Returns the object's own id field; WriteChapterHistoryBoxCursor.getId delegates to this
 * instance.
 */
public static final class WriteChapterHistoryBoxIdGetter implements IdGetter<WriteChapterHistoryBox> {
    @Override
    public long getId(WriteChapterHistoryBox object) {
        return object.getId();
    }
}

}

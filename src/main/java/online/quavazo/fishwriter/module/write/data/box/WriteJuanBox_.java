/*
 * Describes WriteJuanBox to the ObjectBox store: entity id 5, its twelve properties with their
 * positions and property ids, which one is the id, how to read an object's id, and the factory for
 * WriteJuanBoxCursor. WriteJuanBoxCursor copies the property ids from the static fields here and
 * reads __ID_GETTER. The transient bookName, isChosen and chapters have no entry.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class WriteJuanBox_ implements EntityInfo<WriteJuanBox> {

public static final String __DB_NAME = "WriteJuanBox";
/**
 * Repeated as the literal in getEntityId; the two must match.
 */
public static final int __ENTITY_ID = 5;
public static final String __ENTITY_NAME = "WriteJuanBox";
public static final Class<WriteJuanBox> __ENTITY_CLASS = WriteJuanBox.class;
public static final CursorFactory<WriteJuanBox> __CURSOR_FACTORY = new WriteJuanBoxCursor.Factory();
@SuppressWarnings("unused")
static final WriteJuanBoxIdGetter __ID_GETTER = new WriteJuanBoxIdGetter();
/**
 * Must stay above the Property fields, which receive it while static initialization runs in
 * textual order; below them, they would see null.
 */
public static final WriteJuanBox_ __INSTANCE = new WriteJuanBox_();

/**
 * Here each property id is its position plus one: description at position 10 has id 11, for
 * example. WriteJuanBoxCursor writes by the id, so inserting a field must not shift existing ids.
 */
public final static Property<WriteJuanBox> id = new Property<WriteJuanBox>(__INSTANCE, 0, 1, long.class, "id", true,
    "id");

public final static Property<WriteJuanBox> createTime = new Property<WriteJuanBox>(__INSTANCE, 1, 2, long.class, "createTime");

public final static Property<WriteJuanBox> updateTime = new Property<WriteJuanBox>(__INSTANCE, 2, 3, long.class, "updateTime");

public final static Property<WriteJuanBox> name = new Property<WriteJuanBox>(__INSTANCE, 3, 4, String.class, "name");

public final static Property<WriteJuanBox> bookId = new Property<WriteJuanBox>(__INSTANCE, 4, 5, long.class, "bookId");

public final static Property<WriteJuanBox> charCount = new Property<WriteJuanBox>(__INSTANCE, 5, 6, long.class, "charCount");

public final static Property<WriteJuanBox> textCount = new Property<WriteJuanBox>(__INSTANCE, 6, 7, long.class, "textCount");

public final static Property<WriteJuanBox> chapterCount = new Property<WriteJuanBox>(__INSTANCE, 7, 8, long.class, "chapterCount");

public final static Property<WriteJuanBox> sortIndex = new Property<WriteJuanBox>(__INSTANCE, 8, 9, long.class, "sortIndex");

public final static Property<WriteJuanBox> expand = new Property<WriteJuanBox>(__INSTANCE, 9, 10, boolean.class, "expand");

public final static Property<WriteJuanBox> description = new Property<WriteJuanBox>(__INSTANCE, 10, 11, String.class, "description");

public final static Property<WriteJuanBox> descriptionId = new Property<WriteJuanBox>(__INSTANCE, 11, 12, long.class, "descriptionId");

/**
 * The order matches positions 0 to 11, and the array follows the fields so that none of its
 * entries is null.
 */
@SuppressWarnings("unchecked")
public final static Property<WriteJuanBox>[] __ALL_PROPERTIES = new Property[]{
    id,
    createTime,
    updateTime,
    name,
    bookId,
    charCount,
    textCount,
    chapterCount,
    sortIndex,
    expand,
    description,
    descriptionId
};

public final static Property<WriteJuanBox> __ID_PROPERTY = id;

@Override
public String getEntityName() {
    return "WriteJuanBox";
}

@Override
public Class<WriteJuanBox> getEntityClass() {
    return __ENTITY_CLASS;
}

@Override
public String getDbName() {
    return "WriteJuanBox";
}

@Override
public Property<WriteJuanBox>[] getAllProperties() {
    return __ALL_PROPERTIES;
}

@Override
public Property<WriteJuanBox> getIdProperty() {
    return __ID_PROPERTY;
}

@Override
public IdGetter<WriteJuanBox> getIdGetter() {
    return __ID_GETTER;
}

@Override
public CursorFactory<WriteJuanBox> getCursorFactory() {
    return __CURSOR_FACTORY;
}

@Override
public int getEntityId() {
    return 5;
}

/**
 * Reads the object's own id; WriteJuanBoxCursor.getId delegates here.
 */
public static final class WriteJuanBoxIdGetter implements IdGetter<WriteJuanBox> {
    @Override
    public long getId(WriteJuanBox object) {
        return object.getId();
    }
}

}

/*
 * Describes the stored chapter record to the ObjectBox store: its entity id and name, the Property
 * objects for its 27 persisted fields, which one is the id, how to read an object's id and how to
 * build a cursor for it. Store and query code reads the static Property fields to address columns
 * and to build conditions. The cursor factory hands out WriteChapterBoxCursor instances that write
 * objects field by field. All members are static and fixed once the class is initialized, so the
 * single __INSTANCE is shared by every Property below.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class WriteChapterBox_ implements EntityInfo<WriteChapterBox> {

public static final String __DB_NAME = "WriteChapterBox";
/**
 * The entity id 4 is repeated as a literal in getEntityId, and the two must stay equal.
 */
public static final int __ENTITY_ID = 4;
public static final String __ENTITY_NAME = "WriteChapterBox";
public static final Class<WriteChapterBox> __ENTITY_CLASS = WriteChapterBox.class;
public static final CursorFactory<WriteChapterBox> __CURSOR_FACTORY = new WriteChapterBoxCursor.Factory();
@SuppressWarnings("unused")
static final WriteChapterBoxIdGetter __ID_GETTER = new WriteChapterBoxIdGetter();
/**
 * Java runs static initializers in textual order, so __INSTANCE must be created before the
 * Property fields that pass it; placed after them, each Property would receive null as its entity.
 */
public static final WriteChapterBox_ __INSTANCE = new WriteChapterBox_();

/**
 * In each Property the second argument is its position in __ALL_PROPERTIES (0 to 26 in order) and
 * the third is the property id; the true flag and the repeated "id" mark this one as the id field
 * with its database name.
 */
public final static Property<WriteChapterBox> id = new Property<WriteChapterBox>(__INSTANCE, 0, 1, long.class, "id", true,
    "id");

public final static Property<WriteChapterBox> createTime = new Property<WriteChapterBox>(__INSTANCE, 1, 2, long.class, "createTime");

public final static Property<WriteChapterBox> updateTime = new Property<WriteChapterBox>(__INSTANCE, 2, 3, long.class, "updateTime");

public final static Property<WriteChapterBox> bookId = new Property<WriteChapterBox>(__INSTANCE, 3, 4, long.class, "bookId");

public final static Property<WriteChapterBox> juanId = new Property<WriteChapterBox>(__INSTANCE, 4, 5, long.class, "juanId");

public final static Property<WriteChapterBox> name = new Property<WriteChapterBox>(__INSTANCE, 5, 6, String.class, "name");

/**
 * From here on the position and the property id differ: content sits at position 6 but has
 * property id 11, and sortChangeTime at position 10 has id 27. The cursors write by the id, as the
 * .id reads in WriteJuanBoxCursor show, so neither number may be renumbered to match the other.
 */
public final static Property<WriteChapterBox> content = new Property<WriteChapterBox>(__INSTANCE, 6, 11, String.class, "content");

public final static Property<WriteChapterBox> charCount = new Property<WriteChapterBox>(__INSTANCE, 7, 7, long.class, "charCount");

public final static Property<WriteChapterBox> textCount = new Property<WriteChapterBox>(__INSTANCE, 8, 8, long.class, "textCount");

public final static Property<WriteChapterBox> sortIndex = new Property<WriteChapterBox>(__INSTANCE, 9, 9, long.class, "sortIndex");

public final static Property<WriteChapterBox> sortChangeTime = new Property<WriteChapterBox>(__INSTANCE, 10, 27, long.class, "sortChangeTime");

public final static Property<WriteChapterBox> isGang = new Property<WriteChapterBox>(__INSTANCE, 11, 10, boolean.class, "isGang");

public final static Property<WriteChapterBox> isDelete = new Property<WriteChapterBox>(__INSTANCE, 12, 14, boolean.class, "isDelete");

public final static Property<WriteChapterBox> deleteTime = new Property<WriteChapterBox>(__INSTANCE, 13, 15, long.class, "deleteTime");

public final static Property<WriteChapterBox> lastScrollY = new Property<WriteChapterBox>(__INSTANCE, 14, 12, int.class, "lastScrollY");

public final static Property<WriteChapterBox> lastSelection = new Property<WriteChapterBox>(__INSTANCE, 15, 13, int.class, "lastSelection");

public final static Property<WriteChapterBox> pid = new Property<WriteChapterBox>(__INSTANCE, 16, 16, long.class, "pid");

public final static Property<WriteChapterBox> isType = new Property<WriteChapterBox>(__INSTANCE, 17, 17, boolean.class, "isType");

public final static Property<WriteChapterBox> isMarkdown = new Property<WriteChapterBox>(__INSTANCE, 18, 20, boolean.class, "isMarkdown");

public final static Property<WriteChapterBox> floatingId = new Property<WriteChapterBox>(__INSTANCE, 19, 18, long.class, "floatingId");

public final static Property<WriteChapterBox> floatingType = new Property<WriteChapterBox>(__INSTANCE, 20, 19, int.class, "floatingType");

public final static Property<WriteChapterBox> version = new Property<WriteChapterBox>(__INSTANCE, 21, 21, long.class, "version");

public final static Property<WriteChapterBox> lastStartEditTime = new Property<WriteChapterBox>(__INSTANCE, 22, 22, long.class, "lastStartEditTime");

public final static Property<WriteChapterBox> lastEditedBy = new Property<WriteChapterBox>(__INSTANCE, 23, 23, String.class, "lastEditedBy");

public final static Property<WriteChapterBox> hintText = new Property<WriteChapterBox>(__INSTANCE, 24, 24, String.class, "hintText");

public final static Property<WriteChapterBox> description = new Property<WriteChapterBox>(__INSTANCE, 25, 25, String.class, "description");

public final static Property<WriteChapterBox> descriptionId = new Property<WriteChapterBox>(__INSTANCE, 26, 26, long.class, "descriptionId");

/**
 * Listed in position order so that entry i has ordinal i; it must come after the Property fields,
 * since static order would otherwise fill it with nulls.
 */
@SuppressWarnings("unchecked")
public final static Property<WriteChapterBox>[] __ALL_PROPERTIES = new Property[]{
    id,
    createTime,
    updateTime,
    bookId,
    juanId,
    name,
    content,
    charCount,
    textCount,
    sortIndex,
    sortChangeTime,
    isGang,
    isDelete,
    deleteTime,
    lastScrollY,
    lastSelection,
    pid,
    isType,
    isMarkdown,
    floatingId,
    floatingType,
    version,
    lastStartEditTime,
    lastEditedBy,
    hintText,
    description,
    descriptionId
};

public final static Property<WriteChapterBox> __ID_PROPERTY = id;

@Override
public String getEntityName() {
    return "WriteChapterBox";
}

@Override
public Class<WriteChapterBox> getEntityClass() {
    return __ENTITY_CLASS;
}

@Override
public String getDbName() {
    return "WriteChapterBox";
}

@Override
public Property<WriteChapterBox>[] getAllProperties() {
    return __ALL_PROPERTIES;
}

@Override
public Property<WriteChapterBox> getIdProperty() {
    return __ID_PROPERTY;
}

@Override
public IdGetter<WriteChapterBox> getIdGetter() {
    return __ID_GETTER;
}

@Override
public CursorFactory<WriteChapterBox> getCursorFactory() {
    return __CURSOR_FACTORY;
}

@Override
public int getEntityId() {
    return 4;
}

public static final class WriteChapterBoxIdGetter implements IdGetter<WriteChapterBox> {
    @Override
    public long getId(WriteChapterBox object) {
        return object.getId();
    }
}

}

/*
 * Describes how WriteBookBox objects map to ObjectBox storage: the entity name, entity id, every
 * stored property with its type, the id property, the id getter and the cursor factory. Each
 * Property constant holds two numbers: its position in __ALL_PROPERTIES and its property id. The
 * EntityInfo getters only return the static constants. All of this is built once when the class
 * initializes and then shared by every caller.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * WriteBookBox 实体的 ObjectBox 元数据。
 */
public final class WriteBookBox_ implements EntityInfo<WriteBookBox> {

    public static final Class<WriteBookBox> __ENTITY_CLASS = WriteBookBox.class;
    public static final String __ENTITY_NAME = "WriteBookBox";
    public static final String __DB_NAME = "WriteBookBox";
    /**
     * Entity id returned by getEntityId; it identifies this entity in the store model, separately
     * from the name strings above.
     */
    public static final int __ENTITY_ID = 1;

    /**
     * Returned by getCursorFactory so the store can build a typed cursor for each transaction that
     * reads or writes WriteBookBox.
     */
    public static final CursorFactory<WriteBookBox> __CURSOR_FACTORY = new WriteBookBoxCursor.Factory();

    static final WriteBookBoxIdGetter __ID_GETTER = new WriteBookBoxIdGetter();

    /**
     * Must be declared before the Property fields. Static fields initialize top to bottom, and
     * each Property receives __INSTANCE as its owner, so moving this line below them would hand
     * them null.
     */
    public final static WriteBookBox_ __INSTANCE = new WriteBookBox_();

    /**
     * Arguments are position, property id, Java type and name. The extra true and "id" mark this
     * as the id property and give its database name; no other property here carries that flag.
     */
    public final static Property<WriteBookBox> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<WriteBookBox> createTime = new Property<>(__INSTANCE, 1, 2, long.class, "createTime");

    public final static Property<WriteBookBox> updateTime = new Property<>(__INSTANCE, 2, 3, long.class, "updateTime");

    public final static Property<WriteBookBox> name = new Property<>(__INSTANCE, 3, 4, String.class, "name");

    public final static Property<WriteBookBox> author = new Property<>(__INSTANCE, 4, 5, String.class, "author");

    public final static Property<WriteBookBox> charCount = new Property<>(__INSTANCE, 5, 6, long.class, "charCount");

    public final static Property<WriteBookBox> textCount = new Property<>(__INSTANCE, 6, 7, long.class, "textCount");

    public final static Property<WriteBookBox> chapterCount = new Property<>(__INSTANCE, 7, 8, long.class, "chapterCount");

    public final static Property<WriteBookBox> juanCount = new Property<>(__INSTANCE, 8, 9, long.class, "juanCount");

    public final static Property<WriteBookBox> picUrl = new Property<>(__INSTANCE, 9, 10, String.class, "picUrl");

    public final static Property<WriteBookBox> sortIndex = new Property<>(__INSTANCE, 10, 11, long.class, "sortIndex");

    public final static Property<WriteBookBox> isTop = new Property<>(__INSTANCE, 11, 12, boolean.class, "isTop");

    public final static Property<WriteBookBox> pid = new Property<>(__INSTANCE, 12, 13, long.class, "pid");

    public final static Property<WriteBookBox> isType = new Property<>(__INSTANCE, 13, 14, boolean.class, "isType");

    /**
     * Position and property id need not match. For example, hideJuan is at position 14 with id 19,
     * and label is at 16 with id 15. Code that writes values must therefore use .id and never
     * assume it equals the position.
     */
    public final static Property<WriteBookBox> hideJuan = new Property<>(__INSTANCE, 14, 19, boolean.class, "hideJuan");

    public final static Property<WriteBookBox> isWordEnable = new Property<>(__INSTANCE, 15, 18, boolean.class, "isWordEnable");

    public final static Property<WriteBookBox> label = new Property<>(__INSTANCE, 16, 15, String.class, "label");

    public final static Property<WriteBookBox> description = new Property<>(__INSTANCE, 17, 23, String.class, "description");

    /**
     * Boxed Long here and for the later last*Id, lastAdd* and feePrice properties, so these values
     * can be absent, unlike the primitive long counts above.
     */
    public final static Property<WriteBookBox> lastAddJuanNum = new Property<>(__INSTANCE, 18, 16, Long.class, "lastAddJuanNum");

    public final static Property<WriteBookBox> lastAddChapterNum = new Property<>(__INSTANCE, 19, 17, Long.class, "lastAddChapterNum");

    public final static Property<WriteBookBox> lastOpenChapterId = new Property<>(__INSTANCE, 20, 20, Long.class, "lastOpenChapterId");

    public final static Property<WriteBookBox> lastFloatingId = new Property<>(__INSTANCE, 21, 21, Long.class, "lastFloatingId");

    public final static Property<WriteBookBox> lastFixRightId = new Property<>(__INSTANCE, 22, 22, Long.class, "lastFixRightId");

    public final static Property<WriteBookBox> lastFixLeftId = new Property<>(__INSTANCE, 23, 24, Long.class, "lastFixLeftId");

    public final static Property<WriteBookBox> feePrice = new Property<>(__INSTANCE, 24, 25, Long.class, "feePrice");

    /**
     * Order follows each Property's position argument (0 through 24), so index i holds the
     * property whose position is i. The cast is unchecked because Java cannot create a generic
     * array directly.
     */
    @SuppressWarnings("unchecked")
    public final static Property<WriteBookBox>[] __ALL_PROPERTIES = new Property[]{
        id,
        createTime,
        updateTime,
        name,
        author,
        charCount,
        textCount,
        chapterCount,
        juanCount,
        picUrl,
        sortIndex,
        isTop,
        pid,
        isType,
        hideJuan,
        isWordEnable,
        label,
        description,
        lastAddJuanNum,
        lastAddChapterNum,
        lastOpenChapterId,
        lastFloatingId,
        lastFixRightId,
        lastFixLeftId,
        feePrice
    };

    /**
     * Alias of id, placed after it so that field is already set when this one initializes;
     * getIdProperty returns it.
     */
    public final static Property<WriteBookBox> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<WriteBookBox> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<WriteBookBox>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<WriteBookBox> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<WriteBookBox> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<WriteBookBox> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Reads the key straight from the entity through getId; passing a null entity throws
     * NullPointerException.
     */
    @SuppressWarnings("unused")
    public final static class WriteBookBoxIdGetter implements IdGetter<WriteBookBox> {
        @Override
        public long getId(WriteBookBox object) {
            return object.getId();
        }
    }
}

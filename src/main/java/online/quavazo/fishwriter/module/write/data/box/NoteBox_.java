/*
 * Describes the NoteBox entity to the ObjectBox store: its names, entity class, id accessor,
 * cursor factory and one Property per stored field. Every value is a static built once, in
 * declaration order, and the instance methods only hand those statics back, so the store, Box and
 * query code all share the same objects. The Property fields also serve as handles in query
 * conditions, and __ALL_PROPERTIES lists them by ordinal. NoteBoxCursor takes its property ids
 * from these fields when it writes an entity, so the ids here must agree with the store's model.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.EntityInfo;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * EntityInfo for {@link NoteBox}.
 *
 * <p>Can be used as {@link EntityInfo} for {@link io.objectbox.Box Box}, {@link io.objectbox.query.Query Query}
 * and {@link io.objectbox.query.PropertyQuery PropertyQuery}.</p>
 *
 * <p>Properties for referencing entity properties in query conditions.</p>
 *
 */
public final class NoteBox_ implements EntityInfo<NoteBox> {

    // Leave initializing members in order, statics first!

    public static final String __DB_NAME = "NoteBox";

    /**
     * Entity id within the store's model, returned by getEntityId; it has to agree with that
     * model.
     */
    public static final int __ENTITY_ID = 17;

    public static final String __ENTITY_NAME = "NoteBox";

    public static final Class<NoteBox> __ENTITY_CLASS = NoteBox.class;

    public static final CursorFactory<NoteBox> __CURSOR_FACTORY = new NoteBoxCursor.Factory();

    static final NoteBoxIdGetter __ID_GETTER = new NoteBoxIdGetter();

    /**
     * Built before any Property below because each Property takes __INSTANCE as its owner; moving
     * this line after them would hand null to those constructors during static initialization.
     */
    public final static NoteBox_ __INSTANCE = new NoteBox_();

    /**
     * The arguments are owner, ordinal, property id, Java type and name; only this property also
     * passes the id flag and a database name.
     */
    public final static io.objectbox.Property<NoteBox> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static io.objectbox.Property<NoteBox> createTime = new io.objectbox.Property<>(__INSTANCE, 1, 2, long.class, "createTime");

    public final static io.objectbox.Property<NoteBox> updateTime = new io.objectbox.Property<>(__INSTANCE, 2, 3, long.class, "updateTime");

    public final static io.objectbox.Property<NoteBox> content = new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "content");

    public final static io.objectbox.Property<NoteBox> bgColor = new io.objectbox.Property<>(__INSTANCE, 4, 5, String.class, "bgColor");

    public final static io.objectbox.Property<NoteBox> bookId = new io.objectbox.Property<>(__INSTANCE, 5, 6, long.class, "bookId");

    public final static io.objectbox.Property<NoteBox> pid = new io.objectbox.Property<>(__INSTANCE, 6, 7, long.class, "pid");

    public final static io.objectbox.Property<NoteBox> isTop = new io.objectbox.Property<>(__INSTANCE, 7, 8, int.class, "isTop");

    /**
     * Ordinal and property id need not match: isType sits at ordinal 8 but has id 11, and isDone
     * below sits at ordinal 11 with id 13. Writes use the id, while array lookups use the ordinal.
     */
    public final static io.objectbox.Property<NoteBox> isType = new io.objectbox.Property<>(__INSTANCE, 8, 11, int.class, "isType");

    public final static io.objectbox.Property<NoteBox> isMarkdown = new io.objectbox.Property<>(__INSTANCE, 9, 9, int.class, "isMarkdown");

    public final static io.objectbox.Property<NoteBox> sortIndex = new io.objectbox.Property<>(__INSTANCE, 10, 10, long.class, "sortIndex");

    public final static io.objectbox.Property<NoteBox> isDone = new io.objectbox.Property<>(__INSTANCE, 11, 13, int.class, "isDone");

    public final static io.objectbox.Property<NoteBox> isDelete = new io.objectbox.Property<>(__INSTANCE, 12, 12, int.class, "isDelete");

    /**
     * Array order follows the ordinals 0 through 12, so index i holds the property built with
     * ordinal i.
     */
    @SuppressWarnings("unchecked")
    public final static io.objectbox.Property<NoteBox>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
        id,
        createTime,
        updateTime,
        content,
        bgColor,
        bookId,
        pid,
        isTop,
        isType,
        isMarkdown,
        sortIndex,
        isDone,
        isDelete
    };

    public final static io.objectbox.Property<NoteBox> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<NoteBox> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    @SuppressWarnings("unchecked")
    public io.objectbox.Property<NoteBox>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<NoteBox> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<NoteBox> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<NoteBox> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Id accessor that the store and NoteBoxCursor use to read an entity's key; it just calls
     * getId on the entity.
     */
    public static final class NoteBoxIdGetter implements IdGetter<NoteBox> {
        @Override
        public long getId(NoteBox object) {
            return object.getId();
        }
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

}

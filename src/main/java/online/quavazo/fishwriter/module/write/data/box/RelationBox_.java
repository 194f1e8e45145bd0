/*
 * Describes the RelationBox entity to the ObjectBox store: its names, entity class, id accessor,
 * cursor factory and one Property per stored field. Every value is a static built once, in
 * declaration order, and the instance methods only return those statics, so the store, Box and
 * queries share them. RelationBoxCursor reads its property ids from these Property fields. The
 * Property fields also serve as handles in query conditions, and __ALL_PROPERTIES lists them by
 * ordinal.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.EntityInfo;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * EntityInfo for {@link RelationBox}.
 *
 * <p>Can be used as {@link EntityInfo} for {@link io.objectbox.Box Box}, {@link io.objectbox.query.Query Query}
 * and {@link io.objectbox.query.PropertyQuery PropertyQuery}.</p>
 *
 * <p>Properties for referencing entity properties in query conditions.</p>
 *
 */
public final class RelationBox_ implements EntityInfo<RelationBox> {

    // Leave initializing members in order, statics first!

    public static final String __DB_NAME = "RelationBox";

    /**
     * Entity id within the store's model, returned by getEntityId; it has to agree with that
     * model.
     */
    public static final int __ENTITY_ID = 26;

    public static final String __ENTITY_NAME = "RelationBox";

    public static final Class<RelationBox> __ENTITY_CLASS = RelationBox.class;

    public static final CursorFactory<RelationBox> __CURSOR_FACTORY = new RelationBoxCursor.Factory();

    static final RelationBoxIdGetter __ID_GETTER = new RelationBoxIdGetter();

    /**
     * Must be created before the Property fields, since each takes __INSTANCE as its owner; placed
     * after them it would still be null when they are built.
     */
    public final static RelationBox_ __INSTANCE = new RelationBox_();

    /**
     * The arguments are owner, ordinal, property id, Java type and name; only this property adds
     * the id flag and a database name.
     */
    public final static io.objectbox.Property<RelationBox> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static io.objectbox.Property<RelationBox> createTime = new io.objectbox.Property<>(__INSTANCE, 1, 2, long.class, "createTime");

    public final static io.objectbox.Property<RelationBox> updateTime = new io.objectbox.Property<>(__INSTANCE, 2, 3, long.class, "updateTime");

    public final static io.objectbox.Property<RelationBox> name = new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "name");

    public final static io.objectbox.Property<RelationBox> remark = new io.objectbox.Property<>(__INSTANCE, 4, 5, String.class, "remark");

    public final static io.objectbox.Property<RelationBox> bookId = new io.objectbox.Property<>(__INSTANCE, 5, 6, long.class, "bookId");

    public final static io.objectbox.Property<RelationBox> typeId = new io.objectbox.Property<>(__INSTANCE, 6, 7, long.class, "typeId");

    /**
     * canvasDy is declared before canvasDx, so it gets ordinal 7 and id 8 while canvasDx gets 8
     * and 9. RelationBoxCursor sends canvasDy first in its completing call.
     */
    public final static io.objectbox.Property<RelationBox> canvasDy = new io.objectbox.Property<>(__INSTANCE, 7, 8, long.class, "canvasDy");

    public final static io.objectbox.Property<RelationBox> canvasDx = new io.objectbox.Property<>(__INSTANCE, 8, 9, long.class, "canvasDx");

    public final static io.objectbox.Property<RelationBox> sortIndex = new io.objectbox.Property<>(__INSTANCE, 9, 10, long.class, "sortIndex");

    public final static io.objectbox.Property<RelationBox> isDelete = new io.objectbox.Property<>(__INSTANCE, 10, 11, int.class, "isDelete");

    public final static io.objectbox.Property<RelationBox> locked = new io.objectbox.Property<>(__INSTANCE, 11, 12, int.class, "locked");

    /**
     * Array order follows the ordinals 0 through 11, so index i holds the property built with
     * ordinal i.
     */
    @SuppressWarnings("unchecked")
    public final static io.objectbox.Property<RelationBox>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
        id,
        createTime,
        updateTime,
        name,
        remark,
        bookId,
        typeId,
        canvasDy,
        canvasDx,
        sortIndex,
        isDelete,
        locked
    };

    /**
     * Same object as id, the only property here built with the id flag; getIdProperty returns it.
     */
    public final static io.objectbox.Property<RelationBox> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<RelationBox> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    @SuppressWarnings("unchecked")
    public io.objectbox.Property<RelationBox>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<RelationBox> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<RelationBox> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<RelationBox> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Id accessor used by the store and by RelationBoxCursor.getId; it just calls getId on the
     * entity.
     */
    public static final class RelationBoxIdGetter implements IdGetter<RelationBox> {
        @Override
        public long getId(RelationBox object) {
            return object.getId();
        }
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

}

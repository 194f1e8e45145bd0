/*
 * Describes the RelationLinkBox entity to the ObjectBox store: its names, entity class, id
 * accessor, cursor factory and one Property per stored field. Every value is a static built once,
 * in declaration order, and the instance methods only return those statics, so the store, Box and
 * queries see the same objects. RelationLinkBoxCursor copies its property ids from these fields,
 * and __ALL_PROPERTIES lists them by ordinal for the store and for query code.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.EntityInfo;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * EntityInfo for {@link RelationLinkBox}.
 *
 * <p>Can be used as {@link EntityInfo} for {@link io.objectbox.Box Box}, {@link io.objectbox.query.Query Query}
 * and {@link io.objectbox.query.PropertyQuery PropertyQuery}.</p>
 *
 * <p>Properties for referencing entity properties in query conditions.</p>
 *
 */
public final class RelationLinkBox_ implements EntityInfo<RelationLinkBox> {

    // Leave initializing members in order, statics first!

    public static final String __DB_NAME = "RelationLinkBox";

    /**
     * Entity id within the store's model, returned by getEntityId; it has to agree with that
     * model.
     */
    public static final int __ENTITY_ID = 27;

    public static final String __ENTITY_NAME = "RelationLinkBox";

    public static final Class<RelationLinkBox> __ENTITY_CLASS = RelationLinkBox.class;

    public static final CursorFactory<RelationLinkBox> __CURSOR_FACTORY = new RelationLinkBoxCursor.Factory();

    static final RelationLinkBoxIdGetter __ID_GETTER = new RelationLinkBoxIdGetter();

    /**
     * Must precede the Property fields, because each passes __INSTANCE as its owner and would get
     * null if this line came later.
     */
    public final static RelationLinkBox_ __INSTANCE = new RelationLinkBox_();

    /**
     * The arguments are owner, ordinal, property id, Java type and name; only this property adds
     * the id flag and a database name.
     */
    public final static io.objectbox.Property<RelationLinkBox> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static io.objectbox.Property<RelationLinkBox> createTime = new io.objectbox.Property<>(__INSTANCE, 1, 2, long.class, "createTime");

    public final static io.objectbox.Property<RelationLinkBox> updateTime = new io.objectbox.Property<>(__INSTANCE, 2, 3, long.class, "updateTime");

    public final static io.objectbox.Property<RelationLinkBox> fromId = new io.objectbox.Property<>(__INSTANCE, 3, 4, long.class, "fromId");

    public final static io.objectbox.Property<RelationLinkBox> toId = new io.objectbox.Property<>(__INSTANCE, 4, 5, long.class, "toId");

    public final static io.objectbox.Property<RelationLinkBox> relation = new io.objectbox.Property<>(__INSTANCE, 5, 6, String.class, "relation");

    public final static io.objectbox.Property<RelationLinkBox> lineColor = new io.objectbox.Property<>(__INSTANCE, 6, 7, String.class, "lineColor");

    public final static io.objectbox.Property<RelationLinkBox> doubleArrow = new io.objectbox.Property<>(__INSTANCE, 7, 8, int.class, "doubleArrow");

    public final static io.objectbox.Property<RelationLinkBox> relationId = new io.objectbox.Property<>(__INSTANCE, 8, 9, long.class, "relationId");

    public final static io.objectbox.Property<RelationLinkBox> bookId = new io.objectbox.Property<>(__INSTANCE, 9, 10, long.class, "bookId");

    /**
     * solidLine has ordinal 10 but property id 14, while isDelete, textOffsetX and textOffsetY
     * keep ids equal to their ordinals 11 to 13. The cursor uses the id, so solidLine is written
     * under 14.
     */
    public final static io.objectbox.Property<RelationLinkBox> solidLine = new io.objectbox.Property<>(__INSTANCE, 10, 14, int.class, "solidLine");

    public final static io.objectbox.Property<RelationLinkBox> isDelete = new io.objectbox.Property<>(__INSTANCE, 11, 11, int.class, "isDelete");

    public final static io.objectbox.Property<RelationLinkBox> textOffsetX = new io.objectbox.Property<>(__INSTANCE, 12, 12, long.class, "textOffsetX");

    public final static io.objectbox.Property<RelationLinkBox> textOffsetY = new io.objectbox.Property<>(__INSTANCE, 13, 13, long.class, "textOffsetY");

    /**
     * Array order follows the ordinals 0 through 13, so index 10 holds solidLine even though its
     * id is 14.
     */
    @SuppressWarnings("unchecked")
    public final static io.objectbox.Property<RelationLinkBox>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
        id,
        createTime,
        updateTime,
        fromId,
        toId,
        relation,
        lineColor,
        doubleArrow,
        relationId,
        bookId,
        solidLine,
        isDelete,
        textOffsetX,
        textOffsetY
    };

    /**
     * Same object as id, the only property here built with the id flag; getIdProperty returns it.
     */
    public final static io.objectbox.Property<RelationLinkBox> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<RelationLinkBox> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    @SuppressWarnings("unchecked")
    public io.objectbox.Property<RelationLinkBox>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<RelationLinkBox> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<RelationLinkBox> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<RelationLinkBox> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Id accessor used by the store and by RelationLinkBoxCursor.getId; it just calls getId on the
     * entity.
     */
    public static final class RelationLinkBoxIdGetter implements IdGetter<RelationLinkBox> {
        @Override
        public long getId(RelationLinkBox object) {
            return object.getId();
        }
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

}

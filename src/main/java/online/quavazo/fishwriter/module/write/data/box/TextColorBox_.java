/*
 * Describes the TextColorBox entity to the ObjectBox store: its name, its entity id 20 and its
 * five properties, with id as the key. It also supplies the id getter and the factory that creates
 * TextColorBoxCursor. Every EntityInfo override returns a static field built once at class load,
 * so the store, queries and the cursor share the same Property objects. TextColorBoxCursor takes
 * the id field of each Property here as the tag for the value it writes.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class TextColorBox_ implements EntityInfo<TextColorBox> {

    public static final String __DB_NAME = "TextColorBox";

    public static final int __ENTITY_ID = 20;

    public static final String __ENTITY_NAME = "TextColorBox";

    public static final Class<TextColorBox> __ENTITY_CLASS = TextColorBox.class;

    public static final CursorFactory<TextColorBox> __CURSOR_FACTORY = new TextColorBoxCursor.Factory();
    static final TextColorBoxIdGetter __ID_GETTER = new TextColorBoxIdGetter();

    /**
     * Built before the Property fields because each of them takes it as its entity. Java runs
     * static initializers in textual order, so moving this line down would give them null.
     */
    public final static TextColorBox_ __INSTANCE = new TextColorBox_();

    /**
     * Arguments are entity, ordinal, property id, type, name, the id flag and the stored name. The
     * property ids run one above the ordinals, for example colorValue with ordinal 2 and id 3.
     */
    public static final Property<TextColorBox> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<TextColorBox> colorString = new Property<>(__INSTANCE, 1, 2, String.class, "colorString");

    public static final Property<TextColorBox> colorValue = new Property<>(__INSTANCE, 2, 3, long.class, "colorValue");

    public static final Property<TextColorBox> createTime = new Property<>(__INSTANCE, 3, 4, long.class, "createTime");

    public static final Property<TextColorBox> updateTime = new Property<>(__INSTANCE, 4, 5, long.class, "updateTime");

    /**
     * Ordered by ordinal, so the array index of each property equals its ordinal, with updateTime
     * last at 4.
     */
    @SuppressWarnings("unchecked")
    public static final Property<TextColorBox>[] __ALL_PROPERTIES = new Property[]{
        id,
        colorString,
        colorValue,
        createTime,
        updateTime
    };

    public static final Property<TextColorBox> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<TextColorBox> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<TextColorBox>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<TextColorBox> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<TextColorBox> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<TextColorBox> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * TextColorBoxCursor.getId forwards here; the id is read through getId, so a null object
     * throws NullPointerException.
     */
    public static final class TextColorBoxIdGetter implements IdGetter<TextColorBox> {
        @Override
        public long getId(TextColorBox object) {
            return object.getId();
        }
    }

}

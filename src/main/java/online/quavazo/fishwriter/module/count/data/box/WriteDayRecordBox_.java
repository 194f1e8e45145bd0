/*
 * Describes the WriteDayRecordBox entity to ObjectBox through static constants: names, entity id,
 * cursor factory, id getter and one Property per stored field. The EntityInfo methods at the end
 * only hand back those constants. The Property constants can also be used to build queries. The
 * fields rely on Java's top-to-bottom static initialization: __INSTANCE must exist before the
 * Property fields that receive it. __ALL_PROPERTIES must come after every Property, or it would
 * capture nulls.
 */
package online.quavazo.fishwriter.module.count.data.box;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "WriteDayRecordBox". Can be used for QueryBuilder and for referencing DB names.
 */
public final class WriteDayRecordBox_ implements EntityInfo<WriteDayRecordBox> {

    public static final String __ENTITY_NAME = "WriteDayRecordBox";

    public static final String __DB_NAME = "WriteDayRecordBox";

    /**
     * Numeric entity identifier reported by getEntityId; it is kept separate from the name strings
     * above.
     */
    public static final int __ENTITY_ID = 8;

    public static final Class<WriteDayRecordBox> __ENTITY_CLASS = WriteDayRecordBox.class;

    /**
     * Cursor factory taken from WriteDayRecordBoxCursor and handed out unchanged by
     * getCursorFactory.
     */
    public static final CursorFactory<WriteDayRecordBox> __CURSOR_FACTORY = new WriteDayRecordBoxCursor.Factory();

    @Internal
    static final WriteDayRecordBoxIdGetter __ID_GETTER = new WriteDayRecordBoxIdGetter();

    /**
     * Each Property constructor below receives this instance. Moving this line below them would
     * pass null, because static fields initialize in textual order.
     */
    public static final WriteDayRecordBox_ __INSTANCE = new WriteDayRecordBox_();

    /**
     * The first number is the ordinal, matching the position in __ALL_PROPERTIES, and the second
     * is the property id. The extra true marks this as the id property, and the final argument is
     * its database name.
     */
    public final static Property<WriteDayRecordBox> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<WriteDayRecordBox> createTime = new Property<>(__INSTANCE, 1, 2, long.class, "createTime");

    public final static Property<WriteDayRecordBox> updateTime = new Property<>(__INSTANCE, 2, 3, long.class, "updateTime");

    /**
     * The only String-typed property; every other field is long or int.
     */
    public final static Property<WriteDayRecordBox> date = new Property<>(__INSTANCE, 3, 4, String.class, "date");

    public final static Property<WriteDayRecordBox> writeDuration = new Property<>(__INSTANCE, 4, 5, long.class, "writeDuration");

    /**
     * Ordinal and property id split apart here: realWriteDuration is ordinal 5 but id 13, while
     * writeCharCount below is ordinal 7 with id 6. The ordinal follows field order, whereas each
     * id stays attached to its property.
     */
    public final static Property<WriteDayRecordBox> realWriteDuration = new Property<>(__INSTANCE, 5, 13, long.class, "realWriteDuration");

    public final static Property<WriteDayRecordBox> idleDuration = new Property<>(__INSTANCE, 6, 14, long.class, "idleDuration");

    public final static Property<WriteDayRecordBox> writeCharCount = new Property<>(__INSTANCE, 7, 6, long.class, "writeCharCount");

    public final static Property<WriteDayRecordBox> writeTextCount = new Property<>(__INSTANCE, 8, 12, long.class, "writeTextCount");

    public final static Property<WriteDayRecordBox> createBookCount = new Property<>(__INSTANCE, 9, 7, long.class, "createBookCount");

    public final static Property<WriteDayRecordBox> createJuanCount = new Property<>(__INSTANCE, 10, 8, long.class, "createJuanCount");

    public final static Property<WriteDayRecordBox> createChapterCount = new Property<>(__INSTANCE, 11, 9, long.class, "createChapterCount");

    public final static Property<WriteDayRecordBox> deleteJuanCount = new Property<>(__INSTANCE, 12, 10, long.class, "deleteJuanCount");

    public final static Property<WriteDayRecordBox> deleteChapterCount = new Property<>(__INSTANCE, 13, 11, long.class, "deleteChapterCount");

    public final static Property<WriteDayRecordBox> writeGangCharCount = new Property<>(__INSTANCE, 14, 15, long.class, "writeGangCharCount");

    public final static Property<WriteDayRecordBox> writeGangTextCount = new Property<>(__INSTANCE, 15, 16, long.class, "writeGangTextCount");

    public final static Property<WriteDayRecordBox> firstWriteTime = new Property<>(__INSTANCE, 16, 17, long.class, "firstWriteTime");

    public final static Property<WriteDayRecordBox> lastWriteTime = new Property<>(__INSTANCE, 17, 18, long.class, "lastWriteTime");

    /**
     * hasGetTask1 through hasGetTask05 are the only int properties; their ordinals 18 to 27 and
     * ids 19 to 28 advance in step.
     */
    public final static Property<WriteDayRecordBox> hasGetTask1 = new Property<>(__INSTANCE, 18, 19, int.class, "hasGetTask1");

    public final static Property<WriteDayRecordBox> hasGetTask2 = new Property<>(__INSTANCE, 19, 20, int.class, "hasGetTask2");

    public final static Property<WriteDayRecordBox> hasGetTask3 = new Property<>(__INSTANCE, 20, 21, int.class, "hasGetTask3");

    public final static Property<WriteDayRecordBox> hasGetTask4 = new Property<>(__INSTANCE, 21, 22, int.class, "hasGetTask4");

    public final static Property<WriteDayRecordBox> hasGetTask5 = new Property<>(__INSTANCE, 22, 23, int.class, "hasGetTask5");

    public final static Property<WriteDayRecordBox> hasGetTask01 = new Property<>(__INSTANCE, 23, 24, int.class, "hasGetTask01");

    public final static Property<WriteDayRecordBox> hasGetTask02 = new Property<>(__INSTANCE, 24, 25, int.class, "hasGetTask02");

    public final static Property<WriteDayRecordBox> hasGetTask03 = new Property<>(__INSTANCE, 25, 26, int.class, "hasGetTask03");

    public final static Property<WriteDayRecordBox> hasGetTask04 = new Property<>(__INSTANCE, 26, 27, int.class, "hasGetTask04");

    public final static Property<WriteDayRecordBox> hasGetTask05 = new Property<>(__INSTANCE, 27, 28, int.class, "hasGetTask05");

    @SuppressWarnings("unchecked")
    public final static Property<WriteDayRecordBox>[] __ALL_PROPERTIES = new Property[]{
            id,
            createTime,
            updateTime,
            date,
            writeDuration,
            realWriteDuration,
            idleDuration,
            writeCharCount,
            writeTextCount,
            createBookCount,
            createJuanCount,
            createChapterCount,
            deleteJuanCount,
            deleteChapterCount,
            writeGangCharCount,
            writeGangTextCount,
            firstWriteTime,
            lastWriteTime,
            hasGetTask1,
            hasGetTask2,
            hasGetTask3,
            hasGetTask4,
            hasGetTask5,
            hasGetTask01,
            hasGetTask02,
            hasGetTask03,
            hasGetTask04,
            hasGetTask05
    };

    /**
     * Alias of id, returned by getIdProperty.
     */
    public final static Property<WriteDayRecordBox> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<WriteDayRecordBox> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<WriteDayRecordBox>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<WriteDayRecordBox> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<WriteDayRecordBox> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<WriteDayRecordBox> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Internal
    public static final class WriteDayRecordBoxIdGetter implements IdGetter<WriteDayRecordBox> {

        @Override
        public long getId(WriteDayRecordBox object) {
            return object.getId();
        }
    }
}

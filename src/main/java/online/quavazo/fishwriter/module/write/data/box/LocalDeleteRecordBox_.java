/*
 * Describes the LocalDeleteRecordBox entity to ObjectBox: a shared EntityInfo instance, Property
 * handles for its four fields (id, relativeId, deleteTime and tableName), and accessors for the id
 * getter and cursor factory. LocalDeleteRecordBoxCursor reads the property ids from these handles
 * to tag each value it writes. Changing a Property's id therefore changes where put stores that
 * value.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class LocalDeleteRecordBox_ implements EntityInfo<LocalDeleteRecordBox> {

  // Must be created before the properties, which refer to it
  public static final LocalDeleteRecordBox_ __INSTANCE = new LocalDeleteRecordBox_();

  /**
   * The arguments are entity info, ordinal, property id, type and name; the trailing true and "id"
   * mark this as the id property. For example, tableName is ordinal 3 with id 4.
   */
  public static final Property<LocalDeleteRecordBox> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
  public static final Property<LocalDeleteRecordBox> relativeId = new Property<>(__INSTANCE, 1, 2, long.class, "relativeId");
  public static final Property<LocalDeleteRecordBox> deleteTime = new Property<>(__INSTANCE, 2, 3, long.class, "deleteTime");
  public static final Property<LocalDeleteRecordBox> tableName = new Property<>(__INSTANCE, 3, 4, String.class, "tableName");

  /**
   * Each property's array index equals its ordinal, from id at 0 to tableName at 3.
   */
  @SuppressWarnings("unchecked")
  public static final Property<LocalDeleteRecordBox>[] __ALL_PROPERTIES = new Property[]{
          id,
          relativeId,
          deleteTime,
          tableName
  };

  /**
   * Declared after id so it is not null; getIdProperty returns it.
   */
  public static final Property<LocalDeleteRecordBox> __ID_PROPERTY = id;

  public static final CursorFactory<LocalDeleteRecordBox> __CURSOR_FACTORY = new LocalDeleteRecordBoxCursor.Factory();

  /**
   * Shared with LocalDeleteRecordBoxCursor, which copies it into its own ID_GETTER field.
   */
  static final LocalDeleteRecordBoxIdGetter __ID_GETTER = new LocalDeleteRecordBoxIdGetter();

  public static final class LocalDeleteRecordBoxIdGetter implements IdGetter<LocalDeleteRecordBox> {
    @Override
    public long getId(LocalDeleteRecordBox object) {
      return object.getId();
    }
  }

  @Override
  public String getDbName() {
    return "LocalDeleteRecordBox";
  }

  @Override
  public Property<LocalDeleteRecordBox>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<LocalDeleteRecordBox> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<LocalDeleteRecordBox> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<LocalDeleteRecordBox> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  /**
   * Returns the same value as __ENTITY_ID; the two must stay equal.
   */
  @Override
  public int getEntityId() {
    return 14;
  }

  @Override
  public String getEntityName() {
    return "LocalDeleteRecordBox";
  }

  @Override
  public Class<LocalDeleteRecordBox> getEntityClass() {
    return __ENTITY_CLASS;
  }

  /**
   * Both name constants equal the entity class's simple name and match getDbName and
   * getEntityName.
   */
  public static final String __DB_NAME = "LocalDeleteRecordBox";

  public static final int __ENTITY_ID = 14;

  public static final String __ENTITY_NAME = "LocalDeleteRecordBox";

  public static final Class<LocalDeleteRecordBox> __ENTITY_CLASS = LocalDeleteRecordBox.class;
}

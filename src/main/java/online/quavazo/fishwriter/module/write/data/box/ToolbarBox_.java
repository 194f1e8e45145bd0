/*
 * Describes the ToolbarBox entity to ObjectBox: its database and entity names, entity id 13, the
 * factory that builds ToolbarBoxCursor instances, and one Property per stored field. Each
 * EntityInfo getter returns one of the static constants declared here. Code that reads
 * ToolbarBox_.name statically and the store that calls getAllProperties on the instance therefore
 * get the same Property objects.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class ToolbarBox_ implements EntityInfo<ToolbarBox> {
  public static final String __DB_NAME = "ToolbarBox";

  public static final int __ENTITY_ID = 13;

  public static final String __ENTITY_NAME = "ToolbarBox";

  public static final Class<ToolbarBox> __ENTITY_CLASS = ToolbarBox.class;

  public static final CursorFactory<ToolbarBox> __CURSOR_FACTORY = new ToolbarBoxCursor.Factory();

  static final ToolbarBoxIdGetter __ID_GETTER = new ToolbarBoxIdGetter();

  /**
   * Created before the Property fields because each Property constructor receives it. Java runs
   * static initializers top to bottom, so moving this line below them would pass null.
   */
  public static final ToolbarBox_ __INSTANCE = new ToolbarBox_();

  /**
   * The arguments are entity info, ordinal, property id, Java type and name. The id property also
   * passes true for the id flag and its database name. Ordinals here run 0 to 6 and property ids 1
   * to 7.
   */
  public static final Property<ToolbarBox> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public static final Property<ToolbarBox> createTime = new Property<>(__INSTANCE, 1, 2, long.class, "createTime");

  public static final Property<ToolbarBox> updateTime = new Property<>(__INSTANCE, 2, 3, long.class, "updateTime");

  public static final Property<ToolbarBox> name = new Property<>(__INSTANCE, 3, 4, String.class, "name");

  public static final Property<ToolbarBox> code = new Property<>(__INSTANCE, 4, 5, int.class, "code");

  public static final Property<ToolbarBox> sortIndex = new Property<>(__INSTANCE, 5, 6, long.class, "sortIndex");

  public static final Property<ToolbarBox> enable = new Property<>(__INSTANCE, 6, 7, boolean.class, "enable");

  /**
   * Kept in ordinal order so that array index and ordinal agree; for example, name has ordinal 3
   * and sits at index 3.
   */
  @SuppressWarnings("unchecked")
  public static final Property<ToolbarBox>[] __ALL_PROPERTIES = new Property[]{
      id,
      createTime,
      updateTime,
      name,
      code,
      sortIndex,
      enable
  };

  public static final Property<ToolbarBox> __ID_PROPERTY = id;

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public Class<ToolbarBox> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public Property<ToolbarBox>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<ToolbarBox> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<ToolbarBox> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<ToolbarBox> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public int getEntityId() {
    return __ENTITY_ID;
  }

  /**
   * Reads the id through the entity's getter. An id of 0 is how ObjectBox marks an object that has
   * not been stored yet.
   */
  public static final class ToolbarBoxIdGetter implements IdGetter<ToolbarBox> {
    @Override
    public long getId(ToolbarBox object) {
      return object.getId();
    }
  }
}

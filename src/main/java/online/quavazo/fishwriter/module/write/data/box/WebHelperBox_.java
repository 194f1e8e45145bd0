/*
 * Describes the WebHelperBox entity to ObjectBox: names, entity id 12, its cursor factory and
 * seven properties (id, createTime, updateTime, sortIndex, enable, name, url). The EntityInfo
 * getters return only the static constants below. WebHelperBoxCursor reads property ids and the id
 * getter from this class, so the two must describe the same fields.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class WebHelperBox_ implements EntityInfo<WebHelperBox> {
  public static final String __DB_NAME = "WebHelperBox";

  public static final int __ENTITY_ID = 12;

  public static final String __ENTITY_NAME = "WebHelperBox";

  public static final Class<WebHelperBox> __ENTITY_CLASS = WebHelperBox.class;

  /**
   * Links this metadata to WebHelperBoxCursor; the store uses it to create a cursor inside a
   * transaction.
   */
  public static final CursorFactory<WebHelperBox> __CURSOR_FACTORY = new WebHelperBoxCursor.Factory();

  static final WebHelperBoxIdGetter __ID_GETTER = new WebHelperBoxIdGetter();

  /**
   * Must be initialized before the Property fields, which take it as their first argument. A later
   * position would give them null under Java's top-down static initialization.
   */
  public static final WebHelperBox_ __INSTANCE = new WebHelperBox_();

  /**
   * The arguments are entity, ordinal, property id, type and name, plus an id flag and database
   * name for the key. For example, url is ordinal 6 with property id 7.
   */
  public static final Property<WebHelperBox> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public static final Property<WebHelperBox> createTime = new Property<>(__INSTANCE, 1, 2, long.class, "createTime");

  public static final Property<WebHelperBox> updateTime = new Property<>(__INSTANCE, 2, 3, long.class, "updateTime");

  public static final Property<WebHelperBox> sortIndex = new Property<>(__INSTANCE, 3, 4, long.class, "sortIndex");

  public static final Property<WebHelperBox> enable = new Property<>(__INSTANCE, 4, 5, boolean.class, "enable");

  public static final Property<WebHelperBox> name = new Property<>(__INSTANCE, 5, 6, String.class, "name");

  public static final Property<WebHelperBox> url = new Property<>(__INSTANCE, 6, 7, String.class, "url");

  /**
   * Listed in ordinal order (0 to 6), so the index of each Property equals its ordinal.
   */
  @SuppressWarnings("unchecked")
  public static final Property<WebHelperBox>[] __ALL_PROPERTIES = new Property[]{
      id,
      createTime,
      updateTime,
      sortIndex,
      enable,
      name,
      url
  };

  public static final Property<WebHelperBox> __ID_PROPERTY = id;

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public Class<WebHelperBox> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public Property<WebHelperBox>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<WebHelperBox> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<WebHelperBox> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<WebHelperBox> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public int getEntityId() {
    return __ENTITY_ID;
  }

  /**
   * Shared with WebHelperBoxCursor.getId, which delegates to it.
   */
  public static final class WebHelperBoxIdGetter implements IdGetter<WebHelperBox> {
    @Override
    public long getId(WebHelperBox object) {
      return object.getId();
    }
  }
}

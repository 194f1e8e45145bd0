/*
 * Describes the FuBiBox entity to ObjectBox: one shared EntityInfo instance, a Property handle for
 * each of its twelve fields, and accessors for the id getter, cursor factory, names and entity id.
 * Each Property pairs a zero-based ordinal with a one-based property id. The cursor made by the
 * factory tags each value it writes with those ids, and queries use the same handles to name
 * fields. Static fields initialise top to bottom, so __INSTANCE must exist before any Property is
 * built, and __ID_PROPERTY must come after id.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class FuBiBox_ implements EntityInfo<FuBiBox> {

  // Must be created before the properties, which refer to it
  public static final FuBiBox_ __INSTANCE = new FuBiBox_();

  /**
   * ID
   */
  public static final Property<FuBiBox> id = new Property<>(__INSTANCE, 0, 1, long.class, "id",
      true, "id");
  /**
   * 章节ID
   */
  public static final Property<FuBiBox> chapterId = new Property<>(__INSTANCE, 1, 2, long.class, "chapterId");
  /**
   * Each Property passes its ordinal (its index in __ALL_PROPERTIES) and then its property id,
   * which is one higher; for example bookId is ordinal 2 with id 3.
   */
  public static final Property<FuBiBox> bookId = new Property<>(__INSTANCE, 2, 3, long.class, "bookId");
  public static final Property<FuBiBox> title = new Property<>(__INSTANCE, 3, 4, String.class, "title");
  public static final Property<FuBiBox> content = new Property<>(__INSTANCE, 4, 5, String.class, "content");
  public static final Property<FuBiBox> relativeContent = new Property<>(__INSTANCE, 5, 6, String.class, "relativeContent");
  public static final Property<FuBiBox> relativeRegular = new Property<>(__INSTANCE, 6, 7, String.class, "relativeRegular");
  public static final Property<FuBiBox> updateTime = new Property<>(__INSTANCE, 7, 8, long.class, "updateTime");
  public static final Property<FuBiBox> createTime = new Property<>(__INSTANCE, 8, 9, long.class, "createTime");
  public static final Property<FuBiBox> sortIndex = new Property<>(__INSTANCE, 9, 10, long.class, "sortIndex");
  public static final Property<FuBiBox> isDone = new Property<>(__INSTANCE, 10, 11, int.class, "isDone");
  public static final Property<FuBiBox> textColor = new Property<>(__INSTANCE, 11, 12, String.class, "textColor");

  /**
   * Index i holds the property whose ordinal is i, so the order must follow the ordinals above.
   * The unchecked cast is needed because Java cannot create a generic array directly.
   */
  @SuppressWarnings("unchecked")
  public static final Property<FuBiBox>[] __ALL_PROPERTIES = new Property[]{
          id,
          chapterId,
          bookId,
          title,
          content,
          relativeContent,
          relativeRegular,
          updateTime,
          createTime,
          sortIndex,
          isDone,
          textColor
  };

  /**
   * Points at id, the only property built with the id flag set to true. It is declared after id so
   * it is not null when read.
   */
  public static final Property<FuBiBox> __ID_PROPERTY = id;

  public static final CursorFactory<FuBiBox> __CURSOR_FACTORY = new FuBiBoxCursor.Factory();

  /**
   * Package-private so that code in this package can reuse this one getter instance.
   */
  static final FuBiBoxIdGetter __ID_GETTER = new FuBiBoxIdGetter();

  /**
   * Reads the id straight from the entity's getter with no null check, so the object passed in
   * must not be null.
   */
  public static final class FuBiBoxIdGetter implements IdGetter<FuBiBox> {
    @Override
    public long getId(FuBiBox object) {
      return object.getId();
    }
  }

  @Override
  public String getDbName() {
    return "FuBiBox";
  }

  @Override
  public Property<FuBiBox>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<FuBiBox> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<FuBiBox> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<FuBiBox> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  /**
   * Entity id in the store's model; it repeats __ENTITY_ID below, so change both together.
   */
  @Override
  public int getEntityId() {
    return 19;
  }

  @Override
  public String getEntityName() {
    return "FuBiBox";
  }

  @Override
  public Class<FuBiBox> getEntityClass() {
    return __ENTITY_CLASS;
  }

  /**
   * The name constants repeat what getDbName and getEntityName return, and both equal the entity
   * class's simple name.
   */
  public static final String __DB_NAME = "FuBiBox";

  public static final int __ENTITY_ID = 19;

  public static final String __ENTITY_NAME = "FuBiBox";

  public static final Class<FuBiBox> __ENTITY_CLASS = FuBiBox.class;
}

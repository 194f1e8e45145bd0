/*
 * Describes MindMapBox to ObjectBox: one shared EntityInfo instance, eleven Property handles, and
 * the id getter and cursor factory the store calls. Each Property pairs a zero-based ordinal with
 * a one-based property id. MindMapBoxCursor reads those ids to tag values in put, and queries use
 * the same handles to name fields. __INSTANCE is declared first because every Property constructor
 * receives it.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class MindMapBox_ implements EntityInfo<MindMapBox> {

  // Must be created before the properties, which refer to it
  public static final MindMapBox_ __INSTANCE = new MindMapBox_();

  /**
   * Ordinal and property id differ by one throughout; for example remark is ordinal 3 with id 4.
   * Only id carries the id flag.
   */
  public static final Property<MindMapBox> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
  public static final Property<MindMapBox> typeId = new Property<>(__INSTANCE, 1, 2, long.class, "typeId");
  public static final Property<MindMapBox> title = new Property<>(__INSTANCE, 2, 3, String.class, "title");
  public static final Property<MindMapBox> remark = new Property<>(__INSTANCE, 3, 4, String.class, "remark");
  public static final Property<MindMapBox> rootNodeId = new Property<>(__INSTANCE, 4, 5, long.class, "rootNodeId");
  public static final Property<MindMapBox> bookId = new Property<>(__INSTANCE, 5, 6, long.class, "bookId");
  public static final Property<MindMapBox> createTime = new Property<>(__INSTANCE, 6, 7, long.class, "createTime");
  public static final Property<MindMapBox> updateTime = new Property<>(__INSTANCE, 7, 8, long.class, "updateTime");
  public static final Property<MindMapBox> isDelete = new Property<>(__INSTANCE, 8, 9, int.class, "isDelete");
  public static final Property<MindMapBox> sortIndex = new Property<>(__INSTANCE, 9, 10, long.class, "sortIndex");
  public static final Property<MindMapBox> locked = new Property<>(__INSTANCE, 10, 11, int.class, "locked");

  /**
   * Kept in ordinal order so that getAllProperties()[i] has ordinal i.
   */
  @SuppressWarnings("unchecked")
  public static final Property<MindMapBox>[] __ALL_PROPERTIES = new Property[]{
          id,
          typeId,
          title,
          remark,
          rootNodeId,
          bookId,
          createTime,
          updateTime,
          isDelete,
          sortIndex,
          locked
  };

  /**
   * Assigned after id so it is not null; getIdProperty returns this handle.
   */
  public static final Property<MindMapBox> __ID_PROPERTY = id;

  /**
   * getCursorFactory returns this; the store uses it to obtain a MindMapBoxCursor for a
   * transaction.
   */
  public static final CursorFactory<MindMapBox> __CURSOR_FACTORY = new MindMapBoxCursor.Factory();

  static final MindMapBoxIdGetter __ID_GETTER = new MindMapBoxIdGetter();

  public static final class MindMapBoxIdGetter implements IdGetter<MindMapBox> {
    @Override
    public long getId(MindMapBox object) {
      return object.getId();
    }
  }

  @Override
  public String getDbName() {
    return "MindMapBox";
  }

  @Override
  public Property<MindMapBox>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<MindMapBox> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<MindMapBox> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<MindMapBox> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  /**
   * Returns the same value as __ENTITY_ID; change both together.
   */
  @Override
  public int getEntityId() {
    return 30;
  }

  @Override
  public String getEntityName() {
    return "MindMapBox";
  }

  @Override
  public Class<MindMapBox> getEntityClass() {
    return __ENTITY_CLASS;
  }

  /**
   * The db name and entity name both equal the class's simple name.
   */
  public static final String __DB_NAME = "MindMapBox";

  public static final int __ENTITY_ID = 30;

  public static final String __ENTITY_NAME = "MindMapBox";

  public static final Class<MindMapBox> __ENTITY_CLASS = MindMapBox.class;
}

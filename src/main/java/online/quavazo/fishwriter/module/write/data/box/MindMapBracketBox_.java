/*
 * Describes MindMapBracketBox to ObjectBox: a shared EntityInfo instance, seventeen Property
 * handles, and accessors for the id getter, cursor factory, names and entity id. Position and size
 * fields (x, y, height) are stored as longs, font size and flags as ints, and text and colours as
 * strings. MindMapBracketBoxCursor copies each handle's property id into a static field and tags
 * every value it writes with it, so the ids here decide where put's values land. Static fields
 * initialise in declaration order, which is why __INSTANCE comes before the properties and
 * __ID_PROPERTY after id.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class MindMapBracketBox_ implements EntityInfo<MindMapBracketBox> {

  // Must be created before the properties, which refer to it
  public static final MindMapBracketBox_ __INSTANCE = new MindMapBracketBox_();

  /**
   * The arguments are entity info, ordinal, property id, type and name; true together with "id"
   * marks this as the id property.
   */
  public static final Property<MindMapBracketBox> id = new Property<>(__INSTANCE, 0, 1, long.class, "id",
      true, "id");
  public static final Property<MindMapBracketBox> mapId = new Property<>(__INSTANCE, 1, 2, long.class, "mapId");
  /**
   * The ordinal is one less than the property id; for example x is ordinal 2 with id 3, and
   * isDelete is ordinal 16 with id 17.
   */
  public static final Property<MindMapBracketBox> x = new Property<>(__INSTANCE, 2, 3, long.class, "x");
  public static final Property<MindMapBracketBox> y = new Property<>(__INSTANCE, 3, 4, long.class, "y");
  public static final Property<MindMapBracketBox> height = new Property<>(__INSTANCE, 4, 5, long.class, "height");
  public static final Property<MindMapBracketBox> text = new Property<>(__INSTANCE, 5, 6, String.class, "text");
  public static final Property<MindMapBracketBox> textColor = new Property<>(__INSTANCE, 6, 7, String.class, "textColor");
  public static final Property<MindMapBracketBox> bgColor = new Property<>(__INSTANCE, 7, 8, String.class, "bgColor");
  public static final Property<MindMapBracketBox> borderColor = new Property<>(__INSTANCE, 8, 9, String.class, "borderColor");
  public static final Property<MindMapBracketBox> bracketLineColor = new Property<>(__INSTANCE, 9, 10, String.class, "bracketLineColor");
  /**
   * fontSize, isBold and flipped are declared as int, so the cursor passes them in its int slots
   * rather than its long ones.
   */
  public static final Property<MindMapBracketBox> fontSize = new Property<>(__INSTANCE, 10, 11, int.class, "fontSize");
  public static final Property<MindMapBracketBox> isBold = new Property<>(__INSTANCE, 11, 12, int.class, "isBold");
  public static final Property<MindMapBracketBox> flipped = new Property<>(__INSTANCE, 12, 13, int.class, "flipped");
  public static final Property<MindMapBracketBox> bookId = new Property<>(__INSTANCE, 13, 14, long.class, "bookId");
  public static final Property<MindMapBracketBox> createTime = new Property<>(__INSTANCE, 14, 15, long.class, "createTime");
  public static final Property<MindMapBracketBox> updateTime = new Property<>(__INSTANCE, 15, 16, long.class, "updateTime");
  public static final Property<MindMapBracketBox> isDelete = new Property<>(__INSTANCE, 16, 17, int.class, "isDelete");

  /**
   * Each index matches its property's ordinal, from id at 0 to isDelete at 16.
   */
  @SuppressWarnings("unchecked")
  public static final Property<MindMapBracketBox>[] __ALL_PROPERTIES = new Property[]{
          id,
          mapId,
          x,
          y,
          height,
          text,
          textColor,
          bgColor,
          borderColor,
          bracketLineColor,
          fontSize,
          isBold,
          flipped,
          bookId,
          createTime,
          updateTime,
          isDelete
  };

  /**
   * Declared after id so it is not null when getIdProperty returns it.
   */
  public static final Property<MindMapBracketBox> __ID_PROPERTY = id;

  /**
   * getCursorFactory returns this; each cursor it makes writes through
   * MindMapBracketBoxCursor.put.
   */
  public static final CursorFactory<MindMapBracketBox> __CURSOR_FACTORY = new MindMapBracketBoxCursor.Factory();

  /**
   * Package-private; MindMapBracketBoxCursor reuses this instance for its getId.
   */
  static final MindMapBracketBoxIdGetter __ID_GETTER = new MindMapBracketBoxIdGetter();

  public static final class MindMapBracketBoxIdGetter implements IdGetter<MindMapBracketBox> {
    @Override
    public long getId(MindMapBracketBox object) {
      return object.getId();
    }
  }

  @Override
  public String getDbName() {
    return "MindMapBracketBox";
  }

  @Override
  public Property<MindMapBracketBox>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<MindMapBracketBox> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<MindMapBracketBox> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<MindMapBracketBox> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  /**
   * Must stay equal to __ENTITY_ID below.
   */
  @Override
  public int getEntityId() {
    return 34;
  }

  @Override
  public String getEntityName() {
    return "MindMapBracketBox";
  }

  @Override
  public Class<MindMapBracketBox> getEntityClass() {
    return __ENTITY_CLASS;
  }

  /**
   * The name constants equal the class's simple name, matching getDbName and getEntityName.
   */
  public static final String __DB_NAME = "MindMapBracketBox";

  public static final int __ENTITY_ID = 34;

  public static final String __ENTITY_NAME = "MindMapBracketBox";

  /**
   * Assigned last during static initialisation; getEntityClass returns it.
   */
  public static final Class<MindMapBracketBox> __ENTITY_CLASS = MindMapBracketBox.class;
}

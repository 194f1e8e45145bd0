/*
 * Writes WebHelperBox objects into ObjectBox. The store creates instances through the nested
 * Factory, which WebHelperBox_ exposes as its cursor factory. put flattens one entity into a
 * single collect call addressed by property ids taken from WebHelperBox_, then writes the assigned
 * id back onto the entity.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes objects to and reads objects from a Box in the given {@link Transaction}.
 * <p>
 * To use, call {@link #put(WebHelperBox)} or one of the get methods.
 */
public final class WebHelperBoxCursor extends Cursor<WebHelperBox> {
  public static final class Factory implements CursorFactory<WebHelperBox> {
    @Override
    public Cursor<WebHelperBox> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new WebHelperBoxCursor(tx, cursor, boxStore);
    }
  }

  private static final WebHelperBox_.WebHelperBoxIdGetter ID_GETTER = WebHelperBox_.__ID_GETTER;

  /**
   * Property ids are cached once at class load, so put does no lookups.
   */
  private static final int __ID_createTime = WebHelperBox_.createTime.id;
  private static final int __ID_updateTime = WebHelperBox_.updateTime.id;
  private static final int __ID_sortIndex = WebHelperBox_.sortIndex.id;
  private static final int __ID_enable = WebHelperBox_.enable.id;
  private static final int __ID_name = WebHelperBox_.name.id;
  private static final int __ID_url = WebHelperBox_.url.id;

  public WebHelperBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, WebHelperBox_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(WebHelperBox entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public final long put(WebHelperBox entity) {
    String name = entity.getName();
    // A null string gets property id 0, which makes collect skip that slot instead of writing a
    // value.
    int __id6 = name != null ? __ID_name : 0;
    String url = entity.getUrl();
    int __id7 = url != null ? __ID_url : 0;

    // The slots are, in order: three strings, one byte array, three longs, three ints, one float
    // and one double; unused ones get 0 or null. One call holds every field, so FIRST and COMPLETE
    // are both set, and enable travels as int 1 or 0.
    long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
        __id6, name, __id7, url, 0, null, 0, null,
        __ID_createTime, entity.getCreateTime(), __ID_updateTime, entity.getUpdateTime(), __ID_sortIndex, entity.getSortIndex(), __ID_enable, entity.isEnable()?1:0, 0, 0,0, 0,0, 0,
        0, 0);

    // Storing the returned id means a later put of the same object updates it instead of inserting
    // a new one.
    entity.setId(__assignedId);
    return __assignedId;

  }
}

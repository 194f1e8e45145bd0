/*
 * Writes LocalDeleteRecordBox objects into an ObjectBox store within a transaction. The nested
 * Factory builds a cursor for a given transaction and cursor handle. put flattens the entity's
 * four fields into a single native collect call and writes the returned id back onto the object.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for DB.
 */
public final class LocalDeleteRecordBoxCursor extends Cursor<LocalDeleteRecordBox> {
  public static final class Factory implements CursorFactory<LocalDeleteRecordBox> {
    @Override
    public Cursor<LocalDeleteRecordBox> createCursor(Transaction tx, long cursorHandle,
        BoxStore boxStore) {
      return new LocalDeleteRecordBoxCursor(tx, cursorHandle, boxStore);
    }
  }

  private static final LocalDeleteRecordBox_.LocalDeleteRecordBoxIdGetter ID_GETTER =
      LocalDeleteRecordBox_.__ID_GETTER;

  private static final int __ID_relativeId =
      LocalDeleteRecordBox_.relativeId.id;
  private static final int __ID_deleteTime =
      LocalDeleteRecordBox_.deleteTime.id;
  private static final int __ID_tableName =
      LocalDeleteRecordBox_.tableName.id;

  public LocalDeleteRecordBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, LocalDeleteRecordBox_.__INSTANCE, boxStore);
  }

  @Override
  public long getId(LocalDeleteRecordBox entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public long put(LocalDeleteRecordBox entity) {
    String tableName = entity.getTableName();
    // A property id of 0 marks an unused slot, so a null tableName is left out of the record
    // instead of being written.
    int __id5 = tableName != null ? __ID_tableName : 0;

    // Flags 3 combine the first-chunk and complete flags, so this one call both opens and finishes
    // the record. relativeId and deleteTime take two of the three long slots.
    long __assignedId = Cursor.collect313311(cursor, entity.getId(), 3, __id5, tableName, 0, null, 0, null, 0, null, __ID_relativeId, entity.getRelativeId(), __ID_deleteTime, entity.getDeleteTime(), 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
    // The id the store assigned is set on the entity, so the caller's object carries it after put.
    entity.setId(__assignedId);

    return __assignedId;
  }
}

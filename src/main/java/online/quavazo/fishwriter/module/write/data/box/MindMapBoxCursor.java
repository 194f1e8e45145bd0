/*
 * Persists MindMapBox objects. The Factory makes a cursor for a given transaction and cursor
 * handle. put spreads the entity's eleven fields over two native collect calls: the first opens
 * the record and the second completes it and returns the id. The static __ID_ fields cache each
 * property's id from MindMapBox_ so put does not look them up on every write.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for DB.
 */
public final class MindMapBoxCursor extends Cursor<MindMapBox> {
  public static final class Factory implements CursorFactory<MindMapBox> {
    @Override
    public Cursor<MindMapBox> createCursor(Transaction tx, long cursorHandle,
        BoxStore boxStore) {
      return new MindMapBoxCursor(tx, cursorHandle, boxStore);
    }
  }

  private static final MindMapBox_.MindMapBoxIdGetter ID_GETTER =
      MindMapBox_.__ID_GETTER;

  private static final int __ID_typeId =
      MindMapBox_.typeId.id;
  private static final int __ID_title =
      MindMapBox_.title.id;
  private static final int __ID_remark =
      MindMapBox_.remark.id;
  private static final int __ID_rootNodeId =
      MindMapBox_.rootNodeId.id;
  private static final int __ID_bookId =
      MindMapBox_.bookId.id;
  private static final int __ID_createTime =
      MindMapBox_.createTime.id;
  private static final int __ID_updateTime =
      MindMapBox_.updateTime.id;
  private static final int __ID_isDelete =
      MindMapBox_.isDelete.id;
  private static final int __ID_sortIndex =
      MindMapBox_.sortIndex.id;
  private static final int __ID_locked =
      MindMapBox_.locked.id;

  public MindMapBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, MindMapBox_.__INSTANCE, boxStore);
  }

  @Override
  public long getId(MindMapBox entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public long put(MindMapBox entity) {
    String title = entity.getTitle();
    // A null string gets property id 0, so its slot is skipped; an empty string is still written.
    int __id2 = title != null ? __ID_title : 0;
    String remark = entity.getRemark();
    int __id3 = remark != null ? __ID_remark : 0;

    // Flag 1 opens the record. Key 0 is passed because the id is only supplied on the closing
    // call. This call carries both strings, three longs (typeId, rootNodeId, bookId) and two ints
    // (isDelete, locked), and unused slots stay at id 0.
    collect313311(cursor, 0, 1, __id2, title, __id3, remark, 0, null, 0, null, __ID_typeId, entity.getTypeId(), __ID_rootNodeId, entity.getRootNodeId(), __ID_bookId, entity.getBookId(), __ID_isDelete, entity.getIsDelete(), __ID_locked, entity.getLocked(), 0, 0, 0, 0.0F, 0, 0.0);
    // Flag 2 completes the record with the remaining three longs and the entity's own id,
    // returning the id the store assigned.
    long __assignedId2 = collect004000(cursor, entity.getId(), 2, __ID_createTime, entity.getCreateTime(), __ID_updateTime, entity.getUpdateTime(), __ID_sortIndex, entity.getSortIndex(), 0, 0);
    entity.setId(__assignedId2);

    return __assignedId2;
  }
}

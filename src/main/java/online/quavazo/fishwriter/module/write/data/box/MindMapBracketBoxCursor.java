/*
 * Persists MindMapBracketBox objects, whose seventeen fields are more than one native collect call
 * can hold. put therefore writes the record in four calls on the same cursor. The five strings are
 * split across the first two calls, the longs and ints fill the second and third, and the last
 * call adds updateTime, passes the entity id and completes the record. Only the first call carries
 * the start flag and only the last carries the complete flag, so the calls must stay in this
 * order.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for DB.
 */
public final class MindMapBracketBoxCursor extends Cursor<MindMapBracketBox> {
  public static final class Factory implements CursorFactory<MindMapBracketBox> {
    @Override
    public Cursor<MindMapBracketBox> createCursor(Transaction tx,
        long cursorHandle, BoxStore boxStore) {
      return new MindMapBracketBoxCursor(tx, cursorHandle, boxStore);
    }
  }

  /**
   * Taken from MindMapBracketBox_ so getId reads the id through the same getter the entity info
   * exposes.
   */
  private static final MindMapBracketBox_.MindMapBracketBoxIdGetter ID_GETTER =
      MindMapBracketBox_.__ID_GETTER;

  private static final int __ID_mapId =
      MindMapBracketBox_.mapId.id;
  private static final int __ID_x =
      MindMapBracketBox_.x.id;
  private static final int __ID_y =
      MindMapBracketBox_.y.id;
  private static final int __ID_height =
      MindMapBracketBox_.height.id;
  private static final int __ID_text =
      MindMapBracketBox_.text.id;
  private static final int __ID_textColor =
      MindMapBracketBox_.textColor.id;
  private static final int __ID_bgColor =
      MindMapBracketBox_.bgColor.id;
  private static final int __ID_borderColor =
      MindMapBracketBox_.borderColor.id;

  private static final int __ID_bracketLineColor =
      MindMapBracketBox_.bracketLineColor.id;
  private static final int __ID_fontSize =
      MindMapBracketBox_.fontSize.id;
  private static final int __ID_isBold =
      MindMapBracketBox_.isBold.id;
  private static final int __ID_flipped =
      MindMapBracketBox_.flipped.id;
  private static final int __ID_bookId =
      MindMapBracketBox_.bookId.id;
  private static final int __ID_createTime =
      MindMapBracketBox_.createTime.id;
  private static final int __ID_updateTime =
      MindMapBracketBox_.updateTime.id;
  private static final int __ID_isDelete =
      MindMapBracketBox_.isDelete.id;

  public MindMapBracketBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, MindMapBracketBox_.__INSTANCE, boxStore);
  }

  @Override
  public long getId(MindMapBracketBox entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public long put(MindMapBracketBox entity) {
    String text = entity.getText();
    // A null string keeps property id 0 and is skipped; each later string follows the same
    // pattern.
    int __id5 = text != null ? __ID_text : 0;
    String textColor = entity.getTextColor();
    int __id6 = textColor != null ? __ID_textColor : 0;
    String bgColor = entity.getBgColor();
    int __id7 = bgColor != null ? __ID_bgColor : 0;
    String borderColor = entity.getBorderColor();
    int __id8 = borderColor != null ? __ID_borderColor : 0;

    // Flag 1 opens the record and carries the four strings that collect400000 can hold. Key 0 is
    // passed because the id is only supplied at completion.
    collect400000(cursor, 0, 1, __id5, text, __id6, textColor, __id7, bgColor, __id8, borderColor);
    // The fifth string does not fit in the first call, so it goes in the next call's first string
    // slot.
    String bracketLineColor = entity.getBracketLineColor();
    int __id9 = bracketLineColor != null ? __ID_bracketLineColor : 0;

    // Flag 0 marks a middle chunk holding the fifth string, the longs mapId, x and y, and the ints
    // fontSize, isBold and flipped.
    collect313311(cursor, 0, 0, __id9, bracketLineColor, 0, null, 0, null, 0, null, __ID_mapId, entity.getMapId(), __ID_x, entity.getX(), __ID_y, entity.getY(), __ID_fontSize, entity.getFontSize(), __ID_isBold, entity.getIsBold(), __ID_flipped, entity.getFlipped(), 0, 0.0F, 0, 0.0);
    // A second middle chunk carries the longs height, bookId and createTime and the int isDelete;
    // the other slots stay at id 0.
    collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_height, entity.getHeight(), __ID_bookId, entity.getBookId(), __ID_createTime, entity.getCreateTime(), __ID_isDelete, entity.getIsDelete(), 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
    // Flag 2 completes the record with updateTime and the entity's id, returning the id the store
    // assigned, which is then stored back on the entity.
    long __assignedId2 = collect004000(cursor, entity.getId(), 2, __ID_updateTime, entity.getUpdateTime(), 0, 0, 0, 0, 0, 0);
    entity.setId(__assignedId2);

    return __assignedId2;
  }
}

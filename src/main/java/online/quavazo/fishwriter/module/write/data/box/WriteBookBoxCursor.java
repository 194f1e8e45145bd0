/*
 * Saves WriteBookBox entities to ObjectBox; the store creates cursors through the nested Factory.
 * Each collect variant has fixed counts of string, long, int, float and double slots, so put
 * spreads the entity's fields over six calls. The first call opens the write with PUT_FLAG_FIRST,
 * and the middle calls pass flags 0. Only the last call carries PUT_FLAG_COMPLETE and the entity
 * id, and it returns the assigned id, so the calls must stay in this order within one put.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes objects to and reads objects from a Box in the given {@link Transaction}.
 * <p>
 * To use, call {@link #put(WriteBookBox)} or one of the get methods.
 */
public final class WriteBookBoxCursor extends Cursor<WriteBookBox> {
  public static final class Factory implements CursorFactory<WriteBookBox> {
    @Override
    public Cursor<WriteBookBox> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new WriteBookBoxCursor(tx, cursor, boxStore);
    }
  }

  private static final WriteBookBox_.WriteBookBoxIdGetter ID_GETTER = WriteBookBox_.__ID_GETTER;

  /**
   * Property ids are read once from WriteBookBox_; each one tells collect which property a value
   * belongs to.
   */
  private static final int __ID_createTime = WriteBookBox_.createTime.id;
  private static final int __ID_updateTime = WriteBookBox_.updateTime.id;
  private static final int __ID_name = WriteBookBox_.name.id;
  private static final int __ID_author = WriteBookBox_.author.id;
  private static final int __ID_charCount = WriteBookBox_.charCount.id;
  private static final int __ID_textCount = WriteBookBox_.textCount.id;
  private static final int __ID_chapterCount = WriteBookBox_.chapterCount.id;
  private static final int __ID_juanCount = WriteBookBox_.juanCount.id;
  private static final int __ID_picUrl = WriteBookBox_.picUrl.id;
  private static final int __ID_sortIndex = WriteBookBox_.sortIndex.id;
  private static final int __ID_isTop = WriteBookBox_.isTop.id;
  private static final int __ID_pid = WriteBookBox_.pid.id;
  private static final int __ID_isType = WriteBookBox_.isType.id;
  private static final int __ID_hideJuan = WriteBookBox_.hideJuan.id;
  private static final int __ID_isWordEnable = WriteBookBox_.isWordEnable.id;
  private static final int __ID_label = WriteBookBox_.label.id;
  private static final int __ID_description = WriteBookBox_.description.id;
  private static final int __ID_lastAddJuanNum = WriteBookBox_.lastAddJuanNum.id;
  private static final int __ID_lastAddChapterNum = WriteBookBox_.lastAddChapterNum.id;
  private static final int __ID_lastOpenChapterId = WriteBookBox_.lastOpenChapterId.id;
  private static final int __ID_lastFloatingId = WriteBookBox_.lastFloatingId.id;
  private static final int __ID_lastFixRightId = WriteBookBox_.lastFixRightId.id;
  private static final int __ID_lastFixLeftId = WriteBookBox_.lastFixLeftId.id;
  private static final int __ID_feePrice = WriteBookBox_.feePrice.id;

  public WriteBookBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, WriteBookBox_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(WriteBookBox entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public final long put(WriteBookBox entity) {
    // Values come from getters. As a result, author is never null here, and picUrl is already in
    // its getPicUrl form.
    String name = entity.getName();
    int __id2 = name != null ? __ID_name : 0;
    String author = entity.getAuthor();
    int __id3 = author != null ? __ID_author : 0;
    String picUrl = entity.getPicUrl();
    int __id5 = picUrl != null ? __ID_picUrl : 0;
    String label = entity.getLabel();
    int __id16 = label != null ? __ID_label : 0;

    // Carries four string slots only. The key is 0 because only the completing call supplies the
    // entity id.
    collect400000(cursor, 0, PUT_FLAG_FIRST, __id2, name, __id3, author, __id5, picUrl, __id16, label);

    String description = entity.getDescription();
    int __id17 = description != null ? __ID_description : 0;

    // Holds description in the first string slot, createTime, updateTime and charCount as longs,
    // and three booleans as ints 1 or 0. The float and double slots go unused.
    collect313311(cursor, 0, 0, __id17, description, 0, null, 0, null, 0, null, __ID_createTime, entity.getCreateTime(), __ID_updateTime, entity.getUpdateTime(), __ID_charCount, entity.getCharCount(), __ID_isTop, entity.isTop()?1:0, __ID_isType, entity.isType()?1:0, __ID_hideJuan, entity.isHideJuan()?1:0, 0, 0, 0, 0);

    // Holds three count longs plus isWordEnable as an int; every other slot is 0.
    collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_textCount, entity.getTextCount(), __ID_chapterCount, entity.getChapterCount(), __ID_juanCount, entity.getJuanCount(), __ID_isWordEnable, entity.isWordEnable()?1:0, 0, 0, 0, 0, 0, 0, 0, 0);

    Long lastAddJuanNum = entity.getLastAddJuanNum();
    int __id21 = lastAddJuanNum != null ? __ID_lastAddJuanNum : 0;

    // When lastAddJuanNum is null, both its slot id and value are 0 and the slot is skipped. When
    // it is 7, the pair becomes (__ID_lastAddJuanNum, 7) in the third long slot.
    collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_sortIndex, entity.getSortIndex(), __ID_pid, entity.getPid(), __id21, __id21 != 0 ? lastAddJuanNum : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);

    Long lastAddChapterNum = entity.getLastAddChapterNum();
    int __id19 = lastAddChapterNum != null ? __ID_lastAddChapterNum : 0;
    // Always written, unlike the other Long fields, because the getter has already replaced null
    // with 0.
    long lastOpenChapterId = entity.getLastOpenChapterId();
    int __id26 = __ID_lastOpenChapterId;
    Long lastFloatingId = entity.getLastFloatingId();
    int __id22 = lastFloatingId != null ? __ID_lastFloatingId : 0;

    // Uses the same null-skip pattern for lastAddChapterNum and lastFloatingId, with
    // lastOpenChapterId between them.
    collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __id19, __id19 != 0 ? lastAddChapterNum : 0, __id26, lastOpenChapterId, __id22, __id22 != 0 ? lastFloatingId : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);

    Long lastFixRightId = entity.getLastFixRightId();
    int __id23 = lastFixRightId != null ? __ID_lastFixRightId : 0;
    Long lastFixLeftId = entity.getLastFixLeftId();
    int __id24 = lastFixLeftId != null ? __ID_lastFixLeftId : 0;
    Long feePrice = entity.getFeePrice();
    int __id34 = feePrice != null ? __ID_feePrice : 0;

    // Has four long slots and is the completing call: it passes the entity id (0 for a new object)
    // and returns the id ObjectBox assigned.
    long __assignedId = collect004000(cursor, entity.getId(), PUT_FLAG_COMPLETE, __id23, __id23 != 0 ? lastFixRightId : 0, __id24, __id24 != 0 ? lastFixLeftId : 0, __id34, __id34 != 0 ? feePrice : 0, 0, 0);

    // Storing the returned id makes a later put of this object an update instead of an insert.
    entity.setId(__assignedId);
    return __assignedId;

  }
}

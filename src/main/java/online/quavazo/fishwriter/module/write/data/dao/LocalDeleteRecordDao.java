/*
 * Keeps a log of deleted rows in ObjectBox, keyed by the deleted row's id, its table name and a
 * deletion time, and replays deletions received as lists of such records onto the local store.
 * syncAll merges incoming records with a later-deletion-time-wins rule, saves the winners and
 * calls applyRemoteDelete for each one. applyRemoteDelete either picks one box through
 * removeByType or, when the table name is missing or unknown, tries the id against every box that
 * removeByType handles. Removing a parent row cascades by hand: the remove*Children helpers query
 * child boxes by properties such as bookId, juanId, chapterId, pid, typeId, mapId and relationId,
 * and recurse into nested children before bulk-removing them. There are no fields; all state lives
 * in the database and in shared preferences.
 */
package online.quavazo.fishwriter.module.write.data.dao;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.SpUtil;

import online.quavazo.fishwriter.data.db.ObjectBox;
import online.quavazo.fishwriter.module.write.data.box.AutoReplaceBox;
import online.quavazo.fishwriter.module.write.data.box.BgColorBox;
import online.quavazo.fishwriter.module.write.data.box.CardBox;
import online.quavazo.fishwriter.module.write.data.box.CardBox_;
import online.quavazo.fishwriter.module.write.data.box.CardTypeBox;
import online.quavazo.fishwriter.module.write.data.box.CardTypeBox_;
import online.quavazo.fishwriter.module.write.data.box.FastEditCharBox;
import online.quavazo.fishwriter.module.write.data.box.FastEditWordsBox;
import online.quavazo.fishwriter.module.write.data.box.FastEditWordsOfBookBox;
import online.quavazo.fishwriter.module.write.data.box.FastEditWordsOfBookBox_;
import online.quavazo.fishwriter.module.write.data.box.FuBiBox;
import online.quavazo.fishwriter.module.write.data.box.FuBiBox_;
import online.quavazo.fishwriter.module.write.data.box.LocalDeleteRecordBox;
import online.quavazo.fishwriter.module.write.data.box.LocalDeleteRecordBox_;
import online.quavazo.fishwriter.module.write.data.box.MindMapBox;
import online.quavazo.fishwriter.module.write.data.box.MindMapBox_;
import online.quavazo.fishwriter.module.write.data.box.MindMapBracketBox;
import online.quavazo.fishwriter.module.write.data.box.MindMapBracketBox_;
import online.quavazo.fishwriter.module.write.data.box.MindMapNodeBox;
import online.quavazo.fishwriter.module.write.data.box.MindMapNodeBox_;
import online.quavazo.fishwriter.module.write.data.box.MindMapTypeBox;
import online.quavazo.fishwriter.module.write.data.box.MindMapTypeBox_;
import online.quavazo.fishwriter.module.write.data.box.NoteBox;
import online.quavazo.fishwriter.module.write.data.box.NoteBox_;
import online.quavazo.fishwriter.module.write.data.box.RelationBox;
import online.quavazo.fishwriter.module.write.data.box.RelationBox_;
import online.quavazo.fishwriter.module.write.data.box.RelationLinkBox;
import online.quavazo.fishwriter.module.write.data.box.RelationLinkBox_;
import online.quavazo.fishwriter.module.write.data.box.RelationNodeBox;
import online.quavazo.fishwriter.module.write.data.box.RelationNodeBox_;
import online.quavazo.fishwriter.module.write.data.box.RelationRectBox;
import online.quavazo.fishwriter.module.write.data.box.RelationRectBox_;
import online.quavazo.fishwriter.module.write.data.box.TextColorBox;
import online.quavazo.fishwriter.module.write.data.box.TimeLineBox;
import online.quavazo.fishwriter.module.write.data.box.TimeLineBox_;
import online.quavazo.fishwriter.module.write.data.box.TimeLineEventBox;
import online.quavazo.fishwriter.module.write.data.box.TimeLineEventBox_;
import online.quavazo.fishwriter.module.write.data.box.TimeLineTypeBox;
import online.quavazo.fishwriter.module.write.data.box.TimeLineTypeBox_;
import online.quavazo.fishwriter.module.write.data.box.ToolbarBox;
import online.quavazo.fishwriter.module.write.data.box.WebHelperBox;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox_;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox_;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterHistoryBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterHistoryBox_;
import online.quavazo.fishwriter.module.write.data.box.WriteJuanBox;
import online.quavazo.fishwriter.module.write.data.box.WriteJuanBox_;
import online.quavazo.fishwriter.module.write.data.box.WriteMinGanWordBox;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;

/**
 * Has only static members and is declared abstract, so it is not instantiated itself.
 */
public abstract class LocalDeleteRecordDao {

  /**
   * Appends one record without checking for an earlier record with the same relativeId, so calling
   * it twice for one row stores two records.
   */
  public static void addRecord(long relativeId, String tableName) {
    Box<LocalDeleteRecordBox> box = ObjectBox.get()
        .boxFor(LocalDeleteRecordBox.class);
    LocalDeleteRecordBox box1 = new LocalDeleteRecordBox();
    // The key comes from nanoTime instead of being assigned by the store; syncAll uses the same
    // scheme for records it has not seen before.
    box1.setId(System.nanoTime());
    box1.setRelativeId(relativeId);
    // Wall-clock milliseconds. syncAll compares this value between local and remote records, and
    // getAfter filters on it.
    box1.setDeleteTime(System.currentTimeMillis());
    box1.setTableName(tableName);
    box.put(box1);
  }

  /**
   * Matches on relativeId only. Equal ids from different tables are not told apart, because
   * tableName is not part of the query.
   */
  public static boolean existRecord(long relativeId) {
    return ObjectBox.get().boxFor(LocalDeleteRecordBox.class)
        .query(LocalDeleteRecordBox_.relativeId.equal(relativeId))
        .build()
        .count() > 0;
  }

  /**
   * Returns every stored record as a raw list of LocalDeleteRecordBox, or an empty list when the
   * log is empty.
   */
  public static List getAll() {
    return ObjectBox.get().boxFor(LocalDeleteRecordBox.class).query().build().find();
  }

  /**
   * The comparison is strict. With ts = 1000, a record deleted at 1001 is returned and one deleted
   * at exactly 1000 is not.
   */
  public static List getAfter(long ts) {
    return ObjectBox.get().boxFor(LocalDeleteRecordBox.class)
        .query(LocalDeleteRecordBox_.deleteTime.greater(ts))
        .build().find();
  }

  @SuppressWarnings("unchecked")
  public static void syncAll(List records) {
    // A null or empty input returns before the box is opened, so nothing is written or deleted.
    if (records == null || records.isEmpty()) {
      return;
    }
    Box<LocalDeleteRecordBox> box = ObjectBox.get().boxFor(LocalDeleteRecordBox.class);
    List<LocalDeleteRecordBox> toPut = new ArrayList<>();
    // The unchecked cast assumes every element is a LocalDeleteRecordBox; any other element type
    // fails with ClassCastException here.
    for (LocalDeleteRecordBox remote : (List<LocalDeleteRecordBox>) records) {
      // An id of 0 cannot name a stored ObjectBox row, so such records are skipped along with null
      // entries.
      if (remote == null || remote.getRelativeId() == 0) {
        continue;
      }
      // Only the first record found for this relativeId is compared. If addRecord stored
      // duplicates, the others are left as they are.
      LocalDeleteRecordBox local = box.query(LocalDeleteRecordBox_.relativeId.equal(remote.getRelativeId()))
          .build().findFirst();
      // The later deletion time wins. With local 500 and remote 800, the remote record replaces
      // the local one and the delete is applied again. With remote 500 or lower, the incoming
      // record is ignored.
      if (local == null || local.getDeleteTime() < remote.getDeleteTime()) {
        // Reusing the local key makes the later put overwrite the existing record instead of
        // adding a second one for the same relativeId.
        remote.setId(local == null ? System.nanoTime() : local.getId());
        // A remote record without a table name inherits the local one, so removeByType can target
        // a single box instead of the full sweep.
        if (local != null && (remote.getTableName() == null || remote.getTableName().isEmpty())) {
          remote.setTableName(local.getTableName());
        }
        toPut.add(remote);
        // The data rows are removed as each record is accepted, before the accepted records are
        // saved in one batch below.
        applyRemoteDelete(remote.getRelativeId(), remote.getTableName());
      }
    }
    if (!toPut.isEmpty()) {
      // A single batch put for all accepted records; it is skipped when none were newer.
      box.put(toPut);
    }
  }

  /**
   * A missing or empty table name falls back to the sweep over every box. This check also keeps a
   * null name out of the switch in removeByType.
   */
  public static void applyRemoteDelete(long relativeId, String tableName) {
    if (tableName == null || tableName.isEmpty()) {
      applyRemoteDelete(relativeId);
      return;
    }
    removeByType(relativeId, tableName);
  }

  /**
   * tableName must not be null, because switching on a null String throws NullPointerException. In
   * each case that has children, the cascade runs only when removeById found the row, so a row
   * that is already gone triggers no child removal.
   */
  public static void removeByType(long relativeId, String tableName) {
    switch (tableName) {
      case "WriteBookBox":
        if (removeById(WriteBookBox.class, relativeId)) {
          removeBookChildren(relativeId);
        }
        break;
      case "WriteJuanBox":
        if (removeById(WriteJuanBox.class, relativeId)) {
          removeJuanChildren(relativeId);
        }
        break;
      case "WriteChapterBox":
        if (removeById(WriteChapterBox.class, relativeId)) {
          removeChapterChildren(relativeId);
        }
        break;
      // The label here differs from the class name FastEditWordsOfBookBox, so records must carry
      // exactly this string to reach this case; other spellings fall to the default sweep.
      case "FastEditWordsBoxOfBook":
        removeById(FastEditWordsOfBookBox.class, relativeId);
        break;
      case "WriteMinGanWordBox":
        removeById(WriteMinGanWordBox.class, relativeId);
        break;
      case "FastEditCharBox":
        removeById(FastEditCharBox.class, relativeId);
        break;
      case "FastEditWordsBox":
        removeById(FastEditWordsBox.class, relativeId);
        break;
      case "WebHelperBox":
        removeById(WebHelperBox.class, relativeId);
        break;
      case "ToolbarBox":
        removeById(ToolbarBox.class, relativeId);
        break;
      case "NoteBox":
        if (removeById(NoteBox.class, relativeId)) {
          removeNoteChildren(relativeId);
        }
        break;
      case "FuBiBox":
        removeById(FuBiBox.class, relativeId);
        break;
      case "CardTypeBox":
        if (removeById(CardTypeBox.class, relativeId)) {
          removeCardTypeChildren(relativeId);
        }
        break;
      case "CardBox":
        removeById(CardBox.class, relativeId);
        break;
      case "TimeLineTypeBox":
        if (removeById(TimeLineTypeBox.class, relativeId)) {
          removeTimeLineTypeChildren(relativeId);
        }
        break;
      case "TimeLineBox":
        if (removeById(TimeLineBox.class, relativeId)) {
          removeTimeLineChildren(relativeId);
        }
        break;
      case "TimeLineEventBox":
        removeById(TimeLineEventBox.class, relativeId);
        break;
      case "RelationBox":
        if (removeById(RelationBox.class, relativeId)) {
          removeRelationChildren(relativeId);
        }
        break;
      case "RelationNodeBox":
        if (removeById(RelationNodeBox.class, relativeId)) {
          removeRelationNodeChildren(relativeId);
        }
        break;
      case "RelationLinkBox":
        removeById(RelationLinkBox.class, relativeId);
        break;
      case "RelationRectBox":
        removeById(RelationRectBox.class, relativeId);
        break;
      case "MindMapTypeBox":
        if (removeById(MindMapTypeBox.class, relativeId)) {
          removeMindMapTypeChildren(relativeId);
        }
        break;
      case "MindMapBox":
        if (removeById(MindMapBox.class, relativeId)) {
          removeMindMapChildren(relativeId);
        }
        break;
      case "MindMapNodeBox":
        removeById(MindMapNodeBox.class, relativeId);
        break;
      case "MindMapBracketBox":
        removeById(MindMapBracketBox.class, relativeId);
        break;
      case "AutoReplaceBox":
        removeById(AutoReplaceBox.class, relativeId);
        break;
      case "TextColorBox":
        removeById(TextColorBox.class, relativeId);
        break;
      case "BgColorBox":
        removeById(BgColorBox.class, relativeId);
        break;
      // Any unrecognised name, including a different capitalisation of a known one, is treated as
      // if no table were given.
      default:
        applyRemoteDelete(relativeId);
        break;
    }
  }

  /**
   * Each box is looked up independently, so an id present in several boxes is removed from all of
   * them. For example, if 42 is both a book and a note, both rows go, and the book's and the
   * note's children are removed too.
   */
  public static void applyRemoteDelete(long relativeId) {
    if (removeById(WriteBookBox.class, relativeId)) {
      removeBookChildren(relativeId);
    }
    if (removeById(WriteJuanBox.class, relativeId)) {
      removeJuanChildren(relativeId);
    }
    if (removeById(WriteChapterBox.class, relativeId)) {
      removeChapterChildren(relativeId);
    }
    removeById(WriteMinGanWordBox.class, relativeId);
    removeById(FastEditCharBox.class, relativeId);
    removeById(FastEditWordsBox.class, relativeId);
    removeById(FastEditWordsOfBookBox.class, relativeId);
    removeById(WebHelperBox.class, relativeId);
    removeById(ToolbarBox.class, relativeId);

    if (removeById(NoteBox.class, relativeId)) {
      removeNoteChildren(relativeId);
    }
    removeById(FuBiBox.class, relativeId);

    if (removeById(CardTypeBox.class, relativeId)) {
      removeCardTypeChildren(relativeId);
    }
    removeById(CardBox.class, relativeId);

    if (removeById(TimeLineTypeBox.class, relativeId)) {
      removeTimeLineTypeChildren(relativeId);
    }
    if (removeById(TimeLineBox.class, relativeId)) {
      removeTimeLineChildren(relativeId);
    }
    removeById(TimeLineEventBox.class, relativeId);

    if (removeById(RelationBox.class, relativeId)) {
      removeRelationChildren(relativeId);
    }
    if (removeById(RelationNodeBox.class, relativeId)) {
      removeRelationNodeChildren(relativeId);
    }
    removeById(RelationLinkBox.class, relativeId);
    removeById(RelationRectBox.class, relativeId);

    if (removeById(MindMapTypeBox.class, relativeId)) {
      removeMindMapTypeChildren(relativeId);
    }
    if (removeById(MindMapBox.class, relativeId)) {
      removeMindMapChildren(relativeId);
    }
    removeById(MindMapNodeBox.class, relativeId);
    removeById(MindMapBracketBox.class, relativeId);

    removeById(AutoReplaceBox.class, relativeId);
    removeById(TextColorBox.class, relativeId);
    removeById(BgColorBox.class, relativeId);
  }

  /**
   * Reads the row first only to report whether it existed. The boolean decides whether callers
   * cascade, so it is false when the id is absent and true after the removal.
   */
  public static boolean removeById(Class clazz, long id) {
    Box box = ObjectBox.get().boxFor(clazz);
    Object object = box.get(id);
    if (object == null) {
      return false;
    }
    box.remove(id);
    return true;
  }

  /**
   * Removes everything tied to a book but not the book row with this id, which the caller has
   * already removed. Nested books linked by pid are handled depth first, so each sub-book's whole
   * tree goes before the sub-book itself.
   */
  public static void removeBookChildren(long bookId) {
    Box<WriteBookBox> bookBox = ObjectBox.get().boxFor(WriteBookBox.class);
    List<WriteBookBox> books = bookBox.query(WriteBookBox_.pid.equal(bookId)).build().find();
    for (WriteBookBox child : books) {
      if (child != null) {
        // The recursion runs before the remove, so the child's own volumes, chapters and other
        // rows keyed by its id are cleared as well.
        removeBookChildren(child.getId());
        bookBox.remove(child.getId());
      }
    }
    Box<WriteJuanBox> juanBox = ObjectBox.get().boxFor(WriteJuanBox.class);
    List<WriteJuanBox> juans = juanBox.query(WriteJuanBox_.bookId.equal(bookId)).build().find();
    // Each volume's chapters and timelines are cascaded here, because the bulk remove that follows
    // deletes only the volume rows themselves.
    for (WriteJuanBox juan : juans) {
      if (juan != null) {
        removeJuanChildren(juan.getId());
      }
    }
    // The query is built a second time to delete the same set of rows that was walked above.
    juanBox.query(WriteJuanBox_.bookId.equal(bookId)).build().remove();
    Box<WriteChapterBox> chapterBox = ObjectBox.get().boxFor(WriteChapterBox.class);
    List<WriteChapterBox> chapters = chapterBox.query(WriteChapterBox_.bookId.equal(bookId)).build().find();
    // Chapters are matched by bookId as well as through their volumes, so chapters attached
    // directly to the book are also cascaded.
    for (WriteChapterBox chapter : chapters) {
      if (chapter != null) {
        removeChapterChildren(chapter.getId());
      }
    }
    chapterBox.query(WriteChapterBox_.bookId.equal(bookId)).build().remove();
    // From here on, each box is cleared in bulk by bookId with no further cascade. Timeline events
    // and mind-map nodes are matched by bookId directly rather than through their parents.
    ObjectBox.get().boxFor(WriteChapterHistoryBox.class)
        .query(WriteChapterHistoryBox_.bookId.equal(bookId))
        .build()
        .remove();
    ObjectBox.get().boxFor(FastEditWordsOfBookBox.class)
        .query(FastEditWordsOfBookBox_.bookId.equal(bookId))
        .build()
        .remove();
    ObjectBox.get().boxFor(FuBiBox.class)
        .query(FuBiBox_.bookId.equal(bookId))
        .build()
        .remove();
    ObjectBox.get().boxFor(NoteBox.class)
        .query(NoteBox_.bookId.equal(bookId))
        .build()
        .remove();
    ObjectBox.get().boxFor(CardTypeBox.class)
        .query(CardTypeBox_.bookId.equal(bookId))
        .build()
        .remove();
    ObjectBox.get().boxFor(CardBox.class)
        .query(CardBox_.bookId.equal(bookId))
        .build()
        .remove();
    ObjectBox.get().boxFor(TimeLineTypeBox.class)
        .query(TimeLineTypeBox_.bookId.equal(bookId))
        .build()
        .remove();
    ObjectBox.get().boxFor(TimeLineBox.class)
        .query(TimeLineBox_.bookId.equal(bookId))
        .build()
        .remove();
    ObjectBox.get().boxFor(TimeLineEventBox.class)
        .query(TimeLineEventBox_.bookId.equal(bookId))
        .build()
        .remove();
    ObjectBox.get().boxFor(RelationBox.class)
        .query(RelationBox_.bookId.equal(bookId))
        .build()
        .remove();
    ObjectBox.get().boxFor(RelationNodeBox.class)
        .query(RelationNodeBox_.bookId.equal(bookId))
        .build()
        .remove();
    ObjectBox.get().boxFor(RelationLinkBox.class)
        .query(RelationLinkBox_.bookId.equal(bookId))
        .build()
        .remove();
    ObjectBox.get().boxFor(RelationRectBox.class)
        .query(RelationRectBox_.bookId.equal(bookId))
        .build()
        .remove();
    ObjectBox.get().boxFor(MindMapTypeBox.class)
        .query(MindMapTypeBox_.bookId.equal(bookId))
        .build()
        .remove();
    ObjectBox.get().boxFor(MindMapBox.class)
        .query(MindMapBox_.bookId.equal(bookId))
        .build()
        .remove();
    ObjectBox.get().boxFor(MindMapNodeBox.class)
        .query(MindMapNodeBox_.bookId.equal(bookId))
        .build()
        .remove();
    ObjectBox.get().boxFor(MindMapBracketBox.class)
        .query(MindMapBracketBox_.bookId.equal(bookId))
        .build()
        .remove();
  }

  /**
   * Clears the chapters and timelines whose juanId matches, cascading each one first; the volume
   * row itself is left to the caller.
   */
  public static void removeJuanChildren(long juanId) {
    Box<WriteChapterBox> chapterBox = ObjectBox.get().boxFor(WriteChapterBox.class);
    // Each chapter's nested chapters, history, FuBi rows and timelines are removed before the
    // chapters are bulk-deleted on the next pass.
    List<WriteChapterBox> chapters = chapterBox.query(WriteChapterBox_.juanId.equal(juanId)).build().find();
    for (WriteChapterBox chapter : chapters) {
      if (chapter != null) {
        removeChapterChildren(chapter.getId());
      }
    }
    chapterBox.query(WriteChapterBox_.juanId.equal(juanId)).build().remove();
    // Timelines hang off volumes as well as chapters and types, so their events are removed here
    // before the timelines.
    Box<TimeLineBox> timeLineBox = ObjectBox.get().boxFor(TimeLineBox.class);
    List<TimeLineBox> timeLines = timeLineBox.query(TimeLineBox_.juanId.equal(juanId)).build().find();
    for (TimeLineBox timeLine : timeLines) {
      if (timeLine != null) {
        removeTimeLineChildren(timeLine.getId());
      }
    }
    timeLineBox.query(TimeLineBox_.juanId.equal(juanId)).build().remove();
  }

  /**
   * Removes descendants of a chapter but not the chapter itself. Sub-chapters linked by pid are
   * removed depth first, then history, FuBi and timeline rows keyed by this chapterId.
   */
  public static void removeChapterChildren(long chapterId) {
    Box<WriteChapterBox> chapterBox = ObjectBox.get().boxFor(WriteChapterBox.class);
    List<WriteChapterBox> children = chapterBox.query(WriteChapterBox_.pid.equal(chapterId)).build().find();
    for (WriteChapterBox child : children) {
      if (child != null) {
        removeChapterChildren(child.getId());
        // Each sub-chapter is removed only after its own subtree has been cleared by the recursive
        // call above.
        chapterBox.remove(child.getId());
      }
    }
    ObjectBox.get().boxFor(WriteChapterHistoryBox.class)
        .query(WriteChapterHistoryBox_.chapterId.equal(chapterId))
        .build()
        .remove();
    ObjectBox.get().boxFor(FuBiBox.class)
        .query(FuBiBox_.chapterId.equal(chapterId))
        .build()
        .remove();
    // Timelines are walked before the bulk remove so that their events, keyed by timeLineId, are
    // deleted too.
    Box<TimeLineBox> timeLineBox = ObjectBox.get().boxFor(TimeLineBox.class);
    List<TimeLineBox> timeLines = timeLineBox.query(TimeLineBox_.chapterId.equal(chapterId)).build().find();
    for (TimeLineBox timeLine : timeLines) {
      if (timeLine != null) {
        removeTimeLineChildren(timeLine.getId());
      }
    }
    timeLineBox.query(TimeLineBox_.chapterId.equal(chapterId)).build().remove();
  }

  /**
   * Removes cards whose typeId matches; cards have no children of their own here.
   */
  public static void removeCardTypeChildren(long typeId) {
    ObjectBox.get().boxFor(CardBox.class)
        .query(CardBox_.typeId.equal(typeId))
        .build()
        .remove();
  }

  /**
   * Each timeline of the type has its events removed before the timelines are deleted in bulk.
   */
  public static void removeTimeLineTypeChildren(long typeId) {
    Box<TimeLineBox> timeLineBox = ObjectBox.get().boxFor(TimeLineBox.class);
    List<TimeLineBox> timeLines = timeLineBox.query(TimeLineBox_.typeId.equal(typeId)).build().find();
    for (TimeLineBox timeLine : timeLines) {
      if (timeLine != null) {
        removeTimeLineChildren(timeLine.getId());
      }
    }
    timeLineBox.query(TimeLineBox_.typeId.equal(typeId)).build().remove();
  }

  /**
   * Events are the leaves of the timeline tree, so no recursion is needed.
   */
  public static void removeTimeLineChildren(long timeLineId) {
    ObjectBox.get().boxFor(TimeLineEventBox.class)
        .query(TimeLineEventBox_.timeLineId.equal(timeLineId))
        .build()
        .remove();
  }

  /**
   * Removes nodes, links and rects by relationId. Links are matched by relationId here rather than
   * through their endpoint nodes.
   */
  public static void removeRelationChildren(long relationId) {
    ObjectBox.get().boxFor(RelationNodeBox.class)
        .query(RelationNodeBox_.relationId.equal(relationId))
        .build()
        .remove();
    ObjectBox.get().boxFor(RelationLinkBox.class)
        .query(RelationLinkBox_.relationId.equal(relationId))
        .build()
        .remove();
    ObjectBox.get().boxFor(RelationRectBox.class)
        .query(RelationRectBox_.relationId.equal(relationId))
        .build()
        .remove();
  }

  /**
   * The or condition removes links at either end. For node 7, both a link from 7 to 9 and a link
   * from 3 to 7 are deleted.
   */
  public static void removeRelationNodeChildren(long nodeId) {
    ObjectBox.get().boxFor(RelationLinkBox.class)
        .query(RelationLinkBox_.fromId.equal(nodeId).or(RelationLinkBox_.toId.equal(nodeId)))
        .build()
        .remove();
  }

  /**
   * Each mind map of the type loses its nodes and brackets before the maps are removed in bulk.
   */
  public static void removeMindMapTypeChildren(long typeId) {
    Box<MindMapBox> mapBox = ObjectBox.get().boxFor(MindMapBox.class);
    List<MindMapBox> maps = mapBox.query(MindMapBox_.typeId.equal(typeId)).build().find();
    for (MindMapBox map : maps) {
      if (map != null) {
        removeMindMapChildren(map.getId());
      }
    }
    mapBox.query(MindMapBox_.typeId.equal(typeId)).build().remove();
  }

  /**
   * Nodes and brackets are both keyed by mapId and removed in bulk, with no recursion.
   */
  public static void removeMindMapChildren(long mapId) {
    ObjectBox.get().boxFor(MindMapNodeBox.class)
        .query(MindMapNodeBox_.mapId.equal(mapId))
        .build()
        .remove();
    ObjectBox.get().boxFor(MindMapBracketBox.class)
        .query(MindMapBracketBox_.mapId.equal(mapId))
        .build()
        .remove();
  }

  /**
   * Removes only descendants of the note with id pid, not that note itself. Each child is removed
   * after its own children, so grandchildren go first.
   */
  public static void removeNoteChildren(long pid) {
    Box<NoteBox> noteBox = ObjectBox.get().boxFor(NoteBox.class);
    List<NoteBox> children = noteBox.query(NoteBox_.pid.equal(pid)).build().find();
    for (NoteBox child : children) {
      if (child == null) {
        continue;
      }
      removeNoteChildren(child.getId());
      noteBox.remove(child.getId());
    }
  }

  /**
   * Empties the deletion log, so afterwards getAll and getAfter return nothing and existRecord is
   * false for every id. It then calls NoteDao.deleteAllLogicDeleted, removes four sync-related
   * preference keys and refreshes the last edit time through WriteSpUtil.
   */
  public static void clearAll() {
    ObjectBox.get().boxFor(LocalDeleteRecordBox.class).removeAll();
    NoteDao.deleteAllLogicDeleted();
    SpUtil.removeKey("sp_key_of_last_sync_file_name");
    SpUtil.removeKey("sp_key_of_last_sync_file_name2");
    SpUtil.removeKey("sp_key_of_last_upload_file_name");
    SpUtil.removeKey("sp_key_of_last_last_upload_file_name");
    WriteSpUtil.updateLastEditTime();
  }
}

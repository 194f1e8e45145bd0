/*
 * Static data-access helpers over the ObjectBox store of WriteChapterBox records, which hold both
 * chapters (isGang false) and gang entries (isGang true), where gang entries with isType set act
 * as parents that others point to through pid. Read queries filter by book, juan, parent and the
 * isDelete soft-delete flag, and many listing and search methods fill display fields such as
 * bookName, juanName and childCount on the returned objects. Write paths raise version and
 * updateTime, log hard deletions through LocalDeleteRecordDao and finish with
 * WriteSpUtil.updateLastEditTime. syncAll merges incoming records with shouldOverride,
 * applyRemoteOverride and hasTimeOverlap, and archives the local copy into chapter history before
 * it is replaced.
 */
package online.quavazo.fishwriter.module.write.data.dao;

import io.objectbox.Box;
import io.objectbox.Property;
import io.objectbox.query.QueryBuilder;
import io.objectbox.query.QueryCondition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.data.db.ObjectBox;
import online.quavazo.fishwriter.data.model.CountInfo;
import online.quavazo.fishwriter.module.count.data.dao.WriteDayRecordDao;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox_;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.module.write.utils.WriteTextCountUtil;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.ChapterParser;

/**
 * Declared abstract and holding only static methods, so callers use it as a namespace and do not
 * instantiate it directly.
 */
public abstract class WriteChapterDao {

    /**
     * No condition is applied, so the result holds every stored record: chapters and gang entries
     * alike, trashed ones included.
     */
    public static List<WriteChapterBox> getAllChapterAndGang() {
        return ObjectBox.get()
                .boxFor(WriteChapterBox.class)
                .query()
                .build()
                .find();
    }

    /**
     * A record matches when any one of its four timestamps is strictly greater than time, so time
     * itself is excluded; with time 1000, a record with createTime 900 and deleteTime 1001 is
     * returned. Trashed records are included, which lets deletions be picked up too.
     */
    public static List<WriteChapterBox> getAllAfter(long time) {
        return ObjectBox.get()
                .boxFor(WriteChapterBox.class)
                .query(WriteChapterBox_.updateTime.greater(time).or(WriteChapterBox_.createTime.greater(time))
                        .or(WriteChapterBox_.sortChangeTime.greater(time)).or(WriteChapterBox_.deleteTime.greater(time)))
                .build()
                .find();
    }

    /**
     * Counts matches instead of loading the entity; true for any stored record with this id,
     * whether or not it is trashed.
     */
    public static boolean exist(long id) {
        return ObjectBox.get()
                .boxFor(WriteChapterBox.class)
                .query(WriteChapterBox_.id.equal(id))
                .build()
                .count() > 0;
    }

    /**
     * 查询某个时间段之间创建的纲要个数
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return 数量
     */
    public static long findGangCreateQtyOfDuration(long startTime, long endTime) {
        // between covers both bounds, and only non-type gang entries are counted; there is no
        // isDelete filter, so entries already moved to trash still count if created in the range.
        return ObjectBox.get()
                .boxFor(WriteChapterBox.class)
                .query(WriteChapterBox_.createTime.between(startTime, endTime)
                        .and(WriteChapterBox_.isGang.equal(true))
                        .and(WriteChapterBox_.isType.equal(false)))
                .build()
                .count();
    }

    /**
     * Chapter counterpart of findGangCreateQtyOfDuration: same inclusive range and isType false
     * filter, and trashed chapters are counted as well.
     */
    public static long findChapterCreateQtyOfDuration(long startTime, long endTime) {
        return ObjectBox.get()
                .boxFor(WriteChapterBox.class)
                .query(WriteChapterBox_.createTime.between(startTime, endTime)
                        .and(WriteChapterBox_.isGang.equal(false))
                        .and(WriteChapterBox_.isType.equal(false)))
                .build()
                .count();
    }

    /**
     * Only records whose isDelete is stored as false match; unlike getAllGang there is no isNull
     * alternative. No order is set on the query.
     */
    public static List<WriteChapterBox> getAllChapter(long bookId) {
        return ObjectBox.get()
                .boxFor(WriteChapterBox.class)
                .query()
                .equal(WriteChapterBox_.bookId, bookId)
                .equal(WriteChapterBox_.isGang, false)
                .equal(WriteChapterBox_.isDelete, false)
                .build()
                .find();
    }

    /**
     * Same filters as getAllChapter plus a case-sensitive substring test on content only; the
     * chapter name is not searched.
     */
    public static List<WriteChapterBox> getAllChapterOnlySearch(long bookId, String filter) {
        return ObjectBox.get()
                .boxFor(WriteChapterBox.class)
                .query()
                .equal(WriteChapterBox_.bookId, bookId)
                .equal(WriteChapterBox_.isGang, false)
                .equal(WriteChapterBox_.isDelete, false)
                .contains(WriteChapterBox_.content, filter, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .find();
    }

    public static List<WriteChapterBox> getAllChapterByJuan(long juanId, boolean desc) {
        Box<WriteChapterBox> box = ObjectBox.get().boxFor(WriteChapterBox.class);
        // The stored sort setting picks the order: 0 sortIndex then createTime, 1 chapter number
        // parsed from the name, 2 createTime, any other value updateTime.
        int sortType = WriteSpUtil.getChapterSortType();
        QueryBuilder<WriteChapterBox> builder = box.query()
                .equal(WriteChapterBox_.juanId, juanId)
                .equal(WriteChapterBox_.isGang, false)
                .equal(WriteChapterBox_.isDelete, false);
        if (sortType == 0) {
            // The second argument is an ObjectBox order flag where 1 means descending and 0
            // ascending; createTime breaks ties between equal sortIndex values.
            builder.order(WriteChapterBox_.sortIndex, desc ? 1 : 0)
                    .order(WriteChapterBox_.createTime, desc ? 1 : 0);
        } else if (sortType == 1) {
            // Pre-ordering by createTime matters because Collections.sort is stable, so records
            // the comparator treats as equal keep this creation order.
            builder.order(WriteChapterBox_.createTime, desc ? 1 : 0);
            List<WriteChapterBox> chapters = builder.build().find();
            Collections.sort(chapters, new Comparator<WriteChapterBox>() {
                @Override
                public int compare(WriteChapterBox chapter1, WriteChapterBox chapter2) {
                    // Null entries sort before any real chapter, and the check on chapter2 gives
                    // the mirror result.
                    if (chapter1 == null) {
                        return -1;
                    }
                    if (chapter2 == null) {
                        return 1;
                    }
                    String name1 = chapter1.getName();
                    String name2 = chapter2.getName();
                    // When both names yield a number they compare numerically, so a chapter
                    // numbered 9 sorts before 10, which plain string order would reverse; if
                    // either yields null the names compare ignoring case.
                    Long number1 = ChapterParser.getChapterNum(name1);
                    Long number2 = ChapterParser.getChapterNum(name2);
                    if (number1 != null && number2 != null) {
                        return number1.compareTo(number2);
                    } else {
                        return name1.compareToIgnoreCase(name2);
                    }
                }
            });
            // The comparator always sorts ascending, so descending comes from reversing the list;
            // this also flips ties, e.g. ties pre-sorted by createTime descending end up ascending
            // after the reversal.
            if (desc) {
                Collections.reverse(chapters);
            }
            // Returns early because this branch already built and sorted its list in memory.
            return chapters;
        } else if (sortType == 2) {
            builder.order(WriteChapterBox_.createTime, desc ? 1 : 0);
        } else {
            // Reached for sort type 3 and for any other unexpected value.
            builder.order(WriteChapterBox_.updateTime, desc ? 1 : 0);
        }
        return builder.build().find();
    }

    public static void addChapter(long bookId, long juanId, long id, long pid, boolean isGang,
                                  boolean isType, String name, String content) {
        // Passing null makes the sort index default to the current sibling count.
        addChapter(bookId, juanId, id, pid, isGang, isType, name, content, null);
    }

    public static void addChapter(long bookId, long juanId, long id, long pid, boolean isGang,
                                  boolean isType, String name, String content, Long sortIndex) {
        // Cursor position stored with the new record, raised to 2 only when the indent below is
        // inserted.
        int lastSelection = 0;
        // With indent formatting on, empty content is seeded with two ideographic spaces and the
        // cursor is placed after them at position 2.
        if (StrUtil.isEmpty(content) && WriteSpUtil.isFormatIndent()) {
            content = "\u3000\u3000";
            lastSelection = 2;
        }
        Box<WriteChapterBox> box = ObjectBox.get().boxFor(WriteChapterBox.class);
        WriteChapterBox chapterBox = new WriteChapterBox();
        chapterBox.setCreateTime(System.currentTimeMillis());
        // The id comes from the caller rather than being assigned here, so the caller must supply
        // one that deleteChapter, exist and sync lookups will later use.
        chapterBox.setId(id);
        chapterBox.setBookId(bookId);
        chapterBox.setJuanId(juanId);
        chapterBox.setGang(isGang);
        chapterBox.setPid(pid);
        chapterBox.setType(isType);
        chapterBox.setName(name);
        chapterBox.setDescriptionId(0L);
        // A null content is saved as an empty string; the counts just below are taken from the
        // content after any indent seeding.
        chapterBox.setContent(content == null ? "" : content);
        chapterBox.setCharCount(WriteTextCountUtil.charCount(content));
        chapterBox.setTextCount(WriteTextCountUtil.textCount(content));
        chapterBox.setLastSelection(lastSelection);
        // Without an explicit index the new item goes after its siblings: gang entries count every
        // gang entry in the book, chapters count every chapter in the juan, trashed ones included.
        // A juan holding 3 chapters gives the new chapter index 3.
        long finalSortIndex = sortIndex != null ? sortIndex : (isGang ?
                box.query()
                        .equal(WriteChapterBox_.bookId, bookId)
                        .equal(WriteChapterBox_.isGang, true)
                        .build()
                        .count()
                :
                box.query()
                        .equal(WriteChapterBox_.juanId, juanId)
                        .equal(WriteChapterBox_.isGang, false)
                        .build()
                        .count());
        chapterBox.setSortIndex(finalSortIndex);
        box.put(chapterBox);

        // Only chapters raise the daily chapter record; gang entries do not.
        if (!isGang) {
            WriteDayRecordDao.addChapterCount();
        }

        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Gang entries stored with a null pid are given 0 so that getAllGang, which looks for pid
     * equal to 0 at the book's top level, finds them.
     */
    public static void resetPid() {
        Box<WriteChapterBox> box = ObjectBox.get().boxFor(WriteChapterBox.class);
        List<WriteChapterBox> all = box.query().isNull(WriteChapterBox_.pid).equal(WriteChapterBox_.isGang, true).build().find();
        for (WriteChapterBox chapterBox : all) {
            chapterBox.setPid(0L);
        }
        // Skips the write when nothing had a null pid.
        if (!all.isEmpty()) {
            box.put(all);
        }
    }

    public static List<WriteChapterBox> getAllGang(long bookId, long pid, boolean desc) {
        Box<WriteChapterBox> box = ObjectBox.get().boxFor(WriteChapterBox.class);
        QueryCondition<WriteChapterBox> condition;
        // pid 0 means the top level, which is scoped by bookId; a nonzero pid is scoped only by
        // parent, so children are found even if their bookId differs from the requested one.
        if (pid == 0) {
            condition = WriteChapterBox_.bookId.equal(bookId)
                    .and(WriteChapterBox_.pid.equal(pid))
                    .and(WriteChapterBox_.isGang.equal(true))
                    .and(WriteChapterBox_.isDelete.equal(false).or(WriteChapterBox_.isDelete.isNull()));
        } else {
            condition = WriteChapterBox_.pid.equal(pid)
                    .and(WriteChapterBox_.isGang.equal(true))
                    .and(WriteChapterBox_.isDelete.equal(false).or(WriteChapterBox_.isDelete.isNull()));
        }
        List<WriteChapterBox> result = box.query(condition)
                .order(WriteChapterBox_.sortIndex, desc ? 1 : 0)
                .order(WriteChapterBox_.createTime, desc ? 1 : 0)
                .build()
                .find();
        // Each returned entry gets childCount from one extra count query: non-trashed gang entries
        // whose pid is its id.
        for (WriteChapterBox gang : result) {
            gang.setChildCount(
                    box.query(
                            WriteChapterBox_.pid.equal(gang.getId())
                                    .and(WriteChapterBox_.isGang.equal(true))
                                    .and(WriteChapterBox_.isDelete.equal(false).or(WriteChapterBox_.isDelete.isNull()))
                    )
                            .build()
                            .count()
            );
            // An entry reached through its parent but carrying another bookId is rewritten to the
            // requested book and saved at once, so later book-scoped queries see it.
            if (gang.getBookId() != bookId) {
                gang.setBookId(bookId);
                box.put(gang);
            }
        }
        return result;
    }

    public static List<WriteChapterBox> searchGang(long bookId, String keyword) {
        Box<WriteChapterBox> box = ObjectBox.get().boxFor(WriteChapterBox.class);
        // Matches non-type gang entries of the book whose name or content contains the keyword
        // ignoring case, ordered by sortIndex then createTime ascending.
        List<WriteChapterBox> all = box.query()
                .equal(WriteChapterBox_.bookId, bookId)
                .equal(WriteChapterBox_.isGang, true)
                .equal(WriteChapterBox_.isType, false)
                .equal(WriteChapterBox_.isDelete, false)
                .contains(WriteChapterBox_.name, keyword, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .or().contains(WriteChapterBox_.content, keyword, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .order(WriteChapterBox_.sortIndex)
                .order(WriteChapterBox_.createTime)
                .build()
                .find();
        // An explicit iterator is used so entries can be dropped from the result while looping.
        for (Iterator<WriteChapterBox> it = all.iterator(); it.hasNext(); ) {
            WriteChapterBox chapterBox = it.next();
            // Child count here only counts children whose isDelete is stored as false.
            chapterBox.setChildCount(
                    box.query().equal(WriteChapterBox_.pid, chapterBox.getId())
                            .equal(WriteChapterBox_.isGang, true)
                            .equal(WriteChapterBox_.isDelete, false)
                            .build()
                            .count()
            );
            // A null book name is taken to mean the owning book no longer exists.
            String bookName = WriteBookDao.getBookName(chapterBox.getBookId());
            if (bookName != null) {
                chapterBox.setBookName(bookName);
            } else {
                // The orphaned entry is deleted from the store and dropped from the returned list.
                box.remove(chapterBox);
                it.remove();
            }
        }
        return all;
    }

    public static List<WriteChapterBox> searchGangGlobal(String keyword) {
        Box<WriteChapterBox> box = ObjectBox.get().boxFor(WriteChapterBox.class);
        // Same search as searchGang but across all books.
        List<WriteChapterBox> all = box.query()
                .equal(WriteChapterBox_.isGang, true)
                .equal(WriteChapterBox_.isType, false)
                .equal(WriteChapterBox_.isDelete, false)
                .contains(WriteChapterBox_.name, keyword, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .or().contains(WriteChapterBox_.content, keyword, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .order(WriteChapterBox_.sortIndex)
                .order(WriteChapterBox_.createTime)
                .build()
                .find();
        for (Iterator<WriteChapterBox> it = all.iterator(); it.hasNext(); ) {
            WriteChapterBox chapterBox = it.next();
            // Unlike searchGang, this count has no isDelete filter, so trashed children are
            // included.
            chapterBox.setChildCount(
                    box.query().equal(WriteChapterBox_.pid, chapterBox.getId())
                            .equal(WriteChapterBox_.isGang, true)
                            .build()
                            .count()
            );
            String bookName = WriteBookDao.getBookName(chapterBox.getBookId());
            if (bookName != null) {
                chapterBox.setBookName(bookName);
            } else {
                box.remove(chapterBox);
                it.remove();
            }
        }
        return all;
    }

    public static List<WriteChapterBox> searchChapterGlobal(String keyword) {
        // An empty keyword returns a new empty list without querying.
        if (keyword.isEmpty()) {
            return new ArrayList<>();
        }
        Box<WriteChapterBox> box = ObjectBox.get().boxFor(WriteChapterBox.class);
        List<WriteChapterBox> all = box.query()
                .equal(WriteChapterBox_.isGang, false)
                .equal(WriteChapterBox_.isDelete, false)
                .contains(WriteChapterBox_.name, keyword, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .or().contains(WriteChapterBox_.content, keyword, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .order(WriteChapterBox_.sortIndex)
                .order(WriteChapterBox_.createTime)
                .build()
                .find();
        for (Iterator<WriteChapterBox> it = all.iterator(); it.hasNext(); ) {
            WriteChapterBox chapterBox = it.next();
            // Besides the book name, each kept chapter is given its juan name for display.
            String bookName = WriteBookDao.getBookName(chapterBox.getBookId());
            if (bookName != null) {
                chapterBox.setBookName(bookName);
                chapterBox.setJuanName(WriteJuanDao.getJuanName(chapterBox.getJuanId()));
            } else {
                // Chapters whose book lookup returns null are deleted from the store and removed
                // from the result.
                box.remove(chapterBox);
                it.remove();
            }
        }
        return all;
    }

    public static List<WriteChapterBox> searchChapter(long bookId, String keyword) {
        Box<WriteChapterBox> box = ObjectBox.get().boxFor(WriteChapterBox.class);
        // Book-scoped version of searchChapterGlobal, with the same name-or-content match and
        // ordering.
        List<WriteChapterBox> all = box.query()
                .equal(WriteChapterBox_.bookId, bookId)
                .equal(WriteChapterBox_.isGang, false)
                .equal(WriteChapterBox_.isDelete, false)
                .contains(WriteChapterBox_.name, keyword, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .or().contains(WriteChapterBox_.content, keyword, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .order(WriteChapterBox_.sortIndex)
                .order(WriteChapterBox_.createTime)
                .build()
                .find();
        for (WriteChapterBox chapterBox : all) {
            String bookName = WriteBookDao.getBookName(chapterBox.getBookId());
            if (bookName != null) {
                chapterBox.setBookName(bookName);
                chapterBox.setJuanName(WriteJuanDao.getJuanName(chapterBox.getJuanId()));
            } else {
                // Deletes the chapter whose book lookup returned null from the store.
                box.remove(chapterBox);
            }
        }
        return all;
    }

    public static List<WriteChapterBox> getAllType(long bookId, long typeId, long excludeId, long[] excludeIds) {
        // excludeIds wins when it has entries; otherwise the single excludeId is used, so
        // excludeIds null and excludeId 7 exclude only id 7.
        if (excludeIds == null || excludeIds.length == 0) {
            excludeIds = new long[]{excludeId};
        }
        Box<WriteChapterBox> box = ObjectBox.get().boxFor(WriteChapterBox.class);
        // Returns type entries (isGang and isType both true) whose parent is typeId in the book,
        // minus the excluded ids, in sortIndex then createTime order.
        List<WriteChapterBox> all = box.query()
                .equal(WriteChapterBox_.bookId, bookId)
                .notIn(WriteChapterBox_.id, excludeIds)
                .equal(WriteChapterBox_.isGang, true)
                .equal(WriteChapterBox_.isType, true)
                .equal(WriteChapterBox_.pid, typeId)
                .equal(WriteChapterBox_.isDelete, false)
                .order(WriteChapterBox_.sortIndex)
                .order(WriteChapterBox_.createTime)
                .build()
                .find();
        for (WriteChapterBox chapterBox : all) {
            // childCount here counts all gang children, trashed ones included.
            chapterBox.setChildCount(
                    box.query().equal(WriteChapterBox_.pid, chapterBox.getId())
                            .equal(WriteChapterBox_.isGang, true)
                            .build()
                            .count()
            );
        }
        return all;
    }

    public static WriteChapterBox getChapterById(long id) {
        Box<WriteChapterBox> box = ObjectBox.get().boxFor(WriteChapterBox.class);
        // ObjectBox returns null when no record has this id.
        return box.get(id);
    }

    public static void update(WriteChapterBox chapter, boolean updateTime) {
        // A null chapter is ignored.
        if (chapter == null) {
            return;
        }
        Box<WriteChapterBox> box = ObjectBox.get().boxFor(WriteChapterBox.class);
        // Only edits flagged with updateTime are stamped with the device name, a new version and a
        // fresh updateTime; otherwise the object is saved as is.
        if (updateTime) {
            chapter.setLastEditedBy(AccountUtil.getDeviceName());
            long now = System.currentTimeMillis();
            // Time of the last cloud backup, read from preferences, used to decide whether a new
            // edit window starts.
            long cloudBackupTime = SpUtil.getLong("sp_key_of_last_backup_time_cloud");
            // If the current edit window began before the last cloud backup, a new window starts
            // now. With backup 5000 and now 6000, a lastStartEditTime of 3000 becomes 6000, while
            // 5500 is kept; hasTimeOverlap later uses this start.
            if (now > cloudBackupTime && chapter.getLastStartEditTime() < cloudBackupTime) {
                chapter.setLastStartEditTime(now);
            }
            // The version bump is what shouldOverride compares first during sync.
            chapter.setVersion(chapter.getVersion() + 1);
            chapter.setUpdateTime(System.currentTimeMillis());
        }

        // Saved in both cases; without updateTime no sync-related fields change.
        box.put(chapter);

        if (updateTime) {
            WriteSpUtil.updateLastEditTime();
        }
    }

    /**
     * Raises version and updateTime like update but does not set lastEditedBy or touch
     * lastStartEditTime.
     */
    public static void renameChapter(long id, String newTitle) {
        Box<WriteChapterBox> box = ObjectBox.get().boxFor(WriteChapterBox.class);
        WriteChapterBox chapterBox = box.get(id);
        if (chapterBox != null) {
            chapterBox.setName(newTitle);
            chapterBox.setVersion(chapterBox.getVersion() + 1);
            chapterBox.setUpdateTime(System.currentTimeMillis());
            box.put(chapterBox);
        }
        // Runs even when no record has this id.
        WriteSpUtil.updateLastEditTime();
    }

    public static void moveToBookAndJuan(long id, long bookId, long juanId) {
        Box<WriteChapterBox> box = ObjectBox.get().boxFor(WriteChapterBox.class);
        WriteChapterBox chapterBox = box.get(id);
        if (chapterBox != null) {
            // Taken before bookId is overwritten, so it reflects whether the chapter leaves its
            // old book.
            boolean moveToBook = chapterBox.getBookId() != bookId;
            chapterBox.setBookId(bookId);
            chapterBox.setJuanId(juanId);
            chapterBox.setVersion(chapterBox.getVersion() + 1);
            // updateTime goes up by one millisecond instead of to now, keeping it strictly greater
            // for sync comparisons; 1000 becomes 1001.
            chapterBox.setUpdateTime(chapterBox.getUpdateTime() + 1);
            box.put(chapterBox);
            if (moveToBook) {
                // History rows follow the chapter only when the book changes; a move between juans
                // of the same book leaves them alone.
                WriteChapterHistoryDao.moveToBookId(id, bookId);
            }
            WriteSpUtil.updateLastEditTime();
        }
    }

    /**
     * Batch form of the single-id move: each non-null chapter gets the same field changes, then
     * the list is written with one put.
     */
    public static void moveToBookAndJuan(List<WriteChapterBox> chapters, long bookId, long juanId) {
        if (chapters == null) {
            return;
        }
        Box<WriteChapterBox> box = ObjectBox.get().boxFor(WriteChapterBox.class);
        for (WriteChapterBox chapterBox : chapters) {
            if (chapterBox != null) {
                boolean moveToBook = chapterBox.getBookId() != bookId;
                chapterBox.setBookId(bookId);
                chapterBox.setJuanId(juanId);
                chapterBox.setVersion(chapterBox.getVersion() + 1);
                chapterBox.setUpdateTime(chapterBox.getUpdateTime() + 1);
                if (moveToBook) {
                    WriteChapterHistoryDao.moveToBookId(chapterBox.getId(), bookId);
                }
            }
        }
        box.put(chapters);
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Hard delete: history goes first, then the record. justClean true skips lowering the daily
     * chapter count.
     */
    public static void deleteChapter(long id, boolean justClean) {
        WriteChapterHistoryDao.deleteOfChapter(id);
        Box<WriteChapterBox> box = ObjectBox.get().boxFor(WriteChapterBox.class);
        box.remove(id);
        if (!justClean) {
            WriteDayRecordDao.deleteChapterCount();
        }
        // The deletion record lets syncAll skip this id later instead of bringing it back from
        // incoming data.
        LocalDeleteRecordDao.addRecord(id, "WriteChapterBox");
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Hard delete without touching chapter history or the daily chapter count.
     */
    public static void deleteType(long id) {
        Box<WriteChapterBox> box = ObjectBox.get().boxFor(WriteChapterBox.class);
        box.remove(id);
        LocalDeleteRecordDao.addRecord(id, "WriteChapterBox");
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Removes every record of the book, chapters and gang entries, trashed or not, and logs a
     * deletion record for each id; chapter history is not touched here.
     */
    public static void deleteOfBook(long bookId) {
        Box<WriteChapterBox> box = ObjectBox.get().boxFor(WriteChapterBox.class);
        List<WriteChapterBox> all = box.query().equal(WriteChapterBox_.bookId, bookId).build().find();
        box.remove(all);
        for (WriteChapterBox chapterBox : all) {
            LocalDeleteRecordDao.addRecord(chapterBox.getId(), "WriteChapterBox");
        }
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Soft delete: sets isDelete, stamps deleteTime and updateTime with now and raises version so
     * the change wins during sync.
     */
    public static void moveToTrash(long id) {
        Box<WriteChapterBox> box = ObjectBox.get().boxFor(WriteChapterBox.class);
        WriteChapterBox chapterBox = getChapterById(id);
        if (chapterBox != null) {
            chapterBox.setDelete(true);
            chapterBox.setDeleteTime(System.currentTimeMillis());
            chapterBox.setUpdateTime(System.currentTimeMillis());
            chapterBox.setVersion(chapterBox.getVersion() + 1);
            box.put(chapterBox);
            WriteSpUtil.updateLastEditTime();
        }
    }

    /**
     * Same soft delete for each non-null entry; each is saved with its own put.
     */
    public static void moveToTrash(List<WriteChapterBox> chapters) {
        if (CollectionUtil.isEmpty(chapters)) {
            return;
        }
        Box<WriteChapterBox> box = ObjectBox.get().boxFor(WriteChapterBox.class);
        for (WriteChapterBox chapterBox : chapters) {
            if (chapterBox != null) {
                chapterBox.setDelete(true);
                chapterBox.setDeleteTime(System.currentTimeMillis());
                chapterBox.setUpdateTime(System.currentTimeMillis());
                chapterBox.setVersion(chapterBox.getVersion() + 1);
                box.put(chapterBox);
            }
        }
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Saves the list as given, without changing version or timestamps; a null or empty list is
     * skipped.
     */
    public static void putAll(List<WriteChapterBox> chapters) {
        if (CollectionUtil.isEmpty(chapters)) {
            return;
        }
        Box<WriteChapterBox> box = ObjectBox.get().boxFor(WriteChapterBox.class);
        box.put(chapters);
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Merges incoming records into the store; only new records and winning updates are written, in
     * one batch at the end.
     */
    public static void syncAll(List<WriteChapterBox> chapters) {
        if (CollectionUtil.isEmpty(chapters)) {
            return;
        }
        Box<WriteChapterBox> box = ObjectBox.get().boxFor(WriteChapterBox.class);
        List<WriteChapterBox> needUpdate = new ArrayList<>();
        for (WriteChapterBox chapter : chapters) {
            WriteChapterBox localChapter = box.get(chapter.getId());
            // An id unknown locally is added unless a local deletion record exists for it, so
            // records deleted here stay deleted.
            if (localChapter == null) {
                if (!LocalDeleteRecordDao.existRecord(chapter.getId())) {
                    needUpdate.add(chapter);
                }
                continue;
            }
            // Known ids are replaced only when the incoming copy wins.
            if (shouldOverride(localChapter, chapter)) {
                applyRemoteOverride(localChapter, chapter, needUpdate);
            }
        }

        // The incoming objects themselves are saved, so they replace the local rows that share
        // their ids.
        if (!needUpdate.isEmpty()) {
            box.put(needUpdate);
        }
    }

    /**
     * 判断是否应该使用远程数据覆盖本地数据
     */
    public static boolean shouldOverride(WriteChapterBox localChapter, WriteChapterBox chapter) {
        // 版本号都不为0并且远程的版本大于本地版本，则使用远程的数据覆盖本地的
        if (localChapter.getVersion() != 0 && chapter.getVersion() != 0) {
            // Example: local version 3 and remote 5 give true. With both at 4, remote wins if its
            // updateTime or deleteTime is later.
            if (localChapter.getVersion() < chapter.getVersion()) {
                return true;
            } else if (localChapter.getVersion() == chapter.getVersion()) {
                // 版本号相同，则判断更新时间或者删除时间，哪个大则使哪个的状态
                return localChapter.getUpdateTime() < chapter.getUpdateTime() || localChapter.getDeleteTime() < chapter.getDeleteTime();
            }
        } else {
            // 有一个版本是0的，则依据更新时间或者删除时间决定使用哪个
            return localChapter.getUpdateTime() < chapter.getUpdateTime() || localChapter.getDeleteTime() < chapter.getDeleteTime();
        }
        // Reached only when both versions are nonzero and the local one is higher, so the local
        // record is kept.
        return false;
    }

    /**
     * 应用远程数据覆盖本地数据
     */
    public static void applyRemoteOverride(WriteChapterBox localChapter, WriteChapterBox chapter, List<WriteChapterBox> needUpdate) {
        // The hint is attached to the incoming object and saved with it; the else branch clears
        // any hint it already carried.
        if (hasTimeOverlap(localChapter, chapter)) {
            chapter.setHintText("发现本章上次同步有冲突(未及时同步又编辑了同一章节)，已按" + chapter.getLastEditedBy() + "设备编辑的版本覆盖处理，如果需要找回旧版本，请前往当时编辑的设备的右上角的历史版本里寻找。");
        } else {
            chapter.setHintText("");
        }
        // Only queued here; syncAll writes the list after the loop.
        needUpdate.add(chapter);
        // The local name, content and cursor state are archived in history before being
        // overwritten, whether or not a conflict was found.
        WriteChapterHistoryDao.addHistory(localChapter.getBookId(), localChapter.getId(), localChapter.getName(), localChapter.getContent(), localChapter.getLastScrollY(), localChapter.getLastSelection());
    }

    /**
     * 判断时间是否有重叠
     */
    public static boolean hasTimeOverlap(WriteChapterBox localChapter, WriteChapterBox chapter) {
        // 本地版本号小于远程，且本地更新时间大于远程更新时间，这个时候代表两端都有更新，需要提示用户
        if (localChapter.getVersion() < chapter.getVersion() && localChapter.getUpdateTime() > chapter.getUpdateTime()) {
            return true;
        }

        // 两端的编辑时间段重叠了，需要提示用户
        long localStartEditTime = localChapter.getLastStartEditTime();
        // updateTime marks the end of each side's edit window.
        long localEndEditTime = localChapter.getUpdateTime();
        long remoteStartEditTime = chapter.getLastStartEditTime();
        long remoteEndEditTime = chapter.getUpdateTime();
        // Overlap means the local window started inside the remote one: remote 100 to 300 and
        // local start 200 with end 400 gives true. A zero start on either side means no window was
        // recorded, and equal end times count as the same edit.
        return localStartEditTime != 0 && remoteStartEditTime != 0 && localEndEditTime != remoteEndEditTime && remoteStartEditTime < localStartEditTime && localStartEditTime < remoteEndEditTime;
    }

    public static List<WriteChapterBox> getRecentEdit(String keyword, long limit) {
        Box<WriteChapterBox> box = ObjectBox.get().boxFor(WriteChapterBox.class);
        // Covers chapters and non-type gang entries, since isGang is not filtered; records with
        // updateTime 0 are left out, and the newest updates come first.
        QueryBuilder<WriteChapterBox> queryBuilder = box.query()
                .equal(WriteChapterBox_.isType, false)
                .equal(WriteChapterBox_.isDelete, false)
                .notEqual(WriteChapterBox_.updateTime, 0)
                .contains(WriteChapterBox_.content, keyword, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .or().contains(WriteChapterBox_.name, keyword, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .order(WriteChapterBox_.updateTime, 1);
        // Reads from offset 0 and returns at most limit results.
        List<WriteChapterBox> all = queryBuilder.build().find(0, limit);
        for (WriteChapterBox chapterBox : all) {
            String bookName = WriteBookDao.getBookName(chapterBox.getBookId());
            if (bookName != null) {
                chapterBox.setBookName(bookName);
                chapterBox.setJuanName(WriteJuanDao.getJuanName(chapterBox.getJuanId()));
            } else {
                // Deletes the record whose book lookup returned null from the store.
                box.remove(chapterBox);
            }
        }
        return all;
    }

    public static List<WriteChapterBox> getTrashChapter(String keyword) {
        Box<WriteChapterBox> box = ObjectBox.get().boxFor(WriteChapterBox.class);
        // Trashed chapters matched by keyword or having null content, newest deletions first.
        QueryBuilder<WriteChapterBox> queryBuilder = box.query()
                .equal(WriteChapterBox_.isGang, false)
                .equal(WriteChapterBox_.isDelete, true)
                .isNull(WriteChapterBox_.content)
                .or().contains(WriteChapterBox_.content, keyword, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .or().contains(WriteChapterBox_.name, keyword, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .order(WriteChapterBox_.deleteTime, 1);
        List<WriteChapterBox> all = queryBuilder.build().find();
        for (WriteChapterBox chapterBox : all) {
            String bookName = WriteBookDao.getBookName(chapterBox.getBookId());
            if (bookName != null) {
                chapterBox.setBookName(bookName);
                chapterBox.setJuanName(WriteJuanDao.getJuanName(chapterBox.getJuanId()));
            } else {
                // Deletes the record whose book lookup returned null from the store.
                box.remove(chapterBox);
            }
        }
        return all;
    }

    public static List<WriteChapterBox> getTrashGang(String keyword) {
        Box<WriteChapterBox> box = ObjectBox.get().boxFor(WriteChapterBox.class);
        // Trashed non-type gang entries matched the same way as getTrashChapter, newest deletions
        // first.
        QueryBuilder<WriteChapterBox> queryBuilder = box.query()
                .equal(WriteChapterBox_.isType, false)
                .equal(WriteChapterBox_.isGang, true)
                .equal(WriteChapterBox_.isDelete, true)
                .isNull(WriteChapterBox_.content)
                .or().contains(WriteChapterBox_.content, keyword, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .or().contains(WriteChapterBox_.name, keyword, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .order(WriteChapterBox_.deleteTime, 1);
        List<WriteChapterBox> all = queryBuilder.build().find();
        for (WriteChapterBox chapterBox : all) {
            String bookName = WriteBookDao.getBookName(chapterBox.getBookId());
            if (bookName != null) {
                chapterBox.setBookName(bookName);
                chapterBox.setJuanName(WriteJuanDao.getJuanName(chapterBox.getJuanId()));
            } else {
                // Deletes the record whose book lookup returned null from the store.
                box.remove(chapterBox);
            }
        }
        return all;
    }

    /**
     * Uses getTrashChapter's result as the set to purge; each item loses its history, is
     * hard-deleted and gets a deletion record so sync does not restore it.
     */
    public static void deleteAllTrashChapter() {
        Box<WriteChapterBox> box = ObjectBox.get().boxFor(WriteChapterBox.class);
        List<WriteChapterBox> all = getTrashChapter("");
        for (WriteChapterBox chapterBox : all) {
            WriteChapterHistoryDao.deleteOfChapter(chapterBox.getId());
            box.remove(chapterBox);
            LocalDeleteRecordDao.addRecord(chapterBox.getId(), "WriteChapterBox");
        }
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Gang counterpart of deleteAllTrashChapter, purging the entries returned by getTrashGang.
     */
    public static void deleteAllTrashGang() {
        Box<WriteChapterBox> box = ObjectBox.get().boxFor(WriteChapterBox.class);
        List<WriteChapterBox> all = getTrashGang("");
        for (WriteChapterBox chapterBox : all) {
            WriteChapterHistoryDao.deleteOfChapter(chapterBox.getId());
            box.remove(chapterBox);
            LocalDeleteRecordDao.addRecord(chapterBox.getId(), "WriteChapterBox");
        }
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Counts live chapters across all books, with a null isDelete treated as live.
     */
    public static long count() {
        return ObjectBox.get()
                .boxFor(WriteChapterBox.class)
                .query(WriteChapterBox_.isGang.equal(false)
                        .and(WriteChapterBox_.isDelete.equal(false).or(WriteChapterBox_.isDelete.isNull())))
                .build()
                .count();
    }

    /**
     * No isDelete filter, so trashed chapters of the juan are included.
     */
    public static long countOfJuan(long juanId) {
        return ObjectBox.get()
                .boxFor(WriteChapterBox.class)
                .query()
                .equal(WriteChapterBox_.juanId, juanId)
                .equal(WriteChapterBox_.isGang, false)
                .build()
                .count();
    }

    /**
     * No isDelete filter, so trashed chapters of the book are included.
     */
    public static long count(long bookId) {
        return ObjectBox.get()
                .boxFor(WriteChapterBox.class)
                .query()
                .equal(WriteChapterBox_.bookId, bookId)
                .equal(WriteChapterBox_.isGang, false)
                .build()
                .count();
    }

    /**
     * Recomputes the stored char and text counts from content for every non-type record, chapters
     * and gang entries.
     */
    public static void resetCount() {
        Box<WriteChapterBox> box = ObjectBox.get()
                .boxFor(WriteChapterBox.class);
        List<WriteChapterBox> all = box.query()
                .equal(WriteChapterBox_.isType, false)
                .build()
                .find();
        for (WriteChapterBox chapterBox : all) {
            if (!chapterBox.isType()) {
                String content = chapterBox.getContent();
                long charCount = WriteTextCountUtil.charCount(content);
                long count = WriteTextCountUtil.textCount(content);
                chapterBox.setCharCount(charCount);
                chapterBox.setTextCount(count);
            }
        }
        // putAll saves without changing version or updateTime, but does update the last edit time.
        putAll(all);
    }

    /**
     * Sums the stored charCount of live records of the chosen kind by loading each entity; a null
     * isDelete counts as live.
     */
    public static long charCount(boolean isGang) {
        Box<WriteChapterBox> box = ObjectBox.get()
                .boxFor(WriteChapterBox.class);
        List<WriteChapterBox> all = box.query(WriteChapterBox_.isGang.equal(isGang)
                        .and(WriteChapterBox_.isDelete.equal(false).or(WriteChapterBox_.isDelete.isNull())))
                .build()
                .find();
        long count = 0;
        for (WriteChapterBox chapterBox : all) {
            count += chapterBox.getCharCount();
        }
        return count;
    }

    /**
     * Same as charCount but sums the stored textCount.
     */
    public static long textCount(boolean isGang) {
        Box<WriteChapterBox> box = ObjectBox.get()
                .boxFor(WriteChapterBox.class);
        List<WriteChapterBox> all = box.query(WriteChapterBox_.isGang.equal(isGang)
                        .and(WriteChapterBox_.isDelete.equal(false).or(WriteChapterBox_.isDelete.isNull())))
                .build()
                .find();
        long count = 0;
        for (WriteChapterBox chapterBox : all) {
            count += chapterBox.getTextCount();
        }
        return count;
    }

    /**
     * Book-scoped form of charCount.
     */
    public static long charCountOfBook(boolean isGang, long bookId) {
        Box<WriteChapterBox> box = ObjectBox.get()
                .boxFor(WriteChapterBox.class);
        List<WriteChapterBox> all = box.query(WriteChapterBox_.isGang.equal(isGang)
                        .and(WriteChapterBox_.bookId.equal(bookId))
                        .and(WriteChapterBox_.isDelete.equal(false).or(WriteChapterBox_.isDelete.isNull())))
                .build()
                .find();
        long count = 0;
        for (WriteChapterBox chapterBox : all) {
            count += chapterBox.getCharCount();
        }
        return count;
    }

    /**
     * Book-scoped form of textCount.
     */
    public static long textCountOfBook(boolean isGang, long bookId) {
        Box<WriteChapterBox> box = ObjectBox.get()
                .boxFor(WriteChapterBox.class);
        List<WriteChapterBox> all = box.query(WriteChapterBox_.isGang.equal(isGang)
                        .and(WriteChapterBox_.bookId.equal(bookId))
                        .and(WriteChapterBox_.isDelete.equal(false).or(WriteChapterBox_.isDelete.isNull())))
                .build()
                .find();
        long count = 0;
        for (WriteChapterBox chapterBox : all) {
            count += chapterBox.getTextCount();
        }
        return count;
    }

    public static void moveGangToType(WriteChapterBox gang, long book, long type) {
        if (gang == null) {
            return;
        }

        Box<WriteChapterBox> box = ObjectBox.get().boxFor(WriteChapterBox.class);
        boolean moveToBook = gang.getBookId() != book;
        // Moves only gang entries, never into themselves, and only when the parent or the book
        // changes; an entry with id 5, pid 3 in book 1 is left alone by (book 1, type 3) but moved
        // by (book 2, type 3).
        if (gang.isGang() && gang.getId() != type && ((gang.getPid() != type) || moveToBook)) {
            gang.setBookId(book);
            gang.setPid(type);
            // Sets updateTime to now but leaves version unchanged.
            gang.setUpdateTime(System.currentTimeMillis());
            box.put(gang);
            if (moveToBook) {
                // A type entry moving to another book takes its non-trashed gang children along by
                // recursing with each child's own pid, so only their book changes; nested types
                // recurse further.
                if (gang.isType()) {
                    List<WriteChapterBox> children = box.query(WriteChapterBox_.pid.equal(gang.getId())
                                    .and(WriteChapterBox_.isGang.equal(true))
                                    .and(WriteChapterBox_.isDelete.equal(false)))
                            .build()
                            .find();
                    for (WriteChapterBox child : children) {
                        moveGangToType(child, book, child.getPid());
                    }
                } else {
                    // A non-type entry moving book takes its history rows along.
                    WriteChapterHistoryDao.moveToBookId(gang.getId(), book);
                }
            }
            WriteSpUtil.updateLastEditTime();
        }
    }

    public static long getChildCount(WriteChapterBox gang) {
        Box<WriteChapterBox> box = ObjectBox.get().boxFor(WriteChapterBox.class);
        // Same child count that getAllGang assigns: non-trashed gang entries whose pid is this
        // entry's id.
        return box.query(WriteChapterBox_.pid.equal(gang.getId())
                        .and(WriteChapterBox_.isGang.equal(true))
                        .and(WriteChapterBox_.isDelete.equal(false).or(WriteChapterBox_.isDelete.isNull())))
                .build()
                .count();
    }

    public static WriteChapterBox getLastEditChapter() {
        // The live chapter with the newest updateTime, skipping null or zero updateTime; findFirst
        // gives null when nothing matches.
        return ObjectBox.get().boxFor(WriteChapterBox.class)
                .query()
                .equal(WriteChapterBox_.isGang, false)
                .equal(WriteChapterBox_.isDelete, false)
                .notNull(WriteChapterBox_.updateTime)
                .notEqual(WriteChapterBox_.updateTime, 0)
                .orderDesc(WriteChapterBox_.updateTime)
                .build()
                .findFirst();
    }

    public static WriteChapterBox getLastEditChapterOfBook(long bookId) {
        Box<WriteChapterBox> box = ObjectBox.get().boxFor(WriteChapterBox.class);
        // Unlike getLastEditChapter, updateTime is not required to be nonzero, so a book whose
        // chapters were never edited still returns one.
        QueryCondition<WriteChapterBox> condition = WriteChapterBox_.isGang.equal(false)
                .and(WriteChapterBox_.isDelete.equal(false).or(WriteChapterBox_.isDelete.isNull()))
                .and(WriteChapterBox_.bookId.equal(bookId));
        return box.query(condition)
                .order(WriteChapterBox_.updateTime, 1)
                .build()
                .findFirst();
    }

    public static CountInfo getCountData() {
        Box<WriteChapterBox> box = ObjectBox.get().boxFor(WriteChapterBox.class);
        CountInfo countInfo = new CountInfo();
        // Four separate loads: live chapters, trashed chapters, live non-type gang entries and
        // trashed non-type gang entries, with a null isDelete counted as live.
        List<WriteChapterBox> allBookChapters = box
                .query(WriteChapterBox_.isGang.equal(false).and(WriteChapterBox_.isDelete.isNull().or(WriteChapterBox_.isDelete.equal(false))))
                .build().find();
        List<WriteChapterBox> allTrashChapters = box
                .query(WriteChapterBox_.isGang.equal(false).and(WriteChapterBox_.isDelete.equal(true)))
                .build().find();
        List<WriteChapterBox> allBookGang = box
                .query(WriteChapterBox_.isGang.equal(true).and(WriteChapterBox_.isType.equal(false)).and(WriteChapterBox_.isDelete.isNull().or(WriteChapterBox_.isDelete.equal(false))))
                .build().find();
        List<WriteChapterBox> allTrashGang = box
                .query(WriteChapterBox_.isGang.equal(true).and(WriteChapterBox_.isType.equal(false)).and(WriteChapterBox_.isDelete.equal(true)))
                .build().find();
        countInfo.myBookChapterQty = allBookChapters.size();
        countInfo.myBookGangQty = allBookGang.size();
        countInfo.trashChapterQty = allTrashChapters.size();
        countInfo.trashGangQty = allTrashGang.size();

        // Setting value 1 sums character counts; any other value sums text counts, and the same
        // choice applies to all four totals.
        boolean countChar = WriteSpUtil.getTextCountShowType() == 1;
        long bookChapterCharCount = 0;
        long bookGangCharCount = 0;
        long trashChapterCharCount = 0;
        long trashGangCharCount = 0;
        for (WriteChapterBox chapter : allBookChapters) {
            long count = countChar ? chapter.getCharCount() : chapter.getTextCount();
            bookChapterCharCount += count;
        }
        for (WriteChapterBox chapter : allTrashChapters) {
            long count = countChar ? chapter.getCharCount() : chapter.getTextCount();
            trashChapterCharCount += count;
        }
        for (WriteChapterBox chapter : allBookGang) {
            long count = countChar ? chapter.getCharCount() : chapter.getTextCount();
            bookGangCharCount += count;
        }
        for (WriteChapterBox chapter : allTrashGang) {
            long count = countChar ? chapter.getCharCount() : chapter.getTextCount();
            trashGangCharCount += count;
        }
        countInfo.myBookChapterCharQty = bookChapterCharCount;
        countInfo.myBookGangCharQty = bookGangCharCount;
        countInfo.trashChapterCharQty = trashChapterCharCount;
        countInfo.trashGangCharQty = trashGangCharCount;
        return countInfo;
    }

}

/*
 * Stores and reads the book and folder entries of a writing app in an ObjectBox box of
 * WriteBookBox, where folders are entries with isType true and parents are linked through pid.
 * Listing queries share one ordering: pinned entries first, then sortIndex, then createTime. Each
 * write stamps updateTime where needed and calls WriteSpUtil.updateLastEditTime. getAllAfter and
 * syncAll form the sync path: one picks entries changed after a time, the other merges incoming
 * entries by comparing updateTime. Creating a book also fills in default chapters, a volume and a
 * card type, and deleting one calls every related DAO's deleteOfBook with the same id.
 */
package online.quavazo.fishwriter.module.write.data.dao;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;
import io.objectbox.query.QueryCondition;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.db.ObjectBox;
import online.quavazo.fishwriter.module.count.data.dao.WriteDayRecordDao;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox_;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;

public abstract class WriteBookDao {

    /**
     * Lists every entry, folders included, with no parent filter; isDesc only flips the final
     * createTime tie-break, since 0 passed as the order flag keeps it ascending.
     */
    public static List getAll(boolean isDesc) {
        return ObjectBox.get().boxFor(WriteBookBox.class)
                .query()
                .orderDesc(WriteBookBox_.isTop)
                .order(WriteBookBox_.sortIndex)
                .order(WriteBookBox_.createTime, isDesc ? QueryBuilder.DESCENDING : 0)
                .build().find();
    }

    /**
     * 获取更新时间大于指定时间的所有本子
     */
    public static List getAllAfter(long time) {
        // An entry is picked if either time is strictly after the given time, so a new entry that
        // was never updated still shows up through createTime.
        Box box = ObjectBox.get().boxFor(WriteBookBox.class);
        Query query = box
                .query(WriteBookBox_.updateTime.greater(time).or(WriteBookBox_.createTime.greater(time)))
                .build();
        return query.find();
    }

    /**
     * 获取所有作品
     */
    public static List getAllNonType(boolean isDesc) {
        // Only non-folder entries are returned, taken from every level of the tree.
        return ObjectBox.get().boxFor(WriteBookBox.class)
                .query(WriteBookBox_.isType.equal(false))
                .orderDesc(WriteBookBox_.isTop)
                .order(WriteBookBox_.sortIndex)
                .order(WriteBookBox_.createTime, isDesc ? QueryBuilder.DESCENDING : 0)
                .build().find();
    }

    /**
     * Only entries with at least one volume are returned; folders are created with juanCount 0, so
     * they drop out.
     */
    public static List getAllHasJuan(boolean isDesc) {
        return ObjectBox.get().boxFor(WriteBookBox.class)
                .query(WriteBookBox_.juanCount.greater(0))
                .orderDesc(WriteBookBox_.isTop)
                .order(WriteBookBox_.sortIndex)
                .order(WriteBookBox_.createTime, isDesc ? QueryBuilder.DESCENDING : 0)
                .build().find();
    }

    /**
     * Entries whose pid is unset are also returned at every level, not only the direct children of
     * pid.
     */
    public static List getAll(boolean isDesc, long pid) {
        Box<WriteBookBox> box = ObjectBox.get().boxFor(WriteBookBox.class);
        Query<WriteBookBox> query = box.query(WriteBookBox_.pid.equal(pid).or(WriteBookBox_.pid.isNull()))
                .orderDesc(WriteBookBox_.isTop)
                .order(WriteBookBox_.sortIndex)
                .order(WriteBookBox_.createTime, isDesc ? QueryBuilder.DESCENDING : 0)
                .build();
        return query.find();
    }

    /**
     * 获取目录
     */
    public static List getAllType(long currentBookId, long topId, long[] excludeIds) {
        // With no exclusions given, only topId is left out, so the list of folders cannot offer
        // that entry.
        if (excludeIds == null || excludeIds.length == 0) {
            excludeIds = new long[]{topId};
        }
        Box<WriteBookBox> box = ObjectBox.get().boxFor(WriteBookBox.class);
        Query<WriteBookBox> query = box.query(WriteBookBox_.id.notOneOf(excludeIds).and(WriteBookBox_.isType.equal(true))
                        .and(
                                WriteBookBox_.pid.equal(currentBookId)
                                        .or(WriteBookBox_.pid.isNull())
                        )
                )
                .orderDesc(WriteBookBox_.isTop)
                .order(WriteBookBox_.sortIndex)
                .order(WriteBookBox_.createTime)
                .build();
        return query.find();
    }

    public static List search(String key,long currentBookId) {
        Box<WriteBookBox> box = ObjectBox.get().boxFor(WriteBookBox.class);
        QueryCondition condition;
        // An empty key lists the current level, like getAll with pid; any other key searches books
        // at all levels by a substring of name, author or label, and never matches folders.
        if (key.isEmpty()) {
            condition = WriteBookBox_.pid.equal(currentBookId).or(WriteBookBox_.pid.isNull());
        } else {
            condition = WriteBookBox_.isType.equal(false)
                    .and(
                            WriteBookBox_.name.contains(key).or(WriteBookBox_.author.contains(key))
                                    .or(WriteBookBox_.label.contains(key))
                    );
        }
        Query<WriteBookBox> query = box.query(condition)
                .orderDesc(WriteBookBox_.isTop)
                .order(WriteBookBox_.sortIndex)
                .order(WriteBookBox_.createTime, 0)
                .build();
        // The counts set below are filled in on the returned objects only and are not written back
        // to the box.
        List<WriteBookBox> bookBoxes = query.find();

        // 设置目录下的子类数量
        for (WriteBookBox bookBox : bookBoxes) {
            // childCount holds the direct children of any kind, folders included.
            Query<WriteBookBox> queryChild = box.query(WriteBookBox_.pid.equal(bookBox.getId())).build();
            bookBox.setChildCount(queryChild.count());
        }

        // 统计目录下作品的数量
        for (WriteBookBox bookBox : bookBoxes) {
            if (bookBox.isType()) {
                long count = countChildBookQty(box, bookBox.getId());
                bookBox.setChildBookCount(count);
            }
        }
        return bookBoxes;
    }

    /**
     * Counts books under pid by recursing into each subfolder, e.g. a folder holding 2 books and a
     * subfolder with 3 books gives 2 + 3 = 5.
     */
    public static long countChildBookQty(Box<WriteBookBox> box, long pid) {
        long count = box.query(WriteBookBox_.pid.equal(pid).and(WriteBookBox_.isType.equal(false))).build().count();
        List<WriteBookBox> bookBoxes = box.query(WriteBookBox_.pid.equal(pid).and(WriteBookBox_.isType.equal(true))).build().find();
        for (WriteBookBox bookBox : bookBoxes) {
            count += countChildBookQty(box, bookBox.getId());
        }
        return count;
    }

    public static WriteBookBox getBookById(long bookId) {
        // An id of 0 is taken to mean no book and returns null without touching the box.
        if (bookId == 0) {
            return null;
        }
        return ObjectBox.get().boxFor(WriteBookBox.class).get(bookId);
    }

    public static long count() {
        return ObjectBox.get().boxFor(WriteBookBox.class).query(WriteBookBox_.isType.equal(false)).build().count();
    }

    /**
     * The entry itself is removed first, then the same id is passed to each related DAO's
     * deleteOfBook.
     */
    public static void deleteBook(long id) {
        Box<WriteBookBox> box = ObjectBox.get().boxFor(WriteBookBox.class);
        box.remove(id);

        // 同时删除卷、章节、伏笔、历史记录
        WriteJuanDao.deleteOfBook(id);
        WriteChapterDao.deleteOfBook(id);
        WriteChapterHistoryDao.deleteOfBook(id);
        FuBiDao.deleteOfBook(id);
        CardTypeDao.deleteOfBook(id);
        CardDao.deleteOfBook(id);
        MindMapDao.deleteOfBook(id);
        MindMapNodeDao.deleteOfBook(id);
        MindMapBracketDao.deleteOfBook(id);
        RelationDao.deleteOfBook(id);
        RelationNodeDao.deleteOfBook(id);
        RelationLinkDao.deleteOfBook(id);
        RelationRectDao.deleteOfBook(id);
        TimeLineDao.deleteOfBook(id);
        TimeLineEventDao.deleteOfBook(id);

        // Recording the deletion lets syncAll skip this id when a sync later brings the entry
        // back.
        LocalDeleteRecordDao.addRecord(id, "WriteBookBox");

        WriteSpUtil.updateLastEditTime();
    }

    public static void stickyBook(WriteBookBox bookBox) {
        Box<WriteBookBox> box = ObjectBox.get().boxFor(WriteBookBox.class);
        // Toggling isTop moves the entry to or from the front of every list, since all queries
        // order by isTop descending.
        bookBox.setTop(!bookBox.isTop());
        bookBox.setUpdateTime(System.currentTimeMillis());
        box.put(bookBox);
        WriteSpUtil.updateLastEditTime();
    }

    public static void putAll(List books) {
        if (!CollectionUtil.isEmpty(books)) {
            // Entries are stored as given, without updating updateTime.
            ObjectBox.get().boxFor(WriteBookBox.class).put(books);
            WriteSpUtil.updateLastEditTime();
        }
    }

    /**
     * The list must hold WriteBookBox objects, as each element is cast. An incoming entry with no
     * local copy is added unless a local delete record exists for its id; a local copy is replaced
     * only if its updateTime is strictly older, e.g. local 1000 and incoming 1500 is replaced,
     * while an equal time keeps the local copy.
     */
    public static void syncAll(List books) {
        if (!CollectionUtil.isEmpty(books)) {
            Box<WriteBookBox> box = ObjectBox.get().boxFor(WriteBookBox.class);
            List<WriteBookBox> needUpdate = new ArrayList<>();
            for (Object bookObj: books) {
                WriteBookBox bookBox = (WriteBookBox) bookObj;
                WriteBookBox b = box.get(bookBox.getId());
                if (b == null) {
                    if (!LocalDeleteRecordDao.existRecord(bookBox.getId())) {
                        needUpdate.add(bookBox);
                    }
                } else {
                    Query<WriteBookBox> q = box.query(WriteBookBox_.id.equal(bookBox.getId()).and(WriteBookBox_.updateTime.less(bookBox.getUpdateTime()))).build();
                    if (q.count() > 0) {
                        needUpdate.add(bookBox);
                    }
                }
            }
            // Unlike putAll, this path does not call updateLastEditTime.
            if (!needUpdate.isEmpty()) {
                box.put(needUpdate);
            }
        }
    }

    public static void put(WriteBookBox bookBox) {
        if (bookBox == null) {
            return;
        }
        // Every save through here refreshes updateTime, which getAllAfter and syncAll compare on.
        bookBox.setUpdateTime(System.currentTimeMillis());
        ObjectBox.get().boxFor(WriteBookBox.class).put(bookBox);
        WriteSpUtil.updateLastEditTime();
    }

    public static String getBookName(long bookId) {
        WriteBookBox writeBookBox = ObjectBox.get().boxFor(WriteBookBox.class).get(bookId);
        if (writeBookBox != null) {
            return writeBookBox.getName();
        }
        return null;
    }

    public static long importBook(String name, long bookId) {
        Box box = ObjectBox.get().boxFor(WriteBookBox.class);
        WriteBookBox bookBox = new WriteBookBox();
        bookBox.setCreateTime(System.currentTimeMillis());
        // The id is set from System.nanoTime before put, and put's return value is passed back.
        bookBox.setId(System.nanoTime());
        bookBox.setCharCount(0);
        bookBox.setPid(bookId);
        bookBox.setType(false);
        bookBox.setHideJuan(false);
        bookBox.setChapterCount(0);
        bookBox.setJuanCount(1);
        bookBox.setPicUrl(null);
        bookBox.setName(name);
        bookBox.setAuthor(WriteSpUtil.getAuthor());

        // sortIndex is the number of entries already under the same parent, so with three siblings
        // the new one gets 3 and sorts after them.
        Query query = box.query(WriteBookBox_.pid.equal(bookId)).build();
        long sortIndex = query.count();
        bookBox.setSortIndex(sortIndex);

        long newBookId = box.put(bookBox);
        WriteDayRecordDao.addBookCount();
        WriteSpUtil.updateLastEditTime();
        return newBookId;
    }

    public static boolean existPicUrl(String picUrl) {
        Query query = ObjectBox.get().boxFor(WriteBookBox.class).query().contains(WriteBookBox_.picUrl, picUrl, QueryBuilder.StringOrder.CASE_SENSITIVE).build();
        return query.count() > 0;
    }

    /**
     * Builds a folder entry: isType true and juanCount 0, so it is left out of getAllNonType,
     * getAllHasJuan and count.
     */
    public static long addBookType(String name, long bookId) {
        Box box = ObjectBox.get().boxFor(WriteBookBox.class);
        WriteBookBox bookBox = new WriteBookBox();
        bookBox.setCreateTime(System.currentTimeMillis());
        bookBox.setId(System.nanoTime());
        bookBox.setCharCount(0);
        bookBox.setPid(bookId);
        bookBox.setAuthor("");
        bookBox.setType(true);
        bookBox.setHideJuan(false);
        bookBox.setChapterCount(0);
        bookBox.setJuanCount(0);
        bookBox.setName(name);
        bookBox.setAuthor(WriteSpUtil.getAuthor());

        Query query = box.query(WriteBookBox_.pid.equal(bookId)).build();
        long sortIndex = query.count();
        bookBox.setSortIndex(sortIndex);

        // Here the edit time is updated before the entry is stored.
        WriteSpUtil.updateLastEditTime();
        return box.put(bookBox);
    }

    /**
     * Returns false only when put returns an id of 0 or less, in which case no default content is
     * created.
     */
    public static boolean addBook(String name,String author, String picUrl, String desc, String content, long bookId) {
        Box box = ObjectBox.get().boxFor(WriteBookBox.class);
        WriteBookBox bookBox = new WriteBookBox();
        bookBox.setCreateTime(System.currentTimeMillis());
        bookBox.setId(System.nanoTime());
        bookBox.setCharCount(0);
        bookBox.setPid(bookId);
        bookBox.setType(false);
        bookBox.setHideJuan(false);
        bookBox.setLabel(desc);
        bookBox.setDescription(content);
        bookBox.setWordEnable(false);
        bookBox.setChapterCount(0);
        bookBox.setJuanCount(1);
        bookBox.setPicUrl(picUrl);
        bookBox.setName(name);
        bookBox.setAuthor(author);

        Query query = box.query(WriteBookBox_.pid.equal(bookId)).build();
        long sortIndex = query.count();
        bookBox.setSortIndex(sortIndex);

        long newBookId = box.put(bookBox);
        // Passing curTime plus 0 to 5 gives each default chapter and the volume a distinct,
        // increasing value, in the order they are created.
        long curTime = System.nanoTime();
        if (newBookId > 0) {
            // 默认添加以下卷和章节
            // 作品设置
            // 作品大纲
            // 角色设定
            // 灵感记录
            WriteChapterDao.addChapter(newBookId, -1, curTime, 0, true, false, SimpleUtil.getString(R.string.work_setting), "");
            // The first four chapters get -1 as their volume argument, while the last one is put
            // into the default volume created just below.
            WriteChapterDao.addChapter(newBookId, -1, curTime + 1, 0, true, false, SimpleUtil.getString(R.string.outline_of_works), "");
            WriteChapterDao.addChapter(newBookId, -1, curTime + 2, 0, true, false, SimpleUtil.getString(R.string.role_setting), "");
            WriteChapterDao.addChapter(newBookId, -1, curTime + 3, 0, true, false, SimpleUtil.getString(R.string.inspiration_record), "");
            long juanId = WriteJuanDao.addJuan(newBookId, SimpleUtil.getString(R.string.default_volume), curTime+4);
            WriteChapterDao.addChapter(newBookId, juanId, curTime + 5, 0, false, false, SimpleUtil.getString(R.string.chapter_1_1), "");

            // 默认添加的卡片类型
            CardTypeDao.add("角色", newBookId);

            // Saving the author lets importBook and addBookType fill in the same author later
            // through WriteSpUtil.getAuthor.
            WriteSpUtil.setAuthor(author);

            WriteDayRecordDao.addBookCount();
            WriteSpUtil.updateLastEditTime();
            return true;
        }
        return false;
    }
}

/*
 * Stores and reads juan records in ObjectBox and keeps the per-juan and per-book counters that
 * derive from their chapters. Each method opens the WriteJuanBox box itself, so calls need no set
 * order and share no state beyond the store. Most writes also call WriteSpUtil.updateLastEditTime,
 * and adding or deleting a single juan adjusts WriteDayRecordDao's daily counters. Deletions of
 * single juans are logged through LocalDeleteRecordDao so that syncAll will not bring them back.
 * Chapter data comes from WriteChapterDao, book names and totals from WriteBookDao and the
 * WriteBookBox box.
 */
package online.quavazo.fishwriter.module.write.data.dao;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;

import online.quavazo.fishwriter.data.db.ObjectBox;
import online.quavazo.fishwriter.module.count.data.dao.WriteDayRecordDao;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.box.WriteJuanBox;
import online.quavazo.fishwriter.module.write.data.box.WriteJuanBox_;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.module.write.utils.WriteTextCountUtil;
import online.quavazo.fishwriter.util.FileUtils;

public abstract class WriteJuanDao {

    /**
     * Returns every juan across all books, sorted by ascending sortIndex only, with no chapter
     * lists or counts filled in.
     */
    public static List<WriteJuanBox> getAll() {
        Box<WriteJuanBox> juanBox = ObjectBox.get().boxFor(WriteJuanBox.class);
        Query<WriteJuanBox> query = juanBox.query()
                .order(WriteJuanBox_.sortIndex)
                .build();
        return query.find();
    }

    /**
     * Selects juans created or updated strictly after the given millisecond time; a record stamped
     * exactly at time is not returned.
     */
    public static List<WriteJuanBox> getAllAfter(long time) {
        Box<WriteJuanBox> juanBox = ObjectBox.get().boxFor(WriteJuanBox.class);
        Query<WriteJuanBox> query = juanBox.query(WriteJuanBox_.updateTime.greater(time).or(WriteJuanBox_.createTime.greater(time)))
                .build();
        return query.find();
    }

    /**
     * The update time is stamped before the put, which lets getAllAfter find the record
     * afterwards; addToTime only decides whether the global last-edit time also moves.
     */
    public static void update(WriteJuanBox box, boolean addToTime) {
        if (box == null) {
            return;
        }
        box.setUpdateTime(System.currentTimeMillis());
        ObjectBox.get().boxFor(WriteJuanBox.class).put(box);
        if (addToTime) {
            WriteSpUtil.updateLastEditTime();
        }
    }

    /**
     * Matches juans of any book whose name contains keyword; a null keyword yields an empty list
     * rather than every record.
     */
    public static List<WriteJuanBox> search(String keyword) {
        if (keyword == null) {
            return new ArrayList<>();
        }
        Box<WriteJuanBox> juanBox = ObjectBox.get().boxFor(WriteJuanBox.class);

        Query<WriteJuanBox> queryBook = juanBox.query(WriteJuanBox_.name.contains(keyword))
                .order(WriteJuanBox_.sortIndex)
                .build();
        List<WriteJuanBox> juans = queryBook.find();
        for (Iterator<WriteJuanBox> iterator = juans.iterator(); iterator.hasNext(); ) {
            WriteJuanBox juan = iterator.next();
            // Each hit is looked up by its bookId; when the book lookup returns null, the juan is
            // deleted from the store, otherwise its bookName is filled in for display.
            String bookName = WriteBookDao.getBookName(juan.getBookId());
            if (bookName != null) {
                juan.setBookName(bookName);
            } else {
                juanBox.remove(juan);
            }
        }
        return juans;
    }

    /**
     * Same matching and book-name handling as search(keyword), but limited to the given book by
     * adding an equality condition on bookId.
     */
    public static List<WriteJuanBox> search(String keyword, long bookId) {
        if (keyword == null) {
            return new ArrayList<>();
        }
        Box<WriteJuanBox> juanBox = ObjectBox.get().boxFor(WriteJuanBox.class);

        Query<WriteJuanBox> queryBook = juanBox.query(WriteJuanBox_.name.contains(keyword)
                        .and(WriteJuanBox_.bookId.equal(bookId)))
                .order(WriteJuanBox_.sortIndex)
                .build();
        List<WriteJuanBox> juans = queryBook.find();
        for (Iterator<WriteJuanBox> iterator = juans.iterator(); iterator.hasNext(); ) {
            WriteJuanBox juan = iterator.next();
            String bookName = WriteBookDao.getBookName(juan.getBookId());
            if (bookName != null) {
                juan.setBookName(bookName);
            } else {
                juanBox.remove(juan);
            }
        }
        return juans;
    }

    /**
     * 获取所有的卷和卷对应的章节
     *
     * @param bookId  书籍id
     * @param reverse 是否倒序
     * @return 卷列表
     */
    public static List<WriteJuanBox> getAll(long bookId, boolean reverse) {
        Box<WriteJuanBox> juanBox = ObjectBox.get().boxFor(WriteJuanBox.class);

        // Passing 0 as the flag keeps ascending order; with reverse both sortIndex and the
        // createTime tie-breaker flip to descending.
        Query<WriteJuanBox> queryBook = juanBox.query()
                .equal(WriteJuanBox_.bookId, bookId)
                .order(WriteJuanBox_.sortIndex, reverse ? QueryBuilder.DESCENDING : 0)
                .order(WriteJuanBox_.createTime, reverse ? QueryBuilder.DESCENDING : 0)
                .build();

        List<WriteJuanBox> juans = queryBook.find();

        long charCount = 0;
        long textCount = 0;
        long chapterCount = 0;
        // Sums chapter counters per juan and for the whole book. Example: juan A with chapters of
        // 100 and 200 chars and juan B with one of 50 give A 300, B 50, the book 350 chars, 3
        // chapters and 2 juans.
        for (Iterator<WriteJuanBox> iterator = juans.iterator(); iterator.hasNext(); ) {
            WriteJuanBox juan = iterator.next();
            List<WriteChapterBox> chapters = WriteChapterDao.getAllChapterByJuan(juan.getId(), reverse);
            long charCountOfJuan = 0;
            long textCountOfJuan = 0;
            for (Iterator<WriteChapterBox> iterator2 = chapters.iterator(); iterator2.hasNext(); ) {
                WriteChapterBox chapter = iterator2.next();
                charCountOfJuan += chapter.getCharCount();
                textCountOfJuan += chapter.getTextCount();
                chapterCount++;
            }
            juan.setChapters(chapters);
            juan.setChapterCount(chapters.size());
            juan.setCharCount(charCountOfJuan);
            juan.setTextCount(textCountOfJuan);
            juan.setExpanded(juan.isExpand());

            charCount += charCountOfJuan;
            textCount += textCountOfJuan;
        }
        // Writes the juans back so the freshly summed counters are also stored, not only set on
        // the returned objects.
        juanBox.put(juans);

        Box<WriteBookBox> bookBox = ObjectBox.get().boxFor(WriteBookBox.class);

        // The book totals are refreshed only if the book exists; a missing book leaves the juans'
        // own sums in place.
        WriteBookBox bookBox1 = bookBox.get(bookId);
        if (bookBox1 != null) {
            bookBox1.setCharCount(charCount);
            bookBox1.setTextCount(textCount);
            bookBox1.setJuanCount(juans.size());
            bookBox1.setChapterCount(chapterCount);
            bookBox.put(bookBox1);
        }
        return juans;
    }

    /**
     * 添加一个卷
     *
     * @param bookId 书籍ID
     * @param name   卷名称
     */
    public static long addJuan(long bookId, String name) {
        // Uses System.nanoTime() as the id, so two calls in a row get different, rising ids.
        long id = System.nanoTime();
        return addJuan(bookId, name, id);
    }

    /**
     * 添加一个卷
     *
     * @param bookId 书籍ID
     * @param name   卷名称
     */
    public static long addJuan(long bookId, String name, long id) {
        Box<WriteJuanBox> juanBox = ObjectBox.get().boxFor(WriteJuanBox.class);

        WriteJuanBox juan = new WriteJuanBox();
        juan.setCreateTime(System.currentTimeMillis());

        juan.setId(id);
        juan.setBookId(bookId);
        juan.setName(name);
        juan.setExpand(true);
        juan.setCharCount(0);
        juan.setChapterCount(0);
        juan.setDescriptionId(0);
        juan.setUpdateTime(System.currentTimeMillis());
        // The new juan's sortIndex equals the number of juans the book already has; with 3
        // existing it gets 3 and so sorts last in ascending order.
        juan.setSortIndex(juanBox.query().equal(WriteJuanBox_.bookId, bookId).build().count());

        juanBox.put(juan);

        WriteDayRecordDao.addJuanCount();

        WriteSpUtil.updateLastEditTime();
        return juan.getId();
    }

    /**
     * 根据id获取卷
     *
     * @param id 卷ID
     * @return 卷对象
     */
    public static WriteJuanBox getJuanById(long id) {
        Box<WriteJuanBox> juanBox = ObjectBox.get().boxFor(WriteJuanBox.class);
        return juanBox.get(id);
    }

    /**
     * 重命名卷
     *
     * @param id   卷id
     * @param name 卷名称
     */
    public static void renameJuan(long id, String name) {
        Box<WriteJuanBox> juanBox = ObjectBox.get().boxFor(WriteJuanBox.class);
        WriteJuanBox juan = juanBox.get(id);
        if (juan != null) {
            juan.setName(name);
            juan.setUpdateTime(System.currentTimeMillis());
            juanBox.put(juan);

            WriteSpUtil.updateLastEditTime();
        }
    }

    /**
     * 根据id删除一个卷
     *
     * @param id 卷ID
     */
    public static void deleteJuan(long id) {
        // Removing an id that is absent still decrements the day counter and logs a delete record.
        Box<WriteJuanBox> juanBox = ObjectBox.get().boxFor(WriteJuanBox.class);
        juanBox.remove(id);

        WriteDayRecordDao.deleteJuanCount();

        // The delete record is what syncAll checks, so incoming data with this id is not
        // re-inserted.
        LocalDeleteRecordDao.addRecord(id, "WriteJuanBox");
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * 根据书籍ID删除所有的卷
     *
     * @param bookId 书籍ID
     */
    public static void deleteOfBook(long bookId) {
        // Removes every juan of the book in one query; unlike deleteJuan it touches neither the
        // day counters nor the delete records.
        Box<WriteJuanBox> juanBox = ObjectBox.get().boxFor(WriteJuanBox.class);

        Query<WriteJuanBox> juanBoxQuery = juanBox.query().equal(WriteJuanBox_.bookId, bookId).build();
        juanBoxQuery.remove();

        WriteSpUtil.updateLastEditTime();
    }

    /**
     * 更新卷的展开状态
     *
     * @param id       卷id
     * @param expanded 是否展开
     */
    public static void updateJuanExpanded(long id, boolean expanded) {
        Box<WriteJuanBox> juanBox = ObjectBox.get().boxFor(WriteJuanBox.class);
        WriteJuanBox juanBox1 = juanBox.get(id);
        if (juanBox1 != null) {
            juanBox1.setExpand(expanded);
            juanBox.put(juanBox1);

            WriteSpUtil.updateLastEditTime();
        }
    }

    /**
     * 折叠所有
     *
     * @param bookId 书籍id
     */
    public static void collapseAll(long bookId) {
        // Sets expand to false on every juan of the book and writes them back in one batch put.
        Box<WriteJuanBox> juanBox = ObjectBox.get().boxFor(WriteJuanBox.class);
        Query<WriteJuanBox> juanQuery = juanBox.query().equal(WriteJuanBox_.bookId, bookId).build();
        List<WriteJuanBox> juans = juanQuery.find();
        for (Iterator<WriteJuanBox> iterator = juans.iterator(); iterator.hasNext(); ) {
            WriteJuanBox juan = iterator.next();
            juan.setExpand(false);
        }

        juanBox.put(juans);
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * 展开所有
     *
     * @param bookId 书籍id
     */
    public static void expandAll(long bookId) {
        // Mirror of collapseAll that sets expand to true on every juan of the book.
        Box<WriteJuanBox> juanBox = ObjectBox.get().boxFor(WriteJuanBox.class);
        Query<WriteJuanBox> juanQuery = juanBox.query().equal(WriteJuanBox_.bookId, bookId).build();
        List<WriteJuanBox> juans = juanQuery.find();
        for (Iterator<WriteJuanBox> iterator = juans.iterator(); iterator.hasNext(); ) {
            WriteJuanBox juan = iterator.next();
            juan.setExpand(true);
        }

        juanBox.put(juans);
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Same order as getAll(bookId, false), but without loading chapters or writing any counters
     * back.
     */
    public static List<WriteJuanBox> getOnlyJuan(long bookId) {
        Box<WriteJuanBox> juanBox = ObjectBox.get().boxFor(WriteJuanBox.class);

        Query<WriteJuanBox> queryBook = juanBox.query()
                .equal(WriteJuanBox_.bookId, bookId)
                .order(WriteJuanBox_.sortIndex)
                .order(WriteJuanBox_.createTime)
                .build();

        return queryBook.find();
    }

    /**
     * A null or empty list is ignored, so the last-edit time only moves when something is stored.
     */
    public static void putAll(List<WriteJuanBox> juans) {
        if (!CollectionUtil.isEmpty(juans)) {
            Box<WriteJuanBox> juanBox = ObjectBox.get().boxFor(WriteJuanBox.class);
            juanBox.put(juans);
            WriteSpUtil.updateLastEditTime();
        }
    }

    /**
     * Merges incoming juans: an unknown id is inserted unless a local delete record exists for it,
     * and a known id is overwritten only when the local copy is older.
     */
    public static void syncAll(List<WriteJuanBox> juans) {
        // 本地可能存在删除的卷，或者需要更新的卷
        if (!CollectionUtil.isEmpty(juans)) {
            Box<WriteJuanBox> juanBox = ObjectBox.get().boxFor(WriteJuanBox.class);
            List<WriteJuanBox> list = new ArrayList<>();
            for (WriteJuanBox juan : juans) {
                WriteJuanBox juanBox1 = juanBox.get(juan.getId());
                if (juanBox1 == null) {
                    //查询本地是否有删除记录
                    boolean juanDeleteRecord = LocalDeleteRecordDao.existRecord(juan.getId());
                    //本地不存在则需替换
                    if (!juanDeleteRecord) {
                        list.add(juan);
                    }
                } else {
                    // 本地需要被更新
                    Query<WriteJuanBox> juanQuery = juanBox.query(WriteJuanBox_.id.equal(juan.getId()).and(WriteJuanBox_.updateTime.less(juan.getUpdateTime())))
                            .build();
                    // A count above 0 means the local updateTime is strictly less than the
                    // incoming one; for local 1000 and incoming 1200 the record is replaced, for
                    // equal times the local copy stays.
                    long count = juanQuery.count();
                    if (count > 0L) {
                        list.add(juan);
                    }
                }
            }
            if (!list.isEmpty()) {
                juanBox.put(list);
            }
        }
    }

    public static String getJuanName(long juanId) {
        // The id -1 is answered with a fixed label before any lookup, so no stored juan is queried
        // for it.
        if (juanId == -1L) {
            return "大纲";
        }
        Box<WriteJuanBox> juanBox = ObjectBox.get().boxFor(WriteJuanBox.class);
        WriteJuanBox juanBox1 = juanBox.get(juanId);
        if (juanBox1 != null) {
            return juanBox1.getName();
        }
        return null;
    }

    /**
     * Creates a juan named after the folder, then turns each regular file directly inside it into
     * a chapter; subfolders are skipped.
     */
    public static void importJuan(long bookId, File juanFolder) {
        // 新建一个卷
        long juanId = WriteJuanDao.addJuan(bookId, juanFolder.getName());

        List<WriteChapterBox> chapters = new ArrayList<>();
        // Chapter ids start at one nanoTime value and rise by one per file, e.g. N, N+1, N+2 for
        // three files.
        long chapterId = System.nanoTime();
        File[] files = juanFolder.listFiles();
        long sortIndex = 0;
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    String content = FileUtils.readFile2String(file);
                    // Line endings are normalized to \n and NUL characters are dropped before the
                    // text is counted and stored.
                    content = content.replace("\r\n", "\n");
                    // 清理不可见字符
                    content = content.replace("\0", "");
                    // The chapter name is the file name without ".txt" and the 《 and 》 marks, so
                    // 《Ch1》.txt becomes Ch1.
                    String chapterName = file.getName().replace(".txt", "").replace("《", "").replace("》", "");

                    WriteChapterBox chapter = new WriteChapterBox();
                    chapter.setCreateTime(System.currentTimeMillis());
                    chapter.setId(chapterId++);
                    chapter.setBookId(bookId);
                    chapter.setJuanId(juanId);
                    chapter.setGang(false);
                    chapter.setPid(0);
                    chapter.setType(false);
                    chapter.setName(chapterName);

                    chapter.setContent(content);
                    long charCount = WriteTextCountUtil.charCount(content);
                    chapter.setCharCount(charCount);
                    long textCount = WriteTextCountUtil.textCount(content);
                    chapter.setTextCount(textCount);
                    // Chapter order follows the order in which listFiles returned the files,
                    // starting at 0.
                    chapter.setSortIndex(sortIndex++);
                    chapters.add(chapter);
                }
            }
        }
        // Chapters are saved in one batch, and the day chapter counter rises by their number only
        // when at least one file was read.
        if (!chapters.isEmpty()) {
            WriteChapterDao.putAll(chapters);
            WriteDayRecordDao.addChapterCount(chapters.size());
        }
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Only creates an empty juan with the given name and returns its new id; no chapters are
     * added.
     */
    public static long importJuanByName(long bookId, String juanName) {
        long juanId = WriteJuanDao.addJuan(bookId, juanName);
        WriteSpUtil.updateLastEditTime();
        return juanId;
    }
}

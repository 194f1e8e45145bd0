/*
 * Static helpers store and query FuBiBox entries in ObjectBox, each tied to a book and a chapter.
 * addFuBi builds a new entry and derives its relativeRegular from relativeContent through
 * RegexUtil. getAllFuBisByBookId filters by book and keyword, fills chapter details from
 * WriteChapterDao, and then re-sorts in memory. Most writes call WriteSpUtil.updateLastEditTime.
 * deleteFuBi logs the id in LocalDeleteRecordDao, and syncAll, which matches incoming entries by
 * id, checks that log before adding.
 */
package online.quavazo.fishwriter.module.write.data.dao;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.data.db.ObjectBox;
import online.quavazo.fishwriter.module.write.data.box.FuBiBox;
import online.quavazo.fishwriter.module.write.data.box.FuBiBox_;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.utils.RegexUtil;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.util.ChapterParser;

public abstract class FuBiDao {

    /**
     * No order is applied.
     */
    public static List<FuBiBox> getAllFuBis() {
        Query<FuBiBox> fuBiBoxQuery = ObjectBox.get().boxFor(FuBiBox.class)
                .query()
                .build();
        return fuBiBoxQuery.find();
    }

    /**
     * Both bounds are strict, so an entry stamped exactly at time is excluded.
     */
    public static List<FuBiBox> getAllAfter(long time) {
        Query<FuBiBox> query = ObjectBox.get().boxFor(FuBiBox.class)
                .query(FuBiBox_.updateTime.greater(time).or(FuBiBox_.createTime.greater(time)))
                .build();
        return query.find();
    }

    /**
     * The id comes from System.nanoTime, and every new entry starts with isDone 0 and sortIndex 0.
     */
    public static void addFuBi(String relativeContent, String title, String content, long bookId, long chapterId, String textColor) {
        Box<FuBiBox> fuBiBoxBox = ObjectBox.get().boxFor(FuBiBox.class);

        FuBiBox fuBiBox = new FuBiBox();
        fuBiBox.setId(System.nanoTime());
        fuBiBox.setCreateTime(System.currentTimeMillis());
        fuBiBox.setUpdateTime(System.currentTimeMillis());
        fuBiBox.setTitle(title);
        fuBiBox.setContent(content);
        fuBiBox.setBookId(bookId);
        fuBiBox.setTextColor(textColor);
        fuBiBox.setRelativeContent(relativeContent);
        fuBiBox.setRelativeRegular(RegexUtil.getRegularFromContent(relativeContent));
        fuBiBox.setIsDone(0);
        fuBiBox.setSortIndex(0);
        fuBiBox.setChapterId(chapterId);
        fuBiBoxBox.put(fuBiBox);
        WriteSpUtil.updateLastEditTime();
    }

    public static List<FuBiBox> getAllFuBisByBookId(long bookId, String keyword) {
        boolean desc = WriteSpUtil.getBookOrderDesc();
        Query<FuBiBox> query = ObjectBox.get().boxFor(FuBiBox.class)
                .query(FuBiBox_.bookId.equal(bookId)
                        .and(StrUtil.isEmpty(keyword) ? FuBiBox_.id.notNull() : FuBiBox_.content.contains(keyword).or(FuBiBox_.relativeContent.contains(keyword))))
                .order(FuBiBox_.createTime, desc ? QueryBuilder.DESCENDING : 0)
                .build();
        List<FuBiBox> list = query.find();
        for (FuBiBox fuBiBox : list) {
            // Each entry costs one chapter lookup. When the chapter is missing, the chapter fields
            // are not set here.
            WriteChapterBox chapter = WriteChapterDao.getChapterById(fuBiBox.getChapterId());
            if (chapter != null) {
                fuBiBox.setChapterName(chapter.getName());
                fuBiBox.setChapterCreateTime(chapter.getCreateTime());
                fuBiBox.setChapterUpdateTime(chapter.getUpdateTime());
                // A number parsed from the chapter name takes priority, and the chapter's own
                // sortIndex is the fallback.
                Long num = ChapterParser.getChapterNum(chapter.getName());
                if (num != null) {
                    fuBiBox.setChapterSortIndex(num);
                } else {
                    fuBiBox.setChapterSortIndex(chapter.getSortIndex());
                }
            }
        }

        final boolean finalDesc = desc;
        // Collections.sort is stable, so the createTime order from the query remains the
        // tie-break. Entries with isDone 0 come before 1 whatever desc says. For desc true, undone
        // entries in chapters sorted at 3 and 7 come out 7 first.
        Collections.sort(list, (o1, o2) -> {
            int compare = Integer.compare(o1.getIsDone(), o2.getIsDone());
            if (compare != 0) {
                return compare;
            }
            if (finalDesc) {
                return Long.compare(o2.getChapterSortIndex(), o1.getChapterSortIndex());
            } else {
                return Long.compare(o1.getChapterSortIndex(), o2.getChapterSortIndex());
            }
        });

        return list;
    }

    /**
     * Results are ordered by sortIndex, then updateTime, then createTime, all descending.
     */
    public static List<FuBiBox> getAllFuBisByChapterId(long chapterId) {
        Query<FuBiBox> fuBiBoxQuery = ObjectBox.get().boxFor(FuBiBox.class).query(FuBiBox_.chapterId.equal(chapterId))
                .order(FuBiBox_.sortIndex, QueryBuilder.DESCENDING)
                .order(FuBiBox_.updateTime, QueryBuilder.DESCENDING)
                .order(FuBiBox_.createTime, QueryBuilder.DESCENDING)
                .build();

        return fuBiBoxQuery.find();
    }

    public static FuBiBox getFuBiById(long id) {
        // ObjectBox returns null when no entry has this id.
        return ObjectBox.get().boxFor(FuBiBox.class).get(id);
    }

    /**
     * updateTime is never changed here. notifyServer only decides whether the last edit time
     * moves.
     */
    public static void update(FuBiBox fuBiBox, boolean notifyServer) {
        if (fuBiBox != null) {
            Box<FuBiBox> box = ObjectBox.get().boxFor(FuBiBox.class);
            box.put(fuBiBox);
            if (notifyServer) {
                WriteSpUtil.updateLastEditTime();
            }
        }
    }

    public static void deleteFuBi(long id) {
        ObjectBox.get().boxFor(FuBiBox.class).remove(id);
        LocalDeleteRecordDao.addRecord(id, "FuBiBox");
        WriteSpUtil.updateLastEditTime();
    }

    /**
     * Entries are removed by book in bulk, with no delete records written.
     */
    public static void deleteOfBook(long bookId) {
        ObjectBox.get().boxFor(FuBiBox.class).query(FuBiBox_.bookId.equal(bookId)).build().remove();
        WriteSpUtil.updateLastEditTime();
    }

    public static void putAll(List<FuBiBox> data) {
        if (!CollectionUtil.isEmpty(data)) {
            Box<FuBiBox> box = ObjectBox.get().boxFor(FuBiBox.class);
            box.put(data);
            WriteSpUtil.updateLastEditTime();
        }
    }

    /**
     * Neither the merge nor the add calls updateLastEditTime.
     */
    public static void syncAll(List<FuBiBox> data) {
        if (!CollectionUtil.isEmpty(data)) {
            Box<FuBiBox> box = ObjectBox.get().boxFor(FuBiBox.class);
            List<FuBiBox> needAdd = new ArrayList<>();
            for (FuBiBox item : data) {
                // Matching is by id. A missing id is added unless LocalDeleteRecordDao has logged
                // it.
                FuBiBox exist = box.get(item.getId());
                if (exist == null) {
                    boolean isDelete = LocalDeleteRecordDao.existRecord(item.getId());
                    if (!isDelete) {
                        needAdd.add(item);
                    }
                } else {
                    // The query finds the entry only if its local updateTime is strictly below the
                    // incoming one. A local 100 is replaced by an incoming 120 but kept against an
                    // incoming 100, and put overwrites it by id.
                    FuBiBox serverDone = box.query(FuBiBox_.id.equal(item.getId())
                                    .and(FuBiBox_.updateTime.less(item.getUpdateTime())))
                            .build()
                            .findFirst();
                    if (serverDone != null) {
                        needAdd.add(item);
                    }
                }
            }

            if (!CollectionUtil.isEmpty(needAdd)) {
                box.put(needAdd);
            }
        }
    }

    /**
     * All entries are cleared without delete records.
     */
    public static void removeAll() {
        ObjectBox.get().boxFor(FuBiBox.class).removeAll();
        WriteSpUtil.updateLastEditTime();
    }
}

/*
 * Keeps snapshots of a chapter's title and text, one WriteChapterHistoryBox per save, keyed by
 * chapterId and bookId. addHistory skips a save that repeats the newest snapshot, stores text
 * counts and a short preview, and then trims the oldest entry when the chapter goes past the limit
 * stored under sp_key_of_history_max_qty. The other methods read, delete or re-home the snapshots
 * of one chapter or one book.
 */
package online.quavazo.fishwriter.module.write.data.dao;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.data.db.ObjectBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterHistoryBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterHistoryBox_;
import online.quavazo.fishwriter.module.write.utils.WriteTextCountUtil;

public abstract class WriteChapterHistoryDao {

    /**
     * Order is by createTime, ascending unless isDesc is set.
     */
    public static List getAll(long chapterId, boolean isDesc) {
        return ObjectBox.get().boxFor(WriteChapterHistoryBox.class)
                .query()
                .equal(WriteChapterHistoryBox_.chapterId, chapterId)
                .order(WriteChapterHistoryBox_.createTime, isDesc ? QueryBuilder.DESCENDING : 0)
                .build().find();
    }

    public static void addHistory(long bookId, long chapterId, String title, String content, int scrollY, int selection) {
        Box<WriteChapterHistoryBox> box = ObjectBox.get().boxFor(WriteChapterHistoryBox.class);

        // Empty content is ignored before any query runs, so no blank snapshots are stored.
        if (StrUtil.isEmpty(content)) {
            return;
        }

        // 获取最新一条历史记录，如果与当前记录相同，则不添加
        WriteChapterHistoryBox lastHistory = box.query()
                .equal(WriteChapterHistoryBox_.chapterId, chapterId)
                .orderDesc(WriteChapterHistoryBox_.createTime)
                .build().findFirst();
        // Only the newest snapshot is compared, so text that matches an older snapshot is still
        // stored again.
        if (lastHistory != null && title.equals(lastHistory.getTitle()) && content.equals(lastHistory.getContent())) {
            return;
        }

        WriteChapterHistoryBox chapterHistoryBox = new WriteChapterHistoryBox();
        chapterHistoryBox.setId(System.nanoTime());
        chapterHistoryBox.setCreateTime(System.currentTimeMillis());
        chapterHistoryBox.setLastScrollY(scrollY);
        chapterHistoryBox.setLastSelection(selection);
        chapterHistoryBox.setTitle(title);
        chapterHistoryBox.setContent(content);
        chapterHistoryBox.setCharCount(WriteTextCountUtil.charCount(content));
        chapterHistoryBox.setTextCount(WriteTextCountUtil.textCount(content));
        chapterHistoryBox.setPreviewContent(getPreviewContent(content));
        chapterHistoryBox.setChapterId(chapterId);
        chapterHistoryBox.setBookId(bookId);
        box.put(chapterHistoryBox);

        // 判断同一个 chapterId 的记录是否超出设置的最大数量（默认100条），如果超出，则删除最旧的一条
        long count = box.query()
                .equal(WriteChapterHistoryBox_.chapterId, chapterId)
                .build()
                .count();
        // The limit comes from the shared preference, with 100 when it is unset; only one oldest
        // entry goes per call, e.g. 101 snapshots with a limit of 100 leaves 100.
        if (count > SpUtil.getLong("sp_key_of_history_max_qty", 100)) {
            WriteChapterHistoryBox oldest = box.query()
                    .equal(WriteChapterHistoryBox_.chapterId, chapterId)
                    .order(WriteChapterHistoryBox_.createTime)
                    .build()
                    .findFirst();
            if (oldest != null) {
                box.remove(oldest);
            }
        }

    }

    /**
     * A null text gives "", and longer text is cut to its first 200 chars, e.g. 250 chars give the
     * first 200.
     */
    public static String getPreviewContent(String content) {
        if (content == null) {
            return "";
        }
        if (content.length() <= 200) {
            return content;
        }
        return content.substring(0, 200);
    }

    public static WriteChapterHistoryBox getHistoryById(long chapterHistoryId) {
        return ObjectBox.get().boxFor(WriteChapterHistoryBox.class).get(chapterHistoryId);
    }

    public static void deleteHistory(long id) {
        ObjectBox.get().boxFor(WriteChapterHistoryBox.class).remove(id);
    }

    public static void deleteOfBook(long bookId) {
        ObjectBox.get().boxFor(WriteChapterHistoryBox.class).query().equal(WriteChapterHistoryBox_.bookId, bookId)
                .build()
                .remove();
    }

    public static void deleteOfChapter(long chapterId) {
        ObjectBox.get().boxFor(WriteChapterHistoryBox.class).query().equal(WriteChapterHistoryBox_.chapterId, chapterId)
                .build()
                .remove();
    }

    /**
     * Every snapshot of the chapter gets the new bookId, so deleteOfBook on that book later
     * removes them too.
     */
    public static void moveToBookId(long chapterId, long bookId) {
        Box<WriteChapterHistoryBox> box = ObjectBox.get().boxFor(WriteChapterHistoryBox.class);
        List<WriteChapterHistoryBox> list = box.query().equal(WriteChapterHistoryBox_.chapterId, chapterId).build().find();
        if (!CollectionUtil.isEmpty(list)) {
            for (WriteChapterHistoryBox boxItem: list) {
                boxItem.setBookId(bookId);
            }
            box.put(list);
        }
    }
}

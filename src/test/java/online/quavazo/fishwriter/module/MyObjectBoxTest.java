/*
 * Opens the generated ObjectBox model in a temporary directory, stores one book, one volume under
 * it and one chapter under that volume with every field set, then reads each back through a query
 * on the generated properties. assertStoredFields compares the entities by reflection over each
 * model property, so a property whose name or type no longer matches its entity field fails the
 * test. The store belongs to this test alone and is closed and its files deleted even when an
 * assertion fails.
 */
package online.quavazo.fishwriter.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import io.objectbox.BoxStore;
import io.objectbox.Property;

import java.lang.reflect.Field;

import online.quavazo.fishwriter.ObjectBoxTestSupport;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox_;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox_;
import online.quavazo.fishwriter.module.write.data.box.WriteJuanBox;
import online.quavazo.fishwriter.module.write.data.box.WriteJuanBox_;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The app's whole model opened in a temporary folder: a book, a volume and a chapter, filled as
 * WriteBookDao.addBook, WriteJuanDao.addJuan and WriteChapterDao.addChapter fill them (plus the
 * fields editing sets later), come back field by field through queries on the generated
 * properties.
 */
public class MyObjectBoxTest {

    /**
     * Gives each run a fresh directory, so the store starts empty and leaves no data for another
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void bookVolumeAndChapterComeBackThroughQueries() throws Exception {
        // Checked before the store is built: on a machine without the native library the test is
        // skipped rather than failing in build().
        ObjectBoxTestSupport.assumeObjectBoxNative();
        BoxStore store = MyObjectBox.builder().directory(tmp.newFolder("objectbox")).build();
        try {
            long now = System.currentTimeMillis();
            // An explicit id taken from the clock; the assertion after the put checks that put
            // kept it instead of assigning one of its own.
            long bookId = System.nanoTime();

            WriteBookBox book = new WriteBookBox();
            book.setCreateTime(now);
            book.setId(bookId);
            book.setCharCount(12);
            book.setTextCount(9);
            book.setPid(0);
            book.setType(false);
            book.setHideJuan(true);
            book.setTop(true);
            book.setLabel("玄幻");
            book.setDescription("简介");
            book.setWordEnable(true);
            book.setChapterCount(1);
            book.setJuanCount(1);
            book.setPicUrl("cover.png");
            book.setName("测试作品");
            book.setAuthor("作者");
            book.setSortIndex(3);
            book.setUpdateTime(now + 1);
            book.setLastAddJuanNum(1L);
            book.setLastAddChapterNum(1L);
            book.setLastFloatingId(7L);
            book.setLastFixRightId(8L);
            book.setLastFixLeftId(9L);
            book.setFeePrice(30L);
            store.boxFor(WriteBookBox.class).put(book);
            assertEquals(bookId, book.getId());

            WriteJuanBox juan = new WriteJuanBox();
            juan.setCreateTime(now);
            juan.setId(bookId + 4);
            juan.setBookId(bookId);
            juan.setName("第一卷");
            juan.setExpand(true);
            juan.setCharCount(12);
            juan.setTextCount(9);
            juan.setChapterCount(1);
            juan.setDescription("卷纲");
            juan.setDescriptionId(5);
            juan.setUpdateTime(now + 2);
            // Counts the volumes already stored for this book, which is 0 here because this volume
            // is not yet put, so the first volume gets sort index 0.
            juan.setSortIndex(store.boxFor(WriteJuanBox.class).query()
                    .equal(WriteJuanBox_.bookId, bookId).build().count());
            store.boxFor(WriteJuanBox.class).put(juan);

            WriteChapterBox chapter = new WriteChapterBox();
            chapter.setCreateTime(now);
            chapter.setId(bookId + 5);
            chapter.setBookId(bookId);
            chapter.setJuanId(juan.getId());
            chapter.setGang(false);
            chapter.setPid(0);
            chapter.setType(false);
            chapter.setMarkdown(true);
            chapter.setName("第一章");
            chapter.setDescriptionId(6);
            chapter.setDescription("细纲");
            chapter.setContent("\u3000\u3000开头一句话。");
            chapter.setCharCount(9);
            chapter.setTextCount(6);
            chapter.setLastSelection(2);
            chapter.setLastScrollY(40);
            chapter.setSortIndex(1);
            chapter.setSortChangeTime(now + 3);
            chapter.setDelete(true);
            chapter.setDeleteTime(now + 4);
            chapter.setFloatingId(11);
            chapter.setFloatingType(1);
            chapter.setVersion(2);
            chapter.setLastStartEditTime(now + 5);
            chapter.setLastEditedBy("device");
            chapter.setHintText("提示");
            chapter.setUpdateTime(now + 6);
            store.boxFor(WriteChapterBox.class).put(chapter);
            // Set only once the chapter is stored and has its id, so the book is put a second time
            // and its stored row holds that id.
            book.setLastOpenChapterId(chapter.getId());
            store.boxFor(WriteBookBox.class).put(book);

            // findUnique returns the single match, and the comparison covers every model property,
            // including the one set by the second put.
            assertStoredFields(WriteBookBox_.__ALL_PROPERTIES, book, store.boxFor(WriteBookBox.class)
                    .query(WriteBookBox_.pid.equal(0).and(WriteBookBox_.name.equal("测试作品")))
                    .build().findUnique());
            assertStoredFields(WriteJuanBox_.__ALL_PROPERTIES, juan, store.boxFor(WriteJuanBox.class)
                    .query(WriteJuanBox_.bookId.equal(bookId)).build().findUnique());
            assertStoredFields(WriteChapterBox_.__ALL_PROPERTIES, chapter, store.boxFor(WriteChapterBox.class)
                    .query(WriteChapterBox_.juanId.equal(juan.getId()).and(WriteChapterBox_.isGang.equal(false)))
                    .build().findUnique());
        } finally {
            // Closed before deleteAllFiles, which removes the store's files only once the store is
            // no longer open.
            store.close();
            store.deleteAllFiles();
        }
    }

    /**
     * Each property of the model names a field of the entity with the property's type; the native
     * store writes through the cursor and reads into those fields.
     */
    private static <T> void assertStoredFields(Property<T>[] properties, T expected, T actual) throws Exception {
        assertNotNull(actual);
        for (Property<T> property : properties) {
            // getDeclaredField looks only at fields declared by the entity class itself, and
            // throws if a property names a field the class lacks.
            Field field = expected.getClass().getDeclaredField(property.name);
            field.setAccessible(true);
            // The property name is the assertion message, so a failure says which field went
            // wrong.
            assertEquals(property.name, property.type, field.getType());
            // Compares the boxed values read from the object that was put and from the one the
            // query returned, using equals.
            assertEquals(property.name, field.get(expected), field.get(actual));
        }
    }
}

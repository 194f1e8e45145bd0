/*
 * Owns the app's shared ObjectBox BoxStore. init() builds it from the application context and then
 * gives AsyncExecutor one task that seeds default data for five DAOs and calls
 * WriteChapterDao.resetPid(). get() calls init() whenever the field is still null and then returns
 * the store.
 */
package online.quavazo.fishwriter.data.db;

import io.objectbox.BoxStore;

import me.zhouzhuo810.magpiex.utils.BaseUtil;
import me.zhouzhuo810.magpiex.utils.thread.AsyncExecutor;

import online.quavazo.fishwriter.module.MyObjectBox;
import online.quavazo.fishwriter.module.write.data.dao.AutoReplaceDao;
import online.quavazo.fishwriter.module.write.data.dao.FastEditCharDao;
import online.quavazo.fishwriter.module.write.data.dao.FastEditWordsDao;
import online.quavazo.fishwriter.module.write.data.dao.ToolBarDao;
import online.quavazo.fishwriter.module.write.data.dao.WebHelperDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;

public abstract class ObjectBox {

    public static BoxStore boxStore;

    public static void init() {
        boxStore = MyObjectBox.builder().androidContext(BaseUtil.getApp()).build();
        if(boxStore != null){
            // Seeding runs on the executor, so init() and get() can return before the default rows
            // exist. Inside that one task the DAOs run in the listed order.
            AsyncExecutor.getInstance().execute(() -> {
                FastEditCharDao.createDefDataIfNeeded();
                FastEditWordsDao.createDefDataIfNeeded();
                AutoReplaceDao.createDefDataIfNeeded();
                WebHelperDao.createDefDataIfNeeded();
                ToolBarDao.createDefDataIfNeeded();
                WriteChapterDao.resetPid();
            });
        }
    }

    public static BoxStore get() {
        if (boxStore == null) {
            ObjectBox.init();
        }
        return boxStore;
    }
}

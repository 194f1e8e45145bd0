/*
 * Restores app data from a backup file, which arrives by WebDAV download (cloudRestoreWebDAV), by
 * a content Uri copied to a temp file (localRestoreSaf), or as a local path (localRestore). All
 * three routes end in restoreJson or restoreZip, which parse a BackupEntity and write each of its
 * lists through the matching DAO. The sync flag chooses between syncAll and replacing or adding
 * local rows, and it also silences the progress dialog and success toast. MyApp.sIsRestoreIng is
 * the shared flag that refuses overlapping local restores. Completion is reported through
 * RestoreListener and a RestoreOkEvent on the event bus.
 */
package online.quavazo.fishwriter.util;

import android.app.Activity;
import android.net.Uri;

import com.google.gson.JsonSyntaxException;
import com.hjq.http.EasyHttp;
import com.hjq.http.exception.ResponseException;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.http.listener.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.EventBusUtil;
import me.zhouzhuo810.magpiex.utils.FileUtil;
import me.zhouzhuo810.magpiex.utils.NumberUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;
import me.zhouzhuo810.magpiex.utils.ZipUtils;
import me.zhouzhuo810.magpiex.utils.thread.AsyncExecutor;

import okhttp3.Response;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.data.event.RestoreOkEvent;
import online.quavazo.fishwriter.data.api.WebDAVApi;
import online.quavazo.fishwriter.data.model.WebDavItem;
import online.quavazo.fishwriter.module.count.data.box.WriteDayRecordBox;
import online.quavazo.fishwriter.module.count.data.dao.WriteDayRecordDao;
import online.quavazo.fishwriter.module.write.data.box.AutoReplaceBox;
import online.quavazo.fishwriter.module.write.data.box.BgColorBox;
import online.quavazo.fishwriter.module.write.data.box.CardBox;
import online.quavazo.fishwriter.module.write.data.box.CardTypeBox;
import online.quavazo.fishwriter.module.write.data.box.FastEditCharBox;
import online.quavazo.fishwriter.module.write.data.box.FastEditWordsBox;
import online.quavazo.fishwriter.module.write.data.box.FastEditWordsOfBookBox;
import online.quavazo.fishwriter.module.write.data.box.FuBiBox;
import online.quavazo.fishwriter.module.write.data.box.MindMapBox;
import online.quavazo.fishwriter.module.write.data.box.MindMapBracketBox;
import online.quavazo.fishwriter.module.write.data.box.MindMapNodeBox;
import online.quavazo.fishwriter.module.write.data.box.MindMapTypeBox;
import online.quavazo.fishwriter.module.write.data.box.NoteBox;
import online.quavazo.fishwriter.module.write.data.box.RelationBox;
import online.quavazo.fishwriter.module.write.data.box.RelationLinkBox;
import online.quavazo.fishwriter.module.write.data.box.RelationNodeBox;
import online.quavazo.fishwriter.module.write.data.box.RelationRectBox;
import online.quavazo.fishwriter.module.write.data.box.TextColorBox;
import online.quavazo.fishwriter.module.write.data.box.TimeLineBox;
import online.quavazo.fishwriter.module.write.data.box.TimeLineEventBox;
import online.quavazo.fishwriter.module.write.data.box.TimeLineTypeBox;
import online.quavazo.fishwriter.module.write.data.box.ToolbarBox;
import online.quavazo.fishwriter.module.write.data.box.WebHelperBox;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.box.WriteJuanBox;
import online.quavazo.fishwriter.module.write.data.box.WriteMinGanWordBox;
import online.quavazo.fishwriter.module.write.data.dao.AutoReplaceDao;
import online.quavazo.fishwriter.module.write.data.dao.BgColorDao;
import online.quavazo.fishwriter.module.write.data.dao.CardDao;
import online.quavazo.fishwriter.module.write.data.dao.CardTypeDao;
import online.quavazo.fishwriter.module.write.data.dao.FastEditCharDao;
import online.quavazo.fishwriter.module.write.data.dao.FastEditWordsDao;
import online.quavazo.fishwriter.module.write.data.dao.FastEditWordsOfBookDao;
import online.quavazo.fishwriter.module.write.data.dao.FuBiDao;
import online.quavazo.fishwriter.module.write.data.dao.MindMapBracketDao;
import online.quavazo.fishwriter.module.write.data.dao.MindMapDao;
import online.quavazo.fishwriter.module.write.data.dao.MindMapNodeDao;
import online.quavazo.fishwriter.module.write.data.dao.MindMapTypeDao;
import online.quavazo.fishwriter.module.write.data.dao.NoteDao;
import online.quavazo.fishwriter.module.write.data.dao.RelationDao;
import online.quavazo.fishwriter.module.write.data.dao.RelationLinkDao;
import online.quavazo.fishwriter.module.write.data.dao.RelationNodeDao;
import online.quavazo.fishwriter.module.write.data.dao.RelationRectDao;
import online.quavazo.fishwriter.module.write.data.dao.TextColorDao;
import online.quavazo.fishwriter.module.write.data.dao.TimeLineDao;
import online.quavazo.fishwriter.module.write.data.dao.TimeLineEventDao;
import online.quavazo.fishwriter.module.write.data.dao.TimeLineTypeDao;
import online.quavazo.fishwriter.module.write.data.dao.ToolBarDao;
import online.quavazo.fishwriter.module.write.data.dao.WebHelperDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteJuanDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteMinGanWordDao;
import online.quavazo.fishwriter.module.write.data.model.BackupEntity;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.util.gson.GlobalGson;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

/**
 * Holds only static helpers; being abstract, it cannot be instantiated directly.
 */
public abstract class RestoreUtil {

    /**
     * Passes -1 as the progress; how that value is drawn is decided by
     * ZBaseActivity.showProgressDialog.
     */
    public static void showProgressDialog(String msg) {
        showProgressDialog(msg, -1);
    }

    public static void showProgressDialog(String msg, int progress) {
        // The foreground activity is looked up on every call. When it is null or not a
        // ZBaseActivity, the instanceof test fails and no dialog is shown. Posting through
        // runOnUiThread lets the download listener and the background Runnables below call this
        // method.
        Activity currentActivity = MyApp.getINSTANCE().getCurrentActivity();
        if (currentActivity instanceof ZBaseActivity) {
            ZBaseActivity zBaseActivity = (ZBaseActivity) currentActivity;
            zBaseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    zBaseActivity.showProgressDialog(msg, progress);
                }
            });
        }
    }

    public static void closeProgressDialog() {
        // Closes the dialog on whichever activity is current at this moment, which may not be the
        // one that opened it.
        Activity currentActivity = MyApp.getINSTANCE().getCurrentActivity();
        if (currentActivity instanceof ZBaseActivity) {
            ZBaseActivity zBaseActivity = (ZBaseActivity) currentActivity;
            zBaseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    zBaseActivity.closeProgressDialog();
                }
            });
        }
    }

    /**
     * Downloads one backup file from the WebDAV folder into the backup path, then hands it to
     * localRestore. The flag is set here for the whole download but is not checked first. On
     * failure, the listener is told and a toast explains the cause.
     */
    public static void cloudRestoreWebDAV(WebDavItem item, final boolean sync, boolean autoBackup, RestoreListener listener) {
        MyApp.sIsRestoreIng = true;
        // Only the file-name part of displayName is used locally; the download URL uses the file
        // name from the server's href.
        String path = StorageHelper.getBackupPath() + File.separator + new File(item.displayName).getName();
        String webDavUrl = AccountUtil.getWebDavUrl();
        // The account URL and "FishWriter/backups/" are joined with no separator between them, so
        // the URL from AccountUtil must already end with one.
        EasyHttp.download(ApplicationLifecycle.getInstance())//指定上下文
                .file(path)//设置下载保存的文件
                .url(webDavUrl + "FishWriter/backups/" + WebDAVApi.hrefFileName(item))//下载路径
                .listener(new OnDownloadListener() {//监听
                    @Override
                    public void onDownloadProgressChange(File file, int progress) {
                        showProgressDialog("正在同步云盘数据...", progress);
                    }

                    @Override
                    public void onDownloadSuccess(File file) {
                        closeProgressDialog();
                        // The flag has to be cleared before localRestore runs, because
                        // localRestore returns at once while it is set. localRestore then sets it
                        // again for its own work.
                        MyApp.sIsRestoreIng = false;
                        LogUtil.log("xxx", "WebDAV同步中：备份文件下载完成");
                        localRestore(path, sync, listener);
                    }

                    @Override
                    public void onDownloadFail(File file, Throwable throwable) {
                        closeProgressDialog();
                        MyApp.sIsRestoreIng = false;
                        LogUtil.log("xxx", "WebDAV同步中：备份文件下载失败");
                        if (listener != null) {
                            listener.onFailed();
                        }
                        // In sync mode the HTTP status picks the message: 403 gets the
                        // monthly-traffic hint, 401 gets the credentials hint, and any other code,
                        // a missing response or a non-HTTP error gets the network message. A
                        // manual restore always shows a single network message.
                        if (sync) {
                            if (throwable instanceof ResponseException) {
                                ResponseException responseException = (ResponseException) throwable;
                                Response response = responseException.getResponse();
                                if (response != null) {
                                    if (response.code() == 403) {
                                        MyToastUtil.showToastBottom("同步文件下载失败，请查看坚果云每月的上传或下载流量是否用完，用完可切换阿里云盘同步");
                                    } else if (response.code() == 401) {
                                        MyToastUtil.showToastBottom("同步文件下载失败，请检查WebDAV账号密码是否正确～");
                                    } else {
                                        MyToastUtil.showToastBottom("同步文件下载失败，请检查网络～");
                                    }
                                } else {
                                    MyToastUtil.showToastBottom("同步文件下载失败，请检查网络～");
                                }
                            } else {
                                MyToastUtil.showToastBottom("同步文件下载失败，请检查网络～");
                            }
                        } else {
                            MyToastUtil.showToastBottom("还原备份下载失败，请检查网络～");
                        }
                    }
                })//调用start开始执行
                .start();
    }

    /**
     * Copies the document behind the Uri into the temp folder, restores that copy, then deletes
     * it. The file type is taken from the name, so a name is required before any work starts.
     */
    public static void localRestoreSaf(final Uri uri, String displayName, boolean sync, RestoreListener listener) {
        if (MyApp.sIsRestoreIng) {
            MyToastUtil.showToastBottom("正在" + (sync ? "同步" : "还原") + "，请勿重复操作~");
            return;
        }
        // A caller-supplied displayName wins; otherwise the name is read from the Uri, and a null
        // result ends the call with onFailed.
        final String finalName = displayName != null ? displayName : StorageHelper.getFileNameFromUri(uri, null);
        if (finalName == null) {
            MyToastUtil.showToastBottom("无法获取文件名");
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }

        // A sync restore runs without a dialog; only a manual restore shows progress.
        if (!sync) {
            showProgressDialog("正在还原，请稍后~");
        }
        // Set before the Runnable is submitted, so a second call that arrives before the Runnable
        // starts is already refused by the check above.
        MyApp.sIsRestoreIng = true;

        AsyncExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MyApp.sIsRestoreIng = true;
                File file = null;
                // 1. 尝试打开文件输入流
                try  {
                    // Only the last path element of the name is kept, so a name such as "a/b.zip"
                    // still lands directly in the temp folder as b.zip.
                    file = new File(StorageHelper.getTempPath(true), new File(finalName).getName());
                    try (InputStream in = MyApp.getINSTANCE().getContentResolver().openInputStream(uri);
                         OutputStream out = new FileOutputStream(file)) {
                        // A null stream ends the Runnable through onRestoreError, which also
                        // clears the restore flag.
                        if (in == null) {
                            onRestoreError(sync, "无法读取文件", listener);
                            return;
                        }
                        // 2. 使用 FileUtils.copy 将内容写入临时文件
                        if (!FileUtils.copy(in, out)) {
                            throw new IOException("copy failed");
                        }
                    }

                    // 3. 文件准备妥当，读取其绝对路径并进行还原
                    LogUtil.log("xxx", "同步中：还原备份文件");
                    String filePath = file.getAbsolutePath();
                    // The suffix comes from finalName, so the Uri's display name decides between a
                    // JSON restore and a ZIP restore.
                    if (filePath.endsWith(".json")) {
                        restoreJson(filePath, sync);
                    } else if (filePath.endsWith(".zip")) {
                        restoreZip(filePath, sync);
                    }
                    LogUtil.log("xxx", "同步中：还原完成");
                    MyApp.sIsRestoreIng = false;

                    // The temp copy is removed once the restore finishes; the catch block below
                    // removes it on failure.
                    FileUtils.deleteFile(filePath);
                    if (!sync) {
                        closeProgressDialog();
                        MyToastUtil.showToastBottom("还原成功～");
                    }
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    EventBusUtil.post(new RestoreOkEvent());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (file != null) {
                        file.delete();
                    }
                    onRestoreError(sync, "文件读取失败", listener);
                }
            }
        });
    }

    /**
     * Shared failure path: clears the restore flag so a later attempt is accepted, then tells the
     * listener. The dialog is closed and the message shown only for a manual restore; a sync
     * failure reaches the user only through the listener.
     */
    public static void onRestoreError(boolean sync, String message, final RestoreListener listener) {
        MyApp.sIsRestoreIng = false;
        if (!sync) {
            closeProgressDialog();
            MyToastUtil.showToastBottom(message);
        }
        if (listener != null) {
            listener.onFailed();
        }
    }

    /**
     * Restores a file that is already on local storage and leaves that file in place afterwards.
     * Only the IOException from restoreZip is caught here; restoreJson reports its own parse
     * problems with a toast and still counts as success.
     */
    public static void localRestore(String path, boolean sync, RestoreListener listener) {
        if (MyApp.sIsRestoreIng) {
            MyToastUtil.showToastBottom("正在" + (sync ? "同步" : "还原") + "，请勿重复操作~");
            return;
        }

        if (!sync) {
            showProgressDialog("正在还原，请稍后~");
        }
        MyApp.sIsRestoreIng = true;
        AsyncExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Set again inside the Runnable, matching the flag handling in localRestoreSaf.
                MyApp.sIsRestoreIng = true;
                LogUtil.log("xxx", "同步中：还原备份文件");
                if (path.endsWith(".json")) {
                    restoreJson(path, sync);
                } else if (path.endsWith(".zip")) {
                    try {
                        restoreZip(path, sync);
                    } catch (IOException e) {
                        onRestoreError(sync, "文件读取失败", listener);
                        return;
                    }
                }
                LogUtil.log("xxx", "同步中：还原完成");
                // Cleared before the listener and the event run, so either of them may start
                // another restore.
                MyApp.sIsRestoreIng = false;

                if (!sync) {
                    closeProgressDialog();
                    MyToastUtil.showToastBottom("还原成功～");
                }
                if (listener != null) {
                    listener.onSuccess();
                }
                // Posted after every completed restore, in both sync and manual mode.
                EventBusUtil.post(new RestoreOkEvent());
            }
        });
    }

    /**
     * Extracts a backup archive and restores each JSON file in it, in the order ZipUtils returns
     * them, along with any cover archives. An archive that fails the entry check or can't be
     * extracted restores nothing and throws, so the caller reports the failure.
     */
    public static void restoreZip(String path, boolean sync) throws IOException {
        // The unzip folder is wiped and recreated so that files left from an earlier extraction
        // are not restored a second time.
        String unZipPath = StorageHelper.getUnZipPath();
        FileUtil.deleteFile(unZipPath);
        FileUtils.mkDirs(unZipPath);
        try {
            // The entry check runs before any extraction, so an archive with a rejected entry
            // writes nothing and its IOException reaches the caller.
            checkZipEntries(path, unZipPath);
            List<File> fileList = ZipUtils.unzipFile(path, unZipPath);
            if (fileList != null) {
                for (File file : fileList) {
                    String filePath = file.getAbsolutePath();
                    // Entries with neither suffix are ignored. Each JSON entry is merged in turn,
                    // so for the same records a later file in the list overwrites an earlier one.
                    if (filePath.endsWith(".json")) {
                        restoreJson(filePath, sync);
                    } else if (filePath.endsWith("_cover.zip")) {
                        restoreImage(filePath);
                    }
                }
            }
            // Cleanup only happens on the success path; after an exception the folder stays until
            // the next call wipes it.
            FileUtil.deleteFile(unZipPath);
        } catch (IOException e) {
            // The source archive is deleted only when the exception message mentions ZipException.
            // The exception is rethrown in every case so the caller still reports the failure.
            if (e.getMessage() != null && e.getMessage().contains("ZipException")) {
                FileUtil.deleteFile(path);
            }
            throw e;
        }
    }

    /**
     * Unpacks a cover archive into the cover folder. Any IOException, including a rejected entry,
     * is swallowed, so a bad cover archive never stops the data restore around it.
     */
    public static void restoreImage(String path) {
        try {
            checkZipEntries(path, StorageHelper.getCoverPath());
            ZipUtils.unzipFile(path, StorageHelper.getCoverPath());
        } catch (IOException e) {
        }
    }

    /**
     * Rejects an archive if any entry would resolve outside destDir. For example, with destDir
     * "/d/unzip", the entry "a/b.json" becomes "/d/unzip/a/b.json" and passes. The entry
     * "../x.json" becomes "/d/x.json", which fails the prefix test and throws.
     */
    private static void checkZipEntries(String zipPath, String destDir) throws IOException {
        File dest = new File(destDir).getCanonicalFile();
        // Adding the separator stops a sibling folder such as "/d/unzip2" from matching the prefix
        // "/d/unzip".
        String destPrefix = dest.getPath() + File.separator;
        ZipFile zipFile;
        try {
            // An archive that ZipFile cannot open passes the check unexamined, leaving ZipUtils to
            // meet the same problem.
            zipFile = new ZipFile(zipPath);
        } catch (IOException e) {
            // 无法读取的压缩包交由 ZipUtils 按原有方式处理
            return;
        }
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                String target = new File(dest, name).getCanonicalPath();
                // The equality test accepts an entry that resolves to destDir itself, such as
                // "./".
                if (!target.equals(dest.getPath()) && !target.startsWith(destPrefix)) {
                    throw new IOException("Zip entry outside target folder: " + name);
                }
            }
        } finally {
            // Closed in finally so the archive handle is released even when an entry is rejected.
            zipFile.close();
        }
    }

    /**
     * Reads the whole file into memory and parses it with the shared Gson instance. Malformed JSON
     * is not thrown: it only shows the top toast and leaves the data unchanged.
     */
    public static void restoreJson(String path, boolean sync) {
        String json = FileUtil.readFile2String(path);
        BackupEntity backupEntity = null;
        try {
            backupEntity = GlobalGson.GSON.fromJson(json, BackupEntity.class);
        } catch (JsonSyntaxException e) {
        }
        // A null entity covers both a JsonSyntaxException caught above and Gson returning null for
        // the input.
        if (backupEntity == null) {
            MyToastUtil.showToastTop("备份文件格式异常，请重试～");
        } else {
            restoreBackupEntity(backupEntity, sync);
        }
    }

    /**
     * Writes each list of the backup through its DAO, in a fixed order. Books and volumes go first
     * because the sync branch for chapters checks against what is stored by then. Settings are
     * applied last, and only when the backup's settings are at least as new as the local ones.
     */
    public static void restoreBackupEntity(BackupEntity backupEntity, boolean sync) {
        if (backupEntity == null) {
            MyToastUtil.showToastTop("备份文件格式异常，请重试～");
            return;
        }

        List<WriteBookBox> books = backupEntity.books;
        List<WriteJuanBox> juans = backupEntity.juan;
        List<WriteChapterBox> chapters = backupEntity.chapters;
        List<WriteMinGanWordBox> minGanWordBoxes = backupEntity.minGanWords;
        List<FastEditCharBox> fastEditChars = backupEntity.fastEditChars;
        List<FastEditWordsBox> fastEditWords = backupEntity.fastEditWords;
        List<FastEditWordsOfBookBox> fastEditWordsOfBooks = backupEntity.fastEditWordsOfBook;
        List<WebHelperBox> webHelperBoxes = backupEntity.webHelpers;
        List<ToolbarBox> toolBars = backupEntity.toolBars;
        List<NoteBox> notes = backupEntity.notes;
        List<FuBiBox> fuBis = backupEntity.fuBi;
        List<CardTypeBox> cardTypes = backupEntity.cardTypes;
        List<CardBox> cards = backupEntity.cards;
        List<TimeLineTypeBox> timeLineTypes = backupEntity.timelineTypes;
        List<TimeLineBox> timeLines = backupEntity.timelines;
        List<TimeLineEventBox> timeLineEvents = backupEntity.timelineEvents;
        List<RelationBox> relations = backupEntity.relations;
        List<RelationNodeBox> relationNodes = backupEntity.relationNodes;
        List<RelationLinkBox> relationLinks = backupEntity.relationLinks;
        List<RelationRectBox> relationRects = backupEntity.relationRects;
        List<MindMapBox> minds = backupEntity.minds;
        List<MindMapTypeBox> mindTypes = backupEntity.mindTypes;
        List<MindMapNodeBox> mindNodes = backupEntity.mindNodes;
        List<MindMapBracketBox> mindBrackets = backupEntity.mindBrackets;
        List<AutoReplaceBox> autoReplaces = backupEntity.autoReplaces;
        List<BgColorBox> bgColors = backupEntity.customBgColors;
        List<TextColorBox> textColors = backupEntity.customTextColors;
        List<WriteDayRecordBox> dayRecords = backupEntity.countData;
        List<BackupEntity.SettingEntity> setting = backupEntity.settings;
        List<BackupEntity.SettingEntity> settingAndroid = backupEntity.settingAndroid;

        // Books and volumes are always added or merged, never cleared first, in both modes.
        if (sync) {
            WriteBookDao.syncAll(books);
        } else {
            WriteBookDao.putAll(books);
        }

        if (sync) {
            WriteJuanDao.syncAll(juans);
        } else {
            WriteJuanDao.putAll(juans);
        }

        if (sync) {
            if (chapters != null) {
                // Chapters are matched only against the books returned by getAllNonType(false),
                // read after the book sync above.
                List<WriteBookBox> allNonTypeBooks = WriteBookDao.getAllNonType(false);
                List<WriteJuanBox> allJuan = WriteJuanDao.getAll();
                List<WriteChapterBox> linkedList = new ArrayList<>();
                for (WriteChapterBox chapter : chapters) {
                    boolean hasBook = false;
                    for (WriteBookBox book : allNonTypeBooks) {
                        if (book.getId() == chapter.getBookId()) {
                            hasBook = true;
                            break;
                        }
                    }
                    // 大纲章节不属于任何分卷
                    boolean isGangJuan = chapter.isGang();
                    // Outline chapters are not in any volume, so they skip the volume lookup and
                    // need only a matching book.
                    boolean hasJuan = isGangJuan;
                    if (!hasJuan) {
                        for (WriteJuanBox juan : allJuan) {
                            if (juan.getId() == chapter.getJuanId()) {
                                hasJuan = true;
                                break;
                            }
                        }
                    }
                    // Example: a chapter with bookId 5 and juanId 9, where book 5 exists and
                    // volume 9 does not, is not an outline, so it is logged and left out of the
                    // sync.
                    if (hasBook && hasJuan) {
                        linkedList.add(chapter);
                    } else {
                        // When both the book and the volume are missing, only the missing-volume
                        // message is logged.
                        if (!hasJuan) {
                            LogUtil.log("xxx", chapter.getName() + " 没有分卷，不同步");
                        } else {
                            LogUtil.log("xxx", chapter.getName() + " 没有作品，不同步");
                        }
                    }
                }
                WriteChapterDao.syncAll(linkedList);
            }
        } else {
            // A manual restore writes every chapter unfiltered, even ones whose book or volume is
            // absent.
            WriteChapterDao.putAll(chapters);
        }

        if (sync) {
            WriteMinGanWordDao.syncAll(minGanWordBoxes);
        } else {
            WriteMinGanWordDao.putAll(minGanWordBoxes);
        }

        // From here on, a manual restore calls removeAll before putAll, so each of these tables
        // ends up holding exactly the backup's rows. Sync mode hands the list to syncAll instead.
        if (sync) {
            FastEditCharDao.syncAll(fastEditChars);
        } else {
            FastEditCharDao.removeAll();
            FastEditCharDao.putAll(fastEditChars);
        }

        if (sync) {
            FastEditWordsDao.syncAll(fastEditWords);
        } else {
            FastEditWordsDao.removeAll();
            FastEditWordsDao.putAll(fastEditWords);
        }

        if (sync) {
            FastEditWordsOfBookDao.syncAll(fastEditWordsOfBooks);
        } else {
            FastEditWordsOfBookDao.removeAll();
            FastEditWordsOfBookDao.putAll(fastEditWordsOfBooks);
        }

        if (sync) {
            WebHelperDao.syncAll(webHelperBoxes);
        } else {
            WebHelperDao.removeAll();
            WebHelperDao.putAll(webHelperBoxes);
        }

        if (sync) {
            ToolBarDao.syncAll(toolBars);
        } else {
            ToolBarDao.removeAll();
            ToolBarDao.putAll(toolBars);
        }

        if (sync) {
            NoteDao.syncAll(notes);
        } else {
            NoteDao.removeAll();
            NoteDao.putAll(notes);
        }

        if (sync) {
            FuBiDao.syncAll(fuBis);
        } else {
            FuBiDao.removeAll();
            FuBiDao.putAll(fuBis);
        }

        if (sync) {
            CardTypeDao.syncAll(cardTypes);
        } else {
            CardTypeDao.removeAll();
            CardTypeDao.putAll(cardTypes);
        }

        if (sync) {
            CardDao.syncAll(cards);
        } else {
            CardDao.removeAll();
            CardDao.putAll(cards);
        }

        if (sync) {
            TimeLineTypeDao.syncAll(timeLineTypes);
        } else {
            TimeLineTypeDao.removeAll();
            TimeLineTypeDao.putAll(timeLineTypes);
        }

        if (sync) {
            TimeLineDao.syncAll(timeLines);
        } else {
            TimeLineDao.removeAll();
            TimeLineDao.putAll(timeLines);
        }

        if (sync) {
            TimeLineEventDao.syncAll(timeLineEvents);
        } else {
            TimeLineEventDao.removeAll();
            TimeLineEventDao.putAll(timeLineEvents);
        }

        if (sync) {
            RelationDao.syncAll(relations);
        } else {
            RelationDao.removeAll();
            RelationDao.putAll(relations);
        }

        if (sync) {
            RelationNodeDao.syncAll(relationNodes);
        } else {
            RelationNodeDao.removeAll();
            RelationNodeDao.putAll(relationNodes);
        }

        if (sync) {
            RelationLinkDao.syncAll(relationLinks);
        } else {
            RelationLinkDao.removeAll();
            RelationLinkDao.putAll(relationLinks);
        }

        if (sync) {
            RelationRectDao.syncAll(relationRects);
        } else {
            RelationRectDao.removeAll();
            RelationRectDao.putAll(relationRects);
        }

        if (sync) {
            MindMapDao.syncAll(minds);
        } else {
            MindMapDao.removeAll();
            MindMapDao.putAll(minds);
        }

        if (sync) {
            MindMapTypeDao.syncAll(mindTypes);
        } else {
            MindMapTypeDao.removeAll();
            MindMapTypeDao.putAll(mindTypes);
        }

        if (sync) {
            MindMapNodeDao.syncAll(mindNodes);
        } else {
            MindMapNodeDao.removeAll();
            MindMapNodeDao.putAll(mindNodes);
        }

        if (sync) {
            MindMapBracketDao.syncAll(mindBrackets);
        } else {
            MindMapBracketDao.removeAll();
            MindMapBracketDao.putAll(mindBrackets);
        }

        if (sync) {
            AutoReplaceDao.syncAll(autoReplaces);
        } else {
            AutoReplaceDao.removeAll();
            AutoReplaceDao.putAll(autoReplaces);
        }

        if (sync) {
            TextColorDao.syncAll(textColors);
        } else {
            TextColorDao.removeAll();
            TextColorDao.putAll(textColors);
        }

        if (sync) {
            BgColorDao.syncAll(bgColors);
        } else {
            BgColorDao.removeAll();
            BgColorDao.putAll(bgColors);
        }

        // A null or empty day-record list is skipped in both modes, so an older backup without
        // counts never wipes the local records.
        if (!CollectionUtil.isEmpty(dayRecords)) {
            if (sync) {
                WriteDayRecordDao.syncAll(dayRecords);
            } else {
                WriteDayRecordDao.removeAll();
                WriteDayRecordDao.putAll(dayRecords);
            }
        }

        // Equal timestamps also restore. settingAndroid is applied after setting, so for a key
        // present in both, its value is the one kept.
        if (WriteSpUtil.getSettingUpdateTime() <= backupEntity.settingUpdateTime) {
            restoreSetting(setting);
            restoreSetting(settingAndroid);
        }
    }

    /**
     * Writes each backed-up key into SharedPreferences through SpUtil, converting the stored
     * string by its type code. A null list does nothing.
     */
    public static void restoreSetting(List<BackupEntity.SettingEntity> setting) {
        if (setting != null) {
            // Read once before the loop, so a backed-up value for that flag does not change the
            // filtering of later entries.
            boolean backupBgPic = WriteSpUtil.isBackupBgPic();
            for (BackupEntity.SettingEntity entity : setting) {
                if (entity.key == null) {
                    continue;
                }

                // When background pictures are not part of backups, these five picture keys keep
                // their local values.
                if (!backupBgPic) {
                    if ("sp_key_of_write_bg_pic_day".equals(entity.key) ||
                            "sp_key_of_write_bg_pic_night".equals(entity.key) ||
                            "sp_key_of_write_bg_pic_alpha".equals(entity.key) ||
                            "sp_key_of_def_bg_pic2".equals(entity.key) ||
                            "sp_key_of_def_bg_pic".equals(entity.key)
                    ) {
                        continue;
                    }
                }

                // A null value deletes the local key instead of writing anything.
                if (entity.value == null) {
                    SpUtil.removeKey(entity.key);
                    continue;
                }

                // A type code outside 0 to 4 writes nothing for that key.
                switch (entity.type) {
                    case 0://String
                        SpUtil.putString(entity.key, entity.value);
                        break;
                    case 1://boolean
                        SpUtil.putBoolean(entity.key, Boolean.parseBoolean(entity.value));
                        break;
                    case 2://int
                        SpUtil.putInt(entity.key, NumberUtil.toInteger(entity.value));
                        break;
                    case 3://long
                        SpUtil.putLong(entity.key, NumberUtil.toLong(entity.value));
                        break;
                    case 4://float
                        SpUtil.putFloat(entity.key, NumberUtil.toFloat(entity.value));
                        break;
                }
            }
        }
    }

    /**
     * Result callback for a restore. In localRestore and localRestoreSaf it is called from inside
     * the Runnable given to AsyncExecutor, after the restore flag is already cleared. onFailed may
     * be called before any dialog or toast is shown.
     */
    public interface RestoreListener {
        void onSuccess();
        void onFailed();
    }
}

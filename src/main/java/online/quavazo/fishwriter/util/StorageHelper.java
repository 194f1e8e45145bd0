/*
 * Manages where the app keeps its files: a user-granted document tree that holds a "锦鲤写作" folder,
 * and app-specific folders for cache, covers, backgrounds, fonts, temp and unzip data.
 * Authorization is a two-step flow. requestAuthorization stores a static callback and opens the
 * folder picker with request code 9527. The Activity must then forward its result to
 * onActivityResult, which uses handleAuthorizationResult to persist the grant and save the URI
 * under "tree_uri". Later I/O uses that saved URI through ensureRootDir, getOrCreateSubDir and
 * copyFileToSaf. A one-time migration moves the legacy folder at the storage root into public
 * Documents, guarded by the "migration_to_documents_done" flag.
 */
package online.quavazo.fishwriter.util;

import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import androidx.documentfile.provider.DocumentFile;

import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import me.zhouzhuo810.magpiex.utils.BaseUtil;
import me.zhouzhuo810.magpiex.utils.FileUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.ui.act.ZBaseActivity;

/**
 * 存储目录管理助手
 * <p>
 * 通过 SAF (Storage Access Framework) 获取用户选择的 Documents 目录授权，
 * 在其下管理"锦鲤写作"目录树；缓存、封面、字体等路径位于应用自身的存储目录中。
 */
public abstract class StorageHelper {
    public static final String TAG = "StorageHelper";

    // =================== 导出分类 ===================
    public enum Category {
        /**
         * Each constant carries a short folder name string that getRelativePath returns.
         */
        EXPORT_DOCX("docx"),
        EXPORT_TXT("txt"),
        EXPORT_BOOK("book"),
        EXPORT_CSV("csv"),
        EXPORT_PDF("pdf"),
        EXPORT_PIC("picture"),
        EXPORT_BACKUP("backups");

        private final String relativePath;

        Category(String relativePath) {
            this.relativePath = relativePath;
        }

        public String getRelativePath() {
            return relativePath;
        }
    }

    // =================== SAF 回调 ===================

    /**
     * 授权回调接口
     */
    public interface AuthorizationCallback {
        /**
         * 授权成功
         */
        void onAuthorized();

        /**
         * 授权被取消或失败
         *
         * @param reason 原因
         */
        void onCanceled(String reason);
    }

    // =================== SAF 相关状态 ===================
    /**
     * 当前授权回调，由 Activity 在 onActivityResult 中触发
     */
    public static AuthorizationCallback authorizationCallback;

    // =================== SAF 授权流程 ===================

    /**
     * 检查 SAF 授权是否有效。
     *
     * @return true 已授权
     */
    public static boolean hasValidPermission() {
        // Validity needs all three: a saved URI, a persisted read grant whose URI equals it
        // exactly, and a tree that canRead can still list.
        Uri authUri = getSavedTreeUri();
        if (authUri == null) return false;
        for (UriPermission p : BaseUtil.getApp().getContentResolver().getPersistedUriPermissions()) {
            if (p.getUri().equals(authUri) && p.isReadPermission()) {
                return canRead(authUri);
            }
        }
        // A saved URI with no matching persisted grant counts as unauthorized.
        return false;
    }

    /**
     * 检查当前授权是否可用
     *
     * @return true 需要重新授权
     */
    public static boolean needsAuthorization() {
        return !hasValidPermission();
    }

    /**
     * 获取授权目录下的"锦鲤写作"根目录。
     * 需要已完成 SAF 授权。
     * 注意：此方法会创建"锦鲤写作"目录（如果不存在）。
     * 仅在实际执行 I/O 操作时调用。
     *
     * @return 根目录 DocumentFile，未授权或创建失败时返回 null
     */
    public static DocumentFile ensureRootDir() {
        Uri authUri = getSavedTreeUri();
        if (authUri == null) return null;
        // fromTreeUri resolves the root document of the granted tree; a deleted or unreachable
        // tree fails the exists check and yields null.
        DocumentFile treeFile = DocumentFile.fromTreeUri(BaseUtil.getApp(), authUri);
        String rootName = "锦鲤写作";
        if (treeFile != null && treeFile.exists()) {
            // findFile looks the child up by display name, so an existing "锦鲤写作" folder is reused
            // rather than created again.
            DocumentFile rootDir = treeFile.findFile(rootName);
            if (rootDir == null) {
                try {
                    // createDirectory can also return null without throwing; that case falls
                    // through to the exists check below and returns null.
                    rootDir = treeFile.createDirectory(rootName);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            if (rootDir != null && rootDir.exists()) {
                return rootDir;
            }
        }

        return null;
    }

    /**
     * 获取授权 Uri 的显示名称，用于 UI 展示。
     *
     * @return 目录名，未授权返回 null
     */
    public static String getAuthRootName() {
        Uri authUri = getSavedTreeUri();
        if (authUri == null) return null;
        DocumentFile treeFile = DocumentFile.fromTreeUri(BaseUtil.getApp(), authUri);
        if (treeFile != null && treeFile.exists()) {
            return treeFile.getName();
        }
        return null;
    }

    /**
     * 在"锦鲤写作"根目录下创建或获取子目录（用于 SAF 目录树操作）。
     * 仅在实际执行 I/O 操作时调用。
     *
     * @param subPath 子路径，如 "book/广陵散"
     * @return 子目录 DocumentFile，未授权或创建失败时返回 null
     */
    public static DocumentFile getOrCreateSubDir(String subPath) {
        DocumentFile root = ensureRootDir();
        if (root == null) return null;

        // Empty segments from leading, trailing or doubled slashes are skipped, so "/book//广陵散"
        // walks book then 广陵散, and an empty subPath returns the root itself.
        String[] parts = subPath.split("/");
        DocumentFile current = root;
        for (String part : parts) {
            if (part.isEmpty()) continue;
            DocumentFile child = current.findFile(part);
            if (child == null) {
                child = current.createDirectory(part);
                // A level that cannot be created aborts with null, and any levels created before
                // it stay in place.
                if (child == null) return null;
            }
            current = child;
        }
        return current;
    }

    /**
     * Returns the tree URI saved by handleAuthorizationResult, or null before any successful
     * authorization.
     */
    public static Uri getSavedTreeUri() {
        String uriStr = SpUtil.getString("tree_uri", null);
        if (uriStr == null) return null;
        try {
            return Uri.parse(uriStr);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 检查目录是否可读：以 listFiles 是否抛出 SecurityException 来判断。
     */
    public static boolean canRead(Uri treeUri) {
        // listFiles on a tree whose grant is gone throws SecurityException, which is caught here
        // and reported as unreadable.
        try {
            DocumentFile dir = DocumentFile.fromTreeUri(BaseUtil.getApp(), treeUri);
            if (dir != null && dir.exists() && dir.listFiles() != null) {
                return true;
            }
        } catch (SecurityException e) {
            // 无权限
        }
        return false;
    }

    // =================== 数据迁移 ===================

    /**
     * 检查是否需要从旧 MANAGE_EXTERNAL_STORAGE 权限方案迁移到 Documents 目录。
     *
     * @param context 上下文
     * @return true 需要迁移
     */
    public static boolean needMigration(Context context) {
        // The flag is set after a successful move and also when the old folder is missing, so
        // either outcome stops later prompts.
        if (SpUtil.getBoolean("migration_to_documents_done", false)) return false;
        // Without all-files access this reports no migration, whatever the old folder holds.
        if (!XXPermissions.isGrantedPermission(context, PermissionLists.getManageExternalStoragePermission())) {
            return false;
        }
        File oldDir = getOldRootDir();
        return oldDir != null && oldDir.exists() && oldDir.isDirectory();
    }

    /**
     * 执行从旧 MANAGE_EXTERNAL_STORAGE 权限方案迁移到 Documents 目录。
     * 将旧目录移动到 Documents 目录中，再把封面、阅读背景、字体和图片缓存移到应用内部目录。
     *
     * @param callback 回调
     * @return true 迁移完成
     */
    public static boolean migrateToDocuments(MigrationCallback callback) {
        File oldDir = getOldRootDir();
        // With no old folder there is nothing to move: the Documents folder is still created and
        // the flag set, but the callback gets onError and false is returned.
        if (oldDir == null || !oldDir.exists() || !oldDir.isDirectory()) {
            File newDir = getDocumentRootDir();
            if (!newDir.exists()) {
                FileUtil.mkDirs(newDir.getAbsolutePath());
            }
            SpUtil.putBoolean("migration_to_documents_done", true);
            if (callback != null) {
                callback.onError("旧目录不存在");
            }
            return false;
        }
        File newDir = getDocumentRootDir();
        if (!newDir.exists()) {
            FileUtil.mkDirs(newDir.getAbsolutePath());
        }

        // The paths built below assume the old folder ends up as Documents/锦鲤写作 after this move.
        boolean success = FileUtils.moveDirectory(oldDir, newDir, true);
        if (success) {
            String cover = newDir.getAbsolutePath() + File.separator + "锦鲤写作" + File.separator + "cover";
            String readBg = newDir.getAbsolutePath() + File.separator + "锦鲤写作" + File.separator + "readBg";
            String fonts = newDir.getAbsolutePath() + File.separator + "锦鲤写作" + File.separator + "fonts";
            String cacheImage = newDir.getAbsolutePath() + File.separator + "锦鲤写作" + File.separator + "cache" + File.separator + "image";

            String innerPath = getInnerFilesDir();
            // These four results are not checked, so the migration is marked done as soon as the
            // main move succeeds.
            FileUtils.moveDirectory(new File(cover), new File(innerPath));
            FileUtils.moveDirectory(new File(readBg), new File(innerPath));
            FileUtils.moveDirectory(new File(fonts), new File(innerPath));
            FileUtils.moveDirectory(new File(cacheImage), new File(innerPath));

            SpUtil.putBoolean("migration_to_documents_done", true);
            LogUtil.log(TAG, "目录迁移成功");
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            // The flag stays unset here, so needMigration keeps returning true and the migration
            // can run again.
            LogUtil.log(TAG, "目录移动失败");
            if (callback != null) {
                callback.onError("迁移失败");
            }
        }
        return success;

    }

    public interface MigrationCallback {
        void onSuccess();

        void onError(String msg);
    }

    // =================== 路径 ===================

    public static File getOldRootDir() {
        // The legacy folder sits directly at the external storage root; null is returned if that
        // root cannot be obtained.
        File base = null;
        try {
            base = Environment.getExternalStorageDirectory();
        } catch (Exception ignored) {
        }
        if (base == null) return null;
        return new File(base, "锦鲤写作");
    }

    public static File getDocumentRootDir() {
        File base = null;
        try {
            // The public Documents folder is used first, with "<external storage>/Documents" built
            // by hand when the platform returns null.
            base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        } catch (Exception ignored) {
        }
        if (base == null) {
            base = new File(
                    Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Documents");
        }
        return base;
    }

    /**
     * This getter and the ones below share one pattern: build a folder under getInnerFilesDir and
     * call FileUtil.mkDirs on it on every call.
     */
    public static String getCachePath() {
        String path = getInnerFilesDir() + File.separator + "cache";
        FileUtil.mkDirs(path);
        return path;
    }

    public static String getFishImgPath() {
        String path = getInnerFilesDir() + File.separator + "image";
        FileUtil.mkDirs(path);
        return path;
    }

    public static String getCoverPath() {
        String path = getInnerFilesDir() + File.separator + "cover";
        FileUtil.mkDirs(path);
        return path;
    }

    public static String getReadBgPath() {
        String path = getInnerFilesDir() + File.separator + "readBg";
        FileUtil.mkDirs(path);
        return path;
    }

    public static String getBackupPath() {
        String path = getInnerFilesDir() + File.separator + "backups";
        FileUtil.mkDirs(path);
        return path;
    }

    public static String getInnerFilesDir() {
        // Fallback order is app-specific external files, then external cache, then internal cache;
        // the last is taken to be non-null.
        File dir = BaseUtil.getApp().getExternalFilesDir(null);
        if (dir == null) {
            dir = BaseUtil.getApp().getExternalCacheDir();
        }
        if (dir == null) {
            dir = BaseUtil.getApp().getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    public static String getTempPath(boolean delete) {
        String path = getInnerFilesDir() + File.separator + "temp";
        // With delete true the temp folder is removed first and recreated, so callers start from
        // an empty folder.
        if (delete) {
            FileUtils.deleteDir(path);
        }
        FileUtil.mkDirs(path);
        return path;
    }

    public static String getFontsPath() {
        String path = getInnerFilesDir() + File.separator + "fonts";
        FileUtil.mkDirs(path);
        return path;
    }

    public static String getUnZipPath() {
        String path = getInnerFilesDir() + File.separator + "unzip";
        FileUtil.mkDirs(path);
        return path;
    }

    // =================== SAF 授权流程 ===================

    /**
     * 请求 SAF 目录授权（Activity 版本）。
     * 回调结果在 {@link #onActivityResult(int, int, android.content.Intent)} 中处理。
     *
     * @param activity Activity 实例
     * @param callback 授权结果回调
     */
    public static void requestAuthorization(ZBaseActivity activity, AuthorizationCallback callback) {
        // Only one request can be pending; a new request replaces the stored callback, and the
        // earlier one is never notified.
        authorizationCallback = callback;
        Intent intent = buildAuthorizationIntent();
        // This request code must match the one checked in onActivityResult.
        activity.startActWithIntentForResult(intent, 9527);
    }

    /**
     * 在 Activity 的 onActivityResult 中调用，处理 SAF 授权结果。
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, or a result with no pending callback, are ignored and leave the
        // state unchanged.
        if (requestCode == 9527 && authorizationCallback != null) {
            if (resultCode == ZBaseActivity.RESULT_OK) {
                // A null or empty message means success; any other string is a user-facing reason
                // passed to onCanceled.
                String result = handleAuthorizationResult(resultCode, data);
                if (StrUtil.isEmpty(result)) {
                    authorizationCallback.onAuthorized();
                } else {
                    authorizationCallback.onCanceled(result);
                }
            } else {
                authorizationCallback.onCanceled("授权已取消");
            }
            // The callback is cleared after one delivery, so a repeated result cannot reach it
            // again.
            authorizationCallback = null;
        }
    }

    public static Intent buildAuthorizationIntent() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // EXTRA_INITIAL_URI exists from API 26; it opens the picker at the Documents folder of
        // primary storage, and older versions open at the picker's default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI,
                    DocumentsContract.buildDocumentUri(
                            "com.android.externalstorage.documents", "primary:Documents"));
        }
        // The persistable flag is what lets handleAuthorizationResult call
        // takePersistableUriPermission on the returned tree.
        intent.addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        return intent;
    }

    /**
     * Returns null on success, or a message explaining why the pick was rejected.
     */
    public static String handleAuthorizationResult(int resultCode, Intent data) {
        if (resultCode != ZBaseActivity.RESULT_OK || data == null) {
            return "授权已取消";
        }
        Uri treeUri = data.getData();
        if (treeUri == null) {
            return "授权已取消";
        }

        // 持久化授权
        BaseUtil.getApp().getContentResolver()
                .takePersistableUriPermission(treeUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // The grant is persisted before the checks below, so a rejected folder keeps its grant but
        // its URI is never saved.
        DocumentFile dir = DocumentFile.fromTreeUri(BaseUtil.getApp(), treeUri);
        if (dir == null) {
            return "请进入 Documents 目录，再点击“使用此文件夹”";
        }
        String uriName = dir.getName();
        if (uriName == null) {
            return "请进入 Documents 目录，再点击“使用此文件夹”";
        }
        // Only the folder's display name is checked, ignoring case; any folder named "Documents"
        // passes.
        if (!uriName.equalsIgnoreCase("documents")) {
            return "请进入 Documents 目录，再点击“使用此文件夹”";
        }

        // 持久化保存授权 Uri
        SpUtil.putString("tree_uri", treeUri.toString());
        return null;
    }

    // =================== SAF 文件操作 ===================

    /**
     * 通过 SAF 方式将源文件复制到"锦鲤写作"目录树中。
     *
     * @param sourceFile 源文件（内部存储临时文件）
     * @param subDir     SAF 子目录对象
     * @param fileName   目标文件名（含扩展名）
     * @param mimeType   MIME 类型
     * @return 新创建文件的 Uri，失败抛出异常
     */
    public static String copyFileToSaf(File sourceFile, DocumentFile subDir,
                                       String fileName, String mimeType) throws IOException {
        // 如果文件已存在，先删除
        DocumentFile existing = subDir.findFile(fileName);
        // The existing file is deleted so the new file can take the exact name rather than a
        // variant chosen by the provider.
        if (existing != null) {
            existing.delete();
        }

        // 创建新文件
        DocumentFile newFile = subDir.createFile(mimeType, fileName);
        if (newFile == null) {
            throw new IOException("无法创建文件: " + fileName);
        }

        // 写入数据
        try (InputStream is = new FileInputStream(sourceFile);
             OutputStream os = BaseUtil.getApp().getContentResolver().openOutputStream(newFile.getUri())) {
            // openOutputStream may return null for some providers; this is turned into an
            // IOException.
            if (os == null) {
                throw new IOException("无法打开输出流");
            }
            // The copy runs in 8 KB chunks. Both streams close through try-with-resources even on
            // failure, and a failure after createFile leaves a partial file in place.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            os.flush();
        }
        // The new document's content URI is returned as a string, not a file path.
        return newFile.getUri().toString();
    }

    /**
     * 从 SAF Uri 获取文件名。
     */
    public static String getFileNameFromUri(Uri uri, String defaultName) {
        // The display name comes from the provider's DISPLAY_NAME column; failures are swallowed,
        // and the fallbacks are defaultName, then the URI's last path segment.
        String name = null;
        Cursor cursor = null;
        try {
            cursor = BaseUtil.getApp().getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (idx >= 0) {
                    name = cursor.getString(idx);
                }
            }
        } catch (Exception e) {
            // ignore
        } finally {
            if (cursor != null) cursor.close();
        }
        if (name == null) name = defaultName;
        if (name == null) name = uri.getLastPathSegment();
        return name;
    }
}

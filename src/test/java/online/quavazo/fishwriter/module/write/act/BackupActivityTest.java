/*
 * Covers BackupActivity with ServerTest's server, a per-test temporary folder and a WebDAV server
 * rooted in that folder. Before every test the static running flags are reset, since statics
 * outlive a test. A restore is shown by renaming or removing the one work after a backup and
 * waiting for its first name to return. waitFor polls the main looper while worker threads and
 * servers run.
 */
package online.quavazo.fishwriter.module.write.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import me.zhouzhuo810.magpiex.utils.SpUtil;

import online.quavazo.fishwriter.ServerTest;
import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.db.ObjectBox;
import online.quavazo.fishwriter.module.setting.CloudDiskFileActivity;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.data.model.DiskFile;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.act.ChooseFileActivity;
import online.quavazo.fishwriter.ui.act.EmailLoginActivity;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.BackupUtil;
import online.quavazo.fishwriter.util.SyncUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 数据备份与多端同步: WebDAV account, the disk settings kept in the account, local backup, the
 * three ways to restore a backup and the refused Aliyun drive sign-in.
 */
public class BackupActivityTest extends ServerTest {

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards; the document tree, the
     * WebDAV root and their files live there.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A new app process starts with no sync, backup or restore running (statics outlive a test here). */
    @Before
    public void startsIdle() {
        noSyncRunning();
    }

    public static void noSyncRunning() {
        MyApp.sIgSyncing = false;
        MyApp.sIsBackUpIng = false;
        MyApp.sIsRestoreIng = false;
        SyncUtil.isJudgingNeedSync = false;
    }

    /** Runs the main looper until done holds, while the app's worker threads and the server work. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Makes up to 600 passes, 50 ms apart, for about 30 seconds; the final assertTrue
        // re-checks done, so a timeout fails the test.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    public static WriteBookBox theWork() {
        // Each test here adds at most one work, so the first one listed is that work.
        return (WriteBookBox) WriteBookDao.getAll(false).get(0);
    }

    public static String toastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown; otherwise the toast's view is read as a
        // TextView.
        return toast == null ? null : ((android.widget.TextView) toast.getView()).getText().toString();
    }

    /**
     * tv_right is the confirming button of the app's dialogs; idle() runs what the click posts.
     */
    static void clickRight(Dialog dialog) {
        dialog.findViewById(R.id.tv_right).performClick();
        idle();
    }

    /**
     * After a backup, the new name marks the work as changed, so a restore shows when 测试作品
     * returns.
     */
    static void renameTheWork() {
        WriteBookBox book = theWork();
        book.setName("改过");
        WriteBookDao.put(book);
    }

    /** 账号里的云盘配置: signed in only; uploaded, fetched back onto the device, cleared on the server. */
    @Test
    public void diskSettingsKeptInTheAccount() {
        BackupActivity act = start(BackupActivity.class, null);
        // Without a sign-in, the upload only shows a toast.
        act.mBtnUploadDiskInfo.performClick();
        assertEquals(act.getString(R.string.please_login_first), toast());

        String id = signIn("disk@mail.example");
        // Credentials go into preferences directly, and uploading copies them into the user's
        // record on the server.
        SpUtil.putString("sp_key_of_webdav_username", "me");
        SpUtil.putString("sp_key_of_webdav_pwd", "secret");
        act.mBtnUploadDiskInfo.performClick();
        await(() -> "me".equals(server.user(id).get("webdav_username")));

        // The stored name is emptied and another one typed, so fetching must overwrite both the
        // field and the stored value with the server's.
        SpUtil.putString("sp_key_of_webdav_username", "");
        act.mEtWebDavUsername.setText("typed");
        act.mBtnGetDiskInfo.performClick();
        await(() -> "me".equals(act.mEtWebDavUsername.getText().toString()));
        assertEquals("me", AccountUtil.getWebDavUsername());
        assertEquals("secret", act.mEtWebDavPwd.getText().toString());

        act.mBtnClearDiskInfo.performClick();
        // Clearing removes the key from the server record, so a null is awaited.
        await(() -> server.user(id).get("webdav_username") == null);
    }

    /** 增量同步: a switch for a signed-in user, kept in the account, brought back by the next sign-in. */
    @Test
    public void incrementalSyncSwitchKeptInTheAccount() {
        assertEquals(View.GONE, start(BackupActivity.class, null).mLlIncSync.getVisibility());
        String id = signIn("inc@mail.example");
        BackupActivity act = start(BackupActivity.class, null);
        // One click sets both the local flag and enableIncSync on the server.
        act.mSwIncSync.performClick();
        await(WriteSpUtil::isIncrementalBackupEnable);
        assertEquals(true, server.user(id).get("enableIncSync"));

        // signed out; signing in again (as on another phone) brings the flag back
        AccountUtil.setLogin(false);
        WriteSpUtil.setIncrementalBackupEnable(false);
        EmailLoginActivity login = start(EmailLoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_email)).setText("inc@mail.example");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("pwd123");
        // The login needs its agreement dialog confirmed; the sign-in then writes the server's
        // flag back into the local setting.
        login.findViewById(R.id.tv_login).performClick();
        click(ShadowDialog.getLatestDialog(), "同意并登录");
        await(AccountUtil::isLogin);
        assertTrue(WriteSpUtil.isIncrementalBackupEnable());
    }

    @Test
    public void localBackupAsksForDocumentsThenRestoresFromTheList() throws Exception {
        WriteBookDao.addBook("测试作品", "作者", null, "", "", 0);
        // The returned tree Uri is fed back below as the picker's result.
        Uri tree = DocumentsFolder.install(tmp.newFolder("storage"));
        BackupActivity act = start(BackupActivity.class, null);
        act.mBtnLocalBackup.performClick();
        idle();
        // the app asks for the Documents folder, the user picks it in the system's picker
        clickRight(ShadowDialog.getLatestDialog());
        Intent picker = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        shadowOf(act).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));
        File backups = new File(tmp.getRoot(), "storage/Documents/锦鲤写作/backups");
        // list() is null while the backups folder does not exist yet, hence the null check.
        waitFor(() -> backups.list() != null && backups.list().length == 1);
        assertTrue(backups.list()[0].endsWith(".zip"));

        renameTheWork();
        act.mBtnRestoreLocal.performClick();
        // The restore list loads into the newest dialog's rv; row 0 is the single backup, and
        // picking it asks for confirmation.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rv) != null);
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        clickRight(ShadowDialog.getLatestDialog());
        waitFor(() -> "测试作品".equals(theWork().getName()));
    }

    @Test
    public void webDavAccountIsCheckedOnTheServerAndSaved() throws Exception {
        // try-with-resources closes the WebDAV server at the end; its root is a temporary folder.
        try (WebDavServer server = new WebDavServer(tmp.newFolder("dav"))) {
            BackupActivity act = start(BackupActivity.class, null);
            act.mEtWebDavUrl.setText(server.url);
            act.mBtnSaveWebDav.performClick();
            // With a URL but no username or password, saving only shows a toast and configures
            // nothing.
            assertEquals("请输入WebDAV账号和密码～", toastText());
            assertFalse(AccountUtil.isWebDavConfigured());

            act.mEtWebDavUsername.setText("u");
            act.mEtWebDavPwd.setText("wrong");
            // The account is tried on the server before it is saved. A wrong password creates no
            // FishWriter folder there and leaves the status unconfigured, while the right one
            // creates FishWriter/backups and stores the URL.
            act.mBtnSaveWebDav.performClick();
            waitFor(() -> "WebDAV连接失败，请检查地址、账号和密码～".equals(toastText()));
            assertFalse(new File(server.root, "FishWriter").exists());
            assertEquals("当前云盘：WebDAV（未配置）", act.mTvDiskStatus.getText().toString());

            act.mEtWebDavPwd.setText("p");
            act.mBtnSaveWebDav.performClick();
            waitFor(() -> "WebDAV配置成功～".equals(toastText()));
            assertTrue(new File(server.root, "FishWriter/backups").isDirectory());
            assertEquals("当前云盘：WebDAV（已配置）", act.mTvDiskStatus.getText().toString());
            assertEquals(server.url, AccountUtil.getWebDavUrl());
        }
    }

    @Test
    public void cloudBackupIsChosenFromTheListAndRestored() throws Exception {
        try (WebDavServer server = new WebDavServer(tmp.newFolder("dav"))) {
            SpUtil.putString("sp_key_of_webdav_url", server.url);
            SpUtil.putString("sp_key_of_webdav_username", "u");
            SpUtil.putString("sp_key_of_webdav_pwd", "p");
            WriteBookDao.addBook("测试作品", "作者", null, "", "", 0);
            // syncLocalBackup(true) returns the zip's path; the zip is then copied to
            // FishWriter/backups on the WebDAV root, which the cloud list reads.
            File zip = new File(BackupUtil.syncLocalBackup(true));
            File cloud = new File(server.root, "FishWriter/backups/" + zip.getName());
            cloud.getParentFile().mkdirs();
            Files.copy(zip.toPath(), cloud.toPath());
            // a work kept only in the cloud, as on a new phone
            ObjectBox.get().boxFor(WriteBookBox.class).remove(theWork().getId());
            BackupActivity backup = start(BackupActivity.class, null);

            backup.mBtnCloudFiles.performClick();
            Intent next = shadowOf(backup).getNextStartedActivity();
            assertEquals(CloudDiskFileActivity.class.getName(), next.getComponent().getClassName());
            CloudDiskFileActivity act = start(CloudDiskFileActivity.class, next);
            // The cloud list shows that one zip; clicking it asks for confirmation, and confirming
            // downloads and imports it.
            waitFor(() -> act.mAdapter.getData().size() == 1);
            assertEquals(zip.getName(), ((DiskFile) act.mAdapter.getData().get(0)).fileName);
            clickItem(act.mRv, 0);
            clickRight(ShadowDialog.getLatestDialog());
            waitFor(() -> "下载并导入成功！".equals(toastText()));
            assertEquals("测试作品", theWork().getName());
        }
    }

    @Test
    public void backupFileIsChosenOnThePhoneAndRestored() throws Exception {
        WriteBookDao.addBook("测试作品", "作者", null, "", "", 0);
        File zip = new File(BackupUtil.syncLocalBackup(true));
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        download.mkdirs();
        Files.copy(zip.toPath(), new File(download, zip.getName()).toPath());
        // The Download folder holds the zip and a .txt, yet after two clicks the test expects a
        // single entry that is a file.
        Files.write(new File(download, "笔记.txt").toPath(), new byte[]{1});
        renameTheWork();
        BackupActivity backup = start(BackupActivity.class, null);

        backup.mBtnChooseFile.performClick();
        Intent next = shadowOf(backup).getNextStartedActivityForResult().intent;
        ChooseFileActivity choose = start(ChooseFileActivity.class, next);
        waitFor(() -> choose.mAdapter.getData().size() == 1);
        clickItem(choose.mRv, 0);
        waitFor(() -> choose.mAdapter.getData().size() == 1 && ((File) choose.mAdapter.getData().get(0)).isFile());
        clickItem(choose.mRv, 0);
        // The chosen file ends ChooseFileActivity with a result, which is handed to BackupActivity
        // by hand with the same request intent.
        assertTrue(choose.isFinishing());
        Intent result = shadowOf(choose).getResultIntent();
        shadowOf(backup).receiveResult(next, shadowOf(choose).getResultCode(), result);
        idle();
        clickRight(ShadowDialog.getLatestDialog());
        waitFor(() -> "测试作品".equals(theWork().getName()) && "还原成功～".equals(toastText()));

        // a backup cut off while copying restores nothing, and says so
        File cut = new File(download, "cut.zip");
        // Keeps the first half of the zip's bytes; the cast binds before the division, so a
        // 1001-byte zip gives 500 bytes.
        Files.write(cut.toPath(), java.util.Arrays.copyOf(Files.readAllBytes(zip.toPath()), (int) zip.length() / 2));
        backup.mBtnChooseFile.performClick();
        next = shadowOf(backup).getNextStartedActivityForResult().intent;
        // This time the path goes straight in as the result extra named result, without
        // ChooseFileActivity.
        shadowOf(backup).receiveResult(next, Activity.RESULT_OK, new Intent().putExtra("result", cut.getPath()));
        idle();
        clickRight(ShadowDialog.getLatestDialog());
        waitFor(() -> "文件读取失败".equals(toastText()));
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs, and a fixed layout then lets the RecyclerView create
     * holders; assertNotNull fails clearly when the position has none.
     */
    static void clickItem(RecyclerView rv, int position) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        holder.itemView.performClick();
        idle();
    }

    @Test
    public void syncSettingsAndAMissingAccount() throws Exception {
        BackupActivity act = start(BackupActivity.class, null);
        // with no cloud account a sync sends the user to this screen
        SyncUtil.oneKeySync(true, false);
        assertEquals(BackupActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        // Each click toggles its switch, so manual-only sync starts off and backup-cover starts
        // on.
        act.mSwOnlyHandSync.performClick();
        act.mSwBackupCover.performClick();
        assertTrue(SpUtil.getBoolean("only_hand_sync", false));
        assertFalse(WriteSpUtil.isBackupCover());
        // an automatic sync is then skipped, even without an account
        SyncUtil.oneKeySync(false, false);
        assertEquals(null, shadowOf(act).getNextStartedActivity());

        // The second radio sets disk type 1, and the status names that drive as unconfigured.
        act.mRgDiskType.check(R.id.rb_aliyun);
        assertEquals(1, AccountUtil.getDiskType());
        assertEquals("当前云盘：阿里云盘（未配置）", act.mTvDiskStatus.getText().toString());
    }

    /**
     * The drive's sign-in is not reached: the app's server refuses the code the sign-in page gave; an
     * earlier sign-in's tokens are cleared and the status says so.
     */
    @Test
    public void aliyunSignInIsRefused() {
        AccountUtil.setDiskType(1);
        SpUtil.putString("sp_key_of_aliyun_cloud_refresh_token", "r1");
        BackupActivity act = start(BackupActivity.class, null);
        // Disk type 1 with a stored refresh token counts as configured before any sign-in.
        assertEquals("当前云盘：阿里云盘（已配置）", act.mTvDiskStatus.getText().toString());
        act.mBtnAliLogin.performClick();
        Intent auth = shadowOf(act).getNextStartedActivityForResult().intent;
        // The sign-in page is not run; its result is fed back carrying the code extra.
        shadowOf(act).receiveResult(auth, Activity.RESULT_OK, new Intent().putExtra("code", "c0de"));
        await(() -> "阿里云盘授权登录已过期，请重新授权登录".equals(toast()));
        assertEquals("当前云盘：阿里云盘（未配置）", act.mTvDiskStatus.getText().toString());
    }
}

/*
 * Robolectric tests of syncing against a local WebDAV server in a temporary folder, and of the
 * automatic backup the main screen schedules. Setup writes the same preferences the app's own
 * screens store: a persisted Documents tree grant, and a WebDAV url, user and password. Results
 * arrive asynchronously, so each check polls with waitFor until a toast, a preference, a view
 * state or a file appears.
 */
package online.quavazo.fishwriter.module.write.fgm;

import static online.quavazo.fishwriter.module.write.act.BackupActivityTest.theWork;
import static online.quavazo.fishwriter.module.write.act.BackupActivityTest.toastText;
import static online.quavazo.fishwriter.module.write.act.BackupActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import me.zhouzhuo810.magpiex.utils.SpUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.db.ObjectBox;
import online.quavazo.fishwriter.AppTest;
import online.quavazo.fishwriter.module.write.act.BackupActivityTest;
import online.quavazo.fishwriter.module.write.act.DocumentsFolder;
import online.quavazo.fishwriter.module.write.act.WebDavServer;
import online.quavazo.fishwriter.module.write.data.box.FastEditWordsBox;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.dao.FastEditWordsDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.service.AutoBackupService;
import online.quavazo.fishwriter.ui.act.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The sync button on the Write tab and the backups the main screen starts by itself.
 */
public class WriteSyncTest extends AppTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs the shared setup from the backup screen's tests before every test here.
     */
    @Before
    public void noSyncRunning() {
        BackupActivityTest.noSyncRunning();
    }

    /** The Documents folder granted the way the app keeps the grant; gives the app's backups folder. */
    private File grantDocuments() throws Exception {
        // Builds a fake Documents tree, takes a read and write grant on it and stores its uri
        // under tree_uri; the returned folder is where local backups land inside that tree.
        Uri tree = DocumentsFolder.install(tmp.newFolder("storage"));
        RuntimeEnvironment.getApplication().getContentResolver().takePersistableUriPermission(tree,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        SpUtil.putString("tree_uri", tree.toString());
        return new File(tmp.getRoot(), "storage/Documents/锦鲤写作/backups");
    }

    /** The account as the backup screen saves it, with the folder it makes on the server. */
    private static void webDavAccount(WebDavServer server, String pwd) {
        SpUtil.putString("sp_key_of_webdav_url", server.url);
        SpUtil.putString("sp_key_of_webdav_username", "u");
        SpUtil.putString("sp_key_of_webdav_pwd", pwd);
        // The server-side backups folder is made here, so listing it later gives an array even
        // when nothing was uploaded.
        new File(server.root, "FishWriter/backups").mkdirs();
    }

    @Test
    public void syncUploadsABackupAndRestoresANewerOne() throws Exception {
        try (WebDavServer server = new WebDavServer(tmp.newFolder("dav"))) {
            grantDocuments();
            webDavAccount(server, "p");
            SpUtil.putBoolean("only_hand_sync", true);
            WriteBookDao.addBook("测试作品", "作者", null, "", "", 0);
            MainActivity main = start(MainActivity.class, null);
            View badge = main.findViewById(R.id.mv_sync_backup);
            // The badge shows once the main screen is up; a successful sync hides it again.
            waitFor(() -> badge.getVisibility() == View.VISIBLE);

            File cloud = new File(server.root, "FishWriter/backups");
            main.findViewById(R.id.btn_sync).performClick();
            waitFor(() -> "同步成功～".equals(toastText()) && badge.getVisibility() == View.GONE);
            String[] uploaded = cloud.list();
            assertEquals(1, uploaded.length);
            // Exactly one zip is uploaded, and its name is remembered as the last upload.
            assertEquals(uploaded[0], SpUtil.getString("sp_key_of_last_upload_file_name"));

            // another phone uploads a newer backup holding a work this phone does not have
            Files.copy(new File(cloud, uploaded[0]).toPath(), new File(cloud, "2099_01_01_00_00_00.zip").toPath());
            ObjectBox.get().boxFor(WriteBookBox.class).remove(theWork().getId());
            // while this phone has since changed its indent phrase
            FastEditWordsBox indent = FastEditWordsDao.getAll().get(0);
            indent.setValue("　　　　");
            FastEditWordsDao.update(indent, true);
            main.findViewById(R.id.btn_sync).performClick();
            // Completion is detected by the remembered last-synced name switching to the copy.
            waitFor(() -> "2099_01_01_00_00_00.zip".equals(SpUtil.getString("sp_key_of_last_sync_file_name")));
            // The removed work comes back from the backup, while the locally changed indent phrase
            // keeps its local value rather than the backup's.
            assertEquals("测试作品", theWork().getName());
            assertEquals("　　　　", FastEditWordsDao.getAll().get(0).getValue());
        }
    }

    @Test
    public void incrementalSyncKeepsSnapshotsInSyncV3() throws Exception {
        try (WebDavServer server = new WebDavServer(tmp.newFolder("dav"))) {
            grantDocuments();
            webDavAccount(server, "p");
            SpUtil.putBoolean("only_hand_sync", true);
            // the server turned incremental sync on for this account at login
            WriteSpUtil.setIncrementalBackupEnable(true);
            WriteBookDao.addBook("测试作品", "作者", null, "", "", 0);
            MainActivity main = start(MainActivity.class, null);

            main.findViewById(R.id.btn_sync).performClick();
            File v3 = new File(server.root, "FishWriter/sync_v3");
            // Waits until the app's syncing flag is down and sync_v3 holds at least one entry.
            waitFor(() -> !online.quavazo.fishwriter.MyApp.sIgSyncing && v3.list() != null && v3.list().length > 0);

            // a new phone: no work, nothing applied yet
            ObjectBox.get().boxFor(WriteBookBox.class).remove(theWork().getId());
            // Clearing the last applied snapshot makes this phone look new, so the next sync
            // applies the stored snapshots and brings the work back.
            WriteSpUtil.setIncrementalLastAppliedSnapshot(null);
            main.findViewById(R.id.btn_sync).performClick();
            waitFor(() -> WriteBookDao.count() == 1);
            assertEquals("测试作品", theWork().getName());
        }
    }

    @Test
    public void syncWithAWrongPasswordSaysSo() throws Exception {
        try (WebDavServer server = new WebDavServer(tmp.newFolder("dav"))) {
            grantDocuments();
            webDavAccount(server, "wrong");
            SpUtil.putBoolean("only_hand_sync", true);
            MainActivity main = start(MainActivity.class, null);
            main.findViewById(R.id.btn_sync).performClick();
            waitFor(() -> "同步失败，请检查WebDAV账号密码是否正确～".equals(toastText()));
            // A failed login leaves the server's backups folder empty.
            assertEquals(0, new File(server.root, "FishWriter/backups").list().length);
        }
    }

    @Test
    public void mainScreenBacksUpOncePerDayWithoutACloudAccount() throws Exception {
        // No WebDAV account here: only the Documents grant and one work.
        File backups = grantDocuments();
        WriteBookDao.addBook("测试作品", "作者", null, "", "", 0);
        start(MainActivity.class, null);
        JobScheduler scheduler = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        waitFor(() -> !scheduler.getAllPendingJobs().isEmpty());
        // Opening the main screen schedules the backup job; the test checks the id it is scheduled
        // under.
        assertEquals(888, scheduler.getAllPendingJobs().get(0).getId());

        // the system runs the job
        AutoBackupService service = Robolectric.buildService(AutoBackupService.class).create().get();
        // The job is run by hand through the service's work handler, as the system would run it;
        // the backups folder may not exist before the first run, hence the null check.
        service.onHandleWork(new Intent("action_backup"));
        waitFor(() -> backups.list() != null && backups.list().length == 1);
        // A second run on the same day adds no zip.
        service.onHandleWork(new Intent("action_backup"));
        assertEquals(1, backups.list().length);
        assertTrue(backups.list()[0].endsWith(".zip"));
    }
}

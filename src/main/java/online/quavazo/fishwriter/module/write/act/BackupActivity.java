/*
 * Screen for backup settings. The user picks WebDAV or the Aliyun drive and signs in to it, stores
 * the disk setup in the account or fetches or clears it, backs up and restores locally, and
 * switches sync options. initView binds the views, initData fills them from stored settings, and
 * initEvent wires each control. Account calls go through callDiskInfo, which needs a login and
 * turns each reply into one toast. Saving WebDAV and signing in to Aliyun both end by making the
 * backup folders on the disk, and refreshDiskStatus redraws the disk choice after every change.
 */
package online.quavazo.fishwriter.module.write.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.documentfile.provider.DocumentFile;

import java.util.ArrayList;
import java.util.List;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import io.reactivex.rxjava3.core.Observable;
import me.zhouzhuo810.magpiex.utils.RxHelper;
import me.zhouzhuo810.magpiex.utils.SpUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.api.Api;
import online.quavazo.fishwriter.data.api.WebDAVApi;
import online.quavazo.fishwriter.data.model.SimpleResult;
import online.quavazo.fishwriter.module.setting.CloudDiskFileActivity;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.act.ChooseFileActivity;
import online.quavazo.fishwriter.ui.act.WebActivity;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.ListDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.AliYunAuthUtil;
import online.quavazo.fishwriter.util.BackupUtil;
import online.quavazo.fishwriter.util.RestoreUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

/**
 * 数据备份与多端同步设置
 */
public class BackupActivity extends ZBaseActivity {

    /**
     * Request codes told apart in onActivityResult: one for the Aliyun sign-in page, one for the
     * file chooser.
     */
    private static final int REQUEST_ALI_AUTH = 0x201;
    private static final int REQUEST_CHOOSE_FILE = 0x202;

    /**
     * 阿里云盘授权页，授权后跳转到 WebActivity 拦截的回调地址并带回 code
     */
    private static final String ALI_AUTH_URL = "https://openapi.alipan.com/oauth/authorize?client_id=YOUR_ALIYUN_DRIVE_APP_ID"
            + "&redirect_uri=https%3A%2F%2Fopenapi.alipan.com%2Foauth%2Fauthorize%2Fcallback"
            + "&scope=user:base,file:all:read,file:all:write&response_type=code";

    public LinearLayout mLlBack;
    public TextView mTvDiskStatus;
    public RadioGroup mRgDiskType;
    public EditText mEtWebDavUrl;
    public EditText mEtWebDavUsername;
    public EditText mEtWebDavPwd;
    public TextView mBtnSaveWebDav;
    public TextView mBtnAliLogin;
    public TextView mBtnAliLogout;
    public TextView mBtnUploadDiskInfo;
    public TextView mBtnGetDiskInfo;
    public TextView mBtnClearDiskInfo;
    public TextView mBtnLocalBackup;
    public TextView mBtnRestoreLocal;
    public TextView mBtnChooseFile;
    public TextView mBtnCloudFiles;
    public LinearLayout mLlIncSync;
    public SwitchCompat mSwIncSync;
    public SwitchCompat mSwOnlyHandSync;
    public SwitchCompat mSwBackupCover;
    public SwitchCompat mSwBackupBgPic;

    @Override
    public int getLayoutId() {
        return R.layout.activity_backup;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mLlBack = (LinearLayout) findViewById(R.id.ll_back);
        mTvDiskStatus = (TextView) findViewById(R.id.tv_disk_status);
        mRgDiskType = (RadioGroup) findViewById(R.id.rg_disk_type);
        mEtWebDavUrl = (EditText) findViewById(R.id.et_webdav_url);
        mEtWebDavUsername = (EditText) findViewById(R.id.et_webdav_username);
        mEtWebDavPwd = (EditText) findViewById(R.id.et_webdav_pwd);
        mBtnSaveWebDav = (TextView) findViewById(R.id.btn_save_webdav);
        mBtnAliLogin = (TextView) findViewById(R.id.btn_ali_login);
        mBtnAliLogout = (TextView) findViewById(R.id.btn_ali_logout);
        mBtnUploadDiskInfo = (TextView) findViewById(R.id.btn_upload_disk_info);
        mBtnGetDiskInfo = (TextView) findViewById(R.id.btn_get_disk_info);
        mBtnClearDiskInfo = (TextView) findViewById(R.id.btn_clear_disk_info);
        mBtnLocalBackup = (TextView) findViewById(R.id.btn_local_backup);
        mBtnRestoreLocal = (TextView) findViewById(R.id.btn_restore_local);
        mBtnChooseFile = (TextView) findViewById(R.id.btn_choose_file);
        mBtnCloudFiles = (TextView) findViewById(R.id.btn_cloud_files);
        mLlIncSync = (LinearLayout) findViewById(R.id.ll_inc_sync);
        mSwIncSync = (SwitchCompat) findViewById(R.id.sw_inc_sync);
        mSwOnlyHandSync = (SwitchCompat) findViewById(R.id.sw_only_hand_sync);
        mSwBackupCover = (SwitchCompat) findViewById(R.id.sw_backup_cover);
        mSwBackupBgPic = (SwitchCompat) findViewById(R.id.sw_backup_bg_pic);
    }

    @Override
    public void initData() {
        showWebDav();
        // The sync row shows only for a logged-in user, since its switch changes the account on
        // the server.
        mLlIncSync.setVisibility(AccountUtil.isLogin() ? View.VISIBLE : View.GONE);
        mSwIncSync.setChecked(WriteSpUtil.isIncrementalBackupEnable());
        // only_hand_sync is read and written through SpUtil directly, while the other switches go
        // through WriteSpUtil.
        mSwOnlyHandSync.setChecked(SpUtil.getBoolean("only_hand_sync", false));
        mSwBackupCover.setChecked(WriteSpUtil.isBackupCover());
        mSwBackupBgPic.setChecked(WriteSpUtil.isBackupBgPic());
        // Sets the disk radio button and status line from stored settings after the fields are
        // filled.
        refreshDiskStatus();
    }

    public final void showWebDav() {
        mEtWebDavUrl.setText(AccountUtil.getWebDavUrl());
        mEtWebDavUsername.setText(AccountUtil.getWebDavUsername());
        mEtWebDavPwd.setText(AccountUtil.getWebDavPwd());
    }

    public final void refreshDiskStatus() {
        // Disk type 1 means Aliyun; any other value checks WebDAV. If the checked button changes,
        // the group listener writes back the same type and calls this again. The second check
        // finds the button already checked, so it stops there.
        mRgDiskType.check(AccountUtil.getDiskType() == 1 ? R.id.rb_aliyun : R.id.rb_webdav);
        // The status line names the disk and says whether its account is set up.
        mTvDiskStatus.setText("当前云盘：" + AccountUtil.getDiskTypeName()
                + (AccountUtil.isBackupAccountConfigured() ? "（已配置）" : "（未配置）"));
    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(v -> closeAct());
        mRgDiskType.setOnCheckedChangeListener((group, checkedId) -> {
            // Picking a button only stores the type (1 Aliyun, 0 WebDAV); it does not test that
            // disk's account.
            AccountUtil.setDiskType(checkedId == R.id.rb_aliyun ? 1 : 0);
            refreshDiskStatus();
        });
        mBtnSaveWebDav.setOnClickListener(v -> saveWebDav());
        // WebActivity shows the sign-in page, and the code it hands back arrives in
        // onActivityResult under REQUEST_ALI_AUTH.
        mBtnAliLogin.setOnClickListener(v -> startActWithIntentForResult(new Intent(getContext(), WebActivity.class)
                .putExtra("title", "阿里云盘授权登录")
                .putExtra("url", ALI_AUTH_URL), REQUEST_ALI_AUTH));
        mBtnAliLogout.setOnClickListener(v -> DialogUtils.showMsgDialog(BackupActivity.this, "退出阿里云盘", "确定清除阿里云盘的授权信息吗？", new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                // Runs only on the right-hand button; it drops the cached Aliyun sign-in and
                // redraws the status.
                AliYunAuthUtil.removeAliYunDiskCacheInfo();
                refreshDiskStatus();
            }
        }));
        // Sends the local setup of both disks to the account and shows the server's message. This
        // includes the Aliyun folder ids, the three sync_v3 folder ids read straight from
        // preferences, the refresh token and the WebDAV account.
        mBtnUploadDiskInfo.setOnClickListener(v -> callDiskInfo(Api.getApi().uploadDiskInfo(AccountUtil.getUserId(),
                AccountUtil.getDiskType(),
                AccountUtil.getAliDiskLastLoginTime(),
                AccountUtil.getAliDiskDriveId(),
                AccountUtil.getAliDiskFolderId(),
                SpUtil.getString("sp_key_of_aliyun_sync_v3_folder_id"),
                SpUtil.getString("sp_key_of_aliyun_sync_v3_snapshots_folder_id"),
                SpUtil.getString("sp_key_of_aliyun_sync_v3_segments_folder_id"),
                AccountUtil.getAliDiskRefreshToken(),
                AccountUtil.getAliDiskNickname(),
                AccountUtil.getAliDiskAvatar(),
                AccountUtil.getWebDavUrl(),
                AccountUtil.getWebDavUsername(),
                AccountUtil.getWebDavPwd()).map(SimpleResult::getMsg)));
        mBtnGetDiskInfo.setOnClickListener(v -> callDiskInfo(Api.getApi().getDiskInfo(AccountUtil.getUserId()).map(r -> {
            // On code 1 with data, restore writes the fetched setup into local settings. The
            // WebDAV fields are then refilled through runOnUiThread, because this map is not the
            // subscriber.
            if (r.getCode() == 1 && r.getData() != null) {
                r.getData().restore();
                runOnUiThread(this::showWebDav);
            }
            // Code 1 gives a fixed success text; any other code shows the server's msg and
            // restores nothing.
            return r.getCode() == 1 ? "已取回账号里的云盘配置" : r.getMsg();
        })));
        mBtnClearDiskInfo.setOnClickListener(v -> callDiskInfo(Api.getApi().clearDiskInfo(AccountUtil.getUserId())
                .map(SimpleResult::getMsg)));
        // Asks for Documents access before writing a local backup; localBackup gets its flags as
        // written here.
        mBtnLocalBackup.setOnClickListener(v -> requestDocumentsPermission(() -> BackupUtil.localBackup(false, false, true, false, null)));
        // Asks for the same access before listing the Documents backups.
        mBtnRestoreLocal.setOnClickListener(v -> requestDocumentsPermission(this::showLocalBackups));
        // The chooser's result comes back in onActivityResult under REQUEST_CHOOSE_FILE.
        mBtnChooseFile.setOnClickListener(v -> startActWithIntentForResult(new Intent(getContext(), ChooseFileActivity.class)
                .putExtra("filter_suffix", "zip或json"), REQUEST_CHOOSE_FILE));
        mBtnCloudFiles.setOnClickListener(v -> startAct(CloudDiskFileActivity.class));
        // Uses a click listener, so only a tap calls the server. isChecked already holds the new
        // state, and the setChecked calls in callDiskInfo do not fire this listener again.
        mSwIncSync.setOnClickListener(v -> {
            boolean enable = mSwIncSync.isChecked();
            callDiskInfo(Api.getApi().setIncSyncEnable(AccountUtil.getUserId(), enable ? 1 : 0).map(r -> {
                if (r.getCode() == 1) {
                    // The local flag changes only on code 1. callDiskInfo then resets the switch
                    // from this flag, so a refused request puts the switch back.
                    WriteSpUtil.setIncrementalBackupEnable(enable);
                }
                return r.getMsg();
            }));
        });
        // The three option switches save their state at once, with no server call.
        mSwOnlyHandSync.setOnCheckedChangeListener((buttonView, isChecked) -> SpUtil.putBoolean("only_hand_sync", isChecked));
        mSwBackupCover.setOnCheckedChangeListener((buttonView, isChecked) -> WriteSpUtil.setBackupCover(isChecked));
        mSwBackupBgPic.setOnCheckedChangeListener((buttonView, isChecked) -> WriteSpUtil.setBackupBgPic(isChecked));
    }

    /**
     * 把云盘配置存到账号、从账号取回或清除，设置增量同步（需登录），提示服务器的回答
     */
    public final void callDiskInfo(Observable<String> call) {
        // Without a login, nothing is sent and no loading shows.
        if (!AccountUtil.isLogin()) {
            MyToastUtil.showToastBottom(getString(R.string.please_login_first));
            return;
        }
        startLoading();
        // AutoDispose ties the subscription to this screen's lifecycle, so the callbacks are
        // dropped once the screen goes away.
        call.compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(msg -> {
                    stopLoading();
                    refreshDiskStatus();
                    // Resetting the switch from the stored flag after every reply undoes a tap the
                    // server did not accept.
                    mSwIncSync.setChecked(WriteSpUtil.isIncrementalBackupEnable());
                    MyToastUtil.showToastBottom(msg);
                }, throwable -> {
                    stopLoading();
                    mSwIncSync.setChecked(WriteSpUtil.isIncrementalBackupEnable());
                    // Any error, of any kind, shows the no-network text; the switch is reset here
                    // too.
                    MyToastUtil.showToastBottom(getString(R.string.no_net_hint));
                });
    }

    /**
     * 保存WebDAV账号，切换到WebDAV，并在云盘上建好 FishWriter/backups 目录；连接失败则清除密码，显示未配置
     */
    public final void saveWebDav() {
        String url = mEtWebDavUrl.getText().toString().trim();
        String username = mEtWebDavUsername.getText().toString().trim();
        String pwd = mEtWebDavPwd.getText().toString().trim();
        // Username and password are required; the address may stay empty.
        if (StrUtil.isEmpty(username) || StrUtil.isEmpty(pwd)) {
            MyToastUtil.showToastBottom("请输入WebDAV账号和密码～");
            return;
        }
        // An empty address is replaced by the default one in AccountUtil.isWebDavConfigured.
        SpUtil.putString("sp_key_of_webdav_url", url);
        // Settings are stored before the connection test, so they remain if it fails; only the
        // password is wiped then, in createBackupsDir.
        SpUtil.putString("sp_key_of_webdav_username", username);
        SpUtil.putString("sp_key_of_webdav_pwd", pwd);
        // Saving switches the disk to WebDAV (type 0) at once, before the connection is known to
        // work.
        AccountUtil.setDiskType(0);
        refreshDiskStatus();
        startLoading("正在连接WebDAV...");
        // Looks for the backups folder first and creates folders only when that check fails.
        WebDAVApi.existDir(this, "FishWriter/backups/", new WebDAVApi.ExistDirListener() {
            @Override
            public void onOk() {
                stopLoading();
                MyToastUtil.showToastBottom("WebDAV配置成功～");
            }

            @Override
            public void onFail() {
                // The parent may already exist, so its result is not checked; the backups folder
                // decides.
                WebDAVApi.createDir(BackupActivity.this, "FishWriter/", new WebDAVApi.CreateWebDAVDirListener() {
                    @Override
                    public void onOk() {
                        createBackupsDir();
                    }

                    @Override
                    public void onFail() {
                        createBackupsDir();
                    }
                });
            }
        });
    }

    /**
     * Last step of saveWebDav: whether the backups folder can be created decides success. On
     * failure, the stored password is emptied and the status is redrawn.
     */
    public final void createBackupsDir() {
        WebDAVApi.createDir(this, "FishWriter/backups/", new WebDAVApi.CreateWebDAVDirListener() {
            @Override
            public void onOk() {
                stopLoading();
                MyToastUtil.showToastBottom("WebDAV配置成功～");
            }

            @Override
            public void onFail() {
                stopLoading();
                SpUtil.putString("sp_key_of_webdav_pwd", "");
                refreshDiskStatus();
                MyToastUtil.showToastBottom("WebDAV连接失败，请检查地址、账号和密码～");
            }
        });
    }

    /**
     * 列出 Documents 备份目录里的备份，选中后还原
     */
    public final void showLocalBackups() {
        // Filled by the background step of async and read by the completion step, which starts
        // after it.
        List<DocumentFile> files = new ArrayList<>();
        async(() -> files.addAll(BackupUtil.getAllDocumentsBackupFiles()), () -> {
            // With no backups, a toast shows and no dialog opens.
            if (files.isEmpty()) {
                MyToastUtil.showToastBottom("暂无本地备份～");
                return;
            }
            List<String> names = new ArrayList<>();
            for (DocumentFile f : files) {
                names.add(f.getName());
            }
            DialogUtils.showListDialog(BackupActivity.this, names, new ListDialogClickListener() {
                @Override
                public void onClick(int index, Object item) {
                    // names was built in the same order as files, so the row index picks the
                    // matching file.
                    DocumentFile file = files.get(index);
                    // Restores from the document's Uri and name, and only after the user confirms.
                    confirmToRestore(() -> RestoreUtil.localRestoreSaf(file.getUri(), file.getName(), false, null));
                }
            });
        });
    }

    /**
     * Runs restore only on the right-hand button; the left button just closes the dialog.
     */
    public final void confirmToRestore(Runnable restore) {
        DialogUtils.showMsgDialog(BackupActivity.this, "还原备份", "还原会用备份中的数据覆盖当前数据，确认还原吗？", new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                restore.run();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results and results without data are ignored for both request codes.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CHOOSE_FILE) {
            // The chooser returns a file path under "result"; a null path does nothing.
            String path = data.getStringExtra("result");
            if (path != null) {
                confirmToRestore(() -> RestoreUtil.localRestore(path, false, null));
            }
        } else if (requestCode == REQUEST_ALI_AUTH) {
            // A missing or empty code ends the sign-in silently.
            String code = data.getStringExtra("code");
            if (StrUtil.isEmpty(code)) {
                return;
            }
            AliYunAuthUtil.auth(code, true, true, new AliYunAuthUtil.LoginListener() {
                @Override
                public void onOk() {
                    // The disk type becomes Aliyun only after the code was exchanged successfully.
                    AccountUtil.setDiskType(1);
                    // Creates FishWriter/backups and FishWriter/sync_v3 on the drive and keeps their
                    // ids for the uploads.
                    AliYunAuthUtil.createBackupDir(true, new AliYunAuthUtil.OnFolderCreateListener() {
                        @Override
                        public void onOk(String fid, String syncV3Fid) {
                            // The status is redrawn through runOnUiThread whether or not the
                            // folders were made; the folder ids passed in are not used here.
                            runOnUiThread(() -> refreshDiskStatus());
                        }

                        @Override
                        public void onFail(String msg) {
                            MyToastUtil.showToastBottom(msg);
                            runOnUiThread(() -> refreshDiskStatus());
                        }
                    });
                }

                @Override
                public void onFail(String msg) {
                    // A failed exchange shows its message and redraws the status, leaving the disk
                    // type unchanged.
                    MyToastUtil.showToastBottom(msg);
                    runOnUiThread(() -> refreshDiskStatus());
                }
            });
        }
    }
}

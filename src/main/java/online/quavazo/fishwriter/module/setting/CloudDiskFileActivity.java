/*
 * Lists the backup files on the user's configured cloud disk and lets the user pick one to
 * download and import. The Aliyun drive is used when AccountUtil.getDiskType() returns 1, and
 * WebDAV otherwise. initView binds the views and initData attaches the adapter. initEvent, which
 * needs both of those, wires the listeners and calls autoRefresh, which reaches refreshData
 * through the refresh listener. Each listing result becomes a DiskFile row that carries its source
 * object (aliFile or davFile), and confirmToRestore reads that object to choose the download
 * route. Network callbacks go through runOnUiThread before they touch the refresh layout or the
 * adapter.
 */
package online.quavazo.fishwriter.module.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.api.WebDAVApi;
import online.quavazo.fishwriter.data.model.AliyunCloudListResult;
import online.quavazo.fishwriter.data.model.WebDavItem;
import online.quavazo.fishwriter.module.setting.adapter.DiskFileRvAdapter;
import online.quavazo.fishwriter.module.write.data.model.DiskFile;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.AliYunAuthUtil;
import online.quavazo.fishwriter.util.DataUtil;
import online.quavazo.fishwriter.util.RestoreUtil;
import online.quavazo.fishwriter.util.StorageHelper;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public class CloudDiskFileActivity extends ZBaseActivity {

    /**
     * Views bound by findViewById in initView; they stay null until initView has run, so initEvent
     * must not come before it.
     */
    public RelativeLayout mRlTitle;
    public LinearLayout mLlBack;
    public CustomFontTextView mTv;
    public SmartRefreshLayout mRefresh;
    public RecyclerView mRv;
    /**
     * Created in initData; its data list holds the DiskFile rows that refreshData sets, and item
     * clicks read those rows by position.
     */
    public DiskFileRvAdapter mAdapter;

    @Override
    public void initView(Bundle savedInstanceState) {
        mRlTitle = (RelativeLayout) this.findViewById(R.id.rl_title);
        mLlBack = (LinearLayout) this.findViewById(R.id.ll_back);
        mTv = (CustomFontTextView) this.findViewById(R.id.tv);
        mRefresh = (SmartRefreshLayout) this.findViewById(R.id.refresh);
        mRv = (RecyclerView) this.findViewById(R.id.rv);
    }

    @Override
    public void initData() {
        mAdapter = new DiskFileRvAdapter();
        mRv.setAdapter(mAdapter);
    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAct();
            }
        });
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A click can report a negative adapter position, for example while the list is
                // being re-laid out, and get(-1) on the data list would throw, so such clicks are
                // dropped.
                if (position < 0) {
                    return;
                }
                // The listener receives a raw adapter, so the row is cast back to the DiskFile
                // type that refreshData builds.
                DiskFile diskFile = (DiskFile) mAdapter.getData().get(position);
                confirmToRestore(diskFile);
            }
        });
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });
        // This shows the spinner and triggers the refresh listener, so the list loads on open
        // without a pull gesture; it comes after setOnRefreshListener so the refresh has a
        // listener to call.
        mRefresh.autoRefresh();
    }

    /**
     * Shows a confirm dialog, and only the right button starts work. Aliyun rows are downloaded
     * into StorageHelper.getBackupPath() and the file is then imported with
     * RestoreUtil.localRestore. Every other disk type is handed whole to
     * RestoreUtil.cloudRestoreWebDAV using davFile. Each outcome closes the progress dialog and
     * shows a top toast.
     */
    public final void confirmToRestore(DiskFile diskFile) {
        DialogUtils.showMsgDialog(
                CloudDiskFileActivity.this,
                "导入备份",
                "确认下载并导入该备份吗？",
                new OnTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        // Only the aliyun type takes this branch; webdav rows fall to the else
                        // branch, which depends on davFile having been set, as refreshData does
                        // for those rows.
                        if (diskFile.diskType == DiskFile.DiskType.aliyun) {
                            AliyunCloudListResult.ItemsEntity aliFile = diskFile.aliFile;
                            AliYunAuthUtil.downloadFile(StorageHelper.getBackupPath(), aliFile, true, new AliYunAuthUtil.OnDownloadListener() {
                                @Override
                                public void onOk(String filePath) {
                                    // The local path reported by the download is passed straight
                                    // to the importer, so import runs only after a download
                                    // succeeds; a failed download shows its own message instead of
                                    // the combined one.
                                    RestoreUtil.localRestore(filePath, true, new RestoreUtil.RestoreListener() {
                                        @Override
                                        public void onSuccess() {
                                            closeProgressDialog();
                                            MyToastUtil.showToastTop("下载并导入成功！");
                                        }

                                        @Override
                                        public void onFailed() {
                                            closeProgressDialog();
                                            MyToastUtil.showToastTop("下载或导入失败！请重试～");
                                        }
                                    });
                                }

                                @Override
                                public void onFail() {
                                    closeProgressDialog();
                                    MyToastUtil.showToastTop("下载失败！请重试～");
                                }
                            });
                        } else {
                            RestoreUtil.cloudRestoreWebDAV(diskFile.davFile, true, true, new RestoreUtil.RestoreListener() {
                                @Override
                                public void onSuccess() {
                                    closeProgressDialog();
                                    MyToastUtil.showToastTop("下载并导入成功！");
                                }

                                @Override
                                public void onFailed() {
                                    closeProgressDialog();
                                    MyToastUtil.showToastTop("下载或导入失败！请重试～");
                                }
                            });
                        }
                    }

                    // The left button takes no action here, so nothing is downloaded.
                    @Override
                    public void onLeftClick() {
                    }
                }
        );
    }

    /**
     * Reads the disk type on every call, so a changed disk setting takes effect on the next pull.
     * Aliyun requires an auth call first and lists backups from the stored folder id only after it
     * succeeds; WebDAV lists directly. Every success, empty and failure callback calls
     * finishRefresh, so the spinner always stops. Failures leave the previously shown rows in
     * place, while successful or empty results replace them.
     */
    @Override
    public void refreshData(String... params) {
        super.refreshData(params);
        int diskType = AccountUtil.getDiskType();
        // The value 1 selects Aliyun; any other value, including 0, takes the WebDAV branch.
        if (diskType == 1) {
            String folderId = AccountUtil.getAliDiskFolderId();
            AliYunAuthUtil.auth(null, false, false, new AliYunAuthUtil.LoginListener() {
                @Override
                public void onOk() {
                    // Reached only after auth succeeds; folderId was read before auth started, so
                    // it is the id stored at the moment the refresh began.
                    AliYunAuthUtil.getNewestBackupFile(folderId, null, false, 50, new AliYunAuthUtil.OnGetNewestFileListener() {
                        @Override
                        public void onOk(List<AliyunCloudListResult.ItemsEntity> items) {
                            List<DiskFile> diskFiles = new ArrayList<>();
                            // A null or empty result still yields an empty list, and setList below
                            // then clears rows left from an earlier load.
                            if (items != null && !items.isEmpty()) {
                                for (AliyunCloudListResult.ItemsEntity i : items) {
                                    DiskFile diskFile = new DiskFile();
                                    diskFile.diskType = DiskFile.DiskType.aliyun;
                                    diskFile.fileName = i.getName();
                                    // Aliyun reports creation time as an ISO string, while the
                                    // WebDAV branch parses an RFC-style lastModified with a
                                    // different helper.
                                    diskFile.createTime = DataUtil.formatIsoToLocal(i.getCreated_at());
                                    diskFile.fileSize = DataUtil.formatBytes(i.getSize().intValue());
                                    diskFile.filePath = i.getUrl();
                                    diskFile.aliFile = i;

                                    diskFiles.add(diskFile);
                                }
                            }
                            // The listing callback is not assumed to arrive on the main thread, so
                            // the spinner and adapter updates are posted through runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mRefresh.finishRefresh();
                                    mAdapter.setList(diskFiles);
                                }
                            });
                        }

                        // A listing failure only stops the spinner and leaves the old rows shown.
                        @Override
                        public void onFail() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mRefresh.finishRefresh();
                                }
                            });
                        }
                    });
                }

                @Override
                public void onFail(String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRefresh.finishRefresh();
                        }
                    });
                }
            });
        } else {
            WebDAVApi.getFileList(new WebDAVApi.GetFileListListener() {
                @Override
                public void onOk(List<WebDavItem> items) {
                    List<DiskFile> diskFiles = new ArrayList<>();
                    // Each WebDAV entry becomes one row; href serves as the path, and the item
                    // itself is kept for cloudRestoreWebDAV.
                    for (WebDavItem item : items) {
                        DiskFile diskFile = new DiskFile();
                        diskFile.diskType = DiskFile.DiskType.webdav;
                        diskFile.fileName = item.displayName;
                        diskFile.filePath = item.href;
                        diskFile.createTime = DataUtil.formatRfcToLocal(item.lastModified);
                        diskFile.fileSize = DataUtil.formatBytes(item.size);
                        diskFile.davFile = item;

                        diskFiles.add(diskFile);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRefresh.finishRefresh();
                            mAdapter.setList(diskFiles);
                        }
                    });
                }

                // Here the spinner stops and rows left from an earlier load are cleared, as the
                // Aliyun branch does for an empty result.
                @Override
                public void noFile() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRefresh.finishRefresh();
                            mAdapter.setList(new ArrayList<>());
                        }
                    });
                }

                @Override
                public void onFail(Throwable error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRefresh.finishRefresh();
                        }
                    });
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_manage;
    }
}

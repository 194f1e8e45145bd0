/*
 * Static helpers that sign in to a cloud drive, create folders, upload backup files and list or
 * download them, reporting each outcome through small listener interfaces. All state lives in
 * SpUtil preferences: auth stores the access token, refresh token and timestamps, getDriveId
 * stores the drive id, and every later call reads the token and drive id back from there. Uploads
 * run in order: uploadFile creates the file entry, put sends the bytes and complete finalizes it.
 * Each request posts its result on the main thread through RxHelper.io_main(), and progress
 * dialogs appear only when byHand is true.
 */
package online.quavazo.fishwriter.util;

import android.app.Activity;

import com.hjq.http.EasyHttp;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.http.listener.OnUpdateListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.FileUtil;
import me.zhouzhuo810.magpiex.utils.NumberUtil;
import me.zhouzhuo810.magpiex.utils.RxHelper;
import me.zhouzhuo810.magpiex.utils.SpUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;
import me.zhouzhuo810.magpiex.utils.ToastUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.data.api.Api;
import online.quavazo.fishwriter.data.model.AliyunCloudAuthResult;
import online.quavazo.fishwriter.data.model.AliyunCloudCreateResult;
import online.quavazo.fishwriter.data.model.AliyunCloudGetDownloadUrlResult;
import online.quavazo.fishwriter.data.model.AliyunCloudListResult;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;

import org.json.JSONObject;

public abstract class AliYunAuthUtil {

    /**
     * Passes -1 as the progress value, so callers that have no percentage still go through the
     * same overload.
     */
    public static void showProgressDialog(String msg) {
        showProgressDialog(msg, -1);
    }

    /**
     * Works only when the app's current activity is a ZBaseActivity; otherwise nothing is shown.
     * runOnUiThread is used because callers include upload and download progress callbacks that
     * may not run on the main thread.
     */
    public static void showProgressDialog(String msg, int progress) {
        Activity activity = MyApp.getINSTANCE().getCurrentActivity();
        if (activity instanceof ZBaseActivity) {
            ZBaseActivity act = (ZBaseActivity) activity;
            act.runOnUiThread(() -> act.showProgressDialog(msg, progress));
        }
    }

    /**
     * Like showProgressDialog, this is a no-op unless the current activity is a ZBaseActivity.
     * Many paths call it even when no dialog was opened, for example refresh-token logins where
     * code is null.
     */
    public static void closeProgressDialog() {
        Activity activity = MyApp.getINSTANCE().getCurrentActivity();
        if (activity instanceof ZBaseActivity) {
            ZBaseActivity act = (ZBaseActivity) activity;
            act.runOnUiThread(act::closeProgressDialog);
        }
    }

    /**
     * 阿里云盘授权登录
     */
    public static void auth(String code, boolean force, boolean byHand, LoginListener listener) {
        // Three stored values decide whether a network call is needed: the last refresh time, the
        // refresh token and the time of the last code-based login.
        long lastRefreshTime = SpUtil.getLong("sp_key_of_aliyun_cloud_refresh_token_time");
        String refresh = SpUtil.getString("sp_key_of_aliyun_cloud_refresh_token");
        long autoAccessTokenTime = SpUtil.getLong("sp_key_of_aliyun_cloud_login_time");
        // Skips the request only if a refresh token exists, fewer than 7,000,000 ms (7,000 s,
        // about 1 h 57 min) have passed since the last refresh, force is false, and the last code
        // login is under 89 days old. 89 * 24 * 60 * 60 * 1000L is 7,689,600,000 ms, and the L
        // keeps the product in long arithmetic.
        if (refresh != null && System.currentTimeMillis() - lastRefreshTime < 7000_000 && !force && System.currentTimeMillis() - autoAccessTokenTime < 89 * 24 * 60 * 60 * 1000L) {
            if (listener != null) {
                listener.onOk();
            }
            return;
        }

        // The dialog opens only for a manual login with a code, but both result handlers call
        // closeProgressDialog regardless.
        if (code != null && byHand) {
            showProgressDialog("正在获取授权信息...");
        }

        // A null code selects the refresh_token grant, which uses the stored refresh token. A
        // non-null code selects authorization_code.
        Api.getPayApi().aliyunCloudAuth(code == null ? "refresh_token" : "authorization_code", code, refresh)
                .compose(RxHelper.io_main())
                .subscribe(result -> {
                    closeProgressDialog();
                    if (result != null) {
                        // When the code is not 1, a toast is shown and the listener gets onFail.
                        // A null result produces no callback.
                        if (result.getCode() == 1) {
                            AliyunCloudAuthResult.DataEntity data = result.getData();
                            if (data != null) {
                                String access_token = data.getAccess_token();
                                String refresh_token = data.getRefresh_token();
                                // An empty access token inside a code-1 result counts as a
                                // failure, and data's own code and message explain it.
                                if (!StrUtil.isEmpty(access_token)) {
                                    SpUtil.putString("sp_key_of_aliyun_cloud_access_token", access_token);
                                    // The new refresh token replaces the old one, so a later
                                    // refresh grant sends this value.
                                    SpUtil.putString("sp_key_of_aliyun_cloud_refresh_token", refresh_token);
                                    // A code login stamps the login time read by the 89-day check,
                                    // then fetches the drive id. getDriveId stamps the refresh
                                    // time and calls onOk, so the listener is answered there and
                                    // not here.
                                    if (code != null) {
                                        SpUtil.putLong("sp_key_of_aliyun_cloud_login_time", System.currentTimeMillis());
                                        getDriveId(byHand, listener);
                                    } else {
                                        // A refresh-grant login already has a drive id, so it only
                                        // updates the refresh time used by the 7,000,000 ms check.
                                        SpUtil.putLong("sp_key_of_aliyun_cloud_refresh_token_time", System.currentTimeMillis());
                                        if (listener != null) {
                                            listener.onOk();
                                        }
                                    }
                                } else {
                                    String code1 = data.getCode();
                                    if (code1 != null) {
                                        // InvalidCode clears every stored token and folder id
                                        // through removeAliYunDiskCacheInfo, so the next auth call
                                        // cannot take the early return.
                                        if ("InvalidCode".equals(code1)) {
                                            // code失效
                                            removeAliYunDiskCacheInfo();
                                        }
                                    }
                                    String message = data.getMessage();
                                    if (message != null) {
                                        if (listener != null) {
                                            listener.onFail(message);
                                        }
                                    } else {
                                        if (listener != null) {
                                            listener.onFail("阿里云盘授权登录已过期，请重新授权登录");
                                        }
                                    }
                                }
                            } else if (listener != null) {
                                listener.onFail("授权登录失败");
                            }
                        } else {
                            ToastUtil.showToast(result.getMsg());
                            if (listener != null) {
                                listener.onFail(result.getMsg());
                            }
                        }
                    }
                }, e -> {
                    closeProgressDialog();
                    if (listener != null) {
                        listener.onFail("授权登录失败：" + e.getMessage());
                    }
                });
    }

    /**
     * Called by auth after a code login. With no stored access token it returns at once and the
     * listener gets no callback.
     */
    public static void getDriveId(boolean byHand, LoginListener listener) {
        String accessToken = SpUtil.getString("sp_key_of_aliyun_cloud_access_token");
        if (StrUtil.isEmpty(accessToken)) {
            return;
        }
        if (byHand) {
            showProgressDialog("正在获取授权信息...");
        }
        Api.getAliYunDiskApi().getDriveInfo(accessToken)
                .compose(RxHelper.io_main())
                .subscribe(result -> {
                    closeProgressDialog();
                    if (result != null) {
                        // default_drive_id becomes the drive_id field in every later create,
                        // upload and list request body.
                        String default_drive_id = result.getDefault_drive_id();
                        if (default_drive_id != null) {
                            SpUtil.putString("sp_key_of_aliyun_cloud_drive_id", default_drive_id);
                            // The refresh time is stamped here as well, so right after a code
                            // login the next auth call within 7,000,000 ms returns at once.
                            SpUtil.putLong("sp_key_of_aliyun_cloud_refresh_token_time", System.currentTimeMillis());

                            if (byHand) {
                                ToastUtil.showToast("授权登录成功！");
                            }

                            if (listener != null) {
                                listener.onOk();
                            }
                        }
                    }
                }, e -> {
                    closeProgressDialog();
                    if (listener != null) {
                        listener.onFail("授权登录失败：" + e.getMessage());
                    }
                });
    }

    /**
     * Creates a folder named dirName under parent_file_id and reports the new file id through
     * onFileCreate. Every failure, including a missing token, calls onFail(null), so callers
     * supply their own message.
     */
    public static void createDir(String parent_file_id, String dirName, boolean byHand, OnCreateFileListener listener) {
        String accessToken = SpUtil.getString("sp_key_of_aliyun_cloud_access_token");
        if (StrUtil.isEmpty(accessToken)) {
            if (listener != null) {
                listener.onFail(null);
            }
            return;
        }

        // The value read from the drive-id key goes out as drive_id.
        String userId = SpUtil.getString("sp_key_of_aliyun_cloud_drive_id");
        Map<String, Object> map = new HashMap<>();
        map.put("drive_id", userId);
        map.put("parent_file_id", parent_file_id);
        map.put("name", dirName);
        map.put("type", "folder");
        map.put("check_name_mode", "refuse");

        if (byHand) {
            showProgressDialog("正在创建备份文件夹...");
        }

        // Builds the JSON body from the map with org.json. The token goes separately as the first
        // argument of the API call.
        String data = new JSONObject(map).toString();
        MediaType mediaType = MediaType.parse("Content-Type, application/json");
        RequestBody requestBody = RequestBody.create(mediaType, data);

        Api.getAliYunDiskApi().createDir(
                        accessToken,
                        requestBody)
                .compose(RxHelper.io_main())
                .subscribe(response -> {
                    // The call returns the full response, so the status code and headers can be
                    // checked before the body.
                    if (response.code() == 429) {
                        // 流控
                        long retryBeforeTime = NumberUtil.toLong(response.headers().get("x-retry-after"));
                        if (retryBeforeTime > 0) {
                            // 延迟一点点
                            RxHelper.timer(retryBeforeTime + 1, TimeUnit.MILLISECONDS, toLong -> createDir(parent_file_id, dirName, byHand, listener), e -> {
                                closeProgressDialog();
                                if (listener != null) {
                                    listener.onFail(null);
                                }
                            });
                        } else {
                            closeProgressDialog();
                            if (listener != null) {
                                listener.onFail(null);
                            }
                        }
                    } else if (response.code() == 200) {
                        closeProgressDialog();
                        AliyunCloudCreateResult result = response.body();
                        if (result == null) {
                            if (listener != null) {
                                listener.onFail(null);
                            }
                        } else {
                            // This file_id becomes the parent id that createBackupDir passes to
                            // the next createDir calls.
                            String file_id = result.getFile_id();
                            if (listener != null) {
                                listener.onFileCreate(file_id);
                            }
                        }
                    } else {
                        closeProgressDialog();
                        if (listener != null) {
                            listener.onFail(null);
                        }
                    }
                }, e -> {
                    closeProgressDialog();
                    if (listener != null) {
                        listener.onFail(null);
                    }
                });
    }

    /**
     * First step of an upload: creates a file entry named after the local file in folderId. A null
     * file or empty token fails at once through onFail(null).
     */
    public static void uploadFile(String folderId, File file, boolean byHand, OnCreateFileListener listener) {
        if (file == null) {
            if (listener != null) {
                listener.onFail(null);
            }
            return;
        }

        String accessToken = SpUtil.getString("sp_key_of_aliyun_cloud_access_token");
        if (StrUtil.isEmpty(accessToken)) {
            if (listener != null) {
                listener.onFail(null);
            }
            return;
        }

        String drive_id = SpUtil.getString("sp_key_of_aliyun_cloud_drive_id");

        Map<String, Object> fileMap = new HashMap<>();
        fileMap.put("drive_id", drive_id);
        fileMap.put("parent_file_id", folderId);
        fileMap.put("name", file.getName());
        fileMap.put("type", "file");
        fileMap.put("check_name_mode", "refuse");

        String data = new JSONObject(fileMap).toString();
        MediaType mediaType = MediaType.parse("Content-Type, application/json");
        RequestBody requestBody = RequestBody.create(mediaType, data);

        Api.getAliYunDiskApi().createFile(
                        accessToken,
                        requestBody)
                .compose(RxHelper.io_main())
                .subscribe(response -> {
                    if (response.code() == 429) {
                        // 流控
                        long retryBeforeTime = NumberUtil.toLong(response.headers().get("x-retry-after"));
                        if (retryBeforeTime > 0) {
                            // 延迟一点点
                            RxHelper.timer(retryBeforeTime + 1, TimeUnit.MILLISECONDS, toLong -> uploadFile(folderId, file, byHand, listener), e -> {
                                if (listener != null) {
                                    listener.onFail(null);
                                }
                            });
                        } else {
                            if (listener != null) {
                                listener.onFail(null);
                            }
                        }
                    } else if (response.code() == 200) {
                        AliyunCloudCreateResult result = response.body();
                        List<AliyunCloudCreateResult.PartInfo> part_info_list = result.getPart_info_list();
                        String file_id = result.getFile_id();
                        String upload_id = result.getUpload_id();
                        // The drive id passed on to put and complete comes from the create
                        // response, not from the stored preference.
                        String drive_id1 = result.getDrive_id();

                        // If the server reports an existing entry, no bytes are sent and the
                        // existing file_id is returned as a success.
                        if (result.isExist()) {
                            // 已存在不需要入库，可以直接返回
                            if (listener != null) {
                                listener.onFileCreate(file_id);
                            }
                            return;
                        }

                        if (!CollectionUtil.isEmpty(part_info_list)) {
                            // Only the first part's upload URL is used, so the whole file is sent
                            // in a single PUT.
                            AliyunCloudCreateResult.PartInfo partInfo = part_info_list.get(0);
                            String upload_url = partInfo.getUpload_url();

                            put(upload_url, accessToken, file, file_id, drive_id1, upload_id, byHand, listener);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFail(null);
                        }
                    }
                }, e -> {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFail(null);
                    }
                });
    }

    /**
     * Second upload step: PUTs the raw file to uploadUrl with EasyHttp. On success it calls
     * complete, which calls the listener. On failure the listener gets the exception message.
     */
    public static void put(String uploadUrl, String accessToken, File file, String file_id, String drive_id, String upload_id, boolean byHand, OnCreateFileListener listener) {
        // Binding to ApplicationLifecycle ties the request to the application, not to an activity.
        // The empty server plus the full uploadUrl as api makes EasyHttp request the pre-signed
        // URL as it is.
        EasyHttp.put(ApplicationLifecycle.getInstance())
                .server("")
                .api(uploadUrl)
                .body(RequestBody.create(null, file))
                .request(new OnUpdateListener<String>() {
                    @Override
                    public void onUpdateProgressChange(int progress) {
                        // Progress is shown as a percentage in the dialog only for manual uploads.
                        // Background uploads show nothing.
                        if (byHand) {
                            showProgressDialog("正在上传数据...", progress);
                        }
                    }

                    @Override
                    public void onUpdateSuccess(String s) {
                        // The dialog closes before complete, and complete opens a new one when
                        // byHand is true.
                        closeProgressDialog();
                        complete(drive_id, file_id, upload_id, byHand, listener);
                    }

                    @Override
                    public void onUpdateFail(Throwable e) {
                        closeProgressDialog();
                        if (listener != null) {
                            listener.onFail(e.getMessage());
                        }
                    }
                });
    }

    /**
     * On success this reports the file_id it was given, not a value from the response. On error it
     * closes the dialog and calls onFail. With no token it returns without a callback.
     */
    public static void complete(String drive_id, String file_id, String upload_id, boolean byHand, OnCreateFileListener listener) {
        // An empty token ends the upload here without calling the listener, so callers waiting on
        // onFileCreate or onFail hear nothing.
        String accessToken = SpUtil.getString("sp_key_of_aliyun_cloud_access_token");
        if (StrUtil.isEmpty(accessToken)) {
            return;
        }
        // All three ids come from the create response in uploadFile, passed through put.
        Map<String, Object> map = new HashMap<>();
        map.put("drive_id", drive_id);
        map.put("file_id", file_id);
        map.put("upload_id", upload_id);

        if (byHand) {
            showProgressDialog("正在上传文件...");
        }

        String data = new JSONObject(map).toString();
        MediaType mediaType = MediaType.parse("Content-Type, application/json");
        RequestBody requestBody = RequestBody.create(mediaType, data);

        Api.getAliYunDiskApi().complete(
                        accessToken,
                        requestBody)
                .compose(RxHelper.io_main())
                .subscribe(result -> {
                    closeProgressDialog();
                    if (listener != null) {
                        listener.onFileCreate(file_id);
                    }
                }, e -> {
                    closeProgressDialog();
                    if (listener != null) {
                        listener.onFail(e.getMessage());
                    }
                });
    }

    /**
     * Lists files of type file in parentFolderId, newest first, returning at most limit items.
     * Pass the marker from a previous page to continue from there, or null for the first page.
     * Both a null folder id and an empty token call onFail().
     */
    public static void getNewestBackupFile(String parentFolderId, String marker, boolean byHand, int limit, OnGetNewestFileListener listener) {
        if (parentFolderId == null) {
            if (listener != null) {
                listener.onFail();
            }
            return;
        }

        String accessToken = SpUtil.getString("sp_key_of_aliyun_cloud_access_token");
        if (StrUtil.isEmpty(accessToken)) {
            if (listener != null) {
                listener.onFail();
            }
            return;
        }

        String drive_id = SpUtil.getString("sp_key_of_aliyun_cloud_drive_id");

        HashMap<String, Object> fileMap = new HashMap<>();
        fileMap.put("drive_id", drive_id);
        fileMap.put("parent_file_id", parentFolderId);
        fileMap.put("limit", limit);
        fileMap.put("type", "file");
        if (null != marker) {
            fileMap.put("marker", marker);
        }
        // created_at with DESC puts the newest backup first, so items.get(0) is the latest file.
        fileMap.put("order_by", "created_at");
        fileMap.put("order_direction", "DESC");

        if (byHand) {
            showProgressDialog("正在获取最新备份文件...");
        }

        String data = new JSONObject(fileMap).toString();
        MediaType mediaType = MediaType.parse("Content-Type, application/json");
        RequestBody requestBody = RequestBody.create(mediaType, data);

        Api.getAliYunDiskApi().list(
                        accessToken,
                        requestBody)
                .compose(RxHelper.io_main())
                .subscribe(result -> {
                    closeProgressDialog();
                    List<AliyunCloudListResult.ItemsEntity> items = result.getItems();
                    // An empty page is reported as onFail(), not as onOk with an empty list, so
                    // callers cannot tell "no backups" from a request error.
                    if (!CollectionUtil.isEmpty(items)) {
                        if (listener != null) {
                            listener.onOk(items);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFail();
                        }
                    }
                }, e -> {
                    closeProgressDialog();
                    if (listener != null) {
                        listener.onFail();
                    }
                });
    }

    /**
     * Makes sure the backup and sync folders exist and returns their ids. It first runs auth as a
     * refresh login that is not forced, so when the token is fresh it goes straight on.
     */
    public static void createBackupDir(boolean byHand, OnFolderCreateListener listener) {
        auth(null, false, byHand, new LoginListener() {
            @Override
            public void onOk() {
                String fid = SpUtil.getString("sp_key_of_aliyun_cloud_backups_folder_id");
                String syncV3Fid = SpUtil.getString("sp_key_of_aliyun_sync_v3_folder_id");
                // Both cached ids must be non-empty to skip creation. If either is missing, the
                // whole folder chain is created again.
                if (!StrUtil.isEmpty(fid) && !StrUtil.isEmpty(syncV3Fid)) {
                    if (listener != null) {
                        listener.onOk(fid, syncV3Fid);
                        return;
                    }
                }

                // Creation is nested: the root-level folder first, then backups inside it, then
                // sync_v3 inside the same root folder (fileId, not backupsFileId). Each step runs
                // only after the previous one succeeds.
                createDir("root", "FishWriter", byHand, new OnCreateFileListener() {
                    @Override
                    public void onFileCreate(String fileId) {
                        createDir(fileId, "backups", byHand, new OnCreateFileListener() {
                            @Override
                            public void onFileCreate(String backupsFileId) {
                                createDir(fileId, "sync_v3", byHand, new OnCreateFileListener() {
                                    @Override
                                    public void onFileCreate(String syncV3Id) {
                                        // Both ids are stored only after all three folders
                                        // succeed, so a failure part way leaves the cache
                                        // unchanged and the next call creates them again.
                                        SpUtil.putString("sp_key_of_aliyun_cloud_backups_folder_id", backupsFileId);
                                        SpUtil.putString("sp_key_of_aliyun_sync_v3_folder_id", syncV3Id);
                                        if (listener != null) {
                                            listener.onOk(backupsFileId, syncV3Id);
                                        }
                                    }

                                    @Override
                                    public void onFail(String message) {
                                        if (listener != null) {
                                            // The null message from createDir becomes an empty
                                            // suffix, so the failure text still names the folder
                                            // that could not be created.
                                            listener.onFail("sync_v3 文件夹创建失败" + (message == null ? "" : message));
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFail(String message) {
                                if (listener != null) {
                                    listener.onFail("backups 文件夹创建失败" + (message == null ? "" : message));
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(String message) {
                        if (listener != null) {
                            listener.onFail("FishWriter 文件夹创建失败" + (message == null ? "" : message));
                        }
                    }
                });
            }

            @Override
            public void onFail(String message) {
                // An auth failure is passed on unchanged, and no folder request is made.
                if (listener != null) {
                    listener.onFail(message);
                }
            }
        });
    }

    /**
     * Returns a local file for a listed item. If saveDirPath/name already exists it is reported at
     * once without any download, so an old file with the same name is reused.
     */
    public static void downloadFile(String saveDirPath, AliyunCloudListResult.ItemsEntity entity, boolean byHand, OnDownloadListener listener) {
        String fileName = entity.getName();
        String filePath = saveDirPath + File.separator + fileName;
        if (FileUtil.isFileExist(filePath)) {
            if (listener != null) {
                listener.onOk(filePath);
            }
            return;
        }

        String downloadUrl = entity.getUrl();
        // Items listed without a url need a separate request for a download link. That link then
        // goes to the other downloadFile overload, which deletes any existing file before saving.
        if (StrUtil.isEmpty(downloadUrl)) {
            // 从接口获取下载url
            String accessToken = SpUtil.getString("sp_key_of_aliyun_cloud_access_token");

            Map<String, Object> fileMap = new HashMap<>();
            fileMap.put("drive_id", entity.getDrive_id());
            fileMap.put("file_id", entity.getFile_id());

            String data = new JSONObject(fileMap).toString();
            MediaType mediaType = MediaType.parse("Content-Type, application/json");
            RequestBody requestBody = RequestBody.create(mediaType, data);
            Api.getAliYunDiskApi().getDownloadUrl(
                            accessToken,
                            requestBody)
                    .compose(RxHelper.io_main())
                    .subscribe(result -> {
                        if (result != null) {
                            if (result.code() == 429) {
                                // 流控
                                long retryBeforeTime = NumberUtil.toLong(result.headers().get("x-retry-after"));
                                if (retryBeforeTime > 0) {
                                    // 延迟一点点
                                    RxHelper.timer(retryBeforeTime + 1, TimeUnit.MILLISECONDS, tick -> downloadFile(saveDirPath, entity, byHand, listener), e -> {
                                        if (listener != null) {
                                            listener.onFail();
                                        }
                                    });
                                } else {
                                    if (listener != null) {
                                        listener.onFail();
                                    }
                                }
                            } else if (result.code() == 200) {
                                AliyunCloudGetDownloadUrlResult info = result.body();
                                if (info != null) {
                                    downloadFile(info.getUrl(), saveDirPath, fileName, new DownloadFileListener() {
                                        @Override
                                        public void onOk(String filePath) {
                                            if (listener != null) {
                                                listener.onOk(filePath);
                                            }
                                        }

                                        @Override
                                        public void onProgress(Progress progress) {
                                            // Turns the fraction into a rounded percentage: 0.456
                                            // * 100 + 0.5 = 46.1, which the cast to int makes 46.
                                            showProgressDialog("正在同步云盘数据...", (int) (progress.fraction * 100 + 0.5f));
                                        }

                                        @Override
                                        public void onFail(String msg) {
                                            if (listener != null) {
                                                listener.onFail();
                                            }
                                        }
                                    });
                                } else {
                                    if (listener != null) {
                                        listener.onFail();
                                    }
                                }
                            } else {
                                if (listener != null) {
                                    listener.onFail();
                                }
                            }
                        }
                    }, e -> {
                        if (listener != null) {
                            listener.onFail();
                        }
                    });
            // Ends the link-request branch, because the download continues in that request's
            // callbacks.
            return;
        }

        // Here the item already has a URL, so the file is fetched directly. This branch creates no
        // directory and deletes no file before downloading.
        OkGo.getInstance().cancelTag(downloadUrl);
        GetRequest getRequest = OkGo.get(downloadUrl)
                .tag(AliYunAuthUtil.class.getSimpleName());
        // FileCallback writes the body into saveDirPath under fileName. onSuccess reports the same
        // path that was checked for existence above.
        getRequest.execute(new FileCallback(saveDirPath, fileName) {
            @Override
            public void onStart(Request<File, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                if (listener != null) {
                    listener.onOk(filePath);
                }
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                // Progress is shown in the dialog whatever the value of byHand, using the same
                // rounding as above.
                showProgressDialog("正在同步云盘数据...", (int) (progress.fraction * 100 + 0.5f));
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<File> response) {
                super.onError(response);
                if (listener != null) {
                    listener.onFail();
                }
            }
        });
    }

    /**
     * Signs out of the drive locally by removing the tokens, timestamps, drive id, cached folder
     * ids and profile fields. With these gone, auth cannot take its early return and
     * createBackupDir must look up or create its folders again.
     */
    public static void removeAliYunDiskCacheInfo() {
        SpUtil.removeKey("sp_key_of_aliyun_cloud_access_token");
        SpUtil.removeKey("sp_key_of_aliyun_cloud_drive_id");
        SpUtil.removeKey("sp_key_of_aliyun_cloud_refresh_token");
        SpUtil.removeKey("sp_key_of_aliyun_cloud_refresh_token_time");
        SpUtil.removeKey("sp_key_of_aliyun_cloud_login_time");
        SpUtil.removeKey("sp_key_of_aliyun_cloud_backups_folder_id");
        SpUtil.removeKey("sp_key_of_aliyun_sync_v3_folder_id");
        SpUtil.removeKey("sp_key_of_aliyun_sync_v3_snapshots_folder_id");
        SpUtil.removeKey("sp_key_of_aliyun_sync_v3_segments_folder_id");
        SpUtil.removeKey("sp_key_of_aliyun_cloud_avatar");
        SpUtil.removeKey("sp_key_of_aliyun_cloud_nickname");
        // Also resets the count of incremental segments since the last full backup to 0, so the
        // stored backup state starts fresh.
        WriteSpUtil.setIncrementalSegmentsSinceFullBackup(0);
    }

    /**
     * Downloads downloadUrl into saveDirPath/fileName and passes raw Progress objects to the
     * listener. On error it passes the response message, or null when there is no response.
     */
    public static void downloadFile(String downloadUrl, String saveDirPath, String fileName, DownloadFileListener listener) {
        OkGo.getInstance().cancelTag(downloadUrl);

        // The directory is created if missing, and any old file at the target path is deleted
        // first, so a successful download never leaves stale content.
        FileUtil.createDirIfNotExist(saveDirPath);
        String filePath = saveDirPath + File.separator + fileName;
        FileUtil.deleteFile(filePath);

        GetRequest getRequest = OkGo.get(downloadUrl)
                .tag(AliYunAuthUtil.class.getSimpleName());
        getRequest.execute(new FileCallback(saveDirPath, fileName) {

            @Override
            public void onStart(Request<File, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                if (listener != null) {
                    listener.onOk(filePath);
                }
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<File> response) {
                super.onError(response);
                if (listener != null) {
                    listener.onFail(response == null ? null : response.message());
                }
            }
        });
    }

    /**
     * Result of auth. onOk means a usable access token is stored. onFail gets text meant for the
     * user.
     */
    public interface LoginListener {
        void onOk();

        void onFail(String msg);

    }

    /**
     * Used by createDir and by the upload chain. onFileCreate gets the new or existing file id,
     * and onFail often gets null.
     */
    public interface OnCreateFileListener {
        void onFileCreate(String fileId);

        void onFail(String msg);

    }

    /**
     * onOk always gets a non-empty list from getNewestBackupFile, and onFail covers both errors
     * and empty results.
     */
    public interface OnGetNewestFileListener {
        void onOk(List<AliyunCloudListResult.ItemsEntity> result);

        void onFail();
    }

    /**
     * onOk gets the backups folder id first and the sync_v3 folder id second.
     */
    public interface OnFolderCreateListener {
        void onOk(String fid, String syncV3Fid);

        void onFail(String msg);
    }

    /**
     * Used by the item-based downloadFile. onOk gets the absolute local path built from
     * saveDirPath and the item name.
     */
    public interface OnDownloadListener {
        void onOk(String filePath);

        void onFail();
    }

    /**
     * Used by the URL-based downloadFile, which passes raw Progress so each caller chooses how to
     * show it.
     */
    public interface DownloadFileListener {
        void onOk(String filePath);

        void onProgress(Progress progress);

        void onFail(String msg);
    }
}

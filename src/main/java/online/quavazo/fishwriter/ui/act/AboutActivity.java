/*
 * Shows the app's version and three actions: share a download message, open the update log, and
 * join a group chat. The views are bound in initView, filled in initData and wired in initEvent.
 * The join action fetches group entries from the API on an IO thread and delivers them on the main
 * thread, bound to this activity's lifecycle. One entry is joined directly, and several are
 * offered in a list dialog. The chosen entry's dicNote is the key appended to a deep link that an
 * installed external app must handle.
 */
package online.quavazo.fishwriter.ui.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.PackageUtil;
import me.zhouzhuo810.magpiex.utils.RxHelper;
import me.zhouzhuo810.magpiex.utils.ShareUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.api.Api;
import online.quavazo.fishwriter.data.model.DicListEntity;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.ListDialogClickListener;
import online.quavazo.fishwriter.util.ThemeUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

/**
 * @Description: 关于
 */
public class AboutActivity extends ZBaseActivity {

    public LinearLayout mLlBack;
    public AppCompatImageView mIvIcon;
    public TextView mTvAppName;
    public TextView mTvVersion;
    public LinearLayout mLlAddQQGroup;
    public LinearLayout mLlShareApp;
    public LinearLayout mLlUpdateLog;

    @Override
    public boolean shouldSupportMultiLanguage() {
        // Opts this screen out of the base activity's multi-language support.
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mLlBack = (LinearLayout) findViewById(R.id.ll_back);
        mIvIcon = (AppCompatImageView) findViewById(R.id.iv_icon);
        mTvAppName = (TextView) findViewById(R.id.tv_app_name);
        mTvVersion = (TextView) findViewById(R.id.tv_version);
        mLlAddQQGroup = (LinearLayout) findViewById(R.id.ll_add_qq_group);
        mLlShareApp = (LinearLayout) findViewById(R.id.ll_share_app);
        mLlUpdateLog = (LinearLayout) findViewById(R.id.ll_update_log);
    }

    @Override
    public void initData() {
        // Shows the version name with a "V " prefix.
        mTvVersion.setText("V " + PackageUtil.getVersionName());
    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(v -> closeAct());
        mLlAddQQGroup.setOnClickListener(v -> {
            getQQGroup();
        });
        mLlShareApp.setOnClickListener(v -> {
            String url = "https://app.example";
            // Hands the message to the system chooser, titled "分享到...", instead of targeting one
            // app.
            ShareUtil.shareTextToOther(AboutActivity.this, "发现一个写作码字神器 - 《锦鲤写作》！下载链接：\n"+url, "分享到...");
        });
        mLlUpdateLog.setOnClickListener(v -> {
            startAct(UpdateLogActivity.class);
        });
    }

    public final void getQQGroup() {
        // Every path through the subscribe callbacks calls stopLoading, so the dialog is dismissed
        // on success, on empty data and on error.
        startLoading("加载中...");
        Api.getApi()
                .getDicByType("writerQQGroup", ThemeUtil.isNightMode())
                .compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(data -> {
                    stopLoading();
                    // A code of 1 means success. A null response or any other code ends silently
                    // after the loading dialog closes.
                    if (data != null && data.getCode() == 1) {
                        List<DicListEntity.DataEntity> dataList = data.getData();
                        if (!CollectionUtil.isEmpty(dataList)) {
                            // With exactly one entry no choice is needed, so its key is used at
                            // once. Entries with an empty dicNote are skipped here and in the
                            // dialog.
                            if (dataList.size() == 1) {
                                DicListEntity.DataEntity dataEntity = dataList.get(0);
                                String key = dataEntity.getDicNote();
                                if (!StrUtil.isEmpty(key)) {
                                    joinQQGroup(key);
                                }
                            } else {
                                // With two or more entries the user picks one, and only the tapped
                                // item's key is used.
                                DialogUtils.showListDialog(getContext(), dataList, new ListDialogClickListener<DicListEntity.DataEntity>() {
                                    @Override
                                    public void onClick(int which, DicListEntity.DataEntity item) {
                                        String key = item.getDicNote();
                                        if (!StrUtil.isEmpty(key)) {
                                            joinQQGroup(key);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }, e -> {
                    // Network and parsing errors both end up here and show the same toast.
                    stopLoading();
                    MyToastUtil.showToastTop("加载失败，请检查网络～");
                });
    }

    /**
     * Returns true once the intent is started. If startActivity throws, as when no installed app
     * handles the scheme, it shows a toast and returns false.
     */
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            MyToastUtil.showToastTop("您手机上未安装QQ～");
            return false;
        }
    }
}

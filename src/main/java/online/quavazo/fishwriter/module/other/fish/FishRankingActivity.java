/*
 * Shows the ranking list and the signed-in user's own place in it, loaded from
 * Api.getFishLevelTop50 with the id from AccountUtil. initView binds the views, and initData
 * attaches a FishRankingRvAdapter to the list and then calls refreshData, so the views must be
 * bound before initData runs. refreshData runs the request on an IO thread and handles the result
 * on the main thread. One response fills both the rank label and the adapter.
 */
package online.quavazo.fishwriter.module.other.fish;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.hjq.toast.ToastUtils;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.RxHelper;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.api.Api;
import online.quavazo.fishwriter.data.model.FishRankingResult;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.util.AccountUtil;

public class FishRankingActivity extends ZBaseActivity {

    public LinearLayout mLlBack;
    public CustomFontTextView mTvTitle;
    public RelativeLayout mRlTitle;
    public RelativeLayout mRlMore;
    public CustomFontTextView mTvMyRanking;
    public RecyclerView mRvRanking;
    public FishRankingRvAdapter mAdapter;

    @Override
    public void initView(Bundle savedInstanceState) {
        mRlTitle = findViewById(R.id.rl_title);
        mLlBack = findViewById(R.id.ll_back);
        mTvTitle = findViewById(R.id.tv_title);
        mRlMore = findViewById(R.id.rl_more);
        mTvMyRanking = findViewById(R.id.tv_my_ranking);
        mRvRanking = findViewById(R.id.rv_ranking);
    }

    @Override
    public void initData() {
        // The adapter is created here rather than in initView, and refreshData writes to it, so
        // refreshData must not run before initData.
        mAdapter = new FishRankingRvAdapter();
        mRvRanking.setAdapter(mAdapter);
        refreshData();
    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(v -> closeAct());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fish_ranking;
    }

    @Override
    public void refreshData(String... tags) {
        super.refreshData(tags);
        startLoading();
        // The subscription is disposed at ON_DESTROY, so neither callback touches the views of a
        // destroyed activity.
        Api.getApi().getFishLevelTop50(AccountUtil.getUserId())
                .compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> {
                    stopLoading();
                    // Any code other than 1 only stops the loading indicator, and the label and
                    // list keep their earlier contents.
                    if (result.getCode() == 1) {
                        boolean hasMine = false;
                        List<FishRankingResult.DataEntity> data = result.getData();
                        // When data is null the label is left as it was, but the adapter still
                        // receives the null list.
                        if (data != null) {
                            // Every row is scanned without stopping at the first match, so if
                            // several rows have isMe 1 the label shows the sortIndex of the last
                            // one.
                            for (FishRankingResult.DataEntity dataEntity : data) {
                                if (dataEntity.getIsMe() == 1) {
                                    hasMine = true;
                                    mTvMyRanking.setText("我的排名：第" + dataEntity.getSortIndex() + "名");
                                }
                            }
                            if (!hasMine) {
                                mTvMyRanking.setText("我的排名：未上榜");
                            }
                        }
                        mAdapter.setList(data);
                    }
                }, throwable -> {
                    // A failed request shows the no-network toast and leaves the label and list
                    // untouched.
                    stopLoading();
                    ToastUtils.show(getString(R.string.no_net_hint));
                });
    }
}

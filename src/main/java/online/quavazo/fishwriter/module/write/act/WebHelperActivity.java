/*
 * Shows the enabled web helper entries as pages in a ViewPager, with an Indicator bound to it.
 * refreshData passes two runnables to async: the first loads WebHelperDao.getAllEnabled into mAll,
 * and the second hands that list to the adapter. The adapter is updated only when the id, name and
 * url signature built by createGroupOrder differs from the last one applied. The manage button
 * opens WebHelperManageActivity with request code 2, and an OK result reloads the list.
 */
package online.quavazo.fishwriter.module.write.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.Indicator;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.adapter.WebHelperPageAdapter;
import online.quavazo.fishwriter.module.write.data.box.WebHelperBox;
import online.quavazo.fishwriter.module.write.data.dao.WebHelperDao;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.ui.widget.ZzViewPager;

// 便捷网页助手
public class WebHelperActivity extends ZBaseActivity {



    public RelativeLayout mRlTitle;
    public LinearLayout mLlBack;
    public CustomFontTextView mTvTitle;
    public Indicator mIndicator;
    public AppCompatImageView mIvManage;
    public ZzViewPager mViewPager;
    public WebHelperPageAdapter mAdapter;

    @Override
    public void initView(Bundle savedInstanceState) {
        mRlTitle = findViewById(R.id.rl_title);
        mLlBack = findViewById(R.id.ll_back);
        mTvTitle = findViewById(R.id.tv_title);
        mIndicator = findViewById(R.id.indicator);
        mIvManage = findViewById(R.id.iv_manage);
        mViewPager = findViewById(R.id.view_pager);
    }

    @Override
    public void initData() {
        mAdapter = new WebHelperPageAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // Keeps up to four pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(4);
        mIndicator.setViewPager(mViewPager);
        // The font is set here and again after each data change in refreshData.
        mIndicator.setTypeface(MyApp.getFont());
        refreshData();
    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(v -> closeAct());
        mIvManage.setOnClickListener(v -> {
            manageWeb();
        });
    }


    // 管理页面
    public final void manageWeb() {
        startActForResult(WebHelperManageActivity.class, 2);
    }

    /**
     * Latest list from the loader runnable, read by the second runnable.
     */
    public List<WebHelperBox> mAll;
    /**
     * Signature of the list last given to the adapter; it starts as null, so the first load always
     * applies, even when the list is empty and the signature is "".
     */
    public String mOldGroupOrder;

    @Override
    public void refreshData(String... params) {
        super.refreshData(params);
        async(new Runnable() {
            @Override
            public void run() {
                mAll = WebHelperDao.getAllEnabled();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (mAll != null) {
                    String groupOrder = createGroupOrder(mAll);
                    if (!groupOrder.equals(mOldGroupOrder)) {
                        mOldGroupOrder = groupOrder;
                        mAdapter.setData(mAll);
                        mIndicator.setTypeface(MyApp.getFont());

                    }
                }
            }
        });
    }

    /**
     * Joins each entry as id#name#url, separated by commas. For example, entries (1, A, u1) and
     * (2, B, u2) give "1#A#u1,2#B#u2". A null or empty list gives "". A change in order, name or
     * url changes the string and so triggers a reload in refreshData.
     */
    public final String createGroupOrder(List<WebHelperBox> all) {
        if (all == null || all.size() == 0) {
            return "";
        }
        StringBuilder sb = null;
        for (WebHelperBox helperBox : all) {
            if (sb == null) {
                sb = new StringBuilder();
                sb.append(helperBox.getId()).append("#").append(helperBox.getName()).append("#").append(helperBox.getUrl());
            } else {
                sb.append(",").append(helperBox.getId()).append("#").append(helperBox.getName()).append("#").append(helperBox.getUrl());
            }
        }
        return sb.toString();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only the manage screen's result (request code 2) triggers a reload, and only when it
            // returns OK.
            if (requestCode == 2) {
                refreshData();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_helper;
    }
}

/*
 * Hosts the timeline fragment beneath a title bar that toggles between the default title and a
 * search field. initData adds the fragment with bookId 0 and its own search hidden, leaving search
 * to this activity. Every change to the field is trimmed and passed to the fragment's findTimer;
 * the cancel button clears the field, hides the keyboard, shows the title again and then calls the
 * fragment's cancelSearch.
 */
package online.quavazo.fishwriter.module.write.act;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belnoria.views.edittext.SimpleTextWatcher;

import me.zhouzhuo810.magpiex.utils.KeyboardUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.fgm.TimelineFragment;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.CustomFontExtendEditText;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;

public class TimelineListActivity extends ZBaseActivity {

    public FrameLayout mFgmTitle;
    public RelativeLayout mRlTitleDefault;
    public LinearLayout mLlBack;
    public LinearLayout mBtnSearch;
    public LinearLayout mLlSearch;
    public CustomFontExtendEditText mEtSearch;
    public CustomFontTextView mBtnCancelSearch;
    public FrameLayout mFgmContainer;
    /**
     * Stays null until initData; findTimer and cancelSearch check it before forwarding.
     */
    public TimelineFragment mTimelineFragment;

    @Override
    public void initView(Bundle savedInstanceState) {
        mFgmTitle = findViewById(R.id.fgm_title);
        mRlTitleDefault = findViewById(R.id.rl_title_default);
        mLlBack = findViewById(R.id.ll_back);
        mBtnSearch = findViewById(R.id.btn_search);
        mLlSearch = findViewById(R.id.ll_search);
        mEtSearch = findViewById(R.id.et_search);
        mBtnCancelSearch = findViewById(R.id.btn_cancel_search);
        mFgmContainer = findViewById(R.id.fgm_container);
    }

    @Override
    public void initData() {
        Bundle bundle = new Bundle();
        bundle.putLong("bookId", 0);
        bundle.putBoolean("isDialog", false);
        bundle.putBoolean("hideSearch", true);
        // bookId is fixed at 0 here rather than read from the intent; isDialog false and
        // hideSearch true are read by the fragment.
        mTimelineFragment = (TimelineFragment) addOrShowFragment(R.id.fgm_container, TimelineFragment.class, bundle);
    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(v -> closeAct());
        mEtSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Fires for every edit, so the setText("") in cancelSearch also sends an empty
                // query.
                findTimer();
            }
        });
        mBtnSearch.setOnClickListener(v -> startSearch());
        mBtnCancelSearch.setOnClickListener(v -> cancelSearch());
    }

    private void findTimer() {
        if (mTimelineFragment != null) {
            // Trimmed, so a query of "  war " is sent as "war".
            String s = mEtSearch.getText().toString().trim();
            mTimelineFragment.findTimer(s);
        }
    }

    private void startSearch() {
        findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_title_default).setVisibility(View.GONE);
        // Posted so the keyboard request runs after this click has made the search bar visible.
        mEtSearch.post(() -> {
            mEtSearch.requestFocus();
            KeyboardUtil.showSoftInput(mEtSearch);
        });
    }

    private void cancelSearch() {
        // Emptying first makes the watcher send an empty query; the fragment's cancelSearch comes
        // after the title is restored.
        mEtSearch.setText("");
        KeyboardUtil.hideSoftInput(mEtSearch);
        mEtSearch.clearFocus();
        findViewById(R.id.ll_search).setVisibility(View.GONE);
        findViewById(R.id.rl_title_default).setVisibility(View.VISIBLE);
        if (mTimelineFragment != null) {
            mTimelineFragment.cancelSearch();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_timeline_list;
    }
}

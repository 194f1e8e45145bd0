/*
 * Lists the relations of one book by hosting a RelationLinkFragment and driving its search from
 * this activity's own title bar. initData passes the bookId extra to the fragment and tells it to
 * hide its own search. The search button swaps the title row for a search field, and every text
 * change there is forwarded to the fragment. Cancel clears the field and restores the title row.
 */
package online.quavazo.fishwriter.module.other.relation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belnoria.views.edittext.SimpleTextWatcher;

import me.zhouzhuo810.magpiex.utils.KeyboardUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.fgm.RelationLinkFragment;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.CustomFontExtendEditText;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;

public class RelationListActivity extends ZBaseActivity {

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

    public FrameLayout mFgmTitle;
    public RelativeLayout mRlTitleDefault;
    public LinearLayout mLlBack;
    public LinearLayout mBtnSearch;
    public LinearLayout mLlSearch;
    public CustomFontExtendEditText mEtSearch;
    public CustomFontTextView mBtnCancelSearch;
    public FrameLayout mFgmContainer;

    /**
     * Set by initData from addOrShowFragment; the search handlers check it for null before
     * forwarding.
     */
    public RelationLinkFragment mRelationLinkFragment;

    @Override
    public void initData() {
        Intent intent = getIntent();
        long bookId = intent.getLongExtra("bookId", 0);
        Bundle bundle = new Bundle();

        bundle.putLong("bookId", bookId);
        // The fragment is told it is not a dialog and to hide its search, since this activity's
        // title bar provides the search field.
        bundle.putBoolean("isDialog", false);
        bundle.putBoolean("hideSearch", true);
        mRelationLinkFragment = (RelationLinkFragment) addOrShowFragment(R.id.fgm_container, RelationLinkFragment.class, bundle);
    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(v -> closeAct());
        mEtSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Fires on every edit, including the clear done by cancelSearch, so the fragment
                // gets the trimmed keyword each time and an empty one after cancel.
                findTimer();
            }
        });
        mBtnSearch.setOnClickListener(v -> startSearch());
        mBtnCancelSearch.setOnClickListener(v -> cancelSearch());
    }

    private void findTimer() {
        if (mRelationLinkFragment != null) {
            String keyword = mEtSearch.getText().toString().trim();
            mRelationLinkFragment.findTimer(keyword);
        }
    }

    private void startSearch() {
        findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_title_default).setVisibility(View.GONE);
        // Focus and the keyboard are requested in a posted task, so they run after the current
        // message, once the search row has been made visible.
        mEtSearch.post(() -> {
            mEtSearch.requestFocus();
            KeyboardUtil.showSoftInput(mEtSearch);
        });
    }

    private void cancelSearch() {
        // Clearing the text first sends an empty keyword to the fragment through the watcher,
        // before cancelSearch is called on the fragment.
        mEtSearch.setText("");
        KeyboardUtil.hideSoftInput(mEtSearch);
        mEtSearch.clearFocus();
        findViewById(R.id.ll_search).setVisibility(View.GONE);
        findViewById(R.id.rl_title_default).setVisibility(View.VISIBLE);
        if (mRelationLinkFragment != null) {
            mRelationLinkFragment.cancelSearch();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_relation_list;
    }
}

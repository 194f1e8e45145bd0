/*
 * Shows the notes of one book by hosting a NotesFragment, and adds a title bar that can switch
 * into a search field. Each edit to the search text sends the trimmed query to the fragment's
 * findTimer. Cancelling clears the query, restores the title bar and tells the fragment to cancel
 * its search. Every resume asks the fragment to refresh. On the first resume, if this activity is
 * the task root, it also asks the fragment to add a new note.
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
import online.quavazo.fishwriter.module.write.fgm.NotesFragment;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.CustomFontExtendEditText;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;

public class ExportedNotesActivity extends ZBaseActivity {

    public FrameLayout mFgmTitle;

    public LinearLayout mBtnSearch;

    public RelativeLayout mRlTitleDefault;

    public LinearLayout mLlSearch;

    public CustomFontExtendEditText mEtSearch;

    public CustomFontTextView mBtnCancelSearch;

    public FrameLayout mFgmContainer;

    public LinearLayout mLlBack;

    public NotesFragment mNotesFragment;

    /**
     * This is true only until the first onResume, which clears it so the automatic note is added
     * at most once.
     */
    public boolean firstEnter = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_notes;
    }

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
        // A missing extra gives book id 0; the fragment receives that id along with the isDialog
        // and hideSearch flags.
        long bookId = getIntent().getLongExtra("bookId", 0);
        Bundle b = new Bundle();
        b.putLong("bookId", bookId);
        b.putBoolean("isDialog", false);
        b.putBoolean("hideSearch", true);
        mNotesFragment = (NotesFragment) addOrShowFragment(R.id.fgm_container, NotesFragment.class, b);
    }

    @Override
    public void initEvent() {
        mEtSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // Every change, including the setText("") in cancelSearch, sends the current query
                // to the fragment.
                findTimer();
            }
        });
        mBtnSearch.setOnClickListener(v -> startSearch());
        mBtnCancelSearch.setOnClickListener(v -> cancelSearch());
    }

    private void findTimer() {
        if (mNotesFragment != null) {
            String text = mEtSearch.getText().toString().trim();
            mNotesFragment.findTimer(text);
        }
    }

    private void startSearch() {
        findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_title_default).setVisibility(View.GONE);
        // Posting runs the focus request and keyboard display after the visibility change has been
        // applied to the search row.
        mEtSearch.post(() -> {
            mEtSearch.requestFocus();
            KeyboardUtil.showSoftInput(mEtSearch);
        });
    }

    private void cancelSearch() {
        // Clearing the text fires the watcher, so the fragment receives an empty query before its
        // cancelSearch is called.
        mEtSearch.setText("");
        KeyboardUtil.hideSoftInput(mEtSearch);
        mEtSearch.clearFocus();
        findViewById(R.id.ll_search).setVisibility(View.GONE);
        findViewById(R.id.rl_title_default).setVisibility(View.VISIBLE);
        if (mNotesFragment != null) {
            mNotesFragment.cancelSearch();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh runs before the first-enter check, so the fragment has reloaded before
        // addNote is called.
        refreshData();
        if (firstEnter) {
            // The flag is cleared before the task-root check, so later resumes never add another
            // note, even when this activity is the task root.
            firstEnter = false;
            if (isTaskRoot()) {
                // 第一次又不是从首页进来，自动添加笔记
                if (mNotesFragment != null) {
                    mNotesFragment.addNote();
                }
            }
        }
    }

    @Override
    public void refreshData(String... objects) {
        super.refreshData(objects);
        if (mNotesFragment != null) {
            mNotesFragment.refreshData();
        }
    }

    @Override
    public boolean keyboardEnable() {
        return true;
    }
}

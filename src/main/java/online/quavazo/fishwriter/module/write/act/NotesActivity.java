/*
 * Shows the notes fragment for the book id passed in the launching intent, with the same title-bar
 * search as the other list screens. initData makes the back button visible and adds the fragment
 * with that id and hideSearch set. Typed text is trimmed and forwarded to the fragment's
 * findTimer, and cancel resets the bar and the fragment's search. The fragment is also refreshed
 * each time the activity resumes, through refreshData.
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

public class NotesActivity extends ZBaseActivity {

    public FrameLayout mFgmTitle;
    public RelativeLayout mRlTitleDefault;
    public LinearLayout mLlBack;
    public LinearLayout mBtnSearch;
    public LinearLayout mLlSearch;
    public CustomFontExtendEditText mEtSearch;
    public CustomFontTextView mBtnCancelSearch;
    public FrameLayout mFgmContainer;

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

    /**
     * Set in initData; refreshData and both search helpers null-check it before use.
     */
    public NotesFragment mNotesFragment;

    @Override
    public void initData() {
        mLlBack.setVisibility(View.VISIBLE);

        // Falls back to 0 when the intent has no "bookId" extra, the same value the mind map and
        // timeline screens always pass.
        long bookId = getIntent().getLongExtra("bookId", 0);
        Bundle bundle = new Bundle();
        bundle.putLong("bookId", bookId);
        bundle.putBoolean("isDialog", false);
        bundle.putBoolean("hideSearch", true);
        mNotesFragment = (NotesFragment) addOrShowFragment(R.id.fgm_container, NotesFragment.class, bundle);
    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(v -> closeAct());
        mEtSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Also fires for the setText("") in cancelSearch, so cancelling sends an empty
                // query before the fragment is told to cancel.
                findTimer();
            }
        });
        mBtnSearch.setOnClickListener(v -> startSearch());
        mBtnCancelSearch.setOnClickListener(v -> cancelSearch());
    }

    private void findTimer() {
        if (mNotesFragment != null) {
            // Leading and trailing spaces are removed, so "  plot " is searched as "plot".
            String s = mEtSearch.getText().toString().trim();
            mNotesFragment.findTimer(s);
        }
    }

    private void startSearch() {
        findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_title_default).setVisibility(View.GONE);
        // Posted so the field, just made visible above, takes focus and shows the keyboard on a
        // later pass of the message queue.
        mEtSearch.post(() -> {
            mEtSearch.requestFocus();
            KeyboardUtil.showSoftInput(mEtSearch);
        });
    }

    private void cancelSearch() {
        // Emptying the field triggers one more findTimer with an empty string; the fragment's
        // cancelSearch runs after the bar is hidden.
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
    public boolean keyboardEnable() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the notes whenever the screen returns to the foreground, so notes changed on
        // another screen appear on return.
        refreshData();
    }

    @Override
    public void refreshData(String... args) {
        // The parent runs first; the args are not forwarded, the fragment is just told to refresh.
        super.refreshData(args);
        if (mNotesFragment != null) {
            mNotesFragment.refreshData();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notes;
    }
}

/*
 * Shows the saved history versions of one chapter so the user can browse them, compare one with
 * the chapter's current text as a coloured diff, replay them in sequence, delete them, set how
 * many to keep, and return one for restoring. initData sets up the list and calls refreshData,
 * which loads the chapter and its history in the first runnable given to async and binds the views
 * in the second. A list click, the compare switch and the playback timer each set selectedBox and
 * then call fillBox, which renders either the plain stored text or the diff. Playback counts
 * playIndex down from the last list position to zero, one step every 150 ms, and stops on pause or
 * when the index leaves range.
 */
package online.quavazo.fishwriter.module.write.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sksamuel.diffpatch.DiffMatchPatch;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.zhouzhuo810.magpiex.utils.NumberUtil;
import me.zhouzhuo810.magpiex.utils.RxHelper;
import me.zhouzhuo810.magpiex.utils.SpUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.adapter.WriteHistoryRvAdapter;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterHistoryBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterHistoryDao;
import online.quavazo.fishwriter.module.write.widget.MyNestedScrollView;
import online.quavazo.fishwriter.module.write.widget.VerticalSliderBar;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.OnEditDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.util.EmptyViewUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public class WriteHistoryActivity extends ZBaseActivity {

    /**
     * Read from the "chapter_id" extra in getLayoutId, -1 when absent; refreshData uses it to look
     * up the chapter and its history.
     */
    public long mChapterId;

    public LinearLayout mLlBack;
    public TextView mTvTitle;
    public RelativeLayout mRlTitle;
    public RecyclerView mRvHistory;
    public LinearLayout mBtnQuestion;
    public LinearLayout mBtnPlay;
    public TextView mTvRecordTitle;
    public EditText mTvRecordContent;

    public RelativeLayout mRlCompare;
    public SwitchCompat mSwCompare;
    public LinearLayout mBtnRestore;
    public MyNestedScrollView mScrollView;
    public VerticalSliderBar mVerticalSliderBar;
    public LinearLayout mBtnSetting;

    /**
     * Loaded by refreshData; its content is the new side of every diff, and fillBox does nothing
     * while it is null.
     */
    public WriteChapterBox mCurChapter;
    /**
     * History rows, numbered and then reversed by refreshData before they are handed to the
     * adapter.
     */
    public List mAllData;
    public WriteHistoryRvAdapter mAdapter;
    /**
     * The version shown in the record area; set by refreshData, list clicks and playback ticks,
     * and read by fillBox and restoreCur.
     */
    public WriteChapterHistoryBox selectedBox;
    /**
     * Adapter position the next playback tick shows; it counts down and playback ends once it is
     * negative.
     */
    public int playIndex = 0;
    public boolean isPlaying = false;
    /**
     * Carries the diff built in fillBox's first async runnable to the second runnable, which puts
     * it in the view.
     */
    public SpannableString mSpannableString;
    public Disposable mTimer;
    public LinearLayoutManager mLinearLayoutManager;

    @Override
    public void initView(Bundle savedInstanceState) {
        mLlBack = findViewById(R.id.ll_back);
        mTvTitle = findViewById(R.id.tv_title);
        mRlTitle = findViewById(R.id.rl_title);
        mRvHistory = findViewById(R.id.rv_history);
        mBtnQuestion = findViewById(R.id.btn_question);
        mBtnPlay = findViewById(R.id.btn_play);
        mTvRecordTitle = findViewById(R.id.tv_record_title);
        mTvRecordContent = findViewById(R.id.tv_record_content);
        mRlCompare = findViewById(R.id.rl_compare);
        mSwCompare = findViewById(R.id.sw_compare);
        mBtnRestore = findViewById(R.id.btn_restore);
        mScrollView = findViewById(R.id.scroll_view);
        mVerticalSliderBar = findViewById(R.id.vertical_slider_bar);
        mBtnSetting = findViewById(R.id.btn_setting);
        // Links the slider bar to the scroll view that holds the record content.
        mVerticalSliderBar.bindNestedScrollView(mScrollView);
    }

    @Override
    public int getLayoutId() {
        mChapterId = getIntent().getLongExtra("chapter_id", -1);
        return R.layout.activity_write_history;
    }

    @Override
    public void initData() {
        // Removing the key listener makes the text uneditable, yet it stays focusable with a
        // visible cursor, so fillBox's setSelection can mark a position.
        getTvRecordContent().setKeyListener(null);
        getTvRecordContent().setFocusable(true);
        getTvRecordContent().setFocusableInTouchMode(true);
        getTvRecordContent().setCursorVisible(true);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRvHistory.setLayoutManager(mLinearLayoutManager);
        mAdapter = new WriteHistoryRvAdapter();
        mAdapter.setEmptyView(EmptyViewUtil.createEmptyView(this,
                R.layout.empty_data, mRvHistory));
        mRvHistory.setAdapter(mAdapter);
        refreshData();
    }

    @Override
    public void onVpResult() {
        super.onVpResult();
        if (getTvRecordContent() != null) {
            // Text selection is enabled only while the base class's mIsVp flag is true.
            getTvRecordContent().setTextIsSelectable(mIsVp);
        }
    }

    public final EditText getTvRecordContent() {
        return mTvRecordContent;
    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(v -> closeAct());
        mBtnQuestion.setOnClickListener(v -> showWhy());
        mBtnPlay.setOnClickListener(v -> playRecord());

        // Any toggle re-renders the selected version, as a diff when checked and as plain text
        // when not.
        mSwCompare.setOnCheckedChangeListener((buttonView, isChecked) -> fillBox(false));
        mBtnRestore.setOnClickListener(v -> restoreCur());
        // Tapping the row flips the switch, which fires the listener above.
        mRlCompare.setOnClickListener(v -> mSwCompare.setChecked(!mSwCompare.isChecked()));


        mAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            // Returning true still consumes the long press when the position is invalid.
            if (position < 0) {
                return true;
            }
            WriteChapterHistoryBox history = (WriteChapterHistoryBox) mAdapter.getData().get(position);
            confirmDeleteBox(history);
            return true;
        });

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position < 0) {
                return;
            }
            List<WriteChapterHistoryBox> data = mAdapter.getData();
            selectedBox = data.get(position);
            // Exactly the clicked entry is marked selected, matched by id.
            for (WriteChapterHistoryBox box : data) {
                box.setSelected(box.getId() == selectedBox.getId());
            }
            mAdapter.notifyDataSetChanged();
            fillBox(false);
        });

        // The limit lives under "sp_key_of_history_max_qty", defaulting to 100; for example 1500
        // or 1 is refused with a toast and not stored, while 50 is saved.
        mBtnSetting.setOnClickListener(v -> DialogUtils.showEditQtyDialog(this,
                "修改最大保留版本数",
                "请输入最大保留版本数(2~1000)",
                String.valueOf(SpUtil.getLong("sp_key_of_history_max_qty", 100)),
                2, "数量必须在[2~1000]之间", false, new OnEditDialogClickListener() {
                    @Override
                    public void onRightClick(String editText) {
                        long count = NumberUtil.toLong(editText);
                        if (count < 2 || count > 1000) {
                            MyToastUtil.showToastTop("数量必须在[2~1000]之间");
                            return;
                        }
                        SpUtil.putLong("sp_key_of_history_max_qty", count);
                        MyToastUtil.showToastTop("最大保留版本数已修改为：" + count);
                    }

                    @Override
                    public void onLeftClick(String editText) {

                    }
                }));
    }

    public final void confirmDeleteBox(WriteChapterHistoryBox box) {
        DialogUtils.showMsgDialog(this,
                "删除历史版本",
                "确定删除【" + box.getVersionName() + "】历史版本吗？",
                new OnTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        // refreshData reloads the list, so version names are recomputed and the
                        // selection moves back to the first entry.
                        WriteChapterHistoryDao.deleteHistory(box.getId());
                        refreshData();
                    }

                    @Override
                    public void onLeftClick() {

                    }
                });
    }

    /**
     * With forPlay true the compare switch is ignored, and the text is shown plain with the cursor
     * restored to the version's saved position and scrolled into view.
     */
    public final void fillBox(boolean forPlay) {
        if (selectedBox == null || mCurChapter == null) {
            return;
        }
        boolean compare = false;
        if (!forPlay) {
            compare = mSwCompare.isChecked();
        }
        String title = selectedBox.getTitle();
        String content = selectedBox.getContent();
        String newContent = mCurChapter.getContent();
        mTvRecordTitle.setText(title);
        if (compare) {
            // The diff is built in the first runnable and applied to the view in the second.
            async(new Runnable() {
                @Override
                public void run() {
                    mSpannableString = getDiffSpannable(content, newContent, isNightMode());
                }
            }, new Runnable() {
                @Override
                public void run() {
                    if (mSpannableString != null) {
                        mTvRecordContent.setText(mSpannableString);
                    }
                }
            });
        } else {
            mTvRecordContent.setText(content);
            if (forPlay) {
                // Clamped to the text length; a saved selection of 500 on 320 characters becomes
                // 320, so setSelection never gets an offset past the end.
                mTvRecordContent.setSelection(Math.min(selectedBox.getLastSelection(),
                        mTvRecordContent.length()));
                scrollToSelection(mTvRecordContent);
            }
        }
    }

    /**
     * Finds the line holding the selection start and scrolls the outer scroll view to that line's
     * top pixel; before the EditText has a layout, getLayout is null and nothing scrolls.
     */
    public void scrollToSelection(EditText editText) {
        Layout layout = editText.getLayout();
        if (layout == null) {
            return;
        }
        int currentLine = layout.getLineForOffset(editText.getSelectionStart());
        int y = layout.getLineTop(currentLine);
        mScrollView.scrollTo(0, y);
    }

    /**
     * Builds one string holding both texts: for old "abc" and new "abd", diff_main yields equal
     * "ab", delete "c" and insert "d", giving "abcd" with "c" red and struck through and "d" on a
     * green background.
     */
    public static SpannableString getDiffSpannable(String oldValue, String newValue, boolean isNightMode) {
        DiffMatchPatch diffMatchPatch = new DiffMatchPatch();

        LinkedList<DiffMatchPatch.Diff> diffs = diffMatchPatch.diff_main(oldValue, newValue);

        // Merges small scattered edits into larger chunks so the highlighted runs read as whole
        // words rather than single characters.
        diffMatchPatch.diff_cleanupSemantic(diffs);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Only the insertion background changes with night mode; the deletion colour is fixed.
        int green = Color.parseColor(isNightMode ? "#104826" : "#CAF2DA");
        int red = Color.parseColor("#D54040");
        for (DiffMatchPatch.Diff diff : diffs) {
            String value = diff.text;
            // Taken before append so each span covers exactly the text just added.
            int start = builder.length();
            switch (diff.operation) {
                case INSERT: // 添加内容
                    builder.append(value);
                    builder.setSpan(
                            new BackgroundColorSpan(green),
                            start,
                            start + value.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case DELETE: // 删除内容
                    builder.append(value);
                    builder.setSpan(
                            new ForegroundColorSpan(red),
                            start,
                            start + value.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(
                            new StrikethroughSpan(),
                            start,
                            start + value.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case EQUAL:
                    builder.append(value);
                    break;
                default:
                    break;
            }
        }
        return SpannableString.valueOf(builder);
    }

    public final void restoreCur() {
        if (selectedBox == null) {
            MyToastUtil.showToastTop("请先选择历史版本");
            return;
        }
        // The id is captured now so the dialog returns this version even if selectedBox changes
        // before the button is pressed.
        final long historyId = selectedBox.getId();
        DialogUtils.showMsgDialog(this,
                "恢复历史版本",
                "确定将【" + selectedBox.getVersionName() + "】的内容覆盖本地版本吗？",
                "取消", "立即恢复",
                new OnTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        // Nothing is overwritten here: when judgeVp passes, the history id is
                        // returned with RESULT_OK and the activity closes.
                        if (judgeVp()) {
                            setResult(RESULT_OK, new Intent()
                                    .putExtra("history_id", historyId));
                            closeAct();
                        }
                    }

                    @Override
                    public void onLeftClick() {

                    }
                });
    }

    /**
     * The explanation embeds the currently stored retention limit, defaulting to 100.
     */
    private void showWhy() {
        long historyMaxQty = SpUtil.getLong("sp_key_of_history_max_qty", 100);
        DialogUtils.showConfirmMsgDialog(this,
                "历史版本功能说明",
                "1. 编辑时，每 1 分钟会生成一条历史版本记录\n\n" +
                        "2. 每次【同步】章节数据时，会生成一条当前的数据作为历史版本记录\n\n" +
                        "3. 每个章节【最多】生成【" + historyMaxQty + "条】记录，" +
                        "超过的只保留【最近】" + historyMaxQty + " 条\n\n" +
                        "4. 第3点中的【最大保留版本数】可以自己设置，仅对当前设备生效\n\n" +
                        "5. 【点击】选中任意一条历史版本记录，再点击右上角【恢复】按钮可以恢复数据\n\n" +
                        "6. 历史版本数据很多，因此【不进行同步】，【仅保留在手机本地】",
                "我知道了", null);
    }


    @Override
    public void refreshData(String... keys) {
        super.refreshData(keys);
        async(() -> {
            mCurChapter = WriteChapterDao.getChapterById(mChapterId);
            mAllData = WriteChapterHistoryDao.getAll(mChapterId, false);
            // Names are numbered in the order getAll returns rows, and the list is then reversed,
            // so three rows display as 版本3, 版本2, 版本1.
            for (int i = 0; i < mAllData.size(); i++) {
                WriteChapterHistoryBox item = (WriteChapterHistoryBox) mAllData.get(i);
                item.setVersionName("版本" + (i + 1));
            }
            Collections.reverse(mAllData);

            // The first displayed entry is preselected so fillBox has something to render.
            if (!mAllData.isEmpty()) {
                selectedBox = (WriteChapterHistoryBox) mAllData.get(0);
                selectedBox.setSelected(true);
            }
        }, () -> {
            // With no history both panels are hidden and the adapter's empty view is shown.
            findViewById(R.id.scroll_view)
                    .setVisibility(mAllData.isEmpty() ? View.GONE : View.VISIBLE);
            findViewById(R.id.ll_enable)
                    .setVisibility(mAllData.isEmpty() ? View.GONE : View.VISIBLE);
            mAdapter.setList(mAllData);
            // The content is re-rendered for the new selection, honouring the compare switch.
            fillBox(false);
        });
    }

    @Override
    public boolean shouldReadCache() {
        return true;
    }

    @Override
    public boolean shouldCheckVp() {
        return true;
    }

    /**
     * A second press stops playback; otherwise it starts from the last list position, the
     * lowest-numbered version, and steps toward position 0.
     */
    public final void playRecord() {
        if (isPlaying) {
            cancelDisposable(mTimer);
            isPlaying = false;
        } else {
            playIndex = mAdapter.getData().size() - 1;
            startPlay();
        }
    }

    public final void startPlay() {
        // An empty list gives playIndex -1, so playback ends at once without starting a timer.
        if (playIndex < 0 || isFinishing() || isDestroyed()) {
            cancelDisposable(mTimer);
            isPlaying = false;
            return;
        }
        isPlaying = true;
        // Any earlier timer is cancelled first so only one interval drives playIndex.
        cancelDisposable(mTimer);
        mTimer = RxHelper.interval(150L, TimeUnit.MILLISECONDS, new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                List<WriteChapterHistoryBox> data = mAdapter.getData();
                // Checked on every tick because the activity can finish or the list can change
                // between ticks.
                if (isFinishing() || isDestroyed() || playIndex < 0 || playIndex >= data.size()) {
                    cancelDisposable(mTimer);
                    isPlaying = false;
                    return;
                }
                selectedBox = data.get(playIndex);
                for (WriteChapterHistoryBox box : data) {
                    box.setSelected(box.getId() == selectedBox.getId());
                }
                mAdapter.notifyDataSetChanged();
                // Keeps the row being played visible in the list.
                mLinearLayoutManager.scrollToPosition(playIndex);
                fillBox(true);
                // With three entries, ticks show positions 2, 1 and 0, and the fourth tick finds
                // -1 and stops.
                playIndex--;
            }
        });
    }

    @Override
    public void onPause() {
        // Playback stops whenever the activity pauses, so a later press starts over from the end.
        cancelDisposable(mTimer);
        isPlaying = false;
        super.onPause();
    }
}

/*
 * Builds a settings screen for the writing editor. Each checkbox, spinner, seek bar and text field
 * is loaded from WriteSpUtil, and each change is written back there, usually followed by an
 * EventBus post so other parts of the app can react. initView looks up the views by id, initData
 * fills them from stored values and from the fragment arguments, and initEvent attaches the
 * listeners that save changes or open management activities. Several switches are saved as enabled
 * only when judgeVp() returns true. The book id, book name and book-word flag arrive in the
 * arguments built by newInstance and are used again when opening the per-book word manager.
 */
package online.quavazo.fishwriter.module.write.fgm.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import me.zhouzhuo810.magpiex.ui.widget.SimpleStringSpinner;
import me.zhouzhuo810.magpiex.utils.EventBusUtil;
import me.zhouzhuo810.magpiex.utils.NumberUtil;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.event.SettingCharCountEvent;
import online.quavazo.fishwriter.module.write.act.AutoReplaceManageActivity;
import online.quavazo.fishwriter.module.write.act.FastCharManageActivity;
import online.quavazo.fishwriter.module.write.act.FastWordManageActivity;
import online.quavazo.fishwriter.module.write.act.FastWordOfBookManageActivity;
import online.quavazo.fishwriter.module.write.act.LocalMinGanWordManageActivity;
import online.quavazo.fishwriter.module.write.act.ToolBarManageActivity;
import online.quavazo.fishwriter.module.write.event.BookWordToggleEvent;
import online.quavazo.fishwriter.module.write.event.CopyOrDeleteCountEnableChangeEvent;
import online.quavazo.fishwriter.module.write.event.FillRectEnableEvent;
import online.quavazo.fishwriter.module.write.event.LiHuaEnableEvent;
import online.quavazo.fishwriter.module.write.event.SafeModeChangeEvent;
import online.quavazo.fishwriter.module.write.event.ToolBarVisibleEvent;
import online.quavazo.fishwriter.module.write.event.TtsEnableChangeEvent;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.fgm.ZBaseFragment;
import online.quavazo.fishwriter.ui.widget.CustomFontEditText;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.OnEditDialogClickListener;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public class SettingOtherFragment extends ZBaseFragment {

    /**
     * View references are assigned once in initView. initData, initEvent and changeWaterText
     * dereference them without null checks, so initView must have run before any of them.
     */
    public LinearLayout mLlToolBarManage;
    public LinearLayout mLlCharManage;
    public LinearLayout mLlWordsManage;
    public LinearLayout mLlAutoReplaceManage;
    public LinearLayout mLlMinGanManage;
    public LinearLayout mLlTts;
    public CheckBox mCbTtsEnable;
    public CheckBox mCbSafeMode;
    public CheckBox mCbCharCount;
    public CheckBox mCbExportWater;
    public CheckBox mCbCopyCount;
    public CheckBox mCbDeleteCount;
    public CheckBox mCbAutoShowKeyboard;
    public CheckBox mCbShowToolBarWhenKeyboard;
    public CheckBox mCbEnableBookWord;
    public CheckBox mCbEnableAutoJuHao;
    public CheckBox mCbEnableFillRect;
    public CheckBox mCbEnableEnterJumpOut;
    public CheckBox mCbEnableLiHua;
    public CheckBox mCbEnableBreathCursor;
    public CheckBox mCbEnableStaticCursor;
    public CheckBox mCbHalfToFull;
    public CheckBox mCbAutoNewChapter;
    public CheckBox mCbDoubleAutoFill;
    public CheckBox mCbMaoAutoQuote;
    public CheckBox mCbHideSaveIndicator;
    public TextView mTvWaterText;
    public TextView mTvChangeWaterText;
    public SimpleStringSpinner mSpAutoScrollLines;
    public SimpleStringSpinner mSpSpecialType;
    public AppCompatSeekBar mSbTtsSpeechRate;
    public TextView mTvTtsSpeechRate;
    public CustomFontEditText mEtAutoChapterQty;

    /**
     * These are filled only from the fragment arguments. If no arguments were set, mBookId stays 0
     * and mBookName stays null, and those values are what the per-book word manager receives.
     */
    public long mBookId;
    public String mBookName;

    @Override
    public void initView(Bundle savedInstanceState) {
        mLlToolBarManage = (LinearLayout) findViewById(R.id.ll_tool_bar_manage);
        mLlCharManage = (LinearLayout) findViewById(R.id.ll_char_manage);
        mLlWordsManage = (LinearLayout) findViewById(R.id.ll_words_manage);
        mLlAutoReplaceManage = (LinearLayout) findViewById(R.id.ll_auto_replace_manage);
        mLlMinGanManage = (LinearLayout) findViewById(R.id.ll_min_gan_manage);
        mLlTts = (LinearLayout) findViewById(R.id.ll_tts);
        mCbTtsEnable = (CheckBox) findViewById(R.id.cb_tts_enable);
        mCbSafeMode = (CheckBox) findViewById(R.id.cb_safe_mode);
        mCbCharCount = (CheckBox) findViewById(R.id.cb_char_count);
        mCbExportWater = (CheckBox) findViewById(R.id.cb_export_water);
        mCbCopyCount = (CheckBox) findViewById(R.id.cb_copy_count);
        mCbDeleteCount = (CheckBox) findViewById(R.id.cb_delete_count);
        mCbAutoShowKeyboard = (CheckBox) findViewById(R.id.cb_auto_show_keyboard);
        mCbShowToolBarWhenKeyboard = (CheckBox) findViewById(R.id.cb_show_tool_bar_when_keyboard);
        mCbEnableBookWord = (CheckBox) findViewById(R.id.cb_enable_book_word);
        mCbEnableAutoJuHao = (CheckBox) findViewById(R.id.cb_enable_auto_ju_hao);
        mCbEnableFillRect = (CheckBox) findViewById(R.id.cb_enable_fill_rect);
        mCbEnableEnterJumpOut = (CheckBox) findViewById(R.id.cb_enable_enter_jump_out);
        mCbEnableLiHua = (CheckBox) findViewById(R.id.cb_li_hua);
        mCbEnableBreathCursor = (CheckBox) findViewById(R.id.cb_show_breath_cursor);
        mCbEnableStaticCursor = (CheckBox) findViewById(R.id.cb_show_static_cursor);
        mCbHalfToFull = (CheckBox) findViewById(R.id.cb_half_to_full);
        mCbAutoNewChapter = (CheckBox) findViewById(R.id.cb_auto_new_chapter);
        mCbDoubleAutoFill = (CheckBox) findViewById(R.id.cb_input_double_char_auto_fill);
        mCbMaoAutoQuote = (CheckBox) findViewById(R.id.cb_input_mao_auto_quote);
        mCbHideSaveIndicator = (CheckBox) findViewById(R.id.cb_hide_save_indicator);
        mTvWaterText = (TextView) findViewById(R.id.tv_water_text);
        mTvChangeWaterText = (TextView) findViewById(R.id.tv_change_water_text);
        mSpAutoScrollLines = (SimpleStringSpinner) findViewById(R.id.sp_auto_scroll_lines);
        mSpSpecialType = (SimpleStringSpinner) findViewById(R.id.sp_special_type);
        mSbTtsSpeechRate = (AppCompatSeekBar) findViewById(R.id.sb_tts_speech_rate);
        mTvTtsSpeechRate = (TextView) findViewById(R.id.tv_tts_speech_rate);
        mEtAutoChapterQty = (CustomFontEditText) findViewById(R.id.et_auto_chapter_qty);
    }

    @Override
    public void initData() {
        // The two cursor rows are made visible here in code, so their visibility does not rely on
        // the layout default.
        findViewById(R.id.ll_enable_breath_cursor).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_enable_static_cursor).setVisibility(View.VISIBLE);

        mCbTtsEnable.setChecked(WriteSpUtil.isTtsEnable());
        mCbSafeMode.setChecked(WriteSpUtil.isSafeMode());
        // The stored show type is an int, and only 1 maps to checked. Any other stored value shows
        // the box unchecked, and toggling the box writes back only 1 or 0.
        mCbCharCount.setChecked(WriteSpUtil.getTextCountShowType() == 1);
        mCbExportWater.setChecked(WriteSpUtil.isExportWaterEnable());
        mCbCopyCount.setChecked(WriteSpUtil.isCopyCountEnable());
        mCbDeleteCount.setChecked(WriteSpUtil.isDeleteCountEnable());
        mCbAutoShowKeyboard.setChecked(WriteSpUtil.isAutoShowKeyboard());
        mCbShowToolBarWhenKeyboard.setChecked(WriteSpUtil.isShowToolBarWhenKeyboard());

        // The book-word flag is read from the arguments rather than from WriteSpUtil, and its
        // listener never stores it. Its state therefore lives only in this fragment instance and
        // in whoever receives BookWordToggleEvent.
        Bundle arguments = getArguments();
        if (arguments != null) {
            boolean enable = arguments.getBoolean("enable_book_word");
            mBookId = arguments.getLong("book_id");
            mBookName = arguments.getString("book_name");
            mCbEnableBookWord.setChecked(enable);
        }
        mCbEnableAutoJuHao.setChecked(WriteSpUtil.isAutoAddJuHao());
        mCbEnableFillRect.setChecked(WriteSpUtil.isEnableFillRect());
        mCbEnableEnterJumpOut.setChecked(WriteSpUtil.isEnableJumpOut());
        mCbEnableLiHua.setChecked(WriteSpUtil.isEnableLiHua());
        mCbEnableBreathCursor.setChecked(WriteSpUtil.isEnableBreathCursor());
        mCbEnableStaticCursor.setChecked(WriteSpUtil.isEnableStaticCursor());
        mCbHalfToFull.setChecked(WriteSpUtil.isEnableHalfToFull());
        mCbAutoNewChapter.setChecked(WriteSpUtil.isEnableAutoNewChapter());
        mCbDoubleAutoFill.setChecked(WriteSpUtil.isEnableDoubleCharAutoFill());
        mCbMaoAutoQuote.setChecked(WriteSpUtil.isMaoAutoQuote());
        mCbHideSaveIndicator.setChecked(WriteSpUtil.isHideSaveIndicator());

        // The quantity is shown as plain digits, and the selection moves the cursor to the end so
        // the user can edit from the last digit.
        mEtAutoChapterQty.setText(String.valueOf(WriteSpUtil.getAutoNewChapterQty()));
        mEtAutoChapterQty.setSelection(mEtAutoChapterQty.length());

        mTvWaterText.setText(WriteSpUtil.getWaterText());
        // The TTS row, including the enable box and the speech-rate bar, is shown only when
        // MyApp.isTtsInitOkSystemChinese() returns true. Otherwise it is removed from the layout
        // with GONE.
        mLlTts.setVisibility(MyApp.isTtsInitOkSystemChinese() ? View.VISIBLE : View.GONE);
        mSpAutoScrollLines.setLayoutId(R.layout.sp_item_setting);
        mSpAutoScrollLines.setDropdownLayoutId(R.layout.sp_item_setting_drop);
        mSpAutoScrollLines.setTextViewId(R.id.tv_opt_content);
        mSpAutoScrollLines.setOnSimpleStringSpinnerItemSelectedListener(new SimpleStringSpinner.OnSimpleStringSpinnerItemSelectedListener<String>() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id, String item) {
                // The spinner position itself is stored as the line setting. The restore below
                // passes the stored value back as a position, so the order of the
                // auto_scroll_lines array must stay fixed.
                WriteSpUtil.setAutoScrollLines(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // setItems runs before setSelection so the restored index points into a list that is
        // already loaded.
        mSpAutoScrollLines.setItems(getResources().getStringArray(R.array.auto_scroll_lines));
        mSpAutoScrollLines.setSelection(WriteSpUtil.getAutoScrollLines());

        mSpSpecialType.setLayoutId(R.layout.sp_item_setting);
        mSpSpecialType.setDropdownLayoutId(R.layout.sp_item_setting_drop);
        mSpSpecialType.setTextViewId(R.id.tv_opt_content);
        mSpSpecialType.setOnSimpleStringSpinnerItemSelectedListener(new SimpleStringSpinner.OnSimpleStringSpinnerItemSelectedListener<String>() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id, String item) {
                // The special type is stored as a String of the position and parsed back with
                // NumberUtil.toInteger on restore. For example, selecting the third item stores
                // "2". A LiHuaEnableEvent is then posted, the same event the LiHua checkbox sends.
                WriteSpUtil.setSpecialType(String.valueOf(position));
                EventBusUtil.post(new LiHuaEnableEvent());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpSpecialType.setItems(getResources().getStringArray(R.array.special_types));
        mSpSpecialType.setSelection(NumberUtil.toInteger(WriteSpUtil.getSpecialType()));

        // seek bar progress 0 corresponds to a speech rate of 0.5
        mSbTtsSpeechRate.setProgress((int) (WriteSpUtil.getTtsSpeechRate() * 100 - 50));
        // The label shows the stored rate rounded to one decimal. For example, a stored 1.0 gives
        // progress 100 - 50 = 50 and the text "1.0".
        mTvTtsSpeechRate.setText(String.format("%.1f", WriteSpUtil.getTtsSpeechRate()));
        mSbTtsSpeechRate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes made in code, such as the setProgress call above, are ignored, so
                // restoring the bar never writes the rate back. For a user drag to progress 25,
                // the stored rate becomes (50 + 25) / 100 = 0.75, and the label shows it rounded
                // to one decimal.
                if (fromUser) {
                    WriteSpUtil.setTtsSpeechRate((50 + progress) / 100f);
                    mTvTtsSpeechRate.setText(String.format("%.1f", WriteSpUtil.getTtsSpeechRate()));
                    // The new rate is pushed to the speech engine at once through
                    // MyApp.applyTtsSettings, rather than waiting for a later restart.
                    MyApp.applyTtsSettings();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void initEvent() {
        mLlToolBarManage.setOnClickListener(v -> startAct(ToolBarManageActivity.class));
        mLlCharManage.setOnClickListener(v -> startAct(FastCharManageActivity.class));
        // This saves on every keystroke, and the text in the field is never rewritten. Typing
        // "120" stores 50 after "1", 50 after "12", then 120 after "120".
        mEtAutoChapterQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                long val = NumberUtil.toLong(s.toString());
                // Values below 50 are stored as 50 while the field keeps showing what was typed.
                // For example, "30" stores 50.
                if (val < 50) {
                    val = 50;
                }
                WriteSpUtil.setAutoNewChapterQty(val);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The checkbox state at click time chooses the manager. When checked, the per-book
        // activity opens with book_id and book_name from the arguments. When unchecked, the
        // general word manager opens with no extras.
        mLlWordsManage.setOnClickListener(v -> {
            if (mCbEnableBookWord.isChecked()) {
                startActWithIntent(new Intent(getContext(), FastWordOfBookManageActivity.class)
                        .putExtra("book_id", mBookId)
                        .putExtra("book_name", mBookName));
            } else {
                startAct(FastWordManageActivity.class);
            }
        });
        mLlAutoReplaceManage.setOnClickListener(v -> startAct(AutoReplaceManageActivity.class));
        mLlMinGanManage.setOnClickListener(v -> startAct(LocalMinGanWordManageActivity.class));
        mCbTtsEnable.setOnCheckedChangeListener((buttonView, isChecked) -> {
            WriteSpUtil.setTtsEnable(isChecked);
            EventBusUtil.post(new TtsEnableChangeEvent());
        });
        mCbSafeMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            WriteSpUtil.setSafeMode(isChecked);
            EventBusUtil.post(new SafeModeChangeEvent());
        });
        mCbCharCount.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Checked maps to show type 1 and unchecked to 0, which matches the == 1 test used
            // when restoring.
            WriteSpUtil.setTextCountShowType(isChecked ? 1 : 0);
            EventBusUtil.post(new SettingCharCountEvent());
        });
        mTvChangeWaterText.setOnClickListener(v -> changeWaterText());
        mCbExportWater.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The stored flag changes only when judgeVp() returns true. Unlike the fill-rect,
            // jump-out and LiHua boxes, the checkbox itself is not reverted here.
            if (judgeVp()) {
                WriteSpUtil.setExportWaterEnable(isChecked);
            }
        });
        mCbCopyCount.setOnCheckedChangeListener((buttonView, isChecked) -> {
            WriteSpUtil.setCopyCountEnable(isChecked);
            EventBusUtil.post(new CopyOrDeleteCountEnableChangeEvent());
        });
        mCbDeleteCount.setOnCheckedChangeListener((buttonView, isChecked) -> {
            WriteSpUtil.setDeleteCountEnable(isChecked);
            EventBusUtil.post(new CopyOrDeleteCountEnableChangeEvent());
        });
        mCbAutoShowKeyboard.setOnCheckedChangeListener((buttonView, isChecked) -> {
            WriteSpUtil.setAutoShowKeyboard(isChecked);
        });
        mCbShowToolBarWhenKeyboard.setOnCheckedChangeListener((buttonView, isChecked) -> {
            WriteSpUtil.settShowToolBarWhenKeyboard(isChecked);
            EventBusUtil.post(new ToolBarVisibleEvent());
        });
        // Nothing is persisted here. The new state is only sent in the event, and it is also read
        // by the words-manage click handler.
        mCbEnableBookWord.setOnCheckedChangeListener((buttonView, isChecked) -> {
            EventBusUtil.post(new BookWordToggleEvent(isChecked));
        });
        mCbEnableAutoJuHao.setOnCheckedChangeListener((buttonView, isChecked) -> {
            WriteSpUtil.setAutoAddJuHao(isChecked);
        });
        mCbEnableFillRect.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only turning the switch on is gated. Turning it off always stores false and posts
            // the event.
            if (isChecked) {
                if (judgeVp()) {
                    WriteSpUtil.setEnableFillRect(true);
                    EventBusUtil.post(new FillRectEnableEvent());
                } else {
                    // Reverting the box calls this same listener again with isChecked false. That
                    // nested call runs the else branch, stores false and posts
                    // FillRectEnableEvent, so a refused enable still produces an event.
                    mCbEnableFillRect.setChecked(false);
                }
            } else {
                WriteSpUtil.setEnableFillRect(false);
                EventBusUtil.post(new FillRectEnableEvent());
            }
        });
        // This uses the same gate and revert pattern as fill-rect: a refused enable unchecks the
        // box, which re-enters this listener and stores false. Both branches post
        // FillRectEnableEvent.
        mCbEnableEnterJumpOut.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (judgeVp()) {
                    WriteSpUtil.setEnableJumpOut(true);
                    EventBusUtil.post(new FillRectEnableEvent());
                } else {
                    mCbEnableEnterJumpOut.setChecked(false);
                }
            } else {
                WriteSpUtil.setEnableJumpOut(false);
                EventBusUtil.post(new FillRectEnableEvent());
            }
        });
        // This uses the same gate and revert pattern as the two boxes above. A refused enable ends
        // with false stored and a LiHuaEnableEvent posted by the nested call.
        mCbEnableLiHua.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (judgeVp()) {
                    WriteSpUtil.setEnableLiHua(true);
                    EventBusUtil.post(new LiHuaEnableEvent());
                } else {
                    mCbEnableLiHua.setChecked(false);
                }
            } else {
                WriteSpUtil.setEnableLiHua(false);
                EventBusUtil.post(new LiHuaEnableEvent());
            }
        });
        // The breath and static cursors exclude each other. Checking this box unchecks the static
        // box, whose listener runs first and stores false with its own toast, then this one stores
        // true, so the user sees two toasts. Unchecking leaves the other box alone, so both can be
        // off.
        mCbEnableBreathCursor.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mCbEnableStaticCursor.setChecked(false);
            }
            WriteSpUtil.setEnableBreathCursor(isChecked);
            MyToastUtil.showToastTop("呼吸式光标已【" + (isChecked ? "开启" : "关闭") + "】，重新进入编辑页面生效。");
        });
        // This mirrors the breath cursor. Checking here first unchecks the breath box through its
        // own listener, which stores false and shows its toast, and only then stores the static
        // flag.
        mCbEnableStaticCursor.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mCbEnableBreathCursor.setChecked(false);
            }
            WriteSpUtil.setEnableStaticCursor(isChecked);
            MyToastUtil.showToastTop("静态光标已【" + (isChecked ? "开启" : "关闭") + "】，重新进入编辑页面生效。");
        });
        // The four boxes from here on store their flags and then post TtsEnableChangeEvent, the
        // same event the TTS enable box sends.
        mCbHalfToFull.setOnCheckedChangeListener((buttonView, isChecked) -> {
            WriteSpUtil.setEnableHalfToFull(isChecked);
            EventBusUtil.post(new TtsEnableChangeEvent());
        });
        mCbAutoNewChapter.setOnCheckedChangeListener((buttonView, isChecked) -> {
            WriteSpUtil.setEnableAutoNewChapter(isChecked);
            EventBusUtil.post(new TtsEnableChangeEvent());
        });
        mCbDoubleAutoFill.setOnCheckedChangeListener((buttonView, isChecked) -> {
            WriteSpUtil.setEnableDoubleCharAutoFill(isChecked);
            EventBusUtil.post(new TtsEnableChangeEvent());
        });
        mCbMaoAutoQuote.setOnCheckedChangeListener((buttonView, isChecked) -> {
            WriteSpUtil.setMaoAutoQuote(isChecked);
            EventBusUtil.post(new TtsEnableChangeEvent());
        });
        mCbHideSaveIndicator.setOnCheckedChangeListener((buttonView, isChecked) -> {
            WriteSpUtil.setHideSaveIndicator(isChecked);
        });
    }

    /**
     * The dialog is prefilled with the currently stored watermark text.
     */
    public final void changeWaterText() {
        DialogUtils.showOneLineEditDialog(getContext(), "修改水印",
                "请输入水印文字", WriteSpUtil.getWaterText(), true,
                new OnEditDialogClickListener() {
                    @Override
                    public void onRightClick(String text) {
                        // A confirmed edit is saved and shown only when judgeVp() returns true.
                        // Otherwise the dialog's text is dropped. The label is set directly from
                        // the entered text, so it stays in step with what was stored.
                        if (judgeVp()) {
                            WriteSpUtil.setWaterText(text);
                            mTvWaterText.setText(text);
                        }
                    }

                    @Override
                    public void onLeftClick(String text) {

                    }
                });
    }

    /**
     * The bundle keys here must match the keys that initData reads back. Renaming one side alone
     * makes that value fall back to false, 0 or null.
     */
    public static SettingOtherFragment newInstance(boolean enableWord, long bookId, String bookName) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("enable_book_word", enableWord);
        bundle.putLong("book_id", bookId);
        bundle.putString("book_name", bookName);
        SettingOtherFragment fragment = new SettingOtherFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fgm_setting_other;
    }

    /**
     * The fragment reports true here. What the base fragment does with this flag is decided in
     * ZBaseFragment.
     */
    @Override
    public boolean shouldCheckVp() {
        return true;
    }
}

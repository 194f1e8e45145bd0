/*
 * Lets the user adjust how the writing editor lays out text and which writing statistics it shows.
 * Saved values are read from WriteSpUtil and SpUtil into seek bars, check boxes, a radio group and
 * a spinner. Each widget's listener writes its new value back and posts an EventBus event so other
 * screens can redraw. Fee and word-target values are edited through dialogs. A per-book fee is
 * stored on the book record through WriteBookDao; otherwise it goes to a global preference. The
 * dialog callback and updateFeeValue share mEnableBookFee and mBookFee, so the label always
 * follows the last accepted choice.
 */
package online.quavazo.fishwriter.module.write.fgm.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import me.zhouzhuo810.magpiex.ui.widget.SimpleStringSpinner;
import me.zhouzhuo810.magpiex.utils.ColorUtil;
import me.zhouzhuo810.magpiex.utils.EventBusUtil;
import me.zhouzhuo810.magpiex.utils.NumberUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.event.ChapterDescEnableChangeEvent;
import online.quavazo.fishwriter.data.event.StatusBarVisibleChangeEvent;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.event.AttentionSettingEvent;
import online.quavazo.fishwriter.module.write.event.CharSpacingChangeEvent;
import online.quavazo.fishwriter.module.write.event.ContentCenterChangeEvent;
import online.quavazo.fishwriter.module.write.event.CountInfoSettingChangeEvent;
import online.quavazo.fishwriter.module.write.event.FontSizeChangeEvent;
import online.quavazo.fishwriter.module.write.event.LineSpacingChangeEvent;
import online.quavazo.fishwriter.module.write.event.PaddingChangeEvent;
import online.quavazo.fishwriter.module.write.event.RefreshCardEvent;
import online.quavazo.fishwriter.module.write.event.TitleLineChangeEvent;
import online.quavazo.fishwriter.module.write.event.TitleVisibilityChangeEvent;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.fgm.ZBaseFragment;
import online.quavazo.fishwriter.ui.widget.colorPicker.ColorPickerDialog;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.OnEditDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnEditFeeDialogClickListener;
import online.quavazo.fishwriter.util.ShapeUtil;
import online.quavazo.fishwriter.util.ThemeUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

/**
 * The public view fields stay null until initView assigns them, and both initData and initEvent
 * use them, so initView has to run before either of those.
 */
public class SettingFormatFragment extends ZBaseFragment {

    /**
     * Each seek bar has a matching TextView that shows its number. For font size that number is
     * the progress plus 20; for the gap-line opacity it is the progress followed by a percent
     * sign.
     */
    public AppCompatSeekBar mSbLineSpacing;
    public TextView mTvCurLineSpacing;
    public AppCompatSeekBar mSbCharSpacing;
    public TextView mTvCharSpacing;
    public AppCompatSeekBar mSbPaddingHor;
    public TextView mTvPaddingHor;
    public AppCompatSeekBar mSbPaddingVer;
    public TextView mTvPaddingVer;
    public CheckBox mCbIndent;
    public CheckBox mCbAutoRemoveSpace;
    public CheckBox mCbAutoChEnSpace;
    public AppCompatSeekBar mSbFontSize;
    public TextView mTvCurFontSize;
    public CheckBox mCbHideTitle;
    public CheckBox mCbTextBold;
    public CheckBox mCbDuiHuaHighlight;
    public CheckBox mCbSpeedHour;
    public CheckBox mCbTitleMultiLine;
    public CheckBox mCbShowChapterDesc;
    public CheckBox mCbTitleCenter;
    public CheckBox mCbShowStatusBar;
    public TextView mTvDefFontSize;
    public TextView mTvDefLineSpacing;
    public TextView mTvDefCharSpacing;
    public TextView mTvDefPaddingHor;
    public TextView mTvDefPaddingVer;
    public CheckBox mCbShowGrid;
    public CheckBox mCbShowSpeed;
    public CheckBox mCbShowStayDuration;
    public CheckBox mCbShowActiveDuration;
    public CheckBox mCbShowFee;
    public CheckBox mCbShowProgress;
    public CheckBox mCbShowChapterQty;
    public CheckBox mCbShowCurQty;
    public CheckBox mCbShowIdleDuration;
    public CheckBox mCbShowTodayQty;
    /**
     * Holds two buttons, rb_attention_l and rb_attention_p. Only the first stands for true in
     * WriteSpUtil.setAttentionLine.
     */
    public RadioGroup mRgAttention;
    public TextView mTvTargetQty;
    public TextView mTvTodayTargetQty;

    public TextView mTvFeePrice;
    public TextView mTvChangeFeePrice;
    public TextView mTvChangeTargetQty;
    public TextView mTvChangeTodayTargetQty;
    public CheckBox mCbShowTodayProgress;
    public CheckBox mCbShowDotLine;
    public TextView mTvSetGapLineAlpha;
    public AppCompatSeekBar mSbGapLineAlpha;
    public TextView mTvGapLineAlpha;
    /**
     * Tapping this row opens the color picker. mViewTalkColor is the swatch that shows the color
     * saved under the "talk_color" key.
     */
    public LinearLayout mLlChooseTalkColor;
    public View mViewTalkColor;
    /**
     * Lists the empty-line options from R.array.empty_lines_options. A list position is always the
     * stored value plus one.
     */
    public SimpleStringSpinner mSpEmptyLine;
    /**
     * Filled from the fragment arguments in initData and changed again by the fee dialog. When
     * mEnableBookFee is true, updateFeeValue shows mBookFee rather than the global fee preference.
     */
    public boolean mEnableBookFee;
    /**
     * When this is 0, the fee dialog does not read or write any book record.
     */
    public long mBookId;
    public String mBookName;
    public float mBookFee;
    /**
     * Puts all four values into a Bundle under the same keys that initData reads back. Renaming a
     * key in only one of the two places would leave that field at its default.
     */
    public static SettingFormatFragment newInstance(boolean enableBookFee, float bookFee,
                                                    long bookId, String bookName) {
        Bundle args = new Bundle();
        args.putBoolean("enable_book_fee", enableBookFee);
        args.putLong("book_id", bookId);
        args.putString("book_name", bookName);
        args.putFloat("book_fee", bookFee);
        SettingFormatFragment fragment = new SettingFormatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Gives the layout whose view ids initView looks up. Every id used there must exist in this
     * layout.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fgm_setting_format;
    }

    /**
     * Connects each field to its view by id and does nothing else. Values and listeners are set
     * later, in initData and initEvent.
     */
    @Override
    public void initView(Bundle savedInstanceState) {

        mSbLineSpacing = findViewById(R.id.sb_line_spacing);
        mTvCurLineSpacing = findViewById(R.id.tv_cur_line_spacing);
        mSbCharSpacing = findViewById(R.id.sb_char_spacing);
        mTvCharSpacing = findViewById(R.id.tv_char_spacing);
        mSbPaddingHor = findViewById(R.id.sb_padding_hor);
        mTvPaddingHor = findViewById(R.id.tv_padding_hor);
        mSbPaddingVer = findViewById(R.id.sb_padding_ver);
        mTvPaddingVer = findViewById(R.id.tv_padding_ver);
        mCbIndent = findViewById(R.id.cb_indent);
        mCbAutoRemoveSpace = findViewById(R.id.cb_auto_remove_space);
        mCbAutoChEnSpace = findViewById(R.id.cb_auto_ch_en_space);
        mSbFontSize = findViewById(R.id.sb_font_size);
        mTvCurFontSize = findViewById(R.id.tv_cur_font_size);
        mCbHideTitle = findViewById(R.id.cb_hide_title);
        mCbTitleMultiLine = findViewById(R.id.cb_title_multi_line);
        mCbShowChapterDesc = findViewById(R.id.cb_show_chapter_desc);
        mCbTitleCenter = findViewById(R.id.cb_title_center);
        // mCbContentCenter is declared lower in the class than the other fields, but it is
        // assigned here like the rest.
        mCbContentCenter = findViewById(R.id.cb_content_center);
        mCbShowGrid = findViewById(R.id.cb_show_grid);
        mCbShowSpeed = findViewById(R.id.cb_show_speed);
        mCbShowStayDuration = findViewById(R.id.cb_show_stay_duration);
        mCbShowActiveDuration = findViewById(R.id.cb_show_active_duration);
        mCbShowIdleDuration = findViewById(R.id.cb_show_idle_duration);
        mCbShowFee = findViewById(R.id.cb_show_fee);
        mCbShowChapterQty = findViewById(R.id.cb_show_chapter_qty);
        mCbShowCurQty = findViewById(R.id.cb_show_cur_qty);
        mCbShowTodayQty = findViewById(R.id.cb_show_today_qty);
        mCbShowProgress = findViewById(R.id.cb_show_progress);
        mCbShowTodayProgress = findViewById(R.id.cb_show_today_progress);
        mCbSpeedHour = findViewById(R.id.cb_show_speed_hour);
        mCbTextBold = findViewById(R.id.cb_content_bold);
        mCbDuiHuaHighlight = findViewById(R.id.cb_dui_hua_highlight);
        mCbShowStatusBar = findViewById(R.id.cb_show_status_bar);
        mTvDefFontSize = findViewById(R.id.tv_def_font_size);
        mTvDefLineSpacing = findViewById(R.id.tv_def_line_spacing);
        mTvDefCharSpacing = findViewById(R.id.tv_def_char_spacing);
        mTvDefPaddingHor = findViewById(R.id.tv_def_padding_hor);
        mTvDefPaddingVer = findViewById(R.id.tv_def_padding_ver);
        mRgAttention = findViewById(R.id.rg_attention);
        mTvFeePrice = findViewById(R.id.tv_fee_price);
        mTvTargetQty = findViewById(R.id.tv_target);
        mTvTodayTargetQty = findViewById(R.id.tv_today_target);
        mTvChangeFeePrice = findViewById(R.id.tv_change_fee_price);
        mTvChangeTargetQty = findViewById(R.id.tv_change_target_qty);
        mTvChangeTodayTargetQty = findViewById(R.id.tv_change_today_target_qty);
        mCbShowDotLine = findViewById(R.id.cb_show_dot_line);
        mTvSetGapLineAlpha = findViewById(R.id.tv_set_gap_line_opacity);
        mSbGapLineAlpha = findViewById(R.id.sb_bg_gap_line_opacity);
        mTvGapLineAlpha = findViewById(R.id.tv_cur_gap_line_opacity);
        mLlChooseTalkColor = findViewById(R.id.ll_choose_talk_color);
        mViewTalkColor = findViewById(R.id.talk_color);
        mSpEmptyLine = findViewById(R.id.sp_empty_line);

    }

    /**
     * Copies the arguments into fields, then sets every widget to its saved value. It also sets up
     * the empty-line spinner and fills the fee and target labels.
     */
    @Override
    public void initData() {

        // When there are no arguments the fields keep their defaults: fee disabled, book id 0, a
        // null name and a fee of 0.
        Bundle args = getArguments();
        if (args != null) {
            mEnableBookFee = args.getBoolean("enable_book_fee");
            mBookId = args.getLong("book_id");
            mBookName = args.getString("book_name");
            mBookFee = args.getFloat("book_fee");
        }

        // The seek bar starts at 0 but font sizes start at 20, so 20 is taken off here and added
        // back for the label. For example, a saved size of 36 gives progress 16, and the label
        // shows 16 + 20 = 36.
        mSbFontSize.setProgress((int) (WriteSpUtil.getFontSizeEdit() - 20));
        mTvCurFontSize.setText(mSbFontSize.getProgress() + 20 + "");

        // Line spacing, character spacing and both paddings are stored in the same units as the
        // seek bar progress, so the value goes across unchanged.
        mSbLineSpacing.setProgress(WriteSpUtil.getLineSpacing());
        mTvCurLineSpacing.setText(mSbLineSpacing.getProgress() + "");

        mSbCharSpacing.setProgress(WriteSpUtil.getCharSpacing());
        mTvCharSpacing.setText(mSbCharSpacing.getProgress() + "");

        mSbPaddingHor.setProgress(WriteSpUtil.getPaddingHorizontalEdit());
        mTvPaddingHor.setText(mSbPaddingHor.getProgress() + "");

        mSbPaddingVer.setProgress(WriteSpUtil.getPaddingVerticalEdit());
        mTvPaddingVer.setText(mSbPaddingVer.getProgress() + "");

        mCbIndent.setChecked(WriteSpUtil.isFormatIndent());
        mCbAutoRemoveSpace.setChecked(WriteSpUtil.isAutoRemoveSpace());
        mCbAutoChEnSpace.setChecked(WriteSpUtil.isAutoChEnSpace());
        mCbHideTitle.setChecked(WriteSpUtil.isHideTitle());
        mCbTitleMultiLine.setChecked(WriteSpUtil.isTitleMultiLine());
        mCbShowChapterDesc.setChecked(WriteSpUtil.isChapterDescEnable());
        mCbTitleCenter.setChecked(WriteSpUtil.isTitleCenter());
        mCbContentCenter.setChecked(WriteSpUtil.isContentCenter());
        mCbShowGrid.setChecked(WriteSpUtil.isGridLineEnable());
        // The box is ticked only when the gap-line type is 1. The listener further down only ever
        // saves 1 or 0.
        mCbShowDotLine.setChecked(WriteSpUtil.getGapLineType() == 1);
        // The saved opacity is a fraction, so it is turned into a whole percent by multiplying by
        // 100 and adding 0.5 before truncating. For example, 0.333 becomes 33.3 + 0.5 = 33.8,
        // which truncates to 33.
        mSbGapLineAlpha.setProgress((int) (WriteSpUtil.getGapLineOpacity() * 100 + 0.5f));
        mTvGapLineAlpha.setText((int) (WriteSpUtil.getGapLineOpacity() * 100 + 0.5f) + "%");

        mCbTextBold.setChecked(WriteSpUtil.isTextBold());
        mCbDuiHuaHighlight.setChecked(WriteSpUtil.isDuiHuaHighlight());

        // The color is stored as a string under "talk_color". The theme's light color passed here
        // is the same one the picker uses as its starting color when that string is empty.
        String talkColor = SpUtil.getString("talk_color");
        ShapeUtil.setShapeColorString(mViewTalkColor, talkColor, ThemeUtil.getLightColor());
        // Sets the item layouts and the id of the text view inside them before setItems, so the
        // items are drawn with these layouts.
        mSpEmptyLine.setLayoutId(R.layout.sp_item_setting);
        mSpEmptyLine.setDropdownLayoutId(R.layout.sp_item_setting_drop);
        mSpEmptyLine.setTextViewId(R.id.tv_opt_content);
        // The overload that takes an Object casts the item to String and passes it to the String
        // overload. Only the position is used, not the text.
        mSpEmptyLine.setOnSimpleStringSpinnerItemSelectedListener(new SimpleStringSpinner.OnSimpleStringSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView adapterView, View itemView, int position, long id, Object item) {
                onItemSelected(adapterView, itemView, position, id, (String) item);
            }

            public void onItemSelected(AdapterView adapterView, View itemView, int position, long id, String item) {
                // Moves from the list position to the stored value by taking off one. For example,
                // position 0 saves -1 and position 3 saves 2.
                WriteSpUtil.setFormatEmptyLine(position - 1);
            }

            @Override
            public void onNothingSelected(AdapterView adapterView) {

            }
        });

        // The items have to be set before setSelection, because a selection only has meaning once
        // the list is filled. The +1 reverses the -1 in the listener: a stored -1 selects position
        // 0.
        mSpEmptyLine.setItems(getResources().getStringArray(R.array.empty_lines_options));
        mSpEmptyLine.setSelection(WriteSpUtil.getFormatEmptyLine() + 1);

        mCbSpeedHour.setChecked(WriteSpUtil.isSpeedHour());
        mCbShowProgress.setChecked(WriteSpUtil.isShowProgress());
        mCbShowTodayProgress.setChecked(WriteSpUtil.isShowTodayProgress());
        mCbShowSpeed.setChecked(WriteSpUtil.isShowSpeed());
        mCbShowStayDuration.setChecked(WriteSpUtil.isShowStayDuration());
        mCbShowActiveDuration.setChecked(WriteSpUtil.isShowActiveDuration());
        mCbShowIdleDuration.setChecked(WriteSpUtil.isShowIdleDuration());
        mCbShowFee.setChecked(WriteSpUtil.isShowFee());
        mCbShowChapterQty.setChecked(WriteSpUtil.isShowChapterQty());
        mCbShowCurQty.setChecked(WriteSpUtil.isShowCurQty());
        mCbShowTodayQty.setChecked(WriteSpUtil.isShowTodayQty());
        mCbShowStatusBar.setChecked(WriteSpUtil.isShowStatusBar());
        // Both target labels put the saved count after a fixed caption. The target dialogs in
        // initEvent rebuild them the same way.
        mTvTargetQty.setText("章节目标字数：" + WriteSpUtil.getChapterTargetQty());
        mTvTodayTargetQty.setText("每日目标字数：" + WriteSpUtil.getTodayTargetQty());

        // Fills the fee label from the mEnableBookFee and mBookFee values just read from the
        // arguments.
        updateFeeValue();

        // Ticks rb_attention_l when the attention-line setting is true and rb_attention_p
        // otherwise.
        mRgAttention.check(WriteSpUtil.isAttentionLine() ? R.id.rb_attention_l : R.id.rb_attention_p);
    }

    /**
     * Shows the fee with two decimals. It uses the book's fee when mEnableBookFee is set and the
     * global fee preference when it is not. It is called from initData and again after each
     * accepted fee dialog.
     */
    public final void updateFeeValue() {
        if (mEnableBookFee) {
            mTvFeePrice.setText("千字预估稿费：¥" + NumberUtil.formatFloatWithDecimal(mBookFee, 2));
        } else {
            mTvFeePrice.setText("千字预估稿费：¥" + NumberUtil.formatFloatWithDecimal(WriteSpUtil.getFeePrice(), 2));
        }
    }

    public CheckBox mCbContentCenter;

    /**
     * Adds a listener to every widget. In almost every case the listener saves the value,
     * refreshes any label, and posts an event that tells other screens what kind of setting
     * changed.
     */
    @Override
    public void initEvent() {

        // These three boxes only save their value and post no event.
        mCbIndent.setOnCheckedChangeListener((buttonView, isChecked) -> WriteSpUtil.setFormatIndent(isChecked));
        mCbAutoChEnSpace.setOnCheckedChangeListener((buttonView, isChecked) -> WriteSpUtil.setAutoChEnSpace(isChecked));
        mCbAutoRemoveSpace.setOnCheckedChangeListener((buttonView, isChecked) -> WriteSpUtil.setAutoRemoveSpace(isChecked));
        // All five seek-bar listeners act only when fromUser is true. The reset handlers below
        // call setProgress themselves, and this check stops those calls from saving again or
        // posting a second event.
        mSbLineSpacing.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mTvCurLineSpacing.setText(progress + "");
                    WriteSpUtil.setLineSpacing(progress);
                    EventBusUtil.post(new LineSpacingChangeEvent());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mSbCharSpacing.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mTvCharSpacing.setText(progress + "");
                    WriteSpUtil.setCharSpacing(progress);
                    EventBusUtil.post(new CharSpacingChangeEvent());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mSbPaddingHor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mTvPaddingHor.setText(progress + "");
                    WriteSpUtil.setPaddingHorizontalEdit(progress);
                    EventBusUtil.post(new PaddingChangeEvent());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mSbPaddingVer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mTvPaddingVer.setText(progress + "");
                    WriteSpUtil.setPaddingVerticalEdit(progress);
                    EventBusUtil.post(new PaddingChangeEvent());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Adds 20 back to the progress before showing and saving it, the reverse of the offset in
        // initData. For example, progress 10 saves 30.
        mSbFontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mTvCurFontSize.setText((progress + 20) + "");
                    WriteSpUtil.setFontSizeEdit(progress + 20);
                    EventBusUtil.post(new FontSizeChangeEvent());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Puts the gap-line opacity back to 25%. It sets the label, the seek bar and the saved
        // fraction 0.25 together so all three agree.
        mTvSetGapLineAlpha.setOnClickListener(v -> {
            mTvGapLineAlpha.setText("25%");
            mSbGapLineAlpha.setProgress(25);
            WriteSpUtil.setGapLineOpacity(0.25f);
            EventBusUtil.post(new ContentCenterChangeEvent());
        });

        // Turns the percent back into a fraction before saving. For example, progress 40 saves
        // 0.4.
        mSbGapLineAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mTvGapLineAlpha.setText(progress + "%");
                    WriteSpUtil.setGapLineOpacity(progress / 100f);
                    EventBusUtil.post(new ContentCenterChangeEvent());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Unlike the seek bars, check-box listeners do not check where the change came from. Any
        // call to setChecked that changes the state after this point will also save the value and
        // post the event.
        mCbHideTitle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            WriteSpUtil.setHideTitle(isChecked);
            EventBusUtil.post(new TitleVisibilityChangeEvent());
        });

        mCbTitleMultiLine.setOnCheckedChangeListener((buttonView, isChecked) -> {
            WriteSpUtil.setTitleMultiLine(isChecked);
            EventBusUtil.post(new TitleLineChangeEvent());
        });

        mCbShowChapterDesc.setOnCheckedChangeListener((buttonView, isChecked) -> {
            WriteSpUtil.setChapterDescEnable(isChecked);
            EventBusUtil.post(new ChapterDescEnableChangeEvent());
        });

        // Centering the title posts the same TitleVisibilityChangeEvent as hiding it.
        mCbTitleCenter.setOnCheckedChangeListener((buttonView, isChecked) -> {
            WriteSpUtil.setTitleCenter(isChecked);
            EventBusUtil.post(new TitleVisibilityChangeEvent());
        });

        mCbContentCenter.setOnCheckedChangeListener((buttonView, isChecked) -> {
            WriteSpUtil.setContentCenter(isChecked);
            EventBusUtil.post(new ContentCenterChangeEvent());
        });

        // The grid, dot-line, bold and opacity settings all post ContentCenterChangeEvent, the
        // same event as content centering.
        mCbShowGrid.setOnCheckedChangeListener((buttonView, isChecked) -> {
            WriteSpUtil.setGridLineEnable(isChecked);
            EventBusUtil.post(new ContentCenterChangeEvent());
        });

        // Saves type 1 when the box is ticked and type 0 when it is not, which matches the check
        // in initData.
        mCbShowDotLine.setOnCheckedChangeListener((buttonView, isChecked) -> {
            WriteSpUtil.setGapLineType(isChecked ? 1 : 0);
            EventBusUtil.post(new ContentCenterChangeEvent());
        });

        mCbTextBold.setOnCheckedChangeListener((buttonView, isChecked) -> {
            WriteSpUtil.setTextBold(isChecked);
            EventBusUtil.post(new ContentCenterChangeEvent());
        });

        // Dialogue highlighting, like the talk color, posts RefreshCardEvent.
        mCbDuiHuaHighlight.setOnCheckedChangeListener((buttonView, isChecked) -> {
            WriteSpUtil.setDuiHuaHighlight(isChecked);
            EventBusUtil.post(new RefreshCardEvent());
        });

        // The fee, count, duration, speed and progress boxes all post CountInfoSettingChangeEvent.
        mCbShowFee.setOnCheckedChangeListener((buttonView, isChecked) -> {
            WriteSpUtil.setShowFee(isChecked);
            EventBusUtil.post(new CountInfoSettingChangeEvent());
        });

        mCbShowCurQty.setOnCheckedChangeListener((buttonView, isChecked) -> {
            WriteSpUtil.setShowCurQty(isChecked);
            EventBusUtil.post(new CountInfoSettingChangeEvent());
        });

        mCbShowChapterQty.setOnCheckedChangeListener((buttonView, isChecked) -> {
            WriteSpUtil.setShowChapterQty(isChecked);
            EventBusUtil.post(new CountInfoSettingChangeEvent());
        });

        mCbShowTodayQty.setOnCheckedChangeListener((buttonView, isChecked) -> {
            WriteSpUtil.setShowTodayQty(isChecked);
            EventBusUtil.post(new CountInfoSettingChangeEvent());
        });
        // The status-bar setting posts its own StatusBarVisibleChangeEvent.
        mCbShowStatusBar.setOnCheckedChangeListener((buttonView, isChecked) -> {
            WriteSpUtil.setShowStatusBar(isChecked);
            EventBusUtil.post(new StatusBarVisibleChangeEvent());
        });

        mCbShowSpeed.setOnCheckedChangeListener((buttonView, isChecked) -> {
            WriteSpUtil.setShowSpeed(isChecked);
            EventBusUtil.post(new CountInfoSettingChangeEvent());
        });

        mCbShowStayDuration.setOnCheckedChangeListener((buttonView, isChecked) -> {
            WriteSpUtil.setShowStayDuration(isChecked);
            EventBusUtil.post(new CountInfoSettingChangeEvent());
        });
        mCbShowActiveDuration.setOnCheckedChangeListener((buttonView, isChecked) -> {
            WriteSpUtil.setShowActiveDuration(isChecked);
            EventBusUtil.post(new CountInfoSettingChangeEvent());
        });

        mCbShowIdleDuration.setOnCheckedChangeListener((buttonView, isChecked) -> {
            WriteSpUtil.setShowIdleDuration(isChecked);
            EventBusUtil.post(new CountInfoSettingChangeEvent());
        });

        mCbShowProgress.setOnCheckedChangeListener((buttonView, isChecked) -> {
            WriteSpUtil.setShowProgress(isChecked);
            EventBusUtil.post(new CountInfoSettingChangeEvent());
        });
        mCbShowTodayProgress.setOnCheckedChangeListener((buttonView, isChecked) -> {
            WriteSpUtil.setShowTodayProgress(isChecked);
            EventBusUtil.post(new CountInfoSettingChangeEvent());
        });

        mCbSpeedHour.setOnCheckedChangeListener((buttonView, isChecked) -> {
            WriteSpUtil.setSpeedHour(isChecked);
            EventBusUtil.post(new CountInfoSettingChangeEvent());
        });

        // Each reset deletes the stored key and then reads the value back through the WriteSpUtil
        // getter. The seek bar and label show whatever that getter returns once the key is gone.
        // Because setProgress here does not come from the user, this handler has to post the event
        // itself.
        mTvDefFontSize.setOnClickListener(v -> {
            SpUtil.removeKey("sp_key_of_write_font_size_edit");
            // 更新SeekBar
            mSbFontSize.setProgress((int) (WriteSpUtil.getFontSizeEdit() - 20));
            mTvCurFontSize.setText((mSbFontSize.getProgress() + 20) + "");
            EventBusUtil.post(new FontSizeChangeEvent());
        });
        mTvDefLineSpacing.setOnClickListener(v -> {
            SpUtil.removeKey("sp_key_of_write_line_spacing");
            // 更新SeekBar
            mSbLineSpacing.setProgress(WriteSpUtil.getLineSpacing());
            mTvCurLineSpacing.setText(mSbLineSpacing.getProgress() + "");
            EventBusUtil.post(new LineSpacingChangeEvent());
        });
        mTvDefCharSpacing.setOnClickListener(v -> {
            SpUtil.removeKey("sp_key_of_write_char_spacing");
            // 更新SeekBar
            mSbCharSpacing.setProgress(WriteSpUtil.getCharSpacing());
            mTvCharSpacing.setText(mSbCharSpacing.getProgress() + "");
            EventBusUtil.post(new CharSpacingChangeEvent());
        });
        mTvDefPaddingHor.setOnClickListener(v -> {
            SpUtil.removeKey("sp_key_of_write_padding_horizontal_edit");
            // 更新SeekBar
            mSbPaddingHor.setProgress(WriteSpUtil.getPaddingHorizontalEdit());
            mTvPaddingHor.setText(mSbPaddingHor.getProgress() + "");
            EventBusUtil.post(new PaddingChangeEvent());
        });
        mTvDefPaddingVer.setOnClickListener(v -> {
            SpUtil.removeKey("sp_key_of_write_padding_vertical_edit");
            // 更新SeekBar
            mSbPaddingVer.setProgress(WriteSpUtil.getPaddingVerticalEdit());
            mTvPaddingVer.setText(mSbPaddingVer.getProgress() + "");
            EventBusUtil.post(new PaddingChangeEvent());
        });

        // Saves true only when rb_attention_l is the button checked; any other id saves false.
        mRgAttention.setOnCheckedChangeListener((group, checkedId) -> {
            WriteSpUtil.setAttentionLine(checkedId == R.id.rb_attention_l);
            EventBusUtil.post(new AttentionSettingEvent());
        });

        // Starts the picker at the theme's light color. If a talk color has been saved, it starts
        // there instead, so the saved string must be in a format Color.parseColor accepts.
        mLlChooseTalkColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int velSelect = ThemeUtil.getLightColor();
                String selectColor = SpUtil.getString("talk_color");
                if (!StrUtil.isEmpty(selectColor)) {
                    velSelect = Color.parseColor(selectColor);
                }
                // Saves the picked color as a string, repaints the swatch with it, and posts
                // RefreshCardEvent.
                chooseColor(velSelect, new ColorPickerDialog.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        String colorStr = ColorUtil.colorToString(color);
                        SpUtil.putString("talk_color", colorStr);
                        ShapeUtil.setShapeColorString(mViewTalkColor, colorStr, ThemeUtil.getLightColor());
                        EventBusUtil.post(new RefreshCardEvent());
                    }
                });
            }
        });

        // Lets the user set a fee and choose whether it belongs to this book or is global.
        mTvChangeFeePrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The starting text is the book fee with two decimals when the per-book fee is on.
                // Otherwise it is the global fee's plain float text, for example "12.5".
                DialogUtils.showEditFeeDialog(getContext(),
                        mEnableBookFee ? NumberUtil.formatFloatWithDecimal(mBookFee, 2) : (WriteSpUtil.getFeePrice() + ""),
                        mEnableBookFee, false,
                        new OnEditFeeDialogClickListener() {
                            @Override
                            public void onLeftClick() {

                            }

                            @Override
                            public void onRightClick(float price, boolean enable) {
                                // Only a price above zero is accepted. Anything else shows a toast
                                // and changes nothing, including the enable flag.
                                if (price > 0) {
                                    // The flag is set before either branch runs, so updateFeeValue
                                    // below reads the new choice.
                                    mEnableBookFee = enable;
                                    if (enable) {
                                        // With a nonzero book id, the fee is saved on the book if
                                        // the record is found. mBookFee is updated even when the
                                        // record is not found. With an id of 0 nothing is saved
                                        // and mBookFee keeps its earlier value.
                                        if (mBookId != 0) {
                                            WriteBookBox bookBox = WriteBookDao.getBookById(mBookId);
                                            if (bookBox != null) {
                                                // The book record keeps the fee as a whole number of
                                                // hundredths. For example, 8.5 is stored as
                                                // round(850.0) = 850.
                                                bookBox.setFeePrice(Math.round(price * 100.0));
                                                WriteBookDao.put(bookBox);
                                            }
                                            mBookFee = price;
                                        }
                                    } else {
                                        // Turning the per-book fee off stores 0 on the book record
                                        // when it is found. The price then goes to the global fee
                                        // preference.
                                        if (mBookId != 0) {
                                            WriteBookBox bookBox = WriteBookDao.getBookById(mBookId);
                                            if (bookBox != null) {
                                                bookBox.setFeePrice(0L);
                                                WriteBookDao.put(bookBox);
                                            }
                                        }
                                        WriteSpUtil.setFeePrice(price);
                                    }
                                    // Refreshes the label from the updated fields and tells other
                                    // screens about the change.
                                    updateFeeValue();
                                    EventBusUtil.post(new CountInfoSettingChangeEvent());
                                } else {
                                    MyToastUtil.showToastTop("请输入大于0的数字");
                                }
                            }
                        });
            }
        });

        // Opens a dialog filled with the current chapter target. Only a parsed value above zero is
        // saved. The label is then rebuilt from the saved value.
        mTvChangeTargetQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showEditQtyDialog(getContext(), "设置章节目标字数",
                        "请输入", WriteSpUtil.getChapterTargetQty() + ""
                        , 2, "请输入大于0的数字", false,
                        new OnEditDialogClickListener() {
                            @Override
                            public void onLeftClick(String content) {

                            }

                            @Override
                            public void onRightClick(String content) {
                                // NumberUtil.toLong parses the dialog text. Any result that is not
                                // positive falls through to the toast.
                                long targetQty = NumberUtil.toLong(content);
                                if (targetQty > 0) {
                                    WriteSpUtil.setChapterTargetQty(targetQty);
                                    mTvTargetQty.setText("章节目标字数：" + WriteSpUtil.getChapterTargetQty());
                                    EventBusUtil.post(new CountInfoSettingChangeEvent());
                                } else {
                                    MyToastUtil.showToastTop("请输入大于0的数字");
                                }
                            }
                        });
            }
        });

        // Works the same way as the chapter-target dialog, but for the daily word target and its
        // label.
        mTvChangeTodayTargetQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showEditQtyDialog(getContext(), "设置每日目标字数",
                        "请输入", WriteSpUtil.getTodayTargetQty() + ""
                        , 2, "请输入大于0的数字", false,
                        new OnEditDialogClickListener() {
                            @Override
                            public void onLeftClick(String content) {

                            }

                            @Override
                            public void onRightClick(String content) {
                                long targetQty = NumberUtil.toLong(content);
                                if (targetQty > 0) {
                                    WriteSpUtil.setTodayTargetQty(targetQty);
                                    mTvTodayTargetQty.setText("每日目标字数：" + WriteSpUtil.getTodayTargetQty());
                                    EventBusUtil.post(new CountInfoSettingChangeEvent());
                                } else {
                                    MyToastUtil.showToastTop("请输入大于0的数字");
                                }
                            }
                        });
            }
        });

    }

    /**
     * 选择颜色
     */
    public final void chooseColor(int velSelect, ColorPickerDialog.OnColorSelectedListener listener) {
        // Wraps the caller's listener so the dialog never calls a null listener, then shows the
        // picker with velSelect as its first color.
        ColorPickerDialog dialog = new ColorPickerDialog(this, velSelect, color -> {
            if (listener != null) {
                listener.onColorSelected(color);
            }
        });
        dialog.show();
    }
}

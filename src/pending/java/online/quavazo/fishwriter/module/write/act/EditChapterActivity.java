package online.quavazo.fishwriter.module.write.act;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import io.reactivex.rxjava3.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;
import me.zhouzhuo810.magpiex.utils.ColorUtil;
import me.zhouzhuo810.magpiex.utils.OSUtils;
import me.zhouzhuo810.magpiex.utils.SpUtil;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.adapter.ChapterTagsRvAdapter;
import online.quavazo.fishwriter.module.write.adapter.CustomEditActionRvAdapter;
import online.quavazo.fishwriter.module.write.adapter.FastEditCharRvAdapter;
import online.quavazo.fishwriter.module.write.adapter.FastEditWordsOfBookRvAdapter;
import online.quavazo.fishwriter.module.write.adapter.FastEditWordsRvAdapter;
import online.quavazo.fishwriter.module.write.adapter.ToolBarRvAdapter;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.utils.TypingTimeTracker;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.module.write.widget.CircleProgressView;
import online.quavazo.fishwriter.module.write.widget.CursorView;
import online.quavazo.fishwriter.module.write.widget.MyNestedScrollView;
import online.quavazo.fishwriter.module.write.widget.SaveStatusIndicator;
import online.quavazo.fishwriter.module.write.widget.TouchImageView;
import online.quavazo.fishwriter.module.write.widget.VerticalSliderBar;
import online.quavazo.fishwriter.module.write.widget.VerticalSwipeLayout;
import online.quavazo.fishwriter.module.write.widget.WriteDescEditText;
import online.quavazo.fishwriter.module.write.widget.WriteEditText;
import online.quavazo.fishwriter.module.write.widget.WriteTitleEditText;
import online.quavazo.fishwriter.module.write.widget.ZoomInterceptLayout;
import online.quavazo.fishwriter.module.write.widget.flower.ConfettiView;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.CustomFontExtendEditText;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.util.MyTimer;
import online.quavazo.fishwriter.util.ThemeUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

/**
 * Chapter editing screen. It receives typing-time updates from TypingTimeTracker and ticks from
 * MyTimer.
 */
public class EditChapterActivity extends ZBaseActivity implements
        TypingTimeTracker.TypingTimeListener, MyTimer.OnTickListener {
    /**
     * Static, so it is shared by every instance of this activity. It is cleared only on a fresh
     * launch (savedInstanceState == null).
     */
    public static List<Long>
            openChapterIds = new ArrayList<>(); // 正在编辑的章节 ids
    public long mJuanId;
    public long mBookId;
    public long mChapterId;
    public WriteEditText mEtWrite;
    public AppCompatImageView mIvBg; // 背景图片
    public View mStatusMaskView; // 状态栏占位
    public RelativeLayout mRlBack; // 返回按钮
    public TextView mTvCharQty; // 字数
    public CustomFontTextView mTvFindIndex; // 查找结果序号
    public CustomFontTextView mTvReplaceSingle; // 单处替换
    public CustomFontTextView mTvReplaceChapter; // 整章替换
    public CustomFontTextView mTvReplaceBook; // 全本替换
    public LinearLayout mLlToolBar; // 工具栏
    public LinearLayout mLlFindReplace; // 查找替换区域
    public LinearLayout mRlTitle; // 标题区域

    public WriteTitleEditText mEtTitle;

    // 章节描述
    public WriteDescEditText mEtDesc; // 章节描述编辑框
    public TextView mTvChapterDescName; // 关联的章节描述名称
    public View mLlChapterDesc; // 关联的章节描述
    public MyNestedScrollView mScrollView;
    public MyNestedScrollView mSvPinDesc; // 固定的
    public AppCompatImageView ivChapterDescMore; // 章节描述头部容器右侧的更多图标
    public FrameLayout mFlPinnedDescContainer; // 固定描述容器
    public LinearLayout mLlDescHeader;
    public View mViewResizeHandle; // 固定描述容器底部拖动手柄
    public boolean mIsDescPinned; // 固定描述容器是否已显示
    public int mPinnedDescHeight;
    public float mResizeStartY; // 拖动起始Y坐标
    public int mResizeStartHeight; // 拖动起始高度

    public RelativeLayout mRlMore; // 更多按钮
    public TouchImageView mIvCursor; // 光标图标
    public ImageView mIvCursorAnimate; // 动画光标
    public RelativeLayout mIvLast; // 查找上一个
    public RelativeLayout mIvNext; // 查找下一个
    public RelativeLayout mIvCancelSearch; // 关闭查找替换界面
    public CustomFontExtendEditText mEtFind; // 输入需要查找的内容
    public CustomFontExtendEditText mEtReplace; // 输入需要替换的内容
    public AppCompatImageView mIvChangeMode; // 更改工具栏交互模式
    public CursorView mCursorView; // 自定义颜色和样式的光标view
    public ConfettiView mConfettiView; // 五彩纸屑
    public ImageView mIvShowOrHideToolBar; // 显示/隐藏工具栏icon
    public ZoomInterceptLayout mZoomInterceptLayout; // 缩放拦截layout

    public VerticalSwipeLayout mVslWordCharBar; // 下拉词语和字的栏
    public RecyclerView mRvTools; // 顶部工具栏列表
    public RecyclerView mRvChar; // 下拉快捷输入字
    public RecyclerView mRvWords; // 下拉快捷输入词语
    public CustomFontTextView mTvFee;
    public CustomFontTextView mTvStayDuration;
    public CustomFontTextView mTvActiveDuration; // 主动创作时长
    public CustomFontTextView mTvIdleDuration;   // 挂机/停滞时长
    public CustomFontTextView mTvCurQty;
    public CustomFontTextView mTvTodayQty;
    public CustomFontTextView mTvChapterQty;
    public CustomFontTextView mTvChapterProgress;
    public CustomFontTextView mTvTodayProgress;
    public CustomFontTextView mTvBlackProgress;
    public CustomFontTextView mTvBlackLeft;
    public CustomFontTextView mTvSpeed;
    public CircleProgressView mProgress;
    public CircleProgressView mTodayProgress;
    public CircleProgressView mBlackProgress;
    public AppCompatImageView mIvTtsPauseResume;
    public AppCompatImageView mIvTtsStop;
    public LinearLayout mLlTtsControlBar; // 朗读控制条
    public AppCompatImageView mIvExpand; // 展开/缩进图标
    public View mViewExpand; // 展开占位view
    public SaveStatusIndicator mSaveIndicator; // 保存状态
    public RecyclerView mRvRightActions; // 右侧工具栏
    public RecyclerView mRvTags; // 标签
    public RelativeLayout mRlSyncBtn;
    public AppCompatImageView mIvSync;
    public View mMvSyncBack;

    public View mFloatRootView; // 悬浮窗根布局
    public FloatingChapter mFloatLabel;

    public boolean mTitleChanged;

    public Disposable mTimerSave;
    public Disposable mJudgeBlackHouseTimer;
    public Dialog mBlackHouseDialog;

    public ObjectAnimator mSyncAnimate = null;

    public ToolBarRvAdapter mToolBarRvAdapter;
    public FastEditCharRvAdapter mCharRvAdapter;
    public FastEditWordsRvAdapter mWordsRvAdapter;
    public FastEditWordsOfBookRvAdapter mWordsOfBookRvAdapter;
    public ChapterTagsRvAdapter mTagsRvAdapter;

    public CustomEditActionRvAdapter mCustomActionAdapter;
    public WriteChapterBox mChapterBox;

    public float mFeePrice;

    public MyTimer mMyTimer;
    public TypingTimeTracker mTypingTimeTracker;

    public Disposable mTimerSaveChapter;
    public boolean isRestoringTitle = false; // 防止恢复标题时递归调用
    public boolean isRecreating = false; // 是否正在重建（onCreate 参数不为空）
    public String mBookName;
        public boolean mEnableBookWord;
        public boolean mEnableOpenGang;
        public boolean mShowFastWord;
        public boolean mIsKeyboardConnected; // 是否连接了物理键盘
        public boolean mKeyboardShowing;
        public boolean mIsSpeedHour;
        public long mCreateTime;
        public long mUpdateTime;
        public long mEnterTime;
        public long mTargetQty;
        public long mTodayTargetQty;
        public List mTtsDataEntities;
        public long mLocationBiaoJiId = -1L; // 需要定位到的标记id
        public boolean showSetting = false;
        public String mDocxExportResultUri = null;
        public long mCharCount = 0L;
        public long mStayDuration = 0L;
        public boolean isShowMenu = false;
        public long totalTypingDuration = 0L;
        public long totalIdleDuration = 0L;
        public boolean mGettingTask = false;
        public final List mCustomActions = new ArrayList<>();
        public long times = 0L;
        public boolean isSmallWindowMode = false;
    
        @Override
        public void onCreate(Bundle savedInstanceState) {
            // mChapterId and isRecreating are both assigned ahead of super.onCreate. getLayoutId
            // reads them, so keep them before any point that may ask for the layout. -1 means no
            // chapter id was passed.
            mChapterId = getIntent().getLongExtra("chapter_id", -1);

            // Only a fresh launch resets the floating-chapter id and the static open-chapter list.
            // A recreated activity keeps them, and leaves mLocationBiaoJiId at -1, so the mark
            // jump is not repeated after recreation.
            if (savedInstanceState == null) { // 首次启动，清除编辑状态
            MyApp.sEditingFloatingChapterId = 0L; // 清除悬浮编辑章节ID
            openChapterIds.clear(); // 首次启动时清除已打开的章节列表
            // -1 means there is no mark to scroll to.
            mLocationBiaoJiId = getIntent().getLongExtra("fu_bi_id", -1); // 需要定位到的标记id
            }

            isRecreating = savedInstanceState != null; // 判断是否正在重建 activity
            // Intent 中没有章节id时，尝试从 savedInstanceState 恢复
            if (mChapterId == -1 && savedInstanceState != null) {
                mChapterId = savedInstanceState.getLong("chapter_id", -1);
            }
    
            boolean safeMode = WriteSpUtil.isSafeMode();
            // FLAG_SECURE is added before super.onCreate, so it is already on the window when
            // content is first shown.
            if (safeMode) { // 如果启用了安全模式
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); // 阻止屏幕截图和录屏
            }
    
            super.onCreate(savedInstanceState);
            // Status bar handling is left to this setup rather than system window fitting, and
            // ImmersionBar is told not to adjust for the keyboard.
            ImmersionBar immersionBar = ImmersionBar
                    .with(this)
                    .autoDarkModeEnable(false)
                    .fitsSystemWindows(false)
                    .keyboardEnable(false);
            if (!WriteSpUtil.isShowStatusBar()) { // 判断是否显示状态栏
                immersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR); // 隐藏通知栏
            }
            // Dark status-bar icons are used in day mode and light ones in night mode, over a
            // transparent bar.
            immersionBar.statusBarDarkFont(!isNightMode()) // 根据模式更改通知栏的文字和图标颜色
                    .transparentBar() // 指定状态栏颜色透明
                    .init();
    
        }
    
        @Override
        public void initView(Bundle savedInstanceState) {
            mIvBg = findViewById(R.id.iv_bg);
            mStatusMaskView = findViewById(R.id.view_mask_status_bar);
            mRlBack = findViewById(R.id.rl_back);
            mTvCharQty = findViewById(R.id.tv_char_qty);
            mRlTitle = findViewById(R.id.rl_title);
            mScrollView = findViewById(R.id.sv);
            mEtTitle = findViewById(R.id.et_title);
            mEtDesc = findViewById(R.id.et_chapter_desc);
            mTvChapterDescName = findViewById(R.id.tv_bind_chapter_desc_name);
            mLlChapterDesc = findViewById(R.id.ll_chapter_desc);
            ivChapterDescMore = findViewById(R.id.iv_chapter_desc_more);

            mFlPinnedDescContainer = findViewById(R.id.fl_pinned_desc_container);
            mLlDescHeader = findViewById(R.id.ll_desc_header);
            // 设置固定描述滚动视图
            mSvPinDesc = findViewById(R.id.sv_pin_desc);
            // Scrolls inside the pinned description are kept from being passed on as nested
            // scrolls.
            mSvPinDesc.setNestedScrollingEnabled(false); // 关闭嵌套滚动
            mViewResizeHandle = findViewById(R.id.view_resize_handle);

            mEtWrite = findViewById(R.id.et_write);
            // Both editors get the same restoring flag that onCreate derived from
            // savedInstanceState.
            mEtWrite.setRestoring(isRecreating); // 设置恢复标志
            mEtDesc.setRestoring(isRecreating); // 也给描述编辑框设置恢复标志
    
            mRlMore = findViewById(R.id.rl_more);
            mIvCursor = findViewById(R.id.iv_cursor);
            mIvCursorAnimate = findViewById(R.id.iv_animate_cursor);
            mLlToolBar = findViewById(R.id.ll_tool_bar);
            mEtFind = findViewById(R.id.et_find);
            mEtReplace = findViewById(R.id.et_replace);
            mIvLast = findViewById(R.id.rl_last);
            mIvNext = findViewById(R.id.rl_next);
            mIvCancelSearch = findViewById(R.id.rl_cancel_search);
            mTvFindIndex = findViewById(R.id.tv_find_index);
            mTvReplaceSingle = findViewById(R.id.tv_replace_single);
            mTvReplaceChapter = findViewById(R.id.tv_replace_chapter);
            mTvReplaceBook = findViewById(R.id.tv_replace_book);
            mLlFindReplace = findViewById(R.id.ll_find_replace);
            mIvChangeMode = findViewById(R.id.iv_change_tool_mode);
            mCursorView = findViewById(R.id.cursor_view);
            mConfettiView = findViewById(R.id.confetti_view);
            mIvShowOrHideToolBar = findViewById(R.id.iv_show_or_hide_tool_bar);
            mZoomInterceptLayout = findViewById(R.id.zoom_layout);
    
            mVslWordCharBar = findViewById(R.id.vsl_word_char_bar);
            mRvTools = findViewById(R.id.rv_tools);
            mRvChar = findViewById(R.id.rv_char);
            mRvWords = findViewById(R.id.rv_words);
            mTvFee = findViewById(R.id.tv_fee);
            mTvStayDuration = findViewById(R.id.tv_stay_duration);
            mTvActiveDuration = findViewById(R.id.tv_active_duration);
            mTvIdleDuration = findViewById(R.id.tv_idle_duration);
            mTvCurQty = findViewById(R.id.tv_cur_qty);
            mTvTodayQty = findViewById(R.id.tv_today_qty);
            mTvChapterQty = findViewById(R.id.tv_chapter_qty);
            mTvChapterProgress = findViewById(R.id.tv_chapter_progress);
            mTvTodayProgress = findViewById(R.id.tv_today_progress);
            mTvBlackProgress = findViewById(R.id.tv_black_progress);
            mTvBlackLeft = findViewById(R.id.tv_black_left);
            mTvSpeed = findViewById(R.id.tv_speed);
            mProgress = findViewById(R.id.pb_progress);
            mTodayProgress = findViewById(R.id.pb_today_progress);
            mBlackProgress = findViewById(R.id.pb_black_progress);
            mIvExpand = findViewById(R.id.iv_expand);
            mViewExpand = findViewById(R.id.view_expand);
            mSaveIndicator = findViewById(R.id.status_indicator);
            mRvRightActions = findViewById(R.id.rv_right_buttons);
            mRvTags = findViewById(R.id.rv_tags);
            mRlSyncBtn = findViewById(R.id.rl_sync_btn);
            mIvSync = findViewById(R.id.iv_sync);
            mMvSyncBack = findViewById(R.id.mv_sync_backup);
            mFloatRootView = findViewById(R.id.sl_floating_window);
            mLlTtsControlBar = findViewById(R.id.ll_tts_control_bar);
            mIvTtsPauseResume = findViewById(R.id.iv_tts_pause_resume);
            mIvTtsStop = findViewById(R.id.iv_tts_stop);

            // Resuming does not continue the paused utterance. It starts reading again from the
            // cursor. A cursor at or below 0 (no selection gives -1) or at the end of the text
            // falls back to 0. Example: text of 10 chars, cursor 4, reads the last 6 chars; cursor
            // 10 reads all 10.
            mIvTtsPauseResume.setOnClickListener(v -> {
                if (MyApp.isTtsPaused()) {
                    MyApp.clearTtsPaused();
                    String text = mEtWrite.getText().toString();
                    int start = mEtWrite.getSelectionStart();
                    if (start <= 0 || start >= text.length()) {
                        start = 0;
                    }
                    justRead(start, text.substring(start));
                    mIvTtsPauseResume.setImageResource(R.drawable.ic_svg_pause);
                    mIvTtsPauseResume.setContentDescription(getString(R.string.tts_pause));
                } else {
                    MyApp.pauseTts(); // 暂停引擎
                    mIvTtsPauseResume.setImageResource(R.drawable.ic_svg_play);
                    mIvTtsPauseResume.setContentDescription(getString(R.string.tts_resume));
                }
            });

            // Stopping clears the TTS highlight with -1, -1 and hides the control bar, whatever
            // the paused state.
            mIvTtsStop.setOnClickListener(v -> {
                MyApp.stopTts();
                mEtWrite.signCurTts(-1, -1);
                hideTtsControlBar();
            });
    
            // 初始化工具栏
            View llToolBarReal = findViewById(R.id.ll_tool_bar_real);
            View lineToolBar = findViewById(R.id.line_tool_bar);

            // 读取保存的工具栏显示状态
            boolean showToolbar = SpUtil.getBoolean("sp_write_show_toolbar", true);
            llToolBarReal.setVisibility(showToolbar ? View.VISIBLE : View.GONE);
            lineToolBar.setVisibility(showToolbar ? View.VISIBLE : View.GONE); // 使用相同的可见性
            mIvShowOrHideToolBar.setImageResource(showToolbar ? R.drawable.ic_toolbar_on : R.drawable.ic_toolbar_off);
    
            // 初始化垂直滑动条并绑定滚动条
            VerticalSliderBar sliderBar = findViewById(R.id.vertical_slider_bar);
            sliderBar.bindNestedScrollView(mScrollView);
            // Posted so the height is read after layout. Giving the editor at least the scroll
            // view's height lets the whole visible area be tapped. A height of 0 is skipped and
            // leaves the minimum unchanged.
            mScrollView.post(() -> {
                int h = mScrollView.getHeight();
                if (h > 0) {
                    mEtWrite.setMinimumHeight(h);
                }
            });
            
            // One full turn per second at constant speed, repeating until stopped. The linear
            // interpolator avoids a slowdown at each repeat. It is only built here, not started.
            mSyncAnimate = ObjectAnimator.ofFloat(mIvSync, "rotation", 0f, 360f);
            mSyncAnimate.setDuration(1000);
            mSyncAnimate.setInterpolator(new LinearInterpolator());
            mSyncAnimate.setRepeatCount(ObjectAnimator.INFINITE);
    
            // 初始化光标样式
            updateBreathCursorEnable();

            updateKeyboardConnected();
        }

        /**
         * Applies only when neither the breathing nor the static custom cursor is on. From Android
         * Q the system cursor and selection handles are tinted with the accent colour, since their
         * setters need API 29. Below Q only the custom cursor view is hidden, and getLayoutId
         * picks a separate layout for that case.
         */
        public final void updateBreathCursorEnable() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (!WriteSpUtil.isEnableBreathCursor() && !WriteSpUtil.isEnableStaticCursor()) {
                    // 系统光标和选择手柄按主题色着色
                    int accentColor = ThemeUtil.getAccentColor(this);
                    // On Vivo the plain color_cursor drawable is set without tinting.
                    if (OSUtils.isVivo()) {
                        mEtWrite.setTextCursorDrawable(R.drawable.color_cursor);
                    } else {
                        Drawable cursor = AppCompatResources.getDrawable(this, R.drawable.color_cursor_white);
                        if (cursor != null) {
                            // mutate() keeps the tint from reaching other users of the same
                            // drawable's shared state. SRC_IN keeps the drawable's shape and
                            // replaces its colour.
                            Drawable tinted = cursor.mutate();
                            tinted.setColorFilter(new PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_IN));
                            mEtWrite.setTextCursorDrawable(tinted);
                        } else {
                            mEtWrite.setTextCursorDrawable(R.drawable.color_cursor);
                        }
                    }
                    Drawable handleLeft = mEtWrite.getTextSelectHandleLeft();
                    if (handleLeft != null) {
                        Drawable tinted = handleLeft.mutate();
                        tinted.setColorFilter(new PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_IN));
                        mEtWrite.setTextSelectHandleLeft(tinted);
                    }
                    Drawable handleRight = mEtWrite.getTextSelectHandleRight();
                    if (handleRight != null) {
                        Drawable tinted = handleRight.mutate();
                        tinted.setColorFilter(new PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_IN));
                        mEtWrite.setTextSelectHandleRight(tinted);
                    }
                    Drawable handle = mEtWrite.getTextSelectHandle();
                    if (handle != null) {
                        Drawable tinted = handle.mutate();
                        tinted.setColorFilter(new PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_IN));
                        mEtWrite.setTextSelectHandle(tinted);
                    }
                    // Selected text is highlighted with the accent colour at 40% alpha.
                    mEtWrite.setHighlightColor(ColorUtil.setColorAlpha(accentColor, 0.4f));
                    // INVISIBLE rather than GONE, so the view keeps its place in the layout.
                    mCursorView.setVisibility(View.INVISIBLE);
                }
            } else if (!WriteSpUtil.isEnableBreathCursor() && !WriteSpUtil.isEnableStaticCursor()) {
                mCursorView.setVisibility(View.INVISIBLE);
            }
        }
    
        public final void updateKeyboardConnected() {
            // Any keyboard type other than KEYBOARD_NOKEYS, including KEYBOARD_UNDEFINED, counts
            // as connected.
            mIsKeyboardConnected = getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS;
        }

        @Override
        public int getLayoutId() {
            // Returns 0 and closes the activity when there is no chapter id. It does the same when
            // the app already records this chapter as being edited, except during recreation, when
            // that check is skipped.
            boolean error = false;
            if (mChapterId == -1) {
                error = true;
            } else if (MyApp.sEditingChapterId == mChapterId && !isRecreating) {
                error = true;
            }
            if (error) {
                closeAct();
                return 0;
            }

            // Below Q with no custom cursor the layout without the custom cursor is used. Every
            // other case uses the standard layout.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !WriteSpUtil.isEnableBreathCursor() && !WriteSpUtil.isEnableStaticCursor() ?
                    R.layout.activity_edit_chapter_less_q_no_custom_cursor
                    : R.layout.activity_edit_chapter;

        }
    
        @Override
        public void onConfigurationChanged(@NonNull Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            // keyboard = KEYBOARD_NOKEYS(1);
            boolean inputConnected = newConfig.keyboard != Configuration.KEYBOARD_NOKEYS;
            if (inputConnected) {
                mIsKeyboardConnected = true;
                MyToastUtil.showToastTop("外接键盘连接");
                updateToolbarVisible();
            } else {
                if (mIsKeyboardConnected) {
                    mIsKeyboardConnected = false;
                    MyToastUtil.showToastTop("外接键盘断开");
                    updateToolbarVisible();
                }
            }
        }


}

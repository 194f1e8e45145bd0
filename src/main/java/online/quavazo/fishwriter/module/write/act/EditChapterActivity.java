/*
 * Runs the chapter editor: a title field, a body editor, a chapter-outline editor, find and
 * replace, a quick-input bar, a customizable right-hand action bar, chapter tabs, a floating
 * second-chapter window, speech playback, file export and a timed or character-target focus mode.
 * fillData asks the body editor to restore mChapterId, then derives counts, progress, fee and tabs
 * from the returned chapter box. Edits flow back through a 1.5 s debounced save (onTimerSave into
 * saveIfNeeded) and through history snapshots taken on exit, on pause-to-resume timers and before
 * risky actions. Most settings arrive as EventBus events whose handlers re-read WriteSpUtil and
 * push the values into the editors. The static openChapterIds list, MyApp's editing and floating
 * chapter ids, and FocusManager's static target and counter are shared state that several methods
 * read and reset.
 */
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
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import me.zhouzhuo810.magpiex.utils.NumberUtil;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.StatusBarUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.dao.FastEditCharDao;
import online.quavazo.fishwriter.module.write.data.dao.ToolBarDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.event.ToolBarVisibleEvent;
import online.quavazo.fishwriter.module.write.focus.FocusManager;
import online.quavazo.fishwriter.module.write.utils.WriteTextCountUtil;
import online.quavazo.fishwriter.ui.adapter.callback.ItemDragAndSwipeCallback;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import me.zhouzhuo810.magpiex.utils.DisplayUtil;
import online.quavazo.fishwriter.util.ShapeUtil;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.graphics.Color;
import com.bumptech.glide.Glide;
import java.util.Date;
import me.zhouzhuo810.magpiex.utils.DateUtil;
import me.zhouzhuo810.magpiex.utils.GlideUtil;
import me.zhouzhuo810.magpiex.utils.ViewUtil;
import online.quavazo.fishwriter.data.event.FloatingChapterEvent;
import online.quavazo.fishwriter.module.count.data.box.WriteDayRecordBox;
import online.quavazo.fishwriter.module.count.data.dao.WriteDayRecordDao;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.util.Log;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.belnoria.views.edittext.SimpleTextWatcher;
import me.zhouzhuo810.magpiex.utils.KeyboardUtil;
import me.zhouzhuo810.magpiex.utils.ToastUtil;
import online.quavazo.fishwriter.module.write.data.box.FastEditCharBox;
import online.quavazo.fishwriter.module.write.data.box.ToolbarBox;
import online.quavazo.fishwriter.module.write.data.model.XPopDataEntity;
import online.quavazo.fishwriter.module.write.utils.PopUtil;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.EditUtil;
import online.quavazo.fishwriter.util.SyncUtil;
import android.content.Intent;
import io.reactivex.rxjava3.functions.Consumer;
import java.util.concurrent.TimeUnit;
import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.CopyUtil;
import me.zhouzhuo810.magpiex.utils.EventBusUtil;
import me.zhouzhuo810.magpiex.utils.RxHelper;
import me.zhouzhuo810.magpiex.utils.ShareUtil;
import online.quavazo.fishwriter.data.event.ChangeChapterEvent;
import online.quavazo.fishwriter.data.event.ToolBarTapEvent;
import online.quavazo.fishwriter.module.other.relation.RelationGraphActivity;
import online.quavazo.fishwriter.module.other.relation.RelationListActivity;
import online.quavazo.fishwriter.module.write.data.box.RelationBox;
import online.quavazo.fishwriter.module.write.data.dao.RelationDao;
import online.quavazo.fishwriter.ui.widget.dialog.ListDialogClickListener;
import online.quavazo.fishwriter.util.ChapterParser;
import android.animation.Animator;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import online.quavazo.fishwriter.data.event.AddHistoryEvent;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterHistoryDao;
import online.quavazo.fishwriter.module.write.event.AddFuBiEvent;
import online.quavazo.fishwriter.module.write.event.EditFuBiEvent;
import online.quavazo.fishwriter.module.write.event.TtsEnableChangeEvent;
import online.quavazo.fishwriter.module.write.widget.DialogSettingWrite;
import online.quavazo.fishwriter.module.write.widget.FuBiSpan;
import android.speech.tts.UtteranceProgressListener;
import androidx.documentfile.provider.DocumentFile;
import java.io.File;
import me.zhouzhuo810.magpiex.utils.BaseUtil;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterHistoryBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteJuanDao;
import online.quavazo.fishwriter.module.write.data.model.TtsDataEntity;
import online.quavazo.fishwriter.module.write.listener.ExportPdfListener;
import online.quavazo.fishwriter.module.write.utils.PdfHelper;
import online.quavazo.fishwriter.ui.act.LoginActivity;
import online.quavazo.fishwriter.util.DataUtil;
import online.quavazo.fishwriter.util.DocxTemplateUtil;
import online.quavazo.fishwriter.util.FileUtils;
import online.quavazo.fishwriter.util.StorageHelper;
import android.view.inputmethod.EditorInfo;
import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import me.zhouzhuo810.magpiex.utils.PackageUtil;
import online.quavazo.fishwriter.data.api.Api;
import online.quavazo.fishwriter.data.event.ChapterDescEnableChangeEvent;
import online.quavazo.fishwriter.data.event.SettingCharCountEvent;
import online.quavazo.fishwriter.data.model.IMinGanWord;
import online.quavazo.fishwriter.data.model.MinGanWordWriterEntity;
import online.quavazo.fishwriter.module.write.data.box.FastEditWordsBox;
import online.quavazo.fishwriter.module.write.data.box.FastEditWordsOfBookBox;
import online.quavazo.fishwriter.module.write.data.dao.FastEditWordsDao;
import online.quavazo.fishwriter.module.write.data.dao.FastEditWordsOfBookDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteMinGanWordDao;
import online.quavazo.fishwriter.module.write.event.BgColorChangeEvent;
import online.quavazo.fishwriter.module.write.event.BookWordToggleEvent;
import online.quavazo.fishwriter.module.write.event.CharSpacingChangeEvent;
import online.quavazo.fishwriter.module.write.event.ContentCenterChangeEvent;
import online.quavazo.fishwriter.module.write.event.CopyOrDeleteCountEnableChangeEvent;
import online.quavazo.fishwriter.module.write.event.FontColorChangeEvent;
import online.quavazo.fishwriter.module.write.event.FontSizeChangeEvent;
import online.quavazo.fishwriter.module.write.event.GridEnableChangeEvent;
import online.quavazo.fishwriter.module.write.event.LineSpacingChangeEvent;
import online.quavazo.fishwriter.module.write.event.PaddingChangeEvent;
import online.quavazo.fishwriter.module.write.event.TitleLineChangeEvent;
import online.quavazo.fishwriter.module.write.event.TitleVisibilityChangeEvent;
import online.quavazo.fishwriter.module.write.event.ToolBarRefreshEvent;
import online.quavazo.fishwriter.module.write.event.ToolDataChangeEvent;
import online.quavazo.fishwriter.data.event.DeleteChapterEvent;
import online.quavazo.fishwriter.module.write.event.AttentionSettingEvent;
import online.quavazo.fishwriter.module.write.event.CountInfoSettingChangeEvent;
import online.quavazo.fishwriter.module.write.event.FillRectEnableEvent;
import online.quavazo.fishwriter.module.write.event.LiHuaEnableEvent;
import online.quavazo.fishwriter.module.write.event.SafeModeChangeEvent;
import online.quavazo.fishwriter.module.write.event.ShortcutEvent;
import online.quavazo.fishwriter.module.write.widget.DialogBookDetailMenu;
import androidx.lifecycle.Lifecycle;
import io.reactivex.rxjava3.core.Observable;
import online.quavazo.fishwriter.data.event.StatusBarVisibleChangeEvent;
import online.quavazo.fishwriter.data.event.SyncEndEvent;
import online.quavazo.fishwriter.data.event.SyncStartEvent;
import online.quavazo.fishwriter.data.model.SimpleResult;
import online.quavazo.fishwriter.module.write.data.box.CardBox;
import online.quavazo.fishwriter.module.write.data.box.FuBiBox;
import online.quavazo.fishwriter.module.write.data.dao.CardDao;
import online.quavazo.fishwriter.module.write.data.dao.FuBiDao;
import online.quavazo.fishwriter.module.write.event.AutoReplaceRuleChangeEvent;
import online.quavazo.fishwriter.module.write.event.EditCardEvent;
import online.quavazo.fishwriter.module.write.event.LocationFuBiEvent;
import online.quavazo.fishwriter.module.write.event.RefreshCardEvent;
import online.quavazo.fishwriter.module.write.event.RefreshFuBiEvent;
import online.quavazo.fishwriter.module.write.widget.WriteEditTextForSmallWindow;
import online.quavazo.fishwriter.ui.widget.dialog.OnCardDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnFuBiDialogClickListener;
import android.view.LayoutInflater;
import android.widget.RadioGroup;
import online.quavazo.fishwriter.module.write.data.model.MenuData;
import online.quavazo.fishwriter.module.write.widget.DialogCustomActionMenu;
import online.quavazo.fishwriter.ui.widget.CustomFontEditText;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnCustomClickListener;
import android.view.MotionEvent;
import online.quavazo.fishwriter.util.LogUtil;

/**
 * Chapter editing screen. It receives typing-time updates from TypingTimeTracker and ticks from
 * MyTimer.
 *
 * Editor screen for one chapter; it receives typing-time and timer-tick callbacks as the listener
 * for the tracker and timer it creates.
 *
 * Activity that edits a chapter: theme, background, and today's progress and typing counts.
 *
 * Chapter editing screen.
 *
 * Editor screen that hosts the customizable right-hand action bar and the locked focus mode.
 */
public class EditChapterActivity extends ZBaseActivity implements
        TypingTimeTracker.TypingTimeListener, MyTimer.OnTickListener {
    /**
     * Static, so it outlives a single instance and is shared with any other instance of this
     * screen. onCreate clears it only on a fresh launch, onDetachedFromWindow clears it on
     * teardown, and after a tab drag or tab deletion it is replaced by the adapter's own data
     * list, so from then on the adapter and this field refer to the same list object.
     */
    public static List<ChapterTagsRvAdapter.ChapterTags> openChapterIds = new ArrayList<>(); // 正在编辑的章节 ids
    public long mJuanId;
    public long mBookId;
    /**
     * -1 means no chapter: getLayoutId then closes the screen. The value changes when a tab is
     * selected, a ChangeChapterEvent arrives, the current chapter is trashed, or a mark in another
     * chapter is located, and each of those paths calls fillData afterwards to reload the editors.
     */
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

    /**
     * Title editor; its text is trimmed when saved, newlines are stripped as they are typed, and
     * its attention and mask colours are reused for the title row, tab strip and status-bar
     * placeholder.
     */
    public WriteTitleEditText mEtTitle;

    // 章节描述
    public WriteDescEditText mEtDesc; // 章节描述编辑框
    public TextView mTvChapterDescName; // 关联的章节描述名称
    public View mLlChapterDesc; // 关联的章节描述
    /**
     * Main scroll container holding title, inline outline and body; its scroll offset is saved
     * with the chapter and restored after loading.
     */
    public MyNestedScrollView mScrollView;
    /**
     * Scroll view inside the pinned container; the outline editor scrolls here instead of
     * mScrollView while the outline is pinned.
     */
    public MyNestedScrollView mSvPinDesc; // 固定的
    public AppCompatImageView ivChapterDescMore; // 章节描述头部容器右侧的更多图标
    public FrameLayout mFlPinnedDescContainer; // 固定描述容器
    public LinearLayout mLlDescHeader;
    public View mViewResizeHandle; // 固定描述容器底部拖动手柄
    /**
     * Loaded from WriteSpUtil in initData and flipped by toggleDescPin; applyDescPinnedState uses
     * it to decide which parent mLlChapterDesc lives in.
     */
    public boolean mIsDescPinned; // 固定描述容器是否已显示
    /**
     * Pixel height of the pinned container while expanded. initData clamps the stored value and
     * the resize handle keeps it between a scaled 200 px and two thirds of the screen height.
     */
    public int mPinnedDescHeight;
    /**
     * Raw screen Y, not view-relative Y, because the handle itself moves as the container it sits
     * under grows.
     */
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
    /**
     * Chapter progress ring; updateQtyProgressAndFee sets it from the body count against
     * mTargetQty.
     */
    public CircleProgressView mProgress;
    /**
     * Daily progress ring set by updateTodayProgress from today's record.
     */
    public CircleProgressView mTodayProgress;
    /**
     * Focus-mode progress ring, filled by updateBlackProgress from FocusManager's counter.
     */
    public CircleProgressView mBlackProgress;
    public AppCompatImageView mIvTtsPauseResume;
    public AppCompatImageView mIvTtsStop;
    public LinearLayout mLlTtsControlBar; // 朗读控制条
    public AppCompatImageView mIvExpand; // 展开/缩进图标
    public View mViewExpand;
 // 停留时长
 // 展开占位view
    public SaveStatusIndicator mSaveIndicator; // 保存状态
    /**
     * Right-hand bar of user-chosen actions; its adapter is built in initActionMenus and its item
     * count also decides where the chapter count label appears.
     */
    public RecyclerView mRvRightActions; // 右侧工具栏
    /**
     * Tab strip of open chapters; hidden while there is at most one tab.
     */
    public RecyclerView mRvTags; // 标签
    public RelativeLayout mRlSyncBtn;
    public AppCompatImageView mIvSync;
    public View mMvSyncBack;

    /**
     * Root of the floating window, which lives in this activity's layout; updateChildTheme skips
     * it via the ignore-theme tag set in initData.
     */
    public View mFloatRootView; // 悬浮窗根布局
    /**
     * Created lazily by showFloating and then reused; null until the first floating chapter is
     * shown, which is why every use checks it.
     */
    public FloatingChapter mFloatLabel;

    /**
     * Set by the title watcher for user edits but not for the restore done in fillData; cleared
     * after a save. It also decides whether exit paths report RESULT_OK.
     */
    public boolean mTitleChanged;

    /**
     * One-minute history snapshot timer started in startTimerTask; it is cancelled before each
     * restart and in stopTimerTask so only one is pending.
     */
    public Disposable mTimerSave;
    /**
     * Polling subscription from judgeBlackMode that waits for focus mode to report active; also
     * cancelled in onPause.
     */
    public Disposable mJudgeBlackHouseTimer;
    // ══════════════════════════ 小黑屋（专注模式）功能 ══════════════════════════
    public Dialog mBlackHouseDialog;

    /**
     * Endless one-second rotation of the sync icon. Started by SyncStartEvent or on resume while
     * MyApp.sIgSyncing is set; ended by SyncEndEvent and on detach.
     */
    public ObjectAnimator mSyncAnimate = null;

    public ToolBarRvAdapter mToolBarRvAdapter;
    public FastEditCharRvAdapter mCharRvAdapter;
    public FastEditWordsRvAdapter mWordsRvAdapter;
    public FastEditWordsOfBookRvAdapter mWordsOfBookRvAdapter;
    public ChapterTagsRvAdapter mTagsRvAdapter;

    public CustomEditActionRvAdapter mCustomActionAdapter;
    /**
     * Chapter returned by the last restoreText in fillData. Null after a failed restore, which
     * closes the screen, so callbacks that can run later check it before use.
     */
    public WriteChapterBox mChapterBox;

    /**
     * Fee per thousand characters, filled by updateFeePrice from the book's price in hundredths or
     * the global setting.
     */
    public float mFeePrice;

    /**
     * Stay-time timer; its onTick callback reports the accumulated stay time. Paused on pause,
     * resumed in startTimerTask, cleared on exit.
     */
    public MyTimer mMyTimer;
    /**
     * Reports active and idle typing time through onTypingTimeUpdated and onIdleTimeUpdated; each
     * body or outline change is forwarded to it.
     */
    public TypingTimeTracker mTypingTimeTracker;

    /**
     * Debounce handle for onTimerSave: each change cancels the pending save and schedules a new
     * one 1.5 s out.
     */
    public Disposable mTimerSaveChapter;
    /**
     * Set true by fillData just before it writes the title programmatically, so the title watcher
     * treats that write as a restore rather than an edit. The watcher clears it after one
     * afterTextChanged.
     */
    public boolean isRestoringTitle = false;
    // 标记是否正在重建
 // 防止恢复标题时递归调用
    public boolean isRecreating = false; // 是否正在重建（onCreate 参数不为空）
    public String mBookName;
    /**
     * 是否启用当前书籍快捷短语
     */
        public boolean mEnableBookWord;
    /**
     * 超出字数后是否自动分章
     */
        public boolean mEnableOpenGang;
    // 快捷短语
        public boolean mShowFastWord;
        /**
         * Refreshed from the configuration in initView and onConfigurationChanged; with the
         * matching setting it keeps the toolbar visible without the soft keyboard.
         */
        public boolean mIsKeyboardConnected; // 是否连接了物理键盘
        /**
         * Set by the soft-input listener when the reported keyboard height exceeds 200 px;
         * switches the toolbar between floating and docked styles.
         */
        public boolean mKeyboardShowing;
        /**
         * Re-read in updateDataCountVisible; true makes updateSpeed show characters per hour,
         * false per minute.
         */
        public boolean mIsSpeedHour;
        public long mCreateTime;
        public long mUpdateTime;
        public long mEnterTime;
        /**
         * Chapter character target; zero or less makes chapter progress show 0%.
         */
        public long mTargetQty;
        /**
         * Daily character target; zero or less makes daily progress show 0%.
         */
        public long mTodayTargetQty;
        /**
         * Segments currently being spoken; the speech listener looks them up by utterance id to
         * highlight the active span and to detect the last segment.
         */
        public List mTtsDataEntities;
        /**
         * Consumed by fillData, which passes it to restoreText and then resets it to -1 so a later
         * reload does not jump again.
         */
        public long mLocationBiaoJiId = -1L; // 需要定位到的标记id
        /**
         * Guard against opening the settings dialog twice; cleared in the dialog's dismiss
         * listener.
         */
        public boolean showSetting = false;
        /**
         * Written by exportWord's background runnable and read by its completion runnable; null
         * there means the export failed.
         */
        public String mDocxExportResultUri = null;
        /**
         * Count most recently reported by whichever editor had focus; the source for chapter
         * progress and fee.
         */
        public long mCharCount = 0L;
        /**
         * Last value from onTick; added to today's record when leaving and then reset to 0.
         */
        public long mStayDuration = 0L;
        /**
         * Guard that keeps a second chapter menu dialog from opening while one is shown.
         */
        public boolean isShowMenu = false;
        /**
         * Latest active typing time from the tracker, in milliseconds; used for speed, the
         * active-duration label, daily task checks and today's record.
         */
        public long totalTypingDuration = 0L;
        /**
         * Latest idle time from the tracker; added to today's record when leaving.
         */
        public long totalIdleDuration = 0L;
        /**
         * Re-entrancy guard for autoFishTask: true while a task claim request is in flight, so
         * count refreshes during that time do not send another claim.
         */
        public boolean mGettingTask = false;
    // 右边自定义按钮
    public final List<MenuData> mCustomActions = new ArrayList<>();
        /**
         * Poll count for judgeBlackMode; it gives up once this exceeds 30.
         */
        public long times = 0L;
    // 小窗模式标记
        public boolean isSmallWindowMode = false;
    
        /**
         * The chapter id and recreation flag are settled before super.onCreate so anything the
         * base class runs during it, such as getLayoutId, sees them.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            // The intent id comes first; a recreated activity whose intent lacks it falls back to
            // the id written by onSaveInstanceState.
            mChapterId = getIntent().getLongExtra("chapter_id", -1);

            // On a fresh launch the shared floating id and the open tabs are reset, and only then
            // is a mark id read from the intent; a recreation keeps the tabs and does not repeat
            // the mark jump.
            if (savedInstanceState == null) { // 首次启动，清除编辑状态
            MyApp.sEditingFloatingChapterId = 0L; // 清除悬浮编辑章节ID
            openChapterIds.clear(); // 首次启动时清除已打开的章节列表
            mLocationBiaoJiId = getIntent().getLongExtra("fu_bi_id", -1); // 需要定位到的标记id
            }

            isRecreating = savedInstanceState != null; // 判断是否正在重建 activity
            // Intent 中没有章节id时，尝试从 savedInstanceState 恢复
            if (mChapterId == -1 && savedInstanceState != null) {
                mChapterId = savedInstanceState.getLong("chapter_id", -1);
            }
    
            // FLAG_SECURE is set on the window before super.onCreate, and onSafeModeChangeEvent
            // adds or clears it later when the setting changes.
            boolean safeMode = WriteSpUtil.isSafeMode();
            if (safeMode) { // 如果启用了安全模式
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); // 阻止屏幕截图和录屏
            }
    
            super.onCreate(savedInstanceState);
            // Transparent, edge-to-edge status bar with the library's own keyboard adjustment
            // disabled; onStatusBarVisibleChangeEvent rebuilds the same configuration.
            ImmersionBar immersionBar = ImmersionBar
                    .with(this)
                    .autoDarkModeEnable(false)
                    .fitsSystemWindows(false)
                    .keyboardEnable(false);
            if (!WriteSpUtil.isShowStatusBar()) { // 判断是否显示状态栏
                immersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR); // 隐藏通知栏
            }
            // Dark status icons in day mode and light ones at night, so they stay readable over
            // the transparent bar.
            immersionBar.statusBarDarkFont(!isNightMode()) // 根据模式更改通知栏的文字和图标颜色
                    .transparentBar() // 指定状态栏颜色透明
                    .init();
    
        }
    
        @Override
        public void initView(Bundle savedInstanceState) {
            // Binds views by id; the layout chosen in getLayoutId must provide each of these, and
            // later code dereferences most of them without checks.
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
            mSvPinDesc.setNestedScrollingEnabled(false); // 关闭嵌套滚动
            mViewResizeHandle = findViewById(R.id.view_resize_handle);

            mEtWrite = findViewById(R.id.et_write);
            // Both editors receive the restoring flag so they can tell a recreation from a first
            // load.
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

            // Resume does not continue the paused utterance; it starts a new reading from the
            // cursor, and the control bar switches back to the pause icon.
            mIvTtsPauseResume.setOnClickListener(v -> {
                if (MyApp.isTtsPaused()) {
                    MyApp.clearTtsPaused();
                    String text = mEtWrite.getText().toString();
                    int start = mEtWrite.getSelectionStart();
                    // The cursor is used only when strictly inside the text: a cursor at 0 or at
                    // the end restarts from 0, while a cursor at 120 in 500 characters reads
                    // characters 120 to 499.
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

            // Stopping clears the speech highlight with the (-1, -1) pair and hides the control
            // bar.
            mIvTtsStop.setOnClickListener(v -> {
                MyApp.stopTts();
                mEtWrite.signCurTts(-1, -1);
                hideTtsControlBar();
            });
    
            // 初始化工具栏
            View llToolBarReal = findViewById(R.id.ll_tool_bar_real);
            // Divider under the tool row; its visibility is set together with the row from the
            // same saved flag.
            View lineToolBar = findViewById(R.id.line_tool_bar);

            // 读取保存的工具栏显示状态
            boolean showToolbar = SpUtil.getBoolean("sp_write_show_toolbar", true);
            // The saved flag sp_write_show_toolbar, defaulting to shown, drives the row, its
            // divider and the toggle icon; showOrHideToolBar writes the same key.
            llToolBarReal.setVisibility(showToolbar ? View.VISIBLE : View.GONE);
            lineToolBar.setVisibility(showToolbar ? View.VISIBLE : View.GONE); // 使用相同的可见性
            mIvShowOrHideToolBar.setImageResource(showToolbar ? R.drawable.ic_toolbar_on : R.drawable.ic_toolbar_off);
    
            // 初始化垂直滑动条并绑定滚动条
            VerticalSliderBar sliderBar = findViewById(R.id.vertical_slider_bar);
            // The slider bar is tied to the main scroll view so dragging it scrolls the chapter.
            sliderBar.bindNestedScrollView(mScrollView);
            // Posted so the scroll view has been laid out; a positive height becomes the body
            // editor's minimum height, so even a short chapter fills the visible area.
            mScrollView.post(() -> {
                int h = mScrollView.getHeight();
                if (h > 0) {
                    mEtWrite.setMinimumHeight(h);
                }
            });
            
            // Rotation from 0 to 360 degrees over one second with a linear interpolator and
            // infinite repeats, giving a steady spin while syncing.
            mSyncAnimate = ObjectAnimator.ofFloat(mIvSync, "rotation", 0f, 360f);
            mSyncAnimate.setDuration(1000);
            mSyncAnimate.setInterpolator(new LinearInterpolator());
            mSyncAnimate.setRepeatCount(ObjectAnimator.INFINITE);
    
            // 初始化光标样式
            updateBreathCursorEnable();

            // Keyboard state is taken from the current configuration once here; later changes
            // arrive through onConfigurationChanged.
            updateKeyboardConnected();
        }

        /**
         * When neither the breath nor the static custom cursor is enabled, the system cursor, the
         * selection handles and the selection highlight are tinted with the accent colour and the
         * custom CursorView is hidden. Below Android Q the cursor and handle drawable setters do
         * not exist, so only the CursorView is hidden. With a custom cursor enabled nothing here
         * changes.
         */
        public final void updateBreathCursorEnable() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (!WriteSpUtil.isEnableBreathCursor() && !WriteSpUtil.isEnableStaticCursor()) {
                    // 系统光标和选择手柄按主题色着色
                    int accentColor = ThemeUtil.getAccentColor(this);
                    // Devices detected by OSUtils.isVivo get the plain colour cursor resource
                    // instead of the tinted white drawable.
                    if (OSUtils.isVivo()) {
                        mEtWrite.setTextCursorDrawable(R.drawable.color_cursor);
                    } else {
                        Drawable cursor = AppCompatResources.getDrawable(this, R.drawable.color_cursor_white);
                        if (cursor != null) {
                            // mutate() gives a drawable whose colour filter is not shared with
                            // other users of the same resource.
                            Drawable tinted = cursor.mutate();
                            tinted.setColorFilter(new PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_IN));
                            mEtWrite.setTextCursorDrawable(tinted);
                        } else {
                            // If the white cursor drawable cannot be loaded, the plain colour
                            // cursor resource is used instead.
                            mEtWrite.setTextCursorDrawable(R.drawable.color_cursor);
                        }
                    }
                    // Left, right and centre handles are tinted separately; a null handle is
                    // skipped.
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
                    // Selection highlight uses the accent colour at 40% alpha so selected text
                    // stays legible.
                    mEtWrite.setHighlightColor(ColorUtil.setColorAlpha(accentColor, 0.4f));
                    mCursorView.setVisibility(View.INVISIBLE);
                }
            } else if (!WriteSpUtil.isEnableBreathCursor() && !WriteSpUtil.isEnableStaticCursor()) {
                mCursorView.setVisibility(View.INVISIBLE);
            }
        }
    
        public final void updateKeyboardConnected() {
            // Any keyboard type other than KEYBOARD_NOKEYS counts as a physical keyboard.
            mIsKeyboardConnected = getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS;
        }

        /**
         * Returns 0 after closing the screen when there is no chapter id, or when
         * MyApp.sEditingChapterId already names this chapter and this is not a recreation.
         * Otherwise below Android Q with no custom cursor a separate layout is chosen, and every
         * other case gets the standard layout.
         */
        @Override
        public int getLayoutId() {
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

            return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !WriteSpUtil.isEnableBreathCursor() && !WriteSpUtil.isEnableStaticCursor() ?
                    R.layout.activity_edit_chapter_less_q_no_custom_cursor
                    : R.layout.activity_edit_chapter;

        }
    
        @Override
        public void onConfigurationChanged(@NonNull Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            // keyboard = KEYBOARD_NOKEYS(1);
            boolean inputConnected = newConfig.keyboard != Configuration.KEYBOARD_NOKEYS;
            // This branch runs for each configuration change that reports a keyboard, repeating
            // the toast and toolbar refresh; the disconnect branch acts only on the change from
            // connected to disconnected.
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

    /**
     * Toolbar visibility setting changed elsewhere; the visibility rule is re-evaluated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToolBarVisibleEvent(ToolBarVisibleEvent event) {
        updateToolbarVisible();
    }

    /**
     * The toolbar shows only while the body or outline editor has focus and either the soft
     * keyboard is up or a physical keyboard is connected with the show-with-keyboard setting on.
     * Without the soft keyboard it is styled as a floating rounded card with scaled 20 px margins;
     * with it, as a flat full-width strip. Icon colours follow the text colour in both styles.
     */
    public final void updateToolbarVisible() {
        boolean showInPhysical = WriteSpUtil.isShowToolBarWhenKeyboard();
        mLlToolBar.setVisibility(((showInPhysical && mIsKeyboardConnected) || mKeyboardShowing) && (mEtWrite.isFocused() || mEtDesc.isFocused()) ? View.VISIBLE : View.GONE);
        View viewLineToolBar = findViewById(R.id.line_tool_bar);
        View viewRealLl = findViewById(R.id.ll_tool_bar_real);
        View viewLineWordBar = findViewById(R.id.line_word_bar);
        final int theme = WriteSpUtil.getTextColor(isNightMode());
        if (!mKeyboardShowing) {
            // Floating style: rounded shape outlined in the text colour at 30% alpha, with no
            // horizontal fading edges on the quick-input lists.
            ShapeUtil.setShapeBackground(mLlToolBar,
                    0,
                    16.0f,
                    2,
                    ColorUtil.setColorAlpha(theme, 0.3f));
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mLlToolBar.getLayoutParams();
            int marginBottom = SimpleUtil.getScaledValue(20);
            lp.bottomMargin = marginBottom;
            lp.leftMargin = marginBottom;
            lp.rightMargin = marginBottom;
            mLlToolBar.setLayoutParams(lp);
            // The quick-input lists are null-checked because this method is also reached from
            // initData before every part of the screen is set up.
            if (mRvChar != null) {
                mRvChar.setHorizontalFadingEdgeEnabled(false);
            }
            if (mRvWords != null) {
                mRvWords.setHorizontalFadingEdgeEnabled(false);
            }
            viewLineToolBar.setVisibility(View.GONE);
            // In floating style only the word-bar divider may show, and it mirrors the real tool
            // row's visibility.
            viewLineWordBar.setVisibility(viewRealLl.getVisibility());
            viewLineWordBar.setBackgroundColor(ColorUtil.setColorAlpha(theme, 0.3f));
            if (mToolBarRvAdapter != null) {
                mToolBarRvAdapter.setIconColor(theme);
            }
            if (mCharRvAdapter != null) {
                mCharRvAdapter.setIconColor(theme);
            }
            if (mWordsRvAdapter != null) {
                mWordsRvAdapter.setIconColor(theme);
            }
            if (mWordsOfBookRvAdapter != null) {
                mWordsOfBookRvAdapter.setIconColor(theme);
            }
            ColorUtil.setIconColor(mIvChangeMode, theme);
            ColorUtil.setIconColor(mIvCursor, theme);
            ColorUtil.setIconColor(mIvShowOrHideToolBar, theme);
        } else {
            // Docked style: a faint 3% tint of the text colour, zero margins, fading edges on, and
            // both dividers at 10% alpha.
            mLlToolBar.setBackgroundColor(ColorUtil.setColorAlpha(theme, 0.03f));
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mLlToolBar.getLayoutParams();
            lp.bottomMargin = 0;
            lp.leftMargin = 0;
            lp.rightMargin = 0;
            mLlToolBar.setLayoutParams(lp);
            if (mRvChar != null) {
                mRvChar.setHorizontalFadingEdgeEnabled(true);
            }
            if (mRvWords != null) {
                mRvWords.setHorizontalFadingEdgeEnabled(true);
            }
            // The tool-row divider follows the tool row, while the word-bar divider is always
            // visible in docked style.
            viewLineToolBar.setVisibility(viewRealLl.getVisibility());
            viewLineToolBar.setBackgroundColor(ColorUtil.setColorAlpha(theme, 0.1f));
            viewLineWordBar.setBackgroundColor(ColorUtil.setColorAlpha(theme, 0.1f));
            viewLineWordBar.setVisibility(View.VISIBLE);
            if (mToolBarRvAdapter != null) {
                mToolBarRvAdapter.setIconColor(theme);
            }
            if (mCharRvAdapter != null) {
                mCharRvAdapter.setIconColor(theme);
            }
            if (mWordsRvAdapter != null) {
                mWordsRvAdapter.setIconColor(theme);
            }
            if (mWordsOfBookRvAdapter != null) {
                mWordsOfBookRvAdapter.setIconColor(theme);
            }
            ColorUtil.setIconColor(mIvChangeMode, theme);
            ColorUtil.setIconColor(mIvCursor, theme);
            ColorUtil.setIconColor(mIvShowOrHideToolBar, theme);
        }
    }

    /**
     * initActionMenus runs first because it creates mCustomActionAdapter, which
     * updateIconAndTextColor and showChapterQty read later.
     */
    @Override
    public void initData() {
        initActionMenus();

        // Shows or hides the pending-backup badge from SyncUtil.needBackup.
        updateNeedSync();

        // Tagging the floating window root makes updateChildTheme skip that whole subtree, so the
        // floating editor keeps its own colours.
        mFloatRootView.setTag(R.integer.tag_ignore_theme, true);

        // Both receive this activity as listener; their callbacks feed the active, idle and stay
        // durations.
        mTypingTimeTracker = new TypingTimeTracker(this);
        mMyTimer = new MyTimer(this);

        // Sizes the status-bar placeholder to the real status bar height; a failure or zero height
        // leaves the layout's default.
        try {
            int height = StatusBarUtil.getStatusBarHeight(this);
            if (height > 0) {
                ViewGroup.LayoutParams lp = mStatusMaskView.getLayoutParams();
                lp.height = height;
                mStatusMaskView.setLayoutParams(lp);
            }
        } catch (Exception ignore) {
        }

        mTagsRvAdapter = new ChapterTagsRvAdapter();
        // Tabs can be reordered by dragging through an ItemTouchHelper attached to the tab strip.
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mTagsRvAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(mRvTags);
        mTagsRvAdapter.enableDragItem(itemTouchHelper);
        mTagsRvAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int i) {
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder viewHolder, int i, RecyclerView.ViewHolder viewHolder1, int i1) {
            }

            // After a drag the adapter's reordered list becomes openChapterIds, so tabs added
            // later keep the new order.
            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int i) {
                try {
                    mTagsRvAdapter.notifyDataSetChanged();
                    openChapterIds = mTagsRvAdapter.getData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mRvTags.setAdapter(mTagsRvAdapter);

        // Colours are applied before any text is restored.
        updateIconAndTextColor();
        updateBgColor();
        mEtWrite.bindConfettiView(mConfettiView);
        mEtWrite.bindCursorView(mCursorView);
        // Content centring puts body text horizontally centred; otherwise it starts at the leading
        // edge. Both keep it top-aligned.
        mEtWrite.setGravity(WriteSpUtil.isContentCenter() ? Gravity.CENTER_HORIZONTAL | Gravity.TOP : Gravity.START | Gravity.TOP);
        boolean textBold = WriteSpUtil.isTextBold();
        // One bold setting applies fake bold to body, title and outline alike.
        mEtWrite.setFakeBold(textBold);
        mEtTitle.setFakeBold(textBold);
        mEtDesc.setFakeBold(textBold);

        updateTitleMultiLineEnable();
        mEtTitle.setVisibility(WriteSpUtil.isHideTitle() ? View.GONE : View.VISIBLE);
        mEtTitle.setGravity(WriteSpUtil.isTitleCenter() ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);

        // Title text is 1.3 times the body size in pixels: a 40 px body gives a 52 px title.
        // onFontSizeChangeEvent reapplies the same ratio.
        mEtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mEtWrite.getTextSize() * 1.3f);

        mCharRvAdapter = new FastEditCharRvAdapter();
        // Quick characters are loaded once here and reloaded by onToolDataChangeEvent.
        mCharRvAdapter.setList(FastEditCharDao.getAll());
        mRvChar.setAdapter(mCharRvAdapter);
        // Both phrase adapters are created here; updateShortWords binds whichever one the book
        // setting selects.
        mWordsRvAdapter = new FastEditWordsRvAdapter();
        mWordsOfBookRvAdapter = new FastEditWordsOfBookRvAdapter();
        mIvCursor.setVisibility(WriteSpUtil.isCursorLocationEnable() ? View.VISIBLE : View.GONE);

        // Restores the last shown page of the swipe bar; false is passed so restoring never opens
        // a phrase manager.
        mShowFastWord = SpUtil.getBoolean("show_fast_word", false);
        updateWordAndCharVisible(false);

        mToolBarRvAdapter = new ToolBarRvAdapter();
        // Only enabled tools are listed; onToolBarRefreshEvent reloads them.
        mToolBarRvAdapter.setList(ToolBarDao.getAllEnabled());
        mRvTools.setAdapter(mToolBarRvAdapter);

        mIsDescPinned = WriteSpUtil.isChapterDescPinned();
        mPinnedDescHeight = WriteSpUtil.getChapterDescPinnedHeight();
        // Keep the pinned description height within two thirds of the screen
        int maxH = DisplayUtil.getScreenHeight() * 2 / 3;
        // With a 2400 px screen the cap is 1600: a stored 2000 becomes 1600, and a stored 0 or
        // negative value becomes 533, a third of the cap.
        if (mPinnedDescHeight > maxH) {
            mPinnedDescHeight = maxH;
        } else if (mPinnedDescHeight <= 0) {
            mPinnedDescHeight = maxH / 3;
        }
        // The outline editor is told its pinned state before setupResizeHandle and before fillData
        // applies the layout.
        mEtDesc.setPinned(mIsDescPinned);
        setupResizeHandle();
    }

    /**
     * Loads mChapterId into the editors and refreshes every value derived from it; used for the
     * first load and for each chapter switch, tab change, sync restore and mark jump. The body
     * editor receives its scroll view and title and the pinned layout is applied before the text
     * is restored.
     */
    public final void fillData() {
        mEtWrite.setScrollView(mScrollView);
        mEtWrite.setEtTitle(mEtTitle);
        updateDescExpand(mEtDesc.isExpand());

        applyDescPinnedState();

        // restoreText returns the chapter's box and uses mLocationBiaoJiId, when not -1, to locate
        // a mark.
        mChapterBox = mEtWrite.restoreText(mChapterId, mLocationBiaoJiId);

        // A missing chapter clears the global editing id and closes the screen without touching
        // the other fields.
        if (mChapterBox == null) {
            MyApp.sEditingChapterId = 0L;
            closeAct();
            return;
        }
        // The outline editor restores either the bound outline or the chapter's own description
        // and returns a name to show after a separator; an empty name shows nothing.
        String descName = mEtDesc.restoreText(mChapterBox.getDescriptionId(), mChapterBox.getDescription());
        mTvChapterDescName.setText(StrUtil.isEmpty(descName) ? "" : " - " + descName);
        // Recording this chapter as open lets getLayoutId refuse a second launch for the same id.
        MyApp.sEditingChapterId = mChapterId;
        // Whether a mark jump was requested is remembered before the id is reset, so the posted
        // block below can skip restoring the old scroll offset.
        boolean isAtBiaoJi = mLocationBiaoJiId != -1;
        mLocationBiaoJiId = -1;
        // Marks the next title change as a restore; newlines are stripped first because the title
        // watcher would otherwise rewrite the text and show a toast.
        isRestoringTitle = true;
        mEtTitle.setText(mChapterBox.getName() == null ? null : mChapterBox.getName().replace("\n", ""));

        // Adds or renames this chapter's tab; the chapter's gang flag is passed as the tab's third
        // field.
        addTags(mChapterBox.getId(), mChapterBox.getName(), mChapterBox.isGang());

        mBookId = mChapterBox.getBookId();
        // The book supplies the phrase mode and name; a missing book leaves the previous values in
        // place.
        WriteBookBox book = WriteBookDao.getBookById(mBookId);
        if (book != null) {
            mEnableBookWord = book.isWordEnable();
            mBookName = book.getName();
        }
        updateShortWords();
        // Auto-splitting, reading and the trash message treat chapters whose gang flag is false as
        // ordinary chapters.
        mEnableOpenGang = !mChapterBox.isGang();
        mCreateTime = mChapterBox.getCreateTime();
        mUpdateTime = mChapterBox.getUpdateTime();
        mEtWrite.setGang(mChapterBox.isGang());
        updateChapterDescEnable();
        mJuanId = mChapterBox.getJuanId();
        // The header and panel counts start from the stored box; editor callbacks overwrite them
        // once counting runs.
        mTvCharQty.setText(WriteTextCountUtil.getCount(mChapterBox));
        mTvChapterQty.setText("本文字数：" + WriteTextCountUtil.getCount(mChapterBox));
        updateDataCountVisible();
        updateFeePrice();

        // Initial count for progress and fee, before any editor callback reports a fresh total.
        mCharCount = WriteTextCountUtil.getCountQty(mChapterBox);
        updateQtyProgressAndFee(mCharCount);
        updateTodayQty();
        updateSpeed();

        // Posted until the editor has been laid out. A search_word extra present in the content
        // opens find and replace on it; otherwise the saved scroll offset is restored unless a
        // mark jump owns the position. Keyboard focus, attention colours and the sync-conflict
        // hint follow.
        mEtWrite.post(() -> {
            String searchWord = getIntent().getStringExtra("search_word");
            String content = mChapterBox.getContent();
            if (!StrUtil.isEmpty(searchWord) && content != null && content.contains(searchWord)) {
                mEtFind.setText(searchWord);
                findAndReplace();
            } else if (!isAtBiaoJi) {
                mScrollView.scrollTo(0, mChapterBox.getLastScrollY());
            }
            if (WriteSpUtil.isAutoShowKeyboard()) {
                mEtWrite.requestFocus();
            }
            updateAttentionMode();
            showHintDialogIfNeeded();
        });
    }

    /**
     * A non-empty hint text on the chapter is shown as a two-button dialog; either button or
     * dismissal clears the hint and writes the chapter back, and the right button also opens
     * history. With no hint and find and replace open, the search index is reset and the next
     * match found.
     */
    public final void showHintDialogIfNeeded() {
        if (mChapterBox != null) {
            String hintText = mChapterBox.getHintText();
            if (StrUtil.isEmpty(hintText)) {
                if (mLlFindReplace.getVisibility() == View.VISIBLE) {
                    mEtWrite.resetSearchIndex();
                    findNext();
                }
            } else {
                DialogUtils.showMsgDialog(this, "同步冲突提醒", hintText, "已知晓", "去查看", new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {
                        if (mChapterBox != null) {
                            mChapterBox.setHintText("");
                            WriteChapterDao.update(mChapterBox, false);
                        }
                    }

                    @Override
                    public void onRightClick() {
                        if (mChapterBox != null) {
                            mChapterBox.setHintText("");
                            WriteChapterDao.update(mChapterBox, false);
                        }
                        goToSeeHistory();
                    }
                }, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (mChapterBox != null) {
                            mChapterBox.setHintText("");
                            WriteChapterDao.update(mChapterBox, false);
                        }
                    }
                });
            }
        }
    }

    /**
     * Rounds half up by adding 0.5 before truncating: 1234 characters against 3000 gives 41.13 +
     * 0.5, shown as 41%. The fee is qty / 1000 times mFeePrice with two decimals, so 1234 at 8.5
     * gives 10.49. With no positive price the fee label keeps its previous text.
     */
    public final void updateQtyProgressAndFee(long qty) {
        if (mTargetQty > 0) {
            int progress = (int) (qty * 100.0f / mTargetQty + 0.5f);
            mProgress.setProgress(progress);
            mTvChapterProgress.setText("本章进度：" + progress + "%");
        } else {
            mProgress.setProgress(0);
            mTvChapterProgress.setText("本章进度：0%");
        }
        if (mFeePrice > 0) {
            mTvFee.setText("本章稿费：¥" + NumberUtil.formatFloatWithDecimal((qty / 1000.0f) * mFeePrice, 2));
        }
    }

    /**
     * Target mode 1 is time: curValue holds milliseconds and targetValue minutes, so 90 000 ms
     * against 10 minutes gives 15% with 8.5 minutes left. Other modes count characters: 800 of
     * 2000 gives 40% with 1200 left. Without a positive target the percentage shows 0 and the
     * remaining label is left unchanged.
     */
    public final void updateBlackProgress() {
        long val;
        int progress = 0;
        if (FocusManager.targetValue > 0) {
            if (FocusManager.targetMode == 1) {
                float usedMins = FocusManager.curValue * 1.0f / 1000f / 60f;
                float targetMins = FocusManager.targetValue * 1.0f;
                progress = (int) (usedMins * 100f / targetMins + 0.5f);
                if (mTvBlackLeft != null) {
                    mTvBlackLeft.setText("黑屋剩余：" + (targetMins - usedMins) + "分钟");
                }
            } else {
                progress = (int) (FocusManager.curValue * 100f / FocusManager.targetValue + 0.5f);
                val = FocusManager.targetValue - FocusManager.curValue;
                if (mTvBlackLeft != null) {
                    mTvBlackLeft.setText("黑屋剩余：" + val + "字");
                }
            }
        }
        if (mTvBlackProgress != null) {
            mTvBlackProgress.setText("黑屋进度：" + progress + "%");
        }
        if (mBlackProgress != null) {
            mBlackProgress.setProgress(progress);
        }
    }

    /**
     * Updates today's progress from the given count against today's target.
     */
    public final void updateTodayProgress(long todayQty) {
        // Same half-up rounding as chapter progress: 2550 against 5000 gives 51%.
        if (mTodayTargetQty > 0) {
            int progress = (int) (todayQty * 100f / mTodayTargetQty + 0.5f);
            mTodayProgress.setProgress(progress);
            mTvTodayProgress.setText("今日进度：" + progress + "%");
        } else {
            mTodayProgress.setProgress(0);
            mTvTodayProgress.setText("今日进度：0%");
        }
    }

    /**
     * Handles floating chapter event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFloatingChapterEvent(FloatingChapterEvent event) {
        // The floating window opens only when judgeVp() returns true.
        if (judgeVp()) {
            showFloating(event.chapterId);
        }
    }

    /**
     * Updates background color based on preference, optionally loading a background image.
     */
    public final void updateBgColor() {
        // The background colour is set in both branches. A picture path overlays the image at the
        // stored alpha; no path clears any image loaded earlier so an old picture does not stay on
        // screen.
        String picPath = WriteSpUtil.getBgPic(isNightMode());
        if (!StrUtil.isEmpty(picPath)) {
            mIvBg.setBackgroundColor(WriteSpUtil.getBgColor(isNightMode()));
            int alpha = WriteSpUtil.getBgPicAlpha();
            mIvBg.setImageAlpha(alpha);
            GlideUtil.load(this, picPath, mIvBg);
        } else {
            mIvBg.setBackgroundColor(WriteSpUtil.getBgColor(isNightMode()));
            Glide.with(this).clear(mIvBg);
        }
    }

    /**
     * Updates today-qty UI according to whether char-count or text-count mode is selected in settings.
     */
    public final void updateTodayQty() {
        // Today's record is looked up by a yyyy-MM-dd date. Count type 1 shows character counts,
        // other types show text counts, and the session figure adds the floating window's count to
        // the body's.
        String curDate = DateUtil.formatDate(new Date(), "yyyy-MM-dd");
        WriteDayRecordBox record = WriteDayRecordDao.getDay(curDate);
        long charCount = record.getWriteCharCount();
        long textCount = record.getWriteTextCount();
        if (WriteSpUtil.getTextCountShowType() == 1) {
            mTvTodayQty.setText("今日码字：" + charCount + "字");
            mTvCurQty.setText("本次码字：" + getTypingSessionCharQty() + "字");
            updateTodayProgress(charCount);
        } else {
            mTvTodayQty.setText("今日码字：" + textCount + "字");
            mTvCurQty.setText("本次码字：" + getTypingSessionTextQty() + "字");
            updateTodayProgress(textCount);
        }
        // Each refresh of today's numbers also checks for a finished daily task to claim.
        autoFishTask(record);
    }

    /**
     * Applies the current text color to custom actions and content views, and restyles the count info background.
     */
    public final void updateIconAndTextColor() {
        // Text colour comes from the day or night setting and is pushed into the action bar, the
        // content tree and the toolbar icons.
        int color = WriteSpUtil.getTextColor(isNightMode());
        if (mCustomActionAdapter != null) {
            mCustomActionAdapter.setTextColor(color);
        }
        View descBg = findViewById(R.id.ll_desc_bg_shape);
        int alpha10 = ColorUtil.setColorAlpha(color, 0.05f);
        ShapeUtil.setShapeBackground(descBg, alpha10, DisplayUtil.dp2px(10.0f), 1, alpha10);
        updateChildTheme(findViewById(R.id.cl_content), color);
        // A white text colour is taken as a dark theme, giving the count panel a dark translucent
        // fill; other colours get a light fill.
        if (color == Color.WHITE) {
            ShapeUtil.setShapeBackground(findViewById(R.id.cl_count_info), 0xb3000000, 12.0f, 2, getResources().getColor(R.color.colorWhite10));
        } else {
            ShapeUtil.setShapeBackground(findViewById(R.id.cl_count_info), 0xccffffff, 12.0f, 2, getResources().getColor(R.color.colorBlack10));
        }
        // Rerun so the toolbar and quick-input icons pick up the new colour.
        updateToolbarVisible();
    }

    /**
     * Recursively recolours a view tree; a view carrying the ignore-theme tag is skipped along
     * with its children. Text views get the colour plus a 50% hint, image views an icon tint,
     * progress views a progress colour, and the sync badge is matched by id only if it is none of
     * those types.
     */
    public final void updateChildTheme(View v, int color) {
        Object object = v.getTag(R.integer.tag_ignore_theme);
        if (object != null && object.equals(true)) {
            return;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                updateChildTheme(((ViewGroup) v).getChildAt(i), color);
            }
        } else if (v instanceof TextView) {
            ((TextView) v).setTextColor(color);
            ((TextView) v).setHintTextColor(ColorUtil.setColorAlpha(color, 0.5f));
        } else if (v instanceof ImageView) {
            ViewUtil.setIconColor(((ImageView) v), color);
        } else if (v instanceof CircleProgressView) {
            ((CircleProgressView) v).setProgressColor(color);
        } else if (v.getId() == R.id.mv_sync_backup) {
            ShapeUtil.setShapeColor(v, ColorUtil.setColorAlpha(color, 0.8f));
        }
    }

    public boolean isKeyboardShowing() {
        return mKeyboardShowing;
    }

    @Override
    public void initEvent() {
        // Sync first requires a configured backup account, showing a reminder dialog otherwise;
        // with one, the documents permission is requested and its callback saves with a history
        // snapshot and then starts the one-key sync.
        mRlSyncBtn.setOnClickListener(v -> {
            if (!AccountUtil.isBackupAccountConfigured()) {
                DialogUtils.showMsgDialog(EditChapterActivity.this, "\u540c\u6b65\u63d0\u9192", "\u60a8\u6ca1\u6709\u914d\u7f6e\u5b8c\u6574\u7684\u4e91\u76d8\u8d26\u53f7\u4fe1\u606f\uff0c\u8bf7\u5148\u914d\u7f6e\u5b8c\u6574\uff0c\u5982\u6709\u7591\u95ee\u53ef\u4ee5\u67e5\u770b\u300a\u67e5\u770b\u540c\u6b65\u8d26\u53f7\u914d\u7f6e\u6559\u7a0b\u300b", new SyncReminderOpenBackupClick(EditChapterActivity.this));
                return;
            }
            requestDocumentsPermission(() -> {
                saveIfNeeded(true);
                SyncUtil.oneKeySync(true, false);
            });
        });
        findViewById(R.id.ll_expand_desc).setOnClickListener(v -> updateDescExpand(!mEtDesc.isExpand()));
        // Long pressing the sync button is handled by LongPressSyncListener.
        mRlSyncBtn.setOnLongClickListener(new LongPressSyncListener(EditChapterActivity.this));
        if (ivChapterDescMore != null) {
            // The outline menu is built on each tap so it matches the current state: copy only
            // with non-empty outline text, a pin or unpin label from mIsDescPinned, bind or rebind
            // depending on the outline id, and a close entry.
            ivChapterDescMore.setOnClickListener(v -> {
                List<XPopDataEntity> list = new ArrayList<>();

                String desc = mEtDesc.getTextNonNull();
                if (!desc.isEmpty()) {
                    list.add(new XPopDataEntity("\u4e00\u952e\u590d\u5236", new CopyChapterOutlineClick(EditChapterActivity.this, desc)));
                }
                list.add(new XPopDataEntity(mIsDescPinned ? "\u53d6\u6d88\u7f6e\u9876" : "\u7f6e\u9876\u7ae0\u7eb2", new ToggleDescPinClick(EditChapterActivity.this)));
                // A desc id of 0 means no outline binding, so the unbind entry appears only when
                // one exists.
                if (mEtDesc.getDescId() != 0L) {
                    list.add(new XPopDataEntity("\u53d6\u6d88\u5927\u7eb2\u7ed1\u5b9a", new ConfirmUnbindDescClick(EditChapterActivity.this)));
                }
                list.add(new XPopDataEntity(mEtDesc.getDescId() == 0L ? "\u4e0e\u5927\u7eb2\u7ed1\u5b9a" : "\u91cd\u65b0\u7ed1\u5b9a\u5927\u7eb2", new ChooseGangToDescClick(EditChapterActivity.this)));
                list.add(new XPopDataEntity("\u5173\u95ed\u6b64\u529f\u80fd", new ConfirmCloseChapterDescClick(EditChapterActivity.this)));
                PopUtil.showPop(EditChapterActivity.this, v, list);
            });
        }

        if (mZoomInterceptLayout != null) {
            // Scale gestures are limited to the 0.4 to 2.5 range passed here and intercepted by
            // the layout itself.
            mZoomInterceptLayout.setScaleRange(0.4f, 2.5f);
            mZoomInterceptLayout.setScaleInterceptEnabled(true); // 强制拦截，防止滑动冲突
            mZoomInterceptLayout.setOnScaleListener(new ZoomInterceptLayout.OnScaleListener() {
                @Override
                public void onScale(float scaleFactor, float touchY) {
                    // Text size and extra line spacing are multiplied by the same factor so
                    // proportions hold: 40 px text with 10 px spacing at factor 1.1 becomes 44 and
                    // 11.
                    mEtWrite.setLineSpacing(mEtWrite.getLineSpacingExtra() * scaleFactor, 1.0f);
                    mEtWrite.setTextSize(TypedValue.COMPLEX_UNIT_PX, mEtWrite.getTextSize() * scaleFactor);
                    mEtDesc.setLineSpacing(mEtDesc.getLineSpacingExtra() * scaleFactor, 1.0f);
                    mEtDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, mEtDesc.getTextSize() * scaleFactor);
                }

                @Override
                public void onScaleEnd(float finalScale) {
                    // After a pinch, a focused editor with the keyboard up is scrolled so its
                    // cursor is centred again.
                    if (mEtWrite.isKeyboardIsShowing() && mEtWrite.isFocused()) {
                        EditUtil.adjustCursorLocationScreenCenter(mEtTitle, mLlChapterDesc, mEtWrite, mEtWrite.getSelectionStart(), mScrollView);
                    }
                    if (mEtDesc.isKeyboardIsShowing() && mEtDesc.isFocused()) {
                        EditUtil.adjustCursorLocationScreenCenter(mEtTitle, null, mEtDesc, mEtDesc.getSelectionStart(), mScrollView);
                    }
                }
            });
        }

        mVslWordCharBar.setOnPageChangeListener(new VerticalSwipeLayout.OnPageChangeListener() {
            @Override
            public void onPageChanged(int position) {
                // Page 1 of the swipe bar is phrases, page 0 characters; the choice is persisted.
                mShowFastWord = position == 1;
                SpUtil.putBoolean("show_fast_word", mShowFastWord);
            }
        });
        // Tapping the expand area flips the collapsed state of the count panel and relayouts it.
        mViewExpand.setOnClickListener(v -> {
            WriteSpUtil.setExpandCountInfo(!WriteSpUtil.isExpandCountInfo());
            updateDataCountVisible();
        });
        // Records this visit's stay, active and idle durations into today's record, zeroes them
        // after recording, clears the timers, and closes with RESULT_OK if the title or body
        // changed.
        mRlBack.setOnClickListener(v -> {
            addToHistory();

            WriteDayRecordDao.addDuration(mStayDuration);
            WriteDayRecordDao.addRealDuration(totalTypingDuration);
            WriteDayRecordDao.addIdleDuration(totalIdleDuration);
            mStayDuration = 0;
            totalTypingDuration = 0;
            totalIdleDuration = 0;

            // 统计停留时间
            mMyTimer.clear();
            if (mTypingTimeTracker != null) {
                mTypingTimeTracker.clear();
            }

            if (mTitleChanged || mEtWrite.isChanged()) {
                setResult(RESULT_OK);
            }
            closeAct();
        });
        // Heights above 200 px count as the soft keyboard being shown; the height is forwarded
        // only to the focused editor.
        KeyboardUtil.registerSoftInputChangedListener(this, height -> {
            mKeyboardShowing = height > 200;
            updateToolbarVisible();
            if (mEtWrite.isFocused()) {
                mEtWrite.onKeyboardHeightChange(height);
            }
            if (mEtDesc.isFocused()) {
                mEtDesc.onKeyboardHeightChange(height);
            }
        });
        // An outline change schedules the debounced save and feeds the typing tracker, like a body
        // change.
        mEtDesc.setOnValueChangeListener(() -> {
            onTimerSave();
            if (mTypingTimeTracker != null) {
                mTypingTimeTracker.onTextChanged();
            }
        });
        // Outline counts update mCharCount only while the outline has focus, and the labels are
        // set on the UI thread after checking focus again. A selection of 0 shows the total;
        // otherwise selected and total are shown as a pair such as 12/340.
        mEtDesc.setCharCountListener((selected, total) -> {
            if (mEtDesc.isFocused()) {
                mCharCount = total;
            }
            mEtDesc.setVp(mIsVp);
            runOnUiThread(() -> {
                if (mEtDesc.isFocused()) {
                    if (selected == 0) {
                        mTvCharQty.setText(total + "\u5b57");
                        mTvChapterQty.setText("\u7ae0\u7eb2\u5b57\u6570\uff1a" + total + "\u5b57");
                    } else {
                        mTvCharQty.setText(selected + "/" + total + "\u5b57");
                        mTvChapterQty.setText("\u9009\u4e2d/\u7ae0\u7eb2\uff1a" + selected + "/" + total + "\u5b57");
                    }
                }
            });
        });
        // When the outline editor saves its count, today's figures are refreshed on the UI thread.
        mEtDesc.setCountSavedListener(() -> runOnUiThread(() -> {
            //实时刷新
            updateTodayQty();
        }));

        // The body editor consults needAutoNewChapter to decide whether to split off a new
        // chapter.
        mEtWrite.setOnJudgeAutoNewChapterListener(this::needAutoNewChapter);
        // Toolbar visibility follows focus of either editor. On losing focus the custom cursor
        // pauses, and the cursor-drag icon stays only for a focused, unpinned outline.
        mEtWrite.setOnFocusChangeListener((v, hasFocus) -> {
            mEtWrite.setVp(mIsVp);
            mLlToolBar.setVisibility(hasFocus || mEtDesc.hasFocus() ? View.VISIBLE : View.GONE);
            updateAttentionMode();
            if (hasFocus) {
                mIvCursor.setVisibility(WriteSpUtil.isCursorLocationEnable() ? View.VISIBLE : View.GONE);
                mCursorView.resume();
            } else {
                mCursorView.pause();
                mIvCursor.setVisibility(WriteSpUtil.isCursorLocationEnable() && mEtDesc.isFocused() && !mEtDesc.isPinned() ? View.VISIBLE : View.GONE);
            }
        });
        // Body counts change the labels only when the outline is not focused, but chapter progress
        // and fee are refreshed from every report.
        mEtWrite.setCharCountListener((selected, total) -> {
            if (mEtWrite.isFocused()) {
                mCharCount = total;
            }
            mEtWrite.setVp(mIsVp);
            runOnUiThread(() -> {
                if (!mEtDesc.isFocused()) {
                    if (selected == 0) {
                        mTvCharQty.setText(total + "\u5b57");
                        mTvChapterQty.setText("\u672c\u6587\u5b57\u6570\uff1a" + total + "\u5b57");
                    } else {
                        mTvCharQty.setText(selected + "/" + total + "\u5b57");
                        mTvChapterQty.setText("\u9009\u4e2d/\u672c\u6587\uff1a" + selected + "/" + total + "\u5b57");
                    }
                }
                // 更新进度条
                updateQtyProgressAndFee(total);
            });
        });
        mEtWrite.setCountSavedListener(new WriteEditText.CountSavedListener() {
            @Override
            public void onTextCountSaved() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateTodayQty();
                    }
                });
            }
        });
        // A body change schedules the debounced save and tells the typing tracker that typing
        // happened.
        mEtWrite.setOnValueChangeListener(new WriteEditText.OnValueChangeListener() {
            @Override
            public void onValueChanged() {
                onTimerSave();
                mEtWrite.setVp(mIsVp);
                if (mTypingTimeTracker != null) {
                    mTypingTimeTracker.onTextChanged();
                }
            }
        });
        mEtWrite.setOnCursorMatchedListener((matchedContent, startIndex, endIndex, matchStyle) -> {
            //光标在标记匹配块内
            Log.d("Highlight", "\u5149\u6807\u5728\u5339\u914d\u5185\u5bb9: " + matchedContent + ", \u8303\u56f4: " + startIndex + "~" + endIndex);
        });
        mRlMore.setOnClickListener(v -> showMore());
        // A quick character tap inserts it into the focused editor; a long press opens the
        // character manager.
        mCharRvAdapter.setOnItemClickListener((adapter, view, position) -> fastInputChar(mCharRvAdapter.getData().get(position)));
        mCharRvAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            startAct(FastCharManageActivity.class);
            return true;
        });
        // A negative position is ignored; the tool's code selects the action in onToolBarClick.
        mToolBarRvAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position < 0) {
                return;
            }
            int code = mToolBarRvAdapter.getData().get(position).getCode();
            onToolBarClick(code);
        });
        mToolBarRvAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            startAct(ToolBarManageActivity.class);
            return true;
        });
        // Cursor-drag gestures go to the outline when it has focus, otherwise to the body, along
        // with the animated cursor image.
        mIvCursor.setOnDropListener(new TouchImageView.OnDropListener() {
            @Override
            public void onDragStart() {
                if (mEtDesc.isFocused()) {
                    mEtDesc.onDragStart(mIvCursorAnimate);
                } else {
                    mEtWrite.onDragStart(mIvCursorAnimate);
                }
            }

            @Override
            public void onDragMove(float x, float y) {
                if (mEtDesc.isFocused()) {
                    mEtDesc.onDragMove(x, y, mIvCursorAnimate);
                } else {
                    mEtWrite.onDragMove(x, y, mIvCursorAnimate);
                }
            }

            @Override
            public void onDragEnd(float x, float y, boolean inside) {
                if (mEtDesc.isFocused()) {
                    mEtDesc.onDragEnd(x, y, inside, mIvCursorAnimate);
                } else {
                    mEtWrite.onDragEnd(x, y, inside, mIvCursorAnimate);
                }
            }
        });
        // Each change to the search text runs findNext, so the match count follows typing.
        mEtFind.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                findNext();
            }
        });
        mIvLast.setOnClickListener(v -> findLast());
        mIvNext.setOnClickListener(v -> findNext());
        mIvCancelSearch.setOnClickListener(v -> cancelSearch());
        mTvReplaceSingle.setOnClickListener(v -> replaceSingle());
        mTvReplaceChapter.setOnClickListener(v -> replaceChapter());
        mTvReplaceBook.setOnClickListener(v -> replaceBook());
        // Title focus changes attention colours and hides the count panel while the title is
        // edited.
        mEtTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateAttentionMode();
                updateDataCountVisible();
            }
        });
        mEtDesc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mLlToolBar.setVisibility(hasFocus || mEtWrite.hasFocus() ? View.VISIBLE : View.GONE);
                updateDataCountVisible();
            }
        });
        // A line break in the title is removed at once and the cursor moved to the end; the inner
        // setText runs this watcher again, this time with clean text.
        mEtTitle.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains("\n")) {
                    String newText = s.toString().replace("\n", "");
                    mEtTitle.setText(newText);
                    mEtTitle.setSelection(newText.length());
                    MyToastUtil.showToastTop("\u6807\u9898\u4e0d\u80fd\u6362\u884c\u54e6\uff5e");
                }
            }

            // The afterTextChanged following a restore is not an edit; later ones mark the title
            // changed, schedule the debounced save and rename this chapter's tab.
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                mTitleChanged = !isRestoringTitle;
                if (mTitleChanged) {
                    onTimerSave();
                }
                isRestoringTitle = false;

                for (ChapterTagsRvAdapter.ChapterTags tag : mTagsRvAdapter.getData()) {
                    if (tag.id == mChapterId) {
                        tag.name = mEtTitle.getText().toString();
                        mTagsRvAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        });

        mIvShowOrHideToolBar.setOnClickListener(v -> showOrHideToolBar());
        // Switches the swipe bar between characters and phrases; passing true lets an empty phrase
        // list open its manager.
        mIvChangeMode.setOnClickListener(v -> {
            mShowFastWord = !mShowFastWord;
            updateWordAndCharVisible(true);
        });

        mTagsRvAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull final BaseQuickAdapter adapter, @NonNull final View view, final int position) {
                // Tapping a tab saves and switches chapter; its child view closes the tab.
                selectTagAt(position);
            }
        });
        mTagsRvAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull final BaseQuickAdapter adapter, @NonNull final View view, final int position) {
                deleteTagAt(position);
            }
        });

        // fillData runs last so every listener above is attached before the chapter is restored.
        fillData();
    }


    /**
     * The arrow rotates 180 degrees when collapsed and the header aligns to the top when expanded;
     * the pinned container height is recomputed for the new state.
     */
    public final void updateDescExpand(boolean expand) {
        mEtDesc.setExpand(expand);
        findViewById(R.id.iv_expand_desc).setRotation(mEtDesc.isExpand() ? 0 : 180);

        if (mLlDescHeader != null) {
            mLlDescHeader.setGravity(mEtDesc.isExpand() ? Gravity.TOP : Gravity.CENTER_VERTICAL);
        }
        applyPinnedContainerHeight();
    }

    /**
     * Returns true to accept a split only when the body has focus, the chapter is an ordinary one
     * and a chapter is loaded. After 500 ms a chapter is added to the same volume with the next
     * numbered title from ChapterParser and a nanoTime id, and a ChangeChapterEvent moves the
     * editor to it; onChangeChapterEvent saves this chapter first.
     */
    public final boolean needAutoNewChapter() {
        if (!mEtWrite.isFocused()) {
            return false;
        }
        if (!mEnableOpenGang) {
            return false;
        }
        if (mChapterBox == null) {
            return false;
        }
        RxHelper.timer(500, TimeUnit.MILLISECONDS, new Consumer<>() {
            @Override
            public void accept(Long t) {
                String defaultName = ChapterParser.generateNextPrefix(mEtTitle.getText().toString(), false);
                long juanId = mChapterBox.getJuanId();
                long newId = System.nanoTime();
                WriteChapterDao.addChapter(mBookId, juanId, newId, 0, false, false, defaultName + " ", null);
                MyToastUtil.showToastTop("超过 " + mEtWrite.getAutoNewChapterQty() + " 字，已为您自动分章");
                EventBusUtil.post(new ChangeChapterEvent(newId));
            }
        });
        return true;
    }

    /**
     * Needs a working system Chinese speech engine and judgeVp(); the first use shows an
     * explanatory dialog and stores first_tts as false before reading.
     */
    public final void voiceChapter() {
        if (!MyApp.isTtsInitOkSystemChinese()) {
            MyToastUtil.showToastTop(getString(R.string.cannot_tts));
            return;
        }
        boolean vp = judgeVp();
        if (vp) {
            boolean first = SpUtil.getBoolean("first_tts", true);
            if (first) {
                DialogUtils.showConfirmMsgDialog(this,
                        "朗读正文功能说明",
                        "【朗读正文】使用系统自带的TTS引擎离线发音，不是AI功能，不会泄漏您的内容，请放心使用。\n\n如发现有人恶意使用此功能，欢迎通过【功能设置-官方QQ群】联系群主举报。",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SpUtil.putBoolean("first_tts", false);
                                ttsChapter();
                            }
                        });
            } else {
                ttsChapter();
            }
        }
    }

    /**
     * Lists every action not pinned to the right-hand bar plus the fixed custom-menu entry. With
     * the keyboard up it is hidden first and the popup opens 100 ms later; a timer error is
     * ignored.
     */
    public final void showMore() {
        List menuData = getLeftActionMenus();
        List fixedEndMoreMenu = getFixedEndMoreMenu();
        menuData.addAll(fixedEndMoreMenu);
        if (isKeyboardShowing()) {
            KeyboardUtil.hideSoftInput(this);
            RxHelper.timer(100, TimeUnit.MILLISECONDS, new Consumer<>() {
                @Override
                public void accept(Long unused) {
                    showMoreMenuPop(menuData, "more");
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    // do nothing
                }
            });
        } else {
            showMoreMenuPop(menuData, "more");
        }
    }

    /**
     * With no relation graph for the book the list screen opens, exactly one opens its graph
     * directly, and several are offered in a list.
     */
    public final void showRelationMap() {
        List<RelationBox> relations = RelationDao.getAllByBookId(mBookId, "");
        if (CollectionUtil.isEmpty(relations)) {
            startAct(RelationListActivity.class);
        } else {
            if (relations.size() == 1) {
                RelationBox relation = relations.get(0);
                startActWithIntent(new Intent(this, RelationGraphActivity.class)
                        .putExtra("relation_name", relation.getName())
                        .putExtra("relation_id", relation.getId())
                        .putExtra("book_id", relation.getBookId()));
            } else {
                DialogUtils.showListDialog(this, relations, new ListDialogClickListener<>() {
                    @Override
                    public void onClick(int position, RelationBox relationBox) {
                        RelationBox relation = relations.get(position);
                        startActWithIntent(new Intent(EditChapterActivity.this, RelationGraphActivity.class)
                                .putExtra("relation_name", relation.getName())
                                .putExtra("relation_id", relation.getId())
                                .putExtra("book_id", relation.getBookId()));
                    }
                });
            }
        }
    }

    /**
     * Saves, then adds a chapter to the current volume named after the number following the first
     * entry of getAllChapterByJuan, and switches to it. A volume with no chapters adds nothing.
     */
    public final void fastAddChapter() {
        saveIfNeeded();
        long juanId = mJuanId;
        List<WriteChapterBox> allChapterByJuan = WriteChapterDao.getAllChapterByJuan(juanId, true);
        if (!CollectionUtil.isEmpty(allChapterByJuan)) {
            String defaultName = ChapterParser.generateNextPrefix(allChapterByJuan.get(0).getName(), false);
            long newId = System.nanoTime();
            WriteChapterDao.addChapter(mBookId, juanId, newId, 0, false, false, defaultName + " ", null);
            EventBusUtil.post(new ChangeChapterEvent(newId));
        }
    }

    public final void goNotes() {
        startActWithIntent(new Intent(EditChapterActivity.this, NotesActivity.class)
                .putExtra("bookId", mBookId));
    }

    /**
     * The cloud list needs judgeVp(); the local list opens its manager instead when empty.
     */
    public final void checkMinGanCiChoose() {
        List<String> list = new ArrayList<>();
        list.add("使用云端敏感词");
        list.add("使用本地敏感词");
        DialogUtils.showListDialog(this, list, new ListDialogClickListener<String>() {
            @Override
            public void onClick(int position, String s) {
                if (position == 0) {
                    boolean vp = judgeVp();
                    if (vp) {
                        checkMinGanCiFromCloud();
                    }
                } else if (position == 1) {
                    checkMinGanCiFromLocal();
                }
            }
        });
    }

    /**
     * The title is passed as the clip label for every choice; the body comes from getContent.
     */
    public final void oneKeyCopy() {
        List<String> list = new ArrayList<>();
        list.add("复制标题");
        list.add("复制正文");
        list.add("复制标题和正文");
        list.add("复制正文(移除空行)");
        list.add("复制正文(移除段首缩进)");
        list.add("复制正文(移除段首缩进 且 移除空行)");
        DialogUtils.showListDialog(this, list, new ListDialogClickListener<>() {
            @Override
            public void onClick(int position, String s) {
                switch (position) {
                    // 复制标题
                    case 0: {
                        CopyUtil.copyPlainText(mEtTitle.getText().toString(), mEtTitle.getText().toString());
                        MyToastUtil.showToastTop("标题已复制到剪贴板");
                        break;
                    }
                    // 复制正文
                    case 1: {
                        CopyUtil.copyPlainText(mEtTitle.getText().toString(), mEtWrite.getContent());
                        MyToastUtil.showToastTop("正文已复制到剪贴板");
                        break;
                    }
                    // 复制标题和正文
                    case 2: {
                        CopyUtil.copyPlainText(mEtTitle.getText().toString(), mEtTitle.getText().toString() + "\n" + mEtWrite.getContent());
                        MyToastUtil.showToastTop("标题和正文已复制到剪贴板");
                        break;
                    }
                    // 复制正文(移除空行)
                    case 3: {
                        String content = mEtWrite.getContent();
                        // A run of five newlines becomes three after the first replace, two after
                        // the second and one after the third.
                        content = content.replace("\n\n\n", "\n");
                        content = content.replace("\n\n", "\n");
                        content = content.replace("\n\n", "\n");
                        CopyUtil.copyPlainText(mEtTitle.getText().toString(), content);
                        MyToastUtil.showToastTop("正文已复制到剪贴板");
                        break;
                    }
                    // 复制正文(移除段首缩进)
                    case 4: {
                        String content = mEtWrite.getContent();
                        // Removes every ideographic space (U+3000) in the body, wherever it
                        // appears.
                        content = content.replace("\u3000", "");
                        CopyUtil.copyPlainText(mEtTitle.getText().toString(), content);
                        MyToastUtil.showToastTop("正文已复制到剪贴板");
                        break;
                    }
                    // 复制正文(移除段首缩进 且 移除空行)
                    case 5: {
                        String content = mEtWrite.getContent();
                        content = content.replace("\n\n\n", "\n");
                        content = content.replace("\n\n", "\n");
                        content = content.replace("\n\n", "\n");
                        content = content.replace("\u3000", "");
                        CopyUtil.copyPlainText(mEtTitle.getText().toString(), content);
                        MyToastUtil.showToastTop("正文已复制到剪贴板");
                        break;
                    }
                }
            }
        });
    }

    /**
     * Shares the body text; the first two entries use this app's ShareUtil with a fixed target app
     * and a not-installed message, the third uses the library's system chooser.
     */
    public final void shareTextTo() {
        List<String> list = new ArrayList<>();
        list.add("QQ");
        list.add("微信");
        list.add("其他");
        DialogUtils.showListDialog(this, list, new ListDialogClickListener<String>() {
            @Override
            public void onClick(int position, String s) {
                switch (position) {
                    case 0: {
                        online.quavazo.fishwriter.util.ShareUtil.shareTextToQQ(getContext(), mEtWrite.getContent(), "未安装QQ", "请选择");
                        break;
                    }
                    case 1: {
                        online.quavazo.fishwriter.util.ShareUtil.shareTextToWeChat(getContext(), mEtWrite.getContent(), "未安装微信", "请选择");
                        break;
                    }
                    case 2: {
                        ShareUtil.shareTextToOther(getContext(), mEtWrite.getContent(), "请选择");
                        break;
                    }
                }
            }
        });
    }

    /**
     * List positions map in order to txt, docx, pdf, long-image and multi-image export.
     */
    public final void exportFile() {
        List<String> list = new ArrayList<>();
        list.add("导出TXT (.txt)");
        list.add("导出Word (.docx)");
        list.add("导出PDF (.pdf)");
        list.add("导出长图 (.jpg)");
        list.add("导出多图 (.jpg)");
        DialogUtils.showListDialog(this, list, new ListDialogClickListener<String>() {
            @Override
            public void onClick(int position, String s) {
                switch (position) {
                    case 0: {
                        exportTxt();
                        break;
                    }
                    case 1: {
                        exportWord();
                        break;
                    }
                    case 2: {
                        exportPdf();
                        break;
                    }
                    case 3: {
                        exportImg();
                        break;
                    }
                    case 4: {
                        exportMultiImg();
                        break;
                    }
                }
            }
        });
    }

    /**
     * Switches the swipe bar page from mShowFastWord. When the user asked for phrases (fastWord
     * true) and the active list is empty, a hint is shown and that list's manager opens; the
     * condition reads as active book list empty, or active general list empty.
     */
    public final void updateWordAndCharVisible(boolean fastWord) {
        if (mShowFastWord) {
            mVslWordCharBar.showSecond();
            if (fastWord) {
                if (mEnableBookWord && mWordsOfBookRvAdapter.getItemCount() == 0
                        || !mEnableBookWord && mWordsRvAdapter.getItemCount() == 0) {
                    MyToastUtil.showToastTop("添加一个快捷短语试试吧～");
                    if (mEnableBookWord) {
                        startActWithIntent(new Intent(getContext(), FastWordOfBookManageActivity.class)
                                .putExtra("book_id", mBookId)
                                .putExtra("book_name", mBookName));
                    } else {
                        startAct(FastWordManageActivity.class);
                    }
                }
            }
        } else {
            mVslWordCharBar.showFirst();
        }
    }

    /**
     * Toggles the tool row and persists the choice. The tool-row divider shows only with the soft
     * keyboard up, while the word-bar divider stays visible when the row shows and follows the
     * keyboard when it is hidden.
     */
    public final void showOrHideToolBar() {
        View toolbar = findViewById(R.id.ll_tool_bar_real);
        View lineToolbar = findViewById(R.id.line_tool_bar);
        View lineWord = findViewById(R.id.line_word_bar);
        int visibility = toolbar.getVisibility();
        if (visibility == View.VISIBLE) {
            toolbar.setVisibility(View.GONE);
            lineToolbar.setVisibility(View.GONE);
            lineWord.setVisibility(mKeyboardShowing ? View.VISIBLE : View.GONE);
            mIvShowOrHideToolBar.setImageResource(R.drawable.ic_toolbar_off);
            SpUtil.putBoolean("sp_write_show_toolbar", false);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            lineToolbar.setVisibility(mKeyboardShowing ? View.VISIBLE : View.GONE);
            lineWord.setVisibility(View.VISIBLE);
            mIvShowOrHideToolBar.setImageResource(R.drawable.ic_toolbar_on);
            SpUtil.putBoolean("sp_write_show_toolbar", true);
        }
    }

    // 监听Toolbar点击事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToolBarTapEvent(ToolBarTapEvent event) {
        // Tool taps can also arrive as events, for example from other screens, and go through the
        // same dispatch.
        onToolBarClick(event.code);
    }
    /**
     * Codes 1 to 14 map to editing commands applied to the outline editor when it has focus,
     * otherwise to the body; any other code does nothing.
     */
    public final void onToolBarClick(int type) {
        switch (type) {
            case 1:
                if (mEtDesc.isFocused()) {
                    mEtDesc.undo();
                } else {
                    mEtWrite.undo();
                }
                break;
            case 2:
                if (mEtDesc.isFocused()) {
                    mEtDesc.redo();
                } else {
                    mEtWrite.redo();
                }
                break;
            case 3:
                if (mEtDesc.isFocused()) {
                    mEtDesc.moveLeft();
                } else {
                    mEtWrite.moveLeft();
                }
                break;
            case 4:
                if (mEtDesc.isFocused()) {
                    mEtDesc.moveRight();
                } else {
                    mEtWrite.moveRight();
                }
                break;
            case 5:
                if (mEtDesc.isFocused()) {
                    mEtDesc.upMove();
                } else {
                    mEtWrite.upMove();
                }
                break;
            case 6:
                if (mEtDesc.isFocused()) {
                    mEtDesc.downMove();
                } else {
                    mEtWrite.downMove();
                }
                break;
            case 7:
                if (mEtDesc.isFocused()) {
                    mEtDesc.selectP();
                } else {
                    mEtWrite.selectP();
                }
                break;
            case 8:
                if (mEtDesc.isFocused()) {
                    mEtDesc.copy();
                } else {
                    mEtWrite.copy();
                }
                break;
            // Pasting over a selection longer than 20 characters snapshots history first, so the
            // replaced text can be recovered; paste errors are swallowed.
            case 9:
                if (mEtDesc.isFocused()) {
                    String selectionText = mEtDesc.getSelectionText();
                    if (selectionText != null && selectionText.length() > 20) {
                        addToHistory();
                    }
                    try {
                        mEtDesc.paste();
                    } catch (Exception e) {

                    }
                } else {
                    String selectionText = mEtWrite.getSelectionText();
                    if (selectionText != null && selectionText.length() > 20) {
                        addToHistory();
                    }
                    try {
                        mEtWrite.paste();
                    } catch (Exception e) {

                    }
                }
                break;
            case 10:
                if (mEtDesc.isFocused()) {
                    mEtDesc.cut();
                } else {
                    mEtWrite.cut();
                }
                break;
            // Jump to start: the outline scrolls to the top, while the body scrolls to the
            // outline's measured height, just past the outline above it.
            case 11:
                if (mEtDesc.isFocused()) {
                    mEtDesc.setSelection(0, false);
                    mEtDesc.post(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.scrollTo(0, 0);
                        }
                    });
                } else {
                    mEtWrite.setSelection(0, false);
                    mEtWrite.post(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.scrollTo(0, mEtDesc.getMeasuredHeight());
                        }
                    });
                }
                break;
            // Jump to end places the cursor at the text length; the true flag is passed to the
            // editor's own setSelection overload.
            case 12:
                if (mEtDesc.isFocused()) {
                    mEtDesc.setSelection(mEtDesc.length(), true);
                } else {
                    mEtWrite.setSelection(mEtWrite.length(), true);
                }
                break;
            // Marks need a selection: with one, an AddFuBiEvent is posted, and outline marks carry
            // the outline id and need a bound outline. Without one, the first mark span at the
            // cursor is opened for editing, or a hint is shown.
            case 13:
                if (mEtDesc.isFocused()) {
                    // mEtDesc 是 WriteDescEditText
                    if (mEtDesc.getDescId() == 0) {
                        MyToastUtil.showToastTop("未绑定大纲的章纲不支持新建伏笔哦～");
                        return;
                    }
                    String selectionText = mEtDesc.getSelectionText();
                    if (selectionText != null) {
                        EventBusUtil.post(new AddFuBiEvent(selectionText, mEtDesc.getDescId()));
                    } else {
                        FuBiSpan firstFuBiSpanOfSelection = mEtDesc.getFirstFuBiSpanOfSelection();
                        if (firstFuBiSpanOfSelection != null) {
                            long fuBiId = firstFuBiSpanOfSelection.getFuBiId();
                            EventBusUtil.post(new EditFuBiEvent(fuBiId));
                        } else {
                            MyToastUtil.showToastTop(getString(R.string.please_select_more_than_6_words_text_first));
                        }
                    }
                } else {
                    String selectionText = mEtWrite.getSelectionText();
                    if (selectionText != null) {
                        // 正文新建伏笔，不带 descId
                        EventBusUtil.post(new AddFuBiEvent(selectionText));
                    } else {
                        FuBiSpan firstFuBiSpanOfSelection = mEtWrite.getFirstFuBiSpanOfSelection();
                        if (firstFuBiSpanOfSelection != null) {
                            long fuBiId = firstFuBiSpanOfSelection.getFuBiId();
                            EventBusUtil.post(new EditFuBiEvent(fuBiId));
                        } else {
                            MyToastUtil.showToastTop(getString(R.string.please_select_more_than_6_words_text_first));
                        }
                    }
                }
                break;
            case 14:
                if (mEtDesc.isFocused()) {
                    mEtDesc.handleEnter();
                } else {
                    mEtWrite.handleEnter();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Paired values split into first character and remainder. With mIsVp set they go to fillRect;
     * otherwise the pair is inserted with cursor offset 1, between the two halves. Other values
     * are inserted as single characters. A null box does nothing.
     */
    public final void fastInputChar(FastEditCharBox fastEditCharBox) {
        if (fastEditCharBox != null) {
            String value = fastEditCharBox.getValue();
            if (EditUtil.isPairChar(value) && mIsVp) {
                if (mEtDesc.isFocused()) {
                    mEtDesc.fillRect(value.substring(0, 1), value.substring(1));
                } else {
                    mEtWrite.fillRect(value.substring(0, 1), value.substring(1));
                }
            } else if (EditUtil.isPairChar(value)) {
                if (mEtDesc.isFocused()) {
                    mEtDesc.insertChar(value, 1);
                } else {
                    mEtWrite.insertChar(value, 1);
                }
            } else {
                if (mEtDesc.isFocused()) {
                    mEtDesc.insertSingleChar(value);
                } else {
                    mEtWrite.insertSingleChar(value);
                }
            }
        }
    }

    /**
     * Date and time tokens in the phrase are filled in before insertion at the phrase's cursor
     * offset.
     */
    public final void fastInputWord(String word, int cursorIndex) {
        String str = replaceDateTimePlaceholders(word);
        if (mEtDesc.isFocused()) {
            mEtDesc.insertChar(str, cursorIndex);
        } else {
            mEtWrite.insertChar(str, cursorIndex);
        }
    }

    /**
     * Formats now as yyyy-MM-dd-HH-mm-ss and splits on the dashes into six parts, then replaces
     * each token wherever it appears in the input, even inside other words. The tokens never share
     * characters, and MM and mm differ in case, so the unordered HashMap iteration gives the same
     * result; for example HH:mm becomes the current hour and minute.
     */
    public static String replaceDateTimePlaceholders(String input) {
        String formatStr = "yyyy-MM-dd-HH-mm-ss";
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr, Locale.getDefault());
        Date currentDate = new Date();

        // 拆分日期字符串为年份、月份、日、时、分和秒
        String[] dateParts = sdf.format(currentDate).split("-");

        // Map 用于日期时间的替换
        Map<String, String> dateMap = new HashMap<>();
        dateMap.put("yyyy", dateParts[0]);  // 年份
        dateMap.put("MM", dateParts[1]);    // 月份
        dateMap.put("dd", dateParts[2]);    // 日
        dateMap.put("HH", dateParts[3]);    // 小时
        dateMap.put("mm", dateParts[4]);    // 分钟
        dateMap.put("ss", dateParts[5]);  // 秒

        // 遍历 Map 并替换输入文本中的占位符
        for (Map.Entry<String, String> entry : dateMap.entrySet()) {
            input = input.replace(entry.getKey(), entry.getValue());
        }

        return input;
    }

    /**
     * Clears both fields and closes the panel, then restores the outline and count panel that find
     * mode hid.
     */
    private void cancelSearch() {
        mEtFind.setText("");
        mEtReplace.setText("");
        mEtFind.clearFocus();
        mEtReplace.clearFocus();
        mLlFindReplace.setVisibility(View.GONE);
        KeyboardUtil.hideSoftInput(this);
        updateChapterDescEnable();
        updateDataCountVisible();
    }

    /**
     * searchNext returns [zero-based index, total] or null when nothing matches; {2, 5} is shown
     * as 3 / 5 and null clears the label.
     */
    public final void findNext() {
        String find = mEtFind.getText().toString();
        int[] indexes = mEtWrite.searchNext(find);
        if (indexes == null) {
            mTvFindIndex.setText("");
        } else {
            int currIndex = indexes[0];
            int count = indexes[1];
            int realIndex = currIndex + 1;
            mTvFindIndex.setText(realIndex + " / " + count);
        }
    }

    /**
     * Same as findNext but steps backwards.
     */
    public final void findLast() {
        String find = mEtFind.getText().toString();
        int[] indexes = mEtWrite.searchLast(find);
        if (indexes == null) {
            mTvFindIndex.setText("");
        } else {
            int currIndex = indexes[0];
            int count = indexes[1];
            int realIndex = currIndex + 1;
            mTvFindIndex.setText(realIndex + " / " + count);
        }
    }

    /**
     * Replaces every match in the current chapter; the next match is then found so the counter
     * refreshes.
     */
    public final void replaceChapter() {
        String find = mEtFind.getText().toString();
        String replace = mEtReplace.getText().toString();
        boolean hasReplace = mEtWrite.replaceAll(find, replace);
        if (hasReplace) {
            findNext();
        } else {
            MyToastUtil.showToastTop("查找的内容不存在～");
        }
    }

    /**
     * After confirmation, each chapter of the book containing the search text is rewritten with a
     * new update time and both counts, and the open body is also replaced in the editor so its
     * text matches the stored copy.
     */
    public final void replaceBook() {
        String searchContent = mEtFind.getText().toString();
        String replaceContent = mEtReplace.getText().toString();
        DialogUtils.showMsgDialog(this, "全书替换", "全书替换【不可撤销】，确认将当前作品的 “" + searchContent + "” 都替换成 “" + replaceContent + "” 吗？",
                new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        List<WriteChapterBox> replaceChapterList = WriteChapterDao.getAllChapterOnlySearch(mBookId, searchContent);
                        for (WriteChapterBox item : replaceChapterList) {
                            String replace = item.getContent().replace(searchContent, replaceContent);
                            item.setContent(replace);
                            item.setUpdateTime(System.currentTimeMillis());
                            item.setCharCount(WriteTextCountUtil.charCount(replace));
                            item.setTextCount(WriteTextCountUtil.textCount(replace));
                            WriteChapterDao.update(item, true);
                        }
                        boolean hasReplace = mEtWrite.replaceAll(searchContent, replaceContent);
                        if (hasReplace) {
                            findNext();
                        }
                    }
                });
    }

    /**
     * An empty search text is rejected; otherwise only the current match is replaced and the
     * search advances.
     */
    public final void replaceSingle() {
        String find = mEtFind.getText().toString();
        if (StrUtil.isEmpty(find)) {
            MyToastUtil.showToastTop("请先输入查找内容～");
            return;
        }
        String replace = mEtReplace.getText().toString();
        boolean hasReplace = mEtWrite.replaceSingle(replace);
        if (hasReplace) {
            findNext();
        } else {
            MyToastUtil.showToastTop("查找的内容不存在～");
        }
    }

    /**
     * Nothing opens without a book (0 or -1) or while the dialog is already shown. The book price,
     * stored in hundredths, is passed as a float, so 850 becomes 8.5. The keyboard callback
     * reopens the soft keyboard after 60 ms, and dismissal posts TtsEnableChangeEvent so the body
     * editor re-reads its toggles.
     */
    public final void showSettingPop(View anchor) {
        if (mBookId == 0 || mBookId == -1) {
            return;
        }
        if (showSetting) {
            return;
        }
        showSetting = true;
        DialogSettingWrite dialogSettingWrite = new DialogSettingWrite();
        Bundle bundle = new Bundle();
        WriteBookBox bookById = WriteBookDao.getBookById(mBookId);
        if (bookById != null) {
            Long feePrice = bookById.getFeePrice();
            bundle.putBoolean("enableBookFee", feePrice != null && feePrice > 0L);
            bundle.putFloat("bookFee", feePrice == null ? 0F : (feePrice / 100F));
        }
        bundle.putBoolean("enableBookWord", mEnableBookWord);
        bundle.putLong("bookId", mBookId);
        bundle.putString("bookName", mBookName);
        dialogSettingWrite.setArguments(bundle);
        dialogSettingWrite.setOnSettingListener(new DialogSettingWrite.OnSettingListener() {
            @Override
            public void onKeyboard() {
                RxHelper.timer(60, TimeUnit.MILLISECONDS, new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        KeyboardUtil.showSoftInput(mEtWrite);
                    }
                });
            }
        });
        dialogSettingWrite.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showSetting = false;
                EventBusUtil.post(new TtsEnableChangeEvent());
            }
        });
        dialogSettingWrite.show(getSupportFragmentManager(), "111");
    }

    /**
     * Saves without the automatic snapshot and then takes one explicitly, so the list includes the
     * current text; request code 1 returns a history id.
     */
    public final void goToSeeHistory() {
        saveIfNeeded(false);
        addToHistory();
        startActWithIntentForResult(new Intent(EditChapterActivity.this, WriteHistoryActivity.class)
                .putExtra("chapter_id", mChapterId), 1);
    }

    /**
     * Restores today's first and last write times into the body, resumes typing tracking, restarts
     * the sync spinner if a sync is running, and starts the timers.
     */
    @Override
    public void onResume() {
        super.onResume();
        isRecreating = false;
        // 更新小窗模式状态
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Multi-window state is read defensively; a failure keeps the previous value.
            try {
                isSmallWindowMode = isInMultiWindowMode();
            } catch (Exception ignore) {}
        }
        WriteDayRecordBox today = WriteDayRecordDao.getToday();
        mEtWrite.setFirstWriteTime(today.getFirstWriteTime());
        mEtWrite.setLastWriteTime(today.getLastWriteTime());
        mEnterTime = System.currentTimeMillis();
        if (mTypingTimeTracker != null) {
            mTypingTimeTracker.resume();
        }
        if (MyApp.sIgSyncing && mSyncAnimate != null && !mSyncAnimate.isRunning()) {
            mSyncAnimate.start();
        }
        startTimerTask();
    }

    /**
     * Mirror of onResume: timers stop, the write times go back to today's record, the chapter is
     * saved, typing tracking stops, and any speech is stopped with its highlight cleared.
     */
    @Override
    public void onPause() {
        super.onPause();
        cancelDisposable(mJudgeBlackHouseTimer);
        stopTimerTask();
        WriteDayRecordDao.updateFistAndLastWriteTime(mEtWrite.getFirstWriteTime(), mEtWrite.getLastWriteTime());
        saveIfNeeded();
        if (mTypingTimeTracker != null) {
            mTypingTimeTracker.pause();
            mTypingTimeTracker.stopAll();
        }
        if (MyApp.stopTts()) {
            mEtWrite.signCurTts(-1, -1);
            hideTtsControlBar();
        }
    }

    /**
     * Cancels any pending snapshot timer before scheduling one a minute out, then resumes the
     * stay-time timer.
     */
    public final void startTimerTask() {
        cancelDisposable(mTimerSave);
        mTimerSave = RxHelper.timer(1, TimeUnit.MINUTES, new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                addToHistory();
            }
        });
        mMyTimer.resume();
    }

    /**
     * Snapshots the focused outline under its outline id when it is bound; otherwise the title and
     * body under the chapter id. The scroll offset and cursor are stored with the text.
     */
    public final void addToHistory() {
        int scrollY = mScrollView.getScrollY();
        if (mEtDesc.isFocused() && mEtDesc.getDescId() != 0) {
            String title = mEtDesc.getDescTitle();
            Editable content = mEtDesc.getText();
            if (content != null) {
                WriteChapterHistoryDao.addHistory(mBookId, mEtDesc.getDescId(), title, content.toString(), scrollY, mEtDesc.getSelectionStart());
            }
        } else {
            String title = mEtTitle.getText().toString();
            Editable content = mEtWrite.getText();
            if (content != null) {
                WriteChapterHistoryDao.addHistory(mBookId, mChapterId, title, content.toString(), scrollY, mEtWrite.getSelectionStart());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddHistoryEvent(AddHistoryEvent event) {
        addToHistory();
    }

    /**
     * Skipped once the activity is finishing or destroyed, since sync events can arrive late.
     */
    public final void updateNeedSync() {
        if (!isDestroyed() && !isFinishing()) {
            boolean needSync = SyncUtil.needBackup();
            mMvSyncBack.setVisibility(needSync ? View.VISIBLE : View.GONE);
        }
    }

    public final void stopTimerTask() {
        cancelDisposable(mTimerSave);
        // 暂停计时
        mMyTimer.pause();
    }

    /**
     * Default save: a history snapshot is added when content changed.
     */
    public final void saveIfNeeded() {
        saveIfNeeded(true, false);
    }

    public final void saveIfNeeded(boolean addToHistory) {
        saveIfNeeded(addToHistory, false);
    }

    /**
     * When title, body or outline changed, the bound outline is saved, then the chapter with
     * trimmed title, outline id, outline text and scroll offset; change flags are cleared, the
     * sync badge refreshed and optionally a snapshot taken. Unchanged content saves only cursor
     * and scroll, unless forceSaveAll skips even that. The indicator shows SAVED either way.
     */
    public final void saveIfNeeded(boolean addToHistory, boolean forceSaveAll) {
        if (mEtTitle != null && mEtWrite != null) {
            int scrollY = mScrollView == null ? 0 : mScrollView.getScrollY();
            if (mTitleChanged || mEtWrite.isChanged() || mEtDesc.isChanged()) {
                setResult(RESULT_OK);
                String title = mEtTitle.getText().toString().trim();
                mEtDesc.saveTextIfBind();
                mEtWrite.saveText(mChapterId, title, mEtDesc.getDescId(), mEtDesc.getText().toString(), scrollY);
                mEtDesc.setChanged(false);
                mEtWrite.setChanged(false);
                mTitleChanged = false;
                updateNeedSync();
                if (addToHistory) {
                    addToHistory();
                }
            } else {
                if (!forceSaveAll) {
                    mEtWrite.saveSelectionAndScrollY(mChapterId, scrollY);
                }
            }
            mSaveIndicator.setStatus(SaveStatusIndicator.SaveStatus.SAVED);
        }
    }

    /**
     * Final save and cleanup of shared state: the confetti and sync animations stop, and the
     * floating id, open tabs and claim guard are reset.
     */
    @Override
    public void onDetachedFromWindow() {
        saveIfNeeded();
        if (mConfettiView != null) {
            mConfettiView.stopConfetti();
        }
        if (mSyncAnimate != null) {
            mSyncAnimate.end();
        }
        MyApp.sEditingFloatingChapterId = 0L;
        openChapterIds.clear();
        mGettingTask = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the chapter id is kept; onCreate falls back to it when the intent has none.
        super.onSaveInstanceState(outState);
        outState.putLong("chapter_id", mChapterId);
    }

    /**
     * Request 1 returns from history with a history_id to restore; request 2 returns from the
     * outline picker with an id and name, which are bound to the outline editor.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        long hisId = data.getLongExtra("history_id", -1L);
                        if (hisId != -1L) {
                            justRestoreHistory(hisId);
                        }
                    }
                    break;

                case 2:
                    if (data != null) {
                        long id = data.getLongExtra("chapterId", -1L);
                        String name = data.getStringExtra("chapterName");
                        if (id != -1L) {
                            mEtDesc.bind(id);
                            mTvChapterDescName.setText(" - " + name);
                        }
                    }
                    break;
            }
        }
    }
    /**
     * Tells the owner which chapter the floating window was showing when closed.
     */
    public interface OnFloatingDismissListener {
        void onDismiss(long floatingId);
    }

    /**
     * An id of 0 shows nothing. On close, the listener clears the floating id and resets the
     * floating id stored on the main chapter's record before saving it.
     */
    public final void showFloating(long floatingId) {
        if (mFloatLabel == null) {
            mFloatLabel = new FloatingChapter(this);
        }
        if (floatingId == 0L) {
            return;
        }
        mFloatLabel.show(floatingId, new OnFloatingDismissListener() {
            @Override
            public void onDismiss(long floatingId) {
                MyApp.sEditingFloatingChapterId = 0L;
                WriteChapterBox entity = WriteChapterDao.getChapterById(mChapterId);
                if (entity != null) {
                    entity.setFloatingId(0L);
                    entity.setUpdateTime(System.currentTimeMillis());
                    WriteChapterDao.update(entity, true);
                }
            }
        });
    }

    /**
     * Snapshots the current text first so it stays in history, then loads the stored title if it
     * has one and the body, puts the cursor at the saved position capped to the new length, and
     * deletes the used entry.
     */
    public final void justRestoreHistory(long hisId) {
        WriteChapterHistoryBox box = WriteChapterHistoryDao.getHistoryById(hisId);
        if (box != null) {
            addToHistory();
            String titleContent = box.getTitle();
            if (!StrUtil.isEmpty(titleContent)) {
                mEtTitle.setText(titleContent);
                mEtTitle.setSelection(mEtTitle.length());
            }
            String content = box.getContent();
            mEtWrite.setText(content);
            mEtWrite.setSelection(Math.min(mEtWrite.length(), box.getLastSelection()));
            MyToastUtil.showToastTop("还原成功！");
            WriteChapterHistoryDao.deleteHistory(hisId);
        }
    }

    /**
     * Requires a login; otherwise the login screen opens.
     */
    public final void seeNetworkHelper() {
        if (!AccountUtil.isLogin()) {
            MyToastUtil.showToastBottom("请先登录～");
            startAct(LoginActivity.class);
            return;
        }
        startAct(WebHelperActivity.class);
    }

    /**
     * Counts are computed from the current body text, while the times come from the loaded chapter
     * box.
     */
    public final void showDetailInfo() {
        String content = mEtWrite.getText().toString();
        DialogUtils.showConfirmMsgDialog(this, "详细信息",
                "章节名：" + mEtTitle.getText().toString().trim() + "\n" +
                        "字数(纯文字)：" + WriteTextCountUtil.textCount(content) + "\n" +
                        "字数(带标点)：" + WriteTextCountUtil.charCount(content) + "\n" +
                        "修改时间：" + DateUtil.formatDate(mUpdateTime, "yyyy/MM/dd HH:mm") + "\n" +
                        "创建时间：" + DateUtil.formatDate(mCreateTime, "yyyy/MM/dd HH:mm")
                ,
                "我知道了", null);
    }

    /**
     * Only ordinary chapters can be read; the chapter is saved before the reader opens on it.
     */
    public final void readChapter() {
        if (!mEnableOpenGang) {
            MyToastUtil.showToastTop("请打开章节，大纲不支持阅读哦～");
            return;
        }
        saveIfNeeded();
        Intent intent = new Intent(this, ReadActivity.class)
                .putExtra("book_id", mBookId)
                .putExtra("juan_id", mJuanId)
                .putExtra("chapter_id", mChapterId);
        startActWithIntent(intent);
    }

    /**
     * Works as a toggle: if stopTts reports something was playing, playback ends here. Otherwise a
     * selection is read from its start; with none, a cursor at either end reads everything and a
     * cursor in the middle asks whether to start there or read all.
     */
    public final void ttsChapter() {
        saveIfNeeded();
        boolean playing = MyApp.stopTts();

        if (playing) {
            mEtWrite.signCurTts(-1, -1);
            hideTtsControlBar();
            return;
        }

        String selectionText = mEtWrite.getSelectionText();
        String allText = mEtWrite.getText().toString();

        if (StrUtil.isEmpty(selectionText)) {
            int index = mEtWrite.getSelectionStart();
            if (index == 0 || index == allText.length()) {
                justRead(0, allText);
            } else {
                List<String> options = new ArrayList<>();
                options.add(getString(R.string.start_reading_from_cursor_position));
                options.add(getString(R.string.read_the_full_text_aloud));

                DialogUtils.showListDialog(this, options, new ListDialogClickListener<String>() {
                    @Override
                    public void onClick(int position, String itemText) {
                        if (position == 0) {
                            String text = allText.substring(index);
                            justRead(index, text);
                        } else {
                            justRead(0, allText);
                        }
                    }
                });
            }
        } else {
            int startIndex = mEtWrite.getSelectionStart();
            justRead(startIndex, selectionText);
        }
    }

    /**
     * The start offset is passed with the text so each entity's start and end can be used directly
     * as body positions by the listener; an empty result shows no control bar.
     */
    public final void justRead(int startIndex, String text) {
        List<TtsDataEntity> entities = TtsDataEntity.parseLongText(startIndex, text);
        mTtsDataEntities = entities;
        if (!CollectionUtil.isEmpty(mTtsDataEntities)) {
            showTtsControlBar();
            MyApp.ttsChineseNoLimit(mTtsDataEntities, createTtsListener());
        }
    }

    /**
     * Speech callbacks are delivered off the UI thread, so each UI change is posted with
     * runOnUiThread and ignored once the activity is finishing. Only the last segment's completion
     * ends the playback UI, while an error on any segment ends it.
     */
    public final UtteranceProgressListener createTtsListener() {
        UtteranceProgressListener listener = new UtteranceProgressListener() {
            @Override
            public void onStart(String itemId) {
                if (!isFinishing() && !isDestroyed()) {
                    TtsDataEntity entity = TtsDataEntity.findByItemId(mTtsDataEntities, itemId);
                    if (entity != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mEtWrite.signCurTts(entity.getStart(), entity.getEnd());
                            }
                        });
                    }
                }
            }

            @Override
            public void onDone(String itemId) {
                if (!isFinishing() && !isDestroyed()) {
                    TtsDataEntity entity = TtsDataEntity.findByItemId(mTtsDataEntities, itemId);
                    if (entity != null) {
                        int index = mTtsDataEntities.indexOf(entity);
                        if (index == mTtsDataEntities.size() - 1) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mEtWrite.signCurTts(-1, -1);
                                    hideTtsControlBar();
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onError(String itemId) {
                if (!isFinishing() && !isDestroyed()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mEtWrite.signCurTts(-1, -1);
                            hideTtsControlBar();
                        }
                    });
                }
            }
        };
        return listener;
    }

    /**
     * Posts to the UI thread, so the speech callbacks can call it; the bar starts in its pause
     * state.
     */
    public final void showTtsControlBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLlTtsControlBar != null) {
                    mIvTtsPauseResume.setImageResource(R.drawable.ic_svg_pause);
                    mIvTtsPauseResume.setContentDescription(getString(R.string.tts_pause));
                    mLlTtsControlBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public final void hideTtsControlBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLlTtsControlBar != null) {
                    mLlTtsControlBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Switches the persisted attention mode off and hides both outline panels so the captured
     * scroll content shows only title and body; they are shown again when the PDF finishes or when
     * the folder cannot be made. The file goes to pdf/book/volume/title.pdf, with a fixed folder
     * name replacing the volume when its id is 0 or -1.
     */
    public final void exportPdf() {
        if (mBookId == 0L || mBookId == -1L) return;

        WriteSpUtil.setAttentionModeEnable(false);
        updateAttentionMode();

        boolean originalChapterDescVisible = mLlChapterDesc.getVisibility() == View.VISIBLE;
        boolean originalPinnedDescVisible = mFlPinnedDescContainer.getVisibility() == View.VISIBLE;

        if (originalChapterDescVisible) {
            mLlChapterDesc.setVisibility(View.GONE);
        }
        if (originalPinnedDescVisible) {
            mFlPinnedDescContainer.setVisibility(View.GONE);
        }

        String bookName = WriteBookDao.getBookById(mBookId).getName();

        String juanName;
        if (mJuanId == 0L || mJuanId == -1L) {
            juanName = "大纲";
        } else {
            juanName = WriteJuanDao.getJuanById(mJuanId).getName();
        }

        String fileName = DataUtil.sanitizeFileName(mEtTitle.getText().toString()) + ".pdf";
        String exportDir = "pdf" + File.separator + bookName + File.separator + juanName;
        DocumentFile finalFile = StorageHelper.getOrCreateSubDir(exportDir);
        // If the folder cannot be made, the hidden description panels are shown again before
        // returning.
        if (finalFile == null) {
            if (originalChapterDescVisible) mLlChapterDesc.setVisibility(View.VISIBLE);
            if (originalPinnedDescVisible) mFlPinnedDescContainer.setVisibility(View.VISIBLE);
            return;
        }

        // Posted so the conversion runs after the visibility changes have been laid out.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                PdfHelper.toPdf(EditChapterActivity.this, mScrollView, finalFile, fileName, EditChapterActivity.this, new ExportPdfListener() {
                    @Override
                    public void onStart() {
                        startLoading();
                    }

                    @Override
                    public void onFinish(boolean success, String uri) {
                        if (originalChapterDescVisible) {
                            mLlChapterDesc.setVisibility(View.VISIBLE);
                        }
                        if (originalPinnedDescVisible) {
                            mFlPinnedDescContainer.setVisibility(View.VISIBLE);
                        }
                        stopLoading();
                        String path = "【Documents/锦鲤写作/" + "pdf/" + bookName + "/" + juanName + "/" + fileName + "】";
                        DialogUtils.showMsgDialog(getContext(), "导出成功", "文件已保存到\n" + path, "关闭", "打开看看", new OnTwoBtnClickListener() {
                            @Override
                            public void onLeftClick() {

                            }

                            @Override
                            public void onRightClick() {
                                FileUtils.previewPdf(getContext(), uri);
                            }
                        }, null);
                    }
                });
            }
        });
    }

    /**
     * Empty content stops before the loading indicator starts. The folder is created and the file
     * written in the first runnable passed to async, and the second reads the stored uri; null
     * there means the folder or write failed.
     */
    public final void exportTxt() {
        if (mBookId == 0L || mBookId == -1L) return;

        String bookName = WriteBookDao.getBookById(mBookId).getName();

        String juanName;
        if (mJuanId == 0L || mJuanId == -1L) {
            juanName = "大纲";
        } else {
            juanName = WriteJuanDao.getJuanById(mJuanId).getName();
        }

        String fileName = DataUtil.sanitizeFileName(mEtTitle.getText().toString()) + ".txt";

        String content = mEtWrite.getContent();
        if (StrUtil.isEmpty(content)) {
            MyToastUtil.showToastTop("无可导出内容～");
            return;
        }

        startLoading();

        String exportDir = "txt" + File.separator + bookName + File.separator + juanName;

        // A one-element array lets the anonymous runnable store a result the other can read, since
        // captured locals must be effectively final.
        final String[] resultUri = new String[]{null};

        async(new Runnable() {
                  @Override
                  public void run() {
                      try {
                          DocumentFile finalDir = StorageHelper.getOrCreateSubDir(exportDir);

                          if (finalDir != null) {
                              resultUri[0] = FileUtils.saveFileToSaf(BaseUtil.getApp(), content, finalDir, fileName);
                          }
                      } catch (Exception e) {
                          e.printStackTrace();
                      }
                  }
              },
                new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                        if (resultUri[0] == null) {
                            MyToastUtil.showToastTop("导出失败了，请检查存储空间是否充足后重试。");
                            return;
                        }

                        String path = "文件已保存到手机存储的【Documents/锦鲤写作/" + "txt/" + bookName + "/" + juanName + "/" + fileName + "】目录，可使用系统文件管理查看。";
                        DialogUtils.showMsgDialog(getContext(), path, "关闭", "打开看看", new OnTwoBtnClickListener() {
                            @Override
                            public void onLeftClick() {

                            }

                            @Override
                            public void onRightClick() {
                                FileUtils.previewTxt(getContext(), resultUri[0]);
                            }
                        });
                    }
                });
    }

    /**
     * Fills the template.docx asset with the body under the key multilineText2 and writes it to
     * docx/book/volume/title.docx; the result goes in a field shared by the two runnables.
     */
    public final void exportWord() {
        if (mBookId == 0L || mBookId == -1L) return;

        mDocxExportResultUri = null;

        String bookName = WriteBookDao.getBookById(mBookId).getName();

        String juanName;
        if (mJuanId == 0L || mJuanId == -1L) {
            juanName = "大纲";
        } else {
            juanName = WriteJuanDao.getJuanById(mJuanId).getName();
        }

        String fileName = DataUtil.sanitizeFileName(mEtTitle.getText().toString()) + ".docx";

        String content = mEtWrite.getContent();
        if (StrUtil.isEmpty(content)) {
            MyToastUtil.showToastTop("无可导出内容～");
            return;
        }
        startLoading();

        async(new Runnable() {
                  @Override
                  public void run() {
                      Map<String, String> map = new HashMap<>();
                      map.put("multilineText2", content);
                      String exportDir = "docx" + File.separator + bookName + File.separator + juanName;
                      DocumentFile finalFile = StorageHelper.getOrCreateSubDir(exportDir);
                      if (finalFile != null) {
                          mDocxExportResultUri = DocxTemplateUtil.generateDocxToSaf(
                                  EditChapterActivity.this,
                                  "template/template.docx",
                                  finalFile,
                                  fileName,
                                  map
                          );
                      }
                  }
              },
                new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();

                        if (mDocxExportResultUri != null) {
                            String path = "文件已保存到手机存储的【Documents/锦鲤写作/" + "docx/" + bookName + "/" + juanName + "/" + fileName + "】目录，可使用系统文件管理查看。";
                            DialogUtils.showMsgDialog(getContext(), path, "关闭", "打开看看", new OnTwoBtnClickListener() {
                                @Override
                                public void onLeftClick() {

                                }

                                @Override
                                public void onRightClick() {
                                    FileUtils.previewWord(getContext(), mDocxExportResultUri);
                                }
                            }, null);
                        } else {
                            MyToastUtil.showToastTop("导出失败，请重试");
                        }
                    }
                });
    }

    /**
     * Hands the book name, cleaned title and body to the multi-image screen.
     */
    public final void exportMultiImg() {
        String content = mEtWrite.getContent();
        if (StrUtil.isEmpty(content)) {
            MyToastUtil.showToastTop("无可导出内容～");
            return;
        }
        String chapterName = mEtTitle.getText().toString().replace("\n", "").trim();
        ExportMultiPicActivity.start(this, mBookName, chapterName, content);
    }

    /**
     * Turns attention mode off and hides both outline panels, and clears focus from title and
     * body. The file name is the cleaned title plus a _yyyyMMdd_HHmmss suffix, so exports a second
     * or more apart get different names.
     */
    final void exportImg() {
        WriteSpUtil.setAttentionModeEnable(false);
        updateAttentionMode();

        // Hide the description panels while the page is captured; they are restored afterwards
        boolean originalChapterDescVisible = mLlChapterDesc.getVisibility() == View.VISIBLE;
        boolean originalPinnedDescVisible = mFlPinnedDescContainer.getVisibility() == View.VISIBLE;
        if (originalChapterDescVisible) {
            mLlChapterDesc.setVisibility(View.GONE);
        }
        if (originalPinnedDescVisible) {
            mFlPinnedDescContainer.setVisibility(View.GONE);
        }

        mEtTitle.clearFocus();
        mEtWrite.clearFocus();

        String name = DataUtil.sanitizeFileName(mEtTitle.getText().toString().replace("\n", "").trim())
                + DateUtil.formatDate(System.currentTimeMillis(), "_yyyyMMdd_HHmmss");
        final String[] uri = new String[]{null};
        startLoading();
        // Capture is posted so it runs after the panels are hidden; the panels come back and the
        // loading indicator stops whether or not the capture succeeded, and a null uri skips the
        // success dialog.
        mLlChapterDesc.post(new Runnable() {
            @Override
            public void run() {
                uri[0] = FileUtils.saveViewToImageUri(EditChapterActivity.this, mScrollView, name);
                if (originalChapterDescVisible) {
                    mLlChapterDesc.setVisibility(View.VISIBLE);
                }
                if (originalPinnedDescVisible) {
                    mFlPinnedDescContainer.setVisibility(View.VISIBLE);
                }
                stopLoading();
                if (uri[0] != null) {
                    String path = "手机存储的【Pictures/锦鲤写作/" + name + ".jpg】";
                    DialogUtils.showMsgDialog(getContext(), "导出成功", "文件已保存到\n" + path, "关闭", "打开看看", new OnTwoBtnClickListener() {
                        @Override
                        public void onRightClick() {
                            FileUtils.previewImage(getContext(), uri[0]);
                        }

                        @Override
                        public void onLeftClick() {

                        }
                    }, null);
                }
            }
        });
    }

    /**
     * An empty local list opens its manager instead of checking.
     */
    public final void checkMinGanCiFromLocal() {
        List<? extends IMinGanWord> words = WriteMinGanWordDao.getAllEnabled();
        if (CollectionUtil.isEmpty(words)) {
            MyToastUtil.showToastTop("暂无本地敏感词，请先添加～");
            startAct(LocalMinGanWordManageActivity.class);
        } else {
            checkMinGanCi(words);
        }
    }

    /**
     * The request is tied to the activity lifecycle by AutoDispose. Code 1 passes the returned
     * words to checkMinGanCi, other codes show the server message, and a network error shows the
     * no-network hint.
     */
    public final void checkMinGanCiFromCloud() {
        startLoading();
        Api.getApi()
                .getAllMinGanWordWriter(AccountUtil.getUserId(), "FishWriter", PackageUtil.getVersionCode())
                .compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(entity -> {
                    stopLoading();
                    if (entity != null) {
                        if (entity.getCode() == 1) {
                            List<MinGanWordWriterEntity.DataEntity> data = entity.getData();
                            checkMinGanCi(data);
                        } else {
                            MyToastUtil.showToastTop(entity.getMsg());
                        }
                    }
                }, e -> {
                    MyToastUtil.showToastTop(getString(R.string.no_net_hint));
                    stopLoading();
                });
    }

    /**
     * Joins the non-empty words with a bar separator into one string for signAll, so words a,
     * empty and b give a|b; signAll returns the number of marked hits. No usable words shows a
     * hint instead.
     */
    public final void checkMinGanCi(List<? extends IMinGanWord> data) {
        StringBuilder builder = new StringBuilder();
        for (IMinGanWord d : data) {
            String word = d.getMindGanWord();
            if (!StrUtil.isEmpty(word)) {
                builder.append(word).append("|");
            }
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
            int count = mEtWrite.signAll(builder.toString());
            if (count > 0) {
                MyToastUtil.showToastTop("发现 " + count + " 个敏感词，已帮您标记～");
            } else {
                MyToastUtil.showToastTop("恭喜您，未发现敏感词～");
            }
        } else {
            MyToastUtil.showToastTop("请先添加敏感词～");
        }
    }

    /**
     * The confirmation text names a chapter or an outline by the chapter kind. After trashing, the
     * tab is removed and the first remaining tab opened; with none left the screen closes.
     */
    public final void moveToTrash() {
        String msg = "确定将当前编辑的" + (mEnableOpenGang ? "章节" : "大纲") + "移动到废纸篓么？";
        DialogUtils.showMsgDialog(this, "移动到废纸篓", msg, new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                // 移动到废纸篓
                WriteChapterDao.moveToTrash(mChapterId);
                MyToastUtil.showToastTop("已移动到废纸篓～");
                deleteTagById(mChapterId);
                if (!openChapterIds.isEmpty()) {
                    mChapterId = openChapterIds.get(0).id;
                    fillData();
                } else {
                    closeAct();
                }
            }
        });
    }

    /**
     * Opening find and replace hides the outline through updateChapterDescEnable and hides the
     * count panel.
     */
    public final void findAndReplace() {
        mLlFindReplace.setVisibility(View.VISIBLE);
        mEtFind.requestFocus();
        KeyboardUtil.showSoftInput(mEtFind);
        updateChapterDescEnable();
        updateDataCountVisible();
    }

    /**
     * Binds either the book phrase adapter or the general one to the same list and sets its
     * handlers each time; a tap inserts the phrase at its stored cursor offset, and a long press
     * opens the matching manager.
     */
    public final void updateShortWords() {
        if (mEnableBookWord) {
            mWordsOfBookRvAdapter.setList(FastEditWordsOfBookDao.getAllEnabled(mBookId));
            mWordsOfBookRvAdapter.setOnItemClickListener((adapter, view, position) -> {
                FastEditWordsOfBookBox w = mWordsOfBookRvAdapter.getData().get(position);
                fastInputWord(w.getValue(), w.getCursorIndex());
            });
            mWordsOfBookRvAdapter.setOnItemLongClickListener((adapter, view, position) -> {
                startActWithIntent(new Intent(getContext(), FastWordOfBookManageActivity.class)
                        .putExtra("book_id", mBookId)
                        .putExtra("book_name", mBookName));
                return true;
            });
            mRvWords.setAdapter(mWordsOfBookRvAdapter);
        } else {
            mWordsRvAdapter.setList(FastEditWordsDao.getAllEnabled());
            mWordsRvAdapter.setOnItemClickListener((adapter, view, position) -> {
                FastEditWordsBox w = mWordsRvAdapter.getData().get(position);
                fastInputWord(w.getValue(), w.getCursorIndex());
            });
            mWordsRvAdapter.setOnItemLongClickListener((adapter, view, position) -> {
                startAct(FastWordManageActivity.class);
                return true;
            });
            mRvWords.setAdapter(mWordsRvAdapter);
        }

    }

    /**
     * The toggle is written to the book record before the list is rebound, then a dialog says
     * which phrase set is active.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookWordToggleEvent(BookWordToggleEvent event) {
        mEnableBookWord = event.enable;
        WriteBookBox book = WriteBookDao.getBookById(mBookId);
        if (book != null) {
            book.setWordEnable(mEnableBookWord);
            WriteBookDao.put(book);
        }
        updateShortWords();
        if (mEnableBookWord) {
            DialogUtils.showConfirmMsgDialog(this, null, "您已切换到《" + mBookName + "》作品专用的快捷短语栏～\n\n点击【快捷短语管理】可以自定义短语哦～", "我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            DialogUtils.showConfirmMsgDialog(this, null, "您已切换到通用的快捷短语栏～\n\n点击【快捷短语管理】可以自定义短语哦～", "我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    /**
     * Keeps the title at 1.3 times the body size after the body reloads its size.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFontSizeChangeEvent(FontSizeChangeEvent event) {
        if (mEtWrite != null) {
            mEtWrite.updateTextSize();
            mEtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 1.3f * mEtWrite.getTextSize());
        }
        if (mEtDesc != null) {
            mEtDesc.updateTextSize();
        }
    }

    /**
     * Recounts the body with autoCount in the background after the counting method changed, then
     * refreshes labels, progress, fee and today's figures.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingCharCountEvent(SettingCharCountEvent event) {
        // The text is copied to a String on the main thread before the background count reads it.
        Editable e = mEtWrite.getText();
        String text = e.toString();
        async(new Runnable() {
            @Override
            public void run() {
                mCharCount = WriteTextCountUtil.autoCount(text);
            }
        }, new Runnable() {
            @Override
            public void run() {
                mTvCharQty.setText(mCharCount + "字");
                mTvChapterQty.setText("本文字数：" + mCharCount + "字");
                // 更新字数统计和收益预估
                updateQtyProgressAndFee(mCharCount);
                updateTodayQty();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGridEnableChangeEvent(GridEnableChangeEvent event) {
        if (mEtWrite != null) {
            mEtWrite.updateGridLineEnable();
        }
    }

    /**
     * Centring, bold and grid are reapplied together; the grid depends on the text layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentCenterChangeEvent(ContentCenterChangeEvent event) {
        boolean isTextBold = WriteSpUtil.isTextBold();
        if (mEtWrite != null) {
            mEtWrite.setGravity(WriteSpUtil.isContentCenter() ? Gravity.CENTER_HORIZONTAL | Gravity.TOP : Gravity.START | Gravity.TOP);
            mEtWrite.setFakeBold(isTextBold);
            mEtWrite.updateGridLineEnable();
        }
        if (mEtTitle != null) {
            mEtTitle.setFakeBold(isTextBold);
        }
    }

    /**
     * Re-reads several editor toggles at once: speech, half-to-full width, auto-split, auto-quote
     * and paired-character fill.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTtsEnableChangeEvent(TtsEnableChangeEvent event) {
        if (mEtWrite != null) {
            mEtWrite.updateTtsEnable();
            mEtWrite.updateHalfToFull();
            mEtWrite.updateAutoNewChapter();
            mEtWrite.updateMaoAutoQuote();
            mEtWrite.updateDoubleCharAutoFill();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCopyOrDeleteCountEnableChangeEvent(CopyOrDeleteCountEnableChangeEvent event) {
        if (mEtWrite != null) {
            mEtWrite.updateCopyOrDeleteCountEnable();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTitleVisibilityChangeEvent(TitleVisibilityChangeEvent event) {
        // 更新标题是否隐藏
        mEtTitle.setVisibility(WriteSpUtil.isHideTitle() ? View.GONE : View.VISIBLE);
        mEtTitle.setGravity(WriteSpUtil.isTitleCenter() ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTitleLineChangeEvent(TitleLineChangeEvent event) {
        updateTitleMultiLineEnable();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChapterDescEnableChangeEvent(ChapterDescEnableChangeEvent event) {
        updateChapterDescEnable();
    }

    public final void updateChapterDescEnable() {
        // 更新章节简介是否显示，但是杠或者查找替换时会强制隐藏
        boolean enableDesc = WriteSpUtil.isChapterDescEnable();
        // The outline is hidden for chapters whose gang flag is set and while find and replace is
        // open, whatever the setting says.
        boolean isGang = mEtWrite.isGang();
        boolean isSearch = mLlFindReplace.getVisibility() == View.VISIBLE;
        // With the setting on but find and replace open, shouldShow is false and both the inline
        // and pinned outline hide.
        boolean shouldShow = enableDesc && !isGang && !isSearch;

        if (mLlChapterDesc != null) {
            mLlChapterDesc.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        }

        // 固定简介容器也受同样条件控制
        if (mFlPinnedDescContainer != null) {
            mFlPinnedDescContainer.setVisibility(shouldShow && mIsDescPinned ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The cursor is read before switching the line mode and put back afterwards when it was past
     * position 0.
     */
    public final void updateTitleMultiLineEnable() {
        boolean enable = WriteSpUtil.isTitleMultiLine();
        int cursor = mEtTitle.getSelectionStart();
        if (enable) {
            // 标题多行显示
            mEtTitle.setSingleLine(false);
            // Multi-line uses the Done key action and unlimited lines; single line uses Next.
            mEtTitle.setMaxLines(Integer.MAX_VALUE);
            mEtTitle.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else {
            // 标题单行显示
            mEtTitle.setMaxLines(1);
            mEtTitle.setSingleLine(true);
            mEtTitle.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }
        if (cursor > 0) {
            mEtTitle.setSelection(cursor);
        }
    }

    /**
     * A new text colour also changes the attention-mode colours.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFontColorChangeEvent(FontColorChangeEvent event) {
        updateIconAndTextColor();
        updateAttentionMode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBgColorChangeEvent(BgColorChangeEvent event) {
        updateBgColor();
        updateAttentionMode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLineSpacingChangeEvent(LineSpacingChangeEvent event) {
        if (mEtWrite != null) {
            mEtWrite.updateLineSpacing();
        }
        if (mEtDesc != null) {
            mEtDesc.updateLineSpacing();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaddingChangeEvent(PaddingChangeEvent event) {
        if (mEtWrite != null) {
            mEtWrite.updatePadding();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCharSpacingChangeEvent(CharSpacingChangeEvent event) {
        if (mEtWrite != null) {
            mEtWrite.updateCharSpacing();
        }
        if (mEtDesc != null) {
            mEtDesc.updateCharSpacing();
        }
    }

    /**
     * The event says whether quick characters or phrases changed, and only that list is reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToolDataChangeEvent(ToolDataChangeEvent event) {
        if (event.isChar) {
            mCharRvAdapter.setList(FastEditCharDao.getAll());
        } else {
            updateShortWords();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToolBarRefreshEvent(ToolBarRefreshEvent event) {
        // Reloads enabled tools and reapplies the cursor-drag icon setting.
        mToolBarRvAdapter.setList(ToolBarDao.getAllEnabled());
        mIvCursor.setVisibility(WriteSpUtil.isCursorLocationEnable() ? View.VISIBLE : View.GONE);
    }

    /**
     * Shortcut codes: 1 save, 2 find and replace, 3 toggle attention mode, 4 cloud and 5 local
     * sensitive-word check, 6 close; codes 3 and 4 need judgeVp().
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShortcutEvent(ShortcutEvent event) {
        switch (event.code) {
            case 1:
                saveIfNeeded();
                break;

            case 2:
                findAndReplace();
                break;

            case 3:
                if (judgeVp()) {
                    boolean enable = !WriteSpUtil.isAttentionModeEnable();
                    WriteSpUtil.setAttentionModeEnable(enable);
                    updateAttentionMode();
                }
                break;

            case 4:
                if (judgeVp()) {
                    checkMinGanCiFromCloud();
                }
                break;

            case 5:
                checkMinGanCiFromLocal();
                break;

            case 6:
                closeAct();
                break;
        }
    }

    /**
     * Colours come from the title editor so the title row, tab strip and status-bar placeholder
     * match; the inline outline gets the mask colour only when attention mode is on and the
     * outline lacks focus.
     */
    public final void updateAttentionMode() {
        mEtWrite.updateAttentionModeEnable();
        mEtTitle.updateAttentionModeEnable();
        mRlTitle.setBackgroundColor(mEtTitle.getAttentionColor());
        if (mLlChapterDesc != null) {
            boolean descFocused = mEtDesc.hasFocus();
            mLlChapterDesc.setBackgroundColor(descFocused || !mEtTitle.isAttentionModeEnable() ? Color.TRANSPARENT : mEtTitle.getMaskColor());
        }
        mRvTags.setBackgroundColor(mEtTitle.getAttentionColor());
        mStatusMaskView.setBackgroundColor(mEtTitle.getAttentionColor());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSafeModeChangeEvent(SafeModeChangeEvent event) {
        // The secure flag follows the setting at once, without recreating the activity.
        if (WriteSpUtil.isSafeMode()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttentionSettingEvent(AttentionSettingEvent event) {
        // If attention mode is off, a toast points to where it can be turned on.
        if (mEtWrite != null) {
            mEtWrite.updateAttentionLine();
            if (!WriteSpUtil.isAttentionModeEnable()) {
                MyToastUtil.showToastTop("点击右上角更多菜单，可以打开「专注模式」哦～");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFillRectEnableEvent(FillRectEnableEvent event) {
        if (mEtWrite != null) {
            mEtWrite.updateFillRectEnable();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiHuaEnableEvent(LiHuaEnableEvent event) {
        if (mEtWrite != null) {
            mEtWrite.updateLiHuaEnable();
        }
    }

    /**
     * The indicator shows SAVING at once and the save runs 1.5 s after the last change, without a
     * history snapshot; changes at 0, 1.0 and 2.0 s produce one save at 3.5 s.
     */
    public final void onTimerSave() {
        mSaveIndicator.setStatus(SaveStatusIndicator.SaveStatus.SAVING);
        cancelDisposable(mTimerSaveChapter);
        mTimerSaveChapter = RxHelper.timer(1500L, TimeUnit.MILLISECONDS, new Consumer<Long>() {

            @Override
            public void accept(Long time) {
                saveIfNeeded(false);
            }
        });
    }


    /**
     * The timer reports accumulated stay time, which is shown as given. In focus mode with a time
     * target, each tick adds 1000 ms to the focus counter; reaching the target ends focus mode as
     * achieved.
     */
    @Override
    public void onTick(long delay) {
        mStayDuration = delay;
        if (mTvStayDuration != null) {
            mTvStayDuration.setText("停留时长：" + DataUtil.formatDuration(mStayDuration));
        }
        if (FocusManager.isFocusMode(true)) {
            if (FocusManager.targetMode == 1) {
                FocusManager.curValue += 1000L;
            }
            updateBlackProgress();
            if (FocusManager.isFinishTarget()) {
                stopBlackHouse(true);
            }
        }
    }

    /**
     * Same bookkeeping as the back button: snapshot, durations recorded and zeroed, timers cleared
     * and RESULT_OK when the title or body changed, before the default back handling.
     */
    @Override
    public void onBackPressed() {
        addToHistory();
        WriteDayRecordDao.addDuration(mStayDuration);
        WriteDayRecordDao.addRealDuration(totalTypingDuration);
        WriteDayRecordDao.addIdleDuration(totalIdleDuration);
        mStayDuration = 0L;
        totalTypingDuration = 0L;
        totalIdleDuration = 0L;
        mMyTimer.clear();
        if (mTypingTimeTracker != null) {
            mTypingTimeTracker.clear();
        }
        if (mTitleChanged || mEtWrite.isChanged()) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    /**
     * The editor is told a chapter menu is open for the dialog's lifetime.
     */
    public final void showChapterAndGangMenuPop() {
        if (isShowMenu) {
            return;
        }
        isShowMenu = true;
        if (mEtWrite != null) {
            mEtWrite.setChapterMenuOpen(true);
        }
        DialogBookDetailMenu dialog = new DialogBookDetailMenu(mBookId, mChapterId);
        dialog.setDismissListener(d -> {
            isShowMenu = false;
            if (mEtWrite != null) {
                mEtWrite.setChapterMenuOpen(false);
            }
        });

        dialog.show(getSupportFragmentManager(), "chapter_menu");
    }

    /**
     * The current chapter is saved under its own id before mChapterId changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeChapterEvent(ChangeChapterEvent event) {
        saveIfNeeded();
        mChapterId = event.chapterId;
        fillData();
    }

    /**
     * Deletion of the open chapter goes through the trash confirmation; other ids only cause a
     * save.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteChapterEvent(DeleteChapterEvent event) {
        saveIfNeeded();
        if (event.chapterId == mChapterId) {
            moveToTrash();
        }
    }

    /**
     * If the chapter being opened is showing in the floating window, that window closes first so
     * one chapter is not edited in two places. An existing tab is renamed and scrolled to;
     * otherwise a tab is appended. One tab or none hides the strip.
     */
    public final void addTags(long chapterId, String name, boolean hasContent) {
        if (mFloatLabel != null && mFloatLabel.getChapterId() != 0 && mFloatLabel.getChapterId() == chapterId) {
            mFloatLabel.dismiss();
        }
        int position = 0;
        boolean exist = false;
        for (int i = 0; i < openChapterIds.size(); i++) {
            ChapterTagsRvAdapter.ChapterTags tags = (ChapterTagsRvAdapter.ChapterTags) openChapterIds.get(i);
            if (tags.id == chapterId) {
                tags.name = name;
                position = i;
                exist = true;
                break;
            }
        }
        if (!exist) {
            position = openChapterIds.size();
            openChapterIds.add(new ChapterTagsRvAdapter.ChapterTags(name, chapterId, hasContent));
        }
        mTagsRvAdapter.setList(openChapterIds);
        if (mTagsRvAdapter.getItemCount() <= 1) {
            mRvTags.setVisibility(View.GONE);
        } else {
            mRvTags.setVisibility(View.VISIBLE);
            RecyclerView.LayoutManager layoutManager = mRvTags.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPosition(position);
            }
        }
    }

    /**
     * Removes the tab for the id if present; the strip is shown only for two or more tabs.
     */
    public final void deleteTagById(long chapterId) {
        int position = -1;
        for (int i = 0; i < openChapterIds.size(); i++) {
            ChapterTagsRvAdapter.ChapterTags tags = (ChapterTagsRvAdapter.ChapterTags) openChapterIds.get(i);
            if (tags.id == chapterId) {
                position = i;
                break;
            }
        }
        if (position >= 0) {
            openChapterIds.remove(position);
            mTagsRvAdapter.setList(openChapterIds);
        }
        if (mTagsRvAdapter.getItemCount() <= 1) {
            mRvTags.setVisibility(View.GONE);
        } else {
            mRvTags.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saves, scrolls to the tab, and reloads only if it names another chapter.
     */
    public final void selectTagAt(final int position) {
        saveIfNeeded();
        ChapterTagsRvAdapter.ChapterTags tags = (ChapterTagsRvAdapter.ChapterTags) mTagsRvAdapter.getData().get(position);
        long nextId = tags.id;
        RecyclerView.LayoutManager layoutManager = mRvTags.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.scrollToPosition(position);
        }
        if (mChapterId == nextId) {
            return;
        }
        mChapterId = nextId;
        fillData();
    }

    /**
     * Removes the tab through the adapter and adopts the adapter's list as openChapterIds; closing
     * the current chapter's tab opens the first remaining one.
     */
    public final void deleteTagAt(final int position) {
        saveIfNeeded();
        ChapterTagsRvAdapter.ChapterTags tags = (ChapterTagsRvAdapter.ChapterTags) mTagsRvAdapter.getData().get(position);
        long deleteChapterId = tags.id;
        mTagsRvAdapter.removeAt(position);
        if (mTagsRvAdapter.getItemCount() <= 1) {
            mRvTags.setVisibility(View.GONE);
        } else {
            mRvTags.setVisibility(View.VISIBLE);
        }
        openChapterIds = mTagsRvAdapter.getData();
        if (deleteChapterId == mChapterId) {
            selectTagAt(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountInfoSettingChangeEvent(CountInfoSettingChangeEvent event) {
        updateFeePrice();
        updateDataCountVisible();
    }

    /**
     * True with five or more right-hand actions on a non-tablet; then the count moves from the
     * header label into the count panel.
     */
    public final boolean showChapterQty() {
        return mCustomActionAdapter != null && mCustomActionAdapter.getItemCount() >= 5 && !isPad();
    }

    /**
     * The book price is stored in hundredths, so 850 gives 8.5 per thousand characters. A missing
     * book or a null or non-positive price falls back to the global setting.
     */
    public final void updateFeePrice() {
        WriteBookBox book = WriteBookDao.getBookById(mBookId);
        float originFeePrice = 0;
        if (book != null) {
            Long price = book.getFeePrice();
            if (price != null && price > 0) {
                originFeePrice = (float) (price / 100.0F);
            } else {
                originFeePrice = WriteSpUtil.getFeePrice();
            }
        } else {
            originFeePrice = WriteSpUtil.getFeePrice();
        }
        mFeePrice = originFeePrice;
    }

    /**
     * Re-reads targets and switches. Every panel item except the focus-mode ones is hidden for
     * chapters whose gang flag is set and while the outline has focus. Collapsed, only the first
     * enabled item in the order current, speed, stay, active, idle, today, fee, chapter progress,
     * today progress stays. The panel hides during find and replace, while the title has focus, or
     * when nothing is on.
     */
    public final void updateDataCountVisible() {
        mTargetQty = WriteSpUtil.getChapterTargetQty();
        mTodayTargetQty = WriteSpUtil.getTodayTargetQty();
        mIsSpeedHour = WriteSpUtil.isSpeedHour();
        boolean hasFocusDesc = mEtDesc.isFocused();
        boolean expand = WriteSpUtil.isExpandCountInfo();
        boolean isShowCurQty = WriteSpUtil.isShowCurQty() && !mEtWrite.isGang() && !hasFocusDesc;
        boolean isShowSpeed = WriteSpUtil.isShowSpeed() && !mEtWrite.isGang() && !hasFocusDesc;
        boolean isShowStayDuration = WriteSpUtil.isShowStayDuration() && !mEtWrite.isGang()  && !hasFocusDesc;
        boolean isShowActiveDuration = WriteSpUtil.isShowActiveDuration() && !mEtWrite.isGang()  && !hasFocusDesc;
        boolean isShowIdleDuration = WriteSpUtil.isShowIdleDuration() && !mEtWrite.isGang()  && !hasFocusDesc;
        boolean isShowTodayQty = WriteSpUtil.isShowTodayQty() && !mEtWrite.isGang() && !hasFocusDesc;
        boolean isShowFee = WriteSpUtil.isShowFee() && !mEtWrite.isGang() && !hasFocusDesc;
        boolean isShowChapterQty = WriteSpUtil.isShowProgress() && !mEtWrite.isGang() && !hasFocusDesc;
        boolean isTodayShowChapterQty = WriteSpUtil.isShowTodayProgress() && !mEtWrite.isGang() && !hasFocusDesc;
        boolean isShowBlackHouse = FocusManager.isFocusMode(true);
        boolean showChapterQty = showChapterQty();

        // When collapsed, only the first enabled item stays visible
        if (!expand) {
            // With speed, fee and today progress enabled, the collapsed panel shows only speed.
            if (isShowCurQty) {
                isShowStayDuration = false;
                isShowActiveDuration = false;
                isShowIdleDuration = false;
                isShowSpeed = false;
                isShowTodayQty = false;
                isShowFee = false;
                isShowChapterQty = false;
                isTodayShowChapterQty = false;
            } else if (isShowSpeed) {
                isShowCurQty = false;
                isShowStayDuration = false;
                isShowActiveDuration = false;
                isShowIdleDuration = false;
                isShowTodayQty = false;
                isShowFee = false;
                isShowChapterQty = false;
                isTodayShowChapterQty = false;
            } else if (isShowStayDuration) {
                isShowCurQty = false;
                isShowSpeed = false;
                isShowActiveDuration = false;
                isShowIdleDuration = false;
                isShowTodayQty = false;
                isShowFee = false;
                isShowChapterQty = false;
                isTodayShowChapterQty = false;
            } else if (isShowActiveDuration) {
                isShowCurQty = false;
                isShowSpeed = false;
                isShowStayDuration = false;
                isShowIdleDuration = false;
                isShowTodayQty = false;
                isShowFee = false;
                isShowChapterQty = false;
                isTodayShowChapterQty = false;
            } else if (isShowIdleDuration) {
                isShowCurQty = false;
                isShowSpeed = false;
                isShowStayDuration = false;
                isShowActiveDuration = false;
                isShowTodayQty = false;
                isShowFee = false;
                isShowChapterQty = false;
                isTodayShowChapterQty = false;
            } else if (isShowTodayQty) {
                isShowCurQty = false;
                isShowSpeed = false;
                isShowStayDuration = false;
                isShowActiveDuration = false;
                isShowIdleDuration = false;
                isShowFee = false;
                isShowChapterQty = false;
                isTodayShowChapterQty = false;
            } else if (isShowFee) {
                isShowCurQty = false;
                isShowSpeed = false;
                isShowStayDuration = false;
                isShowActiveDuration = false;
                isShowIdleDuration = false;
                isShowTodayQty = false;
                isShowChapterQty = false;
                isTodayShowChapterQty = false;
            } else if (isShowChapterQty) {
                isTodayShowChapterQty = false;
            }
        }

        if (mIvExpand != null) {
            mIvExpand.setRotation(expand ? 0 : 180);
        }

        if (mTvStayDuration != null) {
            mTvStayDuration.setVisibility(isShowStayDuration ? View.VISIBLE : View.GONE);
            mTvStayDuration.setText("停留时长：" + DataUtil.formatDuration(mStayDuration));
        }
        if (mTvActiveDuration != null) {
            mTvActiveDuration.setVisibility(isShowActiveDuration ? View.VISIBLE : View.GONE);
            mTvActiveDuration.setText("活跃时长：" + DataUtil.formatDuration(totalTypingDuration));
        }
        if (mTvIdleDuration != null) {
            mTvIdleDuration.setVisibility(isShowIdleDuration ? View.VISIBLE : View.GONE);
            mTvIdleDuration.setText("空闲时长：" + DataUtil.formatDuration(totalIdleDuration));
        }
        if (mTvFee != null) {
            mTvFee.setVisibility(isShowFee ? View.VISIBLE : View.GONE);
        }
        if (mTvCurQty != null) {
            mTvCurQty.setVisibility(isShowCurQty ? View.VISIBLE : View.GONE);
        }
        if (mTvTodayQty != null) {
            mTvTodayQty.setVisibility(isShowTodayQty ? View.VISIBLE : View.GONE);
        }
        if (mTvChapterProgress != null) {
            mTvChapterProgress.setVisibility(isShowChapterQty ? View.VISIBLE : View.GONE);
        }
        if (mProgress != null) {
            mProgress.setVisibility(isShowChapterQty ? View.VISIBLE : View.GONE);
        }
        if (mTvTodayProgress != null) {
            mTvTodayProgress.setVisibility(isTodayShowChapterQty ? View.VISIBLE : View.GONE);
        }
        if (mTodayProgress != null) {
            mTodayProgress.setVisibility(isTodayShowChapterQty ? View.VISIBLE : View.GONE);
        }

        if (mTvBlackProgress != null) {
            mTvBlackProgress.setVisibility(isShowBlackHouse ? View.VISIBLE : View.GONE);
        }
        if (mTvBlackLeft != null) {
            mTvBlackLeft.setVisibility(isShowBlackHouse ? View.VISIBLE : View.GONE);
        }
        if (mBlackProgress != null) {
            mBlackProgress.setVisibility(isShowBlackHouse ? View.VISIBLE : View.GONE);
        }
        if (mTvSpeed != null) {
            mTvSpeed.setVisibility(isShowSpeed ? View.VISIBLE : View.GONE);
        }
        // showChapterQty picks between the two count labels, and the setting decides whether
        // either one shows.
        boolean showChapter = WriteSpUtil.isShowChapterQty();
        if (mTvChapterQty != null) {
            mTvChapterQty.setVisibility(showChapterQty && showChapter ? View.VISIBLE : View.GONE);
        }
        if (mTvCharQty != null) {
            mTvCharQty.setVisibility(!showChapterQty && showChapter ? View.VISIBLE : View.GONE);
        }


        boolean isFind = findViewById(R.id.ll_find_replace).getVisibility() == View.VISIBLE;
        boolean isTitle = mEtTitle.isFocused();
        boolean visibleCountInfo = (showChapterQty && showChapter || isShowBlackHouse ||
                isShowFee || isShowChapterQty || isTodayShowChapterQty || isShowSpeed ||
                isShowCurQty || isShowTodayQty || isShowActiveDuration || isShowIdleDuration || isShowStayDuration)
                && !isFind && !isTitle;
        findViewById(R.id.cl_count_info).setVisibility(visibleCountInfo ? View.VISIBLE : View.GONE);

        // Values are refreshed after the visibility pass so shown items carry current numbers.
        updateQtyProgressAndFee(mCharCount);
        updateTodayQty();
    }

    /**
     * Session characters from body and floating window over active typing milliseconds, scaled to
     * minutes or hours: 600 characters in 300 000 ms gives 120 per minute or 7200 per hour. With
     * no active time the speed shows 0.
     */
    public final void updateSpeed() {
        if (totalTypingDuration <= 0) {
            mTvSpeed.setText(mIsSpeedHour ? "本次速度：0 字/时" : "本次速度：0 字/分");
            return;
        }
        long charQty = getTypingSessionCharQty();
        if (mIsSpeedHour) {
            if (totalTypingDuration > 0) {
                long speed = Math.round((charQty * 1.0 / totalTypingDuration) * 3600 * 1000);
                mTvSpeed.setText(String.format(Locale.getDefault(), "本次速度：%d 字/时", speed));
            } else {
                mTvSpeed.setText("本次速度：0 字/时");
            }
        } else {
            if (totalTypingDuration > 0) {
                long speed = Math.round((charQty * 1.0 / totalTypingDuration) * 60 * 1000);
                mTvSpeed.setText(String.format(Locale.getDefault(), "本次速度：%d 字/分", speed));
            } else {
                mTvSpeed.setText("本次速度：0 字/分");
            }
        }
    }

    /**
     * Rebuilds the bar from a reset with the same options as onCreate, hiding the status bar when
     * the setting is off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusBarVisibleChangeEvent(StatusBarVisibleChangeEvent event) {
        boolean isShow = WriteSpUtil.isShowStatusBar();
        ImmersionBar bar = ImmersionBar.with(this)
                .reset()
                .autoDarkModeEnable(false)
                .fitsSystemWindows(false)
                .keyboardEnable(false);
        if (!isShow) {
            bar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR);
        }
        bar.statusBarDarkFont(!isNightMode())
                .transparentBar()
                .init();
    }

    /**
     * Sums the body editor and, once created, the floating window.
     */
    private long getTypingSessionCharQty() {
        long typingSessionCharQty = mEtWrite.getTypingSessionCharQty();
        if (mFloatLabel != null) {
            typingSessionCharQty += mFloatLabel.getTypingSessionCharQty();
        }
        return typingSessionCharQty;
    }

    private long getTypingSessionTextQty() {
        long typingSessionTextQty = mEtWrite.getTypingSessionTextQty();
        if (mFloatLabel != null) {
            typingSessionTextQty += mFloatLabel.getTypingSessionTextQty();
        }
        return typingSessionTextQty;
    }

    /**
     * Tracker callback: stores the active time, recomputes speed and updates the active-duration
     * label.
     */
    @Override
    public void onTypingTimeUpdated(long totalTypingTime) {
        this.totalTypingDuration = totalTypingTime;
        updateSpeed();
        if (mTvActiveDuration != null) {
            mTvActiveDuration.setText("活跃时长：" + DataUtil.formatDuration(totalTypingDuration));
        }
    }

    @Override
    public void onIdleTimeUpdated(long totalIdleTime) {
        this.totalIdleDuration = totalIdleTime;
        if (mTvIdleDuration != null) {
            mTvIdleDuration.setText("空闲时长：" + DataUtil.formatDuration(totalIdleDuration));
        }
    }

    /**
     * A chapter id of 0 means the current chapter. A mark needs at least 6 characters of text;
     * shorter or null text opens nothing. Confirming stores the mark with the book and chapter ids
     * and the chosen colour, then refreshes mark highlights.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddFuBiEvent(AddFuBiEvent event) {
        String content = event.content;
        long cid = event.chapterId;
        if (cid == 0) {
            cid = this.mChapterId;
        }
        long finalCid = cid;
        if (content != null && content.length() >= 6) {
            DialogUtils.showFuBiEditDialog(this,
                    "新建标记",
                    content,
                    null,
                    null,
                    true,
                    false,
                    false,
                    null,
                    new OnFuBiDialogClickListener() {
                        @Override
                        public void onLeftClick() {

                        }

                        @Override
                        public void onDelete() {

                        }

                        @Override
                        public void onRightClick(String title, String fuBiContent, boolean isDone, String textColor) {
                            FuBiDao.addFuBi(content, title, fuBiContent, mBookId, finalCid, textColor);
                            refreshFuBiData();
                        }
                    });
        }
    }

    /**
     * Id 0 or an unknown mark does nothing. Delete asks again before removing; save writes title,
     * content, done flag as 1 or 0, colour and update time, then refreshes highlights.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditFuBiEvent(EditFuBiEvent event) {
        long fuBiId = event.fuBiId;
        if (fuBiId == 0) {
            return;
        }
        FuBiBox fuBiById = FuBiDao.getFuBiById(fuBiId);
        if (fuBiById == null) {
            return;
        }

        DialogUtils.showFuBiEditDialog(this,
                "编辑标记",
                fuBiById.getRelativeContent(),
                fuBiById.getTitle(),
                fuBiById.getContent(),
                true,
                true,
                fuBiById.getIsDone() == 1,
                fuBiById.getTextColor(),
                new OnFuBiDialogClickListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onDelete() {
                        DialogUtils.showMsgDialog(getContext(), "删除标记", "确定删除该标记吗？", new OnTwoBtnClickListener() {
                            @Override
                            public void onLeftClick() {

                            }

                            @Override
                            public void onRightClick() {
                                FuBiDao.deleteFuBi(fuBiById.getId());
                                refreshFuBiData();
                            }
                        });
                    }

                    @Override
                    public void onRightClick(String title, String content, boolean isDone, String textColor) {
                        fuBiById.setTitle(title);
                        fuBiById.setContent(content);
                        fuBiById.setIsDone(isDone ? 1 : 0);
                        fuBiById.setTextColor(textColor);
                        fuBiById.setUpdateTime(System.currentTimeMillis());
                        FuBiDao.update(fuBiById, true);
                        refreshFuBiData();
                    }
                });
    }


    /**
     * A mark in this chapter is located in place; one in another chapter saves, switches
     * mChapterId and reloads with mLocationBiaoJiId set so fillData jumps to it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationFuBiEvent(LocationFuBiEvent event) {
        if (event.chapterId == mChapterId) {
            if (mEtWrite != null) {
                mEtWrite.refreshFuBiData(mChapterId, event.fuBiId);
            }
        } else {
            saveIfNeeded();
            mLocationBiaoJiId = event.fuBiId;
            mChapterId = event.chapterId;
            fillData();
        }
    }

    /**
     * -1 asks for a refresh without locating any mark.
     */
    public final void refreshFuBiData() {
        if (mEtWrite != null) {
            mEtWrite.refreshFuBiData(mChapterId, -1L);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshFuBiEvent(RefreshFuBiEvent event) {
        refreshFuBiData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCardEvent(RefreshCardEvent event) {
        if (mEtWrite != null) {
            mEtWrite.refreshHighlightCards(mBookId, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditCardEvent(EditCardEvent event) {
        editCard(event.cardId);
    }

    /**
     * Saves the edited card with its colour both as an int and as #AARRGGBB text, so 0xFF3366CC
     * gives #FF3366CC, then refreshes highlighted card names in the body.
     */
    public final void editCard(long cardId) {
        CardBox cardById = CardDao.getCardById(cardId);
        DialogUtils.showCardEditDialog(getContext(), isLandscape(), "编辑卡片", cardById.getName(), cardById.getRemark(), cardById.getCustomAttrs(), cardById.getLabels(), cardById.getAliasName(), cardById.toAndroidColor(), false, true, cardById.getIsHighlight() == 1, new OnCardDialogClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick(String name, String remark, String customAttrs, String labels, String aliasName, boolean highlight, int colorValue) {
                String colorString = String.format("#%08X", colorValue);
                cardById.setName(name);
                cardById.setRemark(remark);
                cardById.setCustomAttrs(customAttrs);
                cardById.setAliasName(aliasName);
                cardById.setLabels(labels);
                cardById.setColorString(colorString);
                cardById.setColorValueAndroid(colorValue);
                cardById.setIsHighlight(highlight ? 1 : 0);
                cardById.setUpdateTime(System.currentTimeMillis());
                CardDao.update(cardById, true);
                if (mEtWrite != null) {
                    mEtWrite.refreshHighlightCards(mBookId);
                }
            }
        });
    }

    // Claims the first finished but not yet claimed task of the day
    public final void autoFishTask(WriteDayRecordBox today) {
        // Tasks are checked in order, and the first finished one whose own claimed flag is 0 is
        // sent to its finishTask call. No such task, or auto_get_task set to false, releases the
        // guard at once. For example, with the first two finished and only the first claimed,
        // position is 1 and finishTask2 is called.
        if (today == null) {
            return;
        }
        if (mGettingTask) {
            return;
        }
        mGettingTask = true;
        boolean task01 = today.isDoneTask01(totalTypingDuration);
        boolean task02 = today.isDoneTask02(totalTypingDuration);
        boolean task03 = today.isDoneTask03(totalTypingDuration);
        boolean task04 = today.isDoneTask04(totalTypingDuration);
        boolean task05 = today.isDoneTask05(totalTypingDuration);
        boolean task06 = today.isDoneTask06(totalTypingDuration);
        boolean task07 = today.isDoneTask07(totalTypingDuration);
        boolean task08 = today.isDoneTask08(totalTypingDuration);
        boolean task09 = today.isDoneTask09(totalTypingDuration);
        boolean task10 = today.isDoneTask10(totalTypingDuration);
        int position = -1;
        // Each done check has its own claimed flag, in the order HasGetTask01, 1, 02, 2, 03, 3,
        // 04, 4, 05, 5.
        if (task01 && today.getHasGetTask01() == 0) {
            position = 0;
        } else if (task02 && today.getHasGetTask1() == 0) {
            position = 1;
        } else if (task03 && today.getHasGetTask02() == 0) {
            position = 2;
        } else if (task04 && today.getHasGetTask2() == 0) {
            position = 3;
        } else if (task05 && today.getHasGetTask03() == 0) {
            position = 4;
        } else if (task06 && today.getHasGetTask3() == 0) {
            position = 5;
        } else if (task07 && today.getHasGetTask04() == 0) {
            position = 6;
        } else if (task08 && today.getHasGetTask4() == 0) {
            position = 7;
        } else if (task09 && today.getHasGetTask05() == 0) {
            position = 8;
        } else if (task10 && today.getHasGetTask5() == 0) {
            position = 9;
        }

        if (position == -1) {
            mGettingTask = false;
            return;
        }

        if (!SpUtil.getBoolean("auto_get_task", true)) {
            mGettingTask = false;
            return;
        }

        final int finalPosition = position;
        Observable<SimpleResult> observable;
        // Even positions call the two-argument endpoints; odd positions pass an extra 1.
        if (position == 0) {
            observable = Api.getApi().finishTask1(AccountUtil.getUserId(), System.currentTimeMillis());
        } else if (position == 1) {
            observable = Api.getApi().finishTask2(AccountUtil.getUserId(), System.currentTimeMillis(), 1);
        } else if (position == 2) {
            observable = Api.getApi().finishTask3(AccountUtil.getUserId(), System.currentTimeMillis());
        } else if (position == 3) {
            observable = Api.getApi().finishTask4(AccountUtil.getUserId(), System.currentTimeMillis(), 1);
        } else if (position == 4) {
            observable = Api.getApi().finishTask5(AccountUtil.getUserId(), System.currentTimeMillis());
        } else if (position == 5) {
            observable = Api.getApi().finishTask6(AccountUtil.getUserId(), System.currentTimeMillis(), 1);
        } else if (position == 6) {
            observable = Api.getApi().finishTask7(AccountUtil.getUserId(), System.currentTimeMillis());
        } else if (position == 7) {
            observable = Api.getApi().finishTask8(AccountUtil.getUserId(), System.currentTimeMillis(), 1);
        } else if (position == 8) {
            observable = Api.getApi().finishTask9(AccountUtil.getUserId(), System.currentTimeMillis());
        } else {
            observable = Api.getApi().finishTask10(AccountUtil.getUserId(), System.currentTimeMillis(), 1);
        }
        // Disposed only at ON_DESTROY, so a claim in flight survives a pause. Code 1 sets the
        // matching flag, saves the record and shows the server message; every result and error
        // releases mGettingTask.
        observable.compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<SimpleResult>() {
                    @Override
                    public void accept(SimpleResult simpleResult) {
                        if (simpleResult.getCode() == 1) {
                            if (finalPosition == 0) {
                                today.setHasGetTask01(1);
                            }
                            if (finalPosition == 1) {
                                today.setHasGetTask1(1);
                            }
                            if (finalPosition == 2) {
                                today.setHasGetTask02(1);
                            }
                            if (finalPosition == 3) {
                                today.setHasGetTask2(1);
                            }
                            if (finalPosition == 4) {
                                today.setHasGetTask03(1);
                            }
                            if (finalPosition == 5) {
                                today.setHasGetTask3(1);
                            }
                            if (finalPosition == 6) {
                                today.setHasGetTask04(1);
                            }
                            if (finalPosition == 7) {
                                today.setHasGetTask4(1);
                            }
                            if (finalPosition == 8) {
                                today.setHasGetTask05(1);
                            }
                            if (finalPosition == 9) {
                                today.setHasGetTask5(1);
                            }
                            today.setUpdateTime(System.currentTimeMillis());
                            WriteDayRecordDao.update(today);
                            MyToastUtil.showToastTop(simpleResult.getMsg());
                        }
                        mGettingTask = false;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        mGettingTask = false;
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoReplaceRuleChangeEvent(AutoReplaceRuleChangeEvent event) {
        if (mEtWrite != null) {
            mEtWrite.updateAutoReplaceRule();
        }
        if (mFloatLabel != null) {
            WriteEditTextForSmallWindow etFloating = mFloatLabel.getEtFloating();
            if (etFloating != null) {
                etFloating.updateAutoReplaceRule();
            }
        }
    }

    /**
     * After a sync that restored data, current edits are saved with the forced flag, which skips
     * the position-only write, and the chapter is reloaded from storage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncEndEvent(SyncEndEvent event) {
        if (!isFinishing() && !isDestroyed()) {
            if (mSyncAnimate != null) {
                mSyncAnimate.end();
            }
            updateNeedSync();
            if (event != null && event.isRestoreOk) {
                saveIfNeeded(true, true);
                fillData();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncStartEvent(SyncStartEvent event) {
        if (mSyncAnimate != null) {
            mSyncAnimate.start();
        }
    }

    // ── 按钮数据源（全量）──
    public final List<MenuData> allMenuData() {
        // The full catalogue of actions keyed by titleId. Saved layouts store these ids, so an id
        // missing from this list is dropped when layouts are parsed.
        List<MenuData> list = new ArrayList<>();
        final EditChapterActivity activity = this;
        list.add(new MenuData("findAndReplace", "查找替换", R.drawable.ic_search, v -> activity.findAndReplace()));
        // Errors from formatting or from hiding the keyboard are swallowed.
        list.add(new MenuData("reformat", "一键排版", R.drawable.ic_brush, v -> {
            try {
                activity.mEtWrite.autoFormat();
            } catch (Throwable ignored) {
            }
            try {
                KeyboardUtil.hideSoftInput(activity.mEtWrite);
            } catch (Exception ignored) {
            }
        }));
        list.add(new MenuData("setting", "设置", R.drawable.tab_setting, v -> {
            KeyboardUtil.hideSoftInput(activity.mEtWrite);
            // The settings dialog opens 60 ms after hideSoftInput, not in the same call.
            RxHelper.timer(60, TimeUnit.MILLISECONDS, new ShowSettingPopTask(activity, v));
        }));
        list.add(new MenuData("menu", "目录", R.drawable.ic_chapter_menu, v -> activity.showChapterAndGangMenuPop()));
        list.add(new MenuData("export", "导出文件为", R.drawable.ic_svg_menu_export, v -> activity.exportFile()));
        list.add(new MenuData("share", "分享文字到", R.drawable.ic_share, v -> activity.shareTextTo()));
        list.add(new MenuData("copy", "一键复制", R.drawable.ic_svg_menu_copy, v -> activity.oneKeyCopy()));
        list.add(new MenuData("history", "历史版本", R.drawable.ic_history, v -> activity.goToSeeHistory()));
        list.add(new MenuData("blackHouse", "小黑屋", R.drawable.ic_svg_black_house, v -> activity.toggleBlackHouse()));
        list.add(new MenuData("minGanWord", "敏感词检测", R.drawable.ic_svg_menu_check, v -> activity.checkMinGanCiChoose()));
        list.add(new MenuData("nameHelper", "取名助手", R.drawable.ic_svg_menu_name_helper, v -> {
            // The name helper opens only when judgeVp() allows it.
            if (activity.judgeVp()) {
                activity.startAct(RandomNameActivity.class);
            }
        }));
        list.add(new MenuData("readChapter", "阅读本章", R.drawable.ic_svg_menu_read, v -> activity.readChapter()));
        list.add(new MenuData("tts", "朗读正文", R.drawable.ic_svg_menu_speak, v -> activity.voiceChapter()));
        list.add(new MenuData("webHelper", "网站助手", R.drawable.ic_svg_menu_web, v -> activity.seeNetworkHelper()));
        // Flips and persists attention mode, again gated by judgeVp().
        list.add(new MenuData("attention", "专注模式", R.drawable.ic_svg_menu_attention, v -> {
            if (activity.judgeVp()) {
                WriteSpUtil.setAttentionModeEnable(!WriteSpUtil.isAttentionModeEnable());
                activity.updateAttentionMode();
            }
        }));
        list.add(new MenuData("notes", "灵感便签", R.drawable.ic_svg_menu_notes, v -> activity.goNotes()));
        list.add(new MenuData("addChapter", "新建章节", R.drawable.ic_svg_menu_add, v -> activity.fastAddChapter()));
        list.add(new MenuData("relations", "角色关系图", R.drawable.ic_svg_menu_relation, v -> activity.showRelationMap()));
        list.add(new MenuData("details", "详细信息", R.drawable.ic_svg_menu_info, v -> activity.showDetailInfo()));
        list.add(new MenuData("trash", "移动到废纸篓", R.drawable.ic_svg_menu_trash, v -> activity.moveToTrash()));
        return list;
    }

    // 固定靠后的“自定义菜单”
    public final List<MenuData> getFixedEndMoreMenu() {
        // The custom-menu entry is appended after the unpinned actions so it stays at the end of
        // the More popup.
        List<MenuData> list = new ArrayList<>();
        final EditChapterActivity activity = this;
        list.add(new MenuData("customMenu", "自定义菜单", R.drawable.ic_custom_menus, v -> activity.showCustomActionDialog()));
        return list;
    }

    /**
     * Parses the comma-separated ids, with four defaults, keeping only catalogue ids in stored
     * order; the bar shows them reversed. Dragging a button re-saves the order through
     * saveActions.
     */
    public final void initActionMenus() {
        String str = SpUtil.getString("custom_edit_actions", "findAndReplace,reformat,setting,menu");
        mCustomActions.clear();
        if (!StrUtil.isEmpty(str)) {
            List<MenuData> allData = allMenuData();
            String[] split = str.split(",");
            for (String titleId : split) {
                for (MenuData menuData : allData) {
                    if (menuData.titleId.equals(titleId)) {
                        mCustomActions.add(menuData);
                        break;
                    }
                }
            }
        }

        // Reversal: stored a,b,c shows c,b,a; saveActions walks the adapter from the end, so the
        // stored order stays a,b,c.
        List<MenuData> newMenuData = DataUtil.reverseNewList(mCustomActions);

        // 初始化adapter
        mCustomActionAdapter = new CustomEditActionRvAdapter();
        // Dragging is enabled by attaching an ItemTouchHelper to the action bar.
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mCustomActionAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        // 关联ItemTouchHelper到RecyclerView
        itemTouchHelper.attachToRecyclerView(mRvRightActions);
        // 启用拖拽功能
        mCustomActionAdapter.enableDragItem(itemTouchHelper);
        mCustomActionAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                try {
                    // 排序变了
                    mCustomActionAdapter.notifyDataSetChanged();
                    // Each completed drag persists the new order at once.
                    saveActions();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mCustomActionAdapter.setList(newMenuData);
        mCustomActionAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps run the action's own listener with the tapped view as argument; a null
                // listener does nothing.
                MenuData item = ((CustomEditActionRvAdapter) adapter).getData().get(position);
                View.OnClickListener onClickListener = item.mOnClickListener;
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
            }
        });
        mRvRightActions.setAdapter(mCustomActionAdapter);
    }

    // 保存自定义菜单排序
    public final void saveActions() {
        // Writes adapter items from last to first joined by commas, undoing the display reversal,
        // then reloads the actions so mCustomActions matches the new order.
        List<MenuData> data = mCustomActionAdapter.getData();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = data.size() - 1; i >= 0; i--) {
            MenuData menuData = data.get(i);
            stringBuilder.append(menuData.titleId);
            stringBuilder.append(",");
        }
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        SpUtil.putString("custom_edit_actions", stringBuilder.toString());

        // 更新菜单
        updateActionMenus();
    }


    // 获取没有被加入自定义菜单的按钮
    public final List<MenuData> getLeftActionMenus() {
        // Catalogue entries whose titleId is not among the pinned actions, in catalogue order.
        List<MenuData> allData = allMenuData();
        List<MenuData> newMenuData = new ArrayList<>();
        for (MenuData menuData : allData) {
            boolean hasAdd = false;
            for (MenuData data : mCustomActions) {
                if (menuData.titleId.equals(data.titleId)) {
                    hasAdd = true;
                    break;
                }
            }
            if (!hasAdd) {
                newMenuData.add(menuData);
            }
        }
        return newMenuData;
    }

    // 自定义增删菜单弹窗
    public final void showCustomActionDialog() {
        // The dialog gets the pinned and unpinned lists; change and reset callbacks rebuild the
        // bar from the stored preference.
        List<MenuData> leftMenus = getLeftActionMenus();
        DialogCustomActionMenu dialog = new DialogCustomActionMenu(mCustomActions, leftMenus);
        dialog.setOnChangedListener(new DialogCustomActionMenu.OnChangedListener() {
            @Override
            public void onChanged() {
                // 自定义菜单变动
                updateActionMenus();

            }
        });
        dialog.setOnResetClickListener(new DialogCustomActionMenu.OnResetClickListener() {
            @Override
            public void onClick(DialogCustomActionMenu dialog) {
                // 重置自定义菜单
                updateActionMenus();

            }
        });
        dialog.setDismissListener(dialog1 -> {
        });
        dialog.show(getSupportFragmentManager(), "custom_action");
    }

    // 更新按钮
    public final void updateActionMenus() {
        // Same parsing as initActionMenus but reuses the existing adapter, then refreshes the
        // count panel because showChapterQty depends on the number of actions.
        String str = SpUtil.getString("custom_edit_actions", "findAndReplace,reformat,setting,menu");
        mCustomActions.clear();
        if (!StrUtil.isEmpty(str)) {
            List<MenuData> allData = allMenuData();
            String[] split = str.split(",");
            for (String titleId : split) {
                for (MenuData menuData : allData) {
                    if (menuData.titleId.equals(titleId)) {
                        mCustomActions.add(menuData);
                        break;
                    }
                }
            }
        }

        List<MenuData> newMenuData = DataUtil.reverseNewList(mCustomActions);
        mCustomActionAdapter.setList(newMenuData);
        updateDataCountVisible();
    }

    /**
     * While focus mode runs only a reminder of the target is shown; this method offers no way to
     * leave early.
     */
    public final void toggleBlackHouse() {
        if (FocusManager.isFocusMode()) {
            MyToastUtil.showToastTop("您正在使用小黑屋模式，码字目标："
                    + FocusManager.targetValue
                    + (FocusManager.targetMode == 0 ? " 字" : " 分钟")
                    + "，达成后将自动解锁。");
        } else {
            startBlackHouse();
        }
    }

    /**
     * Refused in multi-window mode. The radio choice selects characters (mode 0) or minutes (mode
     * 1), and the unit label follows it.
     */
    public final void startBlackHouse() {
        if (isSmallWindowMode) {
            MyToastUtil.showToastTop("当前处于小窗模式，无法使用小黑屋，请先切换至全屏模式。");
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.pop_black_house_dialog, null);
        RadioGroup rgMode = view.findViewById(R.id.rg_mode);
        CustomFontEditText etTarget = view.findViewById(R.id.et_target);
        CustomFontTextView tvUnit = view.findViewById(R.id.tv_unit);
        rgMode.check(R.id.rb_qty);
        tvUnit.setText("字");
        rgMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_qty) {
                    tvUnit.setText("字");
                } else {
                    tvUnit.setText("分钟");
                }
            }
        });

        List<View> bodyViews = new ArrayList<>();
        bodyViews.add(view);
        mBlackHouseDialog = DialogUtils.showCustomDialog(this, "小黑屋模式",
                bodyViews, null,
                new OnTwoBtnCustomClickListener() {
                    @Override
                    public void onLeftClick() {
                        if (mBlackHouseDialog != null) mBlackHouseDialog.dismiss();
                    }

                    @Override
                    public boolean onRightClick() {
                        // 0：字数目标，1：时长目标
                        int mode = rgMode.getCheckedRadioButtonId() == R.id.rb_qty ? 0 : 1;
                        // A target of zero or less shows a toast and returns false, keeping the
                        // dialog open.
                        long value = NumberUtil.toLong(etTarget.getText().toString().trim());
                        if (value <= 0) {
                            MyToastUtil.showToastTop("目标值必须大于0");
                            return false;
                        }
                        // The target is stored before focus mode starts, then judgeBlackMode waits
                        // for FocusManager to report it active.
                        FocusManager.setTarget(mode, value);
                        if (mBlackHouseDialog != null) mBlackHouseDialog.dismiss();
                        FocusManager.startFocusMode(EditChapterActivity.this);
                        judgeBlackMode();
                        return true;
                    }
                },
                dialogInterface -> KeyboardUtil.hideSoftInput(etTarget));
    }
    /**
     * Polls once a second and stops when focus mode is reported active or after more than 30
     * polls; only the active case refreshes the panel and announces the target.
     */
    public final void judgeBlackMode() {
        cancelDisposable(mJudgeBlackHouseTimer);
        times = 0L;
        mJudgeBlackHouseTimer = RxHelper.interval(1, TimeUnit.SECONDS,
                new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        times++;
                        boolean focusMode = FocusManager.isFocusMode();
                        if (focusMode || (times > 30)) {
                            cancelDisposable(mJudgeBlackHouseTimer);
                            if (focusMode) {
                                updateDataCountVisible();

                                MyToastUtil.showToastTop("您已进入小黑屋模式，码字目标："
                                        + FocusManager.targetValue
                                        + (FocusManager.targetMode == 0 ? " 字" : " 分钟")
                                        + "，达成后将自动解锁。");
                            }
                        }
                    }
                });
    }

    /**
     * Keeps isSmallWindowMode current so startBlackHouse can refuse while in multi-window mode.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        isSmallWindowMode = isInMultiWindowMode;
    }

    /**
     * Leaves focus mode, toasts success or plain exit, and hides the focus items in the panel.
     */
    public final void stopBlackHouse(boolean achieved) {
        FocusManager.exitFocusMode(this);
        if (achieved) {
            MyToastUtil.showToastTop("恭喜🎉，您已完成小黑屋的码字目标，已解除锁定。");
        } else {
            MyToastUtil.showToastTop("您已退出小黑屋模式。");
        }
        updateDataCountVisible();
    }

    /**
     * Unbinding restores the chapter's own stored description, or the editor's current text when
     * no chapter is loaded, and clears the bound name.
     */
    public final void confirmToUnbindDesc() {
        DialogUtils.showMsgDialog(EditChapterActivity.this,
                "取消大纲绑定",
                "取消绑定后，章纲栏不再和大纲模块关联，章纲栏输入框将恢复到绑定前的内容，确定解除绑定吗？",
                true, new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        mEtDesc.unBind(mChapterBox == null ? mEtDesc.getTextNonNull() : mChapterBox.getDescription());
                        mTvChapterDescName.setText("");
                    }
                }
                , null);
    }

    /**
     * Saves and snapshots before picking, since the chosen outline's text replaces the current
     * one; the choice returns as request code 2.
     */
    public final void chooseGangToDesc() {
        DialogUtils.showMsgDialog(EditChapterActivity.this,
                "章纲栏绑定大纲",
                "绑定大纲会选择一个已有的大纲，然后将选择的大纲的内容填充到当前章纲栏输入框中，覆盖现有内容，是否确认绑定？",
                true, new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        // 保存并记录历史版本
                        saveIfNeeded(false);
                        addToHistory();
                        startActWithIntentForResult(new Intent(EditChapterActivity.this, ChooseGangActivity.class)
                                .putExtra("bookId", mBookId), 2);
                    }
                }
                , null);
    }

    /**
     * Turns the outline setting off and hides the outline at once.
     */
    public final void confirmToCloseChapterDesc() {
        DialogUtils.showMsgDialog(EditChapterActivity.this,
                "关闭章纲栏",
                "关闭后，需要从【设置->排版->标题设置->显示章纲栏】开启，确定关闭“章纲栏”功能吗？",
                true, new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        WriteSpUtil.setChapterDescEnable(false);
                        updateChapterDescEnable();
                    }
                }
                , null);
    }



    /**
     * 切换章纲栏的固定状态，并保存状态
     */
    public final void toggleDescPin() {
        // The new state is persisted and passed to the outline editor before the layout is moved.
        mIsDescPinned = !mIsDescPinned;
        WriteSpUtil.setChapterDescPinned(mIsDescPinned);
        mEtDesc.setPinned(mIsDescPinned);
        applyDescPinnedState();
    }

    /**
     * Moves the single mLlChapterDesc view between two parents. Pinned: it fills the fixed
     * container, the outline scrolls in mSvPinDesc, and the body is constrained below the title.
     * Unpinned: it returns to the scroll content below the title and the body is constrained below
     * it. Each branch returns early when the view already has the right parent, only refreshing
     * visibility and size.
     */
    public final void applyDescPinnedState() {
        if (mIsDescPinned) {
            mEtDesc.setScrollView(mSvPinDesc);
            mEtDesc.setEtTitle(null);
            mEtDesc.setDescView(null);
            mEtWrite.setDescView(null);

            // Already inside the pinned container: only visibility and height need updating.
            if (mLlChapterDesc.getParent() == mFlPinnedDescContainer) {
                updateChapterDescEnable();
                applyPinnedContainerHeight();
                return;
            }
            // A view must leave its old parent before addView, which throws otherwise.
            if (mLlChapterDesc.getParent() != null) {
                ((ViewGroup) mLlChapterDesc.getParent()).removeView(mLlChapterDesc);
            }
            // Index 0 makes it the first child, drawn beneath the container's other children.
            try {
                mFlPinnedDescContainer.addView(mLlChapterDesc, 0, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            } catch (Exception e) {
                // ignore
            }

            // The body now attaches to the title, since the outline no longer sits between them in
            // the scroll content.
            ConstraintLayout.LayoutParams etWriteLp = (ConstraintLayout.LayoutParams) mEtWrite.getLayoutParams();
            etWriteLp.topToBottom = R.id.et_title;
            mEtWrite.setLayoutParams(etWriteLp);

            // The confetti view is re-anchored to the body's top, matching its new position.
            ConstraintLayout.LayoutParams confettiLp = (ConstraintLayout.LayoutParams) mConfettiView.getLayoutParams();
            confettiLp.topToTop = R.id.et_write;
            mConfettiView.setLayoutParams(confettiLp);

            // The resize handle appears only while the outline is expanded.
            mViewResizeHandle.setVisibility(mEtDesc.isExpand() ? View.VISIBLE : View.GONE);
            updateChapterDescEnable();
            applyPinnedContainerHeight();

            // The moved subtree and the outline background are recoloured with the current text
            // colour.
            View llDescBgShape = findViewById(R.id.ll_desc_bg_shape);
            int currentTextColor = WriteSpUtil.getTextColor(isNightMode());
            updateChildTheme(mFlPinnedDescContainer, currentTextColor);
            int descContainerC = ColorUtil.setColorAlpha(currentTextColor, 0.05f);
            ShapeUtil.setShapeBackground(llDescBgShape, descContainerC,
                    DisplayUtil.dp2px(10.0f), 1, descContainerC);
        } else {
            mEtDesc.setScrollView(mScrollView);
            mEtDesc.setEtTitle(mEtTitle);
            mEtDesc.setDescView(mLlChapterDesc);
            mEtWrite.setDescView(mLlChapterDesc);

            // The scroll view's first child is the content layout; if the outline is already its
            // child, it is in place.
            if (mLlChapterDesc.getParent() == mScrollView.getChildAt(0)) {
                updateChapterDescEnable();
                updateDescExpand(mEtDesc.isExpand());
                mFlPinnedDescContainer.setVisibility(View.GONE);
                mViewResizeHandle.setVisibility(View.GONE);
                return;
            }
            // The sizes set for pinned mode are reset to wrap content before the view moves back.
            setViewHeightWrap(findViewById(R.id.ll_desc_bg_shape));
            setViewHeightWrap(mSvPinDesc);
            if (mLlChapterDesc.getParent() != null) {
                ((ViewGroup) mLlChapterDesc.getParent()).removeView(mLlChapterDesc);
            }
            ConstraintLayout clContent = (ConstraintLayout) mScrollView.getChildAt(0);
            // Index 1 places it right after the first child; Math.min keeps the index valid when
            // the layout has no children.
            int insertIndex = Math.min(1, clContent.getChildCount());
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            lp.topToBottom = R.id.et_title;
            try {
                clContent.addView(mLlChapterDesc, insertIndex, lp);
            } catch (Exception e) {
                // ignore
            }

            ConstraintLayout.LayoutParams etWriteLp = (ConstraintLayout.LayoutParams) mEtWrite.getLayoutParams();
            // The body goes back to attaching below the outline, and the confetti view is anchored
            // to the outline's top.
            etWriteLp.topToBottom = R.id.ll_chapter_desc;
            mEtWrite.setLayoutParams(etWriteLp);

            ConstraintLayout.LayoutParams confettiLp = (ConstraintLayout.LayoutParams) mConfettiView.getLayoutParams();
            confettiLp.topToTop = R.id.ll_chapter_desc;
            mConfettiView.setLayoutParams(confettiLp);

            mFlPinnedDescContainer.setVisibility(View.GONE);
            mViewResizeHandle.setVisibility(View.GONE);
            updateChapterDescEnable();
            updateDescExpand(mEtDesc.isExpand());
        }
    }

    public final void setViewHeightMatch(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(lp);
    }

    public final void setViewHeightWrap(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(lp);
    }

    /**
     * Pinned and expanded: fixed mPinnedDescHeight with the resize handle; pinned and collapsed:
     * wrap content and no handle; unpinned: the container is left as is. After layout the
     * outline's minimum height becomes the container height minus header and a scaled 90 px
     * allowance, so 800 - 60 - 90 gives 650; unpinned resets it to 0.
     */
    public final void applyPinnedContainerHeight() {
        if (mIsDescPinned && mEtDesc.isExpand()) {
            ViewGroup.LayoutParams lp = mFlPinnedDescContainer.getLayoutParams();
            lp.height = mPinnedDescHeight;
            mFlPinnedDescContainer.setLayoutParams(lp);
            mViewResizeHandle.setVisibility(View.VISIBLE);
        } else if (mIsDescPinned) {
            ViewGroup.LayoutParams lp = mFlPinnedDescContainer.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mFlPinnedDescContainer.setLayoutParams(lp);
            mViewResizeHandle.setVisibility(View.GONE);
        }
        if (mLlDescHeader != null) {
            mLlDescHeader.post(() -> {
                int btnHeight = SimpleUtil.getScaledValue(90);
                int descHeaderHeight = mLlDescHeader.getMeasuredHeight();
                if (mIsDescPinned) {
                    mEtDesc.setMinimumHeight(mPinnedDescHeight - descHeaderHeight - btnHeight);
                } else {
                    mEtDesc.setMinimumHeight(0);
                }
            });
        }

        // Pinned mode stretches the background and inner scroll view to fill the container;
        // unpinned lets them wrap their content.
        if (mIsDescPinned) {
            setViewHeightMatch(findViewById(R.id.ll_desc_bg_shape));
            setViewHeightMatch(mSvPinDesc);
        } else {
            setViewHeightWrap(findViewById(R.id.ll_desc_bg_shape));
            setViewHeightWrap(mSvPinDesc);
        }
    }

    /**
     * A drag resizes from the height at touch-down by the raw vertical movement, clamped between a
     * scaled 200 px and two thirds of the screen; the height is saved only on release or cancel.
     * Starting at 600 and dragging up 500 gives 100, which is raised to the minimum.
     */
    public final void setupResizeHandle() {
        final int screenH = DisplayUtil.getScreenHeight();
        final int maxHeight = screenH * 2 / 3;
        mViewResizeHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mResizeStartY = event.getRawY();
                        mResizeStartHeight = mFlPinnedDescContainer.getHeight();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dy = event.getRawY() - mResizeStartY;
                        int newHeight = mResizeStartHeight + (int) dy;
                        int min = SimpleUtil.getScaledValue(200);
                        if (newHeight < min) {
                            newHeight = min;
                        }
                        if (newHeight > maxHeight) {
                            newHeight = maxHeight;
                        }
                        mPinnedDescHeight = newHeight;
                        applyPinnedContainerHeight();
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        WriteSpUtil.setChapterDescPinnedHeight(mPinnedDescHeight);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    @Override
    public boolean customStatusBar() {
        return true;
    }

    @Override
    public boolean needAlwaysScreenOn() {
        return true;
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
     * 悬浮小窗显示。
     */
    public class FloatingChapter {

        public final EditChapterActivity mContext;
        /**
         * dX and dY are the offsets from the finger to the window origin during a move; downRawX
         * and downRawY hold the finger position when a resize starts.
         */
        public float dX, dY, downRawX, downRawY;
        public final WriteEditTextForSmallWindow mEtFloating;
        public final CustomFontTextView mTvTitle;
        /**
         * Chapter shown in the floating window; null while hidden. addTags compares its id to
         * decide whether to close the window.
         */
        public WriteChapterBox mChapterBox;
        public final ImageView mIvCloseLeft;

        /**
         * 悬浮窗保存延时任务。
         */
        public Disposable mSaveTimer;
        public OnFloatingDismissListener mOnFloatingDismissListener;

        /**
         * 0 means no chapter is loaded in the floating window.
         */
        public long getChapterId() {
            if (mChapterBox != null) {
                return mChapterBox.getId();
            }
            return 0;
        }

        /**
         * Wires the floating window's views, which live in the activity layout, so this inner
         * class reads activity fields directly. Scale buttons change the stored factor by 0.1,
         * with a floor of 0.5 going down, and the title size is 35 times the factor truncated, so
         * 1.5 gives 52 px.
         */
        public FloatingChapter(EditChapterActivity context) {
            mContext = context;
            // 缩放处理
            SimpleUtil.scaleView(mFloatRootView);
            mIvCloseLeft = mFloatRootView.findViewById(R.id.iv_close_float);
            AppCompatImageView ivScaleUp = mFloatRootView.findViewById(R.id.iv_scale_up);
            AppCompatImageView ivScaleDown = mFloatRootView.findViewById(R.id.iv_scale_down);
            AppCompatImageView ivMaximize = mFloatRootView.findViewById(R.id.iv_maximize);

            MyNestedScrollView svFloat = mFloatRootView.findViewById(R.id.sv_float);
            mTvTitle = mFloatRootView.findViewById(R.id.tv_title_float);
            mEtFloating = mFloatRootView.findViewById(R.id.et_content_float);
            mEtFloating.setEtTitle(mTvTitle);
            mEtFloating.setScrollView(svFloat);
            mEtFloating.setCountSavedListener(new WriteEditText.CountSavedListener() {
                @Override
                public void onTextCountSaved() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateTodayQty();
                        }
                    });
                }
            });
            mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (35 * WriteSpUtil.getSmallWindowScaleFactor()));
            // Maximize saves the floating text and opens that chapter in the main editor through
            // ChangeChapterEvent.
            ivMaximize.setOnClickListener(v -> {
                saveSmallWindow();
                if (mChapterBox == null) {
                    return;
                }
                EventBusUtil.post(new ChangeChapterEvent(mChapterBox.getId()));
            });
            ivScaleUp.setOnClickListener(v -> {
                // 缩放
                float scaleFactor = WriteSpUtil.getSmallWindowScaleFactor();
                scaleFactor += 0.1f;
                WriteSpUtil.setSmallWindowScaleFactor(scaleFactor);
                mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (35 * scaleFactor));
                mEtFloating.updateScaleFactor();
            });
            ivScaleDown.setOnClickListener(v -> {
                // 缩放
                float scaleFactor = WriteSpUtil.getSmallWindowScaleFactor();
                scaleFactor = Math.max(0.5f, scaleFactor - 0.1f);
                WriteSpUtil.setSmallWindowScaleFactor(scaleFactor);
                mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (35 * scaleFactor));
                mEtFloating.updateScaleFactor();
            });
            // Floating edits are saved by their own 1.5 s debounce.
            mEtFloating.setOnValueChangeListener(new WriteEditTextForSmallWindow.OnValueChangeListener() {
                @Override
                public void onValueChanged() {
                    delaySaveFloating();
                }
            });
            // 获取屏幕的宽度和高度
            final int screenWidth = DisplayUtil.getScreenWidth();
            final int screenHeight = DisplayUtil.getScreenHeight();
            // 设置拖动头部控件的触摸监听
            mFloatRootView.findViewById(R.id.ll_drop_header).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        // Stores the offset between window origin and finger so the window moves
                        // without jumping under the finger.
                        case MotionEvent.ACTION_DOWN:
                            // 记录触摸点与悬浮窗 X、Y 坐标的差值
                            dX = mFloatRootView.getX() - event.getRawX();
                            dY = mFloatRootView.getY() - event.getRawY();
                            return true;
                        // Keeps at least half the window on screen and its top at least 40 px
                        // down: a 600 px wide window on a 1080 px screen ranges in X from -300 to
                        // 780. Position is saved when the gesture ends, and false is returned then
                        // so the up event continues.
                        case MotionEvent.ACTION_MOVE:
                            // 根据触摸点相对于父布局的坐标移动悬浮窗
                            int left_margin = mFloatRootView.getMeasuredWidth() / 2;
                            int top_margin = mFloatRootView.getMeasuredHeight() / 2;
                            int maxX = screenWidth - left_margin;
                            int maxY = screenHeight - top_margin;
                            mFloatRootView.setX(Math.min(Math.max(-left_margin, event.getRawX() + dX), maxX));
                            mFloatRootView.setY(Math.min(Math.max(40.0f, event.getRawY() + dY), maxY));
                            return true;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_POINTER_UP:
                        case MotionEvent.ACTION_UP:
                            WriteSpUtil.setSmallWindowX(mFloatRootView.getX());
                            WriteSpUtil.setSmallWindowY(mFloatRootView.getY());
                            break;
                    }
                    return false;
                }
            });

            final int minWidth = SimpleUtil.getScaledValue(300);
            final int minHeight = SimpleUtil.getScaledValue(400);

            findViewById(R.id.iv_drag).setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downRawX = event.getRawX();
                            downRawY = event.getRawY();
                            // Width and height at touch-down; growth is measured from them.
                            lastWidth = mFloatRootView.getWidth();
                            lastHeight = mFloatRootView.getHeight();
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            // 根据触摸点的位移调整悬浮窗大小
                            int deltaX = (int) (event.getRawX() - downRawX);
                            int deltaY = (int) (event.getRawY() - downRawY);

                            // Width and height grow by the finger's movement, floored at scaled
                            // 300 and 400 px, and are saved when the gesture ends.
                            int newWidth = Math.max(minWidth, lastWidth + deltaX);
                            int newHeight = Math.max(minHeight, lastHeight + deltaY);

                            ViewGroup.LayoutParams layoutParams = mFloatRootView.getLayoutParams();
                            layoutParams.width = newWidth;
                            layoutParams.height = newHeight;

                            mFloatRootView.setLayoutParams(layoutParams);
                            return true;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_POINTER_UP:
                        case MotionEvent.ACTION_UP:
                            layoutParams = mFloatRootView.getLayoutParams();
                            WriteSpUtil.setSmallWindowWith(layoutParams.width);
                            WriteSpUtil.setSmallWindowHeight(layoutParams.height);
                            break;
                    }
                    return false;
                }
            });


            // Reports the chapter to the dismiss listener before hiding the window, which also
            // saves it.
            mIvCloseLeft.setOnClickListener(v -> {
                if (mOnFloatingDismissListener != null) {
                    mOnFloatingDismissListener.onDismiss(mChapterBox.getId());
                }
                dismiss();
            });
        }

        /**
         * 0 when the floating editor is missing.
         */
        public long getTypingSessionCharQty() {
            if (mEtFloating != null) {
                return mEtFloating.getTypingSessionCharQty();
            }
            return 0;
        }

        public long getTypingSessionTextQty() {
            if (mEtFloating != null) {
                return mEtFloating.getTypingSessionTextQty();
            }
            return 0;
        }

        /**
         * Window size at the start of a resize gesture.
         */
        public int lastWidth;
        public int lastHeight;

        /**
         * Same 1.5 s debounce as onTimerSave but for the floating editor, sharing the activity's
         * save indicator.
         */
        public final void delaySaveFloating() {
            // 修改保存状态为保存中
            mSaveIndicator.setStatus(SaveStatusIndicator.SaveStatus.SAVING);
            // 取消之前的保存任务
            cancelDisposable(mSaveTimer);
            // 创建一个延迟任务来保存文本
            mSaveTimer = RxHelper.timer(1500, TimeUnit.MILLISECONDS, new Consumer<Long>() {
                @Override
                public void accept(Long aLong) {
                    saveSmallWindow();
                }
            });
        }

        /**
         * Restores the chapter into the floating editor and records it as the floating chapter,
         * then applies the saved size and position, keeping X at most the screen width minus 200
         * and Y between 40 and the screen height minus 200.
         */
        public void show(long chapterId, OnFloatingDismissListener onFloatingDismissListener) {
            mOnFloatingDismissListener = onFloatingDismissListener;
            mChapterBox = mEtFloating.restoreText(chapterId);
            if (mChapterBox != null) {
                MyApp.sEditingFloatingChapterId = mChapterBox.getId();
                mTvTitle.setText(mChapterBox.getName());
            }
            mTvTitle.setTextColor(getResources().getColor(R.color.colorText));
            mEtFloating.setTextColor(getResources().getColor(R.color.colorText80));

            ViewGroup.LayoutParams layoutParams = mFloatRootView.getLayoutParams();
            layoutParams.width = WriteSpUtil.getSmallWindowWith();
            layoutParams.height = WriteSpUtil.getSmallWindowHeight();
            mFloatRootView.setLayoutParams(layoutParams);
            mFloatRootView.setX(Math.min(WriteSpUtil.getSmallWindowX(), DisplayUtil.getScreenWidth() - 200));
            mFloatRootView.setY(Math.max(40.0f, Math.min(WriteSpUtil.getSmallWindowY(), DisplayUtil.getScreenHeight() - 200)));
            SpUtil.getInt("sp_key_of_drag_y", SimpleUtil.getScaledValue(400));

            mFloatRootView.setVisibility(View.VISIBLE);
            // 请求获取焦点
            mEtFloating.requestFocus();
        }

        /**
         * Changed text is saved in full, otherwise only the selection; the change flag is then
         * cleared. Nothing happens without a loaded chapter.
         */
        public void saveSmallWindow() {
            if (mEtFloating != null && mChapterBox != null) {
                if (mEtFloating.isChanged()) {
                    mEtFloating.saveText(mChapterBox);
                } else {
                    mEtFloating.saveSelection(mChapterBox);
                }
                mSaveIndicator.setStatus(SaveStatusIndicator.SaveStatus.SAVED);
                LogUtil.log("write", "小窗保存成功～");
                mEtFloating.setChanged(false);
            }
        }

        /**
         * Lets the activity pass settings such as replacement rules to the floating editor.
         */
        public WriteEditTextForSmallWindow getEtFloating() {
            return mEtFloating;
        }

        /**
         * 隐藏悬浮窗
         */
        public void dismiss() {
            // The floating id is cleared first; the save runs before the fields are reset because
            // it still needs mChapterBox.
            MyApp.sEditingFloatingChapterId = 0;
            saveSmallWindow();
            if (mFloatRootView != null) {
                mFloatRootView.setVisibility(View.GONE);
                mChapterBox = null;
                mTvTitle.setText("");
                mEtFloating.setText("");
            }
        }
    }
}

/*
 * Shows a written book for reading page by page, and wires the on-screen controls to a PageLoader
 * taken from the PageView. initData looks up the book by the id passed in the Intent and closes
 * the screen when it is missing. Otherwise it builds the loader, the settings dialog, the chapter
 * drawer adapter and a battery/time receiver. initEvent then ties the loader's chapter and page
 * callbacks to the seek bar and the chapter list, and last asks the loader to refresh its chapter
 * list. The juan and chapter ids are shared state: they start from the Intent and are rewritten
 * whenever the loader changes chapter or the user picks one in the drawer. System bar visibility
 * is reapplied after menu, dialog, focus and style changes, and a brightness observer stays
 * registered from onStart to onStop.
 */
package online.quavazo.fishwriter.module.write.act;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.BarUtils;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.adapter.ChooseMenuForReadRvAdapter;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.box.WriteJuanBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteJuanDao;
import online.quavazo.fishwriter.module.write.event.PageStyleChangeEvent;
import online.quavazo.fishwriter.module.write.utils.BrightnessUtils;
import online.quavazo.fishwriter.module.write.utils.SystemBarUtils;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.ui.widget.page.PageLoader;
import online.quavazo.fishwriter.ui.widget.page.PageStyle;
import online.quavazo.fishwriter.ui.widget.page.PageView;
import online.quavazo.fishwriter.ui.widget.page.ReadSettingDialog;
import online.quavazo.fishwriter.ui.widget.page.ReadSettingManager;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReadActivity extends ZBaseActivity {

    public static final String TAG = ReadActivity.class.getSimpleName();

    /**
     * UI
     */

    public LinearLayout mLlBack;
    public TextView mTvTitle;
    public DrawerLayout mReadDlSlide;
    public PageView mReadPvPage;
    public TextView mReadTvPageTip;

    public LinearLayout mReadLlBottomMenu;
    public RelativeLayout mRlTitle;
    public CustomFontTextView mReadTvPreChapter;
    public AppCompatSeekBar mReadSbChapterProgress;
    public CustomFontTextView mReadTvNextChapter;
    public CustomFontTextView mReadTvCategory;
    public CustomFontTextView mReadTvNightMode;
    public CustomFontTextView mReadTvSetting;

    public RecyclerView mRvChapters;
    public TextView mTvMenuTitle;

    /**
     * fields
     */

    public PageStyle mPageStyle;
    /**
     * Both flags are read from ReadSettingManager in initData. isNightMode is then flipped only by
     * the night mode button, and isFullScreen is updated in onActivityResult.
     */
    public boolean isNightMode = false;
    public boolean isFullScreen = false;


    public ReadSettingDialog mSettingDialog;

    /**
     * data
     */
    public long mBookId;
    /**
     * Taken from the Intent, with -1 when the extra is absent. Later rewritten whenever the loader
     * reports a chapter change or a drawer item is chosen, so it always names the chapter the
     * adapter highlights.
     */
    public long mJuanId;
    public long mChapterId;
    public WriteBookBox mBook;
    /**
     * Stays null when the book lookup fails. initEvent and onDestroy use that null to skip their
     * work.
     */
    public PageLoader mPageLoader;
    public ChooseMenuForReadRvAdapter mChooseMenuRvAdapter;

    /**
     * anim
     */
    public Animation mTopInAnim;
    public Animation mTopOutAnim;
    public Animation mBottomInAnim;
    public Animation mBottomOutAnim;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customImmersiveBar();
        // Registered with this activity as lifecycle owner and enabled from the start, so every
        // back press goes through onBack instead of the default finish.
        getOnBackPressedDispatcher().addCallback(this, mOnBackPressedCallback);
    }

    // ===========================================================
    // BaseMethod

    /**
     * 自定义沉浸式状态栏
     */
    public void customImmersiveBar() {
        customImmersiveBar(true, true);
    }

    /**
     * 自定义沉浸式状态栏
     * @param statusBarDarkFont 是否使用深色状态栏字体并隐藏系统栏
     * @param transparentBar 是否透明状态栏
     */
    public void customImmersiveBar(boolean statusBarDarkFont, boolean transparentBar) {
        // reset() drops any previous bar configuration first, so each call rebuilds the bar state
        // from these two flags alone and earlier calls leave nothing behind.
        ImmersionBar immersionBar = ImmersionBar.with(this)
                .reset()
                .autoDarkModeEnable(false)
                .fitsSystemWindows(false)
                .keyboardEnable(keyboardEnable())
                .statusBarDarkFont(statusBarDarkFont);

        // A dark status bar font is tied to hiding the bars. So customImmersiveBar() with both
        // flags true hides the bars, while (false, true) keeps them shown and transparent.
        if (statusBarDarkFont) {
            immersionBar.hideBar(BarHide.FLAG_HIDE_BAR);
        }
        if (transparentBar) {
            immersionBar.transparentBar();
        }
        immersionBar.init();
    }

    // ===========================================================
    // Activity Method

    @Override
    public void initView(Bundle savedInstanceState) {
        mRlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        mLlBack = (LinearLayout) findViewById(R.id.ll_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mReadDlSlide = (DrawerLayout) findViewById(R.id.read_dl_slide);
        mReadPvPage = (PageView) findViewById(R.id.read_pv_page);
        mReadTvPageTip = (TextView) findViewById(R.id.read_tv_page_tip);
        mReadLlBottomMenu = (LinearLayout) findViewById(R.id.read_ll_bottom_menu);
        mReadTvPreChapter = (CustomFontTextView) findViewById(R.id.read_tv_pre_chapter);
        mReadSbChapterProgress = (AppCompatSeekBar) findViewById(R.id.read_sb_chapter_progress);
        mReadTvNextChapter = (CustomFontTextView) findViewById(R.id.read_tv_next_chapter);
        mReadTvCategory = (CustomFontTextView) findViewById(R.id.read_tv_category);
        mReadTvNightMode = (CustomFontTextView) findViewById(R.id.read_tv_night_mode);
        mReadTvSetting = (CustomFontTextView) findViewById(R.id.read_tv_setting);
        mRvChapters = (RecyclerView) findViewById(R.id.rv_chapters);
        mTvMenuTitle = (TextView) findViewById(R.id.tv_menu_title);
    }

    @Override
    public void initData() {
        // A missing book_id gives -1, which the lookup below is expected to turn into null, so the
        // screen closes with a toast.
        mBookId = getIntent().getLongExtra("book_id", -1L);
        mJuanId = getIntent().getLongExtra("juan_id", -1L);
        mChapterId = getIntent().getLongExtra("chapter_id", -1L);
        mBook = WriteBookDao.getBookById(mBookId);
        if (mBook == null) {
            MyToastUtil.showToastTop("该作品不存在或已被删除，无法阅读～");
            closeAct();
            // Returning here leaves mPageLoader and the receiver untouched. initEvent and
            // onDestroy check mPageLoader for exactly this case.
            return;
        }

        /** 设置标题 */
        mTvTitle.setText(mBook.getName());

        /** 获取配置信息 */
        isNightMode = ReadSettingManager.getInstance().isNightMode();
        isFullScreen = ReadSettingManager.getInstance().isFullScreen();

        /** 初始化 Loader */
        mPageLoader = mReadPvPage.getPageLoader(mBook);

        // 禁止手势滑动打开 DrawerLayout
        mReadDlSlide.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // With the drawer locked closed, it only opens through the category button's explicit
        // openDrawer call.
        mReadDlSlide.setFocusableInTouchMode(false);

        /** 初始化设置对话框 */
        mSettingDialog = new ReadSettingDialog(this, mPageLoader);
        mSettingDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // While the dialog is up, the bars are shown with a light font. Closing it hides
                // them again. This dismiss listener is replaced in initEvent by one that calls
                // hideSystemBar.
                customImmersiveBar(false, false);
            }
        });
        mSettingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                customImmersiveBar();
            }
        });

        mChooseMenuRvAdapter = new ChooseMenuForReadRvAdapter();
        mRvChapters.setLayoutManager(new LinearLayoutManager(this));
        mRvChapters.setAdapter(mChooseMenuRvAdapter);

        // Runs after the adapter is created so the drawer colours and the adapter's dark mode
        // match the stored night setting from the first frame.
        toggleNightMode();

        /** 注册电池与时间变化接收器 */
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        // Registered only on this path, after the book check, so it is paired with the non-null
        // mPageLoader that onDestroy checks before unregistering.
        registerReceiver(mReceiver, filter);

        /**
         * 等视图处理完成后再隐藏系统栏
         */
        mReadPvPage.post(() -> hideSystemBar());
    }


    @Override
    public void initEvent() {
        /** 返回 */
        mLlBack.setOnClickListener(view -> exit());
        // Only the back button is wired when the book failed to load. Every listener below needs
        // the loader.
        if (mPageLoader == null) {
            return;
        }

        /** 加载状态的改变 */
        mPageLoader.setOnPageChangeListener(new PageLoader.OnPageChangeListener() {

            /**
             * 在章节改变的时候执行
             * @param pos
             */
            @Override
            public void onChapterChange(int pos) {
                // pos is an index into the loader's chapter list, so the chapter at that index
                // supplies the new juan and chapter ids for the drawer highlight.
                List<WriteChapterBox> books = mPageLoader.getChapterCategory();
                final WriteChapterBox chapterBox = books.get(pos);
                mJuanId = chapterBox.getJuanId();
                mChapterId = chapterBox.getId();
                mChooseMenuRvAdapter.setChosenId(mJuanId, mChapterId);
            }

            /**
             * 分类列表加载完成后执行
             * @param chapters
             */
            @Override
            public void onCategoryFinish(List<WriteChapterBox> chapters) {
                // The drawer is filled with every juan of the book, in the order chosen by the
                // stored order setting, each time the category list finishes loading.
                List<WriteJuanBox> juanBoxList = WriteJuanDao.getAll(mBookId, WriteSpUtil.getBookOrderDesc());
                mChooseMenuRvAdapter.setList(juanBoxList);
                // Both ids at -1 means the Intent named no chapter. The first chapter is then only
                // highlighted, with no skip, because the loader is assumed to start there. If the
                // list is empty, nothing is highlighted.
                if (mJuanId == -1L && mChapterId == -1L) {
                     // 默认显示第一个
                    if (!chapters.isEmpty()) {
                        final WriteChapterBox chapterBox = chapters.get(0);
                        mJuanId = chapterBox.getJuanId();
                        mChapterId = chapterBox.getId();
                        mChooseMenuRvAdapter.setChosenId(mJuanId, mChapterId);
                    }
                } else {
                    // A chapter id from the Intent is mapped to its index in the loaded list. If
                    // no chapter has that id, no skip happens and the loader stays where it is.
                    for (int i = 0; i < chapters.size(); i++) {
                        final WriteChapterBox chapterBox = chapters.get(i);
                        if (chapterBox.getId() == mChapterId) {
                            mPageLoader.skipToChapter(i);
                            break;
                        }
                    }
                }
            }

            /**
             * 章节页数改变的时候执行
             * @param count
             */
            @Override
            public void onPageCountChange(int count) {
                // Seek bar positions are zero-based pages. A count of 10 gives max 9, and a count
                // of 0 is clamped to max 0 rather than -1.
                mReadSbChapterProgress.setMax(Math.max(0, count - 1));
                mReadSbChapterProgress.setProgress(0);

                // 页面状态为 1 或 3 时不能进行拖动
                if (mPageLoader.getPageStatus() == 1
                        || mPageLoader.getPageStatus() == 3) {
                    mReadSbChapterProgress.setEnabled(false);
                } else {
                    mReadSbChapterProgress.setEnabled(true);
                }
            }

            /**
             * 章节页码改变的时候执行
             * @param pos
             */
            @Override
            public void onPageChange(int pos) {
                // Both updates are posted so they run on the views' UI thread after the current
                // page change has been handled.
                mReadSbChapterProgress.post(() -> mReadSbChapterProgress.setProgress(pos));
                mReadPvPage.post(() -> {
                    mReadPvPage.notifyAccessibilityPageChanged();
                });
            }
        });

        mReadSbChapterProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The tip shows one-based numbers. Progress 4 with max 9 reads "5/10". It appears
                // only while the bottom menu is visible, so changes made in code while the menu is
                // hidden show nothing.
                if (mReadLlBottomMenu.getVisibility() == View.VISIBLE) {
                    // 显示
                    mReadTvPageTip.setText((progress + 1) + "/" + (mReadSbChapterProgress.getMax() + 1));
                    mReadTvPageTip.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The loader is told to jump only on release, and only when the chosen page
                // differs from its current page. Dragging back to the start page causes no reload.
                int pagePos = mReadSbChapterProgress.getProgress();
                if (pagePos != mPageLoader.getPagePos()) {
                    mPageLoader.skipToPage(pagePos);
                }
                mReadTvPageTip.setVisibility(View.GONE);
            }
        });

        // 点击事件
        mReadPvPage.setTouchListener(new PageView.TouchListener() {
            // Returns false when hideReadMenu closed the menu or the settings dialog, and true
            // when nothing was open.
            @Override
            public boolean onTouch() {
                // 菜单或设置显示时先将其隐藏，并拦截本次触摸
                return !hideReadMenu();
            }

            @Override
            public void center() {
                toggleMenu(true);
            }

            @Override
            public void prePage() {
            }

            @Override
            public void nextPage() {
            }

            @Override
            public void cancel() {
            }
        });

        // 跳转到指定章节
        mChooseMenuRvAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The adapter list holds both juan nodes and chapter nodes. Only a chapter moves the
            // reader, and any other node expands or collapses in place.
            BaseNode baseNode = mChooseMenuRvAdapter.getData().get(position);
            if (baseNode instanceof WriteChapterBox) {
                mReadDlSlide.closeDrawer(Gravity.START);
                final WriteChapterBox chapterBox = (WriteChapterBox) baseNode;
                mJuanId = chapterBox.getJuanId();
                mChapterId = chapterBox.getId();
                mChooseMenuRvAdapter.setChosenId(mJuanId, mChapterId);
                // 转为对应的章节索引
                List<WriteChapterBox> chapterCategory = mPageLoader.getChapterCategory();
                // The drawer item is matched by chapter id to its index in the loader's own list,
                // because skipToChapter takes that index and not the adapter position.
                for (int i = 0; i < chapterCategory.size(); i++) {
                    final WriteChapterBox writeChapterBox = chapterCategory.get(i);
                    if (writeChapterBox.getId() == mChapterId) {
                        mPageLoader.skipToChapter(i);
                        break;
                    }
                }
            } else {
                mChooseMenuRvAdapter.expandOrCollapse(position);
            }
        });


        // 打开目录侧滑导航
        mReadTvCategory.setOnClickListener(v -> {
            // The menus are closed first so the drawer opens over the bare page, with the system
            // bars hidden.
            toggleMenu(true);
            mReadDlSlide.openDrawer(Gravity.START);
        });

        // 设置
        mReadTvSetting.setOnClickListener(v -> {
            // 隐藏菜单
            toggleMenu(false);
            mSettingDialog.show();
        });

        // 上一章
        mReadTvPreChapter.setOnClickListener(v -> mPageLoader.skipPreChapter());

        // 下一章
        mReadTvNextChapter.setOnClickListener(v -> mPageLoader.skipNextChapter());

        // 夜间模式
        mReadTvNightMode.setOnClickListener(v -> {
            if (isNightMode) {
                isNightMode = false;
            } else {
                isNightMode = true;
            }
            // The loader gets the new mode before the menu is restyled. The bars are then rebuilt
            // because the bar state was last set while the menu was showing.
            mPageLoader.setNightMode(isNightMode);

            toggleNightMode();
            customImmersiveBar();
        });

        // 关闭设置时隐藏系统栏
        mSettingDialog.setOnDismissListener(dialog -> {
            // Replaces the dismiss listener set in initData. Besides resetting the bars,
            // hideSystemBar also hides the navigation bar in full screen mode.
            hideSystemBar();
        });

        // Called last, after all listeners are attached, so onCategoryFinish is in place to
        // receive the loaded chapters.
        mPageLoader.refreshChapterList();

    }


    /**
     * Restyles the night mode button, the drawer background and the drawer title to match
     * isNightMode. The button always shows the mode that a tap would switch to.
     */
    public final void toggleNightMode() {
        if (isNightMode) {
            mReadTvNightMode.setText(getResources().getString(R.string.nb_mode_morning));
            mReadTvNightMode.setContentDescription("当前夜间模式，点击切换为日间模式");

            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_read_menu_morning);
            mReadTvNightMode.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            findViewById(R.id.ll_drawer).setBackgroundResource(R.color.color333);
            mTvMenuTitle.setTextColor(getResources().getColor(R.color.colorWhite));
        } else {
            mReadTvNightMode.setText(getResources().getString(R.string.nb_mode_night));
            mReadTvNightMode.setContentDescription("当前日间模式，点击切换为夜间模式");

            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_read_menu_night);
            mReadTvNightMode.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            findViewById(R.id.ll_drawer).setBackgroundResource(R.drawable.theme_leather_bg);
            mTvMenuTitle.setTextColor(getResources().getColor(R.color.colorBlack));
        }
        // The adapter is null if this runs before initData creates it. The drawer views are
        // updated regardless.
        if (null != mChooseMenuRvAdapter) {
            mChooseMenuRvAdapter.setDarkMode(isNightMode);
        }
    }

    // 添加内容监听
    public final Uri BRIGHTNESS_MODE_URI =
            Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
    public final Uri BRIGHTNESS_URI =
            Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
    public final Uri BRIGHTNESS_ADJ_URI =
            Settings.System.getUriFor("screen_auto_brightness_adj");
    /**
     * Guards both register and unregister, so the repeated onStart and onStop calls of a lifecycle
     * never add or remove the observer twice.
     */
    public boolean isRegistered = false; // 内容监听器是否被注册
    /**
     * The Handler is created on the thread that builds the activity, so change callbacks arrive on
     * that thread's looper.
     */
    public final ContentObserver mBrightObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // The one-argument form forwards a null URI. A null URI matches none of the three
            // fields and ends in the last branch, which only logs.
            this.onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);
            // 判断当前是否跟随屏幕亮度，如果不是则返回
            if (selfChange || !mSettingDialog.isBrightFollowSystem()) return;

            if (BRIGHTNESS_MODE_URI.equals(uri)) { // 模式改变
                Log.d(TAG, "亮度模式改变");
            } else if (BRIGHTNESS_URI.equals(uri)
                    && !BrightnessUtils.isAutoBrightness(ReadActivity.this)) { // 亮度模式为手动模式 值改变
                Log.d(TAG, "亮度模式为手动模式 值改变");
                // In manual mode the current system brightness is read and applied again through
                // BrightnessUtils, so the reading screen follows the user's new value.
                BrightnessUtils.setBrightness(ReadActivity.this, BrightnessUtils.getScreenBrightness(ReadActivity.this));
            } else if (BRIGHTNESS_ADJ_URI.equals(uri)
                    && BrightnessUtils.isAutoBrightness(ReadActivity.this)) { // 亮度模式为自动模式 值改变
                Log.d(TAG, "亮度模式为自动模式 值改变");
                // In automatic mode an adjustment change resets the brightness to the default
                // through BrightnessUtils instead of copying a value.
                BrightnessUtils.setDefaultBrightness(ReadActivity.this);
            } else {
                Log.d(TAG, "亮度调整 其他");
            }
        }
    };

    /**
     * 注册亮度观察者
     */
    public final void registerBrightObserver() {
        try {
            if (mBrightObserver != null) {
                if (isRegistered) {
                    return;
                }
                final ContentResolver resolver = getContentResolver();
                // 先解绑后注册
                resolver.unregisterContentObserver(mBrightObserver);
                resolver.registerContentObserver(BRIGHTNESS_MODE_URI, false, mBrightObserver);
                resolver.registerContentObserver(BRIGHTNESS_URI, false, mBrightObserver);
                resolver.registerContentObserver(BRIGHTNESS_ADJ_URI, false, mBrightObserver);
                isRegistered = true;
            }
        } catch (Throwable e) {
            Log.e(TAG, "register mBrightObserver error! " + e);
        }
    }

    /**
     * 取消亮度观察者
     */
    public final void unregisterBrightObserver() {
        try {
            if (mBrightObserver != null) {
                if (!isRegistered) {
                    return;
                }
                final ContentResolver cr = getContentResolver();
                // A failure here is caught and logged, and isRegistered then stays true.
                cr.unregisterContentObserver(mBrightObserver);
                isRegistered = false;
            }
        } catch (Throwable e) {
            Log.e(TAG, "unregister BrightnessObserver error! " + e);
        }
    }

    // 隐藏阅读菜单
    public final boolean hideReadMenu() {
        // The system bar is always hidden first. Then only one thing is closed: the top and bottom
        // menus if the title is visible, otherwise the settings dialog. Returns true only when
        // something was closed.
        hideSystemBar();
        if (mRlTitle.getVisibility() == View.VISIBLE) {
            toggleMenu(true);
            return true;
        } else if (mSettingDialog.isShowing()) {
            mSettingDialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * 显示系统栏
     */
    public final void showSystemBar() {
        // Shows the bars with a light font over a transparent background. In full screen mode the
        // navigation bar is brought back as well.
        customImmersiveBar(false, true);
        if (isFullScreen) {
            SystemBarUtils.showUnStableNavBar(this);
        }
    }

    /**
     * 隐藏系统栏
     */
    public final void hideSystemBar() {
        customImmersiveBar(true, true);
        if (isFullScreen) {
            SystemBarUtils.hideStableNavBar(this);
        }
    }

    /**
     * 切换菜单
     *  @param hideStatusBar 关闭菜单时是否隐藏系统栏
     */
    public final void toggleMenu(boolean hideStatusBar) {
        // Animations are loaded on the first toggle only. Later calls reuse them.
        initMenuAnim();

        if (mRlTitle.getVisibility() == View.VISIBLE) {
            // 关闭
            mRlTitle.startAnimation(mTopOutAnim);
            mReadLlBottomMenu.startAnimation(mBottomOutAnim);
            mRlTitle.setVisibility(View.GONE);
            mReadLlBottomMenu.setVisibility(View.GONE);
            mReadTvPageTip.setVisibility(View.GONE);

            if (hideStatusBar) {
                hideSystemBar();
            }
        } else {
            // On open, the views are made visible before their in-animations start. The system bar
            // is always shown, whatever hideStatusBar says.
            mRlTitle.setVisibility(View.VISIBLE);
            mReadLlBottomMenu.setVisibility(View.VISIBLE);
            mRlTitle.startAnimation(mTopInAnim);
            mReadLlBottomMenu.startAnimation(mBottomInAnim);

            showSystemBar();
        }
    }

    public final void initMenuAnim() {
        // mTopInAnim works as the marker for all four animations, because they are always loaded
        // together below.
        if (mTopInAnim != null) return;

        mTopInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_top_in);
        mTopOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_top_out);
        mBottomInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
        mBottomOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);

        // 设置退出动画时长
        mTopOutAnim.setDuration(200);
        mBottomOutAnim.setDuration(200);
    }

    public OnBackPressedCallback mOnBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            onBack();
        }
    };

    /**
     * Back closes the innermost open layer first: the settings dialog, then the chapter drawer,
     * and only then leaves the screen.
     */
    public final void onBack() {
        if (mSettingDialog.isShowing()) {
            mSettingDialog.dismiss();
        } else if (mReadDlSlide.isDrawerOpen(Gravity.START)) {
            mReadDlSlide.closeDrawer(Gravity.START);
        } else {
            exit();
        }
    }

    // 退出
    public final void exit() {
        closeAct();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, so brightness changes are followed only while the screen is visible.
        registerBrightObserver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterBrightObserver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null loader means initData returned early, before the receiver was registered, so both
        // unregistering and closing the book are skipped. The loader is nulled after it is closed.
        if (mPageLoader != null) {
            unregisterReceiver(mReceiver);
            mPageLoader.closeBook();
            mPageLoader = null;
        }
    }

    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The battery level from the standard "level" extra (0 when absent) and each
            // per-minute time tick are passed to the loader for the page's status display.
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                int level = intent.getIntExtra("level", 0);
                mPageLoader.updateBattery(level);
            } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                mPageLoader.updateTime();
            }

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否为音量翻页
        boolean isVolumePage = ReadSettingManager.getInstance().isVolumeTurnPage();
        // With volume paging on, the loader's skip result is returned as the key result. Otherwise
        // the key falls through to the default handling, which changes the volume.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (isVolumePage) {
                    return mPageLoader.skipToNextPage();
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (isVolumePage) {
                    return mPageLoader.skipToPrePage();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The stable status bar is hidden for any returning request. The full screen handling
        // below runs only for request code 1.
        SystemBarUtils.hideStableStatusBar(this);
        switch (requestCode) {
            case 1:
                boolean fullScreen = ReadSettingManager.getInstance().isFullScreen();
                // The bottom menu margin is recomputed only when the stored full screen setting
                // differs from the cached flag. The navigation bar is then hidden or shown to
                // match it.
                if (isFullScreen != fullScreen) {
                    isFullScreen = fullScreen;
                    initBottomMenu();
                }
                if (isFullScreen) {
                    SystemBarUtils.hideStableNavBar(this);
                } else {
                    SystemBarUtils.showStableNavBar(this);
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_read;
    }

    @Override
    public boolean useSysFinishAnim() {
        return true;
    }

    @Override
    public boolean needAlwaysScreenOn() {
        return true;
    }

    @Override
    public boolean isDarkFont() {
        // Dark status bar text in day mode, light text in night mode.
        return !isNightMode;
    }

    @Override
    public boolean customStatusBar() {
        return true;
    }

    public final void initBottomMenu() {
        // In full screen mode the bottom menu is lifted by the navigation bar's height, and
        // otherwise its bottom margin is reset to 0.
        if (ReadSettingManager.getInstance().isFullScreen()) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mReadLlBottomMenu.getLayoutParams();
            lp.bottomMargin = BarUtils.getNavBarHeight();
            mReadLlBottomMenu.setLayoutParams(lp);
        } else {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mReadLlBottomMenu.getLayoutParams();
            lp.bottomMargin = 0;
            mReadLlBottomMenu.setLayoutParams(lp);
        }
    }

    /**
     * Delivered on the main thread. It stores the new page style and rebuilds the bar state, which
     * reset() in customImmersiveBar has cleared.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageStyleChangeEvent(PageStyleChangeEvent pageStyleChangeEvent) {
        mPageStyle = pageStyleChangeEvent.mPageStyle;
        customImmersiveBar();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining window focus, for example after a dialog closes, reapplies the hidden-bar
        // setup.
        if (hasFocus) {
            customImmersiveBar();
        }
    }
}

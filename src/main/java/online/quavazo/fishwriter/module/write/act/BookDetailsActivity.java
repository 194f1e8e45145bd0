/*
 * Shows one written book: a header with cover, author, label, counts and description sits above a
 * ViewPager of eight tabs, each built from the book id in the launching intent. updateQty fills
 * the header from the database when called, and updateHeaderVisibility hides it when a saved
 * preference is set or the screen is landscape. The popup menu saves preferences or book flags and
 * posts EventBus events that the tab fragments react to. Sync is started from the sync button or,
 * in onResume, automatically once its guards pass. Sync start and end events spin and stop the
 * icon, and the mark view shows when a backup or restore is pending.
 */
package online.quavazo.fishwriter.module.write.act;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Layout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.jalvono.photo.preview.PhotoPreview;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.Indicator;
import me.zhouzhuo810.magpiex.ui.widget.adapter.BaseFragmentPagerAdapter;
import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.EventBusUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.event.HideJuanEvent;
import online.quavazo.fishwriter.data.event.SyncEndEvent;
import online.quavazo.fishwriter.data.event.SyncStartEvent;
import online.quavazo.fishwriter.module.other.relation.RelationGraphActivity;
import online.quavazo.fishwriter.module.write.data.box.RelationBox;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.box.WriteJuanBox;
import online.quavazo.fishwriter.module.write.data.dao.RelationDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteJuanDao;
import online.quavazo.fishwriter.module.write.event.CloseFloatingMenuEvent;
import online.quavazo.fishwriter.module.write.event.ExpandEvent;
import online.quavazo.fishwriter.module.write.event.JuanAddFinish;
import online.quavazo.fishwriter.module.write.event.MenuMaskEvent;
import online.quavazo.fishwriter.module.write.event.RefreshFuBiEvent2;
import online.quavazo.fishwriter.module.write.event.RefreshGangEvent;
import online.quavazo.fishwriter.module.write.event.RefreshMenuEvent;
import online.quavazo.fishwriter.module.write.fgm.MindMapListFragment;
import online.quavazo.fishwriter.module.write.fgm.NotesFragment;
import online.quavazo.fishwriter.module.write.fgm.RelationLinkFragment;
import online.quavazo.fishwriter.module.write.fgm.TimelineFragment;
import online.quavazo.fishwriter.module.write.fgm.WriteCardFragment;
import online.quavazo.fishwriter.module.write.fgm.WriteFuBiFragment;
import online.quavazo.fishwriter.module.write.fgm.WriteMenuFragment;
import online.quavazo.fishwriter.module.write.fgm.WriteRelativeFragment;
import online.quavazo.fishwriter.module.write.utils.WriteExportUtil;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.module.write.utils.WriteTextCountUtil;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.CheckItemView;
import online.quavazo.fishwriter.ui.widget.ChooseItemView;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnCustomClickListener;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.AutoFormatUtil;
import online.quavazo.fishwriter.util.FileUtils;
import online.quavazo.fishwriter.util.LogUtil;
import online.quavazo.fishwriter.util.MyPicUtil;
import online.quavazo.fishwriter.util.StorageHelper;
import online.quavazo.fishwriter.util.SyncUtil;
import online.quavazo.fishwriter.util.ThemeUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 作品详情
 */
public class BookDetailsActivity extends ZBaseActivity {

    public LinearLayout mLlBack;
    public TextView mTvTitle;
    public RelativeLayout mRlMore;
    public AppCompatImageView mIvPic;
    public TextView mTvAuthor;
    public TextView mTvLabel;
    public TextView mTvJuanQty;
    public TextView mTvChapterQty;
    public TextView mTvCharQty;
    public TextView mTvDesc;
    public TextView mTvSeeMoreDesc;
    public Indicator mIndicator;
    public ViewPager mViewPager;
    public LinearLayout mLlHeader;
    public RelativeLayout mRlTitle;
    public LinearLayout mBtnSearch;
    public LinearLayout mBtnSync;
    public View mLine;
    /**
     * Loaded once in initData and may be null if no book has this id, so every use of the
     * hide-volume flag checks for null first.
     */
    public WriteBookBox mBookBox;
    /**
     * Holds -1 when the intent has no "book_id" extra; readBook and updateQty return early for -1
     * and 0.
     */
    public long mBookId;

    /**
     * Set by updateQty; while it is empty, the cover preview falls back to mDefPicPlaceHolder.
     */
    public String mPicUrl;
    /**
     * Holds the value returned by MyPicUtil.loadBookPic, which the cover preview uses as its
     * source when there is no picture URL.
     */
    public int mDefPicPlaceHolder;
    public View mViewMask;
    public View mMvSyncBackup;
    /**
     * Created in initView, started by SyncStartEvent and ended by SyncEndEvent, so the icon spins
     * exactly while a sync runs.
     */
    public ObjectAnimator mSyncAnimate = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_book_details;
    }

    @Override
    public boolean shouldCheckVp() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mLlBack = findViewById(R.id.ll_back);
        mTvTitle = findViewById(R.id.tv_title);
        mRlMore = findViewById(R.id.rl_more);
        mIvPic = findViewById(R.id.iv_pic);
        mTvAuthor = findViewById(R.id.tv_author);
        mTvLabel = findViewById(R.id.tv_label);
        mTvJuanQty = findViewById(R.id.tv_juan_qty);
        mTvChapterQty = findViewById(R.id.tv_chapter_qty);
        mTvCharQty = findViewById(R.id.tv_char_qty);
        mTvDesc = findViewById(R.id.tv_desc);
        mTvSeeMoreDesc = findViewById(R.id.tv_see_more_desc);
        mIndicator = findViewById(R.id.indicator);
        mViewPager = findViewById(R.id.view_pager);
        mLlHeader = findViewById(R.id.ll_header);
        mRlTitle = findViewById(R.id.rl_title);
        mBtnSearch = findViewById(R.id.btn_search);
        mBtnSync = findViewById(R.id.btn_sync);
        mLine = findViewById(R.id.line);
        mViewMask = findViewById(R.id.view_mask);
        ImageView mIvSync = findViewById(R.id.iv_sync);
        mMvSyncBackup = findViewById(R.id.mv_sync_backup);
        //同步图标旋转动画
        mSyncAnimate = ObjectAnimator.ofFloat(mIvSync, "rotation", 0f, 360f);
        mSyncAnimate.setDuration(1000);
        mSyncAnimate.setInterpolator(new LinearInterpolator());
        mSyncAnimate.setRepeatCount(ObjectAnimator.INFINITE);

        // The sync events are not sticky, so a sync that began before this screen existed sends no
        // start event here; the global flag starts the spin for that case.
        if (MyApp.sIgSyncing && mSyncAnimate != null) {
            mSyncAnimate.start();
        }
    }

    @Override
    public void initData() {
        // Missing extras fall back to -1 for ids, null for the search word and false for the
        // outline jump.
        mBookId = getIntent().getLongExtra("book_id", -1);
        long chapterId = getIntent().getLongExtra("chapter_id", -1L);
        String searchWord = getIntent().getStringExtra("search_word");
        boolean goGang = getIntent().getBooleanExtra("is_gang", false);

        // The book is read once here; later edits to it do not refresh this field.
        mBookBox = WriteBookDao.getBookById(mBookId);
        updateHeaderVisibility();

        //数据
        List<Fragment> fragments = new ArrayList<>();
        // The order of this list must match the title array below, because the adapter pairs them
        // by position: index 0 is the directory and index 1 the outline.
        fragments.add(WriteMenuFragment.newInstance(mBookId, mBookBox != null && mBookBox.isHideJuan(), false));
        fragments.add(WriteRelativeFragment.newInstance(mBookId, false));
        fragments.add(WriteCardFragment.newInstance(mBookId, false));
        fragments.add(TimelineFragment.newInstance(mBookId, false));
        fragments.add(MindMapListFragment.newInstance(mBookId, false));
        fragments.add(WriteFuBiFragment.newInstance(mBookId, false));
        fragments.add(NotesFragment.newInstance(mBookId, false));
        fragments.add(RelationLinkFragment.newInstance(mBookId, false));

        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(),
                new String[]{getString(R.string.directory), getString(R.string.outline),
                        getString(R.string.card), getString(R.string.timeline),
                        getString(R.string.map), getString(R.string.foreshadowing),
                        getString(R.string.inspiration), getString(R.string.diagram)}) {
            @Override
            public Fragment getFragment(int position) {
                return fragments.get(position);
            }

            @Override
            public int getUnselectedIcon(int position) {
                return 0;
            }

            @Override
            public int getSelectedIcon(int position) {
                return 0;
            }
        };
        mViewPager.setAdapter(adapter);
        // A limit equal to the page count keeps all eight fragments created and alive, so none is
        // destroyed when the user swipes away from it.
        mViewPager.setOffscreenPageLimit(fragments.size());

        mIndicator.setViewPager(mViewPager);
        mIndicator.setTypeface(MyApp.getFont());

        //去大纲
        if (goGang) {
            // Index 1 is the outline tab in the title array; false switches to it without the
            // scroll animation.
            mViewPager.setCurrentItem(1, false);
        }

        // With a chapter id, the chapter editor opens on top of this screen at once and gets the
        // search word, which may be null.
        if (chapterId != -1L) {
            startActWithIntent(new Intent(this, EditChapterActivity.class)
                    .putExtra("chapter_id", chapterId)
                    .putExtra("search_word", searchWord));
        }
    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(v -> closeAct());
        // The mask is shown and hidden through MenuMaskEvent; tapping it asks any open floating
        // menu to close.
        findViewById(R.id.view_mask).setOnClickListener(v -> EventBusUtil.post(new CloseFloatingMenuEvent()));
        mRlMore.setOnClickListener(this::showMoreMenu);
        //搜索
        mBtnSearch.setOnClickListener(v -> startActWithIntent(new Intent(BookDetailsActivity.this, GlobalSearchActivity.class)
                .putExtra("book_name", mTvTitle.getText())
                .putExtra("book_id", mBookId)));

        // A tap and a long press both ask for documents permission first and then call oneKeySync;
        // they differ only in the second flag, false for a tap and true for a long press.
        mBtnSync.setOnClickListener(v -> requestDocumentsPermission(() -> SyncUtil.oneKeySync(true, false)));
        mBtnSync.setOnLongClickListener(v -> {
            requestDocumentsPermission(() -> SyncUtil.oneKeySync(true, true));
            return true;
        });

        //从其他页切到目录时展开
        mIndicator.setOnItemClickListener((view, itemView, position, isCurrentIndex) -> {
            if (isCurrentIndex) {
                return;
            }
            if (position == 0) {
                EventBusUtil.post(new ExpandEvent());
            }
        });

        //图片
        mIvPic.setOnClickListener(v -> PhotoPreview.with(BookDetailsActivity.this)
                .sources(StrUtil.isEmpty(mPicUrl) ? mDefPicPlaceHolder : mPicUrl)
                .imageLoader((position, source, view) ->
                        Glide.with(getContext()).load(source).into(view))
                .build()
                .show(mIvPic));
    }

    /**
     * With no relations this does nothing; with one relation it opens its graph directly; with
     * several it lists them first and opens the chosen one. All three cases pass the relation's
     * own book id.
     */
    public final void showRelationMap(List<RelationBox> relations) {
        if (CollectionUtil.isEmpty(relations)) {
            return;
        }
        if (relations.size() == 1) {
            RelationBox box = relations.get(0);
            startActWithIntent(new Intent(BookDetailsActivity.this, RelationGraphActivity.class)
                    .putExtra("relation_name", box.getName())
                    .putExtra("relation_id", box.getId())
                    .putExtra("book_id", box.getBookId()));
            return;
        }
        DialogUtils.showListDialog(this, relations, (position, item) -> {
            RelationBox box = relations.get(position);
            startActWithIntent(new Intent(BookDetailsActivity.this, RelationGraphActivity.class)
                    .putExtra("relation_name", box.getName())
                    .putExtra("relation_id", box.getId())
                    .putExtra("book_id", box.getBookId()));
        });
    }

    /**
     * Relations are fetched each time the menu opens, and the same list drives both the relation
     * item's visibility and its click.
     */
    private void showMoreMenu(View anchorView) {
        List<RelationBox> relations = RelationDao.getAllByBookId(mBookId, "");

        PopupMenu popupMenu = new PopupMenu(getContext(), anchorView);
        popupMenu.inflate(R.menu.menu_book_details);
        popupMenu.setOnMenuItemClickListener(item -> {
            int itemId = item.getItemId();
            if (itemId == R.id.action_relation) {
                //人物关系
                showRelationMap(relations);

            } else if (itemId == R.id.action_hide_header) {
                //隐藏头部信息
                item.setChecked(!item.isChecked());
                WriteSpUtil.setHideBookHeader(item.isChecked());
                updateHeaderVisibility();

            } else if (itemId == R.id.action_reformat) {
                //重新排版
                reformatBook();

            } else if (itemId == R.id.action_change_info) {
                //修改信息
                startActWithIntent(new Intent(BookDetailsActivity.this, EditWriteBookActivity.class)
                        .putExtra("book_id", mBookId));

            } else if (itemId == R.id.action_export_txt) {
                //导出txt
                exportBook(null);

            } else if (itemId == R.id.action_read_book) {
                //阅读
                readBook();

            } else if (itemId == R.id.action_hide_juan) {
                //隐藏卷
                item.setChecked(!item.isChecked());
                // The flag is stored on the book record. Turning it on also expands all volumes of
                // the book and shows a hint; turning it off only saves. HideJuanEvent is posted
                // either way.
                if (mBookBox != null) {
                    mBookBox.setHideJuan(item.isChecked());
                    WriteBookDao.put(mBookBox);
                    if (item.isChecked()) {
                        WriteJuanDao.expandAll(mBookId);
                        MyToastUtil.showToastBottom(getString(R.string.hide_juan_hint));
                    }
                    EventBusUtil.post(new HideJuanEvent());
                }

            } else if (itemId == R.id.action_order_drag) {
                //拖动排序
                item.setChecked(true);
                // Sort types 0 to 3 stand for drag, title, creation time and modification time;
                // the switch below maps the stored number back to the checked item.
                WriteSpUtil.setChapterSortType(0);
                EventBusUtil.post(new RefreshMenuEvent());
            } else if (itemId == R.id.action_order_title) {
                //标题排序
                item.setChecked(true);
                WriteSpUtil.setChapterSortType(1);
                EventBusUtil.post(new RefreshMenuEvent());
            } else if (itemId == R.id.action_order_create_time) {
                //创建时间排序
                item.setChecked(true);
                WriteSpUtil.setChapterSortType(2);
                EventBusUtil.post(new RefreshMenuEvent());
            } else if (itemId == R.id.action_order_modify_time) {
                //修改日期排序
                item.setChecked(true);
                WriteSpUtil.setChapterSortType(3);
                EventBusUtil.post(new RefreshMenuEvent());
            } else if (itemId == R.id.action_order) {
                //排序
                item.setChecked(!item.isChecked());
                // The descending flag affects more than one list, so refresh events go to the
                // menu, outline and foreshadowing lists.
                WriteSpUtil.setBookOrderDesc(item.isChecked());
                EventBusUtil.post(new RefreshMenuEvent());
                EventBusUtil.post(new RefreshGangEvent());
                EventBusUtil.post(new RefreshFuBiEvent2());

            }
            return false;
        });
        // Fonts and check states are applied to the shown menu's Menu object, read fresh from
        // preferences and the book record each time the menu opens.
        popupMenu.show();
        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            ThemeUtil.setMenuFont(menuItem);
        }
        //排序
        menu.findItem(R.id.action_order).setChecked(WriteSpUtil.getBookOrderDesc());
        //隐藏头部信息
        menu.findItem(R.id.action_hide_header).setChecked(WriteSpUtil.getHideBookHeader());
        //人物关系
        menu.findItem(R.id.action_relation).setVisible(!relations.isEmpty());
        //隐藏卷
        if (mBookBox != null) {
            menu.findItem(R.id.action_hide_juan).setChecked(mBookBox.isHideJuan());
        }
        //排序方式
        int order = WriteSpUtil.getChapterSortType();
        // A stored sort type outside 0 to 3 leaves none of the four sort items checked.
        switch (order) {
            case 0: {
                menu.findItem(R.id.action_order_drag).setChecked(true);
                break;
            }
            case 1: {
                menu.findItem(R.id.action_order_title).setChecked(true);
                break;
            }
            case 2: {
                menu.findItem(R.id.action_order_create_time).setChecked(true);
                break;
            }
            case 3: {
                menu.findItem(R.id.action_order_modify_time).setChecked(true);
                break;
            }
        }

    }


    /**
     * Builds a dialog with four format options; on confirm it runs AutoFormatUtil over every
     * chapter of this book and saves only the chapters whose text changed.
     */
    public void reformatBook() {
        List<View> viewList = new ArrayList<>();
        // The stored empty-line index selects both the label text and the initial value of the
        // empty-line option.
        int emptyIndex = WriteSpUtil.getFormatEmptyLine();
        String emptyCount = WriteSpUtil.getFormatEmptyLineNames(emptyIndex);
        ChooseItemView itemEmptyLine = new ChooseItemView(this, getString(R.string.empty_lines_between_paragraphs), emptyCount, emptyIndex);
        // The defaults are: indent paragraph starts on, remove all spaces off, insert space
        // between Chinese and English on.
        CheckItemView itemIndent = new CheckItemView(this, getString(R.string.indent_the_beginning_of_a_paragraph_by_2_squares), true);
        CheckItemView itemAutoRemoveSpace = new CheckItemView(this, getString(R.string.remove_all_spaces), false);
        CheckItemView itemZhChSpace = new CheckItemView(this, getString(R.string.insert_space_between_chinese_and_english), true);

        itemEmptyLine.setOnItemClick(() -> {
            List<String> emptyLines = new ArrayList<>();
            emptyLines.add("段落间不处理空行");
            emptyLines.add("段落间无空行");
            emptyLines.add("段落间空 1 行");
            emptyLines.add("段落间空 2 行");
            emptyLines.add("段落间空 3 行");
            emptyLines.add("段落间空 4 行");
            DialogUtils.showListDialog(BookDetailsActivity.this, emptyLines, (position, item) -> {
                // The submitted value is the list position minus one. Position 0 ("leave empty
                // lines as they are") gives -1, position 1 ("no empty line") gives 0, and position
                // 3 ("2 empty lines") gives 2, so any value of 0 or more is the number of blank
                // lines.
                itemEmptyLine.setSubmitValue(position - 1);
                itemEmptyLine.setShowValue(item);
            });
        });

        viewList.add(itemEmptyLine);
        viewList.add(itemIndent);
        viewList.add(itemAutoRemoveSpace);
        viewList.add(itemZhChSpace);

        showCustomDialog(getString(R.string.complete_book_typesetting), viewList, new OnTwoBtnCustomClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public boolean onRightClick() {
                // The options are read when the confirm button is pressed, so changes made in the
                // dialog up to that moment apply.
                int lineSpaceCount = itemEmptyLine.getSubmitValue();
                boolean formatIndent = itemIndent.isChecked();
                boolean removeSpace = itemAutoRemoveSpace.isChecked();
                boolean zhCnSpace = itemZhChSpace.isChecked();


                // Chapters with null content are skipped, and a chapter is written back only when
                // the formatted text differs, so chapters that are already formatted get no
                // update.
                List<WriteChapterBox> all = WriteChapterDao.getAllChapter(mBookId);
                for (WriteChapterBox box : all) {
                    String c = box.getContent();
                    if (c != null) {
                        String nc = AutoFormatUtil.autoFormat(c, lineSpaceCount, formatIndent, removeSpace, zhCnSpace);
                        if (!c.equals(nc)) {
                            box.setContent(nc);
                            WriteChapterDao.update(box, true);
                        }
                    }
                }
                MyToastUtil.showToastTop(getString(R.string.complete_book_layout));
                return true;
            }
        });
    }

    public void exportBook(WriteJuanBox juanBox) {
        // The export menu item passes null here instead of a volume.
        WriteExportUtil.exportBook(this, juanBox, mBookId);
    }


    public final void readBook() {
        // -1 means the intent had no book id; 0 is rejected as well.
        if (mBookId == -1L || mBookId == 0) {
            return;
        }
        long count = WriteChapterDao.count(mBookId);
        // With no chapters the reader is not opened, and a toast explains why.
        if (count == 0) {
            MyToastUtil.showToastBottom(getString(R.string.no_chapter_can_not_read));
            return;
        }
        // Tells the user that tapping the centre of the screen sets the style and switches
        // chapters.
        MyToastUtil.showToastBottom("点击屏幕中央可以设置样式和切换章节哦～");
        startActWithIntent(new Intent(BookDetailsActivity.this, ReadActivity.class)
                .putExtra("book_id", mBookId));
    }

    public final void updateHeaderVisibility() {
        // The header is hidden when the saved preference says so or when the screen is landscape;
        // this runs at start-up, on the menu toggle and on configuration change.
        boolean hideHeader = WriteSpUtil.getHideBookHeader() || isLandscape();
        mLlHeader.setVisibility(hideHeader ? View.GONE : View.VISIBLE);
    }

    @Override
    public void refreshData(String... tags) {
        // After the base refresh, the directory and outline lists are told to reload.
        super.refreshData(tags);
        EventBusUtil.post(new RefreshMenuEvent());
        EventBusUtil.post(new RefreshGangEvent());
    }

    public void updateQty() {
        if (mBookId == -1L || mBookId == 0) {
            return;
        }
        // The book is read again on each call instead of using mBookBox, so the header shows
        // current counts; if the book is gone, the screen shows a toast and closes.
        WriteBookBox box = WriteBookDao.getBookById(mBookId);
        if (box == null) {
            MyToastUtil.showToastBottom(getString(R.string.the_work_does_not_exist_or_has_been_deleted));
            closeAct();
            return;
        }
        mTvTitle.setText(box.getName());
        mTvAuthor.setText(StrUtil.isEmpty(box.getAuthor()) ? getString(R.string.unknown)
                : box.getAuthor());
        mTvLabel.setText(StrUtil.isEmpty(box.getLabel()) ? getString(R.string.none) : box.getLabel());
        mTvChapterQty.setText(box.getChapterCount() + getString(R.string.chapter_1));
        mTvJuanQty.setText(box.getJuanCount() + getString(R.string.volume_1));
        mTvCharQty.setText(WriteTextCountUtil.getCount(box));
        String desc = box.getDescription();
        // An empty description shows the text for "none".
        mTvDesc.setText(StrUtil.isEmpty(desc) ? "无" : desc);
        // Posting waits until the TextView has laid out the new text, since before that
        // getLayout() can be null.
        mTvDesc.post(new Runnable() {
            @Override
            public void run() {
                Layout layout = mTvDesc.getLayout();
                if (layout == null || layout.getLineCount() <= 0) {
                    mTvSeeMoreDesc.setVisibility(View.GONE);
                    return;
                }
                // Only line index 1 is checked, so "see more" shows when the second displayed line
                // has ellipsized characters.
                int count = layout.getEllipsisCount(1);
                mTvSeeMoreDesc.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            }
        });
        String bookName = box.getName();
        mTvSeeMoreDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog shows the full description under a title made from the book name in
                // book-title brackets.
                DialogUtils.showConfirmMsgDialog(BookDetailsActivity.this,
                        "《" + bookName + "》的简介", desc);
            }
        });

        mPicUrl = box.getPicUrlFull();
        // The URL goes through handleDefBgPic before loading, and the value loadBookPic returns is
        // kept for the cover preview.
        mPicUrl = FileUtils.handleDefBgPic(mPicUrl);
        mDefPicPlaceHolder = MyPicUtil.loadBookPic(getContext(), mPicUrl, mIvPic, 5);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When this callback runs, the header is re-evaluated, because visibility depends on
        // landscape as well as the preference.
        updateHeaderVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to this screen resets the global editing chapter id to 0.
        MyApp.sEditingChapterId = 0L;

        // In manual-sync mode with a backup account, only the pending-sync mark is refreshed.
        // Otherwise the mark is hidden and an automatic sync is attempted.
        if (SpUtil.getBoolean("only_hand_sync", false) && AccountUtil.isBackupAccountConfigured()) {
            updateMarkView();
        } else {
            if (mMvSyncBackup != null) {
                mMvSyncBackup.setVisibility(View.GONE);
            }
            judgeNeedSync();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onJuanAddFinish(JuanAddFinish event) {
        if (mBookBox != null && mBookBox.isHideJuan()) {
            MyToastUtil.showToastTop(getString(R.string.hide_juan_add_juan_hint));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onMenuMaskEvent(MenuMaskEvent event) {
        findViewById(R.id.view_mask).setVisibility(event.show ? View.VISIBLE : View.GONE);
    }


    @Subscribe(threadMode = ThreadMode.MAIN,sticky = false)
    public void onSyncEndEvent(SyncEndEvent event) {
        // The spin stops before the null check, so even a null event stops it; only a successful
        // restore reloads the lists and the mark.
        if (mSyncAnimate != null) {
            mSyncAnimate.end();
        }
        if (event == null) {
            return;
        }

        if (event.isRestoreOk) {
            refreshData();
            updateMarkView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN,sticky = false)
    public void onSyncStartEvent(SyncStartEvent event) {
        if (mSyncAnimate != null) {
            mSyncAnimate.start();
        }
    }

    public final void updateMarkView() {
        // The mark shows when the result needs either a backup or a restore, and hides only when
        // it needs neither.
        SyncUtil.isNeedSync(new SyncUtil.NeedSyncListener() {
            @Override
            public void onResult(boolean isNeedBackup, boolean isNeedRestore) {
                LogUtil.log("xxx", "needBackup=" + isNeedBackup + ", needRestore=" + isNeedRestore);
                if (mMvSyncBackup != null) {
                    mMvSyncBackup.setVisibility(isNeedBackup || isNeedRestore ? View.VISIBLE : View.GONE);
                }
            }
        });
    }


    public void judgeNeedSync() {
        // Automatic sync needs, in this order, privacy agreement, valid storage permission and a
        // configured backup account; the first check that fails ends the method silently.
        if (!AccountUtil.isPrivacyAgree()) {
            return;
        }
        if (!StorageHelper.hasValidPermission()) {
            return;
        }
        if (!AccountUtil.isBackupAccountConfigured()) {
            return;
        }
        // Unlike the sync button, both flags are false here.
        SyncUtil.oneKeySync(false,false);
    }

    public boolean isHideJuan() {
        // Reports false when the book could not be loaded.
        if (mBookBox != null) {
            return mBookBox.isHideJuan();
        }
        return false;
    }
}

/*
 * Trash screen with a search bar and six ViewPager pages, one for each kind of trashed content,
 * titled through an Indicator. Typing in the search box calls refreshData, which posts a
 * RefreshTrashEvent. Pages that subscribe, as TrashCardFragment does, reload their lists and read
 * the filter back through getSearchText. The overflow menu clears one kind of trashed content or
 * all of it. Each choice first shows a confirmation dialog. Only its right button runs the
 * matching DAO deletion, then refreshData so open pages reload, then a toast.
 */
package online.quavazo.fishwriter.module.other.trash.fgm;

import android.os.Bundle;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belnoria.views.ExtendEditText;
import com.belnoria.views.edittext.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.Indicator;
import me.zhouzhuo810.magpiex.ui.widget.adapter.BaseFragmentPagerAdapter;
import me.zhouzhuo810.magpiex.utils.EventBusUtil;
import me.zhouzhuo810.magpiex.utils.KeyboardUtil;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.event.RefreshTrashEvent;
import online.quavazo.fishwriter.module.write.data.dao.CardDao;
import online.quavazo.fishwriter.module.write.data.dao.MindMapDao;
import online.quavazo.fishwriter.module.write.data.dao.RelationDao;
import online.quavazo.fishwriter.module.write.data.dao.TimeLineDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.util.ThemeUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public class TrashActivity extends ZBaseActivity {

    /**
     * View fields are assigned only in initView. initData, initEvent and the search helpers
     * dereference them without null checks.
     */
    public TextView mTv;
    public LinearLayout mLlBack;
    public LinearLayout mBtnMore;
    public LinearLayout mBtnSearch;
    public ExtendEditText mEtSearch;
    public CustomFontTextView mBtnCancelSearch;
    public LinearLayout mLlSearch;
    public RelativeLayout mRlTitleDefault;
    public View mLine;
    public Indicator mIndicator;
    public ViewPager mViewPager;

    @Override
    public void initView(Bundle savedInstanceState) {
        mTv = (TextView) findViewById(R.id.tv);
        mLlBack = (LinearLayout) findViewById(R.id.ll_back);
        mBtnMore = (LinearLayout) findViewById(R.id.btn_more);
        mBtnSearch = (LinearLayout) findViewById(R.id.btn_search);
        mLlSearch = (LinearLayout) findViewById(R.id.ll_search);
        mEtSearch = (ExtendEditText) findViewById(R.id.et_search);
        mBtnCancelSearch = (CustomFontTextView) findViewById(R.id.btn_cancel_search);
        mRlTitleDefault = (RelativeLayout) findViewById(R.id.rl_title_default);
        mIndicator = (Indicator) findViewById(R.id.indicator);
        mLine = (View) findViewById(R.id.line);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    public void initData() {
        // Page order must match the title array passed to the pager adapter: index 0 is chapters
        // and index 5 is relation maps. getFragment returns fragments.get(position), so reordering
        // only one of the two puts the wrong title over a page.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new TrashChapterFragment());
        fragments.add(new TrashGangFragment());
        fragments.add(new TrashCardFragment());
        fragments.add(new TrashTimelineFragment());
        fragments.add(new TrashMindMapFragment());
        fragments.add(new TrashRelationFragment());

        mViewPager.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(), new String[]{"章节", "大纲", "卡片", "时间轴", "思维导图", "角色关系图"}) {
            @Override
            public Fragment getFragment(int position) {
                return fragments.get(position);
            }

            @Override
            public int getSelectedIcon(int position) {
                return 0;
            }

            @Override
            public int getUnselectedIcon(int position) {
                return 0;
            }
        });
        // setViewPager is called after setAdapter, so the pager already holds its six-page adapter
        // when the indicator is bound.
        mIndicator.setViewPager(mViewPager);
        mIndicator.setTypeface(MyApp.getFont());

        // 重置编辑章节id
        MyApp.sEditingChapterId = 0L;
    }

    @Override
    public void refreshData(String... dataStr) {
        super.refreshData(dataStr);
        EventBusUtil.post(new RefreshTrashEvent());
    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(v -> closeAct());
        mBtnSearch.setOnClickListener(v -> startSearch());
        // Fires on every edit, including the programmatic clear in cancelSearch, so each keystroke
        // makes the subscribed pages query again with the new filter.
        mEtSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                refreshData();
            }
        });
        mBtnCancelSearch.setOnClickListener(v -> cancelSearch());
        mBtnMore.setOnClickListener(this::showMoreMenu);
    }

    /**
     * The filter shared with the pages is trimmed, so typing " ink " searches for "ink".
     */
    public String getSearchText() {
        return mEtSearch.getText().toString().trim();
    }

    /**
     * A fresh popup is built on each tap and anchored to the tapped view. Each handled menu id
     * maps to one clear routine, and any other id does nothing.
     */
    private void showMoreMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        popupMenu.inflate(R.menu.menu_trash_list);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                menuItem.setChecked(true);
                switch (menuItem.getItemId()) {
                    case R.id.action_clear_chapter:
                        deleteAllChapter();
                        break;
                    case R.id.action_clear_gang:
                        deleteAllGang();
                        break;
                    case R.id.action_clear_card:
                        deleteAllCard();
                        break;
                    case R.id.action_clear_timeline:
                        deleteAllTimeline();
                        break;
                    case R.id.action_clear_relation:
                        deleteAllRelation();
                        break;
                    case R.id.action_clear_mind_map:
                        deleteAllMindMap();
                        break;
                    case R.id.action_clear_all:
                        deleteAll();
                        break;
                }
                return false;
            }
        });
        // Fonts are applied after show by walking the menu's items by index.
        popupMenu.show();
        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            ThemeUtil.setMenuFont(item);
        }
    }

    /**
     * Swaps the default title bar for the search bar.
     */
    private void startSearch() {
        findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_title_default).setVisibility(View.GONE);
        // Focus and the soft keyboard are posted to the edit text's queue, so they run after the
        // current click handling, once the search bar has been made visible.
        mEtSearch.post(() -> {
            mEtSearch.requestFocus();
            KeyboardUtil.showSoftInput(mEtSearch);
        });
    }

    /**
     * Clearing the text first fires the watcher, so the pages reload without a filter before the
     * search bar is hidden and the default title bar returns.
     */
    private void cancelSearch() {
        mEtSearch.setText("");
        KeyboardUtil.hideSoftInput(mEtSearch);
        mEtSearch.clearFocus();
        findViewById(R.id.ll_search).setVisibility(View.GONE);
        findViewById(R.id.rl_title_default).setVisibility(View.VISIBLE);
    }

    /**
     * Every clear routine follows the same pattern. A confirmation dialog opens, and only
     * onRightClick deletes, refreshes open pages and shows a toast. onLeftClick is empty, so
     * dismissing the dialog leaves the trash untouched.
     */
    public final void deleteAllChapter() {
        DialogUtils.showMsgDialog(getContext(), "清空废纸篓的章节", "确定 永久删除 废纸篓中的所有章节么？" + "(不可撤回)", true, new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                WriteChapterDao.deleteAllTrashChapter();
                refreshData();
                MyToastUtil.showToastBottom("已清空章节～");
            }

            @Override
            public void onLeftClick() {

            }
        }, null);
    }

    /**
     * Outlines are cleared through WriteChapterDao, the same DAO used for chapters.
     */
    public final void deleteAllGang() {
        DialogUtils.showMsgDialog(getContext(), "清空废纸篓的大纲", "确定 永久删除 废纸篓中的所有大纲么？" + "(不可撤回)", true, new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                WriteChapterDao.deleteAllTrashGang();
                refreshData();
                MyToastUtil.showToastBottom("已清空大纲～");
            }

            @Override
            public void onLeftClick() {

            }
        }, null);
    }

    /**
     * Cards, timelines, relation maps and mind maps each clear through their own DAO's clearTrash.
     */
    public final void deleteAllCard() {
        DialogUtils.showMsgDialog(getContext(), "清空废纸篓的卡片", "确定 永久删除 废纸篓中的所有卡片么？" + "(不可撤回)", true, new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                CardDao.clearTrash();
                refreshData();
                MyToastUtil.showToastBottom("已清空卡片～");
            }

            @Override
            public void onLeftClick() {

            }
        }, null);
    }

    public final void deleteAllTimeline() {
        DialogUtils.showMsgDialog(getContext(), "清空废纸篓的时间轴", "确定 永久删除 废纸篓中的所有时间轴么？" + "(不可撤回)", true, new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                TimeLineDao.clearTrash();
                refreshData();
                MyToastUtil.showToastBottom("已清空时间轴～");
            }

            @Override
            public void onLeftClick() {

            }
        }, null);
    }

    public final void deleteAllRelation() {
        DialogUtils.showMsgDialog(getContext(), "清空废纸篓的角色关系图", "确定 永久删除 废纸篓中的所有角色关系图么？" + "(不可撤回)", true, new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                RelationDao.clearTrash();
                refreshData();
                MyToastUtil.showToastBottom("已清空角色关系图～");
            }

            @Override
            public void onLeftClick() {

            }
        }, null);
    }

    public final void deleteAllMindMap() {
        DialogUtils.showMsgDialog(getContext(), "清空废纸篓的思维导图", "确定 永久删除 废纸篓中的所有思维导图么？" + "(不可撤回)", true, new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                MindMapDao.clearTrash();
                refreshData();
                MyToastUtil.showToastBottom("已清空思维导图～");
            }

            @Override
            public void onLeftClick() {

            }
        }, null);
    }

    /**
     * Runs all six deletions in sequence, then calls refreshData once, so pages reload a single
     * time rather than once per kind. If one call throws, the kinds cleared before it stay deleted
     * and no refresh or toast follows.
     */
    public final void deleteAll() {
        DialogUtils.showMsgDialog(getContext(), "清空所有", "确定 永久删除 废纸篓中的所有章节、大纲、时间轴、角色关系图和思维导图么？" + "(不可撤回)", true, new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                WriteChapterDao.deleteAllTrashChapter();
                WriteChapterDao.deleteAllTrashGang();
                CardDao.clearTrash();
                RelationDao.clearTrash();
                TimeLineDao.clearTrash();
                MindMapDao.clearTrash();
                refreshData();
                MyToastUtil.showToastBottom("已清空所有～");
            }

            @Override
            public void onLeftClick() {

            }
        }, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_trash;
    }
}

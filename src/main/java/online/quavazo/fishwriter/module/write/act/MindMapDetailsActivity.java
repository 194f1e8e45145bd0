/*
 * Shows one stored mind map as a node tree in a zoomable map view, with a second outline mode that
 * lists the same tree in a RecyclerView. initData reads the intent extras (rootNodeId, mapId,
 * title, fromTrash), loads the map record and root node, and either closes with a toast or hands
 * the root to the view. Brackets are loaded and saved through a listener, and the lock can be
 * toggled, but only for a map not opened from trash. A trashed map is shown read-only, and its
 * overflow menu offers permanent delete or a restore. A restore picks a category, either directly
 * or after a book chooser returns with request code 2, then clears the delete flag and sets the
 * book id on the map record and on every node.
 */
package online.quavazo.fishwriter.module.write.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.SpUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.MindMapBox;
import online.quavazo.fishwriter.module.write.data.box.MindMapBracketBox;
import online.quavazo.fishwriter.module.write.data.box.MindMapNodeBox;
import online.quavazo.fishwriter.module.write.data.box.MindMapTypeBox;
import online.quavazo.fishwriter.module.write.data.dao.MindMapBracketDao;
import online.quavazo.fishwriter.module.write.data.dao.MindMapDao;
import online.quavazo.fishwriter.module.write.data.dao.MindMapNodeDao;
import online.quavazo.fishwriter.module.write.data.dao.MindMapTypeDao;
import online.quavazo.fishwriter.module.write.utils.PreviewUtil;
import online.quavazo.fishwriter.module.write.widget.map.MindMapSettingActivity;
import online.quavazo.fishwriter.module.write.widget.map.MindMapView;
import online.quavazo.fishwriter.module.write.widget.map.preview.MindMapGangAdapter;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.CustomRadioButton;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.ListDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.util.DataUtil;
import online.quavazo.fishwriter.util.ThemeUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public class MindMapDetailsActivity extends ZBaseActivity {

    public MindMapView mMapView;
    public FrameLayout mFgmTitle;
    public RelativeLayout mRlTitleDefault;
    public RadioGroup mRgMindMode;
    public CustomRadioButton mRbMind;
    public CustomRadioButton mRbPreview;
    public LinearLayout mLlBack;
    public LinearLayout mBtnMore;
    public LinearLayout mBtnCenter;
    public LinearLayout mBtnLock;
    public TextView mTvLockIndicator;
    public RecyclerView mGangView;

    /**
     * Map record loaded from the "mapId" extra; its locked flag, book id and type id are read and
     * rewritten here, and several paths check it for null before using it.
     */
    public MindMapBox mMindMapBox;

    public String mTitle;

    /**
     * True when opened from trash: the map view goes into read mode, the lock state and brackets
     * are not loaded, and the overflow menu swaps its live-map items for restore and delete.
     */
    public boolean mFromTrash;

    @Override
    public void initView(Bundle savedInstanceState) {
        mMapView = (MindMapView) findViewById(R.id.map_view);
        mFgmTitle = (FrameLayout) findViewById(R.id.fgm_title);
        mRlTitleDefault = (RelativeLayout) findViewById(R.id.rl_title_default);
        mRgMindMode = (RadioGroup) findViewById(R.id.rg_mind_mode);
        mRbMind = (CustomRadioButton) findViewById(R.id.rb_mind);
        mRbPreview = (CustomRadioButton) findViewById(R.id.rb_preview);
        mLlBack = (LinearLayout) findViewById(R.id.ll_back);
        mBtnMore = (LinearLayout) findViewById(R.id.btn_more);
        mBtnCenter = (LinearLayout) findViewById(R.id.btn_center);
        mBtnLock = (LinearLayout) findViewById(R.id.btn_lock);
        mTvLockIndicator = (TextView) findViewById(R.id.tv_lock_indicator);
        mGangView = (RecyclerView) findViewById(R.id.gang_view);
    }

    @Override
    public void initData() {
        // Mind mode is checked first so the later updateLockState call sees the map mode as active
        // and can show the lock indicator.
        mRgMindMode.check(R.id.rb_mind);
        // Missing extras fall back to 0, and a rootNodeId of 0 is treated as "no root", so the
        // screen closes right after the toast.
        long rootNodeId = getIntent().getLongExtra("rootNodeId", 0);
        long mapId = getIntent().getLongExtra("mapId", 0);
        mMindMapBox = MindMapDao.getById(mapId);
        mTitle = getIntent().getStringExtra("title");
        if (rootNodeId == 0) {
            MyToastUtil.showToastTop("根节点不存在，请重新创建一个思维导图");
            closeAct();
            return;
        }

        mFromTrash = getIntent().getBooleanExtra("fromTrash", false);
        // The trash flag is passed along so that a root node already marked deleted can still be
        // found.
        MindMapNodeBox root = MindMapNodeDao.getRootNode(rootNodeId, mFromTrash);
        if (root == null) {
            MyToastUtil.showToastTop("根节点不存在，请重新创建一个思维导图");
            closeAct();
            return;
        }

        // Passing false only mirrors the stored flag (1 means locked) into the view; nothing is
        // written back on open.
        if (!mFromTrash) {
            updateLockState(mMindMapBox.getLocked() == 1, false);
        }
        mMapView.setReadMode(mFromTrash);
        mMapView.setRoot(root);
        // Posting the first layout queues it on the UI thread to run after this setup returns,
        // instead of laying out while initData is still running.
        mMapView.post(new Runnable() {
            @Override
            public void run() {
                mMapView.layoutRoot(true);
            }
        });

        if (!mFromTrash) {
            List<MindMapBracketBox> all = MindMapBracketDao.getAllByMapId(mapId);
            mMapView.setBracketNodes(all);
            mMapView.setOnBracketChangedListener(new MindMapView.OnBracketChangedListener() {
                @Override
                public void onChanged(MindMapBracketBox bracketBox) {
                    // Brackets created in the view may still carry 0 for map or book id; filling
                    // them from this map before saving lets getAllByMapId find them on the next
                    // open. The book id is only copied when the map record is non-null.
                    if (bracketBox.getMapId() == 0) {
                        bracketBox.setMapId(mapId);
                    }
                    if (bracketBox.getBookId() == 0 && mMindMapBox != null) {
                        bracketBox.setBookId(mMindMapBox.getBookId());
                    }
                    MindMapBracketDao.put(bracketBox);
                }

                @Override
                public void onDeleted(MindMapBracketBox bracketBox) {
                    MindMapBracketDao.delete(bracketBox);
                }
            });
        }
    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(view -> closeAct());

        mBtnCenter.setOnClickListener(v -> locationCenter());

        mRgMindMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Despite its name, isBtnHide is true in mind mode. In that mode the center
                // button, the more button and the map are shown and the outline list is hidden;
                // preview mode flips all four.
                boolean isBtnHide = i == R.id.rb_mind;
                mBtnCenter.setVisibility(isBtnHide ? View.VISIBLE : View.GONE);
                mBtnMore.setVisibility(isBtnHide ? View.VISIBLE : View.GONE);
                mGangView.setVisibility(isBtnHide ? View.GONE : View.VISIBLE);
                mMapView.setVisibility(isBtnHide ? View.VISIBLE : View.GONE);
                // A fresh adapter is built from the view's current in-memory root each time
                // preview is shown, so edits made in the map appear in the outline.
                if (mGangView.getVisibility() == View.VISIBLE) {
                    MindMapNodeBox root = mMapView.getRoot();
                    MindMapGangAdapter adapter = new MindMapGangAdapter(getContext(), root);
                    mGangView.setAdapter(adapter);
                }
                // Re-applies the current lock without saving, so the indicator hides in preview
                // mode and comes back in mind mode.
                updateLockState(mMapView.isLocked(), false);
            }
        });

        mBtnMore.setOnClickListener(this::showMoreMenu);
        mBtnLock.setOnClickListener(view -> toggleLocked());
    }

    private void showMoreMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        popupMenu.inflate(R.menu.menu_mind);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_setting:
                        goSetting();
                        break;
                    case R.id.action_restore:
                        restoreTo();
                        break;
                    case R.id.action_opt_desc:
                        showWhy();
                        break;
                    case R.id.action_delete:
                        deleteForever();
                        break;
                    case R.id.action_export_img:
                        // Export only runs from the permission callback, after the documents
                        // permission request has been made.
                        requestDocumentsPermission(() -> exportImg());
                        break;
                }
                return false;
            }
        });

        // Fonts and visibility are set on the items after show; three items (setting, help,
        // export) appear for a live map and two (delete, restore) for a trashed one.
        popupMenu.show();

        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            ThemeUtil.setMenuFont(menu.getItem(i));
        }

        menu.findItem(R.id.action_setting).setVisible(!mFromTrash);
        menu.findItem(R.id.action_opt_desc).setVisible(!mFromTrash);
        menu.findItem(R.id.action_export_img).setVisible(!mFromTrash);
        menu.findItem(R.id.action_delete).setVisible(mFromTrash);
        menu.findItem(R.id.action_restore).setVisible(mFromTrash);
    }

    public final void goSetting() {
        // Request code 34 matches the branch in onActivityResult that re-lays out the tree after
        // the settings screen returns OK.
        startActForResult(MindMapSettingActivity.class, 34);
    }

    private void toggleLocked() {
        // Flips the view's lock and saves it; the toast then reads the already updated state, so
        // it reports the new state.
        updateLockState(!mMapView.isLocked(), true);
        if (mMapView.isLocked()) {
            MyToastUtil.showToastTop("思维导图已锁定");
        } else {
            MyToastUtil.showToastTop("思维导图已解锁");
        }
    }

    /**
     * When saveToDb is true, the map record stores 1 or 0 and is updated. The indicator shows only
     * when the map is both locked and in mind mode. The lock icon is tinted a fixed color when
     * locked and the theme title color otherwise.
     */
    private void updateLockState(boolean locked, boolean saveToDb) {
        mMapView.setLocked(locked);
        if (saveToDb) {
            mMindMapBox.setLocked(locked ? 1 : 0);
            MindMapDao.update(mMindMapBox, true);
        }
        boolean mindMode = mRgMindMode.getCheckedRadioButtonId() == R.id.rb_mind;
        mTvLockIndicator.setVisibility((locked && mindMode) ? View.VISIBLE : View.GONE);

        ImageView ivLock = (ImageView) findViewById(R.id.iv_lock);
        ivLock.setColorFilter(locked ? Color.parseColor("#C95050") : ThemeUtil.getAttrTextColor(this, R.attr.title_text_color));
    }

    final void exportImg() {
        // A null bitmap from the full render counts as a failure; otherwise the preview gets a
        // name made of the title, an underscore and the date-time string.
        Bitmap bitmap = mMapView.renderFullGraph();
        if (bitmap == null) {
            MyToastUtil.showToastTop("导出失败，可能是内容过多");
            return;
        }

        PreviewUtil.previewImgWithAct(this, bitmap, mTitle + "_" + DataUtil.getDateTimeUnderLine());
    }

    public final void locationCenter() {
        if (mMapView != null) {
            // The zoom is reset to 1 before the layout, so the root is re-placed at normal scale.
            // The toast is shown even when the view is null.
            mMapView.setScaleFactor(1f);
            mMapView.layoutRoot(true);
        }
        MyToastUtil.showToastTop("已回到中心位置");
    }


    @Override
    public void onResume() {
        super.onResume();
        // The first-run flag defaults to true, so the help dialog opens on every resume until its
        // confirm callback clears the flag. Posting through a new Handler delays the dialog until
        // after onResume returns.
        if (SpUtil.getBoolean("is_first_mindmap", true)) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    showWhy();
                }
            });
        }
    }

    final void showWhy() {
        DialogUtils.showConfirmMsgDialog(this, "思维导图操作说明", "— 节点相关操作 —\n"
                + "【编辑节点内容】：双击节点 或 点击节点并选择【编辑内容】菜单\n"
                + "【新建下级节点】：点击上级节点，选择【新增下级】菜单\n"
                + "【插入同级节点】：点击同级节点，选择【新增同级(上方)】或【新增同级(下方)】菜单\n"
                + "【修改默认样式】：右上角更多菜单里可以设置默认样式\n"
                + "【修改单个节点样式】：点击目标节点，选择对应操作\n"
                + "【删除节点】：点击目标节点，点击【删除节点】菜单\n"
                + "【跨级移动节点】：单指拖拽目标节点到另一个节点内\n"
                + "【移动到根节点左侧】：单指拖拽目标节点到根节点内，手指停留在根节点左半区域\n"
                + "【移动到根节点右侧】：单指拖拽目标节点到根节点内，手指停留在根节点右半区域\n"
                + "【同级节点排序】：单指拖拽目标节点到同级节点的上方或下方\n"
                + "【整体移动】：单指拖拽空白区域\n"
                + "【放大缩小】：双指张开或捏合\n"
                + "【重点标记】：使用[ ]包裹起来的内容会标红显示\n"
                + "\n"
                + "— 花括号相关操作 —\n"
                + "【新建花括号】：长按空白区域，选择【新建花括号】\n"
                + "【选中花括号】：单击花括号\n"
                + "【移动花括号】：选中后拖拽花括号\n"
                + "【调整花括号高度】：选中后拖拽顶部或底部手柄\n"
                + "【编辑花括号文字】：双击花括号\n"
                + "【更多操作】：选中后再次单击花括号，弹出操作菜单（可修改颜色、字体、翻转方向、删除等）\n"
                + "【取消选中】：点击空白区域", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared only in this click callback, so the guide keeps reappearing
                // on resume until this runs.
                SpUtil.putBoolean("is_first_mindmap", false);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that is not OK is ignored for both request codes, for example when the book
        // chooser is backed out of.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 2) {
            if (data == null || mMindMapBox == null) {
                return;
            }
            // The chosen book id defaults to -1 if the extra is missing. With no categories the
            // restore stops with a toast; with exactly one it restores there directly; with two or
            // more a grid dialog lets the user pick.
            long bookId = data.getLongExtra("book_id", -1L);
            List<MindMapTypeBox> types = MindMapTypeDao.getAllByBookId(bookId, "");
            if (types.isEmpty()) {
                MyToastUtil.showToastTop("该作品没有思维导图分类，请先新建分类");
                return;
            }

            if (types.size() == 1) {
                restoreToType(mMindMapBox, types.get(0).getId(), bookId);
                return;
            }

            DialogUtils.showGridMenuDialog(getContext(), "恢复到分类...", types, -1, false, new DialogUtils.OnMenuItemClickListener<MindMapTypeBox>() {
                @Override
                public void onMenuClick(MindMapTypeBox item) {
                    restoreToType(mMindMapBox, item.getId(), bookId);
                }
            });
        } else if (requestCode == 34) {
            if (mMapView != null) {
                mMapView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Deferred with post, like the first layout, so the tree is re-laid out
                        // once the settings screen has returned.
                        mMapView.layoutRoot();
                    }
                });
            }
        }
    }

    public final void restoreTo() {
        if (mMindMapBox == null) {
            return;
        }

        // Position 0 restores without a book (book id 0) from that book's categories; position 1
        // opens the book chooser, whose result arrives as request code 2.
        List<String> list = new ArrayList<>();
        list.add("不关联作品");
        list.add("关联作品");

        DialogUtils.showListDialog(this, list, new ListDialogClickListener<String>() {
            @Override
            public void onClick(int position, String txt) {
                if (position == 0) {
                    List<MindMapTypeBox> types = MindMapTypeDao.getAllByBookId(0L, "");
                    if (types.isEmpty()) {
                        MyToastUtil.showToastTop("未关联作品没有思维导图分类，请先新建分类");
                        return;
                    }

                    if (types.size() == 1) {
                        restoreToType(mMindMapBox, types.get(0).getId(), 0);
                        return;
                    }

                    DialogUtils.showGridMenuDialog(getContext(), "恢复到分类...", types, -1, false, new DialogUtils.OnMenuItemClickListener<MindMapTypeBox>() {
                        @Override
                        public void onMenuClick(MindMapTypeBox item) {
                            restoreToType(mMindMapBox, item.getId(), 0);
                        }
                    });
                } else {
                    startActWithIntentForResult(new Intent(getContext(), ChooseBookActivity.class)
                            .putExtra("is_juan", false), 2);
                }
            }
        });
    }

    /**
     * The map record is updated first, then the in-memory root and all of its descendants. The
     * root is saved with update and the descendants with putAll. If the view has no root, only the
     * map record is restored and the screen stays open with no toast; otherwise it reports
     * success, sets RESULT_OK and closes.
     */
    public final void restoreToType(MindMapBox mindMapBox, long typeId, long bookId) {
        mindMapBox.setTypeId(typeId);
        mindMapBox.setIsDelete(0);
        mindMapBox.setBookId(bookId);
        mindMapBox.setUpdateTime(System.currentTimeMillis());
        MindMapDao.update(mindMapBox, true);

        MindMapNodeBox root = mMapView.getRoot();
        if (root == null) {
            return;
        }

        root.setIsDelete(0);
        root.setUpdateTime(System.currentTimeMillis());
        root.setBookId(bookId);
        // The descendants are marked before collectChildren runs, so the collected nodes already
        // carry the new flags and book id when they are saved.
        markChildrenNotDeleted(root, bookId);

        MindMapNodeDao.update(root, true);

        List<MindMapNodeBox> children = new ArrayList<>();
        collectChildren(children, root);
        if (!children.isEmpty()) {
            MindMapNodeDao.putAll(children);
        }

        MyToastUtil.showToastTop("恢复成功");
        setResult(RESULT_OK);
        closeAct();
    }

    /**
     * Adds all direct children of a node before descending into each of them, and leaves out the
     * starting node itself. For a root with children A and B, where A has child A1, the list
     * becomes [A, B, A1]. Recursion depth equals the tree depth.
     */
    public final void collectChildren(List<MindMapNodeBox> list, MindMapNodeBox node) {
        List<MindMapNodeBox> children = node.children;
        list.addAll(children);
        for (MindMapNodeBox item : children) {
            collectChildren(list, item);
        }
    }

    /**
     * Walks the subtree depth-first and leaves the starting node itself unchanged. Each node reads
     * the clock separately, so update times across a large tree can differ slightly.
     */
    public final void markChildrenNotDeleted(MindMapNodeBox node, long bookId) {
        List<MindMapNodeBox> children = node.children;
        for (MindMapNodeBox item : children) {
            item.setIsDelete(0);
            item.setBookId(bookId);
            item.setUpdateTime(System.currentTimeMillis());
            markChildrenNotDeleted(item, bookId);
        }
    }

    /**
     * Only the right button deletes; the left button does nothing. The screen closes after the
     * delete without setting a result, unlike a restore.
     */
    final void deleteForever() {
        DialogUtils.showMsgDialog(getContext(), "永久删除", "确定将该思维导图永久删除么？", new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                MindMapDao.deleteForever(mMindMapBox);
                MyToastUtil.showToastBottom("已永久删除～");
                closeAct();
            }

            @Override
            public void onLeftClick() {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mind_map_details;
    }
}

/*
 * Shows one stored relation graph and lets the user lock it, export it as an image, and switch the
 * XiFu and GuaiWan preferences, or, when opened from trash, restore it or delete it permanently.
 * initData reads the ids and the trash flag from the launching Intent, applies the saved lock
 * state and the preferences to the RelationGraphView, then calls refreshData. refreshData loads
 * the relation with its rects, nodes and links and hands them to the view. Later actions work on
 * mRelation and on the lists the view holds, writing changes through the DAO classes. A SpUtil
 * flag makes the usage guide open on each resume until its confirm button is pressed.
 */
package online.quavazo.fishwriter.module.other.relation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.SpUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.RelationBox;
import online.quavazo.fishwriter.module.write.data.box.RelationLinkBox;
import online.quavazo.fishwriter.module.write.data.box.RelationNodeBox;
import online.quavazo.fishwriter.module.write.data.box.RelationRectBox;
import online.quavazo.fishwriter.module.write.data.dao.RelationDao;
import online.quavazo.fishwriter.module.write.data.dao.RelationLinkDao;
import online.quavazo.fishwriter.module.write.data.dao.RelationNodeDao;
import online.quavazo.fishwriter.module.write.data.dao.RelationRectDao;
import online.quavazo.fishwriter.module.write.utils.PreviewUtil;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.util.DataUtil;
import online.quavazo.fishwriter.util.ThemeUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public class RelationGraphActivity extends ZBaseActivity {

    /**
     * SpUtil key read in onResume with default true and set to false only by the guide dialog's
     * confirm button, so the guide opens on every resume until it is confirmed.
     */
    public static final String PREF_FIRST_RELATION = "is_first_relation";

    @Override
    public void initView(Bundle savedInstanceState) {
        mRlTitle = findViewById(R.id.rl_title);
        mLlBack = findViewById(R.id.ll_back);
        mTv = findViewById(R.id.tv);
        mBtnMore = findViewById(R.id.btn_more);
        mBtnPosition = findViewById(R.id.btn_position);
        mBtnLock = findViewById(R.id.btn_lock);
        mTvLockIndicator = findViewById(R.id.tv_lock_indicator);
        mRelationView = findViewById(R.id.relation_view);
    }

    public RelationGraphView mRelationView;
    public CustomFontTextView mTv;
    public TextView mTvLockIndicator;
    public LinearLayout mBtnMore;
    public LinearLayout mBtnPosition;
    public LinearLayout mBtnLock;
    public RelativeLayout mRlTitle;
    public LinearLayout mLlBack;

    /**
     * The book and relation ids come from the Intent extras book_id and relation_id (default 0),
     * and are saved in instance state under the keys bookId and relationId.
     */
    public long mBookId;
    public long mRelationId;
    /**
     * Reloaded from RelationDao on every refreshData; restore, deleteForever and persisted lock
     * changes act on this instance.
     */
    public RelationBox mRelation;
    /**
     * When true, the view is put in read mode, the flag is passed to every DAO query, and the menu
     * offers only restore and delete.
     */
    public boolean mFromTrash;
    /**
     * Pan offset of the canvas, rebuilt from the relation's stored dx and dy on each refresh and
     * passed to the view.
     */
    public PointF canvasOffset;

    @Override
    public void initData() {
        Intent intent = getIntent();
        mBookId = intent.getLongExtra("book_id", 0);
        mRelationId = intent.getLongExtra("relation_id", 0);
        // An id of 0 means the extra was missing, so no lookup is done and mRelation stays null
        // until refreshData.
        if (mRelationId != 0) {
            mRelation = RelationDao.getById(mRelationId);
        }
        mFromTrash = getIntent().getBooleanExtra("fromTrash", false);
        String name = intent.getStringExtra("relation_name");
        mTv.setText(name);
        // Lock state is applied only outside trash; persist is false because the value was just
        // read from the record and needs no write back.
        if (!mFromTrash && mRelation != null) {
            updateLockState(mRelation.getLocked() == 1, false);
        }

        // The view's mode and preferences are set before refreshData hands it the data.
        mRelationView.setReadMode(mFromTrash);
        mRelationView.setEnableSnap(WriteSpUtil.isRelationXiFuEnable());
        mRelationView.setEnableBending(WriteSpUtil.isRelationGuaiWanEnable());
        refreshData();
    }

    @Override
    public void refreshData(String... keys) {
        super.refreshData(keys);

        // The relation is fetched again instead of reusing the one from initData, so a record
        // removed in the meantime is caught here, and the activity shows a toast and closes.
        mRelation = RelationDao.getById(mRelationId);
        if (mRelation == null) {
            MyToastUtil.showToastTop("角色关系图不存在或已被删除");
            closeAct();
            return;
        }

        canvasOffset = new PointF(mRelation.dx(), mRelation.dy());

        // The trash flag is passed to all three queries, so the rects, nodes and links match the
        // mode the graph was opened in.
        List<RelationNodeBox> allNodes = RelationNodeDao.getAllByRelationId(mRelation.getId(), false, mFromTrash);
        List<RelationLinkBox> allLinks = RelationLinkDao.getAllByRelationId(mRelation.getId(), false, mFromTrash);
        List<RelationRectBox> allRects = RelationRectDao.getAllByRelationId(mRelation.getId(), false, mFromTrash);

        if (mRelationView != null) {
            mRelationView.setNodesAndLinks(mBookId, mRelationId, mRelation, allRects, allNodes, allLinks, canvasOffset);
        }
    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(v -> closeAct());

        mTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 回到中心
                if (mRelationView != null) {
                    mRelationView.resetCanvasPosition();
                }
            }
        });

        mBtnPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 回到中心
                if (mRelationView != null) {
                    mRelationView.resetCanvasPosition();
                }
            }
        });

        mBtnMore.setOnClickListener(this::showMoreMenu);
        mBtnLock.setOnClickListener(v -> toggleLocked());
    }

    private void showMoreMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        popupMenu.inflate(R.menu.menu_relation);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each toggle item flips its own checked state, stores it in WriteSpUtil and
                // pushes it to the view, so the choice takes effect at once and is read back next
                // time. Export first asks for document permission and runs exportImg only through
                // the callback.
                switch (item.getItemId()) {
                    case R.id.action_export_img:
                        requestDocumentsPermission(() -> exportImg());
                        break;
                    case R.id.action_xi_fu_enable:
                        item.setChecked(!item.isChecked());
                        WriteSpUtil.setRelationXiFuEnable(item.isChecked());
                        if (mRelationView != null) {
                            mRelationView.setEnableSnap(item.isChecked());
                        }
                        break;
                    case R.id.action_guai_wan_enable:
                        item.setChecked(!item.isChecked());
                        WriteSpUtil.setRelationGuaiWanEnable(item.isChecked());
                        if (mRelationView != null) {
                            mRelationView.setEnableBending(item.isChecked());
                        }
                        break;
                    case R.id.action_opt_desc:
                        RelationGraphActivity.this.showOptDesc();
                        break;
                    case R.id.action_restore:
                        RelationGraphActivity.this.restore();
                        break;
                    case R.id.action_delete:
                        RelationGraphActivity.this.deleteForever();
                        break;
                }
                return false;
            }
        });

        // Fonts and checked states are set after show(). The checked states are read from
        // WriteSpUtil each time this method builds a new PopupMenu, so the items match the stored
        // preferences.
        popupMenu.show();
        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            ThemeUtil.setMenuFont(menuItem);
        }

        MenuItem xiFuItem = menu.findItem(R.id.action_xi_fu_enable);
        xiFuItem.setChecked(WriteSpUtil.isRelationXiFuEnable());
        MenuItem guaiWanItem = menu.findItem(R.id.action_guai_wan_enable);
        guaiWanItem.setChecked(WriteSpUtil.isRelationGuaiWanEnable());
        // In trash mode the snap, bending, export and guide items are hidden, and only restore and
        // delete show.
        xiFuItem.setVisible(!mFromTrash);
        guaiWanItem.setVisible(!mFromTrash);
        menu.findItem(R.id.action_export_img).setVisible(!mFromTrash);
        menu.findItem(R.id.action_opt_desc).setVisible(!mFromTrash);
        menu.findItem(R.id.action_restore).setVisible(mFromTrash);
        menu.findItem(R.id.action_delete).setVisible(mFromTrash);
    }

    public final void toggleLocked() {
        // The new state is the inverse of what the view reports, and it is saved to the record.
        // The toast reads the view again after the update, so it names the state just set.
        updateLockState(!mRelationView.isLocked(), true);
        if (mRelationView.isLocked()) {
            MyToastUtil.showToastTop("角色关系图已锁定");
        } else {
            MyToastUtil.showToastTop("角色关系图已解锁");
        }
    }

    /**
     * Keeps the view, the stored record (only when persist is true) and the title bar in step.
     * When locked, the indicator shows and the lock icon is tinted with a fixed color; otherwise
     * it uses the theme's title text color. Example: locked true with persist true stores 1 in the
     * record's locked field. A persisted call needs mRelation to be non-null.
     */
    public final void updateLockState(boolean locked, boolean persist) {
        mRelationView.setLocked(locked);
        if (persist) {
            mRelation.setLocked(locked ? 1 : 0);
            RelationDao.update(mRelation, true);
        }
        mTvLockIndicator.setVisibility(locked ? View.VISIBLE : View.GONE);
        ImageView ivLock = findViewById(R.id.iv_lock);
        ivLock.setColorFilter(locked ? Color.parseColor("#C95050") : ThemeUtil.getAttrTextColor(this, R.attr.title_text_color));
    }

    public final void deleteForever() {
        if (mRelation == null) {
            return;
        }
        // Nothing is deleted until the right button is pressed; the left button's handler does
        // nothing.
        DialogUtils.showMsgDialog(getContext(), "永久删除", "确定将该角色关系图永久删除么？", new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                RelationDao.deleteForever(mRelation);
                MyToastUtil.showToastBottom("已永久删除～");
                closeAct();
            }
        });
    }

    /**
     * Clears the delete mark on the relation and on every rect, link and node the view currently
     * holds, stamps each with the current time, and saves each list with one putAll call. The
     * view's lists are the ones refreshData loaded with the trash flag. The activity then closes.
     */
    public final void restore() {
        if (mRelation == null) {
            return;
        }
        mRelation.setUpdateTime(System.currentTimeMillis());
        mRelation.setIsDelete(0);
        RelationDao.update(mRelation, true);

        List<RelationLinkBox> links = mRelationView.getLinks();
        List<RelationNodeBox> nodes = mRelationView.getNodes();
        List<RelationRectBox> rects = mRelationView.getRects();
        // A null list is skipped, so the other kinds are still restored.
        if (rects != null) {
            for (RelationRectBox rect : rects) {
                rect.setIsDelete(0);
                rect.setUpdateTime(System.currentTimeMillis());
            }
            RelationRectDao.putAll(rects);
        }
        if (links != null) {
            for (RelationLinkBox link : links) {
                link.setIsDelete(0);
                link.setUpdateTime(System.currentTimeMillis());
            }
            RelationLinkDao.putAll(links);
        }
        if (nodes != null) {
            for (RelationNodeBox node : nodes) {
                node.setIsDelete(0);
                node.setUpdateTime(System.currentTimeMillis());
            }
            RelationNodeDao.putAll(nodes);
        }
        closeAct();
        MyToastUtil.showToastTop("恢复成功");
    }

    /**
     * Passes the view's full rect, node and link lists to renderFullGraph. A null bitmap is
     * reported with a failure toast. On success the bitmap opens in the preview screen, named from
     * the trimmed title, an underscore and a date-time stamp, for example title_stamp.
     */
    public final void exportImg() {

        List<RelationLinkBox> links = mRelationView.getLinks();
        List<RelationNodeBox> nodes = mRelationView.getNodes();
        List<RelationRectBox> rects = mRelationView.getRects();
        Bitmap bitmap = mRelationView.renderFullGraph(rects, nodes, links);
        if (bitmap == null) {
            MyToastUtil.showToastTop("导出失败，可能是内容过多");
            return;
        }
        PreviewUtil.previewImgWithAct(this, bitmap, mTv.getText().toString().trim() + "_" + DataUtil.getDateTimeUnderLine());
    }


    @Override
    public void onResume() {
        super.onResume();
        if (SpUtil.getBoolean(PREF_FIRST_RELATION, true)) {
            showOptDesc();
        }
    }

    public final void showOptDesc() {
        // The confirm listener is the only place the first-run flag is cleared.
        DialogUtils.showConfirmMsgDialog(this,
                "操作说明",
                "一、角色操作\n" +
                      "  1. 新增角色：双击空白区域 或者 长按 空白区域，选择 新建角色\n" +
                      "  2. 编辑角色：点击 目标角色\n" +
                      "  3. 删除角色：点击 目标角色，点击 删除 按钮\n" +
                      "  4. 移动角色：拖拽 目标角色\n" +
                      "  \n" +
                      "二、连线操作\n" +
                      "  1. 新增连线：长按 目标角色，开始连线，点击 另一个角色，输入关系说明，完成连线\n" +
                      "  2. 编辑连线说明：点击 连线的文字\n" +
                      "  3. 删除连线：点击 连线的文字，点击删除按钮\n" +
                      "  4. 连线拐弯：拖拽连线的文字，连线会跟随文字拐弯（需开启\"连线拐弯\"功能）\n" +
                      "  5. 取消连线拐弯：双击连线的文字（关闭\"连线拐弯\"功能，可临时关闭所有连线的拐弯）\n" +
                      "  \n" +
                      "三、分组框操作\n" +
                      "  1. 新增分组框：长按 空白区域，选择 添加分组框\n" +
                      "  2. 编辑分组框：点击 分组框区域\n" +
                      "  3. 删除分组框：点击 分组框区域，点击 删除 按钮\n" +
                      "  4. 移动分组框：拖拽 分组框边框区域\n" +
                      "  5. 改变分组框的大小：拖拽 分组框区域的四个角\n" +
                      "  \n" +
                      "四、画布操作\n" +
                      "  1. 拖动画布：拖拽 空白区域\n" +
                      "  2. 缩放画布：双指捏合或放大", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpUtil.putBoolean(PREF_FIRST_RELATION, false);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the two ids are saved, under keys that differ from the Intent extras book_id and
        // relation_id.
        outState.putLong("bookId", mBookId);
        outState.putLong("relationId", mRelationId);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mBookId = savedInstanceState.getLong("bookId");
        mRelationId = savedInstanceState.getLong("relationId");
    }

    @Override
    public void onOrientationChanged(int orientation) {
        super.onOrientationChanged(orientation);
        if (mRelationView != null) {
            // The view is told whether the screen is now landscape on each orientation change.
            mRelationView.setLandscape(isLandscape());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_relation_graph;
    }
}

/*
 * Shows the locally stored sensitive words from WriteMinGanWordDao in a RecyclerView and lets the
 * user add, edit and delete them through dialogs. initView binds the views and initData builds the
 * adapter. initEvent wires the listeners to that adapter, so it must run after initData, and then
 * loads the list. Every change is written through the DAO and followed by refreshData, which
 * reloads the whole list. A multi-select mode, kept in optMode and mirrored in the adapter's
 * choose mode, turns taps into selection toggles for batch deletion.
 */
package online.quavazo.fishwriter.module.write.act;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.nio.charset.StandardCharsets;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.EncodeUtil;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.adapter.MindGanWordAdapter;
import online.quavazo.fishwriter.module.write.data.box.WriteMinGanWordBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteMinGanWordDao;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.OnEditDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.util.EmptyViewUtil;
import online.quavazo.fishwriter.util.ThemeUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public class LocalMinGanWordManageActivity extends ZBaseActivity {

    public LinearLayout mLlBack;
    public RecyclerView mRv;

    public FloatingActionButton mFabAdd;

    public MindGanWordAdapter mAdapter;
    public LinearLayout mLlMore;
    public TextView mTvDelete;
    /**
     * True while multi-select mode is on; it is flipped only in setOptMode, so it always matches
     * the adapter's choose mode.
     */
    public boolean optMode;

    public AppCompatImageView mIvMore;
    public TextView mTvChooseCount;
    public CheckBox mCbSelectAll;

    @Override
    public int getLayoutId() {
        return R.layout.activity_local_min_gan_word;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mLlBack = findViewById(R.id.ll_back);
        mRv = findViewById(R.id.rv);
        mFabAdd = findViewById(R.id.btn_add);
        mLlMore = findViewById(R.id.btn_more);
        mIvMore = findViewById(R.id.iv_more);
        mTvDelete = findViewById(R.id.tv_delete);
        mTvChooseCount = findViewById(R.id.tv_choose_count);
        mCbSelectAll = findViewById(R.id.cb_select_all);
    }

    @Override
    public void initData() {
        mAdapter = new MindGanWordAdapter();
        View emptyView = EmptyViewUtil.createEmptyView(getContext(), mRv);
        mAdapter.setEmptyView(emptyView);
        // Spacer footer 250 scaled units tall, added after the last row.
        View footer = EmptyViewUtil.createBottomMarginView(getContext(),
                SimpleUtil.getScaledValue(250));
        mAdapter.addFooterView(footer);
        mRv.setAdapter(mAdapter);
    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(v -> closeAct());
        mLlMore.setOnClickListener(this::showMoreMenu);
        mTvDelete.setOnClickListener(v -> deleteAll());
        // In choose mode a tap flips that row's choose flag, redraws only that row and recounts
        // the selection from the adapter; otherwise the tap opens the edit dialog for the word.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            WriteMinGanWordBox box = mAdapter.getData().get(position);
            if (mAdapter.isChooseMode()) {
                box.setChoose(!box.isChoose());
                mAdapter.notifyItemChanged(position);
                mTvChooseCount.setText("已选中 " + mAdapter.getSelectedAll().size() + " 条");
            } else {
                editWord(box);
            }
        });

        mAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            // Guards against a negative position before indexing the data list.
            if (position >= 0) {
                WriteMinGanWordBox box = mAdapter.getData().get(position);
                confirmDelete(box);
            }
            return true;
        });

        // Applies the checkbox state to every item, then recomputes the count label from the
        // adapter's selection.
        mCbSelectAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mAdapter.selectAll(isChecked);
            mTvChooseCount.setText("已选中 " + mAdapter.getSelectedAll().size() + " 条");
        });

        mFabAdd.setOnClickListener(v -> addLocalMinGanWord());

        // Initial load, done after all listeners are attached.
        refreshData();
    }

    /**
     * Asks for confirmation before deleting one word; only the right button deletes, while the
     * left button does nothing.
     */
    public final void confirmDelete(WriteMinGanWordBox charBox) {
        DialogUtils.showMsgDialog(this, "删除敏感词", "确定删除\"" + charBox.getMindGanWord() + "\"吗？",
                new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        WriteMinGanWordDao.delete(charBox);
                        MyToastUtil.showToastBottom("删除成功！");
                        refreshData();
                    }
                });
    }

    public final void editWord(WriteMinGanWordBox wordBox) {
        DialogUtils.showOneLineEditDialog(this, "编辑敏感词", "请输入", wordBox.getMindGanWord(),
                true, new OnEditDialogClickListener() {

                    @Override
                    public void onLeftClick(String text) {

                    }

                    @Override
                    public void onRightClick(String text) {
                        // trim() rejects whitespace-only input, but the untrimmed text is what
                        // gets stored, so "  abc " keeps its spaces.
                        if (StrUtil.isEmpty(text.trim())) {
                            MyToastUtil.showToastBottom("敏感词不能为空～");
                            return;
                        }
                        // Words are stored Base64-encoded
                        wordBox.setValue(EncodeUtil.base64Encode2String(text.getBytes(StandardCharsets.UTF_8)));
                        // Persists the same box with its new value; refreshData then reloads the
                        // list from the DAO.
                        WriteMinGanWordDao.update(wordBox);
                        MyToastUtil.showToastBottom("编辑成功～");
                        refreshData();
                    }
                });
    }

    private void deleteAll() {
        // The selection is captured when the delete button is pressed, and that captured list is
        // what the confirm button later deletes.
        final List<WriteMinGanWordBox> selectedAll = mAdapter.getSelectedAll();
        if (CollectionUtil.isEmpty(selectedAll)) {
            MyToastUtil.showToastBottom("请选择要删除的敏感词");
        } else {
            DialogUtils.showMsgDialog(this, "删除敏感词", "确定删除选中的敏感词吗？",
                    new OnTwoBtnClickListener() {
                        @Override
                        public void onLeftClick() {

                        }

                        @Override
                        public void onRightClick() {
                            WriteMinGanWordDao.delete(selectedAll);
                            MyToastUtil.showToastBottom("删除成功！");
                            refreshData();
                        }
                    });

        }
    }

    private void showMoreMenu(View view) {
        // In multi-select mode this button shows a close icon, so pressing it leaves the mode
        // instead of opening the menu.
        if (optMode) {
            setOptMode();
            return;
        }
        PopupMenu popup = new PopupMenu(getContext(), view);
        popup.inflate(R.menu.menu_min_gan_word_manage);
        PopupMenu.OnMenuItemClickListener l = new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Marks the item as checked and enters multi-select mode for the
                // multiple-operation entry; returning false reports the click as not handled.
                item.setChecked(true);
                int i = item.getItemId();
                if (i == R.id.action_multiple_opt) {
                    LocalMinGanWordManageActivity.this.setOptMode();
                }
                return false;
            }
        };
        popup.setOnMenuItemClickListener(l);
        popup.show();

        // Applies the theme font to each menu item after the popup is shown.
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            ThemeUtil.setMenuFont(item);
        }
    }

    /**
     * Flips the mode and updates the UI to match. Entering the mode hides the add button, swaps
     * the more icon for a close icon and shows the bottom bar; leaving the mode reverses all
     * three.
     */
    private void setOptMode() {
        optMode = !optMode;
        mAdapter.setChooseMode(optMode);
        mFabAdd.setVisibility(optMode ? View.GONE : View.VISIBLE);
        mIvMore.setImageResource(optMode ? R.drawable.ic_baseline_close_24 : R.drawable.ic_more_vert_black_24dp);
        findViewById(R.id.ll_bottom_bar).setVisibility(optMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshData(String... tag) {
        super.refreshData(tag);
        // Replaces the adapter's whole list with a fresh read from the DAO, then recomputes the
        // selection count from the new list.
        List<WriteMinGanWordBox> list = WriteMinGanWordDao.getAll();
        mAdapter.setList(list);
        mTvChooseCount.setText("已选中 " + mAdapter.getSelectedAll().size() + " 条");
    }

    @Override
    public void onBackPressed() {
        // While selecting, back leaves multi-select mode instead of closing the screen.
        if (optMode) {
            setOptMode();
        } else {
            super.onBackPressed();
        }
    }

    public final void addLocalMinGanWord() {
        DialogUtils.showOneLineEditDialog(this, "新增敏感词", "请输入", new OnEditDialogClickListener() {

            @Override
            public void onLeftClick(String text) {

            }

            @Override
            public void onRightClick(String text) {
                // Applies the same whitespace-only check as editing; the DAO receives the Base64
                // string of the UTF-8 bytes, and no duplicate check is made here.
                if (text.trim().isEmpty()) {
                    MyToastUtil.showToastBottom("敏感词不能为空");
                } else {
                    WriteMinGanWordDao.add(EncodeUtil.base64Encode2String(text.getBytes(StandardCharsets.UTF_8)));
                    MyToastUtil.showToastBottom("添加成功！");
                    refreshData();
                }

            }
        });
    }
}

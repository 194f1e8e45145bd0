/*
 * Card page of the trash screen. It lists trashed cards matching the activity's search text and
 * lets each one be restored or deleted for good. It reloads when it becomes visible and, while
 * started, on every RefreshTrashEvent. Restoring takes two steps: restore keeps the card in
 * optCard and opens a book chooser, then onActivityResult picks a card type in that book and saves
 * the card back with that type and book.
 */
package online.quavazo.fishwriter.module.other.trash.fgm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.EventBusUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.event.RefreshTrashEvent;
import online.quavazo.fishwriter.module.write.act.ChooseBookActivity;
import online.quavazo.fishwriter.module.write.adapter.WriteCardRvAdapter;
import online.quavazo.fishwriter.module.write.data.box.CardBox;
import online.quavazo.fishwriter.module.write.data.box.CardTypeBox;
import online.quavazo.fishwriter.module.write.data.dao.CardDao;
import online.quavazo.fishwriter.module.write.data.dao.CardTypeDao;
import online.quavazo.fishwriter.ui.fgm.ZBaseFragment;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.ListDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.util.EmptyViewUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrashCardFragment extends ZBaseFragment {


    public RecyclerView mRvTrash;

    /**
     * Created in initData. refreshData and initEvent use it without a null check.
     */
    public WriteCardRvAdapter mAdapter;

    @Override
    public void initView(Bundle savedInstanceState) {
        mRvTrash = (RecyclerView) findViewById(R.id.rv_trash);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        refreshData();
    }

    @Override
    public void refreshData(String... dataStr) {
        super.refreshData(dataStr);
        TrashActivity activity = (TrashActivity) getActivity();
        if (activity != null) {
            List<CardBox> list = CardDao.getTrash(activity.getSearchText());
            mAdapter.setList(list);
        }
    }

    @Override
    public void initData() {
        mAdapter = new WriteCardRvAdapter();
        mAdapter.setFromTrash(true);
        mAdapter.setEmptyView(EmptyViewUtil.createEmptyView(getContext(), mRvTrash));
        mRvTrash.setAdapter(mAdapter);
    }

    @Override
    public void initEvent() {
        // The bounds check drops taps outside the current data, such as position 5 in a 5-item
        // list. In the two-entry menu, index 0 restores and index 1 deletes permanently.
        mAdapter.setOnItemClickListener((adapter, dataBox, position) -> {
            TrashCardFragment fragment = TrashCardFragment.this;
            if (position >= 0) {
                if (position >= fragment.mAdapter.getItemCount()) {
                    return;
                }
                CardBox box = (CardBox) fragment.mAdapter.getData().get(position);
                List<String> menuList = new ArrayList<>();
                menuList.add("恢复到作品及分类");
                menuList.add("永久删除");
                DialogUtils.showListDialog(fragment.getContext(), menuList, new ListDialogClickListener<String>() {

                    @Override
                    public void onClick(int item, String text) {
                        if (item == 0) {
                            fragment.restore(box);
                        }
                        if (item == 1) {
                            fragment.deleteForever(box);
                        }
                    }
                });
            }
        });
    }

    /**
     * Deletion happens only on the right button. The list is then reloaded from CardDao.getTrash.
     */
    public final void deleteForever(CardBox item) {
        DialogUtils.showMsgDialog(getContext(), "永久删除", "确定将该卡片永久删除么？", new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                CardDao.deleteCardForever(item);
                MyToastUtil.showToastBottom("已永久删除～");
                refreshData();
            }

            @Override
            public void onLeftClick() {
            }
        });
    }

    public final void restore(CardBox optCard) {
        // optCard must stay set until onActivityResult reads it. Request code 2 routes the
        // chooser's result back to that handler.
        this.optCard = optCard;
        startActWithIntentForResult(new Intent(getContext(), ChooseBookActivity.class).putExtra("is_juan", false), 2);
    }

    public CardBox optCard;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            if (data != null && optCard != null) {
                // book_id falls back to -1 when the extra is missing.
                long bookId = data.getLongExtra("book_id", -1);
                List<CardTypeBox> list = CardTypeDao.getAllCardTypesByBookId(bookId, "");
                // Branches on the number of card types in the chosen book. With none, the card
                // stays in the trash and a hint is shown. With exactly one, the card is restored
                // straight into it. With two or more, a grid opens for the user to pick; for
                // example, a book with three types shows three choices.
                if (list.isEmpty()) {
                    MyToastUtil.showToastTop("该作品没有卡片分类，请先新建分类");
                } else if (list.size() == 1) {
                    restoreToType(optCard, list.get(0).getId(), bookId);
                } else {
                    DialogUtils.showGridMenuDialog(getContext(), "恢复到分类...", list, -1, false, new DialogUtils.OnMenuItemClickListener<CardTypeBox>() {
                        @Override
                        public void onMenuClick(CardTypeBox cardTypeBox) {
                            restoreToType(optCard, cardTypeBox.getId(), bookId);
                        }
                    });
                }
            }
        }
    }

    /**
     * Sets the type, book and update time, clears the delete flag, saves through CardDao.update,
     * then reloads the trash list.
     */
    public final void restoreToType(CardBox optCard, long typeId, long bookId) {
        optCard.setTypeId(typeId);
        optCard.setIsDelete(0);
        optCard.setBookId(bookId);
        optCard.setUpdateTime(System.currentTimeMillis());
        CardDao.update(optCard, true);
        refreshData();
        MyToastUtil.showToastTop("恢复成功");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fgm_trash_card;
    }

    @Override
    public void onStart() {
        // Registration spans onStart to onStop, so events posted while the fragment is stopped are
        // not received. onVisible also reloads the list on its own.
        super.onStart();
        EventBusUtil.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusUtil.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshTrashEvent(RefreshTrashEvent event) {
        refreshData();
    }
}

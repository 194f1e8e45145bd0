/*
 * Lists the marks (FuBiBox records) of one book, filtered by a search box, and lets the user
 * locate, edit, toggle or delete each one. Every change goes through FuBiDao and is followed by a
 * reload through refreshData, which re-queries the DAO with the current search text and replaces
 * the adapter's list. The isDialog argument switches to a mode where locating a mark posts
 * LocationFuBiEvent instead of opening EditChapterActivity, and each edit, toggle or delete also
 * posts RefreshFuBiEvent. While started, it listens on EventBus for RefreshFuBiEvent2 and
 * successful SyncEndEvent to reload the list.
 */
package online.quavazo.fishwriter.module.write.fgm;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.zhouzhuo810.magpiex.ui.fgm.BaseFragment;
import me.zhouzhuo810.magpiex.utils.EventBusUtil;
import me.zhouzhuo810.magpiex.utils.RxHelper;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.event.SyncEndEvent;
import online.quavazo.fishwriter.module.write.act.EditChapterActivity;
import online.quavazo.fishwriter.module.write.adapter.WriteFuBiRvAdapter;
import online.quavazo.fishwriter.module.write.data.box.FuBiBox;
import online.quavazo.fishwriter.module.write.data.dao.FuBiDao;
import online.quavazo.fishwriter.module.write.data.model.XPopDataEntity;
import online.quavazo.fishwriter.module.write.event.LocationFuBiEvent;
import online.quavazo.fishwriter.module.write.event.RefreshFuBiEvent;
import online.quavazo.fishwriter.module.write.event.RefreshFuBiEvent2;
import online.quavazo.fishwriter.module.write.utils.PopUtil;
import online.quavazo.fishwriter.ui.widget.CustomFontEditText;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.OnFuBiDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WriteFuBiFragment extends BaseFragment {

    public RecyclerView mRvFuBi;
    public CustomFontEditText mEtSearch;
    public LinearLayout mLlNoData;
    public WriteFuBiRvAdapter mAdapter;
    /**
     * Book whose marks are listed; stays 0 when no arguments were set.
     */
    public long mBookId;
    /**
     * Pending search-debounce timer, replaced on every keystroke by findTimer.
     */
    public Disposable mDisposable;
    /**
     * True when hosted as a dialog; decides whether changes are broadcast and how locating works.
     */
    public boolean mIsDialog;

    /**
     * Stores bookId and isDialog as arguments, so initData reads them back and they are restored
     * with the fragment.
     */
    public static WriteFuBiFragment newInstance(long bookId, boolean isDialog) {
        Bundle args = new Bundle();
        args.putLong("bookId", bookId);
        args.putBoolean("isDialog", isDialog);
        WriteFuBiFragment fragment = new WriteFuBiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fgm_write_fu_bi;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRvFuBi = findViewById(R.id.rv_fu_bi);
        mEtSearch = findViewById(R.id.et_search);
        mLlNoData = findViewById(R.id.ll_no_data);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mBookId = bundle.getLong("bookId");
            mIsDialog = bundle.getBoolean("isDialog");
        }
        mAdapter = new WriteFuBiRvAdapter();

        // The empty footer makes the adapter always hold one extra item; refreshData relies on
        // this to detect an empty list.
        View bottomView = LayoutInflater.from(getContext()).inflate(R.layout.footer_empty, mRvFuBi, false);
        SimpleUtil.scaleView(bottomView);
        mAdapter.addFooterView(bottomView);
        mRvFuBi.setAdapter(mAdapter);
    }

    @Override
    public void initEvent() {
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Ignored so getData().get is never called with a negative index.
            if (position < 0) {
                return;
            }
            FuBiBox fuBiBox = mAdapter.getData().get(position);

            editFuBi(fuBiBox.getId());
        });
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (position < 0) {
                return;
            }
            // The options button opens a popup with four actions. Each lambda captures this row's
            // FuBiBox, so the action uses the ids from the moment of the click.
            if (view.getId() == R.id.iv_opt) {
                FuBiBox fuBiBox = mAdapter.getData().get(position);
                List<XPopDataEntity> data = new ArrayList<>();
                data.add(new XPopDataEntity("定位标记", o -> {
                    locationFuBi(fuBiBox.getChapterId(), fuBiBox.getId());
                }));
                data.add(new XPopDataEntity("编辑标记", o -> {
                    editFuBi(fuBiBox.getId());
                }));
                data.add(new XPopDataEntity("完成标记", o -> {
                    doneFuBi(fuBiBox.getId());
                }));
                data.add(new XPopDataEntity("删除标记", o -> {
                    deleteFuBi(fuBiBox.getId());
                }));
                PopUtil.showPop(getContext(), view, data);
            }
            // Tapping the quoted text jumps to the mark, and tapping the bottom bar toggles done,
            // both without the popup.
            if (view.getId() == R.id.ll_relative_content) {
                FuBiBox fuBiBox = mAdapter.getData().get(position);
                locationFuBi(fuBiBox.getChapterId(), fuBiBox.getId());
            }
            if (view.getId() == R.id.ll_bottom_bar_fu_bi) {
                FuBiBox fuBiBox = mAdapter.getData().get(position);
                doneFuBi(fuBiBox.getId());
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any change to the search text, including clearing it, restarts the debounce.
                findTimer();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public final void locationFuBi(long chapterId, long fuBiId) {
        // In dialog mode the host handles navigation through the event, and no activity is
        // started.
        if (mIsDialog) {
            EventBusUtil.post(new LocationFuBiEvent(chapterId, fuBiId));
            return;
        }
        startActWithIntent(new Intent(getContext(), EditChapterActivity.class)
                .putExtra("chapter_id", chapterId)
                .putExtra("fu_bi_id", fuBiId));
    }

    public final void deleteFuBi(long id) {
        DialogUtils.showMsgDialog(getContext(), "删除标记",
                "确定删除该标记吗？", new OnTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        FuBiDao.deleteFuBi(id);
                        if (mIsDialog) {
                            EventBusUtil.post(new RefreshFuBiEvent());
                        }
                        // onVisible reloads through refreshData, so the deleted row disappears;
                        // the base-class onVisible also runs.
                        onVisible();
                    }

                    @Override
                    public void onLeftClick() {
                    }
                });
    }

    public final void doneFuBi(long id) {
        // The record is re-read by id rather than taken from the adapter, so the toggle starts
        // from the stored state. A mark that no longer exists yields null, and nothing happens.
        FuBiBox fuBiBox = FuBiDao.getFuBiById(id);
        if (fuBiBox != null) {
            // Flips the flag: 1 becomes 0, and any other value, such as 0, becomes 1.
            fuBiBox.setIsDone(fuBiBox.getIsDone() == 1 ? 0 : 1);
            fuBiBox.setUpdateTime(System.currentTimeMillis());
            // updateTime is set first, so the saved record carries the time of this change.
            FuBiDao.update(fuBiBox, true);
            refreshData();
            if (mIsDialog) {
                EventBusUtil.post(new RefreshFuBiEvent());
            }
        }
    }

    public final void editFuBi(long id) {
        // A mark deleted in the meantime yields null, and no dialog is shown.
        FuBiBox fuBiBox = FuBiDao.getFuBiById(id);
        if (fuBiBox == null) {
            return;
        }
        // The dialog is prefilled with the mark's current text, done state and colour. The
        // listeners below keep fuBiBox and change it only when the user confirms.
        DialogUtils.showFuBiEditDialog(getContext(), // 上下文对象
                "编辑标记",
                fuBiBox.getRelativeContent(),
                fuBiBox.getTitle(),
                fuBiBox.getContent(),
                true, true, fuBiBox.getIsDone() == 1,
                fuBiBox.getTextColor(),
                new OnFuBiDialogClickListener() {
                    @Override
                    public void onDelete() {
                        // Delete asks for a second confirmation; only the right button removes the
                        // record.
                        DialogUtils.showMsgDialog(getContext(), "删除标记",
                                "确定删除该标记吗？", new OnTwoBtnClickListener() {
                                    @Override
                                    public void onRightClick() {
                                        FuBiDao.deleteFuBi(fuBiBox.getId());
                                        refreshData();
                                        if (mIsDialog) {
                                            EventBusUtil.post(new RefreshFuBiEvent());
                                        }
                                    }

                                    @Override
                                    public void onLeftClick() {
                                    }
                                });
                    }

                    @Override
                    public void onRightClick(String title, String content, boolean isDone, String textColor) {
                        // All four edited fields are copied back before a single update call;
                        // isDone true is stored as 1 and false as 0.
                        fuBiBox.setTitle(title);
                        fuBiBox.setContent(content);
                        fuBiBox.setIsDone(isDone ? 1 : 0);
                        fuBiBox.setTextColor(textColor);
                        fuBiBox.setUpdateTime(System.currentTimeMillis());
                        FuBiDao.update(fuBiBox, true);
                        refreshData();
                        if (mIsDialog) {
                            EventBusUtil.post(new RefreshFuBiEvent());
                        }
                    }

                    @Override
                    public void onLeftClick() {
                    }
                });
    }

    private void findTimer() {
        // The previous timer is passed to cancelDisposable before it is replaced, so each
        // keystroke restarts the 500 ms wait. Typing three characters 100 ms apart triggers one
        // refreshData, 500 ms after the third.
        cancelDisposable(mDisposable);
        mDisposable = RxHelper.timer(500, TimeUnit.MILLISECONDS, new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                refreshData();
            }
        }, new Consumer<Throwable>() {
            // Timer errors are ignored, leaving the list as it was.
            @Override
            public void accept(Throwable throwable) {

            }
        });
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Each time the fragment becomes visible the list is reloaded, picking up changes saved
        // while it was hidden.
        refreshData();
    }

    @Override
    public void refreshData(String... extras) {
        super.refreshData(extras);
        // search is null when the search box is not bound yet; the DAO receives whatever text the
        // box holds.
        String search = mEtSearch != null ? mEtSearch.getText().toString() : null;
        List<FuBiBox> fuBiBoxes = FuBiDao.getAllFuBisByBookId(mBookId, search);
        // These null checks let events or visibility callbacks that arrive before initView and
        // initData leave the list untouched.
        if (mAdapter != null) {
            mAdapter.setList(fuBiBoxes);
            // Example: three marks give an item count of 4 and hide the no-data view. No marks
            // leave only the footer, a count of 1, and show it.
            if (mLlNoData != null) {
                // the footer view always counts as one item
                mLlNoData.setVisibility(mAdapter.getItemCount() == 1 ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so the subscribers below run on the main
        // thread only while the fragment is started. Register and unregister must stay paired.
        EventBusUtil.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusUtil.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshFuBiEvent2(RefreshFuBiEvent2 event) {
        // Only reloads. This fragment itself posts RefreshFuBiEvent, a different type, so its own
        // posts do not reach this handler.
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncEndEvent(SyncEndEvent event) {
        // Reloads only after a successful restore; a failed one or a null event leaves the list as
        // it is.
        if (event != null && event.isRestoreOk) {
            refreshData();
        }
    }
}

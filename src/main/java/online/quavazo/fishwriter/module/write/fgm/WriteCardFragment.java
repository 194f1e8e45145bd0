/*
 * Shows the cards of one book in a screen with two lists: a horizontal row of card types with an
 * add-type footer, and the cards of the selected type, filtered by a search keyword. Every change
 * (add, edit, move, recolor, highlight, reorder, delete) writes through CardDao or CardTypeDao and
 * then calls refreshData, which reloads both lists from storage. refreshData is the one place that
 * works out the selected type. It reads a per-book key from SpUtil, falls back to the first type
 * when that id is gone, and writes the result back. New cards come in as an AddCardEvent over
 * EventBus. When the fragment runs as a popup (mIsDialog), each change also posts a
 * RefreshCardEvent.
 */
package online.quavazo.fishwriter.module.write.fgm;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.zhouzhuo810.magpiex.ui.fgm.BaseFragment;
import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.CopyUtil;
import me.zhouzhuo810.magpiex.utils.EventBusUtil;
import me.zhouzhuo810.magpiex.utils.RxHelper;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.event.SyncEndEvent;
import online.quavazo.fishwriter.data.model.CardAttrEntity;
import online.quavazo.fishwriter.module.write.adapter.WriteCardRvAdapter;
import online.quavazo.fishwriter.module.write.adapter.WriteCardTypeRvAdapter;
import online.quavazo.fishwriter.module.write.data.box.CardBox;
import online.quavazo.fishwriter.module.write.data.box.CardTypeBox;
import online.quavazo.fishwriter.module.write.data.dao.CardDao;
import online.quavazo.fishwriter.module.write.data.dao.CardTypeDao;
import online.quavazo.fishwriter.module.write.data.model.XPopDataEntity;
import online.quavazo.fishwriter.module.write.event.AddCardEvent;
import online.quavazo.fishwriter.module.write.event.RefreshCardEvent;
import online.quavazo.fishwriter.module.write.utils.PopUtil;
import online.quavazo.fishwriter.ui.adapter.callback.ItemDragAndSwipeCallback;
import online.quavazo.fishwriter.ui.widget.CustomFontEditText;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.ui.widget.colorPicker.ColorPickerDialog;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.OnCardDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnEditDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.util.EmptyViewUtil;
import online.quavazo.fishwriter.util.ThemeUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WriteCardFragment extends BaseFragment {

    /**
     * Book whose types and cards are shown; read from the "bookId" argument and used in every DAO
     * query and in the selected-type preference key.
     */
    public long mBookId;
    public RecyclerView mRvCard;
    public CustomFontEditText mEtSearch;
    public RecyclerView mRvCardType;
    public WriteCardTypeRvAdapter mTypeAdapter;
    public WriteCardRvAdapter mAdapter;
    public FloatingActionButton mFabAdd;
    /**
     * Id of the selected card type, reloaded from SpUtil on each refreshData; new cards created
     * here are filed under it.
     */
    public long mTypeId = 0L;
    /**
     * True when the fragment runs as a popup; it decides whether RefreshCardEvent is posted after
     * changes and whether chapter-side AddCardEvents are handled.
     */
    public boolean mIsDialog;
    public AppCompatImageView mIvPic;
    public CustomFontTextView mTvHint;
    public LinearLayout mLlTopSearch;

    /**
     * 创建一个实例
     *
     * @param bookId 笔记id
     */
    public static WriteCardFragment newInstance(long bookId, boolean isDialog) {
        // The keys "bookId" and "isDialog" must match those read in initData; if no arguments are
        // set, initData leaves the book id at 0 and the flag false.
        Bundle bundle = new Bundle();
        bundle.putLong("bookId", bookId);
        bundle.putBoolean("isDialog", isDialog);

        WriteCardFragment fragment = new WriteCardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only a landscape orientation gives true; portrait and any other value give false. The result
     * is passed to the color picker and card edit dialogs.
     */
    public boolean isLandscape() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fgm_write_card;
    }

    /**
     * Only binds views; adapters and listeners are built in initData and initEvent.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        mEtSearch = findViewById(R.id.et_search);
        mLlTopSearch = findViewById(R.id.ll_top_search);
        mRvCardType = findViewById(R.id.rv_card_type);
        mRvCard = findViewById(R.id.rv_card);
        mIvPic = findViewById(R.id.iv_pic);
        mTvHint = findViewById(R.id.tv_hint);
        mFabAdd = findViewById(R.id.btn_add);


    }

    /**
     * Must run before initEvent and before any event handler, since they use mTypeAdapter and
     * mAdapter created here.
     */
    @Override
    public void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mBookId = arguments.getLong("bookId");
            mIsDialog = arguments.getBoolean("isDialog");
        }

        // 卡片分类
        mTypeAdapter = new WriteCardTypeRvAdapter();
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.rv_item_card_type_add, mRvCardType, false);
        SimpleUtil.scaleView(footerView);
        footerView.setOnClickListener(v -> addCardType());
        mTypeAdapter.addFooterView(footerView);
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mTypeAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(mRvCardType);
        mTypeAdapter.enableDragItem(itemTouchHelper);
        mTypeAdapter.setOnItemDragListener(new OnItemDragListener() {

            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }

            // After a drag the adapter's list is already in the new order. The list is redrawn,
            // then each position is saved as a sort index; any failure is only printed, so the
            // visible order can differ from the stored one.
            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                try {
                    mTypeAdapter.notifyDataSetChanged();
                    saveTypeSort();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The footer view only opens the new-type dialog; it is not part of getData, so sorting
        // and item clicks see types only.
        mRvCardType.setAdapter(mTypeAdapter);

        // 卡片
        mAdapter = new WriteCardRvAdapter();
        View iv = EmptyViewUtil.createEmptyView(getContext(), mRvCard);
        mAdapter.setEmptyView(iv);
        View cardFooterView = LayoutInflater.from(getContext()).inflate(R.layout.footer_empty, mRvCard, false);
        SimpleUtil.scaleView(cardFooterView);
        mAdapter.addFooterView(cardFooterView);

        ItemDragAndSwipeCallback cardDragSwipeCallback = new ItemDragAndSwipeCallback(mAdapter);
        ItemTouchHelper cardTouchHelper = new ItemTouchHelper(cardDragSwipeCallback);
        cardTouchHelper.attachToRecyclerView(mRvCard);
        mAdapter.enableDragItem(cardTouchHelper);
        mAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                try {
                    mAdapter.notifyDataSetChanged();
                    saveSort();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mRvCard.setAdapter(mAdapter);
    }

    /**
     * Writes each card's list position as its sort index, for example three cards saved as 0, 1
     * and 2. Each gets a fresh update time, then all are stored in one putAll.
     */
    private void saveSort() {
        List<CardBox> data = mAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            CardBox bean = data.get(i);
            bean.setSortIndex(i);
            bean.setUpdateTime(System.currentTimeMillis());
        }
        CardDao.putAll(data);
    }

    /**
     * Same as saveSort for card types: the index in the adapter's data becomes the sort index, and
     * all types are saved together.
     */
    public final void saveTypeSort() {
        List<CardTypeBox> data = mTypeAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            CardTypeBox bean = data.get(i);
            bean.setSortIndex(i);
            bean.setUpdateTime(System.currentTimeMillis());
        }
        CardTypeDao.putAll(data);
    }

    public final void deleteCardType(CardTypeBox cardTypeBox) {
        DialogUtils.showMsgDialog(getContext(), "删除卡片分类", "该分类下的卡片也会一起删除，确定删除该卡片分类吗？", new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                // The confirm text says this also removes the type's cards. If the deleted type
                // was the selected one, the next refreshData no longer finds the stored id and
                // selects the first remaining type.
                CardTypeDao.deleteCardType(cardTypeBox.getId());
                if (mIsDialog) {
                    EventBusUtil.post(new RefreshCardEvent());
                }
                // onVisible reloads both lists through refreshData.
                onVisible();
            }

            @Override
            public void onLeftClick() {

            }
        });
    }

    /**
     * Renames the type in place, stamps the update time and saves it; the dialog's entered text is
     * stored as is.
     */
    public final void editCardType(CardTypeBox cardTypeBox) {
        DialogUtils.showOneLineEditDialog(getContext(), "编辑卡片分类",
                cardTypeBox.getName(), true, "请输入卡片名称", new OnEditDialogClickListener() {
                    @Override
                    public void onRightClick(String content) {
                        cardTypeBox.setName(content);
                        cardTypeBox.setUpdateTime(System.currentTimeMillis());
                        CardTypeDao.update(cardTypeBox, true);
                        refreshData();
                    }

                    @Override
                    public void onLeftClick(String content) {

                    }
                });
    }

    /**
     * 添加分类
     */
    public final void addCardType() {
        DialogUtils.showOneLineEditDialog(getContext(), "新建卡片分类", null, true, "请输入卡片名称", new OnEditDialogClickListener() {
            @Override
            public void onRightClick(String content) {
                // Creates the type, then moves every card stored under type id 0 for this book
                // (queried with an empty keyword) into the new type, so untyped cards land in the
                // first type that is created.
                long id = CardTypeDao.add(content, mBookId);
                List<CardBox> cards = CardDao.getAllCardsByTypeId(mBookId, 0, "");
                if (!cards.isEmpty()) {
                    for (CardBox cardBox : cards) {
                        cardBox.setTypeId(id);
                        cardBox.setUpdateTime(System.currentTimeMillis());
                    }
                    CardDao.putAll(cards);
                }
                refreshData();
            }

            @Override
            public void onLeftClick(String content) {

            }
        });
    }

    /**
     * Needs initData to have run first, because it attaches listeners to adapters created there.
     */
    @Override
    public void initEvent() {
        // The button does not open a dialog itself: it posts an AddCardEvent, which onAddCardEvent
        // handles while this fragment is registered between onStart and onStop.
        mFabAdd.setOnClickListener(v -> EventBusUtil.post(new AddCardEvent(mIsDialog)));

        mTypeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against a position the adapter reports as invalid before it is used to
                // index the data.
                if (position < 0) {
                    return;
                }
                final CardTypeBox cardTypeBox = mTypeAdapter.getData().get(position);
                // Tapping the type that is already selected opens an edit/delete popup anchored at
                // the tapped view; tapping any other type selects it instead.
                if (cardTypeBox.isSelected()) {
                    List<XPopDataEntity> list = new ArrayList<>();
                    list.add(new XPopDataEntity("编辑分类", new XPopDataEntity.OnClick() {
                        @Override
                        public void onClick(String content) {
                            editCardType(cardTypeBox);
                        }
                    }));
                    list.add(new XPopDataEntity("删除分类", new XPopDataEntity.OnClick() {
                        @Override
                        public void onClick(String content) {
                            deleteCardType(cardTypeBox);
                        }
                    }));
                    PopUtil.showPop(getContext(), view, list);
                } else {
                    // The selection lives only in the preference key; for book 42 the key is
                    // "42_select_card_type_id". refreshData then reads it back and marks the
                    // matching type.
                    SpUtil.putLong(mBookId + "_select_card_type_id", cardTypeBox.getId());
                    refreshData();
                }
            }
        });
        // A plain tap on a card opens the editor for that card's id, which reloads the card from
        // storage.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position < 0) {
                return;
            }
            editCard(mAdapter.getData().get(position).getId());
        });
        // The three view-id checks are separate if statements. One tap can match at most one of
        // them, since a view has a single id.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (position < 0) {
                return;
            }

            // The option menu offers copy, edit, move to another type, new card from this
            // template, and move to trash; each entry calls the method below with the captured
            // card.
            if (view.getId() == R.id.iv_opt) {
                final CardBox cardBox = mAdapter.getData().get(position);
                List<XPopDataEntity> list = new ArrayList<>();
                list.add(new XPopDataEntity("复制卡片内容", content -> copyCardContent(cardBox)));
                list.add(new XPopDataEntity("编辑卡片", content -> editCard(cardBox.getId())));
                list.add(new XPopDataEntity("移动到分类", content -> moveCardTo(cardBox)));
                list.add(new XPopDataEntity("以此为模板新建", content -> copyToNewCard(cardBox)));
                list.add(new XPopDataEntity("移动到废纸篓", content -> deleteCard(cardBox)));
                PopUtil.showPop(getContext(), view, list);
            }

            if (view.getId() == R.id.ll_bottom_bar_card) {
                highlightCard(mAdapter.getData().get(position).getId());
            }

            // Tapping the color swatch opens a picker that starts at the card's current color and
            // saves the chosen color right away.
            if (view.getId() == R.id.view_color_picker) {
                CardBox cardBox = mAdapter.getData().get(position);

                new ColorPickerDialog(getContext(), isLandscape(), cardBox.toAndroidColor(), color -> {
                    // The color int is printed as eight hex digits of ARGB; for example -16777216,
                    // opaque black, becomes "#FF000000". Both this string and the raw int are
                    // stored.
                    String colorString = String.format("#%08X", color);
                    cardBox.setColorValueAndroid(color);
                    cardBox.setColorString(colorString);
                    cardBox.setUpdateTime(System.currentTimeMillis());
                    CardDao.update(cardBox, true);
                    refreshData();
                    if (mIsDialog) {
                        EventBusUtil.post(new RefreshCardEvent());
                    }
                }).show();
            }
        });
        // Every keystroke restarts the 500 ms debounce in findTimer instead of querying at once.
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                findTimer();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 移动分类
     *
     * @param cardBox 卡片
     */
    public final void moveCardTo(CardBox cardBox) {
        List<CardTypeBox> cardTypes = mTypeAdapter.getData();
        if (cardTypes.isEmpty()) {
            MyToastUtil.showToastTop("请先新建卡片分类");
            return;
        }
        // Preselects the menu entry of the card's current type. If no type id matches, the first
        // entry at index 0 stays selected.
        int defaultSelectedIndex = 0;
        for (int i = 0; i < cardTypes.size(); i++) {
            CardTypeBox item = cardTypes.get(i);
            if (item.getId() == cardBox.getTypeId()) {
                defaultSelectedIndex = i;
                break;
            }
        }
        DialogUtils.showGridMenuDialog(getContext(), "移动卡片到...", cardTypes, defaultSelectedIndex, true,
                new DialogUtils.OnMenuItemClickListener<CardTypeBox>() {
                    /**
                     * 菜单项点击回调
                     *
                     * @param item 点击项
                     */
                    @Override
                    public void onMenuClick(CardTypeBox item) {
                        cardBox.setTypeId(item.getId());
                        cardBox.setUpdateTime(System.currentTimeMillis());
                        CardDao.update(cardBox, true);
                        refreshData();
                    }
                });
    }

    /**
     * 复制卡片内容
     *
     * @param cardBox 卡片
     */
    public final void copyCardContent(CardBox cardBox) {
        String aliasName = cardBox.getAliasName();
        String extraMsg = cardBox.getCustomAttrs();
        String labels = cardBox.getLabels();
        List<CardAttrEntity> cardAttrEntities = CardAttrEntity.parse(extraMsg);

        // Stored lists are joined with "|". For example, labels "a|b" become "a、b", and an empty
        // alias name leaves out the alias line entirely.
        labels = StrUtil.isEmpty(labels) ? "" : labels.replace("|", "、");
        aliasName = StrUtil.isEmpty(aliasName) ? "" : ("\n别名：" + aliasName.replace("|", "、"));

        StringBuilder stringBuilder = new StringBuilder();
        for (CardAttrEntity caE : cardAttrEntities) {
            stringBuilder.append("    ").append(caE.getName()).append("：").append(caE.getValue()).append("\n");
        }

        // The copied text has a name line, an optional alias line, then the remark, labels and an
        // attribute block with one indented "name：value" line per parsed attribute.
        String text = "名称：" + cardBox.getName() +
                aliasName + "\n" +
                "备注：" + cardBox.getRemark() + "\n" +
                "标签：" + labels + "\n" +
                "属性：\n" + stringBuilder;

        CopyUtil.copyPlainText(cardBox.getName() + "卡片内容", text);
        MyToastUtil.showToastTop("已复制到剪贴板");
    }

    public final void deleteCard(CardBox cardBox) {
        DialogUtils.showMsgDialog(getContext(), "移动到废纸篓", "确定将该卡片移动到废纸篓吗？", new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                // The card goes through CardDao.deleteCard, then onVisible reloads both lists.
                CardDao.deleteCard(cardBox);
                if (mIsDialog) {
                    EventBusUtil.post(new RefreshCardEvent());
                }
                onVisible();
            }

            @Override
            public void onLeftClick() {

            }
        });
    }

    public final void highlightCard(long id) {
        CardBox cardBox = CardDao.getCardById(id);
        if (cardBox != null) {
            int isHighlight = cardBox.getIsHighlight();
            // Flips the flag: 1 becomes 0, and any other value (0 or otherwise) becomes 1. The
            // card is reread by id first, and nothing happens if it no longer exists.
            cardBox.setIsHighlight(isHighlight == 1 ? 0 : 1);
            cardBox.setUpdateTime(System.currentTimeMillis());

            CardDao.update(cardBox, true);
            refreshData();
            if (mIsDialog) {
                EventBusUtil.post(new RefreshCardEvent());
            }
        }
    }

    public final void copyToNewCard(CardBox cardBox) {
        // Fills the editor from the template card but leaves the name and alias name blank. The
        // new card is filed under the selected type mTypeId, not the template's type.
        DialogUtils.showCardEditDialog(getContext(), isLandscape(), "新建卡片", "",
                cardBox.getRemark(), cardBox.getCustomAttrs(), cardBox.getLabels(), "", cardBox.toAndroidColor(), false, true,
                cardBox.getIsHighlight() == 1,
                new OnCardDialogClickListener() {
                    @Override
                    public void onRightClick(String name, String remark, String attrs, String content, String aliasName, boolean isHighlight, int color) {
                        String colorString = String.format("#%08X", color);
                        // The dialog's content value is passed as the content argument of addCard,
                        // and the color is saved both as a "#AARRGGBB" string and as an int.
                        CardDao.addCard(name,
                                remark,
                                content,
                                attrs,
                                aliasName,
                                colorString,
                                color,
                                mBookId,
                                mTypeId,
                                isHighlight);
                        refreshData();
                        if (mIsDialog) {
                            EventBusUtil.post(new RefreshCardEvent());
                        }
                    }

                    @Override
                    public void onLeftClick() {

                    }
                });
    }

    /**
     * 编辑卡片
     */
    private void editCard(long id) {
        final CardBox cardBox = CardDao.getCardById(id);
        // The card is reread by id so the dialog starts from stored values, not from the adapter's
        // copy.
        DialogUtils.showCardEditDialog(getContext(), isLandscape(), "编辑卡片", cardBox.getName(),
                cardBox.getRemark(), cardBox.getCustomAttrs(), cardBox.getLabels(), cardBox.getAliasName(), cardBox.toAndroidColor(), false, true, cardBox.getIsHighlight() == 1,
                new OnCardDialogClickListener() {
                    @Override
                    public void onRightClick(String name, String remark, String attrs, String content, String aliasName, boolean isHighlight, int color) {
                        String colorString = String.format("#%08X", color);
                        cardBox.setName(name);
                        cardBox.setRemark(remark);
                        cardBox.setCustomAttrs(attrs);
                        cardBox.setAliasName(aliasName);
                        // The dialog's content field holds the labels, since it was given
                        // cardBox.getLabels(), so it is stored back with setLabels.
                        cardBox.setLabels(content);
                        cardBox.setColorString(colorString);
                        cardBox.setColorValueAndroid(color);
                        cardBox.setIsHighlight(isHighlight ? 1 : 0);
                        cardBox.setUpdateTime(System.currentTimeMillis());
                        CardDao.update(cardBox, true);
                        refreshData();
                        if (mIsDialog) {
                            EventBusUtil.post(new RefreshCardEvent());
                        }
                    }

                    @Override
                    public void onLeftClick() {

                    }
                });
    }


    /**
     * Pending search debounce timer; replaced on each keystroke so only the latest one can fire.
     */
    public Disposable mDisposable;

    /**
     * Debounces the search. If "abc" is typed quickly, each key cancels the previous timer, so
     * refreshData runs once, 500 ms after the last key. Timer errors are ignored.
     */
    private void findTimer() {
        cancelDisposable(mDisposable);
        mDisposable = RxHelper.timer(500, TimeUnit.MILLISECONDS, new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                refreshData();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {

            }
        });
    }

    /**
     * Reloads both lists each time the fragment becomes visible; the delete paths also call this
     * directly to refresh.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        refreshData();
    }

    /**
     * Can be reached through onVisible or EventBus, so every view and adapter is null-checked; if
     * the search box is missing, the keyword is null.
     */
    @Override
    public void refreshData(String... params) {
        super.refreshData(params);
        // A non-empty keyword hides the type row, but the card query below still uses mTypeId.
        String keyword = mEtSearch != null ? mEtSearch.getText().toString() : null;
        if (mRvCardType != null) {
            mRvCardType.setVisibility(StrUtil.isEmpty(keyword) ? View.VISIBLE : View.GONE);
        }

        // Rebuilds the selection each time. Each type whose id equals the stored id is marked
        // selected and hasRecord is set. If none match, the first type is selected and its id is
        // stored, for example stored id 7 but only types 3 and 5 gives 3.
        mTypeId = SpUtil.getLong(mBookId + "_select_card_type_id", 0L);
        List<CardTypeBox> typeBoxes = CardTypeDao.getAllCardsByBookId(mBookId, "");
        boolean hasRecord = false;
        if (!CollectionUtil.isEmpty(typeBoxes)) {
            for (CardTypeBox b : typeBoxes) {
                boolean select = (mTypeId == b.getId());
                hasRecord = select || hasRecord;
                b.setSelected(select);
            }
            // With no types at all, this fallback is skipped and mTypeId keeps the stored value,
            // defaulting to 0, for the card query.
            if (!hasRecord) {
                typeBoxes.get(0).setSelected(true);
                mTypeId = typeBoxes.get(0).getId();
                SpUtil.putLong(mBookId + "_select_card_type_id", mTypeId);
            }
        }
        if (mTypeAdapter != null) {
            mTypeAdapter.setList(typeBoxes);
        }

        // Cards are loaded for the book, the settled type id and the keyword, then replace the
        // adapter's list.
        List<CardBox> cards = CardDao.getAllCardsByTypeId(mBookId, mTypeId, keyword);
        if (mAdapter != null) {
            mAdapter.setList(cards);
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddCardEvent(AddCardEvent event) {
        // An event from the chapter side is handled only by a popup instance, as in
        // WriteRelativeFragment.
        if (event.isFromChapter && !mIsDialog) {
            return;
        }
        // The item count includes the add-type footer, so a count of 1 or less means no types
        // exist yet; the user is sent to the new-type dialog.
        if (mTypeAdapter.getItemCount() <= 1) {
            // 还没有卡片分类，先引导新建分类
            MyToastUtil.showToastTop("请先新建卡片分类");
            addCardType();
        } else {
            // A blank editor with the theme's light color and highlight off; the saved card goes
            // into the selected type mTypeId.
            DialogUtils.showCardEditDialog(getContext(), isLandscape(), "新建卡片", null,
                    null, null, null, null, ThemeUtil.getLightColor(), false, true,
                    false,
                    new OnCardDialogClickListener() {
                        @Override
                        public void onRightClick(String name, String remark, String attrs, String content, String aliasName, boolean isHighlight, int color) {
                            String colorString = String.format("#%08X", color);
                            // Same save path as copyToNewCard: the color is stored as a
                            // "#AARRGGBB" string plus the raw int, then the list reloads and a
                            // popup instance posts RefreshCardEvent.
                            CardDao.addCard(name,
                                    remark,
                                    content,
                                    attrs,
                                    aliasName,
                                    colorString,
                                    color,
                                    mBookId,
                                    mTypeId,
                                    isHighlight);
                            refreshData();
                            if (mIsDialog) {
                                EventBusUtil.post(new RefreshCardEvent());
                            }
                        }

                        @Override
                        public void onLeftClick() {

                        }
                    });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribers are registered only while started, so AddCardEvent and SyncEndEvent sent
        // while the fragment is stopped never reach it.
        EventBusUtil.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters alongside onStart so the bus holds no reference to a stopped fragment.
        EventBusUtil.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncEndEvent(SyncEndEvent event) {
        // Reloads only after a sync that reports a successful restore; a null event or a failed
        // restore changes nothing.
        if (event != null && event.isRestoreOk) {
            refreshData();
        }
    }
}

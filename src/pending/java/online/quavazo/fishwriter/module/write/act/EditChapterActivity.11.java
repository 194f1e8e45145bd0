package online.quavazo.fishwriter.module.write.act;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import me.zhouzhuo810.magpiex.utils.KeyboardUtil;
import me.zhouzhuo810.magpiex.utils.NumberUtil;
import me.zhouzhuo810.magpiex.utils.RxHelper;
import me.zhouzhuo810.magpiex.utils.SpUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.adapter.CustomEditActionRvAdapter;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.model.MenuData;
import online.quavazo.fishwriter.module.write.focus.FocusManager;
import online.quavazo.fishwriter.module.write.utils.TypingTimeTracker;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.module.write.widget.DialogCustomActionMenu;
import online.quavazo.fishwriter.module.write.widget.WriteDescEditText;
import online.quavazo.fishwriter.module.write.widget.WriteEditText;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.adapter.callback.ItemDragAndSwipeCallback;
import online.quavazo.fishwriter.ui.widget.CustomFontEditText;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnCustomClickListener;
import online.quavazo.fishwriter.util.DataUtil;
import online.quavazo.fishwriter.util.MyTimer;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

/**
 * Editor screen that hosts the customizable right-hand action bar and the locked focus mode.
 */
public class EditChapterActivity extends ZBaseActivity
        implements TypingTimeTracker.TypingTimeListener, MyTimer.OnTickListener {

    public long mBookId;
    public WriteEditText mEtWrite;
    public WriteDescEditText mEtDesc;
    public WriteChapterBox mChapterBox;
    public RecyclerView mRvRightActions;
    public CustomEditActionRvAdapter mCustomActionAdapter;
    // 右边自定义按钮
    public final List<MenuData> mCustomActions = new ArrayList<>();

    // ── 按钮数据源（全量）──
    public final List<MenuData> allMenuData() {
        // Every call builds new MenuData objects. Compare entries by titleId, never by reference.
        // The ids are the keys persisted under "custom_edit_actions", so renaming one hides that
        // button for anyone who had saved it.
        List<MenuData> list = new ArrayList<>();
        final EditChapterActivity activity = this;
        list.add(new MenuData("findAndReplace", "查找替换", R.drawable.ic_search, v -> activity.findAndReplace()));
        list.add(new MenuData("reformat", "一键排版", R.drawable.ic_brush, v -> {
            // autoFormat may throw anything. Swallowing it still lets the keyboard hide, and a
            // failed hide is ignored too.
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
            // FormatActivity opens 60 ms after hideSoftInput, not in the same call.
            RxHelper.timer(60, TimeUnit.MILLISECONDS, aLong -> activity.startAct(FormatActivity.class));
        }));
        list.add(new MenuData("menu", "目录", R.drawable.ic_chapter_menu, v -> activity.showChapterAndGangMenuPop()));
        list.add(new MenuData("export", "导出文件为", R.drawable.ic_svg_menu_export, v -> activity.exportFile()));
        list.add(new MenuData("share", "分享文字到", R.drawable.ic_share, v -> activity.shareTextTo()));
        list.add(new MenuData("copy", "一键复制", R.drawable.ic_svg_menu_copy, v -> activity.oneKeyCopy()));
        list.add(new MenuData("history", "历史版本", R.drawable.ic_history, v -> activity.goToSeeHistory()));
        list.add(new MenuData("blackHouse", "小黑屋", R.drawable.ic_svg_black_house, v -> activity.toggleBlackHouse()));
        list.add(new MenuData("minGanWord", "敏感词检测", R.drawable.ic_svg_menu_check, v -> activity.checkMinGanCiChoose()));
        list.add(new MenuData("nameHelper", "取名助手", R.drawable.ic_svg_menu_name_helper, v -> {
            if (activity.judgeVp()) {
                activity.startAct(RandomNameActivity.class);
            }
        }));
        list.add(new MenuData("readChapter", "阅读本章", R.drawable.ic_svg_menu_read, v -> activity.readChapter()));
        list.add(new MenuData("tts", "朗读正文", R.drawable.ic_svg_menu_speak, v -> activity.voiceChapter()));
        list.add(new MenuData("webHelper", "网站助手", R.drawable.ic_svg_menu_web, v -> activity.seeNetworkHelper()));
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
        List<MenuData> list = new ArrayList<>();
        final EditChapterActivity activity = this;
        // Kept apart from allMenuData so the custom-menu entry can never be added to or removed
        // from the custom bar.
        list.add(new MenuData("customMenu", "自定义菜单", R.drawable.ic_custom_menus, v -> activity.showCustomActionDialog()));
        return list;
    }

    /**
     * Run this only once per view. It creates the adapter and attaches drag handling.
     * updateActionMenus later reuses this adapter and fails if it has not been built.
     */
    public final void initActionMenus() {
        String str = SpUtil.getString("custom_edit_actions", "findAndReplace,reformat,setting,menu");
        mCustomActions.clear();
        if (!StrUtil.isEmpty(str)) {
            List<MenuData> allData = allMenuData();
            String[] split = str.split(",");
            // The stored order decides button order. Ids with no match in allMenuData are dropped.
            // A repeated id adds the same button again, because the inner loop stops at the first
            // match for each stored id.
            for (String titleId : split) {
                for (MenuData menuData : allData) {
                    if (menuData.titleId.equals(titleId)) {
                        mCustomActions.add(menuData);
                        break;
                    }
                }
            }
        }

        // The adapter shows the stored order reversed. For example, the default
        // "findAndReplace,reformat,setting,menu" appears top to bottom as menu, setting, reformat,
        // findAndReplace. saveActions reverses it again, so the two must stay in step.
        List<MenuData> newMenuData = DataUtil.reverseNewList(mCustomActions);

        // 初始化adapter
        mCustomActionAdapter = new CustomEditActionRvAdapter();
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
                    // saveActions persists the new order and then rebuilds mCustomActions and the
                    // adapter list from that saved string. Failures are only logged, so a failed
                    // save leaves the dragged order on screen without persisting it.
                    saveActions();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mCustomActionAdapter.setList(newMenuData);
        mCustomActionAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Look up the item from the adapter's own data, which is the reversed and possibly
                // re-dragged order. mCustomActions uses a different order. A button with no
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
        List<MenuData> data = mCustomActionAdapter.getData();
        StringBuilder stringBuilder = new StringBuilder();
        // The stored string lists ids in the reverse of the on-screen order, so walking the
        // adapter from its last item restores the stored order. For example, the displayed "menu,
        // setting, reformat, findAndReplace" is saved as "findAndReplace,reformat,setting,menu".
        for (int i = data.size() - 1; i >= 0; i--) {
            MenuData menuData = data.get(i);
            stringBuilder.append(menuData.titleId);
            stringBuilder.append(",");
        }
        // Drops the trailing comma. The length check keeps an empty list from calling
        // deleteCharAt(-1).
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        SpUtil.putString("custom_edit_actions", stringBuilder.toString());

        // 更新菜单
        updateActionMenus();
    }


    // 获取没有被加入自定义菜单的按钮
    public final List<MenuData> getLeftActionMenus() {
        List<MenuData> allData = allMenuData();
        List<MenuData> newMenuData = new ArrayList<>();
        for (MenuData menuData : allData) {
            boolean hasAdd = false;
            for (MenuData data : mCustomActions) {
                // Match on titleId because mCustomActions and allData come from separate
                // allMenuData calls and never share instances.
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
        List<MenuData> leftMenus = getLeftActionMenus();
        // The dialog receives the live mCustomActions list and the ids not yet shown. Both change
        // and reset only trigger a reload from the stored string.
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
        // This repeats the parsing in initActionMenus but keeps the existing adapter. Any change
        // to parsing or order must be made in both places.
        String str = SpUtil.getString("custom_edit_actions", "findAndReplace,reformat,setting,menu");
        // mCustomActions is final and is cleared and refilled in place, never replaced, so any
        // holder of this list sees it refilled.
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

    // ══════════════════════════ 小黑屋（专注模式）功能 ══════════════════════════
    public Dialog mBlackHouseDialog;
    public long times = 0;

    public final void toggleBlackHouse() {
        // While focus mode is active, this button only repeats the current target and cannot end
        // the mode.
        if (FocusManager.isFocusMode()) {
            MyToastUtil.showToastTop("您正在使用小黑屋模式，码字目标："
                    + FocusManager.targetValue
                    + (FocusManager.targetMode == 0 ? " 字" : " 分钟")
                    + "，达成后将自动解锁。");
        } else {
            startBlackHouse();
        }
    }

    public final void startBlackHouse() {
        // Focus mode is refused while in multi-window mode. This flag only changes in
        // onMultiWindowModeChanged, so it starts false.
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
                        // Anything that does not parse to a positive number is rejected. Returning
                        // false here is the failure path and does not start focus mode.
                        long value = NumberUtil.toLong(etTarget.getText().toString().trim());
                        if (value <= 0) {
                            MyToastUtil.showToastTop("目标值必须大于0");
                            return false;
                        }
                        // The target must be set before startFocusMode, and judgeBlackMode then
                        // waits for the mode to report as active.
                        FocusManager.setTarget(mode, value);
                        if (mBlackHouseDialog != null) mBlackHouseDialog.dismiss();
                        FocusManager.startFocusMode(EditChapterActivity.this);
                        judgeBlackMode();
                        return true;
                    }
                },
                dialogInterface -> KeyboardUtil.hideSoftInput(etTarget));
    }


    public Disposable mJudgeBlackHouseTimer;
    public final void judgeBlackMode() {
        // Cancel any earlier poll first so repeated starts never leave two timers running.
        cancelDisposable(mJudgeBlackHouseTimer);
        mJudgeBlackHouseTimer = RxHelper.interval(1, TimeUnit.SECONDS,
                new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Polls once a second until FocusManager reports focus mode, or until
                        // times passes 30. Counting from zero, that is about 31 ticks. The message
                        // is shown only when focus mode was actually reached.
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

    public boolean isSmallWindowMode = false;

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        isSmallWindowMode = isInMultiWindowMode;
    }

    public final void stopBlackHouse(boolean achieved) {
        // Focus mode is always exited. achieved only chooses which message is shown.
        FocusManager.exitFocusMode(this);
        if (achieved) {
            MyToastUtil.showToastTop("恭喜🎉，您已完成小黑屋的码字目标，已解除锁定。");
        } else {
            MyToastUtil.showToastTop("您已退出小黑屋模式。");
        }
        updateDataCountVisible();
    }

    public TextView mTvChapterDescName;
    public boolean mIsDescPinned;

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
                        // Restores the saved chapter description, or keeps the current text when
                        // no chapter box is loaded.
                        mEtDesc.unBind(mChapterBox == null ? mEtDesc.getTextNonNull() : mChapterBox.getDescription());
                        mTvChapterDescName.setText("");
                    }
                }
                , null);
    }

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
                        // Persist the disabled flag before refreshing, so the refresh reads the
                        // new value.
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
        // Flip the field and persist it before updating the widget and layout, so all three agree
        // on the same state.
        mIsDescPinned = !mIsDescPinned;
        WriteSpUtil.setChapterDescPinned(mIsDescPinned);
        mEtDesc.setPinned(mIsDescPinned);
        applyDescPinnedState();
    }
}

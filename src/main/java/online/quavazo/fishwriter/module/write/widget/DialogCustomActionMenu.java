/*
 * Lets the user choose and order the actions of the edit screen's menu, using two grids: selected
 * actions and more actions. Tapping an item moves it to the end of the other list, and dragging
 * reorders the selected grid. After every change saveSort writes the selected titleIds to SpUtil
 * under "custom_edit_actions" and calls OnChangedListener. Reset, once confirmed, removes that
 * key, dismisses the dialog and calls OnResetClickListener. The lists passed to the constructor
 * are changed in place, so the caller's lists follow every move.
 */
package online.quavazo.fishwriter.module.write.widget;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.model.MenuData;
import online.quavazo.fishwriter.ui.adapter.BaseItemDraggableAdapter;
import online.quavazo.fishwriter.ui.adapter.callback.ItemDragAndSwipeCallback;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;

/**
 * 作用：自定义编辑页的编辑菜单
 */

public class DialogCustomActionMenu extends DialogFragment {

    public DialogInterface.OnDismissListener dismissListener;
    public RecyclerView mRvSelectedMenu;
    public RecyclerView mRvMoreMenu;
    public CustomActionMenuRvAdapter mSelectedAdapter;
    public CustomActionMenuRvAdapter mMoreAdapter;
    /**
     * Both lists are the caller's own objects; clicks and drags mutate them directly.
     */
    public List<MenuData> mSelectedMenus;
    public List<MenuData> mMoreMenus;
    /**
     * Called by saveSort after each save; may be null.
     */
    public OnChangedListener mOnChangedListener;
    /**
     * Called with this dialog after a confirmed reset; may be null.
     */
    public OnResetClickListener mOnResetClickListener;

    /**
     * Stores references to the given lists rather than copies.
     */
    public DialogCustomActionMenu(List<MenuData> selectedMenus, List<MenuData> moreMenus) {
        this.mSelectedMenus = selectedMenus;
        this.mMoreMenus = moreMenus;
    }

    public void setOnChangedListener(OnChangedListener onChangedListener) {
        this.mOnChangedListener = onChangedListener;
    }

    public void setOnResetClickListener(OnResetClickListener onResetClickListener) {
        this.mOnResetClickListener = onResetClickListener;
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onViewCreated, so the grids already exist and get their span count here as
        // well as the window size.
        updateWindow();
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // Exceptions from show are printed and swallowed, so a failed show leaves no dialog on
            // screen.
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A transparent background and bottom gravity make the layout sit on the screen's
            // lower edge.
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
        }
        return inflater.inflate(R.layout.dialog_custom_actions, null);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateWindow();
    }

    /**
     * Same width rule as the other menu dialogs: full screen width in portrait, 70% in landscape.
     */
    private void updateWindow() {
        if (getActivity() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            boolean isLandscape = dm.widthPixels > dm.heightPixels;
            if (getDialog() != null && getDialog().getWindow() != null) {
                float xRatio = isLandscape ? 0.7f : 1.0f;
                // Only the width is changed; the height is kept as whatever the window attributes
                // already hold.
                getDialog().getWindow().setLayout((int) (dm.widthPixels * xRatio), getDialog().getWindow().getAttributes().height);
                WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
                layoutParams.dimAmount = 0.3f;
                getDialog().getWindow().setAttributes(layoutParams);
            }
            // The cast assumes the grid's layout manager is a GridLayoutManager. Each grid shows 6
            // columns in landscape and 4 in portrait.
            if (mRvSelectedMenu != null && mRvSelectedMenu.getLayoutManager() != null) {
                GridLayoutManager mLayoutManager = (GridLayoutManager) mRvSelectedMenu.getLayoutManager();
                mLayoutManager.setSpanCount(isLandscape ? 6 : 4);
            }
            if (mRvMoreMenu != null && mRvMoreMenu.getLayoutManager() != null) {
                GridLayoutManager mLayoutManager = (GridLayoutManager) mRvMoreMenu.getLayoutManager();
                mLayoutManager.setSpanCount(isLandscape ? 6 : 4);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        SimpleUtil.scaleView(view);
        super.onViewCreated(view, savedInstanceState);
        mRvSelectedMenu = view.findViewById(R.id.rv_selected_actions);
        mRvMoreMenu = view.findViewById(R.id.rv_more_actions);
        mSelectedAdapter = new CustomActionMenuRvAdapter();
        mMoreAdapter = new CustomActionMenuRvAdapter();
        // Only the selected grid gets an ItemTouchHelper, so the more-actions grid cannot be
        // reordered by dragging.
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mSelectedAdapter);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        mItemTouchHelper.attachToRecyclerView(mRvSelectedMenu);
        // 开启拖拽
        mSelectedAdapter.enableDragItem(mItemTouchHelper);
        mSelectedAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }

            // Copying the adapter's data before clear() matters if getData() is the same list as
            // mSelectedMenus, since clearing would otherwise empty the source before addAll. The
            // reordered list is then saved. Any exception is printed and the save is skipped.
            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                try {
                    List<MenuData> sorted = new ArrayList<>(mSelectedAdapter.getData());
                    mSelectedMenus.clear();
                    mSelectedMenus.addAll(sorted);
                    mSelectedAdapter.notifyDataSetChanged();
                    saveSort();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The adapter is filled from mSelectedMenus, so an adapter position is also an index into
        // that list, as the click handler below relies on.
        mSelectedAdapter.setList(mSelectedMenus);
        mSelectedAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, @NonNull View view, int position) {
                // For example, with selected [A,B,C], a tap at position 1 leaves selected as [A,C]
                // and puts B at the end of the more list, then saves.
                MenuData data = mSelectedMenus.remove(position);
                mSelectedAdapter.setList(mSelectedMenus);

                mMoreMenus.add(data);
                mMoreAdapter.setList(mMoreMenus);
                saveSort();
            }
        });

        mRvSelectedMenu.setAdapter(mSelectedAdapter);

        mMoreAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The reverse move: the tapped item is removed from the more list and added at the
                // end of the selected list, so it becomes the last action in the saved order.
                MenuData data = mMoreMenus.remove(position);
                mMoreAdapter.setList(mMoreMenus);

                mSelectedMenus.add(data);
                mSelectedAdapter.setList(mSelectedMenus);
                saveSort();
            }
        });

        mMoreAdapter.setList(mMoreMenus);
        mRvMoreMenu.setAdapter(mMoreAdapter);

        // Keeps a reference to the dialog for use inside the anonymous listener below.
        DialogCustomActionMenu that = this;
        TextView tvReset = view.findViewById(R.id.tv_reset);
        tvReset.setOnClickListener(v -> {
            DialogUtils.showMsgDialog(that.getContext(), getString(R.string.reset_to_default), getString(R.string.are_you_sure_you_want_to_reset_the_menu_to_the_default_state), new OnTwoBtnClickListener() {
                @Override
                public void onRightClick() {
                    // Removing the key, rather than writing an empty string, leaves no saved order
                    // at all. Choosing the left button does nothing and keeps the dialog open.
                    SpUtil.removeKey("custom_edit_actions");
                    dismissDialog();
                    if (that.mOnResetClickListener != null) {
                        that.mOnResetClickListener.onClick(that);
                    }
                }

                @Override
                public void onLeftClick() {

                }
            });
        });
    }

    public void dismissDialog() {
        // dismissAllowingStateLoss does not throw when the host's state has already been saved.
        super.dismissAllowingStateLoss();
    }

    /**
     * Joins the titleIds of the adapter's current order with commas and drops the trailing comma.
     * For example, ids 3, 7, 5 become "3,7,5". An empty selection stores "" instead of removing
     * the key. The listener is called only after the value is written.
     */
    private void saveSort() {
        List<MenuData> data = mSelectedAdapter.getData();
        StringBuilder sb = new StringBuilder();
        for (MenuData actionData : data) {
            sb.append(actionData.titleId);
            sb.append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        String titles = sb.toString();
        SpUtil.putString("custom_edit_actions", titles);
        if (mOnChangedListener != null) {
            mOnChangedListener.onChanged();
        }
    }

    public interface OnChangedListener {
        void onChanged();
    }

    public interface OnResetClickListener {
        void onClick(DialogCustomActionMenu dialog);
    }

    /**
     * Grid item adapter shared by both lists; the drag support comes from
     * BaseItemDraggableAdapter.
     */
    public static class CustomActionMenuRvAdapter extends BaseItemDraggableAdapter<MenuData, BaseViewHolder> {

        public CustomActionMenuRvAdapter() {
            super(R.layout.rv_item_custom_actions);
        }

        @Override
        public int[] getNestViewIds() {
            // Returns an empty array: no nested view ids are declared for this item.
            return new int[0];
        }

        @Override
        public void convert(BaseViewHolder viewHolder, MenuData item) {
            viewHolder.setText(R.id.tv_name, item.title).setImageResource(R.id.iv_logo, item.imgRes);
            // Sets the item root's content description to the title, so accessibility services
            // read the action's name.
            viewHolder.getViewNonNull(R.id.ll_custom_actions_root).setContentDescription(item.title);
        }
    }
}

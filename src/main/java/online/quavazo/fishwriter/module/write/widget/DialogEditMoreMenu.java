/*
 * Shows a bottom dialog with a grid of menu actions and a cancel button. Tapping an item first
 * dismisses the dialog and then runs that item's own click listener, passing it the tapped item
 * view. The window gets the same width rule as the other menu dialogs: full width in portrait, 70%
 * in landscape, with the height left as it is. The grid gets 6 columns in landscape and 4 in
 * portrait, applied in onStart and again after each configuration change.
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
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.model.MenuData;

/**
 * 作用：编辑页面底部更多菜单
 */
public class DialogEditMoreMenu extends DialogFragment {

    public DialogInterface.OnDismissListener dismissListener;
    public RecyclerView mRvMenu;
    public EditMoreMenuRvAdapter mAdapter;
    /**
     * The caller's list, stored by reference; items are read from the adapter when clicked.
     */
    public List<MenuData> mMenuData;

    public DialogEditMoreMenu(List<MenuData> menuData) {
        this.mMenuData = menuData;
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        updateWindow();
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // An exception from show is printed and swallowed, so the dialog does not appear.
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
            // A transparent background and bottom gravity let the layout sit against the screen's
            // lower edge.
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
        }
        return inflater.inflate(R.layout.dialog_bottom_edit_more_menu, null);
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

    private void updateWindow() {
        if (getActivity() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            boolean isLandscape = dm.widthPixels > dm.heightPixels;
            if (getDialog() != null && getDialog().getWindow() != null) {
                float xRatio = isLandscape ? 0.7f : 1.0f;
                // Only the width follows the orientation; the height stays whatever the window
                // attributes already hold.
                getDialog().getWindow().setLayout((int) (dm.widthPixels * xRatio), getDialog().getWindow().getAttributes().height);
                WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
                layoutParams.dimAmount = 0.3f;
                getDialog().getWindow().setAttributes(layoutParams);
            }
            // The cast assumes a GridLayoutManager, and the grid is adjusted only once it has a
            // layout manager.
            if (mRvMenu != null && mRvMenu.getLayoutManager() != null) {
                GridLayoutManager mLayoutManager = (GridLayoutManager) mRvMenu.getLayoutManager();
                mLayoutManager.setSpanCount(isLandscape ? 6 : 4);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        SimpleUtil.scaleView(view);
        super.onViewCreated(view, savedInstanceState);
        mRvMenu = view.findViewById(R.id.rv_bottom_menu);
        mAdapter = new EditMoreMenuRvAdapter();
        mAdapter.setList(mMenuData);

        DialogEditMoreMenu that = this;
        mAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            // A negative position, such as RecyclerView.NO_POSITION (-1), is ignored so that the
            // get below cannot fail.
            if (position < 0) {
                return;
            }
            // Dismissal is requested before the item's action runs. An item without a listener
            // only closes the dialog.
            dismissDialog();
            MenuData menuData = that.mAdapter.getData().get(position);
            if (menuData.mOnClickListener != null) {
                menuData.mOnClickListener.onClick(itemView);
            }
        });

        mRvMenu.setAdapter(mAdapter);

        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(v -> {
            // Cancel only closes the dialog; no item action runs.
            dismissDialog();
        });
    }

    public void dismissDialog() {
        // dismissAllowingStateLoss avoids an exception when the host has already saved its state.
        super.dismissAllowingStateLoss();
    }

    public static class EditMoreMenuRvAdapter extends RvQuickAdapter<MenuData> {

        public EditMoreMenuRvAdapter() {
            super(R.layout.rv_item_more_menu);
        }

        @Override
        public int[] getNestViewIds() {
            return new int[0];
        }

        @Override
        public void convert(BaseViewHolder viewHolder, MenuData item) {
            // Binds each item's title text and icon resource to its grid cell.
            viewHolder.setText(R.id.tv_name, item.title).setImageResource(R.id.iv_logo, item.imgRes);
        }
    }
}

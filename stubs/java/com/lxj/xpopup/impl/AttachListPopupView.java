// Stand-in for the XPopup library (com.lxj.xpopup): only the members this app calls, written from its callers.
package com.lxj.xpopup.impl;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

/**
 * A list of texts in a small window placed at a point of the screen. Tapping an item closes it
 * and reports the item; tapping outside closes it.
 */
public class AttachListPopupView {

    private final Context mContext;
    private final PointF mPoint;
    private final String[] mData;
    private final int[] mIconIds;
    private final OnSelectListener mListener;
    private final int mImplLayoutId;
    private final int mItemLayoutId;
    private final int mContentGravity;
    private Dialog mDialog;

    public AttachListPopupView(Context context, PointF point, String[] data, int[] iconIds,
                               OnSelectListener listener, int implLayoutId, int itemLayoutId,
                               int contentGravity) {
        mContext = context;
        mPoint = point;
        mData = data == null ? new String[0] : data;
        mIconIds = iconIds;
        mListener = listener;
        mImplLayoutId = implLayoutId;
        mItemLayoutId = itemLayoutId;
        mContentGravity = contentGravity;
    }

    public AttachListPopupView show() {
        float density = mContext.getResources().getDisplayMetrics().density;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewGroup list = null;
        if (mImplLayoutId != 0) {
            // Items go straight into the inflated root when it is a ViewGroup. XPopup itself looks
            // for a RecyclerView with the id recyclerView inside this layout.
            View impl = inflater.inflate(mImplLayoutId, null, false);
            if (impl instanceof ViewGroup) {
                list = (ViewGroup) impl;
            }
        }
        if (list == null) {
            LinearLayout column = new LinearLayout(mContext);
            column.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(6 * density);
            column.setBackground(background);
            list = column;
        }
        for (int i = 0; i < mData.length; i++) {
            list.addView(createItem(inflater, i, density));
        }

        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(list);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            if (mPoint != null) {
                params.gravity = Gravity.TOP | Gravity.START;
                params.x = (int) mPoint.x;
                params.y = (int) mPoint.y;
            }
            window.setAttributes(params);
        }
        list.setAlpha(0f);
        list.animate().alpha(1f).setDuration(XPopup.getAnimationDuration()).start();
        dialog.show();
        mDialog = dialog;
        return this;
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private View createItem(LayoutInflater inflater, int position, float density) {
        View item = null;
        TextView text = null;
        if (mItemLayoutId != 0) {
            // The item layout's first TextView, found depth first, gets the text, and the icon is
            // drawn beside it. XPopup itself binds by the ids tv_text and iv_image.
            item = inflater.inflate(mItemLayoutId, null, false);
            text = findTextView(item);
        }
        if (text == null) {
            text = new TextView(mContext);
            int padding = (int) (12 * density);
            text.setPadding(padding * 2, padding, padding * 2, padding);
            text.setTextColor(Color.DKGRAY);
            item = text;
        }
        text.setText(mData[position]);
        text.setGravity(mContentGravity);
        if (mIconIds != null && position < mIconIds.length && mIconIds[position] != 0) {
            text.setCompoundDrawablesRelativeWithIntrinsicBounds(mIconIds[position], 0, 0, 0);
        }
        item.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onSelect(position, mData[position]);
            }
        });
        return item;
    }

    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

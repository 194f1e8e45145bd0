/*
 * Builds two message dialogs and a grid menu dialog, each on DialogWrapper with the transparent
 * window style and no title bar. Their width is tied to the screen: half of it in landscape and
 * 77% otherwise. Each show method inflates its layout, scales it with SimpleUtil, sizes the
 * window, fills in text and buttons, and shows the dialog before returning it. Every button or
 * menu click dismisses the dialog first and then calls the caller's listener. MenuAdapter keeps
 * the checked index so the grid highlights the chosen entry.
 */
package online.quavazo.fishwriter.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.DisplayUtil;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.listener.INameProvider;
import online.quavazo.fishwriter.util.ThemeUtil;

/**
 * 消息弹窗
 */
public abstract class MsgDialogGroup {

    /**
     * A null title hides the title and gives the message the background drawn with rounded top
     * corners. Any other title, even an empty one, is shown above a message coloured with the
     * theme's dialog_bg_color. A null okStr keeps the button text from the layout.
     */
    public static Dialog showOneBtnDialog(Context context, String title, CharSequence msg,
                                          String okStr, boolean canceledOnTouchOutside,
                                          View.OnClickListener listener) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View mView = mInflater.inflate(R.layout.pop_just_ok_confirm_dialog, null);
        SimpleUtil.scaleView(mView);

        Dialog mDialog = new DialogWrapper(context, R.style.transparentWindow);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mView);

        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow != null ? dialogWindow.getAttributes() : null;
        if (lp != null) {
            // Half the screen width in landscape and 77% otherwise: 1080 pixels gives 540 or 831,
            // since the int cast cuts 831.6 down. The other two dialogs size themselves the same
            // way.
            float rate = Utils.isLandscapeDialog(context) ? 0.5f : 0.77f;
            int computeWidth = (int) (DisplayUtil.getScreenWidth() * rate);
            lp.width = computeWidth;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

        TextView tvTitle = mView.findViewById(R.id.tv_title);
        TextView tvMsg = mView.findViewById(R.id.tv_msg);
        if (title == null) {
            tvTitle.setVisibility(View.GONE);
            tvMsg.setBackgroundResource(R.drawable.bg_round_rect_white_top_left_and_right_5dp);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
            tvMsg.setBackgroundColor(ThemeUtil.getAttrTextColor(context, R.attr.dialog_bg_color));
        }

        tvMsg.setText(msg);
        // Line count is only known after the text is laid out, so the gravity choice is posted to
        // run later. One line is centred, and two or more lines are start-aligned.
        tvMsg.post(new Runnable() {
            @Override
            public void run() {
                if (tvMsg.getLineCount() > 1) {
                    tvMsg.setGravity(Gravity.START);
                } else {
                    tvMsg.setGravity(Gravity.CENTER);
                }
            }
        });
        TextView tvOk = mView.findViewById(R.id.tv_ok);
        if (okStr != null) {
            tvOk.setText(okStr);
        }

        // The dialog is closed first, and the listener gets the OK view as the clicked view.
        tvOk.setOnClickListener(v -> {
            mDialog.dismiss();
            if (listener != null) {
                listener.onClick(tvOk);
            }
        });
        mDialog.show();
        return mDialog;
    }

    /**
     * cancelable sets both back-key cancelling and outside-touch cancelling. A null leftStr or
     * rightStr keeps the layout's text, and a colour of -1 keeps the layout's colour. As a result,
     * opaque white, whose int value is -1, cannot be set through these parameters.
     */
    public static Dialog showTwoBtnDialog(final Context context, String title, CharSequence msg,
                                          String leftStr, String rightStr, int leftColor, int rightColor,
                                          boolean cancelable, OnTwoBtnClickListener listener, DialogInterface.OnDismissListener dismissListener) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View mView = mInflater.inflate(R.layout.pop_two_btn_dialog_ios, null);
        SimpleUtil.scaleView(mView);

        Dialog mDialog = new DialogWrapper(context, R.style.transparentWindow);
        mDialog.setCanceledOnTouchOutside(cancelable);
        mDialog.setCancelable(cancelable);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mView);
        // A back-key or outside-touch cancel ends in a dismiss too, so callers handle it in
        // dismissListener, once.
        mDialog.setOnDismissListener(dismissListener);

        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow != null ? dialogWindow.getAttributes() : null;
        if (lp != null) {
            float rate = Utils.isLandscapeDialog(context) ? 0.5f : 0.77f;
            int computeWidth = (int) (DisplayUtil.getScreenWidth() * rate);
            lp.width = computeWidth;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

        TextView tvTitle = mView.findViewById(R.id.tv_title);
        tvTitle.setText(title);

        // Unlike showOneBtnDialog, this hides an empty title as well as a null one.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
        }

        TextView tvMsg = mView.findViewById(R.id.tv_msg);
        tvMsg.setText(msg);
        // The message is always start-aligned and vertically centred, whatever its line count.
        tvMsg.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        TextView tvLeft = mView.findViewById(R.id.tv_left);
        if (leftStr != null) {
            tvLeft.setText(leftStr);
        }
        if (leftColor != -1) {
            tvLeft.setTextColor(leftColor);
        }
        TextView tvRight = mView.findViewById(R.id.tv_right);
        if (rightStr != null) {
            tvRight.setText(rightStr);
        }
        if (rightColor != -1) {
            tvRight.setTextColor(rightColor);
        }
        // Each button closes the dialog before its callback, so a button press reaches
        // dismissListener as well as onLeftClick or onRightClick.
        tvLeft.setOnClickListener(v -> {
            mDialog.dismiss();
            if (listener != null) {
                listener.onLeftClick();
            }
        });

        tvRight.setOnClickListener(v -> {
            mDialog.dismiss();
            if (listener != null) {
                listener.onRightClick();
            }
        });
        mDialog.show();
        return mDialog;
    }


    /**
     * Items are cast to INameProvider, so every entry of data must implement it. checkedIndex
     * starts highlighted, and a value outside the list, such as -1, highlights nothing. listener
     * is called without a null check and must be set.
     */
    public static Dialog showGridMenuDialog(Context context, String title,
                                            List data, int checkedIndex,
                                            boolean canceledOnClickOutside,
                                            DialogUtils.OnMenuItemClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View mView = inflater.inflate(R.layout.pop_grid_menu_dialog, null);
        SimpleUtil.scaleView(mView);

        Dialog dialog = new DialogWrapper(context, R.style.transparentWindow);
        dialog.setCanceledOnTouchOutside(canceledOnClickOutside);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mView);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window != null ? window.getAttributes() : null;
        if (lp != null) {
            float rate = Utils.isLandscapeDialog(context) ? 0.5f : 0.77f;
            int computeWidth = (int) (DisplayUtil.getScreenWidth() * rate);
            lp.width = computeWidth;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        TextView tvTitle = mView.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
        }

        RecyclerView recyclerView = mView.findViewById(R.id.recycler_view);
        // Three columns: seven items fill rows of three, three and one.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));

        // The adapter has already moved its highlight when this runs; the dialog then closes and
        // the item goes to the listener.
        MenuAdapter adapter = new MenuAdapter(context, data, checkedIndex, item -> {
            dialog.dismiss();
            listener.onMenuClick((INameProvider) item);
        });
        recyclerView.setAdapter(adapter);

        dialog.show();
        return dialog;
    }

    /**
     * Adapter that draws the entry at selectedIndex in the theme's light colour and the others in
     * colorText. A click moves that index and passes the item to onClick.
     */
    public static class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {
        public final List data;
        public final Consumer onClick;
        public int selectedIndex;
        public Context mContext;

        public MenuAdapter(Context context, List data, int selectedIndex, Consumer onClick) {
            this.mContext = context;
            this.data = data;
            this.onClick = onClick;
            this.selectedIndex = selectedIndex;
        }

        @Override
        public MenuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_menu, parent, false);
            SimpleUtil.scaleView(view);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            INameProvider itemData = (INameProvider) data.get(position);
            holder.textView.setText(itemData.getItemName());
            boolean isChecked = position == this.selectedIndex;
            holder.textView.setTextColor(isChecked ? ThemeUtil.getLightColor() : mContext.getResources().getColor(R.color.colorText));
            holder.itemView.setOnClickListener(v -> {
                // The position is read at click time rather than taken from the bind, since rows
                // can move after binding. NO_POSITION means the holder has no current place in the
                // list, so the click is ignored.
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }
                int preIndex = selectedIndex;
                selectedIndex = index;
                // Both the old and the new rows are rebound so their colours swap: moving from 2
                // to 5 redraws 2 in colorText and 5 highlighted.
                notifyItemChanged(preIndex);
                notifyItemChanged(selectedIndex);
                INameProvider item = (INameProvider) data.get(index);
                onClick.accept(item);
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            public TextView textView;

            public ViewHolder(View view) {
                super(view);
                textView = view.findViewById(R.id.tv_menu_item);
            }
        }
    }
}

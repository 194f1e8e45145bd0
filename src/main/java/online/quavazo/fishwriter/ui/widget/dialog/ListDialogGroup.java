/*
 * Builds a titleless list dialog on DialogWrapper with the transparent window style. The dialog is
 * sized to a share of the screen width, and each row shows one item's label. showSimpleListDialog
 * inflates and scales the layout, sizes the window, attaches a ListDialogAdapter holding the
 * caller's list to the RecyclerView, and wires row clicks. A row click closes the dialog and then
 * hands the position and the item to the listener, while ListDialogAdapter turns each item into
 * text through getContentText.
 */
package online.quavazo.fishwriter.ui.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.model.IPickerViewData;
import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.io.File;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.DisplayUtil;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.R;

/**
 * 列表弹窗
 */
public abstract class ListDialogGroup {

    public static class ListDialogAdapter extends RvQuickAdapter {
        public ListDialogAdapter(List data) {
            super(R.layout.rv_item_pop_list, data);
        }

        @Override
        public int[] getNestViewIds() {
            return null;
        }

        @Override
        public void convert(BaseViewHolder holder, Object itemData) {
            // setGone hides the divider when its argument is true, so with four items rows 0 to 2
            // have it gone and only row 3 shows it.
            holder.setText(R.id.tv_name, getContentText(itemData))
                    .setGone(R.id.line_item, holder.getBindingAdapterPosition() < getItemCount() - 1);
        }

        /**
         * Null gives an empty label; File and DocumentFile use their name, IPickerViewData its
         * picker text, and any other object its toString().
         */
        public final String getContentText(Object itemData) {
            if (itemData == null) {
                return "";
            }
            if (itemData instanceof File) {
                return ((File) itemData).getName();
            } else if (itemData instanceof DocumentFile) {
                return ((DocumentFile) itemData).getName();
            } else if (itemData instanceof IPickerViewData) {
                return ((IPickerViewData) itemData).getPickerViewText();
            }
            return itemData.toString();
        }
    }

    /**
     * 列表弹窗
     */
    public static DialogWrapper showSimpleListDialog(Context context, String title, List data,
                                                     boolean canceledOnTouchOutside, boolean show,
                                                     ListDialogClickListener listener) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View mView = mInflater.inflate(R.layout.pop_list, null);
        SimpleUtil.scaleView(mView);

        DialogWrapper mDialog = new DialogWrapper(context, R.style.transparentWindow);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mView);

        Window dialogWindow = mDialog.getWindow();
        // With no window or no attributes the sizing step is skipped and the dialog keeps the size
        // from its style.
        WindowManager.LayoutParams lp = dialogWindow != null ? dialogWindow.getAttributes() : null;
        if (lp != null) {
            // Landscape dialogs take half the screen width and others 72%: on a 1080-pixel screen
            // that is 540 or 777 pixels, as the int cast drops the .6.
            double rate = Utils.isLandscapeDialog(context) ? 0.5 : 0.72;
            int computeWidth = (int) (DisplayUtil.getScreenWidth() * rate);
            lp.width = computeWidth;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

        RecyclerView rv = mView.findViewById(R.id.rv);
        ListDialogAdapter adapter = new ListDialogAdapter(data);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // The dialog closes before the listener runs, and the item is read from the adapter's
            // list at the clicked position.
            mDialog.dismiss();
            Object clickData = adapter.getData().get(position);
            if (listener != null) {
                listener.onClick(position, clickData);
            }
        });

        // With show false the dialog is built but stays hidden, and the caller must show it.
        if (show) {
            mDialog.show();
        }
        return mDialog;
    }


}

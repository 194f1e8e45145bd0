/*
 * Shows a list of strings in a Material bottom sheet; tapping a row reports its position and text
 * to the listener and then dismisses the sheet. onCreateDialog styles the sheet each time it is
 * shown, and onCreateView builds a RecyclerView over items. The inner ActionAdapter binds each row
 * and reaches the fragment's listener through outerFragment(). items and listener are plain public
 * fields, read when the view is created and when a row is clicked, so they must be set before the
 * sheet is shown.
 */
package online.quavazo.fishwriter.module.write.widget;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.DisplayUtil;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.R;

public class ActionListDialogFragment extends BottomSheetDialogFragment {
    public List<String> items;
    public OnItemClickListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Styling runs on every show: the container's background is cleared, and the sheet opens
        // fully expanded instead of at its collapsed height.
        dialog.setOnShowListener(dialogInterface -> {
            FrameLayout bottomSheet = (FrameLayout) dialog.findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                bottomSheet.setBackground(null);
                // 测量横竖屏
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // In landscape the sheet is capped at 360dp wide instead of spanning the
                    // screen; portrait keeps the default width.
                    ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
                    layoutParams.width = DisplayUtil.dp2px(360f);
                    bottomSheet.setLayoutParams(layoutParams);
                }
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        return dialog;
    }

    /**
     * Stores references to the rows and the click callback; neither is copied.
     */
    public ActionListDialogFragment(List<String> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * Used by the fragment manager when it re-creates the sheet. items and listener stay null.
     */
    public ActionListDialogFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_action_list, container, false);
        SimpleUtil.scaleView(rootView);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        // The adapter is built over whatever items holds at this point; after the no-argument
        // constructor that is null.
        recyclerView.setAdapter(new ActionAdapter(items));
        return rootView;
    }

    public interface OnItemClickListener {
        void onItemClick(int index, String item);
    }

    public class ActionAdapter extends RvQuickAdapter<String> {

        public ActionAdapter(@Nullable List<String> data) {
            super(R.layout.item_action, data);
        }

        @Override
        public void convert(@NonNull BaseViewHolder baseViewHolder, String s) {
            // setGone hides the divider on every row except the last, so only the final row shows
            // it; e.g. with 3 items, rows 0 and 1 hide it and row 2 keeps it.
            baseViewHolder.setGone(R.id.divider, baseViewHolder.getLayoutPosition() != getItemCount() - 1);
            TextView tv = baseViewHolder.getViewNonNull(R.id.textView);
            tv.setText(s);
            tv.setOnClickListener(v -> {
                // The position is read at click time, not bind time; with no listener, as after
                // re-creation, a click only dismisses the sheet.
                if (outerFragment().listener != null) {
                    outerFragment().listener.onItemClick(baseViewHolder.getLayoutPosition(), s);
                }
                outerFragment().dismiss();
            });
        }

        @Override
        public int[] getNestViewIds() {
            return new int[0];
        }

        private ActionListDialogFragment outerFragment() {
            return ActionListDialogFragment.this;
        }
    }
}

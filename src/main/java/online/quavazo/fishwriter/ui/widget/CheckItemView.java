/*
 * Form row made of a title and a switch, inflated from item_check_form and scaled. Every
 * constructor ends in the four-argument init. Tapping the surrounding box toggles the switch
 * unless the row was built as not clickable, in which case the box is dimmed and gets no listener.
 */
package online.quavazo.fishwriter.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.R;

public class CheckItemView extends LinearLayout {

    public SwitchCompat mCbChecked;

    public CheckItemView(Context context, String title, boolean checked) {
        super(context);
        init(context, title, checked);
    }

    public CheckItemView(Context context, String title, boolean checked, boolean clickable) {
        super(context);
        init(context, title, checked, clickable);
    }

    public CheckItemView(Context context) {
        super(context);
        init(context);
    }

    /**
     * With only a context the row has a null title, starts unchecked and is clickable.
     */
    public final void init(Context context) {
        init(context, null, false);
    }

    public final void init(Context context, String title, boolean checked) {
        init(context, title, checked, true);
    }

    public final void init(Context context, String title, boolean checked, boolean clickable) {
        // The layout is inflated into this view as its root, and each init call adds another
        // inflated copy.
        View Layout = LayoutInflater.from(context).inflate(R.layout.item_check_form, this);
        SimpleUtil.scaleView(Layout);
        TextView tvTitle = Layout.findViewById(R.id.tv_title);
        mCbChecked = Layout.findViewById(R.id.cb_checked);
        tvTitle.setText(title);
        mCbChecked.setChecked(checked);
        View ll_check_box = Layout.findViewById(R.id.ll_check_box);
        if (clickable) {
            ll_check_box.setOnClickListener(view -> mCbChecked.setChecked(!mCbChecked.isChecked()));
        } else {
            // Non-clickable rows get no toggle listener; the lowered alpha is their only visual
            // cue.
            ll_check_box.setAlpha(0.7f);
        }

    }

    public boolean isChecked() {
        // Returns false until init has set mCbChecked.
        return mCbChecked != null && mCbChecked.isChecked();
    }
}

/*
 * Form row showing a title and a value, inflated from item_choose_form and scaled. It keeps the
 * displayed string and an integer submit value apart, so callers read back what the user sees and
 * what to send separately. Taps on the box are forwarded to an optional OnItemClick.
 */
package online.quavazo.fishwriter.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.R;

public class ChooseItemView extends LinearLayout {

    public TextView mTvValue;
    public OnItemClick mOnItemClick;
    /**
     * Written only by setShowValue; the constructor shows its value text but leaves this null.
     */
    public String mValue;
    /**
     * Independent of the shown text; only the constructor and setSubmitValue change it.
     */
    public int mSubmitValue;

    public ChooseItemView(Context context, String title, String value, int submitValue) {
        super(context);
        init(context, title, value, submitValue);
    }

    public ChooseItemView(Context context) {
        super(context);
        init(context);
    }

    public final void init(Context context) {
        init(context, null, null, 0);
    }

    public final void init(Context context, String title, String value, int submitValue) {
        View Layout = LayoutInflater.from(context).inflate(R.layout.item_choose_form, this);
        SimpleUtil.scaleView(Layout);
        TextView tvTitle = Layout.findViewById(R.id.tv_title);
        mTvValue = Layout.findViewById(R.id.tv_value);
        tvTitle.setText(title);
        mTvValue.setText(value);
        mSubmitValue = submitValue;
        // The callback field is read at click time, so setOnItemClick can be called after
        // construction; a null callback makes taps do nothing.
        Layout.findViewById(R.id.ll_choose_box).setOnClickListener(view -> {
            if (mOnItemClick != null) {
                mOnItemClick.onClick();
            }
        });
    }

    public String getShowValue() {
        return mValue;
    }

    /**
     * Keeps the stored value and the visible text in step.
     */
    public void setShowValue(String showValue) {
        mValue = showValue;
        mTvValue.setText(showValue);
    }

    public int getSubmitValue() {
        return mSubmitValue;
    }

    public void setSubmitValue(int value) {
        mSubmitValue = value;
    }

    public void setOnItemClick(OnItemClick cb) {
        mOnItemClick = cb;
    }

    public interface OnItemClick {

        void onClick();

    }
}

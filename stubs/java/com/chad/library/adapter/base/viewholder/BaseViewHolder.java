// Stand-in for the list adapter library com.chad.library.adapter.base (BaseViewHolder): only the
// members this app calls, written from its callers, on androidx RecyclerView.
package com.chad.library.adapter.base.viewholder;

import android.graphics.PorterDuff;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of one row that finds its views once and sets them by id. setGone shows the view when
 * the flag is true and removes it from the layout when false; setVisible keeps its place.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View view) {
        super(view);
    }

    /**
     * Returns null when the row has no view with this id.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A missing id gives null here, unlike the library's getView, which throws
        // IllegalStateException; in the library only getViewOrNull gives null.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            if (view != null) {
                views.put(viewId, view);
            }
        }
        return (T) view;
    }

    public <T extends View> T getViewNonNull(int viewId) {
        T view = getView(viewId);
        if (view == null) {
            throw new IllegalStateException("No view found with id " + viewId);
        }
        return view;
    }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        TextView view = getViewNonNull(viewId);
        view.setText(value);
        return this;
    }

    public BaseViewHolder setTextColor(int viewId, int color) {
        TextView view = getViewNonNull(viewId);
        view.setTextColor(color);
        return this;
    }

    public BaseViewHolder setTextColorRes(int viewId, int colorRes) {
        TextView view = getViewNonNull(viewId);
        view.setTextColor(ContextCompat.getColor(itemView.getContext(), colorRes));
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int imageResId) {
        ImageView view = getViewNonNull(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public BaseViewHolder setIconColor(int viewId, int color) {
        ImageView view = getViewNonNull(viewId);
        view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return this;
    }

    public BaseViewHolder setBackgroundColor(int viewId, int color) {
        getViewNonNull(viewId).setBackgroundColor(color);
        return this;
    }

    public BaseViewHolder setBackgroundResource(int viewId, int backgroundRes) {
        getViewNonNull(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseViewHolder setAlpha(int viewId, float alpha) {
        getViewNonNull(viewId).setAlpha(alpha);
        return this;
    }

    public BaseViewHolder setSelected(int viewId, boolean selected) {
        getViewNonNull(viewId).setSelected(selected);
        return this;
    }

    public BaseViewHolder setGone(int viewId, boolean visible) {
        // Shows the view when the flag is true, the reverse of the library's setGone, which hides
        // the view (GONE) when its flag is true.
        getViewNonNull(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseViewHolder setVisible(int viewId, boolean visible) {
        getViewNonNull(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public BaseViewHolder setChecked(int viewId, boolean checked) {
        View view = getViewNonNull(viewId);
        ((Checkable) view).setChecked(checked);
        return this;
    }

    public BaseViewHolder setOnCheckedChangeListener(int viewId, CompoundButton.OnCheckedChangeListener listener) {
        CompoundButton view = getViewNonNull(viewId);
        view.setOnCheckedChangeListener(listener);
        return this;
    }
}

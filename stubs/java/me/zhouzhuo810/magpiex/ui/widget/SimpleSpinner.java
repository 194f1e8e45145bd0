// Stand-in for the magpiex library (me.zhouzhuo810.magpiex): only the members this app calls, written from its callers.
package me.zhouzhuo810.magpiex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.intef.ISpinnerData;

/**
 * A spinner of ISpinnerData items shown by their names, in rows inflated from the given layouts
 * (see SimpleStringSpinner).
 */
public class SimpleSpinner<T extends ISpinnerData> extends AppCompatSpinner {

    public interface OnSimpleSpinnerItemSelectedListener<T> {
        void onItemSelected(AdapterView<?> parent, View view, int position, long id, T item);

        void onNothingSelected(AdapterView<?> parent);
    }

    private final SimpleStringSpinner.RowAdapter mAdapter = new SimpleStringSpinner.RowAdapter();
    private List<T> mItems = new ArrayList<>();
    private OnSimpleSpinnerItemSelectedListener<T> mListener;

    public SimpleSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    mListener.onItemSelected(parent, view, position, id, mItems.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (mListener != null) {
                    mListener.onNothingSelected(parent);
                }
            }
        });
    }

    public SimpleSpinner<T> setLayoutId(int layoutId) {
        mAdapter.layoutId = layoutId;
        return this;
    }

    public SimpleSpinner<T> setDropdownLayoutId(int layoutId) {
        mAdapter.dropdownLayoutId = layoutId;
        return this;
    }

    public SimpleSpinner<T> setTextViewId(int textViewId) {
        mAdapter.textViewId = textViewId;
        return this;
    }

    public SimpleSpinner<T> setItems(List<T> items) {
        mItems = items == null ? new ArrayList<>() : items;
        List<CharSequence> names = new ArrayList<>();
        for (T item : mItems) {
            names.add(item.getSpItemName());
        }
        mAdapter.items = names;
        setAdapter(mAdapter);
        return this;
    }

    /**
     * The chosen item itself (not its name), or null when there are no items.
     */
    @Override
    public Object getSelectedItem() {
        int position = getSelectedItemPosition();
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    public void setOnSimpleSpinnerItemSelectedListener(OnSimpleSpinnerItemSelectedListener<T> listener) {
        mListener = listener;
    }
}

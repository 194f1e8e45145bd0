// Stand-in for the magpiex library (me.zhouzhuo810.magpiex): only the members this app calls, written from its callers.
package me.zhouzhuo810.magpiex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.SimpleUtil;

/**
 * A spinner of strings. Each row is inflated from the layout given by setLayoutId (the open
 * list from setDropdownLayoutId, else the same) and scaled; the string goes into its TextView
 * setTextViewId, or the row itself when that is 0.
 */
public class SimpleStringSpinner extends AppCompatSpinner {

    public interface OnSimpleStringSpinnerItemSelectedListener<T> {
        void onItemSelected(AdapterView<?> parent, View view, int position, long id, T item);

        void onNothingSelected(AdapterView<?> parent);
    }

    private final RowAdapter mAdapter = new RowAdapter();
    private OnSimpleStringSpinnerItemSelectedListener<? super String> mListener;

    public SimpleStringSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    mListener.onItemSelected(parent, view, position, id, mAdapter.items.get(position).toString());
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

    public SimpleStringSpinner setLayoutId(int layoutId) {
        mAdapter.layoutId = layoutId;
        return this;
    }

    public SimpleStringSpinner setDropdownLayoutId(int layoutId) {
        mAdapter.dropdownLayoutId = layoutId;
        return this;
    }

    public SimpleStringSpinner setTextViewId(int textViewId) {
        mAdapter.textViewId = textViewId;
        return this;
    }

    public SimpleStringSpinner setItems(String[] items) {
        return setItems(items == null ? null : Arrays.asList(items));
    }

    public SimpleStringSpinner setItems(List<String> items) {
        mAdapter.items = items == null ? new ArrayList<>() : new ArrayList<CharSequence>(items);
        setAdapter(mAdapter);
        return this;
    }

    public void setOnSimpleStringSpinnerItemSelectedListener(OnSimpleStringSpinnerItemSelectedListener<? super String> listener) {
        mListener = listener;
    }

    static class RowAdapter extends BaseAdapter {
        int layoutId;
        int dropdownLayoutId;
        int textViewId;
        List<CharSequence> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return row(layoutId, position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return row(dropdownLayoutId != 0 ? dropdownLayoutId : layoutId, position, convertView, parent);
        }

        private View row(int layout, int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null || !Integer.valueOf(layout).equals(row.getTag())) {
                if (layout != 0) {
                    row = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
                } else {
                    row = new TextView(parent.getContext());
                    int padding = SimpleUtil.getScaledValue(30);
                    row.setPadding(padding, padding, padding, padding);
                }
                SimpleUtil.scaleView(row);
                row.setTag(layout);
            }
            TextView tv = textViewId != 0 ? row.findViewById(textViewId) : (TextView) row;
            tv.setText(items.get(position));
            return row;
        }
    }
}

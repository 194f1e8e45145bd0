/*
 * Builds small views used around lists: an empty-state placeholder with optional picture and hint,
 * a footer row whose switch toggles and saves the cursor-location setting, a layout chosen by the
 * caller, and a blank spacer. Every inflated layout is passed through SimpleUtil.scaleView before
 * it is returned, but the spacer is not.
 */
package online.quavazo.fishwriter.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;

import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;

public abstract class EmptyViewUtil {

    public static View createEmptyView(Context context, ViewGroup parent) {
        // A null hint keeps the text the layout itself defines, and the picture stays visible.
        return createEmptyView(context, parent, null, true);
    }

    public static View createEmptyView(Context context, ViewGroup parent, String hint, boolean hasPic) {
        // Inflating against parent with attachToRoot false gives the root layout params that suit
        // that parent, but the caller must still add the view.
        View layout = LayoutInflater.from(context).inflate(R.layout.empty_data, parent, false);
        SimpleUtil.scaleView(layout);
        AppCompatImageView ivPic = (AppCompatImageView) layout.findViewById(R.id.iv_pic);
        // GONE rather than INVISIBLE, so a hidden picture takes up no space.
        ivPic.setVisibility(hasPic ? View.VISIBLE : View.GONE);
        if (hint != null) {
            TextView tvHint = (TextView) layout.findViewById(R.id.tv_hint);
            tvHint.setText(hint);
        }
        return layout;
    }

    public static View createCursorViewFooter(Context context, ViewGroup parent) {
        View layout = LayoutInflater.from(context).inflate(R.layout.rv_item_tool_bar_manage, parent, false);
        SimpleUtil.scaleView(layout);
        ImageView ivIcon = layout.findViewById(R.id.iv_icon);
        ivIcon.setImageResource(R.drawable.ic_cursor);
        TextView tvName = layout.findViewById(R.id.tv_name);
        tvName.setText("光标定位");
        SwitchCompat scEnable = layout.findViewById(R.id.sc_enable);
        // The switch starts from the stored preference, so each new footer shows the current
        // setting.
        scEnable.setChecked(WriteSpUtil.isCursorLocationEnable());
        // The whole row is the click target: it flips the switch and then saves the switch's new
        // state, which keeps the preference and the view in step.
        layout.setOnClickListener(v -> {
            scEnable.setChecked(!scEnable.isChecked());
            WriteSpUtil.setCursorLocationEnable(scEnable.isChecked());
        });
        // INVISIBLE keeps the sort handle's space, so this row lines up with other rows that use
        // the same layout.
        layout.findViewById(R.id.iv_sort).setVisibility(View.INVISIBLE);
        return layout;
    }

    public static View createEmptyView(Context context, int res, ViewGroup parent) {
        View layout = LayoutInflater.from(context).inflate(res, parent, false);
        SimpleUtil.scaleView(layout);
        return layout;
    }

    public static View createBottomMarginView(Context context, int height) {
        View view = new View(context);
        // -1 is MATCH_PARENT, and height is used as raw pixels with no scaling.
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, height));
        return view;
    }
}

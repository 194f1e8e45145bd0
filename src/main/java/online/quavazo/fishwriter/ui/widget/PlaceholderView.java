/*
 * An empty view whose width comes from the parent's spec and whose height equals a system bar.
 * Attribute value 0 selects the status bar height, and any other value the navigation bar height.
 * Both heights are fetched through BarUtils on every measure, and the height spec from the parent
 * is ignored.
 */
package online.quavazo.fishwriter.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import me.zhouzhuo810.magpiex.utils.BarUtils;

import online.quavazo.fishwriter.R;

public class PlaceholderView extends View {

    public int mType;

    public PlaceholderView(Context context) {
        this(context, null);
    }

    public PlaceholderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaceholderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PlaceholderView);
        // Reads the attribute at index 0 of the PlaceholderView styleable, defaulting to 0, the
        // status bar.
        mType = a.getInt(0, 0);
        a.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec's size is taken whatever its mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int height;
        if (mType == 0) {
            height = getStatusBarHeight();
        } else {
            height = getNavigationBarHeight();
        }

        setMeasuredDimension(width, height);
    }

    /**
     * 获取系统状态栏的高度
     *
     * @return 系统状态栏的高度
     */
    private int getStatusBarHeight() {
        return BarUtils.getStatusBarHeight();
    }

    /**
     * 获得虚拟导航栏的高度
     *
     * @return 虚拟导航栏的高度
     */
    private int getNavigationBarHeight() {
        return BarUtils.getNavBarHeight();
    }
}

/*
 * Adds nothing to ViewPager. Its two constructors only pass their arguments on, for creation in
 * code and for XML inflation.
 */
package online.quavazo.fishwriter.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The app's ViewPager (the web helper's pages).
 */
public class ZzViewPager extends ViewPager {

    public ZzViewPager(Context context) {
        super(context);
    }

    public ZzViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Chooser row that extends the superclass and sets the app font from MyApp on the inherited title
 * and content text views once construction finishes.
 */
package online.quavazo.fishwriter.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import online.quavazo.fishwriter.MyApp;

public class CustomChooseItemView extends com.belnoria.views.ChooseItemView {

    public CustomChooseItemView(Context context) {
        super(context);
        init(context);
    }
    public CustomChooseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // In the layout editor preview it returns early, so the font is applied only at runtime.
        if (isInEditMode()) {
            return;
        }
        mTvTitle.setTypeface(MyApp.getFont());
        mTvContent.setTypeface(MyApp.getFont());
    }
}

// Stand-in for the magpiex library (me.zhouzhuo810.magpiex): only the members this app calls, written from its callers.
package me.zhouzhuo810.magpiex.ui.dialog;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * The app only uses the click callback of the two buttons.
 */
public class TwoBtnTextDialog extends DialogFragment {

    public interface OnTwoBtnTextClick {
        void onLeftClick(TextView v);

        void onRightClick(TextView v);
    }
}

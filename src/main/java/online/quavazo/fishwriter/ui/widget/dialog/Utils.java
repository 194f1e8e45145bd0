/*
 * isLandscapeDialog is true only for a ZBaseActivity context whose isLandscape() says so; any
 * other context, null included, gives false.
 */
package online.quavazo.fishwriter.ui.widget.dialog;

import android.content.Context;

import online.quavazo.fishwriter.ui.act.ZBaseActivity;

public abstract class Utils {

    public static boolean isLandscapeDialog(Context context) {
        return context instanceof ZBaseActivity && ((ZBaseActivity) context).isLandscape();
    }
}

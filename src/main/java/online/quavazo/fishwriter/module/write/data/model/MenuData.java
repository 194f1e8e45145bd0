/*
 * One menu entry: a title and its titleId as strings, an image resource id, and the click listener
 * attached to the entry.
 */
package online.quavazo.fishwriter.module.write.data.model;

import android.view.View;

public class MenuData {

    public String titleId;
    public String title;
    public int imgRes;
    public View.OnClickListener mOnClickListener;

    public MenuData(String titleId, String title, int imgRes, View.OnClickListener onClickListener) {
        this.titleId = titleId;
        this.title = title;
        this.imgRes = imgRes;
        mOnClickListener = onClickListener;
    }
}

/*
 * Supplies a FlowLayout with an item count and one view per position; notifyChange re-lays out the
 * attached layout.
 */
package online.quavazo.fishwriter.ui.widget.flowlayout;

import android.content.Context;
import android.view.View;

public abstract class FlowLayoutAdapter {
    public FlowLayout flowLayout;

    public void setFlowLayout(FlowLayout flowLayout) {
        this.flowLayout = flowLayout;
    }

    /**
     * Needs setFlowLayout first, since flowLayout starts null.
     */
    public void notifyChange() {
        flowLayout.requestLayout();
    }

    public abstract int getItemCount();

    public abstract View createView(Context context, FlowLayout parent, int position);
}

/*
 * Sets RecyclerView item insets so items in a grid of spanCount columns get equal gaps of spacing
 * pixels between them and, when includeEdge is set, along the outer edges too. The column comes
 * from the adapter position, which assumes every item takes one span.
 */
package online.quavazo.fishwriter.module.count.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public int spanCount;

    public int spacing;

    public boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        if (includeEdge) {
            // With spanCount 3 and spacing 30 the left/right insets are 30/10, 20/20 and 10/30, so
            // every item loses 40 in width and neighbours sit 30 apart.
            outRect.left = spacing
                    - (column * spacing / spanCount); // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1)
                    * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // The same inputs give 0/20, 10/10 and 20/0 here: no outer edge, 30 between
            // neighbours, 20 lost per item.
            outRect.left = column
                    * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing
                    - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}

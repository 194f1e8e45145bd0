/*
 * Holds four points, one per side; QuadraticBezierBounds.getBounds fills them with a curve's
 * leftmost, rightmost, topmost and bottommost points.
 */
package online.quavazo.fishwriter.module.other.widget;

import android.graphics.PointF;

public class BezierBorder {
    public PointF left;
    public PointF right;
    public PointF top;
    public PointF bottom;

    public BezierBorder(PointF left, PointF right, PointF top, PointF bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }
}

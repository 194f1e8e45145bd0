/*
 * Evaluates a quadratic Bézier curve and finds its extreme points. getBounds solves each axis's
 * derivative for a turning point strictly inside (0, 1), adds the endpoints t=0 and t=1, evaluates
 * pointAt at each candidate, and keeps the points with the smallest and largest x and y in a
 * BezierBorder.
 */
package online.quavazo.fishwriter.module.other.widget;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

// 二次贝塞尔曲线（左右抛物线）
public class QuadraticBezierBounds {
    public final PointF p0, p1, p2; // p0=起点, p1=控制点, p2=终点

    public QuadraticBezierBounds(PointF p0, PointF p1, PointF p2) {
        this.p0 = p0;
        this.p1 = p1;
        this.p2 = p2;
    }

    // 贝塞尔函数计算点P(t)
    public PointF pointAt(float t) {
        // Bernstein form (1-t)²p0 + 2(1-t)t·p1 + t²p2, so t=0 gives p0 and t=1 gives p2.
        float inv = 1 - t;
        float x = inv*inv*p0.x + 2*inv*t*p1.x + t*t*p2.x;
        float y = inv*inv*p0.y + 2*inv*t*p1.y + t*t*p2.y;
        return new PointF(x, y);
    }

    // 计算极值与包围盒
    public BezierBorder getBounds() {
        List<Float> xTs = new ArrayList<>();
        List<Float> yTs = new ArrayList<>();

        // 求x方向极值点
        float denomX = p0.x - 2* p1.x + p2.x;
        // A zero denominator means this axis is linear in t, so only the endpoints can be
        // extremes.
        if (denomX != 0) {
            // Setting the derivative 2(1-t)(p1-p0) + 2t(p2-p1) to zero gives this t; e.g. x values
            // 0, 10, 0 give t = -10 / -20 = 0.5 and x = 5.
            float tX = (p0.x - p1.x) / denomX;
            // Turning points at or past the ends are dropped because the endpoints are added
            // anyway.
            if (tX > 0 && tX < 1) xTs.add(tX);
        }

        // 求y方向极值点
        float denomY = p0.y - 2* p1.y + p2.y;
        if (denomY != 0) {
            float tY = (p0.y - p1.y) / denomY;
            if (tY > 0 && tY < 1) yTs.add(tY);
        }

        // 合并端点
        xTs.add(0f); xTs.add(1f);
        yTs.add(0f); yTs.add(1f);

        // 找x的边界点
        float bestXmin = Float.POSITIVE_INFINITY;
        float bestXmax = Float.NEGATIVE_INFINITY;
        PointF leftPoint = null;
        PointF rightPoint = null;
        // Strict comparisons keep the earliest candidate on a tie, so an interior turning point
        // wins over an endpoint with the same x.
        for (float t : xTs) {
            PointF pt = pointAt(t);
            if (pt.x < bestXmin) {
                bestXmin = pt.x;
                leftPoint = pt;
            }
            if (pt.x > bestXmax) {
                bestXmax = pt.x;
                rightPoint = pt;
            }
        }

        // 找y的边界点
        float bestYmin = Float.POSITIVE_INFINITY;
        float bestYmax = Float.NEGATIVE_INFINITY;
        PointF topPoint = null;
        PointF bottomPoint = null;
        for (float t : yTs) {
            PointF pt = pointAt(t);
            if (pt.y < bestYmin) {
                bestYmin = pt.y;
                topPoint = pt;
            }
            if (pt.y > bestYmax) {
                bestYmax = pt.y;
                bottomPoint = pt;
            }
        }

        // 返回四个极值点
        return new BezierBorder(leftPoint, rightPoint, topPoint, bottomPoint);
    }

}

/*
 * Runs a nine-dot pattern lock that lays out a three-by-three grid of GestureLockView children and
 * follows one touch gesture at a time. A down event clears the previous attempt, each move adds
 * any unselected dot the finger comes near, and an up event either reports the dots in touch order
 * or, below four dots, marks them as an error. Touch handling and drawing share selectedPoints,
 * which dispatchDraw joins with a line.
 */
package online.quavazo.fishwriter.ui.widget.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class GestureLockViewGroup extends ViewGroup {

    // 9 个点
    public final List<GestureLockView> pointViews = new ArrayList<>();
    // 选中的点
    public final List<GestureLockView> selectedPoints = new ArrayList<>();
    // 画线
    public final Path path = new Path();
    /**
     * Stroke settings are fixed in init; only the colour changes per draw.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 触摸位置
    public float currentX, currentY;
    public boolean isError = false;
    // 我们需要知道手指是否抬起
    public boolean isFingerUp = false;
    // One instance, so a new gesture can cancel the reset that an error posted.
    public final Runnable resetTask = this::reset;

    // 回调接口
    public OnPatternListener patternListener;

    /**
     * onStartGesture fires on each down event, then onPatternDetected or onPatternError on up;
     * reported indexes run 0 to 8 row by row from the top left.
     */
    public interface OnPatternListener {
        void onPatternDetected(List<Integer> points, String passwordStr);
        void onPatternError(String msg);
        void onStartGesture();
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.patternListener = listener;
    }
    public GestureLockViewGroup(Context context) {
        super(context);
        init();
    }

    public GestureLockViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10f);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // 创建 9 个 View
        for (int i = 0; i < 9; i++) {
            GestureLockView view = new GestureLockView(getContext());
            // Children are added in index order, so child i, pointViews index i and layout cell i
            // agree, which onLayout and the reported numbers rely on.
            addView(view);
            pointViews.add(view);
        }
    }

    // 测量
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the smaller offered size so the grid is square; 900 by 1200 gives 900 and cells of
        // 300.
        int width = Math.min(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));

        // 九宫格正方形
        int childSize = width / 3;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int spec = MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY);
            child.measure(spec, spec);
        }
        setMeasuredDimension(width, width);
    }

    // 排列
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Integer division can leave up to two pixels unused; width 901 still gives cells of 300.
        int childSize = getWidth() / 3;
        for (int i = 0; i < 9; i++) {
            int row = i / 3;
            int col = i % 3;
            int left = col * childSize;
            int top = row * childSize;
            View child = getChildAt(i);
            child.layout(left, top, left + childSize, top + childSize);
        }
    }


    // 核心：画线逻辑
    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children draw first, so the line lies over the dots.
        super.dispatchDraw(canvas);

        // 设置画笔颜色
        paint.setColor(Color.parseColor(isError ? "#EF805B" : "#70CD98"));
        // The path is rebuilt from selectedPoints on every draw, so it matches the current
        // selection.
        path.reset();

        if (!selectedPoints.isEmpty()) {
            // 第一个点中心
            GestureLockView first = selectedPoints.get(0);
            // getX and getY are in this group's coordinates, the same space as the touch point, so
            // centres and the finger share one path.
            float startX = first.getX() + first.getWidth() / 2f;
            float startY = first.getY() + first.getHeight() / 2f;
            path.moveTo(startX, startY);

            // 后面的点
            for (int i = 1; i < selectedPoints.size(); i++) {
                GestureLockView v = selectedPoints.get(i);
                float x = v.getX() + v.getWidth() / 2f;
                float y = v.getY() + v.getHeight() / 2f;
                path.lineTo(x, y);
            }


            // 只有手指没抬起时才连到指头
            if (!isFingerUp) {
                // While the finger is down, a trailing segment follows it from the last dot.
                path.lineTo(currentX, currentY);
            }
            canvas.drawPath(path, paint);

        }

    }

    // 触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        currentX = event.getX();
        currentY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isFingerUp = false; // 手指按下
                // Cancels a pending error reset so it cannot clear the new gesture partway
                // through.
                removeCallbacks(resetTask);
                reset(); // 初始化状态
                for (GestureLockView v : pointViews) {
                    v.setStatus(GestureLockView.Status.NORMAL);
                }
                // 回调这里调用
                if (patternListener != null) patternListener.onStartGesture();
                break;

            case MotionEvent.ACTION_MOVE:
                // 检查点是否有经过
                for (GestureLockView v : pointViews) {
                    // Already selected dots are skipped, so each dot appears at most once.
                    if (!selectedPoints.contains(v) && isTouchNear(v, event)) {
                        selectedPoints.add(v);
                        v.setStatus(GestureLockView.Status.SELECTED);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                isFingerUp = true; // 手指抬起
                // 密码校验
                if (selectedPoints.size() < 4) {
                    // Fewer than four dots, including none after a bare tap, is an error and never
                    // reported as detected.
                    showError();
                    if(patternListener != null) patternListener.onPatternError("至少连续绘制4个点");
                } else {
                    if (patternListener != null) {
                        List<Integer> ids = new ArrayList<>();
                        StringBuilder sb = new StringBuilder();
                        for (GestureLockView v : selectedPoints) {
                            // An L down the left column and along the bottom gives indexes
                            // 0,3,6,7,8 and the string "03678".
                            ids.add(pointViews.indexOf(v));
                            sb.append(String.valueOf(pointViews.indexOf(v)));
                        }
                        // After success the dots and line stay shown until the next down event or
                        // a reset call.
                        patternListener.onPatternDetected(ids, sb.toString());
                    }
                }

                break;

        }
        invalidate();
        // Returning true claims the gesture, so move and up events keep arriving here.
        return true;
    }

    // 判断触摸点是否靠近该 View 的中心
    public final boolean isTouchNear(View v, MotionEvent e) {
        // The hit radius is 0.4 of the cell width, 120 for a 300-pixel cell, four times the drawn
        // dot radius.
        float cx = v.getX() + v.getWidth() / 2f;
        float cy = v.getY() + v.getHeight() / 2f;
        float dx = e.getX() - cx;
        float dy = e.getY() - cy;
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        // 判定半径比圆稍大一些，方便容错
        return distance < v.getWidth() * 0.4f;
    }

    /**
     * Only the selected dots turn red; isError stays set until reset runs.
     */
    public final void showError() {
        isError = true;
        for (GestureLockView v : selectedPoints) {
            v.setStatus(GestureLockView.Status.ERROR);
        }
        invalidate();
        // reset runs 1000 ms later and returns every dot to NORMAL, unless a new gesture starts
        // first.
        postDelayed(resetTask, 1000);
    }

    /**
     * Runs on each down event and, through resetTask, after an error.
     */
    public void reset() {
        for (GestureLockView v : pointViews) {
            v.setStatus(GestureLockView.Status.NORMAL);
        }
        selectedPoints.clear();
        isError = false;
        invalidate();
    }
}

/*
 * Runs an animated fish inside a layout that also paints tap ripples, food pellets and a short
 * speech line on its own canvas. The fish is an ImageView holding a FishDrawable. Taps and food
 * both write touchX/touchY and then call makeTrail, which moves the view along a cubic path and
 * turns the drawable to follow the path's tangent. addFood fills mFoods, and eatFood swims to the
 * nearest pellet, removes it after a 2-second timer and repeats until the list is empty, then
 * shows a phrase above the fish for 2 seconds. pause and resume cancel the timers and rebuild the
 * drawable, and a custom head image path is kept in SpUtil under "custom_fish_head".
 */
package online.quavazo.fishwriter.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.zhouzhuo810.magpiex.utils.FileUtil;
import me.zhouzhuo810.magpiex.utils.RandomUtil;
import me.zhouzhuo810.magpiex.utils.RxHelper;
import me.zhouzhuo810.magpiex.utils.SpUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.util.BitmapUtil;
import online.quavazo.fishwriter.util.FileUtils;
import online.quavazo.fishwriter.util.LogUtil;
import online.quavazo.fishwriter.util.StorageHelper;

public class FishRelativeLayout extends RelativeLayout {

    //涟漪坐标
    public float touchX;
    /**
     * touchX and touchY also hold the destination that makeTrail reads, so every code path that
     * moves the fish writes them first.
     */
    public float touchY;

    //涟漪半径
    public float ripple;
    //涟漪的透明度
    public float alpha;
    //画笔
    public Paint mPaint;

    //鱼
    public ImageView iv_Fish;
    /**
     * The field is replaced by recreateFishDrawable on resume, and posted runnables and animator
     * listeners read it when they run, not when they were created.
     */
    public FishDrawable fishDrawable;
    /**
     * Pending pellets in insertion order; each eat cycle removes the one it targeted, and a cycle
     * that finds no nearest item clears the whole list.
     */
    public final List<Food> mFoods = new ArrayList<>();
    /**
     * Set while a feeding chain is running and cleared once mFoods is empty; while it is set,
     * onTouchEvent neither draws a ripple nor moves the fish.
     */
    public boolean isEating = false;
    /**
     * mLastX/mLastY hold the last readable fish position and stand in when getX or getY returns
     * NaN.
     */
    public float mLastX = 0;
    public float mLastY = 0;
    /**
     * The pending eat timer; it is disposed before a new one is stored and in pause, so at most
     * one removal is waiting at any time.
     */
    public Disposable mTimer;
    /**
     * Timer that clears mFishWord 2 seconds after a phrase is shown.
     */
    public Disposable mFishWordTimer;
    /**
     * When non-null, draw paints this text above the fish.
     */
    public String mFishWord;

    /**
     * While true, eatFood returns before doing anything; resume clears it and restarts eatFood.
     */
    public boolean isPause = false;

    public FishRelativeLayout(Context context) {
        this(context, null);
    }

    public FishRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FishRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        // A ViewGroup skips onDraw by default, so without this call ripples and food would never
        // be painted.
        this.setWillNotDraw(false);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(8f);

        iv_Fish = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iv_Fish.setLayoutParams(layoutParams);
        fishDrawable = new FishDrawable();
        iv_Fish.setImageDrawable(fishDrawable);
        addView(iv_Fish);

        // The 350 ms delay is meant to let layout finish so getWidth and getHeight are set; the
        // start point keeps 200 px from the edges, e.g. a 1080-wide view gives an x between 200
        // and 880.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                restoreCustomHead();
                touchX = RandomUtil.getRandomIntFromTo(200, getWidth() - 200);
                touchY = RandomUtil.getRandomIntFromTo(200, getHeight() - 200);
                makeTrail();
                // Two seconds after the first swim starts, a hungry phrase is shown.
                RxHelper.timer(2, TimeUnit.SECONDS, new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        showFishWordWhenTap();
                    }
                });
            }
        }, 350);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRipple(canvas);
        drawFood(canvas);
        // This requests a redraw on every frame, which is what makes setRipple changes, food
        // removals and a cleared mFishWord appear without further invalidate calls.
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // The text is drawn after super.draw, which paints the children, so the phrase sits on top
        // of the fish image.
        super.draw(canvas);
        drawFishWord(canvas);
    }

    public final void drawFishWord(Canvas canvas) {
        if (mFishWord != null) {
            float fishX = iv_Fish.getX();
            float fishY = iv_Fish.getY();
            if (!Float.isNaN(fishX) && !Float.isNaN(fishY)) {
                // The shared paint is reconfigured here and in each draw method before use,
                // because every method leaves it in a different style.
                mPaint.setColor(Color.WHITE);
                mPaint.setTextSize(45f);
                mPaint.setStyle(Paint.Style.FILL);
                float fishW = iv_Fish.getWidth();
                float fishH = iv_Fish.getHeight();
                // The baseline sits two head radii above the fish view's centre, e.g. fishY 400,
                // height 200 and head radius 30 give y 440; x centres the measured text on the
                // view.
                float textY = fishY + fishH / 2 - fishDrawable.getHEAD_RADIUS() * 2;
                float textW = mPaint.measureText(mFishWord);
                float textX = fishX + fishW / 2 - textW / 2;
                canvas.drawText(mFishWord, textX, textY, mPaint);
            }
        }
    }

    /**
     * 画涟漪
     */
    public final void drawRipple(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(8f);
        mPaint.setColor(Color.BLACK);
        // alpha is set by setRipple and falls from 100 to 0 as the ripple grows.
        mPaint.setAlpha((int) alpha);
        // The animated ripple goes from 0 to 1, so the radius grows to 150 px, e.g. ripple 0.4
        // gives radius 60 at alpha 60.
        float rippleRadius = ripple * 150;
        canvas.drawCircle(touchX, touchY, rippleRadius, mPaint);
    }

    /**
     * 画食物
     */
    public final void drawFood(Canvas canvas) {
        // Each pellet is a solid 10 px dot in its own colour plus a faint 14 px ring at alpha 30.
        for (Food food : mFoods) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(food.getColor());
            // setColor replaces the alpha too, so alpha is set right after it for each shape.
            mPaint.setAlpha(255);
            canvas.drawCircle(food.getX(), food.getY(), 10, mPaint);

            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(2f);
            mPaint.setAlpha(30);
            canvas.drawCircle(food.getX(), food.getY(), 14, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While feeding, touches go to super only, so the fish keeps its route to the food.
        if (isEating) {
            return super.onTouchEvent(event);
        }
        touchX = event.getX();
        touchY = event.getY();
        //先画涟漪
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "ripple", 0, 1f)
                .setDuration(1000);
        animator.start();
        makeTrail();
        return super.onTouchEvent(event);
    }

    public void addFood(int count) {
        // 随机位置添加食物
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // Pellets land in the middle three fifths of the measured view, e.g. a width of 1000 gives
        // x between 200 and 800.
        for (int i = 0; i < count; i++) {
            int randomX = RandomUtil.getRandomIntFromTo(w / 5, w * 4 / 5);
            int randomY = RandomUtil.getRandomIntFromTo(h / 5, h * 4 / 5);
            mFoods.add(new Food(randomX, randomY));
        }
        // A chain that is already running picks up new pellets on its next pass, so only an idle
        // fish needs a fresh start here.
        if (!isEating) {
            eatFood();
        }
    }

    public void eatFood() {
        // An empty list ends the chain; resume relies on this to reset isEating when there is
        // nothing to eat.
        if (mFoods.isEmpty()) {
            isEating = false;
            return;
        }
        if (isPause) {
            return;
        }
        isEating = true;
        // Posting to the fish view runs the rest on its message queue, after pending work there,
        // so the position read below is current.
        iv_Fish.post(new Runnable() {
            @Override
            public void run() {
                float fishX = iv_Fish.getX();
                float fishY = iv_Fish.getY();
                int w = iv_Fish.getWidth();
                int h = iv_Fish.getHeight();
                if (Float.isNaN(fishX)) {
                    fishX = mLastX;
                }
                if (Float.isNaN(fishY)) {
                    fishY = mLastY;
                }
                mLastX = fishX;
                mLastY = fishY;

                // Distances are measured from the centre of the fish view, not its top-left
                // corner.
                PointF fishCenterPoint = new PointF(fishX + w / 2f, fishY + h / 2f);
                float minDistance = Float.MAX_VALUE;
                Food toEatFood = null;
                for (Food food : mFoods) {
                    float distance = calculateDistance(fishCenterPoint, food.getX(), food.getY());
                    // The strict comparison keeps the earlier pellet on ties.
                    if (distance < minDistance) {
                        minDistance = distance;
                        toEatFood = food;
                    }
                }

                // With a non-empty list, this is null only when no distance compares below
                // Float.MAX_VALUE, e.g. when every distance is NaN.
                if (toEatFood != null) {
                    //移动
                    touchX = toEatFood.getX();
                    touchY = toEatFood.getY();
                    makeTrail();
                    // Cancelling the previous timer keeps two removals from overlapping when
                    // eatFood is called again before a cycle has ended.
                    if (mTimer != null && !mTimer.isDisposed()) {
                        mTimer.dispose();
                    }
                    final Food finalToEatFood = toEatFood;
                    // The swim lasts 1.5 s and the timer 2 s, so the pellet disappears shortly
                    // after the fish reaches it; the callback then either ends feeding or recurses
                    // into eatFood for the next nearest pellet.
                    mTimer = RxHelper.timer(2, TimeUnit.SECONDS, new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            mFoods.remove(finalToEatFood);
                            if (mFoods.isEmpty()) {
                                isEating = false;
                                showFishWordAfterEat();
                            } else {
                                eatFood();
                            }
                        }
                    });
                } else {
                    mFoods.clear();
                    showFishWordAfterEat();
                }
            }
        });

    }

    public final void showFishWordAfterEat() {
        String[] words = {"\u597d\u5403\uff01\u8c22\u8c22\u4e3b\u4eba\uff5e",
                "\u5e78\u798f\u6765\u5f97\u592a\u7a81\u7136\u4e86\uff01",
                "\u5403\u9971\u5566\uff5e\u7ee7\u7eed\u5f53\u4f60\u7684\u597d\u8fd0\u9526\u9ca4\uff01",
                "\u88ab\u6295\u5582\u7684\u611f\u89c9\u771f\u4e0d\u9519\uff5e",
                "\u54c7\uff0c\u662f\u7231\u5fc3\u9c7c\u7cae\u8036\uff01",
                "\u4eca\u65e5\u4efd\u7684\u5feb\u4e50\u5df2\u83b7\u5f97\uff01",
                "\u55f7\u545c\uff5e\u80fd\u518d\u6765\u4e00\u53e3\u5417\uff1f",
                "\u5c0f\u9c7c\u8868\u793a\u975e\u5e38\u6ee1\u8db3\uff5e",
                "\u5feb\u4e50\u5192\u6ce1\u6ce1\uff5e\u5495\u565c\u5495\u565c\uff5e",
                "\u8c22\u8c22\u6b3e\u5f85\uff0c\u4e0b\u6b21\u4e5f\u8bf7\u591a\u5173\u7167\uff01",
                "\u539f\u6765\u88ab\u7231\u5c31\u662f\u8fd9\u79cd\u611f\u89c9\u5440\uff5e",
                "\u5c0f\u809a\u76ae\u5df2\u7ecf\u9f13\u9f13\u7684\u5566\uff01",
                "\u6295\u5582\u4f7f\u6211\u5feb\u4e50\uff0c\u5feb\u4e50\u52a0\u500d\uff01",
                "\u563f\u563f\uff5e\u4eca\u5929\u4e5f\u662f\u5e78\u8fd0\u7684\u4e00\u5929\uff01"};
        // An index is drawn at random and used to pick one entry of the array as the phrase.
        int randomIntFromTo = RandomUtil.getRandomIntFromTo(0, words.length);
        mFishWord = words[randomIntFromTo];
        postInvalidate();
        // Any older clear-timer is cancelled so it cannot wipe the new phrase early.
        if (mFishWordTimer != null && !mFishWordTimer.isDisposed()) {
            mFishWordTimer.dispose();
        }
        mFishWordTimer = RxHelper.timer(2, TimeUnit.SECONDS, new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                // No invalidate is needed here because onDraw keeps requesting redraws.
                mFishWord = null;
            }
        });
    }

    /**
     * In the code shown, this runs once, two seconds after the start-up swim, with the same
     * show-then-clear timing as showFishWordAfterEat.
     */
    public final void showFishWordWhenTap() {
        String[] words = {"\u997f\u997f\u4e86\uff0c\u6709\u9c7c\u7cae\u5417\uff1f",
                "\u6765\u70b9\u597d\u5403\u7684\u561b\uff5e",
                "\u6211\u95fb\u5230\u9c7c\u7cae\u7684\u5473\u9053\u4e86\uff01",
                "\u5634\u5df4\u7a7a\u7a7a\uff0c\u809a\u5b50\u6241\u6241\uff5e",
                "\u5582\u6211\u4e00\u53e3\uff0c\u6211\u5c31\u5f00\u5fc3\uff01",
                "\u7b49\u7b49\u6211\u997f\u54ed\u7ed9\u4f60\u770b\uff01",
                "\u9c7c\u7cae\uff01\u6211\u8981\u9c7c\u7cae\uff01",
                "\u4e0d\u5582\u6211\uff0c\u6211\u5c31\u7ffb\u809a\u76ae\u4e86\u54e6\uff5e",
                "\u55f7\u545c\uff5e\u9526\u9ca4\u5728\u7ebf\u7b49\u6295\u5582\uff01",
                "\u5495\u565c\u565c\uff5e\u6211\u7684\u809a\u5b50\u5728\u5531\u6b4c\uff01",
                "\u4e3b\u4eba\uff0c\u518d\u4e0d\u7ed9\u5403\u7684\u6211\u8981\u7f62\u6e38\u4e86\uff01",
                "\u5c0f\u9c7c\u5728\u7ebf\u5356\u840c\u6362\u9c7c\u7cae\uff5e",
                "\u522b\u5149\u770b\u6211\u6e38\u6cf3\uff0c\u4e5f\u7ed9\u70b9\u5e72\u7cae\u561b\uff01",
                "\u6551\u547d\u554a\uff5e\u6211\u8981\u997f\u6210\u5c0f\u5e72\u9c7c\u4e86\uff01",
                "\u563f\u563f\uff0c\u5582\u9971\u6211\uff0c\u6211\u5c31\u8df3\u821e\u7ed9\u4f60\u770b\uff01",
                "\u597d\u60f3\u6765\u4e00\u987f\u8c6a\u534e\u9c7c\u7cae\u5927\u9910\uff5e",
                "\u9c7c\u751f\u82e6\u77ed\uff0c\u5168\u9760\u6295\u5582\uff01",
                "\u5582\u9971\u6211\uff0c\u6211\u5c31\u966a\u4f60\u6e38\u4e00\u6574\u5929\uff01",
                "\u54fc\u54fc\uff0c\u4e0d\u5582\u6211\uff0c\u6211\u5c31\u53bb\u627e\u522b\u7684\u4e3b\u4eba\u5566\uff5e",
                "\u9c7c\u7cae\u5feb\u5230\u5634\u91cc\u6765\uff5e\u4e0d\u7136\u6211\u8981\u95f9\u5566\uff01",
                "\u6e38\u4e0d\u52a8\u4e86\u6e38\u4e0d\u52a8\u4e86\uff0c\u6c42\u4e00\u53e3\u9c7c\u7cae\u7eed\u7eed\u547d\uff01",
                "\u4e3b\u4eba\u5feb\u770b\u6211\uff0c\u6211\u8d85\u4e56\u7684\uff0c\u5feb\u7ed9\u70b9\u5403\u7684\uff5e",
                "\u6211\u7684\u5c0f\u5634\u5df4\u5df2\u7ecf\u51c6\u5907\u597d\u63a5\u9c7c\u7cae\u54af\uff01",
                "\u6295\u5582\u6211=\u597d\u8fd0\u7ffb\u500d\uff0c\u4e3b\u4eba\u5feb\u884c\u52a8\uff01",
                "\u5c0f\u9c7c\u809a\u809a\u6241\u6241\uff0c\u6025\u9700\u9c7c\u7cae\u586b\u6ee1\uff5e",
                "\u6211\u7528\u5c3e\u5df4\u7ed9\u4f60\u6bd4\u5fc3\uff0c\u6362\u70b9\u9c7c\u7cae\u884c\u4e0d\u884c\uff5e",
                "\u522b\u7684\u5c0f\u9c7c\u90fd\u6709\u5403\u7684\uff0c\u6211\u4e5f\u60f3\u8981\ud83e\udd7a",
                "\u4e00\u53e3\u9c7c\u7cae\uff0c\u5feb\u4e50\u52a0\u500d\uff0c\u9526\u9ca4\u4e0d\u4e8f\uff01",
                "\u997f\u5230\u8d34\u7f38\uff0c\u6c42\u4e3b\u4eba\u8d4f\u53e3\u996d\u5403\uff5e",
                "\u9c7c\u7cae\u5c31\u662f\u6211\u7684\u672c\u547d\uff0c\u5feb\u6295\u5582\uff01\u5feb\u6295\u5582\uff01",
                "\u53ea\u8981\u6709\u9c7c\u7cae\uff0c\u6211\u5c31\u662f\u4f60\u7684\u4e13\u5c5e\u5c0f\u9526\u9ca4\uff5e",
                "\u809a\u5b50\u7a7a\u843d\u843d\uff0c\u9c7c\u7cae\u5feb\u4e0a\u684c\uff5e"};
        int randomIntFromTo = RandomUtil.getRandomIntFromTo(0, words.length);
        mFishWord = words[randomIntFromTo];
        postInvalidate();
        if (mFishWordTimer != null && !mFishWordTimer.isDisposed()) {
            mFishWordTimer.dispose();
        }
        mFishWordTimer = RxHelper.timer(2, TimeUnit.SECONDS, new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                mFishWord = null;
            }
        });
    }

    /**
     * Plain Euclidean distance, e.g. from (0,0) to (3,4) it returns 5.
     */
    public static float calculateDistance(PointF p, float x, float y) {
        float xDx = p.x - x;
        float yDy = p.y - y;
        return (float) Math.sqrt(xDx * xDx + yDy * yDy);
    }

    /**
     * 食物
     */
    public static class Food {
        /**
         * Position and colour are fixed when the pellet is made; the draw and eat code reads them
         * only through the getters.
         */
        public float x;
        public float y;
        public int color;

        public Food(float x, float y) {
            this.x = x;
            this.y = y;
            color = randomColor();
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public int getColor() {
            return color;
        }

        public int randomColor() {
            // One of three opaque colours is picked at random for each pellet.
            int[] colors = {0xFFAF4A46, 0xFF565C33, 0xFFBB8452};
            int index = RandomUtil.getRandomIntFromTo(0, colors.length);
            return colors[index];
        }
    }

    /**
     * 沿贝塞尔曲线游向触摸点
     */
    public final void makeTrail() {
        // A drawable without a head point cannot yet provide the geometry the path is built from,
        // so the swim is skipped.
        if (fishDrawable == null || fishDrawable.getHeadPoint() == null) {
            return;
        }
        iv_Fish.post(new Runnable() {
            @Override
            public void run() {
                // A level-up may have put a new drawable, not yet swimming, in the meantime.
                if (fishDrawable == null || fishDrawable.getHeadPoint() == null) {
                    return;
                }
                // getX and getY give the view's top-left corner; the drawable's middle and head
                // points are relative to it, so adding them gives layout coordinates.
                float centerX = iv_Fish.getX();
                float centerY = iv_Fish.getY();
                //鱼身中点相对位置
                PointF tailTopBottom = fishDrawable.getMiddlePoint();
                float tailBottomX = tailTopBottom.x;
                float tailBottomY = tailTopBottom.y;
                // 绝对坐标
                PointF tailMiddlePoint = new PointF(tailBottomX + centerX, tailBottomY + centerY);

                //头部中心点绝对坐标
                PointF headCircleCenter = new PointF(centerX + fishDrawable.getHeadPoint().x, centerY + fishDrawable.getHeadPoint().y);

                PointF touch = new PointF(touchX, touchY);

                //计算角度
                float degree = includeAngle(tailMiddlePoint, headCircleCenter, touch);

                float offset = degree / 2f;
                // v is the body axis angle measured from a horizontal ray through the middle
                // point, so offset plus v points halfway between the current heading and the
                // target.
                float v = includeAngle(tailMiddlePoint, new PointF(tailMiddlePoint.x + 1, tailMiddlePoint.y), headCircleCenter);
                float pointDegree = offset + v;

                float HEAD_RADIUS = fishDrawable.getHEAD_RADIUS();
                //贝塞尔曲线控制点的位置
                PointF controlPoint = fishDrawable.calculatePoint(tailMiddlePoint, HEAD_RADIUS * 1.6f, pointDegree);

                Path path = new Path();
                //起始用相对位置,避免叠加偏移
                path.moveTo(tailMiddlePoint.x - tailBottomX, tailMiddlePoint.y - tailBottomY);
                // The first control point is the head centre, so the curve leaves in the direction
                // the fish is facing.
                path.cubicTo(
                        headCircleCenter.x - tailBottomX,
                        headCircleCenter.y - tailBottomY,
                        controlPoint.x - tailBottomX,
                        controlPoint.y - tailBottomY,
                        touchX - tailBottomX,
                        touchY - tailBottomY);

                // setX and setY are driven along the path over 1.5 s.
                ObjectAnimator animator = ObjectAnimator.ofFloat(iv_Fish, "x", "y", path).setDuration(1500);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // The drawable gets frequency 2 while the fish swims and 1 once the swim
                        // ends.
                        fishDrawable.setFrequency(2);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        fishDrawable.setFrequency(1);
                    }
                });

                // The tangent is sampled on the same path, at the length times the animated
                // fraction, so the heading matches the position at each frame.
                PathMeasure pathMeasure = new PathMeasure(path, false);
                final float[] tan = new float[2];
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float fraction = animation.getAnimatedFraction();
                        pathMeasure.getPosTan(pathMeasure.getLength() * fraction, null, tan);
                        // The y part is negated because screen y grows downward; the angle is then
                        // counter-clockwise from +x, e.g. a tangent of (0, 1), pointing down on
                        // screen, gives -90 degrees.
                        double radians = Math.atan2(-tan[1], tan[0]);
                        float degrees = (float) Math.toDegrees(radians);
                        fishDrawable.setFishMainAngle(degrees);
                    }
                });
                animator.start();
            }
        });

    }

    /**
     * 计算夹角
     *
     * @param targetPoint           顶点
     * @param point                 第一条边上的点
     * @param relativeHorizontalPoint 第二条边上的点
     * @return 角度正负表示方向
     */
    public float includeAngle(PointF targetPoint, PointF point, PointF relativeHorizontalPoint) {
        //利用向量点积求夹角
        float ab = (point.x - targetPoint.x) * (relativeHorizontalPoint.x - targetPoint.x)
                + (point.y - targetPoint.y) * (relativeHorizontalPoint.y - targetPoint.y);
        // ao and bo are the lengths of the two sides from the vertex.
        float ao = (float) Math.sqrt(
                (point.x - targetPoint.x) * (point.x - targetPoint.x)
                        + (point.y - targetPoint.y) * (point.y - targetPoint.y));
        float bo = (float) Math.sqrt(
                (relativeHorizontalPoint.x - targetPoint.x) * (relativeHorizontalPoint.x - targetPoint.x)
                        + (relativeHorizontalPoint.y - targetPoint.y) * (relativeHorizontalPoint.y - targetPoint.y));
        // The cosine of the angle is the dot product divided by both lengths, and acos gives 0 to
        // 180 degrees, e.g. sides (1,0) and (0,1) give 90.
        float cosao = ab / (ao * bo);
        float angleAOB = (float) Math.toDegrees(Math.acos(cosao));

        //比较斜率判断方向
        boolean ccw = (point.y - relativeHorizontalPoint.y) / (point.x - relativeHorizontalPoint.x)
                - (targetPoint.y - relativeHorizontalPoint.y) / (targetPoint.x - relativeHorizontalPoint.x) == 0;
        //共线
        if (ccw) {
            // Equal slopes put the three points on one line; a non-negative dot product means both
            // sides point the same way (0 degrees), otherwise they point opposite ways (180
            // degrees).
            if (ab >= 0) {
                return 0;
            } else {
                return 180;
            }
        }

        // The sign of the slope difference chooses which side of the line the turn lies on and so
        // the sign of the angle.
        boolean left = (point.y - relativeHorizontalPoint.y) / (point.x - relativeHorizontalPoint.x)
                - (targetPoint.y - relativeHorizontalPoint.y) / (targetPoint.x - relativeHorizontalPoint.x) > 0;
        if (left) {
            return -angleAOB;
        } else {
            return angleAOB;
        }
    }

    /**
     * getRipple and setRipple form the property that the ripple ObjectAnimator drives.
     */
    public float getRipple() {
        return ripple;
    }

    public void setRipple(float ripple) {
        // Alpha falls as the ripple grows, e.g. ripple 0.25 gives alpha 75.
        this.alpha = (1 - ripple) * 100;
        this.ripple = ripple;
    }

    /**
     * pause cancels the pending removal, so no pellet is eaten while paused. isEating is left as
     * it was, so a fish paused mid-meal still ignores taps until resume restarts eatFood.
     */
    public void pause() {
        isPause = true;
        if (mTimer != null && !mTimer.isDisposed()) {
            mTimer.dispose();
        }
        mFishWord = null;
        if (mFishWordTimer != null && !mFishWordTimer.isDisposed()) {
            mFishWordTimer.dispose();
        }
        if (fishDrawable != null) {
            fishDrawable.pause();
        }
    }

    /**
     * The order matters: the new drawable is installed and resumed before eatFood, whose swim
     * reads its head point.
     */
    public void resume() {
        isPause = false;
        recreateFishDrawable();
        if (fishDrawable != null) {
            fishDrawable.resume();
        }
        eatFood();
    }

    public void recreateFishDrawable() {
        fishDrawable = new FishDrawable();
        // The new drawable replaces the old one on the view and in the field, then the saved head
        // image is applied to it.
        iv_Fish.setImageDrawable(fishDrawable);

        restoreCustomHead();
    }

    public final void restoreCustomHead() {
        // 恢复之前的自定义头像
        String customFishHead = SpUtil.getString("custom_fish_head");
        if (!StrUtil.isEmpty(customFishHead)) {
            String rootPath = StorageHelper.getFishImgPath();
            String fileName = FileUtils.getFileName(customFishHead);
            setCustomHeadByPath(rootPath + File.separator + fileName);
        }
    }

    /**
     * hasCustomHead uses the same path rebuild and returns true only when the result is non-empty
     * and the file exists.
     */
    public boolean hasCustomHead() {
        String customFishHead = SpUtil.getString("custom_fish_head");
        if (!StrUtil.isEmpty(customFishHead)) {
            String rootPath = StorageHelper.getFishImgPath();
            String fileName = FileUtils.getFileName(customFishHead);
            customFishHead = rootPath + File.separator + fileName;
        }
        LogUtil.log("ttt", "customFishHead=" + customFishHead);
        if (!StrUtil.isEmpty(customFishHead) && FileUtil.isFileExist(customFishHead)) {
            return true;
        }
        return false;
    }

    public void setCustomHeadByPath(String fullPath) {
        // The path is saved even when the file is missing; in that case the drawable's head is set
        // to null.
        SpUtil.putString("custom_fish_head", fullPath);
        if (!StrUtil.isEmpty(fullPath) && FileUtil.isFileExist(fullPath)) {
            // The bitmap is loaded by passing 300 to BitmapUtil.getBitmap and is handed to the
            // current drawable only if one exists.
            Bitmap bitmap = BitmapUtil.getBitmap(fullPath, 300);
            if (fishDrawable != null) {
                fishDrawable.setCustomHead(bitmap);
            }
        } else {
            if (fishDrawable != null) {
                fishDrawable.setCustomHead(null);
            }
        }
    }
}

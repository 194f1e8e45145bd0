/*
 * An animated Drawable that paints a swimming fish, whose size and decorations grow with the
 * account's fish level. A looping ValueAnimator, started in the constructor, drives a sine sway
 * through currentValue. On each update it recomputes the head, eye and mouth points around a fixed
 * centre, then asks for a redraw. draw() builds every other part from those points through
 * calculatePoint, painting tail segments before the body and the level-gated extras after it. A
 * custom head bitmap, when set, is painted last so it sits on top. mPath and mPaint are shared,
 * and each part resets or recolours them before use, so the drawing order decides the colours and
 * the overlaps.
 */
package online.quavazo.fishwriter.ui.widget;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.util.AccountUtil;

public class FishDrawable extends Drawable {

    /**
     * The head radius grows by two scaled units per fish level and is read once, when the instance
     * is built. For example, level 10 gives 16 + 10 × 2 = 36 scaled units. Every size below is a
     * fixed ratio of it, so the whole fish scales together.
     */
    public final float HEAD_RADIUS = SimpleUtil.getScaledValue(16) + (AccountUtil.getFishLevel() * SimpleUtil.getScaledValue(2));//头部半径
    public final float EYE_RADIUS = 0.2f * HEAD_RADIUS; // 眼睛半径
    public final float BODY_LENGTH = 3.2f * HEAD_RADIUS; // 身体长度
    public final float FIND_FINS_LENGTH = 0.9f * HEAD_RADIUS;//从头部中点查找鱼鳍的起点
    public final float FINS_LENGTH = 1.3f * HEAD_RADIUS; // 鱼鳍长度

    /**
     * The tail radii shrink in a chain: big is 0.7R, middle is 0.42R and small is 0.168R. The
     * lengths that follow are distances between those circle centres.
     */
    public final float BIG_CIRCLE_RADIUS = 0.7f * HEAD_RADIUS;//鱼尾部 大圆
    public final float MIDDLE_CIRCLE_RADIUS = 0.6f * BIG_CIRCLE_RADIUS;//鱼尾部 中圆
    public final float SMALL_CIRCLE_RADIUS = 0.4f * MIDDLE_CIRCLE_RADIUS;//鱼尾部 小圆
    public final float FIND_MIDDLE_CIRCLE_LENGTH = BIG_CIRCLE_RADIUS * 1.6f;//鱼尾部 中圆点 到 大圆点 的距离
    public final float FIND_SMALL_CIRCLE_LENGTH = MIDDLE_CIRCLE_RADIUS * 3.1000001f;//鱼尾部 小圆点 到 中圆点 的距离
    public final float FIND_TRIANGLE_LENGTH = MIDDLE_CIRCLE_RADIUS * 2.7f;//鱼尾部 最小点 到 中圆点 的距离

    /**
     * This value is read only in init(), so a later change to the account level does not change
     * the decorations of an existing instance.
     */
    public int fishLevel; // 用于控制鱼的变化
    /**
     * makeBody, makeTriangle, makeSegment and makeFins each reset this path before building their
     * shape, so it holds only one part's outline at a time.
     */
    public Path mPath; // 贝塞尔曲线路径
    public Paint mPaint; // 画笔

    /**
     * These points stay null until the first animator update, which comes after the 300 ms start
     * delay; draw() returns early until then.
     */
    public PointF headPoint; //头部中点，圆点
    public PointF middlePoint; //身体中点
    public PointF leftEyePoint; //左眼点
    public PointF rightEyePoint; //右眼点
    public PointF mouthPoint;//嘴巴中点
    public Bitmap customHead;//自定义头像

    /**
     * The caller hands over the bitmap. The previous one is recycled right after the swap, so it
     * must not be drawn anywhere else afterwards. Passing null brings back the painted head, eyes,
     * mouth and red dot.
     */
    public void setCustomHead(Bitmap customHead) {
        Bitmap oldBitmap = this.customHead;
        this.customHead = customHead;
        invalidateSelf();
        if (oldBitmap != null && !oldBitmap.isRecycled()) {
            oldBitmap.recycle();
        }
    }

    /**
     * This is the heading used for every part in a frame: fishMainAngle plus a sway of up to ±10
     * degrees.
     */
    public float mFishAngle;     //整个鱼的角度
    public float fishMainAngle = 90;//整个鱼的 方向主角度，移动方向
    public float currentValue = 0f; //动画当前值：0-720，循环重复
    /**
     * This multiplies the sine phase of the sway; for example, 2 gives twice as many sway cycles
     * per animator pass.
     */
    public float frequency = 1f; //控制鱼的游动速度和频率

    public ValueAnimator mValueAnimator; // 动画

    public final int OTHER_ALPHA = 255;

    /**
     * draw() reads this value; anything below 255 makes the whole fish render through a single
     * translucent layer.
     */
    private int mAlpha = 255;

    public FishDrawable() {
        init();
    }

    public final void init() {
        fishLevel = AccountUtil.getFishLevel(); // 这里可以设置具体的鱼级别

        mPath = new Path();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);

        mPaint.setARGB(255, 244, 92, 71);

        // The centre is 4.19R on each axis, which is half of the 8.38R intrinsic size, so the fish
        // sits in the middle of its bounds.
        middlePoint = new PointF(HEAD_RADIUS * 4.19f, HEAD_RADIUS * 4.19f);

        // The value runs linearly from 0 to 720 every 1500 ms and repeats forever. At frequency 1
        // the body sine completes two full cycles per pass, and sin(720°) equals sin(0°), so the
        // restart shows no jump.
        mValueAnimator = ValueAnimator.ofFloat(0, 720);
        mValueAnimator.setDuration(1500);
        mValueAnimator.setStartDelay(300);
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.setRepeatMode(ValueAnimator.RESTART);
        mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentValue = (float) animation.getAnimatedValue();

                // For example, currentValue 90 with frequency 1 gives sin 90° = 1, so the heading
                // becomes 90 + 10 = 100 degrees.
                mFishAngle = (float) (fishMainAngle + Math.sin(Math.toRadians(currentValue * frequency)) * 10); // 角度变化调整角度可以控制游动幅度
                float leftEyeAngle = mFishAngle - 15;
                float rightEyeAngle = mFishAngle + 15;
                // The head lies half a body length ahead of the centre. The eyes lie 0.7 body
                // lengths out at ±15 degrees, and the mouth 0.8 body lengths straight ahead.
                headPoint = calculatePoint(middlePoint, BODY_LENGTH / 2, mFishAngle);//头部中点
                leftEyePoint = calculatePoint(middlePoint, BODY_LENGTH * 7 / 10, leftEyeAngle);
                rightEyePoint = calculatePoint(middlePoint, BODY_LENGTH * 7 / 10, rightEyeAngle);
                mouthPoint = calculatePoint(middlePoint, BODY_LENGTH * 8 / 10, mFishAngle);//嘴部中点

                invalidateSelf(); // 调用这个方法来触发重绘
            }
        });
        mValueAnimator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        if (headPoint == null) {
            return;
        }
        // saveLayerAlpha merges all parts first and then fades the result as one image, so
        // overlapping parts do not show through each other. At full alpha a plain save() is
        // enough.
        int saveCount = mAlpha < 255 ? canvas.saveLayerAlpha(null, mAlpha) : canvas.save();

        // By the code, the thresholds are: mouth at level 10 (painted head only), side fins at 20,
        // dorsal fin at 40, body arcs at 80, and red dot at 100 (painted head only).
        boolean isFinsVisible = fishLevel >= 10;//鱼总级别 大于或等于 10 级，则显示 嘴巴
        boolean isFinsVisible2 = fishLevel >= 20;//鱼总级别 大于或等于 20 级，则显示 鱼鳍
        boolean isPatternsVisible = fishLevel >= 40;//鱼总级别 大于或等于 40 级，则显示 背鳍
        boolean isTanchoOrSemiCirclePatternVisible = fishLevel >= 80;//鱼总级别 大于或等于 80 级，则显示 鱼身上的半圆线条
        boolean isTanchoRedVisible = fishLevel >= 100;//鱼总级别 大于或等于 100 级，则显示 头顶红点


        //画头部
        if (customHead == null) {
            mPaint.setColor(Color.parseColor("#F6CA50"));
            canvas.drawCircle(headPoint.x, headPoint.y, HEAD_RADIUS, mPaint);

            // 画眼睛
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(leftEyePoint.x, leftEyePoint.y, EYE_RADIUS, mPaint);
            canvas.drawCircle(rightEyePoint.x, rightEyePoint.y, EYE_RADIUS, mPaint);
            mPaint.setColor(Color.BLACK);
            canvas.drawCircle(leftEyePoint.x, leftEyePoint.y, EYE_RADIUS * 0.5f, mPaint); // 可调整眼睛大小
            canvas.drawCircle(rightEyePoint.x, rightEyePoint.y, EYE_RADIUS * 0.5f, mPaint); // 可调整眼睛大小
            // 根据鱼级别决定是否绘制额外的嘴巴

            if (isFinsVisible) {
                mPaint.setARGB(255, 244, 92, 71);
                drawMouth(canvas, mouthPoint, getHEAD_RADIUS(), mFishAngle, currentValue / 720f);
            }
        }

        // 画左右鱼鳍：头部中点 + 鱼鳍查找距离 + 角度（-100或100） = 鱼鳍起点
        if (isFinsVisible2) {
            mPaint.setColor(Color.parseColor("#F6CA50"));
            makeFins(canvas, calculatePoint(headPoint, FIND_FINS_LENGTH, mFishAngle - 100), mFishAngle, true); // 左侧鱼鳍
            makeFins(canvas, calculatePoint(headPoint, FIND_FINS_LENGTH, mFishAngle + 100), mFishAngle, false); // 右侧鱼鳍
        }

        //画鱼尾圆
        mPaint.setARGB(255, 244, 92, 71);
        // The tail root sits one body length behind the head, which is half a body length behind
        // the centre.
        PointF middlePoint2 = calculatePoint(headPoint, BODY_LENGTH, mFishAngle - 180);
        // This returns the end centre of the first segment, which then anchors the second segment
        // and both tail triangles.
        PointF middlePoint3 = makeSegment(canvas, middlePoint2, MIDDLE_CIRCLE_RADIUS, BIG_CIRCLE_RADIUS, FIND_MIDDLE_CIRCLE_LENGTH, mFishAngle, true); // 中节身体
        mPaint.setColor(0xFFFFB947);
        makeSegment(canvas, middlePoint3, SMALL_CIRCLE_RADIUS, MIDDLE_CIRCLE_RADIUS, FIND_SMALL_CIRCLE_LENGTH, mFishAngle, false); // 小节身体
        //画鱼尾
        // 计算摆动幅度
        float triangleSwingAmount = (float) Math.abs(Math.sin(Math.toRadians(currentValue * 1.5 * frequency)) * BIG_CIRCLE_RADIUS);
        makeTriangle(canvas, middlePoint3, FIND_TRIANGLE_LENGTH, triangleSwingAmount, mFishAngle); // 鱼尾
        // A second triangle, 20 pixels shorter and 10 pixels narrower, is drawn over the first in
        // the same colour.
        makeTriangle(canvas, middlePoint3, FIND_TRIANGLE_LENGTH - 20, triangleSwingAmount - 10, mFishAngle); // 鱼尾
        mPaint.setARGB(255, 244, 92, 71);
        // The body is drawn after the tail pieces so that it covers their joints at the tail root.
        makeBody(canvas, headPoint, middlePoint2, mFishAngle); // 身体

        // 根据鱼级别绘制背鳍
        if (isPatternsVisible) {
            mPaint.setColor(0xFFFFB947);
            // The fin root is a quarter body length behind the head. Its base width is 1.5 eye
            // radii, its height 6 eye radii and its offset 0.75 eye radii.
            drawDorsalFinArc(canvas, calculatePoint(headPoint, (BODY_LENGTH * 1) / 4, mFishAngle - 180), mFishAngle, EYE_RADIUS * 1.5f, EYE_RADIUS * 6, EYE_RADIUS * 1.5f / 2);
        }

        //画头顶的红点
        if (customHead == null) {
            if (isTanchoRedVisible) {
                mPaint.setARGB(255, 244, 92, 71);
                // The dot sits a third of the head radius ahead of the head centre and has a
                // radius of R/4.
                drawTanchoRed(canvas, calculatePoint(headPoint, HEAD_RADIUS / 3, mFishAngle), HEAD_RADIUS);
            }
        }

        //画鱼身上的线
        if (isTanchoOrSemiCirclePatternVisible) {
            // The arcs need stroke style. Fill style is restored afterwards because every filled
            // part, including the next frame's head, draws with this same paint.
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(4);
            // 绘制带大量半圆的图案（模拟鲤鱼纹路）
            drawKoiSemiCirclePatterns(canvas, headPoint, mFishAngle, BODY_LENGTH, BIG_CIRCLE_RADIUS * 2);
            mPaint.setStyle(Paint.Style.FILL);
        }

        //画自定义头像
        if (customHead != null) {
            // The custom head is drawn last so it covers the body and fins at the head.
            float headRadius = HEAD_RADIUS * 1.2f;
            float x = headPoint.x;
            float y = headPoint.y;
            drawCustomFishHead(canvas, headRadius, x, y, customHead);
        }
        canvas.restoreToCount(saveCount);
    }


    /**
     * 画自定义头像
     *
     * @param canvas
     * @param headRadius
     * @param x
     * @param y
     */
    public void drawCustomFishHead(Canvas canvas, float headRadius, float x, float y, Bitmap customHead) {
        // The image square has a half-side of 2.4R, that is, twice the 1.2R head radius.
        float radius = headRadius * 2;
        RectF oval = new RectF(x - radius, y - radius, x + radius, y + radius);
        canvas.save();
        Path sharpEdgePath = new Path();
        // The clip is a rounded rectangle with 100-pixel corner radii; save() and restore() around
        // it keep the clip from reaching later drawing.
        sharpEdgePath.addRoundRect(oval, 100, 100, Path.Direction.CW);
        canvas.clipPath(sharpEdgePath);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // The whole bitmap is stretched into the square, so its aspect ratio is not kept.
        Rect srcRect = new Rect(0, 0, customHead.getWidth(), customHead.getHeight());
        canvas.drawBitmap(customHead, srcRect, oval, paint);
        canvas.restore();
    }

    public void drawKoiSemiCirclePatterns(Canvas canvas, PointF headPoint, float angle, float bodyLength, float totalCircleRadius) {
        int numCircles = 6; // 线的数量
        // 定义颜色数组，这里只有一种颜色，但你可以扩展它
        int[] colors = new int[]{Color.argb(255 * 60 / 100, 255, 255, 255)}; // 半透明白色

        // 遍历每个半圆
        for (int i = 0; i < numCircles; i++) {
            // 计算当前半圆与头部中点的距离（线长度）
            float distance = 0.25f + (i / (float) (numCircles - 1)) * 0.5f; // 从 0.25 到 0.75 均匀分布
            float distanceFromHead = distance * bodyLength; // 将距离转换为实际长度

            // 主轴角度（弧度，取反）
            float radian = -(angle * (float) Math.PI / 180);

            // 计算沿着角度方向的偏移量（相对于原点）
            float offsetX = distanceFromHead * (float) Math.cos(radian);
            float offsetY = distanceFromHead * (float) Math.sin(radian);

            // 从头部中点开始，沿着角度方向移动到相应位置
            PointF circleCenter = new PointF(headPoint.x - offsetX, headPoint.y - offsetY);

            // 计算半圆的左或者右移动的偏移量（垂直角度）
            float horizontalOffsetMultiplier = (i % 2 == 0) ? 1 : -1; // 循环左右移动
            float horizontalOffset = totalCircleRadius / 2 * horizontalOffsetMultiplier;

            // 计算最终的绘制位置（调整向左或向右移动）
            float finalX = circleCenter.x + horizontalOffset * (float) Math.cos(radian + Math.PI / 2);
            float finalY = circleCenter.y + horizontalOffset * (float) Math.sin(radian + Math.PI / 2);

            // 最终绘制位置
            PointF finalCircleCenter = new PointF(finalX, finalY);

            // 画清晰的半圆形
            float radius = 0.2f * totalCircleRadius; // 设置半径大小，可以调整
            canvas.save(); // 保存当前画布状态
            canvas.translate(finalCircleCenter.x, finalCircleCenter.y); // 移动到半圆中心
            // Rotating by -angle in degrees lines up the local x axis with the body axis before
            // the arc is added.
            canvas.rotate(radian * 180 / (float) Math.PI); // 旋转画布，使半圆随着主轴角度对齐

            // 创建半圆的路径
            RectF arcRect = new RectF(-radius, -radius, radius, radius); // 圆的边界矩形
            Path arcPath = new Path(); // 创建路径

            // 绘制半圆（根据左右方向调整角度）
            if (horizontalOffsetMultiplier > 0) {
                arcPath.addArc(arcRect, 180, 180); // 向右半圆
            } else {
                arcPath.addArc(arcRect, 0, 180); // 向左半圆
            }

            // 设置半圆颜色，循环使用颜色数组
            mPaint.setColor(colors[i % colors.length]); // 根据索引选择颜色

            // 绘制路径（半圆）
            canvas.drawPath(arcPath, mPaint);
            canvas.restore(); // 恢复画布状态
        }
    }

    public void drawTanchoRed(Canvas canvas, PointF pointF, float circleRadius) {
        canvas.drawCircle(pointF.x, pointF.y, circleRadius * 0.25f, mPaint);
    }

    // 画背鳍
    public void drawDorsalFinArc(Canvas canvas, PointF tailTipPoint, float directionAngle, float baseWidth, float height, float concaveDepth) {
        // 定义鱼鳍曲线的关键点
        PointF[] controlPoints = new PointF[23];

        // 生成上升沿和下降沿的点
        int riseCount = 20; // 上升沿点的数量

        for (int i = 0; i <= riseCount; i++) {
            // 计算相对位置的比例
            float t = (float) i / (float) riseCount;//0-1
            // In the local frame, x runs across the base from -w/2 to w/2, and y peaks at -(height
            // + concaveDepth) when t is 0.5.
            float x = t * baseWidth - baseWidth / 2; // 以底边中点为基准
            float y = (float) (-height * Math.sin(t * Math.PI) - concaveDepth); // 正弦变化
            controlPoints[i] = new PointF(x, y);
        }

        // 添加底部的两个点
        controlPoints[riseCount + 1] = new PointF(baseWidth / 2, -concaveDepth);
        // This last base point repeats the first curve point (t = 0), and close() then seals the
        // outline.
        controlPoints[riseCount + 2] = new PointF(-baseWidth / 2, -concaveDepth);

        // 转换角度为弧度
        float radian = (float) (-(directionAngle + 90) * Math.PI / 180);

        // 绘制鱼鳍路径
        Path mouthPath = new Path();
        for (int j = 0; j < controlPoints.length; j++) {
            PointF connPoint = controlPoints[j];
            float connPointX = connPoint.x;
            float connPointY = connPoint.y;

            // 应用旋转矩阵
            float transformedX = connPointX * (float) Math.cos(radian) - connPointY * (float) Math.sin(radian);
            float transformedY = connPointX * (float) Math.sin(radian) + connPointY * (float) Math.cos(radian);

            PointF translatedPoint = new PointF(tailTipPoint.x + transformedX, tailTipPoint.y + transformedY);
            if (j == 0) {
                mouthPath.moveTo(translatedPoint.x, translatedPoint.y); // 起始点
            } else {
                mouthPath.lineTo(translatedPoint.x, translatedPoint.y); // 连接到下一个点
            }
        }
        mouthPath.close();
        // 绘制背鳍
        canvas.drawPath(mouthPath, mPaint);
    }


    /**
     * 开口
     *
     * @param canvas
     * @param mouthPoint 嘴巴中点
     * @param DELTA_HEAD 头半径，嘴巴大小由内控制
     * @param fishAngle  主角度
     * @param percent    开口大小比例
     */
    public void drawMouth(Canvas canvas, PointF mouthPoint, float DELTA_HEAD, float fishAngle, float percent) {
        // 半圆标准形状
        float mouthWidth = DELTA_HEAD * 5 / 8;// 矩形宽度  (3/5到4/5)
        // percent runs from 0 to 1 as currentValue / 720, so the mouth opens over each pass and
        // snaps shut at the restart. The one-pixel floor keeps it from flattening away.
        float mouthHeight = DELTA_HEAD / 5 * percent; // 矩形高度
        if (mouthHeight < 1) {
            mouthHeight = 1;
        }

        Path mouthPath = new Path();

        // 计算半圆的绘制
        int numPoints = 30; // 半圆的点数
        // The 31 points go from angle 0 to π: x moves from +w/2 to -w/2 while y rises from 0 to
        // h/2 and falls back, which traces half an ellipse.
        for (int i = 0; i <= numPoints; i++) {
            double angle = (float) (i * Math.PI / numPoints); // 计算每个点的角度
            float x = mouthWidth / 2 * (float) Math.cos(angle); // 计算 x 坐标

            // 半圆的底部部分（宽度按照 sin(angle) 的比例变化）
            float y = mouthHeight / 2 * (float) Math.sin(angle); // 计算 y 坐标
            // 根据鱼的角度调整坐标
            double radian = (float) (-(fishAngle + 90) * Math.PI / 180);

            // 应用旋转矩阵
            float transformedX = (float) Math.cos(radian) * x - (float) Math.sin(radian) * y;
            float transformedY = x * (float) Math.sin(radian) + y * (float) Math.cos(radian);

            PointF translatedPoint = new PointF(mouthPoint.x + transformedX, mouthPoint.y + transformedY);
            if (i == 0) {
                mouthPath.moveTo(translatedPoint.x, translatedPoint.y); // 起始点
            } else {
                mouthPath.lineTo(translatedPoint.x, translatedPoint.y); // 连接到下一个点
            }
        }

        // 绘制嘴巴
        canvas.drawPath(mouthPath, mPaint);
    }

    // 创建身体 X为直，Y为弧度
    public final void makeBody(Canvas canvas, PointF headPoint, PointF middlePoint, float angle) {
        // The outline runs across the head diameter, curves down one side to the big tail circle,
        // crosses it, and curves back up the other side.
        PointF topHead = calculatePoint(headPoint, HEAD_RADIUS, angle + 90);
        PointF bottomHead = calculatePoint(headPoint, HEAD_RADIUS, angle - 90);
        PointF topMiddle = calculatePoint(middlePoint, BIG_CIRCLE_RADIUS, angle + 90);
        PointF bottomMiddle = calculatePoint(middlePoint, BIG_CIRCLE_RADIUS, angle - 90);
        // Control points 0.56 body lengths out at ±130 degrees lie behind the head and to either
        // side, so both quadratic curves bulge outward.
        PointF topBodyPoint = calculatePoint(headPoint, 0.56f * BODY_LENGTH, angle + 130);
        PointF bottomBodyPoint = calculatePoint(headPoint, 0.56f * BODY_LENGTH, angle - 130);

        mPath.reset(); // 清空原来的路径
        mPath.moveTo(topHead.x, topHead.y);
        mPath.lineTo(bottomHead.x, bottomHead.y);
        mPath.quadTo(bottomBodyPoint.x, bottomBodyPoint.y, bottomMiddle.x, bottomMiddle.y);
        mPath.lineTo(topMiddle.x, topMiddle.y);
        mPath.quadTo(topBodyPoint.x, topBodyPoint.y, topHead.x, topHead.y);
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * 创建尾部
     *
     * @param canvas
     * @param middlePoint
     * @param mFishTailLength
     * @param fishTailWidth
     * @param angle
     */
    public final void makeTriangle(Canvas canvas, PointF middlePoint, float mFishTailLength, float fishTailWidth, float angle) {
        // The tail adds its own swing of up to ±30 degrees to the heading it is given, using the
        // 1.5× phase.
        angle = (float) (angle + Math.sin(Math.toRadians(currentValue * 1.5 * frequency)) * 30);

        // 尾部最尖锐点
        PointF tailTipPoint = calculatePoint(middlePoint, mFishTailLength, 180 + angle);
        PointF rightTailPoint = calculatePoint(tailTipPoint, fishTailWidth, angle + 90);
        PointF leftTailPoint = calculatePoint(tailTipPoint, fishTailWidth, angle - 90);

        mPath.reset(); // 清空原来的路径
        mPath.moveTo(middlePoint.x, middlePoint.y);
        mPath.lineTo(rightTailPoint.x, rightTailPoint.y);
        mPath.lineTo(leftTailPoint.x, leftTailPoint.y);
        canvas.drawPath(mPath, mPaint);

    }

    // 创建身体的中间部分
    public final PointF makeSegment(Canvas canvas, PointF headPoint, float smallCircleRadius, float bigCircleRadius, float mLength, float mFishAngle, boolean isMiddle) {
        // The first segment swings by cos × 15 degrees and the second by sin × 30 degrees, both at
        // 1.5 times the body phase, so the chain bends in a wave.
        float angle = (float) (mFishAngle + (isMiddle ? Math.cos(Math.toRadians(currentValue * 1.5 * frequency)) * 15 : Math.sin(Math.toRadians(currentValue * 1.5 * frequency)) * 30));

        PointF segmentPointPoint = calculatePoint(headPoint, mLength, angle - 180);

        PointF topHead = calculatePoint(headPoint, bigCircleRadius, angle + 90);
        PointF bottomHead = calculatePoint(headPoint, bigCircleRadius, angle - 90);
        PointF topSegment = calculatePoint(segmentPointPoint, smallCircleRadius, angle + 90);
        PointF bottomSegment = calculatePoint(segmentPointPoint, smallCircleRadius, angle - 90);

        // Only the first segment draws its start circle, because the second starts on the end
        // circle that the first segment already drew.
        if (isMiddle) {
            // 画身，圆
            canvas.drawCircle(headPoint.x, headPoint.y, bigCircleRadius, mPaint);
        }

        // 画身体各节点，圆
        canvas.drawCircle(segmentPointPoint.x, segmentPointPoint.y, smallCircleRadius, mPaint);

        mPath.reset(); // 清空原来的路径
        mPath.moveTo(topHead.x, topHead.y);
        mPath.lineTo(bottomHead.x, bottomHead.y);
        mPath.lineTo(bottomSegment.x, bottomSegment.y);
        mPath.lineTo(topSegment.x, topSegment.y);
        canvas.drawPath(mPath, mPaint);

        // The end centre is returned so the next segment or the tail can chain from it.
        return segmentPointPoint;
    }

    // 创建鱼鳍
    public final void makeFins(Canvas canvas, PointF pointF, float angle, boolean isUpper) {
        // 贝塞尔曲线控制点，由鱼鳍起点和角度决定
        PointF controlFins = calculatePoint(pointF, FINS_LENGTH * 1.8f, angle + (isUpper ? -110 : 110));
        mPath.reset(); // 清空原来的路径
        mPath.moveTo(pointF.x, pointF.y);
        PointF finsEndPoint = calculatePoint(pointF, FINS_LENGTH, angle - 180);

        mPath.quadTo(controlFins.x, controlFins.y, finsEndPoint.x, finsEndPoint.y);// 贝塞尔曲线
        canvas.drawPath(mPath, mPaint);
    }

    // 计算矩形各点坐标或控制点坐标 -90~-180 向左高，0~-90向右高
    public PointF calculatePoint(PointF headPoint, float length, float angle) {
        float x = (float) (Math.cos(Math.toRadians(angle)) * length);
        float y = (float) Math.sin(Math.toRadians(angle - 180)) * length;
        return new PointF(headPoint.x + x, headPoint.y + y);
    }


    @Override
    public void setAlpha(int alpha) {
        // The alpha is only stored here; draw() applies it through the layer save.
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only mPaint gets the filter; drawCustomFishHead draws with its own Paint, so the bitmap
        // head is not filtered.
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * 通过调整 getIntrinsicWidth() 和 getIntrinsicHeight()，可以设置 Drawable 的固有尺寸。这些值是 Drawable 的“自然”尺寸，意味着它在布局中理论上应该占用的大小。
     * 例如，如果你有一个背景是 100x100 的图片，你可以在 getIntrinsicWidth() 和 getIntrinsicHeight() 中返回这些值，以便在视图中按照这个尺寸展示。
     *
     * @return
     */
    @Override
    public int getIntrinsicWidth() {
        // This is 8.38R, twice the centre coordinate set in init(), so the swaying parts have room
        // on every side.
        return (int) (HEAD_RADIUS * 8.38);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (HEAD_RADIUS * 8.38);
    }

    public PointF getMiddlePoint() {
        return middlePoint;
    }

    public PointF getHeadPoint() {
        return headPoint;
    }

    public float getHEAD_RADIUS() {
        return HEAD_RADIUS;
    }

    public void setFrequency(float frequency) {
        this.frequency = frequency;
    }

    public void setFishMainAngle(float fishMainAngle) {
        this.fishMainAngle = fishMainAngle;
    }

    public void pause() {
        // The animator is started in init(), so pausing it stops both the position updates and the
        // redraws they trigger.
        if (mValueAnimator != null) {
            mValueAnimator.pause();
        }
    }

    public void resume() {
        if (mValueAnimator != null) {

            mValueAnimator.resume();
        }
    }
}

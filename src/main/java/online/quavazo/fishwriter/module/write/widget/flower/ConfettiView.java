/*
 * Draws short tap-feedback effects in one of two modes: a burst of randomly coloured shapes that
 * fly out and fall, or a floating word that pops in, rises and fades. Callers pick the mode with
 * setEffectMode and trigger an effect with showEffectAt. One repeating ValueAnimator drives both
 * modes: each frame advances the current mode's list, then invalidates so onDraw renders that same
 * list. The animator's progress value is never read, so ages advance once per frame, not by
 * elapsed time.
 */
package online.quavazo.fishwriter.module.write.widget.flower;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import online.quavazo.fishwriter.util.ThemeUtil;

/**
 * 效果反馈特效 View
 * 支持细胞级烟花效果和"想法积累"效果
 */
public class ConfettiView extends View {

    /**
     * 效果模式枚举
     */
    public enum EffectMode {
        CONFETTI,      // 细胞级烟花效果
        LUCKY_WORD     // 想法积累效果
    }

    // 当前效果模式
    public EffectMode mEffectMode = EffectMode.CONFETTI;

    // 烟花粒子列表
    public final List<Particle> particles = new ArrayList<>();
    // 想法积累文字列表
    public final List<LuckyWordItem> luckyItems = new ArrayList<>();

    /**
     * setLuckyMessages swaps in this default for null or empty input, which keeps the nextInt
     * bound in showLuckyWordAt positive.
     */
    public List<String> mLuckyMessages = DEFAULT_LUCKY_MESSAGES;

    /**
     * Shared by all particles; onDraw sets its colour, then Particle.draw overrides its alpha, for
     * each particle in turn.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Random random = new Random();

    /**
     * Built once in init and reused across effects; it repeats without end, so it only stops
     * through cancel.
     */
    public ValueAnimator animator;
    /**
     * Pixels a word rises over its whole life; init sets it to 80dp scaled by the screen density.
     */
    public float mTranslateYDistance;

    // 幸运词汇消息列表 
    public static final List<String> DEFAULT_LUCKY_MESSAGES = Arrays.asList(
            "妙笔生花",
            "心想事成",
            "红红火火",
            "出类拔萃",
            "下笔如有神",
            "才华横溢",
            "灵感爆棚",
            "字字珠玑",
            "一气呵成",
            "笔走龙蛇",
            "神来之笔",
            "灵感迸发",
            "构思如泉",
            "一本万利",
            "剧情起飞",
            "脑洞炸裂",
            "章节封神",
            "情节高能",
            "伏笔完美",
            "设定无敌",
            "世界观稳了",
            "人物立住了",
            "爆款预定",
            "封神之作",
            "日更万字",
            "越写越顺",
            "不卡文了",
            "不卡壳",
            "越写越爽",
            "状态拉满",
            "灵感连击",
            "写作暴击",
            "创作觉醒",
            "进入心流",
            "一鸣惊人",
            "一飞冲天",
            "王者归来",
            "强势起飞",
            "巅峰状态",
            "火力全开",
            "实力爆发",
            "极限输出",
            "状态封神",
            "全场最佳",
            "超神发挥",
            "财源滚滚",
            "日进斗金",
            "暴富预定",
            "金币+999",
            "收益拉满",
            "稿费爆涨",
            "订阅起飞",
            "打赏爆棚",
            "收入翻倍",
            "钱包鼓了",
            "收益上涨",
            "财富自由+1%",
            "文思泉涌",
            "妙语连珠",
            "文采斐然",
            "落笔生辉",
            "行云流水",
            "思如潮涌",
            "脑洞大开",
            "奇思妙想",
            "巧思迭出",
            "下笔流畅",
            "行文无阻",
            "创作开挂",
            "思路全开",
            "情节跌宕",
            "细节拉满",
            "逻辑满分",
            "口碑炸裂",
            "佳作天成",
            "出圈预定",
            "爆更不断",
            "码字神速",
            "产量拉满",
            "热度狂飙",
            "人气暴涨",
            "收藏暴增",
            "榜单登顶",
            "圈粉无数",
            "财源广进",
            "盆满钵满",
            "收益暴涨",
            "进账不停",
            "稿酬翻倍",
            "势不可挡",
            "势如破竹",
            "运势如虹",
            "前程似锦",
            "码字超神",
            "剧情开挂",
            "好评刷屏",
            "追更不停",
            "佳作频出",
            "人气登顶",
            "财运亨通",
            "锋芒毕露",
            "锐不可当"
    );

    /**
     * Word colours for night mode, chosen by randomLuckyColor; the light set below is used
     * otherwise.
     */
    public static final int[] DARK_COLORS = {
            Color.rgb(255, 213, 79),
            Color.rgb(79, 195, 247),
            Color.rgb(129, 199, 132),
            Color.rgb(255, 138, 101),
            Color.rgb(186, 104, 200),
            Color.rgb(255, 241, 118),
            Color.rgb(100, 255, 218)
    };

    public static final int[] LIGHT_COLORS = {
            Color.rgb(239, 108, 0),
            Color.rgb(21, 101, 192),
            Color.rgb(46, 125, 50),
            Color.rgb(173, 20, 87),
            Color.rgb(106, 27, 154),
            Color.rgb(0, 131, 143),
            Color.rgb(93, 64, 55)
    };

    public ConfettiView(Context context) {
        super(context);
        init();
    }

    public ConfettiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs from both constructors, before any effect can start, so paints and the animator exist
     * for every later call.
     */
    public final void init() {
        float density = getResources().getDisplayMetrics().density;
        float textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 15f, getResources().getDisplayMetrics()
        );

        mTranslateYDistance = 80f * density;

        textPaint.setTextSize(textSize);
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // A 6dp blur with a 1dp offset in translucent black keeps words readable on either theme
        // background.
        textPaint.setShadowLayer(6f * density, 1f * density, 1f * density, Color.argb(66, 0, 0, 0));

        animator = ValueAnimator.ofFloat(0f, 1f);
        // Reads the field initializer at construction time, so this is always 1200 here;
        // setEffectMode updates it on later changes.
        animator.setDuration(mEffectMode == EffectMode.CONFETTI ? 1200 : 2500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // Frame step: age the current mode's items, then request a redraw; items advance per frame
        // regardless of duration.
        animator.addUpdateListener(animation -> {
            switch (mEffectMode) {
                case CONFETTI:
                    updateParticles();
                    break;
                case LUCKY_WORD:
                    updateLuckyItems();
                    break;
            }
            invalidate();
        });
    }

    /**
     * 设置动画效果
     */
    public void setEffectMode(EffectMode mode) {
        // Re-selecting the current mode returns early, so running items keep playing.
        if (mEffectMode == mode) return;
        mEffectMode = mode;
        if (animator != null) {
            animator.setDuration(mode == EffectMode.CONFETTI ? 1200 : 2500);
        }
        // Switching modes drops items of both kinds and stops the animator, so no leftovers appear
        // in the new mode.
        particles.clear();
        luckyItems.clear();
        stopConfetti();
    }

    public EffectMode getEffectMode() {
        return mEffectMode;
    }

    /**
     * 设置文案列表
     */
    public void setLuckyMessages(List<String> messages) {
        if (messages == null || messages.isEmpty()) {
            mLuckyMessages = DEFAULT_LUCKY_MESSAGES;
        } else {
            mLuckyMessages = messages;
        }
    }

    /**
     * 在指定位置显示效果
     */
    public void showEffectAt(float x, float y) {
        switch (mEffectMode) {
            case CONFETTI:
                startConfettiAt(x, y, 20);
                break;
            case LUCKY_WORD:
                showLuckyWordAt(x, y);
                break;
        }
    }

    /**
     * 在指定位置显示想法积累
     */
    public final void showLuckyWordAt(float x, float y) {
        // Words are appended, so several taps can have words floating at once.
        String message = mLuckyMessages.get(random.nextInt(mLuckyMessages.size()));
        int color = randomLuckyColor();
        luckyItems.add(new LuckyWordItem(message, color, x, y));

        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    /**
     * 生成细胞级烟花粒子
     */
    public void generateParticlesAt(float startX, float startY, int count) {
        // Each burst replaces the previous one rather than adding to it.
        particles.clear();

        for (int i = 0; i < count; i++) {
            // The three Shape values are picked with equal chance.
            Particle.Shape shape = Particle.Shape.values()[random.nextInt(3)];
            int color = randomColor();
            particles.add(new Particle(startX, startY, color, shape, random));
        }
    }

    /**
     * 在指定位置开始细胞级烟花动画
     */
    public void startConfettiAt(float startX, float startY, int particleCount) {
        generateParticlesAt(startX, startY, particleCount);
        // Cancelling first resets a running animator, so the start below always runs again for the
        // new burst.
        stopConfetti();

        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    public void stopConfetti() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only if there is something left to animate.
        if (animator != null && !animator.isStarted()
                && (!particles.isEmpty() || !luckyItems.isEmpty())) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancel before super so no frame callbacks invalidate a detached view.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public final void updateParticles() {
        for (Particle p : particles) {
            p.update();
        }
    }

    public final void updateLuckyItems() {
        // Iterates backwards so removing index i does not shift items not yet visited.
        for (int i = luckyItems.size() - 1; i >= 0; i--) {
            LuckyWordItem item = luckyItems.get(i);
            item.age++;
            if (item.isExpired()) {
                luckyItems.remove(i);
            }
        }
        // 所有文字都消失后停止动画
        if (luckyItems.isEmpty() && animator != null) {
            // Confetti has no such check, so in that mode the animator keeps running until a mode
            // change, stopConfetti or detach.
            animator.cancel();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (mEffectMode) {
            case CONFETTI:
                for (Particle p : particles) {
                    paint.setColor(p.color);
                    p.draw(canvas, paint);
                }
                break;
            case LUCKY_WORD:
                for (LuckyWordItem item : luckyItems) {
                    drawLuckyWord(canvas, item);
                }
                break;
        }
    }

    // ---------------- 想法积累绘制 ----------------
    public final void drawLuckyWord(Canvas canvas, LuckyWordItem item) {
        textPaint.setColor(item.color);
        // Must follow setColor, since the colour carries full alpha and would erase the fade.
        textPaint.setAlpha((int) (item.getOpacity() * 255));

        float scale = item.getScale();
        float translateY = item.getTranslateY(mTranslateYDistance);

        canvas.save();
        // Translate first, then scale, so the word grows around its anchor point; centred text
        // alignment places it horizontally centred on the tap.
        canvas.translate(item.startX, item.startY + translateY);
        canvas.scale(scale, scale);

        canvas.drawText(item.text, 0, 0, textPaint);

        canvas.restore();
    }

    public final int randomColor() {
        // Any RGB colour, fully opaque; the drawn alpha comes from the particle's age.
        return Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
    }

    public final int randomLuckyColor() {
        int[] colors = ThemeUtil.isNightMode() ? DARK_COLORS : LIGHT_COLORS;
        return colors[random.nextInt(colors.length)];
    }

    public static float easeOut(float t) {
        // Cubic ease-out: fast start, slow end; t=0.5 gives 1-0.125=0.875.
        return (float) (1 - Math.pow(1 - t, 3));
    }

    public static float easeOutBack(float t) {
        float c1 = 1.70158f;
        float c3 = c1 + 1;
        // Overshoots past 1 before settling: 0 at t=0, 1 at t=1, and about 1.064 at t=0.75.
        return (float) (1 + c3 * Math.pow(t - 1, 3) + c1 * Math.pow(t - 1, 2));
    }

    public static float easeIn(float t) {
        // Cubic ease-in: t=0.5 gives 0.125, so change is slow first, then fast.
        return t * t * t;
    }

    // 细胞级烟花粒子
    public static class Particle {
        public float x, y;
        public float velocityX, velocityY;
        /**
         * Pixels added to vertical speed per frame, once the first explosion phase ends.
         */
        public float gravity = 0.5f;
        public float size;
        public float rotation;
        public float rotationSpeed;
        public int color;
        /**
         * Frames over which alpha fades to zero; age keeps rising after that, so the particle
         * stays in the list but draws invisibly.
         */
        public int life = 80;
        public int age = 0;

        public enum Shape { CIRCLE, SQUARE, STAR }
        public Shape shape;

        /**
         * Frames of straight flight before gravity and drag apply; age reaches 15 on the fifteenth
         * update.
         */
        public float explosionDuration = 15.0f;

        public Particle(float startX, float startY, int color, Shape shape, Random random) {
            this.x = startX;
            this.y = startY;
            // Radius or half-side from 5 to 15 pixels.
            this.size = random.nextFloat() * 10 + 5;
            this.color = color;
            this.shape = shape;
            this.rotation = random.nextFloat() * 360;
            // Degrees per frame from -5 to 5, so particles spin either way.
            this.rotationSpeed = random.nextFloat() * 10 - 5;

            float angle = (float) (random.nextFloat() * 2 * Math.PI);
            // Pixels per frame from 8 to 12, in a uniformly random direction.
            float speed = random.nextFloat() * 4 + 8;

            this.velocityX = (float) (Math.cos(angle) * speed);
            this.velocityY = (float) (Math.sin(angle) * speed);
        }

        public void update() {
            age++;

            if (age >= explosionDuration) {
                velocityY += gravity;
                // 2% drag per frame on both axes slows the burst as it falls.
                velocityX *= 0.98f;
                velocityY *= 0.98f;
            }

            x += velocityX;
            y += velocityY;
            rotation += rotationSpeed;
        }

        public void draw(Canvas canvas, Paint paint) {
            float alpha = 1 - Math.min(1, (age / (float) life));
            // Peaks at 180 of 255 at age 0 and falls linearly; age 40 gives 0.5*180=90.
            int currentAlpha = (int) (alpha * 180);
            paint.setAlpha(currentAlpha);

            canvas.save();
            canvas.translate(x, y);
            // Rotating after translating spins the shape about its own centre.
            canvas.rotate(rotation);

            switch (shape) {
                case CIRCLE:
                    canvas.drawCircle(0, 0, size, paint);
                    break;
                case SQUARE:
                    canvas.drawRect(-size, -size, size, size, paint);
                    break;
                case STAR:
                    drawStar(canvas, paint);
                    break;
            }
            canvas.restore();
        }

        public void drawStar(Canvas canvas, Paint paint) {
            Path path = new Path();
            float outerRadius = size * 1.5f;
            float innerRadius = size * 0.75f;
            // Ten vertices alternating outer and inner radius, 36 degrees apart.
            double step = Math.PI / 5;

            path.moveTo(0, -outerRadius);
            // Starts at 270 degrees, which with the canvas y-axis pointing down is straight up,
            // matching the moveTo point.
            double angle = Math.PI * 1.5;

            for (int i = 0; i < 5; i++) {
                float xOuter = (float) (outerRadius * Math.cos(angle));
                float yOuter = (float) (outerRadius * Math.sin(angle));
                path.lineTo(xOuter, yOuter);
                angle += step;

                float xInner = (float) (innerRadius * Math.cos(angle));
                float yInner = (float) (innerRadius * Math.sin(angle));
                path.lineTo(xInner, yInner);
                angle += step;
            }
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    // 幸运词汇动画元素类
    public static class LuckyWordItem {
        public final String text;
        public final int color;
        public final float startX, startY;

        /**
         * Lifetime in frames, not milliseconds; the word is removed on the frame age reaches 80.
         */
        private final int LIFETIME = 80; // 动画时长
        public int age = 0;

        public LuckyWordItem(String text, int color, float startX, float startY) {
            this.text = text;
            this.color = color;
            this.startX = startX;
            this.startY = startY;
        }

        public boolean isExpired() {
            return age >= LIFETIME;
        }

        public float getOpacity() {
            // Rises linearly to 1 by age 32, then falls linearly to 0 at age 80; age 16 gives 0.5
            // and age 56 gives 0.5 again.
            float progress = Math.min(1.0f, (float) age / LIFETIME);

            // 40% 时间淡入，60% 时间淡出
            if (progress < 0.4f) {
                return progress / 0.4f;
            } else {
                float fadeOutProgress = (progress - 0.4f) / 0.6f;
                return 1.0f - fadeOutProgress;
            }
        }

        public float getScale() {
            float progress = Math.min(1.0f, (float) age / LIFETIME);
            // 50% 之前放大到 1.2 (0.6 -> 1.2)，然后缩小 (1.2 -> 0.8)
            if (progress < 0.5f) {
                float t = progress / 0.5f;
                // Grows from 0.6 to 1.2 by age 40, briefly overshooting, for example to about 1.24
                // at age 30.
                return 0.6f + 0.6f * easeOutBack(t);
            } else {
                float t = (progress - 0.5f) / 0.5f;
                // Shrinks from 1.2 to 0.8 by age 80, slowly first because of the cubic ease-in.
                return 1.2f + (0.8f - 1.2f) * easeIn(t);
            }
        }

        public float getTranslateY(float distance) {
            float progress = Math.min(1.0f, (float) age / LIFETIME);
            // Negative, so the word moves up the screen; age 40 gives 0.875 of the distance, 70dp.
            return -distance * easeOut(progress);
        }
    }
}

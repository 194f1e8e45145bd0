/*
 * Draws an HSV color picker: a saturation/value square, a vertical hue strip to its right, and an
 * alpha strip below the square over a checkerboard. The color is held as hue, sat, val and alpha
 * fields. onSizeChanged must run before anything is drawn, because it creates the rectangles, the
 * checker paint and the first bitmap and shaders. Touches, and setColor from outside, change the
 * fields, rebuild whichever bitmap or shaders depend on them, and report the resulting ARGB value
 * to the listener.
 */
package online.quavazo.fishwriter.ui.widget.colorPicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import me.zhouzhuo810.magpiex.utils.SimpleUtil;

public class ColorPickerView extends View {

    public RectF hueRect, satValRect, alphaRect;
    public Paint huePaint, alphaPaint, cursorPaint;
    public Paint checkerPaint;

    public Bitmap satValBitmap; // 缓存 HSV 渲染

    /**
     * Hue runs from 0 to 360 degrees, sat and val from 0 to 1, and alpha from 0 to 255. The
     * defaults give opaque red.
     */
    public float hue = 0f;
    public float sat = 1f;
    public float val = 1f;
    public int alpha = 255;

    public OnColorChangedListener listener;

    public ColorPickerView(Context context) {
        super(context);
        init();
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setColor(int color, boolean notify) {
        alpha = Color.alpha(color);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        this.hue = hsv[0];
        this.sat = hsv[1];
        this.val = hsv[2];

        // Before the first layout, alphaRect is null, so the bitmap and shader are left for
        // onSizeChanged to build from these fields.
        if (alphaRect != null) {
            createSatValBitmap();
            updateAlphaShader();
        }
        updateColor(notify);
        invalidate();
    }

    public int getColor() {
        return Color.HSVToColor(alpha, new float[]{hue, sat, val});
    }

    public final void init() {
        huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // White strokes with a black shadow keep the cursor circles visible on both light and dark
        // colors.
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(4f);
        cursorPaint.setColor(Color.WHITE);
        cursorPaint.setShadowLayer(4f, 0, 0, Color.BLACK);
    }

    /**
     * Builds a 20 px tile of four 10 px squares, light on one diagonal and dark on the other. It
     * is tiled by a repeating shader behind the alpha strip.
     */
    public final Bitmap createCheckerboardBitmap() {
        int size = 20;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint light = new Paint();
        light.setColor(0xFFCCCCCC); // 灰白
        Paint dark = new Paint();
        dark.setColor(0xFF444444); // 深灰

        int gridSize = size / 2;
        canvas.drawRect(0, 0, gridSize, gridSize, light);
        canvas.drawRect(gridSize, gridSize, size, size, light);
        canvas.drawRect(gridSize, 0, size, gridSize, dark);
        canvas.drawRect(0, gridSize, gridSize, size, dark);

        return bitmap;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        int hueW = SimpleUtil.getScaledValue(55);
        int alphaH = SimpleUtil.getScaledValue(55);
        int sliderThickness = SimpleUtil.getScaledValue(40);
        int margin = sliderThickness / 2;

        int paddingSpace = sliderThickness * 3;

        // With unscaled values and a 600×700 view, margin is 20 and maxSize is min(600-55-120,
        // 700-55-120) = 425. The square then spans 20 to 445, the hue strip x 485 to 540, and the
        // alpha strip y 485 to 540.
        int maxSize = Math.min(w - hueW - paddingSpace, h - alphaH - paddingSpace);

        satValRect = new RectF(margin, margin, margin + maxSize, margin + maxSize);
        hueRect = new RectF(margin + maxSize + sliderThickness, margin, margin + maxSize + sliderThickness + hueW, margin + maxSize);
        alphaRect = new RectF(margin, margin + maxSize + sliderThickness, margin + maxSize, margin + maxSize + sliderThickness + alphaH);

        Bitmap texture = createCheckerboardBitmap();
        BitmapShader shader = new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        checkerPaint = new Paint();
        checkerPaint.setShader(shader);

        createHueShader();
        createSatValBitmap();
        updateAlphaShader();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The 256 px bitmap is stretched into the square's rectangle.
        canvas.drawBitmap(satValBitmap, null, satValRect, null);
        canvas.drawRect(hueRect, huePaint);
        // 背景马赛克棋盘图案
        canvas.drawRect(alphaRect, checkerPaint);
        // Alpha滑块本身（半透明渐变）
        canvas.drawRect(alphaRect, alphaPaint);

        // Sat maps left to right and val top to bottom, inverted. Hue maps top to bottom over 0 to
        // 360, and alpha maps left to right over 0 to 255. Each cursor is a circle of radius 10.
        canvas.drawCircle(satValRect.left + sat * satValRect.width(), satValRect.top + (1 - val) * satValRect.height(), 10, cursorPaint);
        canvas.drawCircle((hueRect.left + hueRect.right) / 2f, hueRect.top + (hue / 360f) * hueRect.height(), 10, cursorPaint);
        canvas.drawCircle(alphaRect.left + (alpha / 255f) * alphaRect.width(), (alphaRect.top + alphaRect.bottom) / 2f, 10, cursorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on ACTION_DOWN is what lets the later ACTION_MOVE events arrive. Up and
        // cancel events are not consumed.
        if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE)
            return false;

        float x = event.getX();
        float y = event.getY();

        // The square accepts touches up to 20 px outside its edges, and the result is clamped. A
        // touch 10 px left of the square gives a negative sat, which becomes 0.
        if (x >= satValRect.left - 20 && x <= satValRect.right + 20 && y >= satValRect.top - 20 && y <= satValRect.bottom + 20) {
            sat = (x - satValRect.left) / satValRect.width();
            val = 1f - (y - satValRect.top) / satValRect.height();
            sat = Math.max(0, Math.min(1, sat));
            val = Math.max(0, Math.min(1, val));
            // The square's bitmap depends only on hue, so changing sat or val rebuilds just the
            // alpha gradient.
            updateAlphaShader();
            updateColor();
            postInvalidate();
            return true;
        }

        // The hue strip needs x exactly inside it but allows 20 px slack in y. Hue is rounded to
        // whole degrees, so a touch at the strip's midpoint gives 180.
        if (x >= hueRect.left && x <= hueRect.right && y >= hueRect.top - 20 && y <= hueRect.bottom + 20) {
            float ratio = (y - hueRect.top) / hueRect.height();
            ratio = Math.max(0, Math.min(1, ratio));
            hue = Math.round(ratio * 360f);
            createSatValBitmap();
            updateAlphaShader();
            updateColor();
            postInvalidate();
            return true;
        } else if (y >= alphaRect.top && y <= alphaRect.bottom) {
            if (x >= alphaRect.left - 20 && x <= alphaRect.right + 20) {
                float ratio = (x - alphaRect.left) / alphaRect.width();
                ratio = Math.max(0, Math.min(1, ratio));
                alpha = Math.round(ratio * 255f);
                updateColor();
                postInvalidate();
                return true;
            }
        }

        return false;
    }

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    public final void updateColor() {
        updateColor(true);
    }

    public final void updateColor(boolean notify) {
        // With notify false, or no listener set, nothing is reported, but the fields have already
        // changed.
        if (!notify) return;
        if (listener != null) {
            final int color = Color.HSVToColor(alpha, new float[]{hue, sat, val});
            listener.onColorChanged(color);
        }
    }

    public final void createHueShader() {
        // 361 evenly spaced stops run from the strip's top to its bottom, so both ends are red, at
        // 0 and 360 degrees.
        int[] colors = new int[361];
        for (int i = 0; i <= 360; i++) {
            colors[i] = Color.HSVToColor(new float[]{i, 1f, 1f});
        }
        LinearGradient shader = new LinearGradient(0, hueRect.top, 0, hueRect.bottom, colors, null, Shader.TileMode.CLAMP);
        huePaint.setShader(shader);
    }

    public final void createSatValBitmap() {
        // The previous bitmap is recycled before a new 256×256 one is allocated on each hue
        // change.
        if (satValBitmap != null) {
            satValBitmap.recycle();
        }

        int size = 256;
        satValBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[size * size];
        float[] hsv = new float[3];
        hsv[0] = hue;

        for (int y = 0; y < size; y++) {
            float v = 1f - (float) y / size;
            for (int x = 0; x < size; x++) {
                // s is x/256 and v is 1 - y/256, so the bitmap's pixels never reach sat 1 or val 0
                // exactly.
                float s = (float) x / size;
                hsv[1] = s;
                hsv[2] = v;
                pixels[y * size + x] = Color.HSVToColor(hsv);
            }
        }

        satValBitmap.setPixels(pixels, 0, size, 0, 0, size, size);
    }

    public final void updateAlphaShader() {
        // Fades from fully transparent to fully opaque in the current color, left to right, drawn
        // over the checkerboard.
        int opaque = Color.HSVToColor(new float[]{hue, sat, val});
        LinearGradient alphaShader = new LinearGradient(alphaRect.left, 0, alphaRect.right, 0, Color.HSVToColor(0, new float[]{hue, sat, val}), opaque, Shader.TileMode.CLAMP);
        alphaPaint.setShader(alphaShader);
    }
}

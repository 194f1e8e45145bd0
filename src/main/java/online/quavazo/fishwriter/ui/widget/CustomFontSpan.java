package online.quavazo.fishwriter.ui.widget;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.MetricAffectingSpan;

import online.quavazo.fishwriter.MyApp;

/**
 * Sets text in a font: the app's chosen font for an empty name, else the system font family of
 * that name.
 */
public class CustomFontSpan extends MetricAffectingSpan {

    private final String fontName;

    public CustomFontSpan(String fontName) {
        this.fontName = fontName;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(TextPaint paint) {
        paint.setTypeface(TextUtils.isEmpty(fontName) ? MyApp.getFont() : Typeface.create(fontName, Typeface.NORMAL));
    }
}

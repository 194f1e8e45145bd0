/*
 * A text view that renders in a font file loaded from the app's assets, with extra font padding
 * turned off so the text box hugs the glyphs. setFakeBold reloads the same asset and applies it
 * with or without the BOLD style. A single-file face has no bold variant, so the platform draws
 * bold as synthetic bold.
 */
package online.quavazo.fishwriter.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import online.quavazo.fishwriter.MyApp;

public class ReportTitleFontTextView extends AppCompatTextView {

    public ReportTitleFontTextView(Context context) {
        super(context);
        init(context);
    }

    public ReportTitleFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // 禁用额外的字体填充
        setIncludeFontPadding(false);
        // 设置自定义字体
        Typeface customTypeface = Typeface.createFromAsset(MyApp.getINSTANCE().getAssets(), "font/YouSheBiaoTiHei.ttf");
        setTypeface(customTypeface);
    }

    /**
     * 设置是否粗体
     *
     * @param isFakeBold true 粗体，false 非粗体
     */
    public void setFakeBold(boolean isFakeBold) {
        // 设置自定义字体
        Typeface customTypeface = Typeface.createFromAsset(MyApp.getINSTANCE().getAssets(), "font/YouSheBiaoTiHei.ttf");
        if (isFakeBold) {
            setTypeface(customTypeface, Typeface.BOLD);
        } else {
            setTypeface(customTypeface);
        }
    }
}

/*
 * A single-line text view that scrolls its text as an endless marquee, pausing and restarting the
 * scroll each time new text is set. TextView's marquee depends on focus and selection state, so
 * isFocused is overridden to return a flag. pause clears that flag and deselects the view, and
 * resume sets both again from a posted Runnable after an optional delay.
 */
package online.quavazo.fishwriter.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 公告轮播
 */
public class NoticeCarouselTextView extends CustomFontTextView {

    public boolean isFocused = false;
    public long delayMills;

    public NoticeCarouselTextView(Context context) {
        super(context);
        init();
    }

    public NoticeCarouselTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        delayMills = 1000;
        useMarquee(true);
    }

    public void useMarquee(boolean marquee) {
        setSingleLine(marquee);
        setEllipsize(marquee ? TextUtils.TruncateAt.MARQUEE : null);
        // A limit of -1 repeats the marquee without end.
        setMarqueeRepeatLimit(marquee ? -1 : 2);
    }

    @Override
    public boolean isFocused() {
        return this.isFocused;
    }

    public void pause() {
        this.isFocused = false;
        setSelected(false);
    }

    public void resume(long delay_mills) {
        // Even with no delay the change is posted, so the flag and selection switch on a later
        // UI-thread pass rather than immediately.
        if (delay_mills == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    isFocused = true;
                    setSelected(true);
                }
            });
        } else {
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    isFocused = true;
                    setSelected(true);
                }
            }, delay_mills);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Each new text stops the scroll, then restarts it after delayMills (1000 ms by default),
        // so a new notice sits still for a second before moving.
        pause();
        resume(delayMills);
    }
}

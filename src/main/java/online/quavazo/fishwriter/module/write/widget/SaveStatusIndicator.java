/*
 * Compound view that shows a spinning progress bar while saving, swaps it for a check icon when
 * saved, and hides itself one second after the saved state. setStatus is the single entry point:
 * it sets both child views' visibility and the container's from the requested state, and it
 * manages one main-thread Handler whose only job is the delayed hide. A user preference checked on
 * every call overrides everything and keeps the view gone.
 */
package online.quavazo.fishwriter.module.write.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;

import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;

/**
 * 保存状态指示器 —— 旋转圆圈 ↔ 对勾，保存完成 1s 后自动隐藏。
 */
public class SaveStatusIndicator extends FrameLayout {

    public enum SaveStatus {
        SAVING, SAVED, HIDDEN
    }

    public ProgressBar progressBar;
    public AppCompatImageView checkIcon;
    /**
     * Last state applied by setStatus. It starts as HIDDEN, so the setStatus(HIDDEN) call in init
     * returns at the equality check unless the hide preference is on.
     */
    public SaveStatus currentStatus = SaveStatus.HIDDEN;
    /**
     * Bound to the main looper, so the delayed hide touches the view on the UI thread. Every state
     * change clears all of its pending messages.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public SaveStatusIndicator(Context context) {
        super(context);
        init(context);
    }

    public SaveStatusIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_save_status_indicator, this, true);
        SimpleUtil.scaleView(this);
        progressBar = findViewById(R.id.progress_bar);
        checkIcon = findViewById(R.id.check_icon);
        setStatus(SaveStatus.HIDDEN);
    }

    /**
     * 切换保存状态
     */
    public void setStatus(SaveStatus status) {
        // Checked before the equality test and before currentStatus is updated. While the
        // preference is on, each call only forces GONE and the recorded state stays unchanged.
        if (WriteSpUtil.isHideSaveIndicator()) {
            setVisibility(GONE);
            return;
        }
        // Repeating the current state does nothing. A second SAVED does not restart the one-second
        // timer.
        if (status == currentStatus) {
            return;
        }
        currentStatus = status;

        switch (status) {
            case SAVING:
                setVisibility(VISIBLE);
                progressBar.setVisibility(VISIBLE);
                checkIcon.setVisibility(GONE);
                // Drops a pending hide from an earlier SAVED, so going back to SAVING within the
                // second keeps the spinner visible.
                handler.removeCallbacksAndMessages(null);
                break;
            case SAVED:
                setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                checkIcon.setVisibility(VISIBLE);
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(() -> {
                    // Rechecked when the timer fires: if the state moved on in the meantime, the
                    // view stays as it is.
                    if (currentStatus == SaveStatus.SAVED) {
                        setVisibility(GONE);
                    }
                }, 1000);
                break;
            case HIDDEN:
                setVisibility(GONE);
                handler.removeCallbacksAndMessages(null);
                break;
        }
    }
}

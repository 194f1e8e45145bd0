/*
 * Counts elapsed time on the main thread and reports it to a listener once a second. On pause it
 * saves the count under the elapsedTime preference, so a later resume, even on another instance,
 * continues from it. clear drops the saved count and any pending ticks.
 */
package online.quavazo.fishwriter.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import me.zhouzhuo810.magpiex.utils.SpUtil;

public class MyTimer {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public long startTime = 0;
    public boolean isRunning = false;
    public final OnTickListener listener;

    public MyTimer(OnTickListener listener) {
        this.listener = listener;
    }

    public void pause() {
        if (isRunning) {
            isRunning = false;
            SpUtil.putLong("elapsedTime", SystemClock.elapsedRealtime() - startTime);
            handler.removeCallbacks(ticker);
        }
    }

    public void resume() {
        long e = SpUtil.getLong("elapsedTime", 0);
        if (!isRunning) {
            isRunning = true;
            // Backdates the start by the saved elapsed time; for example, a saved 5000 ms at a
            // clock reading of 100000 ms gives startTime 95000, so the first tick reports 5000.
            startTime = SystemClock.elapsedRealtime() - e;
            handler.post(ticker);
        }
    }

    /**
     * Removes the saved count so the next resume starts from zero, and drops every pending tick.
     */
    public void clear() {
        startTime = SystemClock.elapsedRealtime();
        SpUtil.removeKey("elapsedTime");
        handler.removeCallbacksAndMessages(null);
    }


    public final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (isRunning) {
                long elapsedMillis = SystemClock.elapsedRealtime() - startTime;

                if (listener != null) {
                    listener.onTick(elapsedMillis);
                }

                // Reschedules itself only while running, so once pause clears the flag and removes
                // the queued tick, no further ticks run.
                handler.postDelayed(this, 1000);
            }
        }
    };

    public interface OnTickListener {
        void onTick(long elapsedTime);
    }
}

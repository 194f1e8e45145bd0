/*
 * Measures how long the user spends typing versus sitting idle, in elapsed-realtime milliseconds.
 * Each onTextChanged call starts the typing timer, stops the idle timer and re-arms a three-second
 * stopRunnable. When no further change arrives in time, stopRunnable switches counting over to
 * idle. Two self-reposting runnables add the time since their last tick to running totals once a
 * second and report them through the listener. pause and resume carry the totals across sessions
 * through SpUtil, and clear resets them.
 */
package online.quavazo.fishwriter.module.write.utils;

import android.os.Handler;
import android.os.SystemClock;

import me.zhouzhuo810.magpiex.utils.SpUtil;

public class TypingTimeTracker {

    // 时间累加器
    public long startTypingTime = 0;
    public long startIdleTime = 0;

    /**
     * Timestamp of the previous tick or stop; each tick and stop adds only the gap since this
     * value, so no interval is counted twice.
     */
    public long lastTypingTime = 0;
    public long lastIdleTime = 0;

    public long totalIdleDuration = 0;
    public long totalWriteDuration = 0;

    // 状态标记
    public boolean isTyping = false;
    public boolean isIdling = false;

    // 回调接口
    public final TypingTimeListener listener;

    // 用于回调的接口
    public interface TypingTimeListener {
        void onTypingTimeUpdated(long typingDuration);

        void onIdleTimeUpdated(long idleDuration);
    }

    public TypingTimeTracker(TypingTimeListener listener) {
        this.listener = listener;
    }

    /**
     * Created with no Looper argument, so it binds to the constructing thread's Looper, and every
     * runnable below runs on that thread.
     */
    public final Handler handler = new Handler();

    // 用于更新写作时间的Runnable
    public final Runnable typingRunnable = new Runnable() {
        @Override
        public void run() {
            long currentTime = SystemClock.elapsedRealtime();
            if (isTyping) {
                // 计算累计写作时间
                if (lastTypingTime != 0 && currentTime > lastTypingTime) {
                    long duration = currentTime - lastTypingTime;
                    totalWriteDuration += duration;
                }

                // In the example above, the 11000 ms tick gives exactly 1000 and stays silent, so
                // the first report comes at 12000 ms.
                if (totalWriteDuration > 1000) {
                    listener.onTypingTimeUpdated(totalWriteDuration); // 写作时间回调
                }
                handler.postDelayed(this, 1000); // 每隔1秒更新一次
            }
            lastTypingTime = currentTime;
        }
    };

    // 用于更新空闲时间的Runnable
    public final Runnable idleRunnable = new Runnable() {
        @Override
        public void run() {
            long currentTime = SystemClock.elapsedRealtime();
            if (isIdling) {
                // 计算累计空闲时间
                if (lastIdleTime != 0 && currentTime > lastIdleTime) {
                    long duration = currentTime - lastIdleTime;
                    totalIdleDuration += duration;
                }
                // Unlike typing, any positive idle total is reported on every tick.
                if (totalIdleDuration > 0) {
                    listener.onIdleTimeUpdated(totalIdleDuration); // 空闲时间回调
                }
                handler.postDelayed(this, 1000); // 每隔1秒更新一次
            }
            lastIdleTime = currentTime;
        }
    };

    // 停止写作计时并切换到空闲计时
    public final Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            stopTypingTimer();
            startIdleTimer();
        }
    };

    // 开始计时写作
    public void startTypingTimer() {
        if (!isTyping) {
            startTypingTime = SystemClock.elapsedRealtime();
            lastTypingTime = startTypingTime;
            isTyping = true;
            handler.post(typingRunnable); // 开始更新写作时间
        }
    }

    // 开始计时空闲
    public void startIdleTimer() {
        if (!isIdling) {
            startIdleTime = SystemClock.elapsedRealtime();
            lastIdleTime = startIdleTime;
            isIdling = true;
            handler.post(idleRunnable); // 开始更新空闲时间
        }
    }

    // 停止计时空闲
    public void stopIdleTimer() {
        if (isIdling) {
            isIdling = false;
            // Adds the partial second since the last tick, which the removed runnable would never
            // count.
            totalIdleDuration += SystemClock.elapsedRealtime() - lastIdleTime;
            lastIdleTime = SystemClock.elapsedRealtime();
            handler.removeCallbacks(idleRunnable); // 停止空闲时间更新

            if (totalIdleDuration > 0) {
                listener.onIdleTimeUpdated(totalIdleDuration); // 最终回调总的空闲时间
            }
        }
    }

    // 停止计时写作
    public void stopTypingTimer() {
        if (isTyping) {
            isTyping = false;
            // E.g. stopping at 12400 ms after the 12000 ms tick adds 400, making 2400 ms.
            totalWriteDuration += SystemClock.elapsedRealtime() - lastTypingTime;
            lastTypingTime = SystemClock.elapsedRealtime();
            handler.removeCallbacks(typingRunnable); // 停止写作时间更新

            if (totalWriteDuration > 0) {
                listener.onTypingTimeUpdated(totalWriteDuration); // 最终回调总的写作时间
            }
        }
    }

    // 启动打字计时，停止空闲计时，并在3秒无输入后切换到空闲计时
    public void onTextChanged() {
        if (!isTyping) {
            startTypingTimer();
        }
        stopIdleTimer();
        // 每次文本改变时，重新设置定时器
        handler.removeCallbacks(stopRunnable);
        handler.postDelayed(stopRunnable, 3000);
    }

    public void pause() {
        SpUtil.putLong("totalWriteDuration", totalWriteDuration);
        SpUtil.putLong("totalIdleDuration", totalIdleDuration);
    }

    public void resume() {
        // The current totals serve as defaults when nothing has been saved.
        totalWriteDuration = SpUtil.getLong("totalWriteDuration", totalWriteDuration);
        totalIdleDuration = SpUtil.getLong("totalIdleDuration", totalIdleDuration);
        if (listener != null) {
            listener.onTypingTimeUpdated(totalWriteDuration); // 写作时间回调
            listener.onIdleTimeUpdated(totalIdleDuration); // 空闲时间回调
        }
    }

    public void stopAll() {
        // This drops every pending runnable, including stopRunnable, and clears isTyping and
        // isIdling so the next text change starts the typing timer again.
        handler.removeCallbacksAndMessages(null);
        isTyping = false;
        isIdling = false;
    }

    /**
     * Does not stop the timers, so a running one keeps adding from its last timestamp onto the
     * zeroed total.
     */
    public void clear() {
        totalWriteDuration = 0;
        totalIdleDuration = 0;
        SpUtil.removeKey("totalWriteDuration");
        SpUtil.removeKey("totalIdleDuration");
    }
}

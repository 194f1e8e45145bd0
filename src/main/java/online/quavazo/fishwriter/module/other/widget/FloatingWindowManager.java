/*
 * Keeps one shared floating panel that shows a status text, chosen by whether the game has
 * started, and the player's order, and lets it be dragged and snapped to a side edge. show
 * inflates and adds the view on first use, or only refreshes its texts when the view is still
 * attached; updateText and updateQty do nothing until show has created floatingView. Both a
 * finished drag and an order refresh snap x to 0 or the screen width, but only a finished drag
 * saves the position through SpUtil, which show reads back next time. remove detaches the window
 * and clears isAdded.
 */
package online.quavazo.fishwriter.module.other.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.other.battle.SocketManager;
import online.quavazo.fishwriter.module.other.battle.TypingBattleActivity;

public class FloatingWindowManager {
    /**
     * Created on the first getInstance call and returned to every later caller.
     */
    public static FloatingWindowManager instance;
    public WindowManager windowManager;
    public View floatingView;
    public WindowManager.LayoutParams layoutParams;
    /**
     * Set only after addView succeeds and cleared by remove; show checks it together with the
     * view's parent to choose between refreshing and rebuilding.
     */
    public boolean isAdded = false;

    // 缓存上次位置
    public float lastX = 0;
    /**
     * show overwrites both from SpUtil before use; the touch listener declares its own lastX and
     * lastY, which shadow these inside it.
     */
    public float lastY = 500;

    public static FloatingWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatingWindowManager();
        }
        return instance;
    }

    public void show(Context context) {
        // While the view is attached, only the status text and order are refreshed; nothing is
        // inflated or added again.
        if (isAdded && floatingView.getParent() != null) {
            updateText(SocketManager.getInstance().isGameStarted() ? "拼字中" : "等待中");
            updateQty();
            return;
        }

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent because the window manager, not a view group, becomes its
        // parent once addView runs.
        floatingView = inflater.inflate(R.layout.typing_floating_window, null);
        SimpleUtil.scaleView(floatingView);
        updateText(SocketManager.getInstance().isGameStarted() ? "拼字中" : "等待中");
        updateQty();

        floatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap opens TypingBattleActivity from the current activity, unless no activity
                // is current or the current one is already that screen.
                Activity currentActivity = MyApp.getINSTANCE().getCurrentActivity();
                if (currentActivity != null && !(currentActivity instanceof TypingBattleActivity)) {
                    Intent intent = new Intent(currentActivity, TypingBattleActivity.class);
                    currentActivity.startActivity(intent);
                }
            }
        });

        // 从缓存读取位置
        lastX = SpUtil.getFloat("last_x", 0);
        lastY = SpUtil.getFloat("last_y", 500);

        // 设置悬浮窗参数
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // Not focusable, so key input keeps going to the window below instead of the panel.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // 设置悬浮窗类型
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;

        // With TOP|START gravity these are pixel offsets from the top-left corner.
        layoutParams.x = (int) lastX;
        layoutParams.y = (int) lastY;

        // The touch listener later edits layoutParams and calls updateViewLayout on windowManager,
        // both of which are set above.
        setDragBehavior(context);

        // If addView throws, isAdded stays false and the next show call builds the view again.
        try {
            windowManager.addView(floatingView, layoutParams);
            isAdded = true;
        } catch (Exception e) {
            // ignore
        }
    }

    // 设置拖动行为
    public final void setDragBehavior(Context context) {
        // A drag starts only after a move of more than 5 px on either axis; smaller moves and
        // plain taps fall through to the click listener.
        floatingView.setOnTouchListener(new View.OnTouchListener() {
            // These track the previous raw touch point, not the saved window position.
            public float lastX;
            public float lastY;
            public float downX;
            public float downY;
            public boolean isDragging = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw coordinates are screen-based, so they stay steady while the window
                        // moves under the finger.
                        downX = lastX = event.getRawX();
                        downY = lastY = event.getRawY();
                        isDragging = false;
                        // 返回 false 允许点击事件继续传递
                        return false;

                    case MotionEvent.ACTION_MOVE:
                        float deltaX = event.getRawX() - lastX;
                        float deltaY = event.getRawY() - lastY;

                        // Compared with the last applied point: from a down at x 100, a move to
                        // 104 is ignored and lastX stays 100, then a move to 107 shifts the window
                        // by 7.
                        if (Math.abs(deltaX) > 5 || Math.abs(deltaY) > 5) {
                            isDragging = true;
                            // 拖动中
                            layoutParams.x += (int) deltaX;
                            layoutParams.y += (int) deltaY;
                            try {
                                windowManager.updateViewLayout(floatingView, layoutParams);
                            } catch (Exception e) {
                                // ignore
                            }
                            lastX = event.getRawX();
                            lastY = event.getRawY();
                            return true; // 消费事件
                        }
                        // Falls through to return false, so a small move is not consumed.
                        break;

                    case MotionEvent.ACTION_UP:
                        // After a drag, x snaps to 0 or the screen width by which half the left
                        // edge lies in; with a 1080 px width, x 600 becomes 1080 and x 300 becomes
                        // 0.
                        if (isDragging) {
                            // 拖动结束后的处理：自动贴边
                            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
                            int screenWidth = displayMetrics.widthPixels;

                            // 判断是靠左还是靠右
                            boolean nearLeft = layoutParams.x < screenWidth / 2;

                            // 设置x坐标为屏幕边缘
                            layoutParams.x = nearLeft ? 0 : screenWidth;

                            // 简单边界检查
                            layoutParams.x = Math.max(0, Math.min(layoutParams.x, screenWidth));

                            // Only the snapped position at the end of a drag is saved, so show
                            // reopens the window where it last settled.
                            SpUtil.putFloat("last_x", layoutParams.x);
                            SpUtil.putFloat("last_y", layoutParams.y);

                            try {
                                windowManager.updateViewLayout(floatingView, layoutParams);
                            } catch (Exception e) {
                                // ignore
                            }
                            // Consuming the up event after a drag keeps the view's click handling
                            // from running, so a drag does not open the battle screen.
                            return true;
                        }
                        break;
                }
                // ACTION_CANCEL and any other action end here and are not consumed.
                return false;
            }
        });
    }

    // 更新显示的文本
    public void updateText(String text) {
        if (floatingView != null) {
            // The label is looked up in the inflated layout on each call.
            TextView tv = floatingView.findViewById(R.id.floating_text);
            tv.setText(text);
        }
    }

    // 更新序号
    public void updateQty() {
        if (floatingView != null) {
            // Posted, so when show calls this before layoutParams is built, the run happens later
            // and the snap below can use the new params.
            floatingView.post(new Runnable() {
                @Override
                public void run() {
                    TextView tvOrder = floatingView.findViewById(R.id.tv_order);
                    String order = SocketManager.getInstance().getMyOrder();
                    // When there is no order the label is set to GONE, so it takes no space in the
                    // panel.
                    if (StrUtil.isEmpty(order)) {
                        tvOrder.setVisibility(View.GONE);
                    } else {
                        tvOrder.setVisibility(View.VISIBLE);
                        tvOrder.setText(order);
                    }

                    // Snaps to the nearer side edge the same way a finished drag does, but this
                    // position is not saved.
                    if (layoutParams != null) {
                        // 自动贴边
                        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
                        int screenWidth = displayMetrics.widthPixels;

                        // 判断是靠左还是靠右
                        boolean nearLeft = layoutParams.x < screenWidth / 2;

                        // 设置x坐标为屏幕边缘
                        layoutParams.x = nearLeft ? 0 : screenWidth;

                        // 简单边界检查
                        layoutParams.x = Math.max(0, Math.min(layoutParams.x, screenWidth));

                        try {
                            windowManager.updateViewLayout(floatingView, layoutParams);
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                }
            });
        }
    }

    public void remove() {
        // isAdded is cleared even if removeView fails. After that, show inflates a fresh view
        // rather than re-adding this one.
        if (isAdded && floatingView != null) {
            try {
                windowManager.removeView(floatingView);
            } catch (Exception e) {
                // ignore
            }
            isAdded = false;
        }
    }
}

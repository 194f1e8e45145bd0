package online.quavazo.fishwriter.module.write.act;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import java.util.concurrent.TimeUnit;
import me.zhouzhuo810.magpiex.utils.ColorUtil;
import me.zhouzhuo810.magpiex.utils.EventBusUtil;
import me.zhouzhuo810.magpiex.utils.RxHelper;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.event.ChangeChapterEvent;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.utils.TypingTimeTracker;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.module.write.widget.MyNestedScrollView;
import online.quavazo.fishwriter.module.write.widget.SaveStatusIndicator;
import online.quavazo.fishwriter.module.write.widget.WriteDescEditText;
import online.quavazo.fishwriter.module.write.widget.WriteEditText;
import online.quavazo.fishwriter.module.write.widget.WriteEditTextForSmallWindow;
import online.quavazo.fishwriter.module.write.widget.WriteTitleEditText;
import online.quavazo.fishwriter.module.write.widget.flower.ConfettiView;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.util.DisplayUtils;
import online.quavazo.fishwriter.util.LogUtil;
import online.quavazo.fishwriter.util.MyTimer;
import online.quavazo.fishwriter.util.ShapeUtil;

public class EditChapterActivity extends ZBaseActivity implements TypingTimeTracker.TypingTimeListener, MyTimer.OnTickListener {

    public int mResizeStartHeight;
    public float mResizeStartY;
    public int mPinnedDescHeight;
    public boolean mIsDescPinned;
    public WriteChapterBox mChapterBox;
    public View mFloatRootView;
    public WriteEditText mEtWrite;
    public WriteTitleEditText mEtTitle;
    public WriteDescEditText mEtDesc;
    public LinearLayout mLlDescHeader;
    public MyNestedScrollView mScrollView;
    public ConfettiView mConfettiView;
    public SaveStatusIndicator mSaveIndicator;
    public View mViewResizeHandle;
    public FrameLayout mFlPinnedDescContainer;
    public MyNestedScrollView mSvPinDesc;
    public View mLlChapterDesc;

    /**
     * Moves the chapter description view between the pinned container above the editor and the
     * scroll content, and rewires the description editor to match. If the view already sits in the
     * target parent, only enable state and heights are refreshed, so repeated calls leave the
     * constraints alone.
     */
    public final void applyDescPinnedState() {
        if (mIsDescPinned) {
            mEtDesc.setScrollView(mSvPinDesc);
            mEtDesc.setEtTitle(null);
            mEtDesc.setDescView(null);
            mEtWrite.setDescView(null);

            if (mLlChapterDesc.getParent() == mFlPinnedDescContainer) {
                updateChapterDescEnable();
                applyPinnedContainerHeight();
                return;
            }
            // A view can have only one parent, and addView throws if it still has one, so it is
            // detached first.
            if (mLlChapterDesc.getParent() != null) {
                ((ViewGroup) mLlChapterDesc.getParent()).removeView(mLlChapterDesc);
            }
            try {
                mFlPinnedDescContainer.addView(mLlChapterDesc, 0, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            } catch (Exception e) {
                // ignore
            }

            // With the description moved out of the scroll content, et_write anchors straight
            // under et_title instead of a view no longer in this layout.
            ConstraintLayout.LayoutParams etWriteLp = (ConstraintLayout.LayoutParams) mEtWrite.getLayoutParams();
            etWriteLp.topToBottom = R.id.et_title;
            mEtWrite.setLayoutParams(etWriteLp);

            ConstraintLayout.LayoutParams confettiLp = (ConstraintLayout.LayoutParams) mConfettiView.getLayoutParams();
            confettiLp.topToTop = R.id.et_write;
            mConfettiView.setLayoutParams(confettiLp);

            mViewResizeHandle.setVisibility(mEtDesc.isExpand() ? View.VISIBLE : View.GONE);
            updateChapterDescEnable();
            applyPinnedContainerHeight();

            View llDescBgShape = findViewById(R.id.ll_desc_bg_shape);
            int currentTextColor = WriteSpUtil.getTextColor(isNightMode());
            updateChildTheme(mFlPinnedDescContainer, currentTextColor);
            int descContainerC = ColorUtil.setColorAlpha(currentTextColor, 0.05f);
            ShapeUtil.setShapeBackground(llDescBgShape, descContainerC,
                    DisplayUtils.dip2px(this, 10.0f), 1, descContainerC);
        } else {
            mEtDesc.setScrollView(mScrollView);
            mEtDesc.setEtTitle(mEtTitle);
            mEtDesc.setDescView(mLlChapterDesc);
            mEtWrite.setDescView(mLlChapterDesc);

            // The scroll view's first child is the content ConstraintLayout; being its child means
            // the description is already inline.
            if (mLlChapterDesc.getParent() == mScrollView.getChildAt(0)) {
                updateChapterDescEnable();
                updateDescExpand(mEtDesc.isExpand());
                mFlPinnedDescContainer.setVisibility(View.GONE);
                mViewResizeHandle.setVisibility(View.GONE);
                return;
            }
            // Pinned mode sets these to MATCH_PARENT; inline they must wrap again or they would
            // fill the content layout.
            setViewHeightWrap(findViewById(R.id.ll_desc_bg_shape));
            setViewHeightWrap(mSvPinDesc);
            if (mLlChapterDesc.getParent() != null) {
                ((ViewGroup) mLlChapterDesc.getParent()).removeView(mLlChapterDesc);
            }
            ConstraintLayout clContent = (ConstraintLayout) mScrollView.getChildAt(0);
            // Index 1 when there are children, otherwise 0, so addView never gets an index past
            // the child count. Position on screen comes from the constraints, not this index.
            int insertIndex = Math.min(1, clContent.getChildCount());
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            lp.topToBottom = R.id.et_title;
            try {
                clContent.addView(mLlChapterDesc, insertIndex, lp);
            } catch (Exception e) {
                // ignore
            }

            ConstraintLayout.LayoutParams etWriteLp = (ConstraintLayout.LayoutParams) mEtWrite.getLayoutParams();
            // Inline, the body text follows the description, and the confetti view below is
            // aligned to the same top.
            etWriteLp.topToBottom = R.id.ll_chapter_desc;
            mEtWrite.setLayoutParams(etWriteLp);

            ConstraintLayout.LayoutParams confettiLp = (ConstraintLayout.LayoutParams) mConfettiView.getLayoutParams();
            confettiLp.topToTop = R.id.ll_chapter_desc;
            mConfettiView.setLayoutParams(confettiLp);

            mFlPinnedDescContainer.setVisibility(View.GONE);
            mViewResizeHandle.setVisibility(View.GONE);
            updateChapterDescEnable();
            updateDescExpand(mEtDesc.isExpand());
        }
    }

    public final void setViewHeightMatch(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(lp);
    }

    public final void setViewHeightWrap(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(lp);
    }

    /**
     * Pinned and expanded uses the user's chosen height and shows the resize handle; pinned and
     * collapsed wraps its content. Unpinned leaves the container's size alone, since it is hidden
     * then.
     */
    public final void applyPinnedContainerHeight() {
        if (mIsDescPinned && mEtDesc.isExpand()) {
            ViewGroup.LayoutParams lp = mFlPinnedDescContainer.getLayoutParams();
            lp.height = mPinnedDescHeight;
            mFlPinnedDescContainer.setLayoutParams(lp);
            mViewResizeHandle.setVisibility(View.VISIBLE);
        } else if (mIsDescPinned) {
            ViewGroup.LayoutParams lp = mFlPinnedDescContainer.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mFlPinnedDescContainer.setLayoutParams(lp);
            mViewResizeHandle.setVisibility(View.GONE);
        }
        if (mLlDescHeader != null) {
            // Posted so the header has been measured. Example: pinned height 600, header 80,
            // buttons 90 gives a minimum description height of 430.
            mLlDescHeader.post(() -> {
                int btnHeight = SimpleUtil.getScaledValue(90);
                int descHeaderHeight = mLlDescHeader.getMeasuredHeight();
                if (mIsDescPinned) {
                    mEtDesc.setMinimumHeight(mPinnedDescHeight - descHeaderHeight - btnHeight);
                } else {
                    mEtDesc.setMinimumHeight(0);
                }
            });
        }

        // Pinned, the background shape and its scroll view fill the fixed-height container;
        // otherwise they wrap.
        if (mIsDescPinned) {
            setViewHeightMatch(findViewById(R.id.ll_desc_bg_shape));
            setViewHeightMatch(mSvPinDesc);
        } else {
            setViewHeightWrap(findViewById(R.id.ll_desc_bg_shape));
            setViewHeightWrap(mSvPinDesc);
        }
    }

    /**
     * Dragging the handle resizes the pinned description between scaled 200 and two thirds of the
     * screen height. Example: screen 2400 gives a maximum of 1600. The maximum is read once, when
     * the listener is set.
     */
    public final void setupResizeHandle() {
        final int screenH = DisplayUtils.getScreenHeight(this);
        final int maxHeight = screenH * 2 / 3;
        mViewResizeHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mResizeStartY = event.getRawY();
                        // Start values are raw screen coordinates and the real height at touch
                        // down, so each move is measured from the gesture start.
                        mResizeStartHeight = mFlPinnedDescContainer.getHeight();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dy = event.getRawY() - mResizeStartY;
                        // Dragging down grows the panel. Example: start 500, finger moved 120 down
                        // gives 620.
                        int newHeight = mResizeStartHeight + (int) dy;
                        int min = SimpleUtil.getScaledValue(200);
                        if (newHeight < min) {
                            newHeight = min;
                        }
                        // The maximum is applied last, so it wins if the scaled minimum exceeds
                        // it.
                        if (newHeight > maxHeight) {
                            newHeight = maxHeight;
                        }
                        mPinnedDescHeight = newHeight;
                        applyPinnedContainerHeight();
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // The height is stored once per gesture, not on every move.
                        WriteSpUtil.setChapterDescPinnedHeight(mPinnedDescHeight);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    @Override
    public boolean customStatusBar() {
        return true;
    }

    @Override
    public boolean needAlwaysScreenOn() {
        return true;
    }

    @Override
    public boolean shouldReadCache() {
        return true;
    }

    @Override
    public boolean shouldCheckVp() {
        return true;
    }

    /**
     * 悬浮小窗显示。
     */
    public class FloatingChapter {

        public final EditChapterActivity mContext;
        public float dX, dY, downRawX, downRawY;
        public final WriteEditTextForSmallWindow mEtFloating;
        public final CustomFontTextView mTvTitle;
        public WriteChapterBox mChapterBox;
        public final ImageView mIvCloseLeft;

        /**
         * 悬浮窗保存延时任务。
         */
        public Disposable mSaveTimer;
        public OnFloatingDismissListener mOnFloatingDismissListener;

        public long getChapterId() {
            if (mChapterBox != null) {
                return mChapterBox.getId();
            }
            return 0;
        }

        /**
         * Uses the activity's mFloatRootView, which must already be set before this is
         * constructed.
         */
        public FloatingChapter(EditChapterActivity context) {
            mContext = context;
            // 缩放处理
            SimpleUtil.scaleView(mFloatRootView);
            mIvCloseLeft = mFloatRootView.findViewById(R.id.iv_close_float);
            AppCompatImageView ivScaleUp = mFloatRootView.findViewById(R.id.iv_scale_up);
            AppCompatImageView ivScaleDown = mFloatRootView.findViewById(R.id.iv_scale_down);
            AppCompatImageView ivMaximize = mFloatRootView.findViewById(R.id.iv_maximize);

            MyNestedScrollView svFloat = mFloatRootView.findViewById(R.id.sv_float);
            mTvTitle = mFloatRootView.findViewById(R.id.tv_title_float);
            mEtFloating = mFloatRootView.findViewById(R.id.et_content_float);
            mEtFloating.setEtTitle(mTvTitle);
            mEtFloating.setScrollView(svFloat);
            mEtFloating.setCountSavedListener(new WriteEditText.CountSavedListener() {
                @Override
                public void onTextCountSaved() {
                    // Today's count refresh touches views, so it runs on the UI thread whatever
                    // thread reports the save.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateTodayQty();
                        }
                    });
                }
            });
            // Title size is 35 px times the stored scale factor, truncated. Example: factor 1.2
            // gives 42 px.
            mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (35 * WriteSpUtil.getSmallWindowScaleFactor()));
            ivMaximize.setOnClickListener(v -> {
                // Saved before the event is posted, so the chapter opened from it already has the
                // latest text.
                saveSmallWindow();
                if (mChapterBox == null) {
                    return;
                }
                EventBusUtil.post(new ChangeChapterEvent(mChapterBox.getId()));
            });
            ivScaleUp.setOnClickListener(v -> {
                // 缩放
                float scaleFactor = WriteSpUtil.getSmallWindowScaleFactor();
                // Growing has no upper bound; shrinking below stops at 0.5.
                scaleFactor += 0.1f;
                WriteSpUtil.setSmallWindowScaleFactor(scaleFactor);
                mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (35 * scaleFactor));
                mEtFloating.updateScaleFactor();
            });
            ivScaleDown.setOnClickListener(v -> {
                // 缩放
                float scaleFactor = WriteSpUtil.getSmallWindowScaleFactor();
                // Example: 0.55 becomes 0.5, not 0.45.
                scaleFactor = Math.max(0.5f, scaleFactor - 0.1f);
                WriteSpUtil.setSmallWindowScaleFactor(scaleFactor);
                mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (35 * scaleFactor));
                mEtFloating.updateScaleFactor();
            });
            mEtFloating.setOnValueChangeListener(new WriteEditTextForSmallWindow.OnValueChangeListener() {
                @Override
                public void onValueChanged() {
                    // Every edit restarts the delayed save.
                    delaySaveFloating();
                }
            });
            // 获取屏幕的宽度和高度
            final int screenWidth = DisplayUtils.getScreenWidth(getContext());
            final int screenHeight = DisplayUtils.getScreenHeight(getContext());
            // 设置拖动头部控件的触摸监听
            mFloatRootView.findViewById(R.id.ll_drop_header).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // 记录触摸点与悬浮窗 X、Y 坐标的差值
                            dX = mFloatRootView.getX() - event.getRawX();
                            dY = mFloatRootView.getY() - event.getRawY();
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            // 根据触摸点相对于父布局的坐标移动悬浮窗
                            int left_margin = mFloatRootView.getMeasuredWidth() / 2;
                            int top_margin = mFloatRootView.getMeasuredHeight() / 2;
                            int maxX = screenWidth - left_margin;
                            int maxY = screenHeight - top_margin;
                            mFloatRootView.setX(Math.min(Math.max(-left_margin, event.getRawX() + dX), maxX));
                            mFloatRootView.setY(Math.min(Math.max(40.0f, event.getRawY() + dY), maxY));
                            return true;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_POINTER_UP:
                        case MotionEvent.ACTION_UP:
                            // Position is stored when the gesture ends, so the next show restores
                            // it.
                            WriteSpUtil.setSmallWindowX(mFloatRootView.getX());
                            WriteSpUtil.setSmallWindowY(mFloatRootView.getY());
                            break;
                    }
                    return false;
                }
            });

            final int minWidth = SimpleUtil.getScaledValue(300);
            final int minHeight = SimpleUtil.getScaledValue(400);

            findViewById(R.id.iv_drag).setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downRawX = event.getRawX();
                            downRawY = event.getRawY();
                            // Size at touch down; moves are applied relative to it.
                            lastWidth = mFloatRootView.getWidth();
                            lastHeight = mFloatRootView.getHeight();
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            // 根据触摸点的位移调整悬浮窗大小
                            int deltaX = (int) (event.getRawX() - downRawX);
                            int deltaY = (int) (event.getRawY() - downRawY);

                            // Only minimums apply. Example: width 500 dragged 300 left gives 200,
                            // raised to scaled 300.
                            int newWidth = Math.max(minWidth, lastWidth + deltaX);
                            int newHeight = Math.max(minHeight, lastHeight + deltaY);

                            ViewGroup.LayoutParams layoutParams = mFloatRootView.getLayoutParams();
                            layoutParams.width = newWidth;
                            layoutParams.height = newHeight;

                            mFloatRootView.setLayoutParams(layoutParams);
                            return true;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_POINTER_UP:
                        case MotionEvent.ACTION_UP:
                            layoutParams = mFloatRootView.getLayoutParams();
                            WriteSpUtil.setSmallWindowWith(layoutParams.width);
                            WriteSpUtil.setSmallWindowHeight(layoutParams.height);
                            break;
                    }
                    return false;
                }
            });


            // The listener runs before dismiss, which clears mChapterBox.
            mIvCloseLeft.setOnClickListener(v -> {
                if (mOnFloatingDismissListener != null) {
                    mOnFloatingDismissListener.onDismiss(mChapterBox.getId());
                }
                dismiss();
            });
        }

        public long getTypingSessionCharQty() {
            if (mEtFloating != null) {
                return mEtFloating.getTypingSessionCharQty();
            }
            return 0;
        }

        public long getTypingSessionTextQty() {
            if (mEtFloating != null) {
                return mEtFloating.getTypingSessionTextQty();
            }
            return 0;
        }

        public int lastWidth;
        public int lastHeight;

        /**
         * The indicator shows saving at once; cancelling the previous timer means only the last
         * edit within 1500 ms triggers a save.
         */
        public final void delaySaveFloating() {
            // 修改保存状态为保存中
            mSaveIndicator.setStatus(SaveStatusIndicator.SaveStatus.SAVING);
            // 取消之前的保存任务
            cancelDisposable(mSaveTimer);
            // 创建一个延迟任务来保存文本
            mSaveTimer = RxHelper.timer(1500, TimeUnit.MILLISECONDS, new Consumer<Long>() {
                @Override
                public void accept(Long aLong) {
                    saveSmallWindow();
                }
            });
        }

        /**
         * Loads the chapter into the small window and restores its stored size and position. X is
         * capped at screen width minus 200 and Y kept between 40 and screen height minus 200.
         * Example: stored X 1000 on a 1080 screen becomes 880.
         */
        public void show(long chapterId, OnFloatingDismissListener onFloatingDismissListener) {
            mOnFloatingDismissListener = onFloatingDismissListener;
            mChapterBox = mEtFloating.restoreText(chapterId);
            MyApp.sEditingFloatingChapterId = mChapterBox.getId();
            if (mChapterBox != null) {
                mTvTitle.setText(mChapterBox.getName());
            }
            mTvTitle.setTextColor(getResources().getColor(R.color.colorText));
            mEtFloating.setTextColor(getResources().getColor(R.color.colorText80));

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(WriteSpUtil.getSmallWindowWith(), WriteSpUtil.getSmallWindowHeight());
            mFloatRootView.setLayoutParams(layoutParams);
            mFloatRootView.setX(Math.min(WriteSpUtil.getSmallWindowX(), DisplayUtils.getScreenWidth(getContext()) - 200));
            mFloatRootView.setY(Math.max(40.0f, Math.min(WriteSpUtil.getSmallWindowY(), DisplayUtils.getScreenHeight(getContext()) - 200)));
            SpUtil.getInt("sp_key_of_drag_y", SimpleUtil.getScaledValue(400));

            mFloatRootView.setVisibility(View.VISIBLE);
            // 请求获取焦点
            mEtFloating.requestFocus();
        }

        /**
         * A full save happens only when the text changed; otherwise just the selection is stored.
         * Does nothing without a loaded chapter.
         */
        public void saveSmallWindow() {
            if (mEtFloating != null && mChapterBox != null) {
                if (mEtFloating.isChanged()) {
                    mEtFloating.saveText(mChapterBox);
                } else {
                    mEtFloating.saveSelection(mChapterBox);
                }
                mSaveIndicator.setStatus(SaveStatusIndicator.SaveStatus.SAVED);
                LogUtil.log("write", "小窗保存成功～");
                mEtFloating.setChanged(false);
            }
        }

        public WriteEditTextForSmallWindow getEtFloating() {
            return mEtFloating;
        }

        /**
         * 隐藏悬浮窗
         */
        public void dismiss() {
            MyApp.sEditingFloatingChapterId = 0;
            // Saving happens before the chapter and text are cleared below, since the save needs
            // both.
            saveSmallWindow();
            if (mFloatRootView != null) {
                mFloatRootView.setVisibility(View.GONE);
                mChapterBox = null;
                mTvTitle.setText("");
                mEtFloating.setText("");
            }
        }
    }

    /**
     * Called from the small window's close button with the chapter it showed.
     */
    public interface OnFloatingDismissListener {
        /**
         * 隐藏悬浮窗
         *
         * @param chapterId 章节 id
         */
        void onDismiss(long chapterId);
    }
}

// Stand-in for the Android-Image-Cropper library (com.theartofdev.edmodo.cropper): only the members this app calls, written from its callers.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted in the view with a crop frame of a fixed aspect ratio over it. Dragging
 * inside the frame moves it; dragging its lower right corner resizes it. getCroppedImage cuts
 * the framed part out of the bitmap.
 */
public class CropImageView extends View {

    /** Whether the frame shows its rule-of-thirds lines. */
    public enum Guidelines {
        ON
    }

    private final Paint mShadePaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mImageRect = new RectF();
    private final RectF mFrame = new RectF();
    private final float mTouchSlop;
    private Bitmap mBitmap;
    private int mAspectX = 1;
    private int mAspectY = 1;
    private Guidelines mGuidelines;
    private float mLastX;
    private float mLastY;
    private boolean mResizing;
    private boolean mDragging;

    public CropImageView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mTouchSlop = 24 * density;
        mShadePaint.setColor(0x99000000);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(2 * density);
        mLinePaint.setColor(0x88FFFFFF);
        mLinePaint.setStrokeWidth(density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        layoutFrame();
        invalidate();
    }

    public void setAspectRatio(int aspectX, int aspectY) {
        mAspectX = aspectX;
        mAspectY = aspectY;
        layoutFrame();
        invalidate();
    }

    public void setGuidelines(Guidelines guidelines) {
        mGuidelines = guidelines;
        invalidate();
    }

    /**
     * The framed part of the bitmap, in the bitmap's pixels.
     */
    public Rect getCropRect() {
        if (mBitmap == null || mImageRect.width() <= 0) {
            return null;
        }
        float scale = mBitmap.getWidth() / mImageRect.width();
        Rect rect = new Rect(Math.round((mFrame.left - mImageRect.left) * scale),
                Math.round((mFrame.top - mImageRect.top) * scale),
                Math.round((mFrame.right - mImageRect.left) * scale),
                Math.round((mFrame.bottom - mImageRect.top) * scale));
        if (!rect.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight()) || rect.isEmpty()) {
            return null;
        }
        return rect;
    }

    public Bitmap getCroppedImage() {
        Rect rect = getCropRect();
        if (rect == null) {
            return null;
        }
        return Bitmap.createBitmap(mBitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutFrame();
    }

    /**
     * Fits the bitmap in the view and puts the largest frame of the ratio in its middle.
     */
    private void layoutFrame() {
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        float width = mBitmap.getWidth() * scale;
        float height = mBitmap.getHeight() * scale;
        mImageRect.set((getWidth() - width) / 2, (getHeight() - height) / 2,
                (getWidth() + width) / 2, (getHeight() + height) / 2);
        float frameWidth = width;
        float frameHeight = frameWidth * mAspectY / mAspectX;
        if (frameHeight > height) {
            frameHeight = height;
            frameWidth = frameHeight * mAspectX / mAspectY;
        }
        mFrame.set(mImageRect.centerX() - frameWidth / 2, mImageRect.centerY() - frameHeight / 2,
                mImageRect.centerX() + frameWidth / 2, mImageRect.centerY() + frameHeight / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, null, mImageRect, null);
        canvas.drawRect(0, 0, getWidth(), mFrame.top, mShadePaint);
        canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mShadePaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mShadePaint);
        canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mShadePaint);
        if (mGuidelines == Guidelines.ON) {
            for (int i = 1; i < 3; i++) {
                float x = mFrame.left + mFrame.width() * i / 3;
                float y = mFrame.top + mFrame.height() * i / 3;
                canvas.drawLine(x, mFrame.top, x, mFrame.bottom, mLinePaint);
                canvas.drawLine(mFrame.left, y, mFrame.right, y, mLinePaint);
            }
        }
        canvas.drawRect(mFrame, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mResizing = Math.abs(x - mFrame.right) < mTouchSlop && Math.abs(y - mFrame.bottom) < mTouchSlop;
                mDragging = !mResizing && mFrame.contains(x, y);
                mLastX = x;
                mLastY = y;
                return mResizing || mDragging;
            case MotionEvent.ACTION_MOVE:
                if (mResizing) {
                    resizeTo(x);
                } else if (mDragging) {
                    moveBy(x - mLastX, y - mLastY);
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            default:
                mResizing = false;
                mDragging = false;
                return true;
        }
    }

    private void moveBy(float dx, float dy) {
        dx = Math.max(mImageRect.left - mFrame.left, Math.min(mImageRect.right - mFrame.right, dx));
        dy = Math.max(mImageRect.top - mFrame.top, Math.min(mImageRect.bottom - mFrame.bottom, dy));
        mFrame.offset(dx, dy);
    }

    private void resizeTo(float right) {
        float minWidth = mTouchSlop * 2;
        float width = Math.max(minWidth, Math.min(right, mImageRect.right) - mFrame.left);
        float height = width * mAspectY / mAspectX;
        if (mFrame.top + height > mImageRect.bottom) {
            height = mImageRect.bottom - mFrame.top;
            width = height * mAspectX / mAspectY;
        }
        if (width >= minWidth / 2) {
            mFrame.right = mFrame.left + width;
            mFrame.bottom = mFrame.top + height;
        }
    }
}

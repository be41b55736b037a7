/*
 * Draws one bitmap centred in the view and sizes the view to that bitmap. setStatus shifts the
 * drawing sideways by half the bitmap width (left for 1, right for 2) without changing the view's
 * size, so the part pushed past the bounds is not drawn.
 */
package com.evvenia.gup.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * 悬浮球图标。状态 0 完整显示，1 贴左边半隐藏，2 贴右边半隐藏
 */
public class DotImageView extends View {
    private Bitmap mBitmap;
    private int mStatus;

    public DotImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // The measured size follows the bitmap, so a new bitmap needs a layout pass and not only a
        // redraw.
        requestLayout();
        invalidate();
    }

    public void setStatus(int status) {
        mStatus = status;
        invalidate();
    }

    public int getStatus() {
        return mStatus;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mBitmap == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // resolveSize respects the parent's spec: an EXACTLY size wins, and AT_MOST caps the
            // bitmap size.
            setMeasuredDimension(resolveSize(mBitmap.getWidth(), widthMeasureSpec), resolveSize(mBitmap.getHeight(), heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        // Example: a view 60 wide with a 60-wide bitmap gives left 0. Status 1 makes it -30, so
        // the left half is off the view; status 2 makes it 30, so the right half extends past the
        // 60-pixel edge.
        float left = (getWidth() - mBitmap.getWidth()) / 2f;
        // 半隐藏：图标向屏幕边缘移出一半
        if (mStatus == 1) {
            left -= mBitmap.getWidth() / 2f;
        } else if (mStatus == 2) {
            left += mBitmap.getWidth() / 2f;
        }
        canvas.drawBitmap(mBitmap, left, (getHeight() - mBitmap.getHeight()) / 2f, null);
    }
}

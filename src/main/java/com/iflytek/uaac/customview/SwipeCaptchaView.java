package com.iflytek.uaac.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The slider captcha's picture: the background (set as the image, already scaled to the screen)
 * with the puzzle piece (the mask, in picture pixels) drawn on it at the current swipe value (px)
 * and at yAxis (picture pixels, so scaled by the density). The owner reports the gateway's verdict
 * through externalVerify.
 */
public class SwipeCaptchaView extends ImageView {

    public interface OnCaptchaMatchCallback {
        void matchSuccess(SwipeCaptchaView swipeCaptchaView);

        void matchFailed(SwipeCaptchaView swipeCaptchaView);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final float density;
    private Bitmap backgroundBitmap;
    private Bitmap maskBitmap;
    private int yAxis;
    private int swipeValue;
    private OnCaptchaMatchCallback onCaptchaMatchCallback;

    public SwipeCaptchaView(Context context) {
        this(context, null);
    }

    public SwipeCaptchaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeCaptchaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        setScaleType(ScaleType.FIT_START);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        backgroundBitmap = bm;
        super.setImageBitmap(bm);
    }

    public void setMaskBitmap(Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
        invalidate();
    }

    public void setYAxis(int yAxis) {
        this.yAxis = yAxis;
        invalidate();
    }

    public void setOnCaptchaMatchCallback(OnCaptchaMatchCallback onCaptchaMatchCallback) {
        this.onCaptchaMatchCallback = onCaptchaMatchCallback;
    }

    /**
     * How far (px) the piece can move: the background's width less the piece's.
     */
    public int getMaxSwipeValue() {
        int width = backgroundBitmap != null ? backgroundBitmap.getWidth() : getWidth();
        int maskWidth = maskBitmap != null ? Math.round(maskBitmap.getWidth() * density) : 0;
        return Math.max(0, width - maskWidth);
    }

    public void setCurrentSwipeValue(int value) {
        swipeValue = Math.max(0, Math.min(value, getMaxSwipeValue()));
        invalidate();
    }

    /**
     * The gateway's verdict on the last drag; a failed drag puts the piece back at the start.
     */
    public void externalVerify(boolean matched) {
        if (onCaptchaMatchCallback != null) {
            if (matched) {
                onCaptchaMatchCallback.matchSuccess(this);
            } else {
                onCaptchaMatchCallback.matchFailed(this);
            }
        }
        if (!matched) {
            swipeValue = 0;
            invalidate();
        }
    }

    /**
     * Starts over on the current picture: the piece goes back to the start.
     */
    public void createCaptcha() {
        swipeValue = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maskBitmap != null) {
            int top = Math.round(yAxis * density);
            Rect target = new Rect(swipeValue, top, swipeValue + Math.round(maskBitmap.getWidth() * density),
                    top + Math.round(maskBitmap.getHeight() * density));
            canvas.drawBitmap(maskBitmap, null, target, paint);
        }
    }
}

/*
 * Drag handling works on raw screen coordinates. DOWN records the start point, and MOVE shifts the
 * view by the distance since the last event once the finger leaves the slop square around the
 * start. UP fires the listener only when no drag took place. The view's position changes through
 * setX/setY and is kept within its parent. DOWN, MOVE and UP are always consumed, so TextView's
 * own click handling never sees them.
 */
package com.iflytek.zhdj.customview.slideScroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A floating (text) button the user can drag around inside its parent. A touch that does not move
 * further than the touch slop counts as a click and goes to the OnClickListenerPlus.
 */
public class XCMoveView extends TextView {

    public interface OnClickListenerPlus {
        void onClickListenerPlus(View view);
    }

    private OnClickListenerPlus mListener;
    /**
     * Raw coordinates are used because the view itself moves; coordinates relative to the view
     * would shift under the finger.
     */
    private float downX, downY, lastX, lastY;
    private boolean isMoved;
    private final int touchSlop;

    public XCMoveView(Context context) {
        this(context, null);
    }

    public XCMoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnClickListenerPlus(OnClickListenerPlus listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                isMoved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = event.getRawX();
                float y = event.getRawY();
                // Once isMoved is set, it stays set until the next DOWN. A finger that drifts back
                // inside the slop still drags and does not click.
                if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
                    isMoved = true;
                }
                if (isMoved) {
                    // The view moves by the change since the last event. For example, lastX 100, x
                    // 112 and getX() 40 give newX 52.
                    float newX = getX() + x - lastX;
                    float newY = getY() + y - lastY;
                    if (getParent() instanceof ViewGroup) {
                        ViewGroup parent = (ViewGroup) getParent();
                        // For a parent 1080 wide and a view 200 wide, newX is clamped to the range
                        // 0 to 880. If the parent is narrower than the view, the result is 0.
                        newX = Math.max(0, Math.min(newX, parent.getWidth() - getWidth()));
                        newY = Math.max(0, Math.min(newY, parent.getHeight() - getHeight()));
                    }
                    setX(newX);
                    setY(newY);
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (!isMoved && mListener != null) {
                    mListener.onClickListenerPlus(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

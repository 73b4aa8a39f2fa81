// Stand-in for com.github.gzuliyujiang.wheelview.widget.WheelView (AndroidPicker's wheel, not
// served), the type OptionPicker.getWheelView() returns; the bigkoo pickerview stand-ins use it
// for their wheels as well. A vertical wheel drawn in code: the item in the middle, between two
// divider lines, is the selected one. Dragging turns it item by item, a tap above or below the
// middle moves to the tapped item; each change of the selection is reported to the listener.
// Items show their toString().
package com.github.gzuliyujiang.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

    public interface OnWheelChangedListener {
        void onWheelSelected(WheelView view, int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private List<?> data = new ArrayList<>();
    private int currentPosition;
    private int visibleItemCount = 5;
    private float lineSpacingMultiplier = 2.5f;
    private int textColor = Color.GRAY;
    private int selectedTextColor = Color.BLACK;
    private int dividerColor = Color.LTGRAY;
    private int gravity = Gravity.CENTER;
    private boolean cyclic;
    private float offset;
    private float downY;
    private float lastY;
    private OnWheelChangedListener listener;

    public WheelView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    public void setData(List<?> data) {
        this.data = data == null ? new ArrayList<>() : data;
        currentPosition = Math.max(0, Math.min(currentPosition, this.data.size() - 1));
        requestLayout();
        invalidate();
    }

    public void setDefaultPosition(int position) {
        currentPosition = Math.max(0, Math.min(position, data.size() - 1));
        invalidate();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public Object getCurrentItem() {
        return data.isEmpty() ? null : data.get(currentPosition);
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        this.listener = listener;
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setTextSize(float px) {
        paint.setTextSize(px);
        requestLayout();
        invalidate();
    }

    public void setVisibleItemCount(int count) {
        visibleItemCount = count;
        requestLayout();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        requestLayout();
    }

    public void setCyclicEnabled(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    private float itemHeight() {
        return paint.getTextSize() * lineSpacingMultiplier;
    }

    private String textAt(int index) {
        Object item = data.get(index);
        // Text comes from toString() alone here; AndroidPicker's WheelView first takes
        // provideText() from an item that implements its TextProvider, or uses a formatter set on
        // the wheel.
        return item == null ? "" : item.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxWidth = 0;
        for (int i = 0; i < data.size(); i++) {
            maxWidth = Math.max(maxWidth, paint.measureText(textAt(i)));
        }
        int width = resolveSize((int) maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (itemHeight() * visibleItemCount), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        paint.setColor(dividerColor);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
        if (data.isEmpty()) {
            return;
        }
        float x;
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
            paint.setTextAlign(Paint.Align.LEFT);
            x = getPaddingLeft();
        } else if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
            paint.setTextAlign(Paint.Align.RIGHT);
            x = getWidth() - getPaddingRight();
        } else {
            paint.setTextAlign(Paint.Align.CENTER);
            x = getWidth() / 2f;
        }
        float baseline = -(paint.ascent() + paint.descent()) / 2;
        int half = visibleItemCount / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int index = currentPosition + k;
            if (cyclic) {
                index = ((index % data.size()) + data.size()) % data.size();
            } else if (index < 0 || index >= data.size()) {
                continue;
            }
            float y = centerY + k * itemHeight + offset;
            paint.setColor(Math.abs(y - centerY) < itemHeight / 2 ? selectedTextColor : textColor);
            canvas.drawText(textAt(index), x, y + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        float itemHeight = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                while (offset > itemHeight / 2 && (cyclic || currentPosition > 0)) {
                    offset -= itemHeight;
                    select(currentPosition - 1);
                }
                while (offset < -itemHeight / 2 && (cyclic || currentPosition < data.size() - 1)) {
                    offset += itemHeight;
                    select(currentPosition + 1);
                }
                offset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, offset));
                invalidate();
                return true;
            // On release this stub jumps straight to the nearest item; AndroidPicker's WheelView
            // lets a fast fling keep scrolling across several items and animates the settle.
            case MotionEvent.ACTION_UP:
                offset = 0;
                if (Math.abs(event.getY() - downY) < touchSlop) {
                    int steps = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    int target = currentPosition + steps;
                    if (cyclic || (target >= 0 && target < data.size())) {
                        select(target);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void select(int position) {
        int size = data.size();
        int newPosition = cyclic ? ((position % size) + size) % size : position;
        if (newPosition == currentPosition) {
            return;
        }
        currentPosition = newPosition;
        if (listener != null) {
            listener.onWheelSelected(this, currentPosition);
        }
    }
}

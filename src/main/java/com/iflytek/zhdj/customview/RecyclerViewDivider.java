/*
 * getItemOffsets reserves space around each item, and onDraw fills exactly that space; both take
 * their sizes from spaces(), so the gaps and the drawn lines stay in step. The Builder collects
 * orientation, style, size and colour. The private constructor copies them into final fields and a
 * fill paint, so a built divider never changes. The defaults are a vertical list, lines between
 * items, 1 px thick and transparent.
 */
package com.iflytek.zhdj.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider lines for a RecyclerView, built with {@link Builder}. The style says where lines go:
 * STYLE_BETWEEN (1) between neighbouring items, STYLE_ENDS (2) before the first and after the
 * last item, STYLE_BOTH (3) both. Lines run across the list (horizontal lines for a vertical
 * list, vertical ones for a horizontal list), size pixels thick, in the given colour.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    public static final int STYLE_BETWEEN = 1;
    public static final int STYLE_ENDS = 2;
    /**
     * STYLE_BOTH is 3, the OR of both flags. spaces() tests each bit on its own, so a style of 0
     * gives no space at all.
     */
    public static final int STYLE_BOTH = STYLE_BETWEEN | STYLE_ENDS;

    private final int orientation;
    private final int style;
    private final int size;
    private final Paint paint;

    private RecyclerViewDivider(Builder builder) {
        this.orientation = builder.orientation;
        this.style = builder.style;
        this.size = builder.size;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(builder.color);
        this.paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Space before (start) and after (end) the item at position of count items.
     */
    private int[] spaces(int position, int count) {
        boolean between = (style & STYLE_BETWEEN) != 0;
        boolean ends = (style & STYLE_ENDS) != 0;
        // Only position 0 gets leading space, and only when the ends flag is set. A gap between
        // two items therefore comes from the first item's end alone and is never doubled.
        int start = (position == 0 && ends) ? size : 0;
        int end;
        // Worked example with count 3 and size 2. Under STYLE_BOTH, positions 0, 1 and 2 give
        // (2,2), (0,2) and (0,2). Under STYLE_BETWEEN they give (0,2), (0,2) and (0,0).
        if (position < count - 1) {
            end = between ? size : 0;
        } else {
            end = ends ? size : 0;
        }
        return new int[]{start, end};
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, gets no space.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int[] s = spaces(position, state.getItemCount());
        // In a horizontal list, start and end become the left and right offsets; otherwise they
        // become top and bottom.
        if (orientation == RecyclerView.HORIZONTAL) {
            outRect.set(s[0], 0, s[1], 0);
        } else {
            outRect.set(0, s[0], 0, s[1]);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            int[] s = spaces(position, count);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == RecyclerView.HORIZONTAL) {
                int top = parent.getPaddingTop();
                int bottom = parent.getHeight() - parent.getPaddingBottom();
                // The edges are taken outside the child's margins and shifted by its current
                // translation. The lines then sit in the decoration space and follow the item
                // while it animates.
                int left = child.getLeft() - params.leftMargin + Math.round(child.getTranslationX());
                int right = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                if (s[0] > 0) {
                    // The leading line fills the s[0] pixels just before the left edge, which is
                    // the same strip getItemOffsets reserved.
                    c.drawRect(left - s[0], top, left, bottom, paint);
                }
                if (s[1] > 0) {
                    c.drawRect(right, top, right + s[1], bottom, paint);
                }
            } else {
                // For a vertical list, each line spans the parent's width inside its padding.
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                int top = child.getTop() - params.topMargin + Math.round(child.getTranslationY());
                int bottom = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                if (s[0] > 0) {
                    c.drawRect(left, top - s[0], right, top, paint);
                }
                if (s[1] > 0) {
                    c.drawRect(left, bottom, right, bottom + s[1], paint);
                }
            }
        }
    }

    public static class Builder {
        private final Context context;
        private int orientation = RecyclerView.VERTICAL;
        private int style = STYLE_BETWEEN;
        private int size = 1;
        /**
         * While the colour stays transparent, the lines still take up space but are invisible
         * until setColorRes is called.
         */
        private int color = Color.TRANSPARENT;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * RecyclerView.VERTICAL (the default) or RecyclerView.HORIZONTAL, as the list scrolls.
         */
        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setColorRes(int colorRes) {
            // The resource is resolved at once with the builder's context, not when the divider is
            // drawn.
            this.color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        /**
         * Thickness in pixels, 1 by default.
         */
        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        /**
         * Each build creates a new divider with its own paint, so later builder calls do not
         * affect dividers already built.
         */
        public RecyclerViewDivider build() {
            return new RecyclerViewDivider(this);
        }
    }
}

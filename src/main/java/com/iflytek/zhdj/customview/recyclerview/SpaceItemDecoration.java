/*
 * Gives every RecyclerView item the same pixel insets, either one value on all sides or four
 * separate values.
 */
package com.iflytek.zhdj.customview.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    /**
     * False unless the four-value constructor ran, and it picks which set of fields getItemOffsets
     * reads.
     */
    private boolean isCustom;
    private int top;
    private int left;
    private int right;
    private int bottom;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    public SpaceItemDecoration(int top, int left, int right, int bottom) {
        this.isCustom = true;
        this.top = top;
        this.left = left;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isCustom) {
            outRect.top = top;
            outRect.left = left;
            outRect.right = right;
            outRect.bottom = bottom;
        } else {
            // Each item gets space on every side, so neighbours sit twice that apart. A space of
            // 10 gives 20 px between items and 10 px at the edges.
            outRect.top = space;
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
        }
    }
}

/*
 * Resizes every tab of a TabLayout to its text's width, with equal side margins, once layout has
 * run. reflex posts the work to the view's queue. The posted code walks the tab strip, finds each
 * tab's first TextView through findTextView, removes the tab's padding and sets its width and
 * margins.
 */
package com.iflytek.zhdj.utils;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Makes each tab as wide as its text, with a 10dp gap on either side, so the indicator under a
 * tab is as wide as the tab's text. Runs once the tabs are laid out.
 */
public class TabLayoutUtil {

    public static void reflex(final TabLayout tabLayout) {
        // Posting defers the work until the TabLayout has been laid out, when text widths are
        // usually known.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
                int margin = DensityUtil.dip2px(tabLayout.getContext(), 10);
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    View tabView = tabStrip.getChildAt(i);
                    TextView textView = findTextView(tabView);
                    if (textView == null) {
                        continue;
                    }
                    tabView.setPadding(0, 0, 0, 0);
                    int width = textView.getWidth();
                    // A width of 0 means the text has not been laid out yet. measure(0, 0) passes
                    // UNSPECIFIED specs, so the measured width is the text's natural width.
                    if (width == 0) {
                        textView.measure(0, 0);
                        width = textView.getMeasuredWidth();
                    }
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    params.width = width;
                    params.leftMargin = margin;
                    params.rightMargin = margin;
                    tabView.setLayoutParams(params);
                    tabView.invalidate();
                }
            }
        });
    }

    /**
     * A depth-first search that returns the first TextView found, or null when the view holds
     * none; tabs without one are skipped.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

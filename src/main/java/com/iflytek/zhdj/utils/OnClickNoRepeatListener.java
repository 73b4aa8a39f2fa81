package com.iflytek.zhdj.utils;

import android.view.View;

/**
 * A click listener that lets one click through and drops any click that follows within
 * MIN_CLICK_DELAY_TIME ms of it.
 */
public abstract class OnClickNoRepeatListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (lastClickTime == 0 || currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onClickNoRepeat(v);
        }
    }

    public abstract void onClickNoRepeat(View v);
}

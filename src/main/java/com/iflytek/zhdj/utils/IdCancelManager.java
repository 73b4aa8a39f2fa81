/*
 * Holds each screen of the cancellation path once, in one shared list, until finishAllActivity
 * finishes them and empties the list; removeActivity drops a screen early.
 */
package com.iflytek.zhdj.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens of the account-cancellation path, so they can all be closed once the account
 * is cancelled.
 */
public class IdCancelManager {

    private static IdCancelManager instance;
    private List<Activity> activityList = new ArrayList<>();

    public static synchronized IdCancelManager getInstance() {
        if (instance == null) {
            instance = new IdCancelManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Adding the same screen twice keeps one entry.
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    public void finishAllActivity() {
        // Iterates a copy so the list may change during the loop, and skips screens already
        // finishing.
        for (Activity activity : new ArrayList<>(activityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}

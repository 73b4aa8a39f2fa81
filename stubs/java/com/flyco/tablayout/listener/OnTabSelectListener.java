// Stand-in for com.flyco.tablayout.listener.OnTabSelectListener in the fork the app calls, which
// adds onIntercept: CommonTabLayout asks it before a tapped tab is selected.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);

    /** @return true to keep the current tab (the tap is dropped) */
    boolean onIntercept(int position);
}

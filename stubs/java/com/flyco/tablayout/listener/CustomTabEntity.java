// Stand-in for com.flyco.tablayout.listener.CustomTabEntity (FlycoTabLayout): one tab's title and
// its selected and unselected icons.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}

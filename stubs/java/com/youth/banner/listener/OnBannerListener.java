// Stand-in for com.youth.banner.listener.OnBannerListener (youth Banner 1.4.x).
package com.youth.banner.listener;

public interface OnBannerListener {
    /** @param position index of the clicked image in the list given to setImages/update */
    void OnBannerClick(int position);
}

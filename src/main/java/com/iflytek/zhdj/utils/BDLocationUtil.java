package com.iflytek.zhdj.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * One location fix for a screen, through the shared GetPositionUtil client (bd09ll, with
 * address). The screen's listener gets the fix; stop() ends the request.
 */
public class BDLocationUtil {
    private BDLocationListener listener;

    public BDLocationUtil(BDLocationListener listener, Context context) {
        this.listener = listener;
    }

    public void start() {
        GetPositionUtil.getInstance().setSuccess(new GetPositionUtil.Success() {
            @Override
            public void onSuccess(BDLocation location) {
                listener.onReceiveLocation(location);
            }
        }).build();
    }

    public void stop() {
        GetPositionUtil.getInstance().stop();
    }

    /**
     * A fix is usable when both values are inside the world's range and not zero (a failed fix
     * reports 0 or 4.9E-324).
     */
    public static boolean isLegalCoordinate(double lng, double lat) {
        return Math.abs(lng) > 1e-6 && Math.abs(lat) > 1e-6 && Math.abs(lng) <= 180 && Math.abs(lat) <= 90;
    }
}

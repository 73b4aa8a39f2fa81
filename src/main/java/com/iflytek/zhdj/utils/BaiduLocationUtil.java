package com.iflytek.zhdj.utils;

import com.baidu.location.BDLocation;

/**
 * One location fix for a web page (Baidu map plugin), through the shared GetPositionUtil client.
 */
public class BaiduLocationUtil {

    public interface MyLocationListener {
        void myLocation(BDLocation location);
    }

    private static final BaiduLocationUtil INSTANCE = new BaiduLocationUtil();

    public static BaiduLocationUtil getInstance() {
        return INSTANCE;
    }

    public void requestLocation(final MyLocationListener listener) {
        GetPositionUtil.getInstance().setSuccess(new GetPositionUtil.Success() {
            @Override
            public void onSuccess(BDLocation location) {
                listener.myLocation(location);
            }
        }).build();
    }
}

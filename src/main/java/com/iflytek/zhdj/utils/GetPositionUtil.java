/*
 * Requests one location fix and hands it to a registered callback. A single shared instance owns
 * one location client: build() stops any earlier client, creates a new one wired to the shared
 * listener, sets the request options and starts it. When a fix arrives, the listener stores it as
 * JSON under "locationInfo" in application storage, passes it to the Success callback and then
 * stops the client. Call setSuccess before a fix can arrive, because a fix received with no
 * callback set is ignored and the client is not stopped.
 */
package com.iflytek.zhdj.utils;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.iflytek.zhdj.application.ZHDJApplication;

public class GetPositionUtil {

    private LocationClient mLocationClient = null;
    /**
     * One listener object is reused across builds and registered on each new client.
     */
    private GetPositionUtil.MyLocationListener myListener = new GetPositionUtil.MyLocationListener();
    private Success success;

    /**
     * Package-private, so code in other packages must go through getInstance().
     */
    GetPositionUtil() {
    }

    public static GetPositionUtil getInstance() {
        return Holder.INSTANCE;
    }

    public GetPositionUtil setSuccess(@NonNull Success success) {
        this.success = success;
        return this;
    }

    public GetPositionUtil stop() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        return this;
    }

    class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // With no callback set, the fix is neither cached nor forwarded, and stop() is
            // skipped.
            if (success != null) {
                ZHDJApplication.oshApplication.setString("locationInfo", JSON.toJSONString(location));
                success.onSuccess(location);
                // Stopping after the first delivered fix makes each build() produce a single
                // callback.
                stop();
            }
        }
    }


    /**
     * Lazy holder: INSTANCE is created on the first getInstance() call, and class initialisation
     * is thread-safe in the JVM.
     */
    private static final class Holder {
        private static final GetPositionUtil INSTANCE = new GetPositionUtil();
    }


    public interface Success {

        void onSuccess(BDLocation location);
    }

    public void build() {
        // The old client is stopped before it is replaced, so it no longer delivers fixes to the
        // shared listener.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        mLocationClient = new LocationClient(ZHDJApplication.oshApplication.getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedAddress(true);
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setScanSpan(0);//设置发起定位请求的间隔，单位ms
        option.setEnableSimulateGps(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }
}

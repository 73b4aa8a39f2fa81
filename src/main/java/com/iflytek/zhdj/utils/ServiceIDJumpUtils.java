/*
 * Turns a service reference into a jump through ClickCustomUtil.jumpMiddle for the bound Activity;
 * the reference is either a bare id or a JSON payload passed in from a web page. build and
 * h5ToAppJumpService hand a non-blank service id to getService. A payload without an id is itself
 * decoded as a MiddleInfo.RowsBean and used directly. The class is its own Handler.Callback, so a
 * message with what 822 whose SoapResult flag is set has its data decoded as a list of rows, and
 * the first row is jumped to.
 */
package com.iflytek.zhdj.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.uaac.util.BaseSaveInstanceUtil;
import com.iflytek.zhdj.activity.HomeActivity;
import com.iflytek.zhdj.application.ZHDJApplication;
import com.iflytek.zhdj.domain.MiddleInfo;

import java.util.List;

public class ServiceIDJumpUtils implements Handler.Callback {

    private Activity activity;
    private ZHDJApplication application;
    private Handler mHandler;
    private String serviceId;


    private ServiceIDJumpUtils(@NonNull Activity activity) {
        this.activity = activity;
        this.application = ZHDJApplication.oshApplication;
        // Handler(Callback) binds to the looper of the constructing thread, so create must run on
        // a thread that has one, such as the main thread.
        mHandler = new Handler(this);
    }

    public static ServiceIDJumpUtils create(@NonNull Activity activity) {
        return new ServiceIDJumpUtils(activity);
    }

    public static ServiceIDJumpUtils create() {
        // Uses the Activity held in HomeActivity's static field instead of one supplied by the
        // caller.
        return new ServiceIDJumpUtils(HomeActivity.activity);
    }

    public ServiceIDJumpUtils setServiceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    public void build() {
        // A null or blank id does nothing.
        if(StringUtils.isNotBlank(serviceId)){
            getService(serviceId);
        }
    }

    private void getService(String serviceId) {
    }



    @Override
    public boolean handleMessage(Message msg) {
        SoapResult res = (SoapResult) msg.obj;
        if (msg.what == 822) {
            if (res.isFlag()) {
                if (res.getData() != null) {
                    Gson gson = new Gson();
                    List<MiddleInfo.RowsBean> rowsBeans = gson.fromJson(res.getData(), new TypeToken<List<MiddleInfo.RowsBean>>() {
                    }.getType());
                    ClickCustomUtil.jumpMiddle(application, activity, rowsBeans.get(0));
                }
            }
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    /**
     * 用于H5唤起APP跳转,直接调用APP接口获得服务id然后就行跳转
     */
    public void h5ToAppJumpService(String data) {

        try {
            // Malformed JSON makes the parser throw, and the catch below absorbs it. Valid JSON
            // that is not an object, such as "[1]", is ignored without being saved.
            if (data != null && (new JsonParser().parse(data)) != null && (new JsonParser().parse(data)).isJsonObject()) {
                //保存H5传递过来数据
                BaseSaveInstanceUtil.getInstance().setWebAwakenApp(data);
                JsonObject jsonObject = (new JsonParser()).parse(data).getAsJsonObject();
                if (jsonObject != null) {
                    String serviceId = "";
                    if (jsonObject.get("serviceId") != null) {
                        serviceId = jsonObject.get("serviceId").getAsString();
                    }
                    if (StringUtils.isNotBlank(serviceId)) {
                        getService(serviceId);
                    } else {
                        // Without a usable serviceId, the whole payload is deserialized as one
                        // RowsBean and jumped to directly.
                        MiddleInfo.RowsBean rowsBean = new Gson().fromJson(data, MiddleInfo.RowsBean.class);
                        ClickCustomUtil.jumpMiddle(application, activity, rowsBean);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while parsing or jumping is only printed, and no jump happens.
            e.printStackTrace();
        }
    }
}

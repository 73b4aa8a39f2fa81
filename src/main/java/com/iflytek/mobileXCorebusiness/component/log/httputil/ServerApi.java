/*
 * Talks to the logging server with Volley. uploadData posts a batch of log text and hands the
 * outcome to a listener, while initStrageConfig fetches the upload strategy, stores it in
 * LogConmponentConfig and then calls IFlyAnalyticsManager.execute(). Both build the same POST
 * form, with fields k and d holding a RequestData JSON that is encrypted or plain according to
 * dataEncrypt, and both read replies through parseReply. The URL and encryption flag are static
 * and set only by the constructor, so a ServerApi must be built before either static call, and
 * each later construction replaces them for all callers.
 */
package com.iflytek.mobileXCorebusiness.component.log.httputil;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.iflytek.android.framework.volley.DefaultRetryPolicy;
import com.iflytek.android.framework.volley.RequestQueue;
import com.iflytek.android.framework.volley.Response;
import com.iflytek.android.framework.volley.RetryPolicy;
import com.iflytek.android.framework.volley.VolleyError;
import com.iflytek.android.framework.volley.toolbox.StringRequest;
import com.iflytek.android.framework.volley.toolbox.Volley;
import com.iflytek.mobileXCorebusiness.base.utils.CommonUtil;
import com.iflytek.mobileXCorebusiness.base.utils.security.EncryptionService;
import com.iflytek.mobileXCorebusiness.base.utils.security.EncryptionVO;
import com.iflytek.mobileXCorebusiness.businessFramework.domain.RequestData;
import com.iflytek.mobileXCorebusiness.businessFramework.domain.ResponseData;
import com.iflytek.mobileXCorebusiness.component.log.IFlyAnalyticsManager;
import com.iflytek.mobileXCorebusiness.component.log.LogConmponentConfig;
import com.iflytek.mobileXCorebusiness.component.log.util.IFlyLogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ServerApi {
    /**
     * Created when the class first loads, so IFlyAnalyticsManager.context must be set before
     * ServerApi is first used. One queue serves every request.
     */
    private static RequestQueue mRequestQueue = Volley.newRequestQueue(IFlyAnalyticsManager.context);
    private static String httpUrl;
    /**
     * Bound to the main looper, so the delayed callback in uploadData runs on the UI thread.
     */
    private static  Handler handler = new Handler(Looper.getMainLooper());
    private static boolean dataEncrypt;
    public ServerApi(String ServerUrl, Boolean encrypt){
        httpUrl = ServerUrl;
        dataEncrypt = encrypt;
    }


    /**
     * The body is always an EncryptionVO envelope. The ResponseData JSON is its decrypted payload
     * when encryption is on, otherwise its data field as is. A body that can't be read gives null.
     */
    private static ResponseData parseReply(String response) {
        try {
            EncryptionVO vo = new Gson().fromJson(response, EncryptionVO.class);
            if(dataEncrypt){
                // The whole envelope is passed to the decrypter, not just its data string.
                return new Gson().fromJson(EncryptionService.decrypt(vo, IFlyAnalyticsManager.context), ResponseData.class);
            }else{
                return new Gson().fromJson(vo.getData(),ResponseData.class);
            }
        } catch (Exception e) {
            // An empty body makes Gson return a null envelope; the NullPointerException that
            // follows lands here too, so that case also yields null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 向服务器提交日志数据方法
     */
    public static void uploadData(final String data, final IResponseListener resp) {

        // When the config forbids uploading, no request is sent. After 30000 ms the listener gets
        // status "0", which lets callers tell a skipped upload from a failed one ("-1").
        if(!LogConmponentConfig.canUploadData(IFlyAnalyticsManager.context)){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ResponseData rd = new ResponseData("0","log");
                    resp.onResponse(rd);
                }
            }, 30000);
            return;
        }
        // 1 = POST
        StringRequest stringRequest = new StringRequest(1, httpUrl,
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {
                        // Unreadable replies become status "-1", so the listener always gets a
                        // non-null ResponseData, and only status "1" counts as success.
                        ResponseData rd = parseReply(response);
                        if (rd == null) {
                            rd = new ResponseData("-1","log");
                        }
                        resp.onResponse(rd);
                        if ("1".equals(rd.getStatus())) {
                            String s = new Gson().toJson(rd);
                            IFlyLogUtil.d(ServerApi.class,"数据上传成功 ： "+s);
                        } else {
                            String s = new Gson().toJson(rd);
                            IFlyLogUtil.d(ServerApi.class,"数据上传失败："+s);

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts and network failures give the same "-1" as an unreadable body, so the
                // listener cannot tell them apart.
                ResponseData rd = new ResponseData("-1","log");
                resp.onResponse(rd);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The log text goes under key "log" in a RequestData with service code "S0008".
                // With encryption, k holds the envelope key and d its data; without it, k is empty
                // and d is the plain JSON.
                Map<String, String> map = new HashMap<String, String>();
                JsonObject list = new JsonObject();
                list.addProperty("log", data);
                RequestData rd = new RequestData("", "S0008", list);
                if(dataEncrypt){
                    EncryptionVO vo = EncryptionService.encrypt(new Gson().toJson(rd), IFlyAnalyticsManager.context);
                    map.put("k", vo.getKey());
                    map.put("d", vo.getData());
                }else{
                    map.put("k", "");
                    map.put("d", new Gson().toJson(rd));
                }
                return map;
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };

        // A 10 second timeout, zero retries and backoff 1.0 give one attempt, which reaches the
        // error listener after 10 s if no reply arrives.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(
                10 * 1000,
                0,
                1.0f);
        stringRequest.setRetryPolicy(retryPolicy);
        mRequestQueue.add(stringRequest);
    }


    /**
     * 下载上传策略配置接口
     * */
    public static void initStrageConfig(){
        // With config download turned off, the method returns without calling execute(), unlike
        // every other path, so nothing here starts execute().
        if(!LogConmponentConfig.canDownConfig) return;
        // When offline, the request is skipped and execute() runs at once with the current config.
        if(!CommonUtil.isNetworkConnected(IFlyAnalyticsManager.context)){
            IFlyAnalyticsManager.execute();
            return;
        }
            // 1 = POST
            StringRequest stringRequest = new StringRequest(1, httpUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            ResponseData rd = parseReply(response);
                            // An unreadable reply still calls execute(), so logging proceeds with
                            // the existing strategy.
                            if (rd == null) {
                                IFlyAnalyticsManager.execute();
                                return;
                            }
                            if ("1".equals(rd.getStatus())) {
                                JSONObject jsonObject;
                                String strategy = rd.getResult();
                                try {
                                    // All five keys are read before any setter runs. A missing or
                                    // mistyped key therefore throws JSONException, leaves every
                                    // stored value as it was and skips initLogConfig(), while
                                    // execute() below still runs.
                                    jsonObject = new JSONObject(strategy);
                                    int interval = jsonObject.getInt("interval"); // 上传时间间隔
                                    int size = jsonObject.getInt("size");//上传数据大小
                                    int whitchstrategy = jsonObject.getInt("whitchstrategy");//上传策略
                                    int whitchstore =  jsonObject.getInt("whitchstore"); // 本地存储策略
                                    boolean firstorintervalupload =  jsonObject.getBoolean("firstorintervalupload"); // 启动时和时间间隔时是否上传日志
                                    LogConmponentConfig.setInterval(interval);
                                    LogConmponentConfig.setDataSize(size);
                                    LogConmponentConfig.setWhitchStore(whitchstore);
                                    LogConmponentConfig.setWhitchStrategy(whitchstrategy);
                                    LogConmponentConfig.setFirstorintervalupload(firstorintervalupload);
                                    // initLogConfig() is called only after all five values have
                                    // been stored.
                                    IFlyAnalyticsManager.initLogConfig();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                IFlyAnalyticsManager.execute();
                                String s = new Gson().toJson(rd);
                                IFlyLogUtil.d(ServerApi.class, "策略配置获取成功："+s);
                            } else {
                                // A status other than "1" also calls execute(), so every path past
                                // the network check ends in exactly one execute() call.
                                IFlyAnalyticsManager.execute();
                                String s = new Gson().toJson(rd);
                                IFlyLogUtil.d(ServerApi.class, "策略配置获取失败：" + s);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    IFlyAnalyticsManager.execute();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();
                    JsonObject list = new JsonObject();
                    // Service code "S0011" with an empty JsonObject body asks for the strategy,
                    // and the k/d envelope follows the same rules as uploadData.
                    RequestData rd = new RequestData("", "S0011", list);
                    if(dataEncrypt){
                        EncryptionVO vo = EncryptionService.encrypt(new Gson().toJson(rd), IFlyAnalyticsManager.context);
                        map.put("k", vo.getKey());
                        map.put("d", vo.getData());
                    }else{
                        map.put("k", "");
                        map.put("d", new Gson().toJson(rd));
                    }
                    return map;
                }

                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    return headers;
                }
            };

            // Same single-attempt, 10 second policy as uploadData; a timeout reaches the error
            // listener, which calls execute().
            RetryPolicy retryPolicy = new DefaultRetryPolicy(
                    10 * 1000,
                    0,
                    1.0f);
            stringRequest.setRetryPolicy(retryPolicy);
            mRequestQueue.add(stringRequest);

    }

}

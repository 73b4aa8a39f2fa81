/*
 * Plugin for the Hydra JS bridge that answers page requests for the device location and opens a
 * Baidu Maps geocoder page for an address. getLocation stores the incoming message in mJsMessage,
 * checks the system location switch and the app's permission, and then calls
 * getLocationPermission. That method asks BaiduLocationUtil for a fix and replies to the stored
 * message with the location as JSON. initBdLocation is a second path: its own LocationClient
 * reports to bdLocationListener, which hands the fix to handleMessage through mHandler for the
 * reply. Because every reply goes to mJsMessage, a newer getLocation call takes over the reply
 * meant for an earlier one.
 */
package com.iflytek.zhdj.plugin;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.hydra.framework.HydraEngine;
import com.iflytek.hydra.framework.bridge.JsMessage;
import com.iflytek.hydra.framework.bridge.JsResult;
import com.iflytek.uaac.util.ToastUtil;
import com.iflytek.zhdj.application.ZHDJApplication;
import com.iflytek.zhdj.customview.PermissionRemindDialog;
import com.iflytek.zhdj.domain.LocationBean;
import com.iflytek.zhdj.utils.BaiduLocationUtil;
import com.iflytek.zhdj.utils.GetSettingPermissionUtil;
import com.iflytek.zhdj.utils.PermissionJudgeUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class BaiduMapPlugin extends BasePlugin implements Handler.Callback{
	
	/**
	 * Last fix from bdLocationListener, read by handleMessage when it builds the reply.
	 */
	private BDLocation bdLocation ;
	private String coorType = "bd09ll";
	public static final int LOCATION_SUCCESS = 12 ;
	/**
	 * Shared reply target for every result this plugin sends; each getLocation call overwrites it.
	 */
	public JsMessage mJsMessage ; 
	
	public BaiduMapPlugin(HydraEngine engine) {
		super(engine);
	}
	
	
	public LocationClient mLocClient;
	
	/**
	 * Runs for each fix of the client started by initBdLocation. It caches the fix as JSON under
	 * "locationInfo", posts it to mHandler, and stops the client, so normally only one fix is
	 * passed on despite the 500 ms scan span.
	 */
	public BDAbstractLocationListener bdLocationListener = new BDAbstractLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
                ZHDJApplication.oshApplication.setString("locationInfo", JSON.toJSONString(location));
				bdLocation = location ;
				Message msg = new Message();
				msg.what = LOCATION_SUCCESS;
				msg.obj = bdLocation;
				mHandler.sendMessage(msg);
				if (mLocClient != null)
					mLocClient.stop();
			}
	};

	/**
	 * Bound to the looper of the thread that builds the plugin, so handleMessage runs there rather
	 * than on the location callback thread.
	 */
	private Handler mHandler = new Handler(this);
	
	
	public void getLocation(JsMessage jsMessage)throws JSONException {
		mJsMessage = jsMessage;
		JsonParser parser = new JsonParser();  //创建JSON解析器
        JsonObject object = (JsonObject) parser.parse(String.valueOf(jsMessage.parameters));
        // With the system location switch off, no permission check happens. The user either goes
        // to the location settings screen, which sends no reply, or declines and gets an errMsg
        // reply.
        if (GetSettingPermissionUtil.isSettingLocationOpen(mContext)) {
        	// If the permission is already held, the request starts directly. Otherwise a reminder
        	// dialog comes first and its button starts the same request.
        	if (ZHDJApplication.oshApplication.isHaveThisPermission(mActivity,Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
				getLocationPermission(); 	
			} else {
				PermissionRemindDialog.create(mActivity)
				 .setRemindTitleString("智慧党建想访问您的位置")
	             .setShowContent(false, true, false)
				 	.setTwoButtonListener(new PermissionRemindDialog.twoButtonListener() {
						@Override
						public void onClick(View view) {
							getLocationPermission();
						}
					}).show();
			}
		}else {
			GetSettingPermissionUtil.create(mContext)
			.setDialogTitle("")
		    .setDialogContent("系统定位服打开系统定位服务务已关闭，请打开定位服务")
			.openSettingSwitch(new GetSettingPermissionUtil.Success() {
				@Override
				public void onSuccess() {
					Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					mContext.startActivity(i);
				}
			}, new GetSettingPermissionUtil.Failed() {
				@Override
				public void onFailed() {
					Map<String, String> dataMap = new HashMap<String, String>();
					dataMap.put("errMsg", "系统定位服务已关闭");
					String param = new Gson().toJson(dataMap);
					// Failures use the same code 10000 as successes, so the page must look for the
					// errMsg key to tell them apart.
					sendResult(mJsMessage,new JsResult(10000, param));
				}
			});
		}
		
	}
	
	public void toBaiduMap(JsMessage jsMessage)throws JSONException  {
		// Any exception here, including a failure to start an activity for the baidumap URI, ends
		// in the "not installed" toast.
		try {
			String param = String.valueOf(jsMessage.parameters);
			LocationBean data = new Gson().fromJson(param, LocationBean.class);
          // The address is URI-encoded so spaces and non-ASCII characters survive as one query
          // value.
          if(data != null){
        	  Intent intent = new Intent();
			intent.setData(Uri.parse("baidumap://map/geocoder?src=com.iflytek.sqzhdj&address="+Uri.encode(data.getAddrStr())));
         	mContext.startActivity(intent);
           }
         
	  } catch (Exception e) {
		ToastUtil.showToast(mContext, "您尚未安装百度地图");
		e.printStackTrace();
		}
	}
	
	/**
	 * 获取定位权限
	 */
	private void getLocationPermission() {
		PermissionJudgeUtil.create(mContext)
				.setShowDialog(true)
				.setDialogTitle("打开定位开关")
                .setDialogContent("智慧党建需要根据您的位置信息提供更精确的服务")
                .requestPermission(new PermissionJudgeUtil.Success() {
                    @Override
                    public void onSuccess() {
                		// Records the permission outcome in the application store: "0" after a
                		// grant here, "1" after a refusal below.
                		mApplication.setString("map", "0");
                		BaiduLocationUtil.getInstance().requestLocation( new BaiduLocationUtil.MyLocationListener() {
                            @Override
                            public void myLocation(BDLocation bdLocation) {
                                //到这一步回调成功，就可以拿到经纬度等信息
                            	if (bdLocation!= null) {
                                    ZHDJApplication.oshApplication.setString("locationInfo", JSON.toJSONString(bdLocation));
            						String param = JSON.toJSONString(bdLocation);
        							sendResult(mJsMessage,new JsResult(10000, param));
        							}
                            }
                        });
                    }
                }, new PermissionJudgeUtil.Failed() {
                    @Override
                    public void onFailed() {
                    	mApplication.setString("map", "1");
						Map<String, String> dataMap = new HashMap<String, String>();
						dataMap.put("errMsg", "定位权限已关闭");
						String param = new Gson().toJson(dataMap);
						sendResult(mJsMessage,new JsResult(10000, param));

                    }
                }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
	}
	
	
	/**
	 * Starts continuous locating with address and location description enabled and a 500 ms
	 * interval. It also accepts simulated GPS. Results arrive through bdLocationListener, not
	 * through a return value.
	 */
	synchronized public void initBdLocation(String coorType) {
		mLocClient = new LocationClient(ZHDJApplication.appContext);
		mLocClient.registerLocationListener(bdLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedLocationDescribe(true);// 可选，设置是否需要位置语义化结果
		option.setIsNeedAddress(true);
		option.setCoorType(coorType);//可选，设置返回的定位结果坐标系
		int span=500;
		option.setScanSpan(span);//可选，设置发起定位请求的间隔，int类型，单位ms
		option.setEnableSimulateGps(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	@Override
	public void onContainerDestroyed() {
		super.onContainerDestroyed();
	}


	@Override
	public boolean handleMessage(Message msg) {
		 // The client is stopped here again in case the listener's stop has not yet taken effect.
		 // Returning false leaves the message for the handler's own handling.
		 if (msg.what == LOCATION_SUCCESS) {
 			if (mLocClient != null) 
 				mLocClient.stop();
 			
 			if (bdLocation != null) {
 				String param = JSON.toJSONString(bdLocation);
				sendResult(mJsMessage,new JsResult(10000, param));
			}
 		}
		return false;
	}

}

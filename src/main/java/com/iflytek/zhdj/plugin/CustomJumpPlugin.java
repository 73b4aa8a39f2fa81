/*
 * Bridge plugin that opens a page's requested URL in a native web container and reports back when
 * that container returns. jump parses the parameters into H52NativeSwitchBean, replies 20003 when
 * they are invalid, and routes through the login screen when login is required.
 * switch2CommonActivity builds the intent and starts it for a result. onActivityResult then calls
 * the page's callBackFromNative function.
 */
package com.iflytek.zhdj.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.hydra.framework.HydraEngine;
import com.iflytek.hydra.framework.HydraPlugin;
import com.iflytek.hydra.framework.bridge.JsMessage;
import com.iflytek.hydra.framework.bridge.JsResult;
import com.iflytek.uaac.customview.LoadingDialog;
import com.iflytek.zhdj.activity.CrossActivity;
import com.iflytek.zhdj.activity.X5CrossActivity;
import com.iflytek.zhdj.application.ZHDJApplication;
import com.iflytek.zhdj.domain.H52NativeSwitchBean;
import com.iflytek.zhdj.utils.ActivityOutAndInUtil;
import com.iflytek.uaac.util.CommUtil;
import com.iflytek.zhdj.utils.MyUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class CustomJumpPlugin extends HydraPlugin implements Handler.Callback {
	
	/**
	 * Request codes that onActivityResult matches to pick its reply.
	 */
	private static final int REQUEST_CODE_JUMPBACK = 4129;
	private static final int REQUEST_AKM_AUTHORIZATION = 4130;

	private static final String JUMP = "jump";
	private static final String ACTIVITY_JUMP = "activityJump";
	private Activity activity = (Activity) mContext;
    private ZHDJApplication application = ZHDJApplication.oshApplication;
    private Handler mHandler = new Handler(this);
    private LoadingDialog mLoadingDialog = new LoadingDialog(activity, "");

	public CustomJumpPlugin(HydraEngine hydraEngine) {
		super(hydraEngine);
	}

	public void jump(JsMessage jsMessage) throws JSONException {  
		
        H52NativeSwitchBean data =  new Gson().fromJson(String.valueOf(jsMessage.parameters), H52NativeSwitchBean.class);
        // A blank isLogin counts as invalid input, even though only the value "1" changes behavior
        // below.
        if (data == null || StringUtils.isBlank(data.getIsLogin())) {
			sendResult(jsMessage, new JsResult(20003,"参数不合法"));
		} else {
			// Only the exact string "1" requires login. For example, "0" or "yes" both open the
			// page directly.
			if ("1".equals(data.getIsLogin())) {
				if (MyUtils.isLogin()) {
					switch2CommonActivity(data);
				} else {
					// A user who is not logged in is sent to login, with no reply to the page and
					// no page opened afterwards.
					ActivityOutAndInUtil.goLogin(mContext);
				}
			} else {
				switch2CommonActivity(data);
			}
		}
	}

	private void switch2CommonActivity(H52NativeSwitchBean data) {
		
		if (StringUtils.isNotBlank(data.getExtra_url())) {
			
			Intent intent;
			// The X5 container is used only when isHaveX5Core is exactly "1"; otherwise
			// CrossActivity is used.
			if ("1".equals(data.getIsHaveX5Core())) {
				intent = new Intent(mContext, X5CrossActivity.class);
			} else {
				intent = new Intent(mContext, CrossActivity.class);
			}
			intent.putExtra("extra_url", data.getExtra_url());
			if (StringUtils.isNotBlank(data.getIsBack())) {
				intent.putExtra("isBack", data.getIsBack());
			}
			// Unlike CroosManager, serviceName is passed on only when isAddHeader is also
			// non-blank.
			if (StringUtils.isNotBlank(data.getIsAddHeader())) {
				intent.putExtra("isAddHeader", data.getIsAddHeader());
				if (StringUtils.isNotBlank(data.getServiceName())) {
	        		intent.putExtra("serviceName", data.getServiceName());
				}
			}
            // The request code lets onActivityResult notify the calling page when the opened page
            // finishes.
            activity.startActivityForResult(intent,REQUEST_CODE_JUMPBACK);
			ActivityOutAndInUtil.in(mContext);
		} else {
			// A blank URL shows an "under construction" toast, suppressed from repeating within
			// 2000 ms, and no reply is sent.
			BaseToast.showToastNotRepeat(mContext, "该服务正在建设中", 2000);
		}
	}
	
	private JsMessage jsMessage ;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    switch (requestCode) {
	        case REQUEST_CODE_JUMPBACK:
	        	// Calls the page's callBackFromNative with an empty argument in the engine's
	        	// WebView, whatever the result code.
	        	mEngine.getWebView().loadUrl(CommUtil.formatCrossJsMethod("callBackFromNative", ""));
	            break;
	        case REQUEST_AKM_AUTHORIZATION:
				// No reply is sent when the returned intent is null. Otherwise flag is "true" only
				// when the returned flag extra equals "true", and authResult is passed through
				// unchanged.
				if (data != null) {
					Map<String, String> dataMap = new HashMap<String, String>();
					if("true".equals(data.getStringExtra("flag"))) {
						dataMap.put("flag", "true");
						dataMap.put("authResult", data.getStringExtra("authResult"));
			            sendResult(jsMessage, new JsResult(10000, new Gson().toJson(dataMap)));
					}else{
						dataMap.put("flag", "false");
						dataMap.put("authResult", data.getStringExtra("authResult"));
			            sendResult(jsMessage, new JsResult(10000, new Gson().toJson(dataMap)));
					}
				}
	            break;
	        default:
	            break;
	    }
	    // The superclass still receives every request code, including those handled above.
	    super.onActivityResult(requestCode, resultCode, data);
	}

	

	
	@Override
	public boolean handleMessage(Message msg) {
		
		// Consumes no messages.
		return false;
	}
	

	
}

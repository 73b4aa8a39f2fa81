/*
 * Handles API results that are passed through an Android Handler. successResponse, failResponse
 * and exceptionResponse wrap a result object, a decoded error body or an exception message into a
 * Message. That message's what is the caller's request code, and its arg1 is http_success or
 * http_fail. On the receiving side, dealHttpResponse handles failure messages by showing a toast.
 * dealResult inspects a parsed ApiResult: error code "405" clears the stored user and shows one
 * login-redirect dialog, and any other false flag shows its error message. Both return true when
 * they have handled the case, so callers continue only on false.
 */
package com.iflytek.zhdj.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.fsp.shield.android.sdk.http.ApiResponse;
import com.iflytek.uaac.util.NetStateUtil;
import com.iflytek.uaac.util.ToastUtil;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.activity.login.LoginActivity;
import com.iflytek.zhdj.customview.CommonThreeDialog;

import java.nio.charset.Charset;

public class HttpResHandleUtil {

	/**
	 * While this is non-null, later "405" results show nothing. It is reset to null only when the
	 * dialog's button is pressed.
	 */
	private static CommonThreeDialog dialog;

	/**
	 * 通用http返回解析方案
	 */
	public static int http_success = 2;
	/**
	 * arg1 markers; receivers compare msg.arg1 with these to tell a result from a failure.
	 */
	public static int http_fail = 1;

	public static boolean dealResult(final Context context,
			ApiResult apiResult) {
		if (apiResult != null
				&& "405".equals(apiResult.getErrCode())) {
//			账号在其他设备登陆了
			if (dialog == null) {
				// User info is cleared only when a new dialog is created, not on repeated "405"
				// results.
				MyUtils.clearUserInfo();
				dialog = CommonThreeDialog
						.create(context)
						.setCancelAble(false)
						.setContentText(
								"您的账号已在其他设备登录，如非本人操作，则密码可能已泄露，建议修改密码后重新登录")
						.setButtonOneText(
								context.getResources().getString(
										R.string.gotologin_submit))
						.setButtonOneListener(
								new CommonThreeDialog.ButtonOneListener() {

									@Override
									public void onButtonClick(View v) {
										dialog = null;
										// 跳转到登录界面
										Intent intent = new Intent(context,
												LoginActivity.class);
										context.startActivity(intent);
									}
								});
				dialog.build();
				if (dialog != null && !dialog.isShowing()) {
					dialog.show();
				}
			}
			// Returns true even when a dialog is already showing, so the caller treats the result
			// as handled.
			return true;
		} else if (apiResult!=null&&
				!apiResult.isFlag()) {
			// A result with a false flag and any error code other than "405" ends here, with its
			// message shown for 2000 ms.
			BaseToast.showToastNotRepeat(context, apiResult.getErrMsg(), 2000);
			return true;
		}
		return false;
	}

	/**
	 * 处理http处理的返回
	 * 
	 * @param context
	 * @param msg
	 * @return
	 */
	public static boolean dealHttpResponse(Context context, Message msg) {
		if (msg.arg1 == HttpResHandleUtil.http_fail) {
			// When offline, the connection notice replaces whatever text msg.obj carries.
			if (!NetStateUtil.isNetworkConnected(context)) {
				ToastUtil.showCenterToast(context.getApplicationContext(), "网络未连接，请先连接网络！");
			} else {
				BaseToast.showToastNotRepeat(context, (String) msg.obj, 2000);
			}
			return true;
		}
		return false;
	}

	/**
	 * 正确响应
	 * 
	 * @param handler
	 * @param reponseCode
	 * @param apiResult
	 */
	public static void successResponse(Handler handler, int reponseCode,
			ApiResult apiResult) {
		// Any exception, for example from a null handler, is only printed; no message is sent and
		// the caller gets no signal.
		try {
			Message msg = handler.obtainMessage();
			msg.what = reponseCode;
			msg.arg1 = HttpResHandleUtil.http_success;
			msg.obj = apiResult;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 错误响应
	 * 
	 * @param handler
	 * @param reponseCode
	 * @param apiResponse
	 */
	public static void failResponse(Handler handler, int reponseCode,
			ApiResponse apiResponse) {
		try {
			byte[] body = apiResponse.getBody();
			Charset charset = apiResponse.getCharset();
			// A response that declares no charset is decoded as UTF-8.
			if (charset == null) {
				charset = Charset.forName("UTF-8");
			}
			// A null body throws here, the catch below swallows it, and the receiver is never
			// notified.
			String content = new String(body, charset);
			Message msg = handler.obtainMessage();
			msg.what = reponseCode;
			msg.arg1 = HttpResHandleUtil.http_fail;
			msg.obj = content;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 错误响应
	 * 
	 * @param handler
	 * @param reponseCode
	 */
	public static void exceptionResponse(Handler handler, int reponseCode,
			Exception exception) {
		try {
			Message msg = handler.obtainMessage();
			msg.what = reponseCode;
			msg.arg1 = HttpResHandleUtil.http_fail;
			// getMessage() can return null, so msg.obj may be null for this failure.
			msg.obj = exception.getMessage();
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

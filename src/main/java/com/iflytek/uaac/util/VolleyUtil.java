/*
 * Sends the app's server requests and hands each outcome to the caller's Handler as a SoapResult
 * carrying a code, a message and optional data. Every send method first checks connectivity, then
 * copies a string map into a JsonObject, posts it or uploads files through ServerAPI, and turns
 * the reply or Volley error into codes. The init methods show a shared LoadingDialog and record
 * each request number in mRequestKey. The three-argument sendHandleMessage removes that number
 * after delivery and closes the dialog once none remain. When isHanlerBack is false, the next
 * delivery is dropped and the flag is reset to true.
 */
package com.iflytek.uaac.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.mobilex.uniform.IProgressListener;
import com.iflytek.mobilex.uniform.ServerAPI;
import com.iflytek.mobilex.uniform.VolleyWrapper;
import com.iflytek.mobilex.uniform.domain.RequestData;
import com.iflytek.mobilex.uniform.domain.ResponseData;
import com.iflytek.mobilex.utils.StringUtils;
import com.iflytek.mobilex.volley.NetworkError;
import com.iflytek.mobilex.volley.ServerError;
import com.iflytek.mobilex.volley.TimeoutError;
import com.iflytek.mobilex.volley.VolleyError;
import com.iflytek.uaac.customview.LoadingDialog;
import com.iflytek.zhdj.utils.MyLog;
import com.iflytek.zhdj.utils.SoapResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VolleyUtil {
	private static final String TAG = VolleyUtil.class.getSimpleName();
	private Context context;// 上下文
	private String url;// 访问URL
	/**
	 * Defaults to an empty string, so the (Context, Handler) constructor builds its dialog with no
	 * text.
	 */
	private String content = "";// dialog显示内容
	/**
	 * Read only by the two sendRequest overloads that take no map; the eight-argument constructor
	 * and initNoAuth store a caller's non-empty map by reference, not a copy.
	 */
	private Map<String, String> paramsMap;// post参数集合
	private Gson gson;// JSON解析
	@SuppressLint("HandlerLeak")
	public Handler mHandler;// 处理结果线程
	/**
	 * Message number used by the two-argument sendHandleMessage; the per-request overloads pass
	 * their own number instead.
	 */
	private int msgWhat;// 回调消息编号
	private String requestMethod;
	/**
	 * Created only when a dialog is requested or by the (Context, Handler) constructor; init and
	 * init2 with flag true call it without a null check, so it must exist before then.
	 */
	private LoadingDialog pDialog;// 加载框
	private String jsMethod = "";// webView中Js回调方法
	private int mShowCount = 0;
	/**
	 * A false value makes the next sendHandleMessage call skip delivery and set this back to true,
	 * so exactly one result is swallowed.
	 */
	private boolean isHanlerBack = true;
	private boolean isCanCancel = true;

	/**
	 * Lock object guarding every change to mRequestKey.
	 */
	private Object requestKey = new Object();
	/**
	 * Numbers of pending requests that asked for the dialog, kept as strings; duplicates are kept,
	 * so two requests with number 5 give ["5","5"] and the dialog stays up until both have
	 * replied.
	 */
	private List<String> mRequestKey = new ArrayList<String>();
	/**
	 * Copied into mCancelWhat when the dialog is closed with the back key.
	 */
	private int mCurrentWhat = -1;
	/**
	 * -1 means no request has been cancelled with the back key.
	 */
	private int mCancelWhat = -1;

	/**
	 * 参数加载
	 * 
	 * @param context
	 *            当前页面Context
	 * @param url
	 *            请求的url地址
	 * @param paramsMap
	 *            请求的参数map
	 * @param mHandler
	 *            handler对象,用于处理返回结果
	 * @param msgWhat
	 *            msg标识,同acticity中handle回调
	 * @param requestMethod
	 *            请求方式GET,POST
	 * @param isShowDialog
	 *            是否显示等待反馈dialog(true or false)
	 * @param content
	 *            请求中显示内容
	 */
	public VolleyUtil(Context context, String url,
			Map<String, String> paramsMap, Handler mHandler, int msgWhat,
			String requestMethod, boolean isShowDialog, String content) {
		this.context = context;
		this.url = url;
		// A null or empty map becomes a new HashMap, so the loops over paramsMap in the send
		// methods always have a map to iterate.
		if (paramsMap != null && !(paramsMap.size() == 0)) {
			this.paramsMap = paramsMap;
		} else {
			this.paramsMap = new HashMap<String, String>();
		}

		this.mHandler = mHandler;

		this.msgWhat = msgWhat;
		this.requestMethod = requestMethod;
		this.content = content;
		// Plain Gson with HTML escaping on, unlike the (Context, Handler) constructor, which
		// changes the text gson.toJson produces for result data.
		gson = new Gson();
		if (isShowDialog) {
			pDialog = new LoadingDialog(context, content);
		}
	}
	
	public void init(String url,Map<String, String> map,int what,boolean flag,boolean cancel,String content){
		init2(url, map, what, flag,cancel,content,this.jsMethod);
	}
	
	public void init(String url,Map<String, String> map,int what,boolean flag,boolean cancel,String content,Map<String,List<File>> files){
		init2(url, map, what, flag,cancel,content,this.jsMethod,files);
	}
	
	/**
	 * Same steps as the other init2, but the result comes from an upload with files keyed by field
	 * name.
	 */
	private void init2(String url, Map<String, String> map, int what,
			boolean flag,boolean cancel,String content,String js,Map<String,List<File>> files) {

		// Only requests that show the dialog are counted in mRequestKey, so only they keep it
		// open.
		if (flag) {// 是否显示加载框
			isCanCancel = cancel;
			pDialog.setCancelable(cancel);	
			addRequestKey(what);
			mCurrentWhat = what;
		}
		
			// With overlapping requests, the dialog is shown once and later requests neither
			// re-show it nor change its text.
			if (flag && !pDialog.isShow()) {
				pDialog.setText(content).show();
			}

		sendFlieRequest(url, js, what, map,files);
	}

	/**
	 * 参数加载
	 * 
	 * @param url
	 *            接口编码
	 * @param map
	 *            请求的参数map
	 * @param what
	 *            msg标识,同acticity中handle回调
	 * @param flag
	 *            是否显示等待反馈dialog(true or false)
	 * @param cancel
	 *            加载框是否可取消
	 * @param content
	 *            请求中显示内容
	 * @param js
	 *            webView中Js回调方法
	 */
	public void init(String url, Map<String, String> map, int what,
			boolean flag,boolean cancel, String content, String js) {

		init2(url, map, what, flag,cancel, content, js);
	}

	private void init2(String url, Map<String, String> map, int what,
			boolean flag, boolean cancel,String content, String js) {

		if (flag) {// 是否显示加载框
			isCanCancel = cancel;
			pDialog.setCancelable(cancel);
			addRequestKey(what);
			mCurrentWhat = what;
		}
		
			if (flag && !pDialog.isShow()) {
				pDialog.setText(content).show();
			}

		sendRequest(url, js, what, map);
	}

	/**
	 * 参数加载
	 * 
	 * @param url
	 *            接口编码
	 * @param map
	 *            请求的参数map
	 * @param what
	 *            msg标识,同acticity中handle回调
	 * @param flag
	 *            是否显示等待反馈dialog(true or false)
	 * @param cancel
	 *            加载框是否可取消
	 * @param content
	 *            请求中显示内容
	 * @param js
	 *            webView中Js回调方法
	 */
	public void initNoAuth(String url, Map<String, String> map, int what,
			boolean flag,boolean cancel, String content, String js) {
		// Replaces the parameters, message number and text held in the fields, so these carry over
		// to later calls of the field-based sendRequest overloads.
		if (map != null && !(map.size() == 0)) {
			this.paramsMap = map;
		} else {
			this.paramsMap = new HashMap<String, String>();
		}
		this.msgWhat = what;
		this.content = content;
		gson = new Gson();
		if (flag) {
			// A new dialog replaces any earlier one each time flag is true; dismiss after delivery
			// closes only this latest instance.
			pDialog = new LoadingDialog(context, content);
		}
		sendRequest(url, false);
	}

	public VolleyUtil(Context context, String url,
			Map<String, String> paramsMap, Handler mHandler, int msgWhat,
			String requestMethod, boolean isShowDialog, String content,
			String jsMethod) {
		this(context, url, paramsMap, mHandler, msgWhat, requestMethod,
				isShowDialog, content);
		// Stored so the two init overloads without a js argument pass it along.
		this.jsMethod = jsMethod;
	}

	public VolleyUtil(Context context, Handler mHandler) {
		this.context = context;
		this.mHandler = mHandler;

		// Pretty printing and no HTML escaping shape the JSON strings stored as data by the
		// field-based and upload send methods.
		gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping()
				.create();

		// The dialog is always created here, which is what lets init with flag true be called on
		// an instance built this way.
		pDialog = new LoadingDialog(context, content);
		// The back key records the request that was showing the dialog; getmCancelWhat exposes it.
		pDialog.setClickBack(new LoadingDialog.cancelDialogByBack() {

			@Override
			public void onClickBack() {
				// 返回键关闭加载框时记录被取消的请求编号
				mCancelWhat = mCurrentWhat;
			}
		});
	}

	/**
	 * 发送请求,调用该方法发送请求
	 * 
	 * @param method
	 *            接口地址（不包含IP地址）
	 */
	public void sendRequest(String method) {
		// Uses the paramsMap and msgWhat fields, and closes the dialog after every outcome without
		// checking mRequestKey.
		final SoapResult sr = new SoapResult();

		// The Message is taken up front so the offline path and both callbacks fill the same
		// object.
		final Message msg = mHandler.obtainMessage();

		// Offline: the caller gets code 100004 and no request is sent.
		if (!NetStateUtil.isNetworkConnected(context)) {
			sr.setCode("100004");
			sr.setMsg("网络未连接，请先连接网络！");
			sendHandleMessage(sr, msg);
			return;
		}
		JsonObject jo = new JsonObject();
		for (String key : paramsMap.keySet()) {
			// Each value becomes a JSON string property; a null value is passed to addProperty as
			// it is.
			jo.addProperty(key, paramsMap.get(key));
		}

		RequestData rd = RequestData.createRequestData(context, method, jo);

		// Timeout argument 20 * 1000, against 30 * 1000 in the four-argument overload.
		ServerAPI.getInstance().httpPost(rd, 20 * 1000,
				new VolleyWrapper.IResponseListener() {

					@Override
					public void onResponse(String response) {
						MyLog.d(TAG, "云桌面结果: " + response);
						try {
							ResponseData rd = ServerAPI.getInstance()
									.parseResponse(response);

							if (StringUtils.isNotBlank(rd.getResult())) {
								VolleyNewResult volleyNewResult = gson
										.fromJson(rd.getResult(),
												VolleyNewResult.class);
								// Only code "200" counts as success and its data is re-serialized
								// to a JSON string; a null code throws inside the try and ends as
								// 100002.
								if (volleyNewResult.getCode().equals("200")) {

									sr.setCode(volleyNewResult.getCode());
									sr.setData(gson.toJson(volleyNewResult
											.getData()));
								} else {
									sr.setCode(volleyNewResult.getCode());
									sr.setMsg(volleyNewResult.getMsg());
								}
							} else {
								sr.setCode("100000");
								sr.setMsg("网络异常，请重试");
							}

						} catch (Exception e) {
							sr.setCode("100002");
							sr.setMsg("服务器地址无法访问！");
						}

						sendHandleMessage(sr, msg);
						dismiss();
					}

					@Override
					public void onError(VolleyError volleyError) {

						// Error classes map to codes: NetworkError 100002, TimeoutError 100003,
						// ServerError 100001, anything else 100000.
						if (volleyError instanceof NetworkError) {

							sr.setCode("100002");
							sr.setMsg("服务器地址无法访问！");
						} else if (volleyError instanceof TimeoutError) {
							sr.setCode("100003");
							sr.setMsg("服务器连接超时，请检查网络！");
						} else if (volleyError instanceof ServerError) {

							sr.setCode("100001");
							sr.setMsg("服务端连接错误！");
						} else {

							sr.setCode("100000");
							sr.setMsg("网络异常，请重试");
						}

						MyLog.d(TAG, "云桌面结果: " + sr.getMsg());

						sendHandleMessage(sr, msg);
						dismiss();
					}
				});

	}

	/**
	 * 发送请求,调用该方法发送请求
	 * 
	 * @param method
	 *            接口地址（不包含IP地址）
	 */
	public void sendRequest(String method, boolean isTocken) {
		// Same steps, codes and 20 * 1000 timeout as sendRequest(String); isTocken is not read
		// here.
		final SoapResult sr = new SoapResult();

		final Message msg = mHandler.obtainMessage();

		if (!NetStateUtil.isNetworkConnected(context)) {
			sr.setCode("100004");
			sr.setMsg("网络未连接，请先连接网络！");
			sendHandleMessage(sr, msg);
			return;
		}
		JsonObject jo = new JsonObject();
		for (String key : paramsMap.keySet()) {
			jo.addProperty(key, paramsMap.get(key));
		}

		RequestData rd = RequestData.createRequestData(context, method, jo);

		ServerAPI.getInstance().httpPost(rd, 20 * 1000,
				new VolleyWrapper.IResponseListener() {

					@Override
					public void onResponse(String response) {
						MyLog.d(TAG, "云桌面结果: " + response);
						try {
							ResponseData rd = ServerAPI.getInstance()
									.parseResponse(response);

							if (StringUtils.isNotBlank(rd.getResult())) {
								VolleyNewResult volleyNewResult = gson
										.fromJson(rd.getResult(),
												VolleyNewResult.class);
								if (volleyNewResult.getCode().equals("200")) {

									sr.setCode(volleyNewResult.getCode());
									sr.setData(gson.toJson(volleyNewResult
											.getData()));
								} else {
									sr.setCode(volleyNewResult.getCode());
									sr.setMsg(volleyNewResult.getMsg());
								}
							} else {
								sr.setCode("100000");
								sr.setMsg("网络异常，请重试");
							}

						} catch (Exception e) {
							sr.setCode("100002");
							sr.setMsg("服务器地址无法访问！");
						}

						sendHandleMessage(sr, msg);
						dismiss();
					}

					@Override
					public void onError(VolleyError volleyError) {

						if (volleyError instanceof NetworkError) {

							sr.setCode("100002");
							sr.setMsg("服务器地址无法访问！");
						} else if (volleyError instanceof TimeoutError) {
							sr.setCode("100003");
							sr.setMsg("服务器连接超时，请检查网络！");
						} else if (volleyError instanceof ServerError) {

							sr.setCode("100001");
							sr.setMsg("服务端连接错误！");
						} else {

							sr.setCode("100000");
							sr.setMsg("网络异常，请重试");
						}

						MyLog.d(TAG, "云桌面结果: " + sr.getMsg());

						sendHandleMessage(sr, msg);
						dismiss();
					}
				});

	}

	/**
	 * Does not touch mRequestKey or the dialog, so callers of this overload close the dialog
	 * themselves.
	 */
	private void sendHandleMessage(SoapResult sr, Message msg) {
		if (isHanlerBack) {
			msg.what = msgWhat;
			msg.obj = sr;
			mHandler.sendMessage(msg);
		} else {
			isHanlerBack = true;
		}
	}

	/**
	 * Used by the per-request send methods, which pass their own message number.
	 */
	private void sendHandleMessage(int what, SoapResult sr, Message msg) {
		if (isHanlerBack) {
			msg.what = what;
			msg.obj = sr;
			mHandler.sendMessage(msg);
		} else {
			isHanlerBack = true;
		}

		// Runs even when delivery was skipped, so a swallowed result still frees its slot.
		removeRequestKey(what);

		// Example: keys ["3","7"]; the reply for 3 leaves ["7"] and the dialog stays; the reply
		// for 7 empties the list and closes it. A request sent without the dialog adds no key, but
		// its reply still closes the dialog if the list is already empty.
		if (mRequestKey.size() == 0) {
			dismiss();
		}
	}

	/**
	 * 发送请求,调用该方法发送请求
	 * 
	 * @param method
	 *            接口地址（不包含IP地址）
	 * @param pMethod
	 *            JS回调,用于该界面含有webview(没有则为空字符串"")
	 * @param msgWhat
	 *            接收消息编号,同Activity的Handle中判断(防止随机数a)
	 * @param paramsMap
	 *            接口请求参数
	 */
	public void sendRequest(String method, final String pMethod,
			final int msgWhat, final Map<String, String> paramsMap) {
		// Takes parameters and message number per call instead of from the fields; pMethod is not
		// read in this method.
		final SoapResult sr = new SoapResult();

		final Message msg = mHandler.obtainMessage();

		if (!NetStateUtil.isNetworkConnected(context)) {
			sr.setCode("100004");
			sr.setMsg("网络未连接，请先连接网络！");
			sendHandleMessage(msgWhat, sr, msg);

			return;
		}

		JsonObject jo = new JsonObject();
		for (String key : paramsMap.keySet()) {
			jo.addProperty(key, paramsMap.get(key));
		}

		RequestData rd = RequestData.createRequestData(context, method, jo);
		MyLog.d(TAG, "云桌面请求后台接口编码:  " + method + "  云桌面请求后台参数   " + jo);

		ServerAPI.getInstance().httpPost(rd, 30 * 1000,
				new VolleyWrapper.IResponseListener() {

					@Override
					public void onResponse(String response) {
						MyLog.d(TAG, "云桌面结果: " + response);
						try {
							ResponseData rd = ServerAPI.getInstance()
									.parseResponse(response);
							if (StringUtils.isNotBlank(rd.getResult())) {
								VolleyNewResult volleyNewResult = gson
										.fromJson(rd.getResult(),
												VolleyNewResult.class);

								// Success is decided by the status flag rather than by the code,
								// and the data object is stored as it is, without re-serializing.
								if (volleyNewResult.getStatus()) {
									sr.setFlag(true);
									sr.setCode(volleyNewResult.getCode());
									sr.setMsg(volleyNewResult.getMsg());
									sr.setAccessToken(volleyNewResult
											.getAccessToken());
									sr.setData(volleyNewResult.getData());

								} else if (volleyNewResult.getCode().equals(
										"40003")) {
									sr.setFlag(false);
									sr.setCode(volleyNewResult.getCode());
									sr.setMsg(volleyNewResult.getMsg());
									sr.setData(volleyNewResult.getData());
								}else if (volleyNewResult.getCode().equals(
										"40023")) {
									sr.setFlag(false);
									sr.setCode(volleyNewResult.getCode());
									sr.setMsg(volleyNewResult.getMsg());
									sr.setData(volleyNewResult.getData());
								} else {
									sr.setFlag(false);
									sr.setCode(volleyNewResult.getCode());
									sr.setMsg(volleyNewResult.getMsg());
									sr.setData(volleyNewResult.getData());

								}

							} else {
								sr.setFlag(false);
								sr.setCode("100000");
								sr.setMsg("网络异常，请重试");
							}

						} catch (Exception e) {
							sr.setFlag(false);
							sr.setCode("100002");
							sr.setMsg("服务器地址无法访问！");
						}

						// The dialog is not closed here; the three-argument sendHandleMessage
						// closes it when no requests remain.
						sendHandleMessage(msgWhat, sr, msg);
					}

					@Override
					public void onError(VolleyError volleyError) {

						if (volleyError instanceof NetworkError) {
							sr.setFlag(false);
							sr.setCode("100002");
							sr.setMsg("服务器地址无法访问！");
						} else if (volleyError instanceof TimeoutError) {
							sr.setFlag(false);
							sr.setCode("100003");
							sr.setMsg("服务器连接超时，请检查网络！");
						} else if (volleyError instanceof ServerError) {
							sr.setFlag(false);
							sr.setCode("100001");
							sr.setMsg("服务端连接错误！");
						} else {
							sr.setFlag(false);
							sr.setCode("100000");
							sr.setMsg("网络异常，请重试");
						}

						MyLog.d(TAG, "云桌面结果: " + sr.getMsg());

						sendHandleMessage(msgWhat, sr, msg);
					}
				});

	}
	
	/**
	 * Upload variant: the request path is set to "/rest/upload" and no timeout argument is passed.
	 */
	public void sendFlieRequest(String method, final String pMethod,
			final int msgWhat, final Map<String, String> paramsMap, Map<String,List<File>> files){
		final SoapResult sr = new SoapResult();

		final Message msg = mHandler.obtainMessage();
		if (!NetStateUtil.isNetworkConnected(context)) {
			sr.setCode("100004");
			sr.setMsg("网络未连接，请先连接网络！");
			sendHandleMessage(msgWhat, sr, msg);

			return;
		}
		JsonObject jo = new JsonObject();
		for (String key : paramsMap.keySet()) {
			jo.addProperty(key, paramsMap.get(key));
		}

		RequestData rd = RequestData.createRequestData(context, method, jo);
		rd.setRequestPath("/rest/upload");
		MyLog.d(TAG, "云桌面请求后台接口编码:  " + method + "  云桌面请求后台参数   " + jo);
		ServerAPI.getInstance().httpUpload(rd, files, new VolleyWrapper.IResponseListener() {

			@Override
			public void onResponse(String response) {
				MyLog.d(TAG, "云桌面结果: " + response);
				try {
					ResponseData rd = ServerAPI.getInstance().parseResponse(response);
					
					if (StringUtils.isNotBlank(rd.getResult())) {
						VolleyNewResult volleyNewResult = gson
								.fromJson(rd.getResult(),
										VolleyNewResult.class);
						// On failure, unlike sendRequest(String), the data is still serialized and
						// returned along with the message.
						if (volleyNewResult.getCode().equals("200")) {

							sr.setCode(volleyNewResult.getCode());
							sr.setData(gson.toJson(volleyNewResult
									.getData()));
						} else {
							sr.setCode(volleyNewResult.getCode());
							sr.setMsg(volleyNewResult.getMsg());
							sr.setData(gson.toJson(volleyNewResult.getData()));
						}
					}else {
						sr.setCode("100000");
						sr.setMsg("网络异常，请重试");
					}
					
				} catch (Exception e) {
					sr.setCode("100002");
					sr.setMsg("服务器地址无法访问！");
				}			
				sendHandleMessage(msgWhat, sr, msg);
			}

			@Override
			public void onError(VolleyError volleyError) {
				if (volleyError instanceof NetworkError) {

					sr.setCode("100002");
					sr.setMsg("服务器地址无法访问！");
				} else if (volleyError instanceof TimeoutError) {
					sr.setCode("100003");
					sr.setMsg("服务器连接超时，请检查网络！");
				} else if (volleyError instanceof ServerError) {
					
					sr.setCode("100001");
					sr.setMsg("服务端连接错误！");
				} else {

					sr.setCode("100000");
					sr.setMsg("网络异常，请重试");
				}
				
				MyLog.d(TAG, "云桌面结果: " + sr.getMsg());
				
				sendHandleMessage(msgWhat, sr, msg);
			}
		}, new IProgressListener() {
			
			// Progress values are only logged and never reach the Handler.
			@Override
			public void onProgress(double progress) {
				MyLog.d(TAG, "云桌面结果: " + progress);
			}
		});
	}

	/**
	 * Does nothing when no dialog was created or it is already hidden.
	 */
	public void dismiss() {
		if (pDialog != null && pDialog.isShow())
			pDialog.dismiss();
	}

	/**
	 * Counter changes are locked on this instance, and each returns the value after the change.
	 */
	private int addShowCount() {
		synchronized (this) {
			return ++mShowCount;
		}
	}

	private int subShowCount() {
		synchronized (this) {
			return --mShowCount;
		}
	}

	/**
	 * Despite the name, this sets isHanlerBack, which controls whether the next result is
	 * delivered.
	 */
	private void setisShowDialog(boolean flag) {
		isHanlerBack = flag;
	}

	private void addRequestKey(int what) {
		synchronized (requestKey) {
			// Stored as a String so removal goes through List.remove(Object); an Integer-free int
			// would select the remove-by-index overload.
			mRequestKey.add(String.valueOf(what));
		}
	}

	public void removeRequestKey(int what) {
		synchronized (requestKey) {
			// Removes only the first matching entry, so one reply frees one duplicate.
			mRequestKey.remove(String.valueOf(what));
		}
	}

	public synchronized int getmCancelWhat() {
		return mCancelWhat;
	}

	public synchronized void setmCancelWhat(int mCancelWhat) {
		this.mCancelWhat = mCancelWhat;
	}

	/**
	 * json解析
	 * 
	 * @param sr
	 * @param rd
	 */
	private void resolutionJson2(SoapResult sr, ResponseData rd) {
		// Reads the responseHead/body layout: head code "100100" becomes code "0000" with body as
		// data, and anything else becomes "1111" with the head message.
		String flag = "";
		String data = "";
		String result = "";

		if (StringUtils.isNotBlank(rd.getResult())) {
			JsonObject resultJson = new JsonParser().parse(
					rd.getResult().toString()).getAsJsonObject();
			// A result without responseHead or its code throws out of this method, since neither
			// step is inside a try.
			JsonObject responseHead = resultJson.getAsJsonObject("responseHead");

			if ("100100".equals(responseHead.get("code").getAsString())) {
				flag = "true";
			} else {
				flag = "false";
			}
			try {
				// A missing body makes get return null, and the NullPointerException from toString
				// leaves data as "".
				data = resultJson.get("body").toString();
			} catch (Exception e) {
				data = "";
			}
			try {
				// A missing message is turned into an exception so it falls into the same catch;
				// result then stays "".
				JsonElement je = responseHead.get("message");
				if (je == null) {
					throw new RuntimeException();
				}
				result = je.getAsString();
			} catch (Exception e) {
				MyLog.d("VolleyUtil", "msg not exit");
			}

		} else {
			data = "";
			flag = "false";
			result = "请求错误";
		}

		if ("true".equals(flag)) {
			sr.setCode("0000");
			sr.setData(data);
		} else {

			// A reply with a non-success code and no message gives code "1111" with an empty
			// message.
			sr.setCode("1111");
			sr.setMsg(result);
		}

	}

}

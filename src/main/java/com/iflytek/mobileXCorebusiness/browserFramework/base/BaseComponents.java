/*
 * Runs actions a web page sends through the components bridge. onExec picks a branch by action
 * name: it starts activities, shows toasts and dialogs, opens camera, gallery or file pickers,
 * starts and stops location, records and plays audio, and reports the keyboard height. Pickers
 * start with fixed request codes, so their results reach the activity's onActivityResult.
 * Asynchronous results flow through the inner MyCallback, which is registered with the location
 * and audio managers and keeps the page callback name each action stored. On an event it first
 * notifies an optional native listener and then calls JavaScript through the browser core.
 */
package com.iflytek.mobileXCorebusiness.browserFramework.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.mobileXCorebusiness.base.utils.LogUtil;
import com.iflytek.mobileXCorebusiness.browserFramework.components.AbsComponents;
import com.iflytek.mobileXCorebusiness.browserFramework.components.ComponentsResult;
import com.iflytek.mobileXCorebusiness.component.audio.IFlyAudioManager;
import com.iflytek.mobileXCorebusiness.component.image.IImageManager;
import com.iflytek.mobileXCorebusiness.component.location.IGPSListener;
import com.iflytek.mobileXCorebusiness.component.location.LocationProps;
import com.iflytek.mobileXCorebusiness.webcoreFramework.BrowserCore;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseComponents extends AbsComponents {

	private Context context;
	private Activity activity;
	private BaseWebView webView;
	private final static  String  ROOT_FILE = "iFlytek_YDPT";
	private String rootPath = Environment.getExternalStorageDirectory() + File.separator + ROOT_FILE + File.separator;
	/**
	 * Distinct request codes let the activity tell camera, gallery and file results apart.
	 */
	private final static int CAMERA_REQUEST = 10000;
	private final static int PHOTO_REQUEST = 10001;
	private final static int File_REQUEST = 10002;
	public String callBack = null;
	public IImageManager iImageManager;
	
	private static final String TAG = BaseComponents.class.getSimpleName();
	private LocationProps mLocProps = null;
	/**
	 * One instance serves as GPS, recorder and player listener, so the callback names of different
	 * actions are kept side by side in it.
	 */
	private MyCallback mCallback = new MyCallback();
	
	public BaseComponents(Context cxt, BaseWebView webView) {
		context = cxt;
		// The cast requires cxt to be an Activity; any other Context throws ClassCastException
		// here.
		activity = (Activity) cxt;
		this.webView = webView;
		mLocProps = new LocationProps(cxt, mCallback);
		iImageManager = IImageManager.getInstance();
		IFlyAudioManager.getInstance().setAudioRecorderListener(mCallback);
	}
	
	/**
	 * Height hidden below the visible frame, minus the top inset, using the root view height as
	 * the screen height.
	 */
	public int getKeyboardHeight() {
	    //dp和像素转换
	  DisplayMetrics dm = new DisplayMetrics();                 
	  activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	  float density = dm.density;
		//获取main在窗体的可视区域
	  android.graphics.Rect r = new android.graphics.Rect();
	  activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		//获取main在窗体的不可视区域高度，在键盘没有弹起时为statusBarHeight
	   int top = r.top;  
	  int screenHeight = webView.getRootView().getHeight();
	  //获取键盘高度
	  int keyboardHeight = screenHeight - (r.bottom - r.top);
	  return keyboardHeight - top;
	}

	/**
	 * Returns null for every action, including unknown ones, except stopGPS, which returns a new
	 * ComponentsResult. JSON or class lookup errors are thrown to the caller.
	 */
	@Override
	protected ComponentsResult onExec(String action, String callBackMethod,
			JSONArray params) throws Exception {
		//页面跳转
		if("jumpUrl".equals(action)) 
		{
			// The first param must be a fully qualified activity class name, or Class.forName
			// throws.
			String className = params.getString(0);
			Class jumpActivity = Class.forName(className);
			Intent intent = new Intent(super.getContext(), jumpActivity);
	        super.getContext().startActivity(intent);
		}
		//提示
		else if("error".equals(action)) 	
		{
			String message = params.getString(0);
			BaseToast.DefaultToast(context, message, 2000);
		}
		//选择文件
		else if("selectFile".equals(action)) 	
		{
			Intent FileIntent = new Intent(Intent.ACTION_GET_CONTENT);  
			FileIntent.setType("*/*");
			FileIntent.addCategory(Intent.CATEGORY_OPENABLE);
			try {
				activity.startActivityForResult(Intent.createChooser(FileIntent, "请选择文件"), File_REQUEST);
			}catch (ActivityNotFoundException ex) { 
				BaseToast.showToastNotRepeat(activity, "请安装文件管理器", 2000); 
			}
		}
		//上传图片(相册)
		else if("chooseImage".equals(action)) 	
		{
			// The page callback name is stored on the image manager before either picker starts.
			iImageManager.callback = callBackMethod;
			final String [] mItems = {"拍照","选择手机本地图片","取消"};  
			AlertDialog.Builder builder = new AlertDialog.Builder(context);  
			builder.setItems(mItems,new DialogInterface.OnClickListener(){  
				@Override  
				public void onClick(DialogInterface dialog, int which) {  
					// which indexes mItems: 0 opens the camera, 1 opens the gallery, 2 does
					// nothing beyond closing the list.
					if (which == 0) {//拍照
						try {
			    			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			     	        activity.startActivityForResult(Intent.createChooser(cameraIntent, "请选择一个相机"), CAMERA_REQUEST);//设置一个标志  
			         	} catch(Exception e) {
			         		e.printStackTrace();
			         	}  
					}else if (which == 1) { //相册选择
	 		    		//打开相册  
		         		Intent intent = new Intent(Intent.ACTION_PICK);  
		         		intent.setType("image/*");  
		         		activity.startActivityForResult(intent, PHOTO_REQUEST);//设置打开相册的一个标志 
					}
				}
			});  
			builder.create().show();
		}
		//拍照
		else if("photograph".equals(action)) 	
		{
			iImageManager.callback = callBackMethod;
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        activity.startActivityForResult(Intent.createChooser(cameraIntent, "请选择一个相机"), CAMERA_REQUEST);//设置一个标志 
		}

		/**
		 * 开始定位
		 */
		else if ("startGPS".equals(action)) {
			// Without a location helper, nothing is stored or started.
			if (mLocProps == null)
				return null;

			mCallback.setGPSMethod(callBackMethod);
			mLocProps.start();
		}

		/**
		 * 停止定位
		 */
		else if ("stopGPS".equals(action)) {
			if (mLocProps == null)
				return null;

			mLocProps.stop();
			return new ComponentsResult();
		}

		/**
		 * 开始录音
		 */
		else if ("startRecord".equals(action)) {
			mCallback.setStartRecordMethod(callBackMethod);
			// isNull is true for a missing index as well as a null value. Unless all three params
			// are present, recording falls back to the default voice directory.
			if (params.isNull(0) || params.isNull(1) || params.isNull(2))
				IFlyAudioManager.getInstance().startRecording(
						MobileXConstant.VOICE_DIR);
			else
				IFlyAudioManager.getInstance().startRecording(params.getInt(0),
						params.getInt(1), params.getString(2));
		}

		/**
		 * 停止录音
		 */
		else if ("stopRecord".equals(action)) {
			mCallback.setStopRecordMethod(callBackMethod);
			IFlyAudioManager.getInstance().stopRecording();
		}

		/**
		 * 播放语音
		 */
		else if ("playVoice".equals(action)) {
			// Playback is refused while audio is playing, and the stored callback name is left
			// unchanged.
			if (IFlyAudioManager.getInstance().isPlaying()) {
				LogUtil.w(TAG, "Now is On Playing State, Couldn't Play!");
				return null;
			}
			mCallback.setPlayFinishedMethod(callBackMethod);
			IFlyAudioManager.getInstance().startPlayback(
					params.getString(0), mCallback);
		}

		/**
		 * 停止播放
		 */
		else if ("stopVoice".equals(action)) {
			IFlyAudioManager.getInstance().stopPlayback();
		}
		
		/**
		 * 获取虚拟键盘高度
		 */
		else if ("keyboardHeight".equals(action)) {
			int keyboardHeight = getKeyboardHeight();
			// The key is unquoted and the number is single-quoted, e.g. {keyboardHeight:'720'},
			// and it is sent with an empty code string.
			String keyboardHeightJson = "{keyboardHeight:'" + keyboardHeight + "'}";
	  		webView.loadFrameJavaScript("", keyboardHeightJson, callBackMethod);
		}
		return null;
	}

	@Override
	protected void onInit(Context ctx, BrowserCore browserCore) {
		
	}

	/**
	 * The four string fields hold page callback names set by onExec. The listener fields are
	 * optional native listeners notified first. release clears only the listeners, not the names.
	 */
	private class MyCallback implements IGPSListener, IFlyAudioManager.AudioRecorderListener,
			IFlyAudioManager.AudioPlayerListener {
		private String mGPSMethod;
		private String mStartRecord;
		private String mStopRecord;
		private String mPlayFinished;
		
		private IGPSListener mGPSListener;
		private IFlyAudioManager.AudioRecorderListener mRecordListener;
		private IFlyAudioManager.AudioPlayerListener mPlayListener;

		public MyCallback() {

		}

		public void setGPSMethod(String str) {
			mGPSMethod = str;
		}

		public void setStartRecordMethod(String str) {
			mStartRecord = str;
		}

		public void setStopRecordMethod(String str) {
			mStopRecord = str;
		}

		public void setPlayFinishedMethod(String str) {
			mPlayFinished = str;
		}

		public void release() {
			mGPSListener = null;
			mRecordListener = null;
			mPlayListener = null;
		}

		public void setGPSListener(IGPSListener listener) {
			mGPSListener = listener;
		}

		public void setRecordListener(IFlyAudioManager.AudioRecorderListener listener) {
			mRecordListener = listener;
		}

		public void setPlayListener(IFlyAudioManager.AudioPlayerListener listener) {
			mPlayListener = listener;
		}

		/**
		 * The native listener is notified even when no page callback is stored.
		 */
		public void onGPSSuccess(Location location) {
			if (mGPSListener != null)
				mGPSListener.onGPSSuccess(location);

			if (TextUtils.isEmpty(mGPSMethod))
				return;

			loadJavaScript(OK, mGPSMethod, location2JsonStr(location));
		}
		
		/**
		 * put throws for NaN or infinite doubles; the fields added before the failure are still
		 * returned.
		 */
		private String location2JsonStr(Location location) {
			JSONObject returned = new JSONObject();
			try {
				returned.put("altitude", location.getAltitude());
				returned.put("accuracy", location.getAccuracy());
				returned.put("bearing", location.getBearing());
				returned.put("latitude", location.getLatitude());
				returned.put("longitude", location.getLongitude());
				returned.put("time", location.getTime());
				returned.put("speed", location.getSpeed());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return returned.toString();
		}

		public void onGPSFailed() {
			if (mGPSListener != null)
				mGPSListener.onGPSFailed();

			if (TextUtils.isEmpty(mGPSMethod))
				return;

			loadJavaScript(ERROR, mGPSMethod, EMPTY);
		}

		public void onStartRecord() {
			if (mRecordListener != null)
				mRecordListener.onStartRecord();

			if (TextUtils.isEmpty(mStartRecord))
				return;

			loadJavaScript(OK, mStartRecord, EMPTY);
		}
		
		/**
		 * When getBrowserCore() returns null, the event is dropped.
		 */
		private void loadJavaScript(String code, String callback, String data) {
			BrowserCore browserCore = getBrowserCore();
			if (browserCore != null)
				browserCore.loadFrameJavaScript(code, data, callback);
		}

		public void onRecordFinished(float seconds, String filePath) {
			if (mRecordListener != null)
				mRecordListener.onRecordFinished(seconds, filePath);

			if (TextUtils.isEmpty(mStopRecord))
				return;

			JSONObject returned = new JSONObject();
			try {
				returned.put("filePath", filePath);
				returned.put("seconds", seconds);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			loadJavaScript(OK, mStopRecord, returned.toString());
		}

		public void onRecordFailed(int reason) {
			if (mRecordListener != null)
				mRecordListener.onRecordFailed(reason);

			// The failure goes to the name stored by startRecord, not stopRecord.
			loadJavaScript(ERROR, mStartRecord, EMPTY);
		}

		public void onPlayFinished() {
			if (mPlayListener != null)
				mPlayListener.onPlayFinished();

			if (TextUtils.isEmpty(mPlayFinished))
				return;

			loadJavaScript(OK, mPlayFinished, EMPTY);
		}

		public void onPlayFailed(int errorCode) {
			if (mPlayListener != null)
				mPlayListener.onPlayFailed(errorCode);

			// The failure goes to the name stored by playVoice.
			loadJavaScript(ERROR, mPlayFinished, EMPTY);
		}
	}
	
	public void setLocateMode(int mode) {
		if (mLocProps != null) {
			mLocProps.setLocateMode(mode);
		}
	}
	
	/**
	 * Stops the location helper and releases the audio manager obtained through getInstance.
	 */
	public void release() {
		if (mLocProps != null) {
			mLocProps.release();
		}
		IFlyAudioManager.getInstance().release();
	}
}

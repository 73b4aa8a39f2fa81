/*
 * Routes a tap on a configured service item to where it should open. jumpMiddle rejects a null
 * item, records the service id for login-required items, refuses items whose numeric version
 * exceeds 14, and then picks a branch from the native fields that are filled. Only nativePage set
 * opens a class inside this app. All four native fields set launches or downloads another app. Any
 * other mix only acts when the user is not logged in. In-app launches carry fixed extras plus
 * every key of a JSON object held in fwdz. Scanner pages go through getCameraPermission, which
 * obtains the camera permission before starting the prepared intent.
 */
package com.iflytek.zhdj.utils;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.uaac.skinloader.util.LogUtil;
import com.iflytek.uaac.util.ClickServiceId;
import com.iflytek.zhdj.application.ZHDJApplication;
import com.iflytek.zhdj.customview.PermissionRemindDialog;
import com.iflytek.zhdj.domain.MiddleInfo;
import com.iflytek.zhdj.service.DownloadService;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ClickCustomUtil {
	private static Handler mHandler;

	public static void jumpMiddle(final ZHDJApplication application, final Context activity,
			final MiddleInfo.RowsBean item) {

		// A null item shows the under-construction toast and stops before anything is logged or
		// recorded.
		if (item == null) {
			BaseToast.showToastNotRepeat(activity, "正在建设中", 2000);
			return;
		}
		// The flag is compared with the string "1", so null or any other value means the item does
		// not require login.
		if ("1".equals(item.getIsLogin())) {
			// 记录服务id，登录后上报服务统计
			ClickServiceId.getInstance().setServiceId(item.getFinalId());
		}
		LogUtil.getInstance().i("点击服务项配置传参jumpMiddle=" + JSON.toJSONString(item));

		// A version of "15" stops with the upgrade toast and "14" passes. A non-numeric value is
		// caught and printed, and the item then proceeds as if no version limit were set.
		if (StringUtils.isNotBlank(item.getAndroidVersion())) {
			try {
				// 服务要求的版本高于当前支持的版本时提示升级
				if (Integer.parseInt(item.getAndroidVersion()) > 14) {
					BaseToast.showToastNotRepeat(activity, "请您升级到最新版本后使用", 2000);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 1、先取app原生配置
		if (StringUtils.isNotBlank(item.getNativePage()) && StringUtils.isBlank(item.getNativeDownloadUrl())
				&& StringUtils.isBlank(item.getNativeName()) && StringUtils.isBlank(item.getNativePackage())) {
			// Reached only when nativePage is set and the download URL, name and package are all
			// blank, so nativePage is treated as a fully qualified class inside this app.
			Class clazz;
			Intent intent;
			// 2、App内部原生
			/*
			 * 若该服务必须要登录才可使用，判断登录；否则直接可以跳转
			 */
			if ("1".equals(item.getIsLogin())) {
				// Login is required here: logged-in users are launched and everyone else is sent
				// to the login screen.
				if (MyUtils.isLogin()) {
					try {
						// A name that does not resolve to a class raises ClassNotFoundException,
						// which is caught below and shown as the under-construction toast.
						clazz = Class.forName(item.getNativePage());
						intent = new Intent(activity, clazz);
						intent.putExtra("native_param", item.getDzsbkId());
						intent.putExtra("serviceName", item.getFwmc());
						intent.putExtra("areaCode", "");
						// 统计使用
						intent.putExtra("startServiceTime", System.currentTimeMillis());
						intent.putExtra("serviceId", item.getFinalId());
						try {
							// 传参
							if (StringUtils.isNotBlank(item.getFwdz())
									&& new JsonParser().parse(item.getFwdz()).isJsonObject()) {
								JSONObject jobj = new JSONObject(item.getFwdz());
								Iterator<?> iterator = jobj.keys();
								while (iterator.hasNext()) {
									String s = (String) iterator.next();
									intent.putExtra(s, jobj.getString(s));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A substring match: any page name containing CaptureActivity must get
						// camera permission first instead of starting at once.
						if (item.getNativePage().contains("CaptureActivity")) {
							getCameraPermission(activity, item.getFinalId(), item.getFwmc(), intent);
						} else {
							activity.startActivity(intent);
							ActivityOutAndInUtil.in(activity);
						}
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
						BaseToast.showToastNotRepeat(activity, "该服务正在建设中", 2000);
					}
				} else {
					ActivityOutAndInUtil.goLogin(activity);
				}
			} else {
				// Same intent building as the login branch. The only difference is the failure
				// case: the toast appears only when isBanner is exactly "false".
				try {
					clazz = Class.forName(item.getNativePage());
					intent = new Intent(activity, clazz);
					intent.putExtra("native_param", item.getDzsbkId());
					intent.putExtra("serviceName", item.getFwmc());
					intent.putExtra("areaCode", "");
					// 统计使用
					intent.putExtra("startServiceTime", System.currentTimeMillis());
					intent.putExtra("serviceId", item.getFinalId());
					try {
						// 传参
						if (StringUtils.isNotBlank(item.getFwdz())
								&& new JsonParser().parse(item.getFwdz()).isJsonObject()) {
							JSONObject jobject = new JSONObject(item.getFwdz());
							Iterator<?> iterator = jobject.keys();
							while (iterator.hasNext()) {
								String s = (String) iterator.next();
								intent.putExtra(s, jobject.getString(s));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (item.getNativePage().contains("CaptureActivity")) {
						getCameraPermission(activity, item.getFinalId(), item.getFwmc(), intent);
					} else {
						activity.startActivity(intent);
						ActivityOutAndInUtil.in(activity);
					}

				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					if ("false".equals(item.getIsBanner())) {
						BaseToast.showToastNotRepeat(activity, "该服务正在建设中", 2000);
					}
				}
			}
		} else if (StringUtils.isNotBlank(item.getNativeDownloadUrl()) && StringUtils.isNotBlank(item.getNativeName())
				&& StringUtils.isNotBlank(item.getNativePackage()) && StringUtils.isNotBlank(item.getNativePage())) {
			// The download URL must begin with "http", which also covers https. Any other value
			// returns without feedback.
			if (!item.getNativeDownloadUrl().startsWith("http"))
				return;
			// Storage permission is requested before the installed-app check runs. If it is
			// denied, the empty onFailed leaves the tap without effect.
			PermissionJudgeUtil.create(activity)
					.setShowDialog(true)
					.setDialogTitle("获取存取权限")
					.setDialogContent("智慧党建需要获取您的存取权限").requestPermission(new PermissionJudgeUtil.Success() {
						@Override
						public void onSuccess() {
							try {
								Boolean packageFlag = false;
								// The installed-package list is scanned for an exact match on
								// nativePackage. Sorting by display name only changes the scan
								// order, not the result. Any exception in the lookup or launch is
								// swallowed by the outer catch.
								final PackageManager packageManager = activity.getPackageManager();
								final List<ApplicationInfo> listAppcations = packageManager
										.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
								Collections.sort(listAppcations, new ApplicationInfo.DisplayNameComparator(
										packageManager));
								for (ApplicationInfo app : listAppcations) {
									String pkgName = app.packageName;
									if (pkgName != null && pkgName.equals(item.getNativePackage())) {
										packageFlag = true;
										break;
									}
								}
								if (packageFlag) {
									// Opens the other app's nativePage component as a launcher
									// entry and passes both names along as extras.
									Intent intent = new Intent(Intent.ACTION_MAIN);
									intent.addCategory(Intent.CATEGORY_LAUNCHER);
									ComponentName cn = new ComponentName(item.getNativePackage(), item.getNativePage());
									intent.setComponent(cn);
									intent.putExtra("nativePackage", item.getNativePackage());
									intent.putExtra("nativePage", item.getNativePage());
									activity.startActivity(intent);
								} else if (NetUtil.isWiFi(activity)) {
									if ("false".equals(application.getString("isDownload"))
											|| StringUtils.isBlank(application.getString("isDownload"))) {
										Intent intent = new Intent(activity, DownloadService.class);
										intent.putExtra("url", item.getNativeDownloadUrl());
										intent.putExtra("name", item.getNativeName());
										activity.startService(intent);
										BaseToast.showToastNotRepeat(activity, "正在下载中，请稍后", 2000);
									} else {
										BaseToast.showToastNotRepeat(activity, "正在下载中，请稍后", 2000);
									}
								} else {
									// Off Wi-Fi the user must confirm first. Confirming re-checks
									// connectivity and starts the download without the toast that
									// the Wi-Fi path shows.
									AlertDialog.Builder builder = new AlertDialog.Builder(activity);
									builder.setTitle("温馨提示");
									builder.setMessage("当前无wifi连接，是否下载");
									builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
									builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											if (NetUtil.isNetworkAvailable(activity)) {
												// Here "false" or a blank flag starts the
												// service; any other value shows the in-progress toast.
												if ("false".equals(application.getString("isDownload"))
														|| StringUtils.isBlank(application.getString("isDownload"))) {
													Intent intent = new Intent(activity, DownloadService.class);
													intent.putExtra("url", item.getNativeDownloadUrl());
													intent.putExtra("name", item.getNativeName());
													activity.startService(intent);
												} else {
													BaseToast.showToastNotRepeat(activity, "正在下载中，请稍后", 2000);
												}
											} else {
												BaseToast.showToastNotRepeat(activity, "无网络连接", 2000);
											}
										}
									});
									builder.show();
								}
							} catch (Exception e) {
							}
						}
					}, new PermissionJudgeUtil.Failed() {
						@Override
						public void onFailed() {
						}
					}, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		} else {

			// 3、外部App
			if (!MyUtils.isLogin()) {
				/*
				 * 若该服务必须要登录才可使用，判断登录；否则直接可以跳转
				 */
				if ("1".equals(item.getIsLogin())) {
					// Not logged in: login-required items, and items at user level "3" in the next
					// branch, go to the login screen. A logged-in user reaching this final branch
					// gets no action from this method.
					ActivityOutAndInUtil.goLogin(activity);
				} else if (StringUtils.isNotBlank(item.getUserLevel()) && "3".equals(item.getUserLevel())) {
					ActivityOutAndInUtil.goLogin(activity);
				} else {
					if ((!StringUtils.isNotBlank(item.getFwdz())
							|| (!item.getFwdz().startsWith("http://") && !item.getFwdz().startsWith(
									"https://")))) {
						if ("false".equals(item.getIsBanner())) {
							BaseToast.showToastNotRepeat(activity, "该服务正在建设中", 2000);
						}
					}
				}
			}
		}
	}

	/**
	 * 获取扫一扫权限
	 *
	 * @param activity
	 * @param serviceId
	 * @param fwmc
	 * @param intent
	 */
	private static void getCameraPermission(final Context activity, final String serviceId, final String fwmc,
			final Intent intent) {

		// When isHaveThisPermission returns true, the permission request is made directly.
		// Otherwise an explanatory dialog is shown first and its button triggers the same request.
		// Both paths start the intent with the transition on success and do nothing on denial.
		boolean haveChecked = ZHDJApplication.oshApplication.isHaveThisPermission(activity,
				Manifest.permission.CAMERA);
		if (haveChecked) {
			PermissionJudgeUtil.create(activity)
					.setShowDialog(true)
					.setDialogTitle("获取摄像头权限")
					.setDialogContent("智慧党建需要获取您的摄像头权限").requestPermission(new PermissionJudgeUtil.Success() {
						@Override
						public void onSuccess() {
							activity.startActivity(intent);
							ActivityOutAndInUtil.in(activity);
						}
					}, new PermissionJudgeUtil.Failed() {
						@Override
						public void onFailed() {
						}
					}, Manifest.permission.CAMERA);
		} else {
			PermissionRemindDialog.create(activity)
					.setRemindTitleString("智慧党建想访问您的相机，为了提供扫一扫、材料拍照上传服务")
					.setShowContent(false, true, false).setTwoButtonListener(new PermissionRemindDialog.twoButtonListener() {
						@Override
						public void onClick(View paramView) {
							PermissionJudgeUtil.create(activity)
									.setShowDialog(true)
									.setDialogTitle("获取摄像头权限")
									.setDialogContent("智慧党建需要获取您的摄像头权限")
									.requestPermission(new PermissionJudgeUtil.Success() {
										@Override
										public void onSuccess() {
											activity.startActivity(intent);
											ActivityOutAndInUtil.in(activity);
										}
									}, new PermissionJudgeUtil.Failed() {
										@Override
										public void onFailed() {
										}
									}, Manifest.permission.CAMERA);
						}
					}).show();
		}
	}
}

/*
 * Asks the user for Android runtime permissions through AndPermission and reports the outcome to a
 * caller-supplied listener. It passes back the request code it was given, so one listener can tell
 * several requests apart.
 */
package com.iflytek.uaac.util.permission;

import android.content.Context;
import android.support.annotation.NonNull;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * 权限动态申请
 */
public class PermissionUtil {

    /**
     * 权限申请监听器
     */
    public interface PermissionActionLisener{
        void onPermissitionGranted(int requestCode);
        void onPermissionDenied(int requestCode);
    }

    /**
     * 权限申请
     * @param context 上下文对象
     * @param permiss 要申请的权限数组
     * @param lisener 权限申请动作接口（同意、拒绝）监听器
     * @param requestCode 请求码
     */
    public void requestPermission(final Context context, String[] permiss, final PermissionActionLisener lisener, final int requestCode) {
        // The builder chain registers both callbacks before start() launches the request. The
        // listener must be non-null, because both callbacks call it directly.
        AndPermission.with(context)
                .runtime()
                .permission(permiss)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // The list of granted permission names is dropped, and only the request
                        // code reaches the listener.
                        lisener.onPermissitionGranted(requestCode);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        lisener.onPermissionDenied(requestCode);
                    }
                }).start();
    }
}

/*
 * Callback that receives a permission request's code, permissions and per-permission results.
 */
package com.iflytek.zhdj.inter;

public interface PermissionsResultCallback {
    /**
     * 权限请求结果回调
     */
    public void permissionCallBack(int requstCode, String[] permissions, int[] result);
}

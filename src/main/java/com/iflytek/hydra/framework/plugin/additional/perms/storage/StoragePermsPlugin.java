/*
 * Asks for write access to external storage as soon as the plugin is constructed, unless that
 * access is already granted. The request goes through the inherited requestPermissions helper with
 * a fixed request code. When the answer reaches onRequestPermissionsResult with that same code and
 * a denial, a short toast is shown. Its text comes from an app string resource looked up by name,
 * or from an English fallback when no such resource exists.
 */
package com.iflytek.hydra.framework.plugin.additional.perms.storage;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.iflytek.hydra.framework.HydraEngine;
import com.iflytek.hydra.framework.HydraLog;
import com.iflytek.hydra.framework.HydraPlugin;
import com.iflytek.logger.UnicLog;

public class StoragePermsPlugin extends HydraPlugin {

    public static final String PLUGIN_NAME = "CrossPermStorage";

    private static final String NO_STORAGE_PERMISSION_RESID = "hydra_no_storage_permission";
    private static final String NO_STORAGE_PERMISSION_MSG = "You denied sdcard permission";

    /**
     * The same code is passed with the request and checked in onRequestPermissionsResult; results
     * carrying any other code are ignored here.
     */
    private static final int STORAGE_PERMS_REQUEST_CODE = 9527;

    public StoragePermsPlugin(HydraEngine engine) {
        super(engine);
        // Runs inside the constructor, so the prompt can appear as soon as the plugin is built.
        requestPermissions(STORAGE_PERMS_REQUEST_CODE);
    }

    private void requestPermissions(int requestCode) {
        if (hasPermission()) {
            return;
        }

        HydraLog.d(PLUGIN_NAME, "Request external storage permission");

        requestPermissions(requestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    private boolean hasPermission() {
        int permsResult = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HydraLog.d(PLUGIN_NAME, "Request permission result:" + permsResult);
        return permsResult == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        UnicLog.i(PLUGIN_NAME, "onRequestPermissionResult: " + requestCode + " " + STORAGE_PERMS_REQUEST_CODE);
        // Only the first grant entry is read, which matches the single permission requested; an
        // empty result array is skipped.
        if (requestCode == STORAGE_PERMS_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            String noStoragePerms = NO_STORAGE_PERMISSION_MSG;
            // getIdentifier returns 0 when no string with that name exists, so resId > 0 selects
            // the app's own text and otherwise the constant message is kept.
            int resId = mContext.getResources().getIdentifier(NO_STORAGE_PERMISSION_RESID, "string", mContext.getPackageName());
            if (resId > 0) {
                noStoragePerms = mContext.getString(resId);
            }
            Toast.makeText(mContext, noStoragePerms, Toast.LENGTH_SHORT).show();
        }
    }
}

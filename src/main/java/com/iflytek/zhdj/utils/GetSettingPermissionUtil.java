/*
 * Shows a confirmation dialog that asks the user to go to system settings and reports which button
 * was pressed. create() binds a context. Optional title and content setters, taking plain strings
 * or string resources, fill the fields that openSettingSwitch reads, and blank values fall back to
 * default texts. The dialog can't be cancelled, so it closes only through its two buttons: cancel
 * calls Failed, the settings button calls Success, and each then dismisses it. The class opens no
 * settings screen itself; the Success callback has to do that. isSettingLocationOpen is a separate
 * static check of the device's location providers.
 */
package com.iflytek.zhdj.utils;

import android.content.Context;
import android.location.LocationManager;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.customview.CommonContentDialog;

public class GetSettingPermissionUtil {

    private String dialogTitle;
    private String dialogContent;
    private Context context;



    private GetSettingPermissionUtil(Context context) {
        this.context = context;
    }

    public static GetSettingPermissionUtil create(Context context) {
        return new GetSettingPermissionUtil(context);
    }

    public GetSettingPermissionUtil setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
        return this;
    }

    public GetSettingPermissionUtil setDialogContent(String dialogContent) {
        this.dialogContent = dialogContent;
        return this;
    }

    public GetSettingPermissionUtil setDialogTitle(@StringRes int dialogTitle) {
        // getText returns a CharSequence, so this cast assumes a plain, unstyled string resource.
        this.dialogTitle = (String) context.getResources().getText(dialogTitle);
        return this;
    }

    public GetSettingPermissionUtil setDialogContent(@StringRes int dialogContent) {
        this.dialogContent = (String) context.getResources().getText(dialogContent);
        return this;
    }

    /**
     * Returns false for a null context or a missing location service. Both providers must be on,
     * so a device with only GPS enabled gives false.
     */
    public static boolean isSettingLocationOpen(Context context) {
        if (context == null) {
            return false;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps && network;
    }

    public void openSettingSwitch(Success success, Failed failed) {
        if (context == null) {
            return;
        }
        String titleText = null;
        // A null or blank title falls back to the built-in default text, and the content below
        // does the same.
        if (StringUtils.isBlank(dialogTitle)) {
            titleText = "提示";
        } else {
            titleText = dialogTitle;
        }
        String contentText = null;
        if (StringUtils.isBlank(dialogContent)) {
            contentText = "获取系统权限";
        } else {
            contentText = dialogContent;
        }
        final CommonContentDialog dialog = new CommonContentDialog(context);
        // These ids are looked up in the dialog's own layout, so that layout must contain all four
        // views or the setText calls below fail.
        TextView title = (TextView) dialog.findViewById(R.id.tv_title);
        TextView content = (TextView) dialog.findViewById(R.id.tv_message);
        TextView cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView ok = (TextView) dialog.findViewById(R.id.tv_ok);
        // With cancel disabled, back or an outside tap can't close the dialog without one of the
        // callbacks running.
        dialog.setCancelable(false);
        title.setText(titleText);
        content.setText(contentText);
        cancel.setText(R.string.cancel);
        ok.setText("设置");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either callback may be null; the dialog is still dismissed.
                if (failed != null) {
                    failed.onFailed();
                }
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Success only signals the choice; opening the settings screen is up to the
                // caller.
                if (success != null) {
                    success.onSuccess();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public interface Success {
        void onSuccess();
    }

    public interface Failed {
        void onFailed();
    }
}

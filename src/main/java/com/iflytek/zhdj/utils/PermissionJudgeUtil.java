/*
 * Wraps AndPermission runtime requests and the dialogs that send the user to the app's permission
 * or notification settings. A caller gets an instance from create with a Context and can set the
 * dialog flag, title and content through the chained setters. It then calls requestPermission with
 * optional callbacks. Granted permissions are appended to a comma-separated list saved in
 * application storage under "home_show_permission_remind". Denied ones that are permanently
 * refused are added to that list too, but only while the dialog flag is on. The title and content
 * fields are shared by every dialog method, and each method falls back to its own default text
 * when they are blank.
 */
package com.iflytek.zhdj.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.application.ZHDJApplication;
import com.iflytek.zhdj.customview.CommonContentDialog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

public class PermissionJudgeUtil {

    /**
     * Passed to AndPermission, to every dialog and to the settings intents, and it also resolves
     * the string resources given to the int setters.
     */
    private Context context;
    /**
     * Boxed flag read only on the denial path; it starts as true, so a permanently refused request
     * shows the settings dialog unless it is switched off.
     */
    private Boolean isShowDialog = true;//是否显示对话框
    /**
     * Blank or null makes every dialog use the default title "提示".
     */
    private String dialogTitle;//系统提示对话框标题
    /**
     * Blank or null lets showSettingDialog(List) build its message from the permission names, and
     * leaves the message of the other two dialogs empty.
     */
    private String dialogContent;//系统提示对话框内容


    /**
     * Private, so instances come only from create.
     */
    private PermissionJudgeUtil(Context context) {
        this.context = context;
    }

    public static PermissionJudgeUtil create(Context context) {
        return new PermissionJudgeUtil(context);
    }


    public PermissionJudgeUtil setShowDialog(Boolean showDialog) {
        isShowDialog = showDialog;
        return this;
    }

    public PermissionJudgeUtil setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
        return this;
    }

    public PermissionJudgeUtil setDialogContent(String dialogContent) {
        this.dialogContent = dialogContent;
        return this;
    }

    /**
     * Resolves the resource when called and stores the text in the same field as the String
     * overload, so whichever setter runs last wins.
     */
    public PermissionJudgeUtil setDialogTitle(@StringRes int dialogTitle) {
        this.dialogTitle = (String) context.getResources().getText(dialogTitle);
        return this;
    }

    /**
     * Same as the title setter: the text is resolved now and overwrites any content set earlier.
     */
    public PermissionJudgeUtil setDialogContent(@StringRes int dialogContent) {
        this.dialogContent = (String) context.getResources().getText(dialogContent);
        return this;
    }

    /**
     * Called after the granted list has been saved; requestPermission accepts null and then
     * reports nothing.
     */
    public interface Success {
        void onSuccess();
    }

    /**
     * Called on every denial, including temporary ones; requestPermission accepts null and then
     * reports nothing.
     */
    public interface Failed {
        void onFailed();
    }

    /**
     * @param success 成功
     * @param failed  失败
     * @param permiss 待申请权限可变参数
     */
    public void requestPermission(final Success success, final Failed failed, String... permiss) {

        // Builds and starts one AndPermission runtime request covering all of permiss, and the
        // library reports the outcome through onGranted or onDenied.
        AndPermission.with(context)
                .runtime()
                .permission(permiss)
                .onGranted(new Action<List<String>>() {//权限申请通过
                    @Override
                    public void onAction(List<String> permissions) {
                        // Appends each granted permission whose name does not already appear
                        // within the stored string. For example, a stored "" with granted [CAMERA,
                        // STORAGE] becomes ",CAMERA,STORAGE", and a second grant of CAMERA adds
                        // nothing.
                        String re_definedpermissions = ZHDJApplication.oshApplication.getString("home_show_permission_remind");
                        for (int index = 0; index < permissions.size(); index++) {
                            if (!re_definedpermissions.contains(permissions.get(index))) {
                                re_definedpermissions += "," + permissions.get(index);
                            }
                        }
                        // Saved before onSuccess runs, so the callback already sees the updated
                        // list.
                        ZHDJApplication.oshApplication.setString("home_show_permission_remind",re_definedpermissions);
                        if (success != null) {
                            success.onSuccess();//权限申请成功回调
                        }
                    }
                })
                .onDenied(new Action<List<String>>() {//权限申请未通过
                    @Override
                    public void onAction(@NonNull List<String> permissions) {

                        // Runs before the permanent-refusal check and regardless of the dialog
                        // flag.
                        if (failed != null) {
                            failed.onFailed();//权限申请失败回调
                        }

                        // Goes further only when at least one denied permission can no longer be
                        // asked for by the system prompt, the case where only the settings screen
                        // can grant it.
                        if (AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                            if (isShowDialog) {//是否显示对话框

                                // Same append rule as the granted path. A temporary denial, or a
                                // denial with the dialog turned off, records nothing.
                                String re_definedpermissions = ZHDJApplication.oshApplication.getString("home_show_permission_remind");
                                for (int index = 0; index < permissions.size(); index++) {
                                    if (!re_definedpermissions.contains(permissions.get(index))) {
                                        re_definedpermissions += "," + permissions.get(index);
                                    }
                                }
                                ZHDJApplication.oshApplication.setString("home_show_permission_remind",re_definedpermissions);
                                // The dialog names every permission in the denied list, not just
                                // the permanently refused ones.
                                showSettingDialog(permissions);//权限拒绝对话框
                            }
                        }
                    }
                })
                .start();
    }

    /**
     * 默认的对话框
     *
     * @param permissions
     */
    public void showSettingDialog(List<String> permissions) {
        // Maps permission strings to display names through AndPermission and joins them with
        // commas. Names [A, B] give "获取A,B权限失败", and an empty list gives "获取权限失败".
        List<String> permissionNames = Permission.transformText(context, permissions);
        StringBuilder message = new StringBuilder();
        message.append("获取");
        if (permissionNames.size() > 0) {
            for (int i = 0; i < permissionNames.size(); i++) {
                message.append(permissionNames.get(i));
                if (i + 1 < permissionNames.size()) {
                    message.append(",");
                }
            }
        }
        message.append("权限失败");
        String title;
        // Title and content resolve independently: a set dialogContent replaces the generated
        // message entirely, while a blank one keeps it.
        if (StringUtils.isBlank(dialogTitle)) {
            title = "提示";
        } else {
            title = dialogTitle;
        }

        String content;
        if (StringUtils.isBlank(dialogContent)) {
            content = message.toString();
        } else {
            content = dialogContent;
        }

        CommonContentDialog dialog = new CommonContentDialog(context);
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvMessage = dialog.findViewById(R.id.tv_message);
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        TextView tvOk = dialog.findViewById(R.id.tv_ok);
        // Not cancelable, so the dialog closes only through its two buttons, and each of them
        // dismisses it.
        dialog.setCancelable(false);
        tvTitle.setText(title);
        tvMessage.setText(content);
        tvCancel.setText(R.string.cancel);
        tvOk.setText("设置");
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the permission settings page and then dismisses; whatever the user changes
                // there is not passed to the Success or Failed callbacks.
                setPermission(context);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Variant without a permission list: when no dialogContent is set, the message stays empty, so
     * the content set beforehand is the only message text.
     */
    public void showSettingDialog() {
        String title;
        if (StringUtils.isBlank(dialogTitle)) {
            title = "提示";
        } else {
            title = dialogTitle;
        }
        String content = "";
        if (StringUtils.isNotBlank(dialogContent)) {
            content = dialogContent;
        }

        CommonContentDialog dialog = new CommonContentDialog(context);
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvMessage = dialog.findViewById(R.id.tv_message);
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        TextView tvOk = dialog.findViewById(R.id.tv_ok);
        dialog.setCancelable(false);
        tvTitle.setText(title);
        tvMessage.setText(content);
        tvCancel.setText(R.string.cancel);
        tvOk.setText("设置");
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPermission(context);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Starts AndPermission's settings page for this app's permissions; no result from that page is
     * observed here.
     */
    private void setPermission(Context context) {
        AndPermission.with(context).runtime().setting().start();
    }

    /**
     * 由于AndPermission的默认权限申请时为String[]
     * 所以需要将List集合转换成String[]
     * @param needPermissionList
     * @return
     */
    public static String[] getNeedPermission(List<String> needPermissionList) {
        // Copies the list in order into an array of the same size, so an empty list yields an
        // empty array for requestPermission's varargs.
        String[] needRequestPermission = new String[needPermissionList.size()];
        for (int i = 0; i < needPermissionList.size(); i++) {
            needRequestPermission[i] = needPermissionList.get(i);
        }

        return needRequestPermission;
    }


    /**
     * Same layout and defaults as showSettingDialog(), but its confirm button opens notification
     * settings through goNotifySetting instead of the permission page.
     */
    public void showNotifySettingDialog() {
        String title;
        if (StringUtils.isBlank(dialogTitle)) {
            title = "提示";
        } else {
            title = dialogTitle;
        }
        String content = "";
        if (StringUtils.isNotBlank(dialogContent)) {
            content = dialogContent;
        }

        CommonContentDialog dialog = new CommonContentDialog(context);
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvMessage = dialog.findViewById(R.id.tv_message);
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        TextView tvOk = dialog.findViewById(R.id.tv_ok);
        dialog.setCancelable(false);
        tvTitle.setText(title);
        tvMessage.setText(content);
        tvCancel.setText(R.string.cancel);
        tvOk.setText("设置");
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNotifySetting(context);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 通知设置
     * @param context
     */
    public static void goNotifySetting(Context context) {
        // Builds one intent whose target depends on the SDK level, then starts it with the given
        // context.
        Intent localIntent = new Intent();
        // API 26 and above pass the package through the platform's EXTRA_APP_PACKAGE to the
        // notification settings screen.
        if (Build.VERSION.SDK_INT >= 26) {
            localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else if ((Build.VERSION.SDK_INT >= 21) && (Build.VERSION.SDK_INT < 26)) {
            // API 21 to 25 use the same action but pass the "app_package" and "app_uid" extras
            // instead.
            localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            localIntent.putExtra("app_package", context.getPackageName());
            localIntent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else if (Build.VERSION.SDK_INT == 19) {
            // API 19 opens the app details page through a package: URI.
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.addCategory(Intent.CATEGORY_DEFAULT);
            localIntent.setData(Uri.parse("package:" + context.getPackageName()));
        } else {
            // Levels 20 and below 19 reach this branch; for example, SDK 20 fails both earlier
            // tests and lands on app details below. Only this branch adds FLAG_ACTIVITY_NEW_TASK.
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= 9) {
                localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= 8) {
                // Levels 8 and below open the settings app's installed-app screen by explicit
                // class name.
                localIntent.setAction(Intent.ACTION_VIEW);
                localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
            }
        }
        context.startActivity(localIntent);
    }


    /**
     * 运行时权限申请中提示用户的对话框
     */
    final class RuntimeRationale implements Rationale<List<String>> {

        /**
         * Each button settles the pending AndPermission request through the executor it is given
         * before closing the dialog.
         */
        @Override
        public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
            // Joins names the same way as showSettingDialog, but with the prefix "需要授权以下权限"; for
            // example, [A, B] gives "需要授权以下权限A,B".
            List<String> permissionNames = Permission.transformText(context, permissions);
            StringBuilder message = new StringBuilder();
            message.append("需要授权以下权限");
            if (permissionNames.size() > 0) {
                for (int i = 0; i < permissionNames.size(); i++) {
                    message.append(permissionNames.get(i));
                    if (i + 1 < permissionNames.size()) {
                        message.append(",");
                    }
                }
            }

            final CommonContentDialog dialog = new CommonContentDialog(context);
            TextView tvTitle = dialog.findViewById(R.id.tv_title);
            TextView tvMessage = dialog.findViewById(R.id.tv_message);
            TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
            TextView tvOk = dialog.findViewById(R.id.tv_ok);
            // Title comes from a string resource, so dialogTitle and dialogContent are ignored
            // here.
            tvTitle.setText(R.string.message_permission_title_dialog);
            tvMessage.setText(message);
            tvCancel.setText(R.string.cancel);
            tvOk.setText("重新授权");
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel tells AndPermission to abandon the pending request.
                    executor.cancel();
                    dialog.dismiss();
                }
            });
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // execute tells AndPermission to go on with the request and ask for the
                    // permissions again.
                    executor.execute();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }
}

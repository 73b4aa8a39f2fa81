/*
 * Keeps the logged-in user's session in application key-value storage and gates features by role.
 * setUserInfo and setToken write the fields, clearUserInfo resets them to empty or "0", and
 * isLogin and getToken read the token back. checkFunAuthority maps the stored role to one of four
 * ascending levels and compares it with the level a feature needs. When the user falls short, it
 * shows a dialog that fits the gap and returns false. getImageHost picks the image base URL based
 * on a stored test switch, and setUserInfo uses it to build the avatar URL.
 */
package com.iflytek.zhdj.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.iflytek.mobilex.utils.StringUtils;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.activity.CrossActivity;
import com.iflytek.zhdj.activity.login.LoginActivity;
import com.iflytek.zhdj.application.ZHDJApplication;
import com.iflytek.zhdj.customview.CommonThreeDialog;
import com.iflytek.zhdj.domain.UserBean;
import com.iflytek.zhdj.plugin.SkipUrl;

public class MyUtils {

    /**
     * Request code for the verification page started from checkFunAuthority; its result returns to
     * that activity under this code.
     */
    public static final int BACK_FROM_VERTIFY = 113;

    /**
     * The levels ascend, so "currentType < type" means the user lacks the required level.
     */
    public final static int TYPE_YOUKE = 0;
    public final static int TYPE_QUNZHONG = 1;
    public final static int TYPE_QUNZHONG_REALNAME = 2;
    public final static int TYPE_PARTY_MEMBER = 3;


    /**
     * 检查权限，检查角色
     */
    public static boolean checkFunAuthority(final Activity context, int type) {

        // A feature of level TYPE_YOUKE is always allowed, without reading the stored role.
        if (type == TYPE_YOUKE) {
//            不要限制游客
            return true;
        }
        // Starts at TYPE_YOUKE, so a blank role or a role code not listed below is treated like
        // level 0.
        int currentType = 0;
        String role = ZHDJApplication.oshApplication.getString("role");
        if (!StringUtils.isBlank(role)) {
            if ("01".equals(role) || "02".equals(role)) {
                //            党员
                currentType = TYPE_PARTY_MEMBER;
            } else if ("03".equals(role) || "05".equals(role) || "06".equals(role)) {
//                群众
                String renzheng = ZHDJApplication.oshApplication.getString("renzheng");
                // Roles "03", "05" and "06" reach TYPE_QUNZHONG_REALNAME only when the stored
                // "renzheng" equals exactly "1".
                if ("1".equals(renzheng)) {
//                    群众已实名验证
                    currentType = TYPE_QUNZHONG_REALNAME;
                } else {
//                    未实名验证
                    currentType = TYPE_QUNZHONG;
                }
            }
        }
        // The dialog depends on the user's level, not the feature's. For example, role "03" with
        // renzheng "0" gives level 1. A feature needing 3 fails because 1 < 3, the first branch is
        // skipped (1 is not below 1), and the real-name dialog is shown.
        if (currentType < type) {
//            1.如果没有登陆（游客）且type不为0 ，弹出提示框，提示可以去登陆
//            2.如果是群众未实名验证，提示可以去认证
//            3.其他提示我知道了
            if (currentType < TYPE_QUNZHONG) {
                CommonThreeDialog.create(context).setCancelAble(false).setContentText(
                        context.getResources().getString(
                                R.string.gotologin)).setButtonTwoText(context.getResources().getString(
                        R.string.gotologin_cancel), context
                        .getString(R.string.gotologin_submit))
                        .setButtonTwoListener(new CommonThreeDialog.ButtonTwoListener() {
                            @Override
                            public void onOkClick(View v) {
                                Intent intent = new Intent(context,
                                        LoginActivity.class);
                                context.startActivity(intent);
                            }

                            @Override
                            public void onCancelClick(View v) {
                            }
                        }).build();
            } else if (currentType < TYPE_QUNZHONG_REALNAME) {
                CommonThreeDialog.create(context).setCancelAble(false).setContentText(
                        context.getResources().getString(
                                R.string.hint_real_name_jurisdiction)).setButtonTwoText(context.getResources().getString(
                        R.string.gotologin_cancel), context
                        .getString(R.string.go_to_realname))
                        .setButtonTwoListener(new CommonThreeDialog.ButtonTwoListener() {
                            @Override
                            public void onOkClick(View v) {
                                Intent intent = new Intent(context, CrossActivity.class);
                                intent.putExtra("extra_url", SkipUrl.authentication);
                                // Starts verification with BACK_FROM_VERTIFY, so the calling
                                // activity receives the result under that request code.
                                context.startActivityForResult(intent, MyUtils.BACK_FROM_VERTIFY);
                                ActivityOutAndInUtil.in(context);
                            }

                            @Override
                            public void onCancelClick(View v) {
                            }
                        }).build();
            } else if (currentType < TYPE_PARTY_MEMBER) {
                CommonThreeDialog.create(context).setCancelAble(false).setContentText(
                        context.getResources().getString(
                                R.string.hint_party_member_jurisdiction)).setButtonOneText(context.getResources().getString(
                        R.string.hint_got_it)).setButtonOneListener(new CommonThreeDialog.ButtonOneListener() {
                    @Override
                    public void onButtonClick(View v) {

                    }
                }).build();
            }

            // Returns at once; the dialog's outcome is not awaited, so the caller should check
            // again later.
            return false;
        }
//        拥有权限
        return true;
    }

    /**
     * 检查当前登录用户是否为党员
     *
     * @return
     */
    public static boolean checkPartyMember() {
        // Uses the same role codes as the party-member branch of checkFunAuthority.
        String role = ZHDJApplication.oshApplication.getString("role");
        if ("01".equals(role) || "02".equals(role)) {
//            党员
            return true;
        } else {
            return false;
        }
    }

    public static void setUserInfo(UserBean userBean) {
        ZHDJApplication.oshApplication.setString("name", userBean.getYhXm());
        ZHDJApplication.oshApplication.setString("phone", userBean.getYhSjhm());
        ZHDJApplication.oshApplication.setString("user_name", userBean.getYhXm());
        ZHDJApplication.oshApplication.setString("id_type", userBean.getRoleName());
        ZHDJApplication.oshApplication.setString("role", userBean.getRole());
        ZHDJApplication.oshApplication.setString("jifen", userBean.getYhjfDqjf());
        ZHDJApplication.oshApplication.setString("renzheng", userBean.getYhRzzt());
        ZHDJApplication.oshApplication.setString("volunteer", userBean.getIsVolunteer());
        ZHDJApplication.oshApplication.setString("is_admin", userBean.getIsAdmin());
        // head_img is written only when at least one file exists. Otherwise any earlier value
        // stays in storage.
        if (userBean.getFiles()!=null&&userBean.getFiles().size()>0) {
            String url=MyUtils.getImageHost()+userBean.getFiles().get(0).getPath();
            ZHDJApplication.oshApplication.setString("head_img", url);
        }

    }

    public static void setToken(String token) {
        ZHDJApplication.oshApplication.setString("token", token);
    }

    public static void clearUserInfo() {
        // Emptying the token makes isLogin() return false.
        ZHDJApplication.oshApplication.setString("token", "");
        ZHDJApplication.oshApplication.setString("name", "");
        ZHDJApplication.oshApplication.setString("phone", "");
        ZHDJApplication.oshApplication.setString("user_name", "");
        ZHDJApplication.oshApplication.setString("id_type", "");
        ZHDJApplication.oshApplication.setString("role", "");
        // Count-like and flag fields are reset to "0" rather than to empty.
        ZHDJApplication.oshApplication.setString("jifen", "0");
        ZHDJApplication.oshApplication.setString("renzheng", "");
        ZHDJApplication.oshApplication.setString("volunteer", "0");
        ZHDJApplication.oshApplication.setString("is_admin", "0");
        ZHDJApplication.oshApplication.setString("head_img", "");
    }

    public static boolean isLogin() {
        String token = ZHDJApplication.oshApplication.getString("token");
        // A null, empty or whitespace token counts as logged out.
        if (StringUtils.isNotBlank(token)) {
            return true;
        } else {
            return false;
        }
    }

    public static String getToken() {
        return ZHDJApplication.oshApplication.getString("token");
    }

    //        测试环境手动开关
    public static boolean isTestEnvironmentManualOpen() {
        // The switch defaults to false when it has never been stored.
        if (ZHDJApplication.oshApplication.getBoolean("test_switch_environment", false)) {
            return true;
        }
        return false;
    }

    public static String getImageHost() {
        if (isTestEnvironmentManualOpen()) {//        测试环境，手动开关
            // Both branches ask HostSettings for the "image" key and differ only in the fallback
            // address passed in.
            return HostSettings.get("image", "http://172.31.184.199:8888/");
        } else {

            return HostSettings.get("image", "http://203.0.113.10:8895/");
        }

    }
}

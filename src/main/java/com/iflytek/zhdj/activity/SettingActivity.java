/*
 * Builds the account settings screen: password change, cache clearing, agreement and privacy
 * pages, ID cancellation, the permission list, a version check and logout. Three requests go
 * through ShieldAsyncApp: the token check when the screen opens, the version check and logout.
 * Each callback forwards its outcome to the shared Handler under its own code (260, 261 or 16).
 * handleMessage then runs on that Handler, dismisses the shared loading dialog, filters generic
 * errors and switches on the code. Flows that end the session clear the stored user info and
 * finish the activity.
 */
package com.iflytek.zhdj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.fsp.shield.android.sdk.http.ApiCallback;
import com.iflytek.fsp.shield.android.sdk.http.ApiProgress;
import com.iflytek.fsp.shield.android.sdk.http.ApiResponse;
import com.iflytek.mobilex.utils.StringUtils;
import com.iflytek.uaac.customview.LoadingDialog;
import com.iflytek.uaac.skinloader.base.SkinBaseActivity;
import com.iflytek.uaac.util.StatusBarUtils;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.activity.login.ChangePwdActivity;
import com.iflytek.zhdj.application.ZHDJApplication;
import com.iflytek.zhdj.customview.CommonThreeDialog;
import com.iflytek.zhdj.domain.VersionBean;
import com.iflytek.zhdj.plugin.SkipUrl;
import com.iflytek.zhdj.utils.ActivityOutAndInUtil;
import com.iflytek.zhdj.utils.ApiResult;
import com.iflytek.uaac.util.ClickCountUtil;
import com.iflytek.uaac.util.CommUtil;
import com.iflytek.zhdj.utils.DownloadUtil;
import com.iflytek.zhdj.utils.HttpResHandleUtil;
import com.iflytek.zhdj.utils.IdCancelManager;
import com.iflytek.zhdj.utils.MyLog;
import com.iflytek.zhdj.utils.MyUtils;
import com.iflytek.uaac.util.NetStateUtil;
import com.iflytek.zhdj.utils.ShieldAsyncApp;

/**
 * Acts as the click listener for every row it wires up. It is also the Handler callback, so
 * network replies come back on the thread that created the Handler in initView.
 */
public class SettingActivity extends SkinBaseActivity implements View.OnClickListener, Handler.Callback {

    private TextView mTxtVersion;
    private RelativeLayout mBackLayout, mBtnPwd, mBtnClear, mUserLaw, mSecretLaw;
    private RelativeLayout mUserVersion, mCancelId, mPrivacyPolicySummary, mPermissionList, mPersonalInformationCollectionList;
    private RelativeLayout mPersonalInformationShareList;
    private Button mBtnExit;

    /**
     * Created in initView before checkToken runs, so it exists before any callback of this screen
     * tries to post to it.
     */
    private Handler handler;
    /**
     * One dialog is shared by all three requests; each request shows it and handleMessage hides it
     * when any reply arrives.
     */
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Registers with IdCancelManager here; onDestroy removes it again, so the two calls must
        // stay paired.
        IdCancelManager.getInstance().addActivity(this);
        StatusBarUtils.statusBarLightMode(this, true, true);
        initView();
    }

    private void initView() {
        mTxtVersion = findViewById(R.id.txt_version);
        mBtnPwd = findViewById(R.id.change_pwd);
        mBtnExit = findViewById(R.id.btn_exit);
        mBackLayout = findViewById(R.id.back_layout);
        mBtnClear = findViewById(R.id.clear_cache);
        mUserLaw = findViewById(R.id.user_law);
        mSecretLaw = findViewById(R.id.secret_law);
        mUserVersion = findViewById(R.id.user_version);
        mCancelId = findViewById(R.id.cancel_id);
        mPermissionList = findViewById(R.id.permission_list);
        mBtnPwd.setOnClickListener(this);
        mBtnExit.setOnClickListener(this);
        mBackLayout.setOnClickListener(this);
        mBtnClear.setOnClickListener(this);
        mUserLaw.setOnClickListener(this);
        mSecretLaw.setOnClickListener(this);
        mUserVersion.setOnClickListener(this);
        mCancelId.setOnClickListener(this);
        mPermissionList.setOnClickListener(this);
        mTxtVersion.setText("当前版本1.3.2");
        // Must be assigned before checkToken below, because the callbacks hand this handler to
        // HttpResHandleUtil.
        handler = new Handler(this);
        mLoadingDialog = new LoadingDialog(this, "请稍后...");
        // Checks the session as soon as the screen opens; a rejected token closes the screen
        // through case 260 of handleMessage.
        checkToken();
    }

    /**
     * Sends the stored user_name to the logout request; the outcome reaches handleMessage under
     * code 16.
     */
    private void loginOut() {
        // The dialog is shown only while the activity is not finishing and is not already visible,
        // so overlapping requests never stack a second show call.
        if (mLoadingDialog != null && !isFinishing()) {
            if(!mLoadingDialog.isShow()){
                mLoadingDialog.show();
            }
        }
        String username = ZHDJApplication.oshApplication.getString("user_name");
        ShieldAsyncApp.getInstance().loginOut(username, new ApiCallback<ApiResult>() {
            @Override
            public void onDownloadProgress(ApiProgress progress) {
                //监听文件上传和下载的进度
            }

            @Override
            public void onHttpDone() {
            }

            @Override
            public void onSuccess(ApiResponse response,
                                  ApiResult objResult) {
                // Every branch of this callback uses the same code 16, so handleMessage's case 16
                // sees successes, failures and exceptions alike.
                HttpResHandleUtil.successResponse(handler, 16, objResult);
            }

            @Override
            public void onFailed(ApiResponse response) {
                //返回错误状态码，如401、404等
                HttpResHandleUtil.failResponse(handler, 16, response);
            }

            @Override
            public void onException(Exception e) {
                HttpResHandleUtil.exceptionResponse(handler, 16, e);
            }
        }, null);
    }

    /**
     * Validates the token from MyUtils.getToken; the reply is routed to case 260 of handleMessage.
     */
    private void checkToken() {
        if (mLoadingDialog != null && !isFinishing()) {
            if(!mLoadingDialog.isShow()){
                mLoadingDialog.show();
            }
        }
        String accessToken = MyUtils.getToken();
        ShieldAsyncApp.getInstance().checkToken(accessToken, new ApiCallback<ApiResult>() {
            @Override
            public void onDownloadProgress(ApiProgress progress) {
                //监听文件上传和下载的进度
            }

            @Override
            public void onHttpDone() {
            }

            @Override
            public void onSuccess(ApiResponse response,
                                  ApiResult objResult) {
                HttpResHandleUtil.successResponse(handler, 260, objResult);
            }

            @Override
            public void onFailed(ApiResponse response) {
                //返回错误状态码，如401、404等
                HttpResHandleUtil.failResponse(handler, 260, response);
            }

            @Override
            public void onException(Exception e) {
                HttpResHandleUtil.exceptionResponse(handler, 260, e);
            }
        }, null);
    }

    /**
     * Answers false to the SkinBaseActivity hook; the status bar is set directly in onCreate
     * instead.
     */
    @Override
    protected boolean initSkinAndIsSetBar() {
        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.change_pwd:
                Intent intent = new Intent(this, ChangePwdActivity.class);
                // Request code 2 is matched in onActivityResult, so this screen also closes once a
                // password change returns RESULT_OK.
                startActivityForResult(intent, 2);
                ActivityOutAndInUtil.in(this);
                break;

            case R.id.clear_cache:
                showClearCache();
                break;
            case R.id.user_law://用户协议
                toH5Page(SkipUrl.userAgreements);
                break;

            case R.id.secret_law://隐私政策
                toH5Page(SkipUrl.privacyPolicy);
                break;

            case R.id.cancel_id://注销ID
                Intent cancelIntent = new Intent(this, CancelIDActivity.class);
                startActivity(cancelIntent);
                break;

            case R.id.permission_list://应用权限申请清单
                Intent permissionIntent = new Intent(this, PermissionManageActivity.class);
                startActivity(permissionIntent);
                break;


            case R.id.user_version:
                getVersion();
                break;
            case R.id.btn_exit:
                // The confirm dialog is built only when ClickCountUtil.isFastClick returns true;
                // otherwise the tap does nothing.
                if (ClickCountUtil.isFastClick()) {
                    CommonThreeDialog.create(this).setCancelAble(false).setContentText("是否退出？")
                            .setButtonTwoText("取消", "确认")
                            .setButtonTwoListener(new CommonThreeDialog.ButtonTwoListener() {
                                @Override
                                public void onCancelClick(View view) {

                                }

                                @Override
                                public void onOkClick(View view) {
                                    //如果网络断开，则提示用户
                                    if (NetStateUtil.isNetworkConnected(SettingActivity.this)) {
                                        loginOut();
                                    } else {
                                        BaseToast.showToastNotRepeat(SettingActivity.this, "网络未连接，请先连接网络！", 2000);
                                    }
                                }
                            }).build();
                }
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Any reply dismisses the dialog first, even one that is then consumed by the generic
        // checks below.
        if (mLoadingDialog != null && mLoadingDialog.isShow()) {
            mLoadingDialog.dismiss();
        }
        // If dealHttpResponse reports that it handled the message, the switch below is skipped;
        // for example a failure or exception posted by failResponse or exceptionResponse can stop
        // here.
        if (HttpResHandleUtil.dealHttpResponse(this, msg)) {
            return false;
        }
        // The cast assumes every message on this handler carries an ApiResult or null in obj.
        ApiResult apiResult = (ApiResult) msg.obj;

        if (HttpResHandleUtil.dealResult(this, apiResult)) {
            return false;
        }
        switch (msg.what) {
            case 16://登出
                if (apiResult != null) {
                    // Logout counts as done only when the flag is true. The user info is then
                    // cleared and RESULT_OK is returned to the caller before finishing.
                    if (apiResult.getData() != "" && apiResult.isFlag()) {
                        MyUtils.clearUserInfo();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        BaseToast.showToastNotRepeat(SettingActivity.this, "请求失败", 2000);
                    }
                } else {
                    BaseToast.showToastNotRepeat(SettingActivity.this, "请求失败", 2000);
                }
                break;

            // The reply's data is a JSON string. It is parsed into a JsonObject and mapped onto
            // VersionBean with Gson.
            case 261://检测新版本
                if (apiResult != null) {
                    if (!apiResult.isFlag()) {
                        BaseToast.showToastNotRepeat(this, apiResult.getErrMsg(), 2000);
                        return false;
                    }
                    if (!StringUtils.isBlank(apiResult.getData())) {
                        JsonParser parser = new JsonParser();
                        JsonObject jo = parser.parse(apiResult.getData()).getAsJsonObject();
                        Gson gson = new Gson();
                        try {
                            VersionBean versionBean = gson.fromJson(jo, VersionBean.class);

                            // 只有强制更新标志、下载地址和版本号都齐全时才比较版本
                            if (versionBean.getIsForceUpdate() != null) {
                                String type = versionBean.getIsForceUpdate();
                                if (versionBean.getUrl() != null) {
                                    String downUrl = versionBean.getUrl();
                                    if (versionBean.getVersionCode() != null) {
                                        // Example: a server versionCode of "15" against an
                                        // installed code of 14 gives 14 < 15, so the update dialog
                                        // opens with the force-update type and URL. An installed
                                        // code of 15 shows the up-to-date toast. A non-numeric
                                        // code throws NumberFormatException and lands in the catch
                                        // below.
                                        int versionNew = Integer.parseInt(versionBean.getVersionCode());
                                        int vCode = DownloadUtil.get().getVersionCode(SettingActivity.this);
                                        if (vCode < versionNew) {
                                            // The version number is handed on to showUpdateDialog
                                            // along with the force-update type and download URL,
                                            // so that call decides what happens next.
                                            DownloadUtil.get().showUpdateDialog(SettingActivity.this, type, "当前版本较低，请更新到最新版本", downUrl, "", versionNew);
                                        } else {
                                            BaseToast.showToastNotRepeat(this, "当前已是最新版本", 2000);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            MyLog.d("", e.getMessage());
                        }
                    } else {
                        BaseToast.showToastNotRepeat(this, "当前已是最新版本", 2000);
                    }
                } else {
                    BaseToast.showToastNotRepeat(this, "当前已是最新版本", 2000);
                }
                break;

            case 260://检测token是否过期
                // Only an explicit false flag ends the session; a null result leaves the screen
                // open.
                if (apiResult != null && !apiResult.isFlag()) {
                    BaseToast.showToastNotRepeat(SettingActivity.this, "您好，您还未登录或登录状态失效，请重新登录", 2000);
                    MyUtils.clearUserInfo();
                    finish();
                }
                break;
        }

        return false;
    }

    /**
     * 清除缓存页面
     */
    private void showClearCache() {
        // The dialog cannot be dismissed by tapping outside it; the cache is cleared only from the
        // confirm button.
        CommonThreeDialog.create(SettingActivity.this).setCancelAble(false).setContentText("要清除所有缓存数据吗？")
                .setButtonTwoText("取消", "确定")
                .setButtonTwoListener(new CommonThreeDialog.ButtonTwoListener() {
                    @Override
                    public void onCancelClick(View view) {

                    }

                    @Override
                    public void onOkClick(View view) {
                        CommUtil.getInstance(SettingActivity.this).clearAppCache();
                        BaseToast.showToastNotRepeat(SettingActivity.this, "已清除缓存", 2000);
                    }
                }).build();
    }

    /**
     * Opens the given URL in MyWebViewActivity; the agreement and privacy rows use it.
     */
    public void toH5Page(String url) {
        MyWebViewActivity.launch(this, url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the password-change flow uses request code 2, so other results are ignored here.
        if (resultCode == RESULT_OK && requestCode == 2) {
            finish();
        }
    }

    /**
     * Fetches the latest version info; the reply is routed to case 261 of handleMessage.
     */
    private void getVersion() {
        if (mLoadingDialog != null && !isFinishing()) {
            if(!mLoadingDialog.isShow()){
                mLoadingDialog.show();
            }
        }
        // The literal "Android" is passed as the first argument of getVersion, not the user token
        // from MyUtils.getToken.
        String accessToken = "Android";

        ShieldAsyncApp.getInstance().getVersion(accessToken, new ApiCallback<ApiResult>() {
            @Override
            public void onDownloadProgress(ApiProgress progress) {
                //监听文件上传和下载的进度
            }

            @Override
            public void onHttpDone() {
            }

            @Override
            public void onSuccess(ApiResponse response,
                                  ApiResult objResult) {
                HttpResHandleUtil.successResponse(handler, 261, objResult);
            }

            @Override
            public void onFailed(ApiResponse response) {
                //返回错误状态码，如401、404等
                HttpResHandleUtil.failResponse(handler, 261, response);
            }

            @Override
            public void onException(Exception e) {
                HttpResHandleUtil.exceptionResponse(handler, 261, e);
            }
        }, null);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from IdCancelManager, matching the addActivity call in onCreate.
        IdCancelManager.getInstance().removeActivity(this);
        super.onDestroy();
        // Dismisses a dialog still showing if the activity closes before a reply arrives.
        if (mLoadingDialog != null && mLoadingDialog.isShow()) {
            mLoadingDialog.dismiss();
        }
    }
}

/*
 * Drives the personal-centre screen: it switches between a logged-in panel and a logged-out panel
 * and fills in the name, identity and avatar from values in oshApplication. User info is fetched
 * from the server when data is first initialised and again on pull-to-refresh. Both paths go
 * through one Handler, which is created in initData: message 16412 asks for a fetch, and message 8
 * carries the fetch result. Each row's click is dispatched by view id to an H5 page or an
 * activity, and most rows are gated by MyUtils.checkFunAuthority.
 */
package com.iflytek.zhdj.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.fsp.shield.android.sdk.http.ApiCallback;
import com.iflytek.fsp.shield.android.sdk.http.ApiProgress;
import com.iflytek.fsp.shield.android.sdk.http.ApiResponse;
import com.iflytek.mobilex.utils.StringUtils;
import com.iflytek.zhdj.utils.ImageUtil;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.activity.HomeActivity;
import com.iflytek.zhdj.activity.SettingActivity;
import com.iflytek.zhdj.activity.login.InfoActivity;
import com.iflytek.zhdj.activity.login.LoginActivity;
import com.iflytek.zhdj.application.ZHDJApplication;
import com.iflytek.zhdj.base.BaseFragment;
import com.iflytek.zhdj.customview.CommonThreeDialog;
import com.iflytek.zhdj.domain.UserBean;
import com.iflytek.zhdj.plugin.SkipUrl;
import com.iflytek.zhdj.utils.ActivityOutAndInUtil;
import com.iflytek.zhdj.utils.ApiResult;
import com.iflytek.zhdj.utils.HttpResHandleUtil;
import com.iflytek.zhdj.utils.MyUtils;
import com.iflytek.zhdj.utils.OnClickNoRepeatListener;
import com.iflytek.zhdj.utils.ShieldAsyncApp;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 个人中心
 */

public class MineFragment extends BaseFragment implements Handler.Callback {

    private ImageView mBtn_setting;
    private LinearLayout mine_login,mine_login_un;
    private RefreshLayout refreshLayout;
    private RelativeLayout rl_info, rl_zizhu, rl_huodong, rl_pinglun, rl_fabu, rl_yj, rl_order, rl_my_study, rl_meeting_manage;
    /**
     * Set in onAttach; the click branches call its toH5Page and jumpPartyFragment methods.
     */
    private HomeActivity activity;
    private LinearLayout un_login;
    /**
     * Bound to the looper of the thread that runs initData, so the network callbacks and the
     * refresh listener both have their work run there through handleMessage.
     */
    private Handler handler;
    private Button goreport, goLogin;
    /**
     * Holds the last parsed response, which is passed to MyUtils.setUserInfo; updateData reads
     * from oshApplication instead of this field.
     */
    private UserBean userBean;
    private CircleImageView me_head;
    private TextView mine_name, mine_state;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a HomeActivity; any other host throws
        // ClassCastException at attach time.
        this.activity = (HomeActivity)activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        rl_info = view.findViewById(R.id.me_info);
        mBtn_setting = view.findViewById(R.id.setting_icon);
        rl_zizhu = view.findViewById(R.id.mine_zizhu);
        rl_huodong = view.findViewById(R.id.mine_huodong);
        rl_pinglun = view.findViewById(R.id.mine_pinglun);
        rl_fabu = view.findViewById(R.id.mine_fabu);
        // Same id as mine_login_un, so both fields refer to one view: this one gets the click
        // listener, and the other has its visibility switched in updateData.
        un_login = view.findViewById(R.id.mine_login_un);
        goreport = view.findViewById(R.id.goreport);
        mine_login = view.findViewById(R.id.mine_login);
        mine_login_un = view.findViewById(R.id.mine_login_un);
        mine_name = view.findViewById(R.id.mine_name);
        me_head = view.findViewById(R.id.me_head);
        mine_state = view.findViewById(R.id.mine_state);
        rl_yj = view.findViewById(R.id.mine_yijian);
        rl_order = view.findViewById(R.id.mine_order);
        rl_my_study = view.findViewById(R.id.rl_my_study);
        rl_meeting_manage=view.findViewById(R.id.rl_meeting_manage);
        goLogin = view.findViewById(R.id.gologin);
        // Every view gets its own MyClick instance, and each of these dispatches on the clicked
        // view's id.
        rl_info.setOnClickListener(new MyClick());
        mBtn_setting.setOnClickListener(new MyClick());
        rl_zizhu.setOnClickListener(new MyClick());
        rl_huodong.setOnClickListener(new MyClick());
        rl_pinglun.setOnClickListener(new MyClick());
        rl_fabu.setOnClickListener(new MyClick());
        un_login.setOnClickListener(new MyClick());
        goreport.setOnClickListener(new MyClick());
        rl_yj.setOnClickListener(new MyClick());
        rl_order.setOnClickListener(new MyClick());
        rl_my_study.setOnClickListener(new MyClick());
        rl_meeting_manage.setOnClickListener(new MyClick());
        goLogin.setOnClickListener(new MyClick());
        // Only pull-down refresh is used, so the load-more footer is turned off.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setHeaderInsetStart(10f);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The fetch is not started here; the listener posts 16412 so that getUserInfo runs
                // from handleMessage, next to the code that handles its result.
                Message message = handler.obtainMessage();
                //下拉刷新：重新获取用户信息
                message.what = 16412;
                handler.sendMessage(message);
            }
        });

        // Both visibility flags default to false, so a missing key hides the row; they are read
        // only once, here, so a later change to a flag does not show until the view is built
        // again.
        rl_zizhu.setVisibility(ZHDJApplication.oshApplication.getBoolean("test_switch_party_archives", false) ? View.VISIBLE : View.GONE);
        // Double negative: a flag of true gives VISIBLE, while false or an absent key gives GONE.
        rl_order.setVisibility(!ZHDJApplication.oshApplication.getBoolean("test_switch_my_organization_metting", false) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initData() {
        handler = new Handler(this);
        //主动获取用户信息
        getUserInfo();
    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void noVisibleData() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs for every message, including 16412, so the header is closed with a 500 ms delay on
        // the refresh request itself rather than when the result of the fetch arrives.
        refreshLayout.finishRefresh(500);
        // When this returns true the message has been consumed, and the switch below is skipped.
        if (HttpResHandleUtil.dealHttpResponse(getActivity(), msg)) {
            return false;
        }
        // Every message that gets past the check above is treated as carrying an ApiResult in obj.
        ApiResult apiResult = (ApiResult) msg.obj;
        if (HttpResHandleUtil.dealResult(getActivity(), apiResult)) return false;
        switch (msg.what) {
            //获取用户信息的结果
            case 8:
                // Blank data skips parsing and storing, but updateData below still redraws from
                // the values already stored.
                if (StringUtils.isNotBlank(apiResult.getData())) {
                    // Gson throws if the data is not valid JSON or is not a JSON object, so the
                    // redraw below only happens after a clean parse.
                    JsonObject jo = new JsonParser().parse(apiResult.getData()).getAsJsonObject();
                    userBean = new Gson().fromJson(jo, UserBean.class);
                    //更新存储的用户信息
                    MyUtils.setUserInfo(userBean);
                }
                //刷新用户信息
                updateData();
                break;
            //下拉刷新
            case 16412:
                getUserInfo();
                break;
        }
        return false;
    }

    private void getUserInfo() {
        // A logged-out user gets no request and no message 8; on pull-to-refresh the header still
        // closes, because finishRefresh already ran when 16412 was handled.
        if (MyUtils.isLogin()) {
            // Success, failure and exception are all forwarded under code 8, so every outcome of
            // this one request reaches handleMessage, where the HttpResHandleUtil checks sort them
            // out.
            ShieldAsyncApp.getInstance().getUserInfo(MyUtils.getToken(), new ApiCallback<ApiResult>() {
                @Override
                public void onDownloadProgress(ApiProgress apiProgress) {

                }

                @Override
                public void onHttpDone() {

                }

                @Override
                public void onSuccess(ApiResponse apiResponse, ApiResult apiResult) {
                    HttpResHandleUtil.successResponse(handler, 8, apiResult);
                }

                @Override
                public void onFailed(ApiResponse apiResponse) {
                    HttpResHandleUtil.failResponse(handler, 8, apiResponse);
                }

                @Override
                public void onException(Exception e) {
                    HttpResHandleUtil.exceptionResponse(handler, 8, e);
                }
            }, null);
        }
    }


    @Override
    public void onResume() {
        // Redraws on every resume, so the panel reflects a login or logout done in LoginActivity
        // or SettingActivity as soon as this screen is shown again.
        super.onResume();
        //刷新用户信息
        updateData();
    }

    /**
     * Reads only MyUtils.isLogin and oshApplication, never userBean, so it can be called before
     * any fetch has finished.
     */
    private void updateData() {
        //登录状态
        if (!MyUtils.isLogin()) {
            mine_login.setVisibility(View.GONE);
            mine_login_un.setVisibility(View.VISIBLE);
            mBtn_setting.setVisibility(View.GONE);
        }
        else {
            mine_login.setVisibility(View.VISIBLE);
            mine_login_un.setVisibility(View.GONE);
            mBtn_setting.setVisibility(View.VISIBLE);
        }

        //是否有会议管理权限，"1" 为有
        String isAdmin = ZHDJApplication.oshApplication.getString("is_admin");
        // A missing is_admin value is null, and "1".equals(null) is false, so the row is hidden.
        rl_meeting_manage.setVisibility("1".equals(isAdmin)?View.VISIBLE:View.GONE);

        //用户名
        mine_name.setText(ZHDJApplication.oshApplication.getString("name"));
        //身份
        mine_state.setText(ZHDJApplication.oshApplication.getString("id_type"));
        //头像
        ImageUtil.displayImage(activity, ZHDJApplication.oshApplication.getString("head_img"), R.drawable.def_head, me_head);
    }

    /**
     * Each case first checks the clicked view's id; ids with no matching case do nothing.
     */
    private class MyClick extends OnClickNoRepeatListener {
        /**
         * Starts as an empty Intent and is replaced before use in the settings and login branches;
         * the report branch uses its own local Intent instead.
         */
        Intent intent = new Intent();

        @Override
        public void onClickNoRepeat(View v) {
            switch (v.getId()) {
                case R.id.setting_icon:
                    intent = new Intent(activity, SettingActivity.class);
                    startActivity(intent);
                    ActivityOutAndInUtil.in(activity);
                    break;
                case R.id.mine_zizhu:
                    // Navigation only happens when checkFunAuthority returns true for the level
                    // passed in; the rows pass different levels (3 here and for mine_order, 2 for
                    // mine_huodong, 1 for collection, posts and study).
                    if (MyUtils.checkFunAuthority(getActivity(), 3)) {
                        activity.toH5Page(SkipUrl.PartyMemberFiles);
                    }
                    break;
                case R.id.mine_huodong:
                    if (MyUtils.checkFunAuthority(getActivity(), 2)) {
                        activity.toH5Page(SkipUrl.joinParty);
                    }
                    break;
                case R.id.mine_pinglun:
                    if (MyUtils.checkFunAuthority(getActivity(), 1)) {
                        //我的收藏
                        activity.toH5Page(SkipUrl.Collection);
                    }
                    break;
                case R.id.mine_fabu:
                    if (MyUtils.checkFunAuthority(getActivity(), 1)) {
                        // Only the exact string "1" opens the activity list; any other value,
                        // including a missing one, shows the dialog instead.
                        String volunteer = ZHDJApplication.oshApplication.getString("volunteer");
                        if ("1".equals(volunteer)) {
                            //我的活动
                            activity.toH5Page(SkipUrl.myActiveList);
                        } else {
                            //该功能仅对志愿者用户开放！
                            CommonThreeDialog.create(activity).setCancelAble(false).setContentText("该功能仅对志愿者用户开放！")
                                    .setButtonOneText(getResources().getString(R.string.hint_got_it))
                                    .setButtonOneListener(new CommonThreeDialog.ButtonOneListener() {
                                        @Override
                                        public void onButtonClick(View view) {
                                        }
                                    }).build();
                        }
                    }
                    break;
                case R.id.mine_yijian:
                    //意见反馈
                    activity.toH5Page(SkipUrl.feedBack);
                    break;
                case R.id.rl_my_study:
                    if (MyUtils.checkFunAuthority(getActivity(), 1)) {
                        //我的学习
                        activity.jumpPartyFragment();
                    }
                    break;
                case R.id.mine_order:
                    if (MyUtils.checkFunAuthority(getActivity(), 3)) {
                        //我的组织生活
                        activity.toH5Page(SkipUrl.myOrder);
                    }
                    break;
                case R.id.rl_meeting_manage:
                    //会议管理
                    activity.toH5Page(SkipUrl.meetingManage);
                    break;
                case R.id.goreport:
                    Intent reportIntent = new Intent(activity, InfoActivity.class);
                    startActivity(reportIntent);
                    ActivityOutAndInUtil.in(activity);

                    break;
                case R.id.gologin:
                    intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                    ActivityOutAndInUtil.in(activity);
                    break;
            }
        }
    }

}

/*
 * Runs the main screen: a bottom tab bar kept in step with a fragment pager, a session check on
 * start, and a press-back-twice exit. initFragment builds the tabs and the fragments in the same
 * title order. Both drop the 组织生活 entry unless the test_switch_hallfragment preference is true, so
 * a tab index always equals its page index. Every outcome of checkToken is posted to the
 * activity's Handler with what 260 and handled in handleMessage. The same method also receives the
 * delayed what 1 message that re-arms the back-press exit. onActivityResult with request 113
 * reloads the user profile into MyUtils.
 */
package com.iflytek.zhdj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.TabEntity;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.activity.ActivityTack;
import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.fsp.shield.android.sdk.http.ApiCallback;
import com.iflytek.fsp.shield.android.sdk.http.ApiProgress;
import com.iflytek.fsp.shield.android.sdk.http.ApiResponse;
import com.iflytek.uaac.customview.LoadingDialog;
import com.iflytek.uaac.skinloader.base.SkinBaseActivity;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.adapter.HomeFragmentPager;
import com.iflytek.zhdj.adapter.HomeFragmentPagerAdapter;
import com.iflytek.zhdj.application.ZHDJApplication;
import com.iflytek.zhdj.domain.UserBean;
import com.iflytek.zhdj.fragment.HallFragment;
import com.iflytek.zhdj.fragment.HomeFragment;
import com.iflytek.zhdj.fragment.MineFragment;
import com.iflytek.zhdj.fragment.PartyFragment;
import com.iflytek.zhdj.fragment.ServiceFragment;
import com.iflytek.zhdj.utils.ActivityOutAndInUtil;
import com.iflytek.zhdj.utils.ApiResult;
import com.iflytek.zhdj.utils.HttpResHandleUtil;
import com.iflytek.zhdj.utils.MyUtils;
import com.iflytek.zhdj.utils.ShieldAsyncApp;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends SkinBaseActivity implements Handler.Callback{
    /**
     * Tab titles in the order pages are added; onIntercept and the jump methods find tabs by these
     * exact strings, so changing one here breaks those lookups.
     */
    private String[] mTitles = {"首页", "移动党校", "组织生活", "服务", "我的"};
    /**
     * Unselected icons, indexed in parallel with mTitles and mIconselects; index i of all three
     * arrays describes the same tab.
     */
    private int[] mIconUnselects = {R.drawable.home_item_unselected, R.drawable.study_item_unselected,
            R.drawable.party_item_unselected, R.drawable.service_item_unselected, R.drawable.mine_icon_unselected};
    private int[] mIconselects = {R.drawable.home_item_selected, R.drawable.study_item_selected,
            R.drawable.party_item_selected, R.drawable.service_item_selected, R.drawable.mine_item_selected};
    /**
     * Tabs actually shown, which can be fewer than mTitles; positions in this list, not in
     * mTitles, are the ones the pager and jump methods use.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    @ViewInject(id = R.id.tab_layout)
    CommonTabLayout tabLayout;

    @ViewInject(id = R.id.viewpager)
    private HomeFragmentPager mPager;

    private Handler handler;
    /**
     * True during the two seconds after a first back press; exit reads it to decide whether this
     * press quits.
     */
    private boolean isExit = false;
    /**
     * Holds the most recently created instance; toH5Page passes it to the transition helper.
     */
    public static HomeActivity activity;

    private LoadingDialog mLoadingDialog;
    private ZHDJApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        activity = HomeActivity.this;
        handler = new Handler(this);
        initHomeView();
    }

    private void InitViewPager() {
    }

    private void initHomeView() {
        handler = new Handler(this);
        application = (ZHDJApplication) getApplicationContext();
        // The loading dialog must exist before checkToken, which shows it, and before
        // handleMessage, which dismisses it.
        mLoadingDialog = new LoadingDialog(this, "请稍后...");
        initFragment();
        checkToken();
    }

    private void initFragment() {
        mTabEntities.clear();
        for (int i = 0; i < mTitles.length; i++) {
            // With the switch on all five tabs are added; with it off 组织生活 is skipped, leaving 首页,
            // 移动党校, 服务, 我的 at positions 0 to 3.
            if (ZHDJApplication.oshApplication.getBoolean("test_switch_hallfragment", false)) { // 测试
                mTabEntities.add(new TabEntity(mTitles[i], mIconselects[i], mIconUnselects[i]));
            }else { // 线上
                if (!"组织生活".equals(mTitles[i])) {
                    mTabEntities.add(new TabEntity(mTitles[i], mIconselects[i], mIconUnselects[i]));
                }
            }
        }
        tabLayout.setTabData(mTabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab position is used as the pager position directly, which holds only because
                // both lists were filtered by the same switch.
                mPager.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselect(int position) {

            }

            @Override
            public boolean onIntercept(int position) {
                // Returns true for 移动党校 when checkFunAuthority with 1 fails and for 组织生活 when
                // checkFunAuthority with 3 fails; any other tab is never intercepted.
                String title = mTabEntities.get(position).getTabTitle();
                boolean isIntercept = false;
                if ("移动党校".equals(title)) {
                    if (!MyUtils.checkFunAuthority(HomeActivity.this, 1)) {
                        isIntercept = true;
                    }

                }
                if ("组织生活".equals(title)) {
                    if (!MyUtils.checkFunAuthority(HomeActivity.this, 3)) {
                        isIntercept = true;
                    }
                }
                return isIntercept;
            }
        });

        // Fragments follow mTitles order, and HallFragment is added only under the same switch as
        // its tab, so with the switch off the pages are Home, Party, Service, Mine and page 2 is
        // ServiceFragment.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new HomeFragment());
        fragmentList.add(new PartyFragment());
        if (ZHDJApplication.oshApplication.getBoolean("test_switch_hallfragment", false)) { // 测试
            fragmentList.add(new HallFragment());
        }
        fragmentList.add(new ServiceFragment());
        fragmentList.add(new MineFragment());

        HomeFragmentPagerAdapter homeFragmentPagerAdapter = new HomeFragmentPagerAdapter(getSupportFragmentManager(),fragmentList);

        // Retains up to three pages on each side of the current one, so with four pages none falls
        // out of the retained range when switching.
        mPager.setOffscreenPageLimit(3);
        mPager.setCurrentItem(0, false);
        mPager.setScanScroll(false);
        mPager.setAnimationCacheEnabled(true);
        mPager.setAdapter(homeFragmentPagerAdapter);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Mirrors page changes back onto the tab bar so both stay on the same index.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Runs only for a logged-in user. The dialog is shown only if the activity is not finishing
     * and the dialog is not already visible. Success, failure and exception are all routed to
     * handler with what 260, so handleMessage always gets the chance to dismiss it.
     */
    private void checkToken() { //验证session是否有效
        if(MyUtils.isLogin()) {
            if (mLoadingDialog != null && !isFinishing() && !mLoadingDialog.isShow()) mLoadingDialog.show();
            ShieldAsyncApp.getInstance().checkToken(MyUtils.getToken(), new ApiCallback<ApiResult>() {
                @Override
                public void onDownloadProgress(ApiProgress progress) {
                }

                @Override
                public void onHttpDone() {

                }

                @Override
                public void onSuccess(ApiResponse apiResponse, ApiResult apiResult) {
                    HttpResHandleUtil.successResponse(handler, 260, apiResult);
                }

                @Override
                public void onFailed(ApiResponse apiResponse) {
                    HttpResHandleUtil.failResponse(handler, 260, apiResponse);
                }

                @Override
                public void onException(Exception exception) {
                    HttpResHandleUtil.exceptionResponse(handler, 260, exception);
                }
            }, null);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Dismissed first, so any response, including an error, closes the loading dialog.
        if(mLoadingDialog != null && mLoadingDialog.isShow()) mLoadingDialog.dismiss();
        // When dealHttpResponse reports the message as handled, nothing below runs.
        if(HttpResHandleUtil.dealHttpResponse(this,msg)) {
            return false;
        }
        // For the what 1 timer message, obj is never set, so apiResult is null here. The token
        // check's own false-flag branch (260) runs instead of dealResult's generic error toast.
        ApiResult apiResult = (ApiResult) msg.obj;
        if(msg.what != 260 && HttpResHandleUtil.dealResult(this,apiResult)) {
            return false;
        }
        switch (msg.what) {
            case 1:
                // Two seconds after the first back press the delayed message clears the flag, so a
                // later press starts over with the hint toast.
                isExit = false;
                break;
            case 260:
                // A result with flag false means the session is no longer valid: the user is told
                // to log in again and the stored user info is cleared.
                if(apiResult != null && !apiResult.isFlag()) {
                    BaseToast.showToastNotRepeat(this,"您好，您还未登录或登录状态失效，请重新登录",2000);
                    MyUtils.clearUserInfo();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Finds the tab by title because its index depends on the switch: 服务 is at 3 with all five
     * tabs and at 2 with four.
     */
    public void jumpServiceFragment() {
        for (int i = 0; i < mTabEntities.size(); i++) {
            if ("服务".equals(mTabEntities.get(i).getTabTitle())) {
                tabLayout.setCurrentTab(i);
            }
        }
    }

    /**
     * Same title lookup; 移动党校 sits at index 1 in either layout.
     */
    public void jumpPartyFragment() {
        for (int i = 0; i < mTabEntities.size(); i++) {
            if ("移动党校".equals(mTabEntities.get(i).getTabTitle())) {
                tabLayout.setCurrentTab(i);
            }
        }
    }

    /**
     * With the switch off there is no 组织生活 tab, so the loop matches nothing and the call has no
     * effect.
     */
    public void jumpHallFragment() {
        for (int i = 0; i < mTabEntities.size(); i++) {
            if ("组织生活".equals(mTabEntities.get(i).getTabTitle())) {
                tabLayout.setCurrentTab(i);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is taken here without calling super, so the default back action does not run and
        // exit decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        // The first press arms isExit, shows the hint and posts what 1 with a 2000 ms delay. A
        // second press inside that window finishes WelcomeActivity.activity and calls
        // ActivityTack's exit.
        if (!isExit) {
            isExit = true;
            BaseToast.showToastNotRepeat(this, "再按一次退出程序", 2000);
            Message message = new Message();
            message.what = 1;
            handler.sendMessageDelayed(message, 2000);
        } else {
            WelcomeActivity.activity.finish();
            ActivityTack.getInstanse().exit();
        }
    }

    public void toH5Page(String url){
        // Opens CrossActivity with the URL under the extra_url key, then applies the entry
        // transition through ActivityOutAndInUtil.
        Intent i = new Intent(this, CrossActivity.class);
        i.putExtra("extra_url", url);
        startActivity(i);
        ActivityOutAndInUtil.in(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a still-visible loading dialog as the activity goes away.
        if(mLoadingDialog != null && mLoadingDialog.isShow()) mLoadingDialog.dismiss();
    }

    @Override
    protected boolean initSkinAndIsSetBar() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 113 reloads the user profile once the started activity returns, whatever
        // its result code.
        if(requestCode == 113){ //重新获取用户信息
            getUserInfo();
        }
    }

    /**
     * Does nothing when logged out. Otherwise it fetches the profile for the current token and
     * stores it only when the result has data and flag true. Failures and exceptions are ignored,
     * so the previous user info stays.
     */
    private void getUserInfo()
    {
        if(MyUtils.isLogin()){
            ShieldAsyncApp.getInstance().getUserInfo(MyUtils.getToken(), new ApiCallback<ApiResult>() {
                @Override
                public void onDownloadProgress(ApiProgress progress) {

                }

                @Override
                public void onHttpDone() {
                }

                @Override
                public void onSuccess(ApiResponse apiResponse, ApiResult apiResult) {
                    if (apiResult == null || apiResult.getData() == null || !apiResult.isFlag())
                    {
                        return;
                    }
                    // The data string must hold a JSON object: Gson throws here for malformed text
                    // or for valid JSON that is not an object.
                    JsonObject jsonObj = new JsonParser().parse(apiResult.getData()).getAsJsonObject();
                    UserBean userBean = new Gson().fromJson(jsonObj, UserBean.class);
                    if (userBean != null)
                    {
                        MyUtils.setUserInfo(userBean);
                    }
                }

                @Override
                public void onFailed(ApiResponse apiResponse) {

                }

                @Override
                public void onException(Exception exception) {

                }
            }, null);
        }
    }
}

/*
 * Hosts the bottom-tab home screen that WelcomeActivity opens when the stored USER_AUTHORIZATION
 * is empty after the agreement dialog. Both the tab list and the fragment list depend on the
 * test_switch_hallfragment flag, so onTabSelect maps tabs to pager pages by title rather than by
 * index. While USER_AUTHORIZATION is not "authorization", the 移动党校 and 我的 tabs open
 * VisitPrivacyDialog instead. The back key goes through a two-press exit that uses the Handler to
 * clear the pending-exit flag after two seconds.
 */
package com.iflytek.zhdj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.iflytek.zhdj.fragment.VisitorModeHomeFragment;
import com.iflytek.zhdj.fragment.VisitorModeServiceFragment;
import com.iflytek.zhdj.utils.ActivityOutAndInUtil;
import com.iflytek.zhdj.utils.ApiResult;
import com.iflytek.zhdj.utils.MyUtils;
import com.iflytek.zhdj.utils.ShieldAsyncApp;

import java.util.ArrayList;
import java.util.List;

public class VisitorModeHomeActivity extends SkinBaseActivity implements Handler.Callback {

    @ViewInject(id = R.id.viewpager2)
    private HomeFragmentPager mPager;
    @ViewInject(id = R.id.tab_layout2)
    CommonTabLayout tabLayout;
    /**
     * The tab order is fixed by this array. mIconUnselects and mIconselects must stay
     * index-aligned with it, since initFragment reads all three with the same i.
     */
    private String[] mTitles = {"首页", "移动党校", "组织生活", "服务", "我的"};
    private int[] mIconUnselects = {
        R.drawable.home_item_unselected,
        R.drawable.study_item_unselected,
        R.drawable.party_item_unselected,
        R.drawable.service_item_unselected,
        R.drawable.mine_icon_unselected};
    private int[] mIconselects = {
        R.drawable.home_item_selected,
        R.drawable.study_item_selected,
        R.drawable.party_item_selected,
        R.drawable.service_item_selected,
        R.drawable.mine_item_selected};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Static reference set in onCreate; toH5Page passes it to ActivityOutAndInUtil.in.
     */
    public static VisitorModeHomeActivity activity;
    private ZHDJApplication application;
    private Handler handler;
    /**
     * True from the first back press until the delayed message with what=1 arrives; a second press
     * in that window exits the app.
     */
    private boolean isExit = false;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_mode_home);
        activity = this;
        handler = new Handler(this);
        initHomeView();
    }

    private void InitViewPager() {

    }

    private void initHomeView() {
        handler = new Handler(this);
        application = (ZHDJApplication) getApplicationContext();
        mLoadingDialog=new LoadingDialog(this,"请稍后...");
        initFragment();
    }

    private void initFragment() {
        mTabEntities.clear();
        // With the flag off, 组织生活 is skipped, giving four tabs: 首页, 移动党校, 服务, 我的. With the flag
        // on, all five titles are kept.
        for (int i = 0; i < mTitles.length; i++) {
            if (ZHDJApplication.oshApplication.getBoolean("test_switch_hallfragment", false)) {
                mTabEntities.add(new TabEntity(mTitles[i], mIconselects[i], mIconUnselects[i]));
            } else {
                if (!"组织生活".equals(mTitles[i])) {
                    mTabEntities.add(new TabEntity(mTitles[i], mIconselects[i], mIconUnselects[i]));
                }
            }
        }
        tabLayout.setTabData(mTabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Without the hall page the pager has two pages (home, service), so 服务 goes to
                // index 1. With it there are three, 组织生活 maps to 1 and 服务 to 2. Other titles
                // change no page here.
                String title = mTabEntities.get(position).getTabTitle();
                if ("首页".equals(title)) {
                    mPager.setCurrentItem(0, false);
                } else if ("组织生活".equals(title)) {
                    mPager.setCurrentItem(1, false);
                } else if ("服务".equals(title)) {
                    mPager.setCurrentItem(mPager.getAdapter().getCount() - 1, false);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }

            @Override
            public boolean onIntercept(int position) {
                // The stored flag is read again on every tap, so a later agreement changes the
                // outcome without rebuilding the tabs. True is returned only after the consent
                // dialog has been started.
                String title = mTabEntities.get(position).getTabTitle();
                if ("移动党校".equals(title) && !"authorization".equals(application.getString("USER_AUTHORIZATION"))) {
                    Intent intent = new Intent(VisitorModeHomeActivity.this, VisitPrivacyDialog.class);
                    startActivity(intent);
                    return true;
                }
                if ("我的".equals(title) && !"authorization".equals(application.getString("USER_AUTHORIZATION"))) {
                    Intent intent = new Intent(VisitorModeHomeActivity.this, VisitPrivacyDialog.class);
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });
        // Fragment order must match the page indexes used in onTabSelect: home first, HallFragment
        // second only when the flag is on, service last.
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        fragmentList.add(new VisitorModeHomeFragment());
        if (ZHDJApplication.oshApplication.getBoolean("test_switch_hallfragment", false)) {
            fragmentList.add(new HallFragment());
        }
        fragmentList.add(new VisitorModeServiceFragment());
        HomeFragmentPagerAdapter homeFragmentPagerAdapter = new HomeFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        // Keeps one neighboring page on each side of the current one in memory.
        mPager.setOffscreenPageLimit(1);
        mPager.setCurrentItem(0, false);
        mPager.setScanScroll(false);//true:打开滑动  false:禁止滑动
        mPager.setAnimationCacheEnabled(true);
        mPager.setAdapter(homeFragmentPagerAdapter);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 退出提示超时后重置
        if (msg.what == 1) {
            isExit = false;
        }
        return false;
    }

    /**
     * 连续按两次返回键就退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // exit() consumes the back key and super is not called, so this key never finishes the
        // activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void exit() {
        if (!isExit) {
            isExit = true;
            BaseToast.showToastNotRepeat(this, "再按一次退出程序", 2000);
            Message message = new Message();
            message.what = 1;
            // The delay matches the 2000 ms toast, so the second press counts only while the hint
            // is showing; handleMessage then clears isExit.
            handler.sendMessageDelayed(message, 2000);
        } else {
            // A second press inside the window exits through ActivityTack rather than finishing
            // only this activity.
            ActivityTack.getInstanse().exit();
        }
    }

    @Override
    protected boolean initSkinAndIsSetBar() {
        return false;
    }

    /**
     * Opens url in CrossActivity through the extra_url extra, then applies the entry transition
     * from ActivityOutAndInUtil to the static activity reference.
     */
    public void toH5Page(String url) {
        Intent intent = new Intent(VisitorModeHomeActivity.this,CrossActivity.class);
        intent.putExtra("extra_url", url);
        startActivity(intent);
        ActivityOutAndInUtil.in(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog only if it is showing, so an open dialog is not left on a
        // destroyed activity.
        if (null != mLoadingDialog && mLoadingDialog.isShow()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取用戶信息
     */
    private void getUserInfo() {
        // Runs only for a logged-in user and sends the stored token; otherwise nothing is
        // requested.
        if (MyUtils.isLogin()) {
            ShieldAsyncApp.getInstance().getUserInfo(MyUtils.getToken(), new ApiCallback<ApiResult>() {
                @Override
                public void onHttpDone() {

                }

                @Override
                public void onDownloadProgress(ApiProgress apiProgress) {

                }

                @Override
                public void onSuccess(ApiResponse apiResponse, ApiResult result) {
                    // The user is updated only when the result and its data are non-null and
                    // isFlag is true. The data is a JSON string, parsed to an object and mapped
                    // onto UserBean with Gson.
                    if (null != result && null != result.getData()) {
                        if (result.isFlag()) {
                            JsonParser parse = new JsonParser();
                            JsonObject jo = parse.parse(result.getData()).getAsJsonObject();
                            Gson gson = new Gson();
                            UserBean userBean = gson.fromJson(jo, UserBean.class);
                            if (null != userBean) {
                                MyUtils.setUserInfo(userBean);
                            }
                        }
                    }
                }

                // The failure and exception callbacks do nothing, so a failed request leaves the
                // stored user info as it was.
                @Override
                public void onFailed(ApiResponse apiResponse) {

                }

                @Override
                public void onException(Exception e) {

                }
            }, null);
        }
    }
}

/*
 * Builds the party-study home screen: a greeting with study statistics and points, a fixed grid of
 * study entry points, and a tabbed list of hot materials. initData creates the Handler and loading
 * dialog, then calls loadAllData. That fires three asynchronous requests (course statistics,
 * points, hot material list), and their callbacks post results to the Handler under codes 39313,
 * 39314 and 33. handleMessage stops the refresh header, hides the dialog, runs the common response
 * checks and fills the views. Pull-to-refresh, tab selection and a token change seen by
 * refreshData each rerun all or part of this load.
 */
package com.iflytek.zhdj.fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.fsp.shield.android.sdk.http.ApiCallback;
import com.iflytek.fsp.shield.android.sdk.http.ApiProgress;
import com.iflytek.fsp.shield.android.sdk.http.ApiResponse;
import com.iflytek.mobilex.utils.StringUtils;
import com.iflytek.uaac.customview.LoadingDialog;
import com.iflytek.uaac.util.ToastUtil;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.activity.HomeActivity;
import com.iflytek.zhdj.adapter.HotAudioAdapter;
import com.iflytek.zhdj.adapter.StudyTagAdapter;
import com.iflytek.zhdj.application.ZHDJApplication;
import com.iflytek.zhdj.base.BaseFragment;
import com.iflytek.zhdj.domain.CommonMenuBean;
import com.iflytek.zhdj.domain.CourseStatisticsBean;
import com.iflytek.zhdj.domain.HotAudioBean;
import com.iflytek.zhdj.domain.IntegralBean;
import com.iflytek.zhdj.plugin.SkipUrl;
import com.iflytek.zhdj.utils.ApiResult;
import com.iflytek.zhdj.utils.HttpResHandleUtil;
import com.iflytek.zhdj.utils.MyUtils;
import com.iflytek.zhdj.utils.OnClickNoRepeatListener;
import com.iflytek.zhdj.utils.ShieldAsyncApp;
import com.iflytek.zhdj.utils.TabLayoutUtil;
import com.iflytek.uaac.util.TimeUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 党建首页
 **/
public class PartyFragment extends BaseFragment implements Handler.Callback {
    private RecyclerView middle_rv;
    private RecyclerView news_rv;
    private TextView mBtn_newAll,tv_user_name,tv_year,tv_today,tv_continuous , tv_score ;
    private LoadingDialog mLoadingDialog;
    /**
     * Captured when the fragment instance is created; refreshData compares the current token
     * against it to detect a different login and reload.
     */
    private String currentLoadToken = MyUtils.getToken();
    /**
     * Created in initData with this fragment as its callback, so it is bound to the looper of the
     * thread running initData; every request callback posts its result here.
     */
    private Handler handler;
    /**
     * Set in onAttach; used as the context for layout managers and the dialog, and for toH5Page
     * navigation.
     */
    private HomeActivity activity;
    private TabLayout mTab;
    /**
     * The chosen type; each new fragment starts on the first tab, 视频 ("1"). getHotVandA() reads
     * it at call time.
     */
    private String courseType = "1";
    private StudyTagAdapter middle_adpter;
    private HotAudioAdapter hotAudioAdapter;
    private RelativeLayout nodatalist, rl_study_layout;
    /**
     * Still null when the hot list adapter is built in initTabView; setDataOne replaces it with
     * each list received.
     */
    private List<HotAudioBean> mListOne;
    private RefreshLayout refreshLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is not a HomeActivity.
        this.activity = (HomeActivity) activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (refreshLayout != null) {
            // finishRefresh(500) closes the pull-to-refresh header after a 500 ms delay.
            refreshLayout.finishRefresh(500);
        }
        if (mLoadingDialog != null && mLoadingDialog.isShow()) {
            mLoadingDialog.dismiss();
        }
        // When dealHttpResponse returns true the message is treated as handled and no view is
        // updated; the same applies to dealResult below.
        if (HttpResHandleUtil.dealHttpResponse(getActivity(), msg)) {
            return false;
        }
        ApiResult result = (ApiResult) msg.obj;
        //先处理公共响应
        if (HttpResHandleUtil.dealResult(getActivity(), result)) {
            return false;
        }
        switch (msg.what) {
            // year and today are formatted by TimeUtil.second2hour and second2min; loginTimes is
            // shown as a plain number.
            case 39313://课程统计
                if ((result != null) && (result.getData() != null) && (result.isFlag())) {
                    CourseStatisticsBean statisticsBean = new Gson().fromJson(result.getData(),CourseStatisticsBean.class);
                    if(statisticsBean != null){
                        tv_year.setText(TimeUtil.second2hour(statisticsBean.year));
                        tv_today.setText(TimeUtil.second2min(statisticsBean.today));
                        tv_continuous.setText(statisticsBean.loginTimes+"");
                    }
                }
                break;
            case 39314://积分接口
                if ((result != null) && (result.getData() != null) && (result.isFlag())) {
                    IntegralBean integralBean = new Gson().fromJson(result.getData(),IntegralBean.class);
                    if(integralBean != null){
                        // Falls back to "0" when yhjfLjjf is blank, so the label reads "我的积分 0分";
                        // a value of "120" gives "我的积分 120分".
                        String jf = "0" ;
                        if(!StringUtils.isBlank(integralBean.yhjfLjjf)){
                            jf = integralBean.yhjfLjjf ;
                        }
                        tv_score.setText("我的积分 "+jf+"分");
                    }
                }
                break;
            case 33:
                if ((result != null) && (result.getData() != null) && (result.isFlag())) {
                    // A parse failure is only printed, leaving the previous list and empty-state
                    // view unchanged.
                    try {
                        List<HotAudioBean> lists = new Gson().fromJson(result.getData(), new TypeToken<List<HotAudioBean>>() {}.getType());
                        setDataOne(lists);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_party;
    }

    @Override
    protected void initView(View view) {
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        middle_rv = (RecyclerView) view.findViewById(R.id.middle_rv);
        mBtn_newAll = (TextView) view.findViewById(R.id.news_all_tv);
        mTab = view.findViewById(R.id.tabLayout);
        news_rv = view.findViewById(R.id.news_rv);
        mBtn_newAll.setOnClickListener(new MyClick());
        tv_score = (TextView) view.findViewById(R.id.tv_score);
        tv_score.setOnClickListener(new MyClick());
        tv_user_name = view.findViewById(R.id.tv_user_name);
        tv_year = view.findViewById(R.id.tv_year);
        tv_today = view.findViewById(R.id.tv_today);
        tv_continuous = view.findViewById(R.id.tv_continuous);
        nodatalist = view.findViewById(R.id.nodatalist);
        // The empty-state view stays visible until setDataOne receives a non-empty list.
        nodatalist.setVisibility(View.VISIBLE);
        rl_study_layout = view.findViewById(R.id.rl_study_layout);
        // Only pull-down refresh is used, and it reruns the whole loadAllData sequence.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setHeaderInsetStart(10);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadAllData();
            }
        });
        // Both adapters are created here; initData later fills them through initRvItem and
        // setDataOne, so initView must have run before initData's requests return.
        initRvView();
        initTabView();
    }

    private void initRvView(){
        // Three columns with vertical scrolling disabled, so the grid sizes to its content inside
        // the page; the five entries lay out as a row of 3 and a row of 2.
        middle_rv.setLayoutManager(new GridLayoutManager(activity, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        middle_adpter = new StudyTagAdapter();
        middle_adpter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // An entry with a blank url only shows the "under construction" toast and does not
                // navigate.
                if(StringUtils.isBlank(middle_adpter.getData().get(position).url)){
                    ToastUtil.showCenterToast(activity,"该服务正在建设中");
                    return ;
                }
                 // Navigation happens only when checkFunAuthority accepts the entry's type, which
                 // is 1 or 3 in initRvItem.
                 if(MyUtils.checkFunAuthority(getActivity(),middle_adpter.getData().get(position).type)){
                     // The "党员培训" entry gets "?isTwoNew=0" appended to its url; every other entry
                     // opens its url unchanged.
                     if(middle_adpter.getData().get(position).name.equals("党员培训")){
                         activity.toH5Page(middle_adpter.getData().get(position).url+"?isTwoNew=0");
                     }else{
                         activity.toH5Page(middle_adpter.getData().get(position).url);
                     }
                 }
            }
        });
        middle_rv.setAdapter(middle_adpter);
    }

    private void initRvItem(){
        // Rebuilds the same five entries on each call; setNewData replaces the adapter's list, so
        // repeated refreshes do not add duplicates.
        List<CommonMenuBean> list = new ArrayList<>();
        list.add(new CommonMenuBean(R.drawable.ic_yddx_zsk, "知识库", SkipUrl.knowledgeBase,1));
        list.add(new CommonMenuBean(R.drawable.ic_yddx_dypx, "党员培训", SkipUrl.partyMember,3));
        list.add(new CommonMenuBean(R.drawable.ic_yddx_xxrw, "学习任务", SkipUrl.myCurriculum,1));
        list.add(new CommonMenuBean(R.drawable.ic_yddx_xsks, "线上考试", SkipUrl.myExam,1));
        list.add(new CommonMenuBean(R.drawable.ic_yddx_gbpx, "干部培训", SkipUrl.cadreTrain,3));
        middle_adpter.setNewData(list);
    }

    private void initTabView(){
        // Tab positions map to non-sequential courseType codes in onTabSelected: 视频 0→"1", 音频
        // 1→"2", 文章 2→"4", 图片 3→"3".
        mTab.addTab(mTab.newTab().setText("视频"));
        mTab.addTab(mTab.newTab().setText("音频"));
        mTab.addTab(mTab.newTab().setText("文章"));
        mTab.addTab(mTab.newTab().setText("图片"));
        TabLayoutUtil.reflex(mTab);
        // The listener is added after the tabs, so the automatic selection of the first tab during
        // addTab sends no request; the first list comes from loadAllData with courseType "1".
        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Tapping the tab that is already selected goes to onTabReselected, which does
                // nothing, so no refetch happens.
                switch (position) {
                    case 0:
                        courseType = "1";
                        getHotVandA();
                        break;
                    case 1:
                        courseType = "2";
                        getHotVandA();
                        break;
                    case 2:
                        courseType = "4";
                        getHotVandA();
                        break;
                    case 3:
                        courseType = "3";
                        getHotVandA();
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // A single-column list with vertical scrolling disabled, for the same reason as the menu
        // grid.
        news_rv.setLayoutManager(new GridLayoutManager(activity, 1) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        hotAudioAdapter = new HotAudioAdapter(mListOne);
        hotAudioAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HotAudioBean hotAudioBean = hotAudioAdapter.getData().get(position);
                // SkipUrl.knowledgeDetail is formatted with the item's id first and its courseType
                // second.
                String url = String.format(SkipUrl.knowledgeDetail,hotAudioBean.getId(),hotAudioBean.getCourseType()) ;
                activity.toH5Page(url);
            }
        });
        news_rv.setAdapter(hotAudioAdapter);
    }

    //防止连续点击
    private class MyClick extends OnClickNoRepeatListener {
        @Override
        public void onClickNoRepeat(View v) {
            // Both the "all" link and the points label share this listener and are told apart by
            // view id.
            switch (v.getId()) {
                case R.id.news_all_tv://知识库
                    activity.toH5Page(SkipUrl.knowledgeBase);
                    break;
                case R.id.tv_score://我的积分
                    activity.toH5Page(SkipUrl.scoreCenter);
                    break;
            }
        }
    }

    private void getHotVandA() {
        // The dialog is shown only if it exists, the activity is not finishing and it is not
        // already showing.
        if (mLoadingDialog != null && !activity.isFinishing() && !mLoadingDialog.isShow()) {
            mLoadingDialog.show();
        }
        // Snapshot of the tab type at request time, compared again when the reply arrives.
        final String requestType = courseType;
        ShieldAsyncApp.getInstance().getHotMaterialList(requestType, 1, MyUtils.getToken(), new ApiCallback<ApiResult>() {
            @Override
            public void onDownloadProgress(ApiProgress apiProgress) {

            }

            @Override
            public void onHttpDone() {

            }

            @Override
            public void onSuccess(ApiResponse apiResponse, ApiResult apiResult) {
                // A success reply for a tab that is no longer selected is dropped, so a slow reply
                // for an earlier tab cannot overwrite the current list. Failure and exception
                // replies are posted without this check.
                if (!requestType.equals(courseType)) {
                    return;
                }
                HttpResHandleUtil.successResponse(handler, 33, apiResult);
            }

            @Override
            public void onFailed(ApiResponse apiResponse) {
                HttpResHandleUtil.failResponse(handler, 33, apiResponse);
            }

            @Override
            public void onException(Exception e) {
                HttpResHandleUtil.exceptionResponse(handler, 33, e);
            }
        }, null);
    }

    private void setDataOne(List<HotAudioBean> mlist) {
        // A null list becomes an empty one, so the adapter is cleared and the empty-state view is
        // shown.
        if (mlist == null) {
            mlist = new ArrayList<HotAudioBean>();
        }
        mListOne = mlist;
        hotAudioAdapter.setNewData(mlist);
        // The empty view's visibility follows the adapter's data after replacement: visible for
        // zero items, gone otherwise.
        if(hotAudioAdapter.getData().isEmpty()){
            nodatalist.setVisibility(View.VISIBLE);
        }else{
            nodatalist.setVisibility(View.GONE);
        }
    }
    @Override
    protected void initData() {
        // The handler and dialog are created before loadAllData so the request callbacks have a
        // target and the dialog can be shown.
        handler = new Handler(this);
        mLoadingDialog = new LoadingDialog(activity, "请稍后...");
        loadAllData();
    }

    /**
     * Order: statistics and points requests first, then the menu grid, then the hot list for
     * whichever tab courseType currently names. A refresh therefore reloads the selected tab.
     */
    private void loadAllData(){
        loadcourseAndIntegral();
        initRvItem();
        getHotVandA();
    }

    /**
     * 获取课程统计接口和积分接口
     */
    private void loadcourseAndIntegral(){
        // Both requests below are sent without waiting for each other; their replies reach
        // handleMessage separately as 39313 and 39314, in either order.
        if (mLoadingDialog != null && !activity.isFinishing() && !mLoadingDialog.isShow()) {
            mLoadingDialog.show();
        }
        //课程统计
        ShieldAsyncApp.getInstance().courseStatistics(MyUtils.getToken(), new ApiCallback<ApiResult>() {
            @Override
            public void onDownloadProgress(ApiProgress apiProgress) {

            }

            @Override
            public void onHttpDone() {

            }

            @Override
            public void onSuccess(ApiResponse apiResponse, ApiResult apiResult) {
                HttpResHandleUtil.successResponse(handler, 39313, apiResult);
            }

            @Override
            public void onFailed(ApiResponse apiResponse) {
                HttpResHandleUtil.failResponse(handler, 39313, apiResponse);
            }

            @Override
            public void onException(Exception e) {
                HttpResHandleUtil.exceptionResponse(handler, 39313, e);
            }
        }, null);
        //积分统计
        ShieldAsyncApp.getInstance().myIntegral(MyUtils.getToken(), new ApiCallback<ApiResult>() {
            @Override
            public void onDownloadProgress(ApiProgress apiProgress) {

            }

            @Override
            public void onHttpDone() {

            }

            @Override
            public void onSuccess(ApiResponse apiResponse, ApiResult apiResult) {
                HttpResHandleUtil.successResponse(handler, 39314, apiResult);
            }

            @Override
            public void onFailed(ApiResponse apiResponse) {
                HttpResHandleUtil.failResponse(handler, 39314, apiResponse);
            }

            @Override
            public void onException(Exception e) {
                HttpResHandleUtil.exceptionResponse(handler, 39314, e);
            }
        }, null);
    }

    @Override
    protected void refreshData() {
        // When the token differs from the one last loaded, it is stored and autoRefresh starts the
        // refresh header, whose listener calls loadAllData. An unchanged token does nothing.
        if (!StringUtils.isEquals(MyUtils.getToken(), currentLoadToken)) {
            currentLoadToken = MyUtils.getToken();
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void noVisibleData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the greeting follows the stored "name" with the suffix " 同志".
        tv_user_name.setText(ZHDJApplication.oshApplication.getString("name") + " 同志");
        // The points label is shown only when checkPartyMember returns true, otherwise it is
        // removed from layout.
        tv_score.setVisibility(MyUtils.checkPartyMember()? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a still-showing loading dialog so it does not outlive the fragment.
        if (mLoadingDialog != null && mLoadingDialog.isShow()) {
            mLoadingDialog.dismiss();
        }
    }
}

/*
 * Builds the home screen: a banner carousel, a row of news columns with an optional second row of
 * child columns, a paged news list, a four-column grid of service shortcuts, and an app version
 * check. Every request method shows the shared loading dialog and has its callbacks post the
 * outcome to `handler` under its own message code. handleMessage then runs on the handler's
 * thread, stops the refresh and load-more animations, hides the dialog, filters out failures and
 * dispatches on that code. The tab listeners, the load-more listener and the news result handlers
 * all share the paging state (`currentPageNo`, `isComplete`) and the selected column ids. Meeting
 * sign-in runs as a chain: the scan button leads to the camera permission, then the QR capture
 * screen, then onActivityResult, then the location permission, then a Baidu location fix, and
 * finally the sign-in request carrying the resolved address.
 */
package com.iflytek.zhdj.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.fsp.shield.android.sdk.http.ApiCallback;
import com.iflytek.fsp.shield.android.sdk.http.ApiProgress;
import com.iflytek.fsp.shield.android.sdk.http.ApiResponse;
import com.iflytek.mobilex.utils.StringUtils;
import com.iflytek.uaac.customview.LoadingDialog;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.activity.HomeActivity;
import com.iflytek.zhdj.activity.MessageActivity;
import com.iflytek.zhdj.adapter.NewsAdapter;
import com.iflytek.zhdj.adapter.ServiceAllAdapter;
import com.iflytek.zhdj.application.ZHDJApplication;
import com.iflytek.zhdj.base.BaseFragment;
import com.iflytek.zhdj.customview.PermissionRemindDialog;
import com.iflytek.zhdj.domain.AddressBean;
import com.iflytek.zhdj.domain.BannerBean;
import com.iflytek.zhdj.domain.HomeTabBean;
import com.iflytek.zhdj.domain.HomeTabDetailBean;
import com.iflytek.zhdj.domain.LabelBean;
import com.iflytek.zhdj.domain.MeetingScanBean;
import com.iflytek.zhdj.domain.ScanBean;
import com.iflytek.zhdj.domain.ServiceBean;
import com.iflytek.zhdj.domain.TagBean;
import com.iflytek.zhdj.domain.VersionBean;
import com.iflytek.zhdj.plugin.SkipUrl;
import com.iflytek.zhdj.utils.ActivityOutAndInUtil;
import com.iflytek.zhdj.utils.ApiResult;
import com.iflytek.zhdj.utils.BDLocationUtil;
import com.iflytek.zhdj.utils.BannerImageLoader;
import com.iflytek.zhdj.utils.DownloadUtil;
import com.iflytek.zhdj.utils.GetSettingPermissionUtil;
import com.iflytek.zhdj.utils.HttpResHandleUtil;
import com.iflytek.zhdj.utils.MyLog;
import com.iflytek.zhdj.utils.MyUtils;
import com.iflytek.uaac.util.NetStateUtil;
import com.iflytek.zhdj.utils.OnClickNoRepeatListener;
import com.iflytek.zhdj.utils.PermissionJudgeUtil;
import com.iflytek.zhdj.utils.ShieldAsyncApp;
import com.iflytek.zhdj.utils.TabLayoutUtil;
import com.iflytek.zxing.activity.CaptureActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements Handler.Callback so that `handler`, built with this object, delivers every network
 * result to handleMessage.
 */
public class HomeFragment extends BaseFragment implements Handler.Callback {

    private static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Host activity, kept from onAttach and used for navigation through toH5Page, for dialogs and
     * for the finishing check made before the loading dialog is shown.
     */
    private HomeActivity activity;
    private ZHDJApplication application;
    private Banner banner;
    private RefreshLayout refreshLayout;
    private LoadingDialog mLoadingDialog;
    private Handler handler;
    /**
     * Banner items from the latest banner response; replaced as a whole on every refresh.
     */
    private List<BannerBean> mBannerList;
    private RecyclerView rvNews;
    private TabLayout tabLayout, tabLayout2;
    /**
     * Top-level columns, aligned by index with the tabs of tabLayout, so a tab's position selects
     * its entry here.
     */
    private List<HomeTabBean> mList = new ArrayList<>();
    /**
     * Children of the selected top-level column, aligned by index with the tabs of tabLayout2.
     */
    private List<HomeTabBean.Children> data = new ArrayList<>();
    private String keyword = "党群服务";

    /**
     * Starts at 1. Load-more increments it, any tab selection resets it to 1, and handleMessage
     * steps it back by one when a news page request fails.
     */
    private int currentPageNo = 1;//资讯当前页
    /**
     * Set once a page comes back empty or with fewer than 4 rows; after that, load-more only
     * closes its footer until a tab selection clears the flag.
     */
    private boolean isComplete = false;//资讯已加载完毕

    private TextView card_all_tv;
    private LinearLayout mBtn_scan;

    private RecyclerView middle_rv;
    private ServiceAllAdapter serviceAllAdapter;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if this fragment is attached to any activity other
        // than HomeActivity.
        this.activity = (HomeActivity) activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(View view) {
        banner = (Banner) view.findViewById(R.id.head_banner);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        mBtn_scan = (LinearLayout) view.findViewById(R.id.ac_scan);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        tabLayout2 = (TabLayout) view.findViewById(R.id.tabLayout2);
        rvNews = (RecyclerView) view.findViewById(R.id.rv_recommend_view);
        // The scan entry is made visible only when this stored flag is true; otherwise it keeps
        // the visibility set in the layout.
        if (ZHDJApplication.oshApplication.getBoolean("test_switch_scan", false)) {
            mBtn_scan.setVisibility(View.VISIBLE);
        }
        middle_rv = (RecyclerView) view.findViewById(R.id.middle_rv);

        // Vertical scrolling is disabled on the grid so that it lays out all of its rows and
        // leaves scrolling to the surrounding refresh container.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        middle_rv.setLayoutManager(gridLayoutManager);

        serviceAllAdapter = new ServiceAllAdapter();


        serviceAllAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the Android-specific target of the tapped service; the authority check
                // below decides whether anything happens at all.
                ServiceBean.ServiceListDTO.AndroidDetailDTO detailDTO = serviceAllAdapter.getData().get(position).getAndroidDetail();
                if (MyUtils.checkFunAuthority(getActivity(), detailDTO.getAuthType())) {
                    // An address type of "1" means a native screen: startPage must be a fully
                    // qualified activity class name. If the class cannot be resolved, the
                    // exception is printed and swallowed, and the tap opens nothing.
                    if ("1".equals(detailDTO.getServiceAddrType())){
                        try {
                            Intent intent = null;
                            intent = new Intent(activity, Class.forName(detailDTO.getStartPage()));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        String url = "";
                        // For H5 targets, the service address is trimmed and prefixed with
                        // SkipUrl.URL only when the join type is "1". For example, an address of "
                        // /a " with join type "1" opens SkipUrl.URL + "/a"; with any other join
                        // type it opens "/a" alone.
                        if ("1".equals(detailDTO.getServiceJoinType())) {
                            url = SkipUrl.URL;
                        }
                        activity.toH5Page(url + serviceAllAdapter.getData().get(position).getAndroidDetail().getServiceAddr().trim());
                    }

                    // Tag statistics are sent after the navigation attempt, even when class
                    // resolution failed above.
                    statisticsClick(serviceAllAdapter.getData().get(position).getTags());

                }
            }

        });
        middle_rv.setAdapter(serviceAllAdapter);

        card_all_tv = (TextView) view.findViewById(R.id.card_all_tv);
        nodataList = (RelativeLayout) view.findViewById(R.id.nodataList);
        iv_message = (ImageView) view.findViewById(R.id.iv_message);
        iv_party_map = (ImageView) view.findViewById(R.id.iv_party_map);
        banner.setBackgroundResource(R.drawable.banner_new);
        mBtn_scan.setOnClickListener(new MyClick());
        card_all_tv.setOnClickListener(new MyClick());
        iv_message.setOnClickListener(new MyClick());
        iv_party_map.setOnClickListener(new MyClick());

        /*全局设置默认的 Header*/
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            layout.setEnableOverScrollBounce(false);//是否启用越界回弹
            return new ClassicsHeader(context);//指定为经典Header
        });
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setHeaderInsetStart(10);
        /***自定义刷新监听 rv**/
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more requests the next page of the shown column (columnId2 while the
                // second-level row is shown) only while pages remain. Once complete, it just
                // closes the footer after 100 ms.
                if (!isComplete) {
                    currentPageNo++;
                    if (tabLayout2.getVisibility() == View.VISIBLE) {
                        getHomeTabDetail2(columnId2);
                    } else {
                        getHomeTabDetail(columnId);
                    }
                } else {
                    refreshLayout.finishLoadMore(100);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh re-requests the banner, the columns and the services. Selecting
                // tab 0 only reloads news when another tab was selected, because re-selecting the
                // current tab reaches onTabReselected, which does nothing.
                initBanner();
                getHomeTabTitle();
                loadServiceList();
                if (tabLayout.getTabAt(0) != null) {
                    tabLayout.getTabAt(0).select();
                }

            }
        });

        // The adapter field is declared further down next to the column ids; it must exist before
        // the tab listeners below call setNewData on it.
        newsAdapter = new NewsAdapter();

        rvNews.setLayoutManager(new LinearLayoutManager(getActivity()));
        newsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the news detail page by appending the item id to the detail URL, then
                // reports the item's tag options for statistics.
                activity.toH5Page(SkipUrl.newsDetailText + newsAdapter.getData().get(position).getId());
                statisticsClick(newsAdapter.getData().get(position).getTagOptionList());
            }
        });

        rvNews.setAdapter(newsAdapter);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Paging is reset and the list cleared before the new column is requested, so a
                // page that arrives late for the old column cannot be appended to page 1 of the
                // new one.
                currentPageNo = 1;
                newsAdapter.setNewData(null);
                isComplete = false;
                columnId = mList.get(tab.getPosition()).getMid();
                // getChildren() must not return null here, because size() is called on it before
                // any other check.
                if (mList.get(tab.getPosition()).getChildren().size() != 0) {
                    data = mList.get(tab.getPosition()).getChildren();
                    tabLayout2.setVisibility(View.VISIBLE);
                    // Old listeners are removed before tabs are rebuilt, so listeners do not pile
                    // up on tabLayout2 each time a parent tab is selected.
                    tabLayout2.clearOnTabSelectedListeners();
                    // Tabs are rebuilt while no listener is attached, so the automatic selection
                    // of the first added tab triggers no request; initNewsData2 loads the first
                    // child itself.
                    initNewsData2(data);

                    tabLayout2.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            currentPageNo = 1;
                            newsAdapter.setNewData(null);
                            isComplete = false;
                            // Child selection loads from columnId2 under message code 258,
                            // separately from top-level loads.
                            columnId2 = data.get(tab.getPosition()).getMid();
                            getHomeTabDetail2(columnId2);
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {

                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {

                        }
                    });
                }else {
                    // A column without children hides the second row and loads its own items under
                    // message code 257.
                    tabLayout2.setVisibility(View.GONE);
                    getHomeTabDetail(columnId);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 点击内容的标签统计
     */
    private void statisticsClick(List<TagBean> tags) {
        // Sends statistics only for logged-in users. Each tag becomes a LabelBean(id,
        // optionValue), and the list is sent as a JSON array along with the token. A null or empty
        // tag list sends nothing.
        if (MyUtils.isLogin()) {
            List<LabelBean> list = new ArrayList<>();
            if (tags != null) {
                for (int i = 0; i < tags.size(); i++) {
                    LabelBean label = new LabelBean(tags.get(i).getId(), tags.get(i).getOptionValue());
                    list.add(label);
                }
            }
            if (list.size() > 0) {
                String label = new Gson().toJson(list);
                ShieldAsyncApp.getInstance().statisticsLabel(MyUtils.getToken(), label, new ApiCallback<ApiResult>() {
                    @Override
                    public void onDownloadProgress(ApiProgress apiProgress) {

                    }

                    @Override
                    public void onHttpDone() {

                    }

                    @Override
                    public void onSuccess(ApiResponse apiResponse, ApiResult apiResult) {
                        // Responses come back as message 39315, where only a false flag produces
                        // visible output: the server's error text as a toast.
                        HttpResHandleUtil.successResponse(handler, 39315, apiResult);
                    }

                    @Override
                    public void onFailed(ApiResponse apiResponse) {
                        HttpResHandleUtil.failResponse(handler, 39315, apiResponse);
                    }

                    @Override
                    public void onException(Exception e) {
                        HttpResHandleUtil.exceptionResponse(handler, 39315, e);
                    }
                }, null);
            }
        }
    }

    /**
     * Requests the service grid. The dialog is shown only if the activity is not finishing and the
     * dialog is not already visible, because several requests can be in flight together.
     */
    private void loadServiceList() {
        if (mLoadingDialog != null && !activity.isFinishing() && !mLoadingDialog.isShow()) {
            mLoadingDialog.show();
        }
        ShieldAsyncApp.getInstance().getHomeServiceList(new ApiCallback<ApiResult>() {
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
    protected void initData() {
        // Handler(Callback) binds to the looper of the calling thread, so every result reaches
        // handleMessage on that thread.
        handler = new Handler(this);
        application = (ZHDJApplication) activity.getApplicationContext();
        mLoadingDialog = new LoadingDialog(activity, "请稍后...");

        // These four requests run concurrently and share one dialog. The first response to arrive
        // dismisses it in handleMessage, even while the others are still pending.
        initBanner();
        getHomeTabTitle();
        loadServiceList();
        getVersion();

        // Without a network connection the user only gets a toast; the requests above are still
        // issued, and their failures go through handleMessage.
        if (!NetStateUtil.isNetworkConnected(activity)) {
            BaseToast.showToastNotRepeat(activity, "网络未连接，请先连接网络！", 2000);
        }
    }

    /**
     * Rebuilds the top-level tabs. Adding the first tab to an emptied TabLayout selects it, which
     * fires the onTabSelected listener from initView and loads page 1 of the first column. The
     * list must contain at least one entry, because get(0) is read unconditionally.
     */
    private void initNewsData(List<HomeTabBean> mList) {
        this.mList = mList;
        tabLayout.removeAllTabs();
        for (HomeTabBean tabBean : mList) {
            tabLayout.addTab(tabLayout.newTab().setText(tabBean.getName()));
        }
        columnId = mList.get(0).getMid();
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        TabLayoutUtil.reflex(tabLayout);
    }

    /**
     * Rebuilds the child tabs and then requests the first child directly. That request cannot come
     * from the tab listener, because the listener is attached only after this method returns. The
     * list must not be empty.
     */
    private void initNewsData2(List<HomeTabBean.Children> data) {
        this.data = data;
        tabLayout2.removeAllTabs();
        for (HomeTabBean.Children tabBean : data) {
            tabLayout2.addTab(tabLayout2.newTab().setText(tabBean.getName()));
        }
        columnId2 = data.get(0).getMid();
        getHomeTabDetail2(columnId2);
        tabLayout2.setTabMode(TabLayout.MODE_SCROLLABLE);
        TabLayoutUtil.reflex(tabLayout2);
    }

    /**
     * columnIdTag holds the column that last rendered rows. If the reply is for that same column,
     * it is further paging, and an empty page only marks the list complete while the current items
     * stay visible. If the reply is for a new column, an empty page shows the no-data view
     * instead. For example, a reply of 3 rows on page 1 replaces the list and sets isComplete, so
     * the next load-more only closes its footer.
     */
    private void initTabDetailData(List<HomeTabDetailBean> mList) {
        if (columnIdTag.equals(columnId)) {
            nodataList.setVisibility(View.GONE);
            rvNews.setVisibility(View.VISIBLE);
            if (newsAdapter == null) return;
            if (mList == null || mList.size() == 0) {
                isComplete = true;
                return;
            }
            int count = mList.size();
            if (count < 4) {
                isComplete = true;
            }
            if (currentPageNo == 1) {
                newsAdapter.setNewData(mList);
            } else {
                newsAdapter.addData(mList);
            }
        } else {
            nodataList.setVisibility(View.GONE);
            rvNews.setVisibility(View.VISIBLE);
            if (newsAdapter == null) return;
            if (mList == null || mList.size() == 0) {
                isComplete = true;
                nodataList.setVisibility(View.VISIBLE);
                rvNews.setVisibility(View.GONE);
                return;
            }
            int count = mList.size();
            if (count < 4) {
                isComplete = true;
            }
            if (currentPageNo == 1) {
                newsAdapter.setNewData(mList);
            } else {
                newsAdapter.addData(mList);
            }
            // The tag advances only once the new column has delivered at least one row, so an
            // empty new column keeps taking the no-data branch.
            columnIdTag = columnId;
        }
    }

    /**
     * Same rules as initTabDetailData, applied to the child row with columnId2 and columnIdTag2
     * under message code 258.
     */
    private void initTabDetailData2(List<HomeTabDetailBean> mList) {
        if (columnIdTag2.equals(columnId2)) {
            nodataList.setVisibility(View.GONE);
            rvNews.setVisibility(View.VISIBLE);
            if (newsAdapter == null) return;
            if (mList == null || mList.size() == 0) {
                isComplete = true;
                return;
            }
            int count = mList.size();
            if (count < 4) {
                isComplete = true;
            }
            if (currentPageNo == 1) {
                newsAdapter.setNewData(mList);
            } else {
                newsAdapter.addData(mList);
            }
        } else {
            nodataList.setVisibility(View.GONE);
            rvNews.setVisibility(View.VISIBLE);
            if (newsAdapter == null) return;
            if (mList == null || mList.size() == 0) {
                isComplete = true;
                nodataList.setVisibility(View.VISIBLE);
                rvNews.setVisibility(View.GONE);
                return;
            }
            int count = mList.size();
            if (count < 4) {
                isComplete = true;
            }
            if (currentPageNo == 1) {
                newsAdapter.setNewData(mList);
            } else {
                newsAdapter.addData(mList);
            }
            // As at the top level, the child tag only moves after a non-empty reply for the new
            // child column.
            columnIdTag2 = columnId2;
        }
    }


    /**
     * 根据经纬度得到党建地图
     */
    private void getMap(String longitude, String latitude) {
        // Shows the dialog and requests map data for the given coordinates. The result comes back
        // under code 24. When permission is denied, this is called with whatever coordinates are
        // stored, which are empty strings until a location fix arrives.
        if (mLoadingDialog != null && !activity.isFinishing()) {
            if (!mLoadingDialog.isShow()) {
                mLoadingDialog.show();
            }
        }
        ShieldAsyncApp.getInstance().getMap(longitude, latitude, "1", "2", new ApiCallback<ApiResult>() {
            @Override
            public void onDownloadProgress(ApiProgress apiProgress) {
            }

            @Override
            public void onHttpDone() {
            }

            @Override
            public void onSuccess(ApiResponse apiResponse, ApiResult apiResult) {
                HttpResHandleUtil.successResponse(handler, 24, apiResult);
            }

            @Override
            public void onFailed(ApiResponse apiResponse) {
                HttpResHandleUtil.failResponse(handler, 24, apiResponse);
            }

            @Override
            public void onException(Exception e) {
                HttpResHandleUtil.exceptionResponse(handler, 24, e);
            }
        }, null);
    }

    /**
     * 百度地图定位
     */
    private BDLocationUtil bdLocationUtil;
    private BDLocation location;
    /**
     * 经纬度
     **/
    private String latitude = "";// 纬度
    private String longitude = "";// 经度
    private String adressName = "";// 位置
    private ImageView iv_message;
    private ImageView iv_party_map;
    private RelativeLayout nodataList;

    /**
     * Takes a single fix: the listener stops location updates on its first callback. A null fix or
     * a server-error type returns silently, so no map request or meeting sign-in follows.
     */
    private void initBDLocation(final boolean isScan, String id) {
        bdLocationUtil = new BDLocationUtil(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                location = bdLocation;
                bdLocationUtil.stop();
                if (null == location || location.getLocType() == BDLocation.TypeServerError) {
                    return;
                }

                double locy = location.getLatitude();
                double locx = location.getLongitude();
                // Keeps the previous address when this fix has a blank one, so a sign-in can carry
                // an older address or an empty string.
                if (StringUtils.isNotBlank(location.getAddrStr())) {
                    adressName = location.getAddrStr();
                }

                /*设置全局经纬度*/
                application.setString("jingdu", String.valueOf(locx));
                // The coordinates are stored globally and in the fields before the legality check
                // below, so even rejected coordinates replace the stored ones.
                application.setString("weidu", String.valueOf(locy));
                latitude = String.valueOf(locy);
                longitude = String.valueOf(locx);

                // 坐标不合法时不继续请求
                if (!BDLocationUtil.isLegalCoordinate(locx, locy)) {
                    return;
                }
                getMap(longitude, latitude);
                // Only the scan flow passes isScan = true; the sign-in is sent after the map
                // request and carries the meeting id taken from the QR payload.
                if (isScan) {
                    getMeetingScan(id, adressName);
                }
            }
        }, activity);

        bdLocationUtil.start();
    }

    /**
     * 获取最近版本号
     */
    private void getVersion() {
        // Asks the backend for the latest Android release; the result is handled under message
        // code 261.
        if (mLoadingDialog != null && !activity.isFinishing()) {
            if (!mLoadingDialog.isShow()) {
                mLoadingDialog.show();
            }
        }
        ShieldAsyncApp.getInstance().getVersion("Android", new ApiCallback<ApiResult>() {
            @Override
            public void onDownloadProgress(ApiProgress apiProgress) {

            }

            @Override
            public void onHttpDone() {

            }

            @Override
            public void onSuccess(ApiResponse apiResponse, ApiResult apiResult) {
                HttpResHandleUtil.successResponse(handler, 261, apiResult);
            }

            @Override
            public void onFailed(ApiResponse apiResponse) {
                HttpResHandleUtil.failResponse(handler, 261, apiResponse);
            }

            @Override
            public void onException(Exception e) {
                HttpResHandleUtil.exceptionResponse(handler, 261, e);
            }
        }, null);
    }

    /**
     * Captures the token when the fragment instance is created. refreshData compares the current
     * token with it and runs a full auto-refresh once whenever the token has changed since the
     * last load, for example after login or logout.
     */
    private String currentLoadToken = MyUtils.getToken();

    @Override
    protected void refreshData() {
        if (!StringUtils.isEquals(MyUtils.getToken(), currentLoadToken)) {
            currentLoadToken = MyUtils.getToken();
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void noVisibleData() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every result, whatever its code, ends both the refresh and load-more animations and
        // closes the shared dialog.
        refreshLayout.finishRefresh(100);
        refreshLayout.finishLoadMore(100);
        if (mLoadingDialog != null && mLoadingDialog.isShow()) {
            mLoadingDialog.dismiss();
        }
        // When the helper reports the message as handled, nothing more is done. For the two news
        // codes, the page counter is also stepped back so the next load-more retries the failed
        // page: if page 2 fails, currentPageNo returns to 1, and the next pull asks for 2 again.
        if (HttpResHandleUtil.dealHttpResponse(getActivity(), msg)) {
            if ((msg.what == 257 || msg.what == 258) && currentPageNo > 1) {
                currentPageNo--;
            }
            return false;
        }
        // msg.obj is cast to ApiResult, and the second helper can also consume it, for example on
        // a server-side error result, before the dispatch by code.
        ApiResult result = (ApiResult) msg.obj;
        if (HttpResHandleUtil.dealResult(getActivity(), result)) {
            return false;
        }
        switch (msg.what) {
            case 24:
                if (result != null && result.getData() != null && result.isFlag()) {
                    try {
                        JsonParser parser = new JsonParser();
                        if (parser.parse(result.getData()).isJsonArray()) {
                            List<AddressBean> mList = new Gson().fromJson(result.getData(), new TypeToken<List<AddressBean>>() {
                            }.getType());
                            mList.removeAll(Collections.singleton(null));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            // Banner data must be a JSON object whose "scroll" member is an array of BannerBean;
            // parse errors are printed and the current banner stays.
            case 23:
                if (result != null && result.getData() != null && result.isFlag()) {
                    try {
                        JsonObject jo1 = new JsonParser().parse(result.getData()).getAsJsonObject();
                        if (jo1 != null && jo1.get("scroll") != null) {
                            mBannerList = null;
                            mBannerList = new Gson().fromJson(jo1.get("scroll").toString(), new TypeToken<List<BannerBean>>() {
                            }.getType());
                            playImg(mBannerList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Column titles are parsed into HomeTabBean items and rebuild the top tab row, which
            // in turn starts the first news load.
            case 35:
                if (result != null && result.getData() != null && result.isFlag()) {
                    List<HomeTabBean> mList = new Gson().fromJson(result.getData(), new TypeToken<List<HomeTabBean>>() {
                    }.getType());
                    initNewsData(mList);

                }
                break;
            // A news page must be a JSON object with a "rows" array. If "rows" is missing, nothing
            // is rendered and isComplete is left unchanged.
            case 257:
                if (StringUtils.isNotBlank(result.getData())) {
                    try {
                        JsonParser parser = new JsonParser();
                        if (parser.parse(result.getData()).isJsonObject()) {
                            JsonObject jo = new JsonParser().parse(result.getData()).getAsJsonObject();
                            if (jo != null && jo.get("rows") != null) {
                                List<HomeTabDetailBean> mList = new Gson().fromJson(jo.get("rows").toString(), new TypeToken<List<HomeTabDetailBean>>() {
                                }.getType());
                                initTabDetailData(mList);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 258:
                if (StringUtils.isNotBlank(result.getData())) {
                    try {
                        JsonParser parser = new JsonParser();
                        if (parser.parse(result.getData()).isJsonObject()) {
                            JsonObject jo = new JsonParser().parse(result.getData()).getAsJsonObject();
                            if (jo != null && jo.get("rows") != null) {
                                List<HomeTabDetailBean> mList = new Gson().fromJson(jo.get("rows").toString(), new TypeToken<List<HomeTabDetailBean>>() {
                                }.getType());
                                initTabDetailData2(mList);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Meeting sign-in shows the server's message. If parsing yields no object, a generic
            // data-error toast is shown instead.
            case 39313://会议扫码签到
                if (result != null) {
                    String data = result.getData();
                    ScanBean bean = new Gson().fromJson(data, ScanBean.class);
                    if (bean != null) {
                        BaseToast.showToastNotRepeat(activity, bean.msg, 2000);
                    } else {
                        BaseToast.showToastNotRepeat(activity, "数据异常", 2000);
                    }
                }
                break;
            case 39315: //标签统计
                if (!result.isFlag()) {
                    BaseToast.showToastNotRepeat(activity, result.getErrMsg(), 2000);
                }
                break;
            // All three version fields must be present; if any is null, the break leaves the
            // switch without prompting. The version code must parse as an int: when it does not,
            // NumberFormatException is caught and logged. For example, a server value of "12"
            // against installed version 11 shows the update dialog, passing the force-update type.
            case 261://最新应用版本接口成功回调
                if (result.getData() != null && result.isFlag()) {
                    JsonObject jo = new JsonParser().parse(result.getData()).getAsJsonObject();
                    try {
                        VersionBean versionBean = new Gson().fromJson(jo, VersionBean.class);
                        String type, url, versionNew;//是否强制更新,下载链接url,最新版本号
                        if (versionBean.getIsForceUpdate() != null) {
                            type = versionBean.getIsForceUpdate();
                        } else {
                            break;
                        }
                        if (versionBean.getUrl() != null) {
                            url = versionBean.getUrl();
                        } else {
                            break;
                        }
                        if (versionBean.getVersionCode() != null) {
                            versionNew = versionBean.getVersionCode();
                        } else {
                            break;
                        }
                        int verNew = Integer.parseInt(versionNew);
                        int verCurrent = DownloadUtil.get().getVersionCode(activity); // 当前的版本号
                        if (verCurrent < verNew) {
                            DownloadUtil.get().showUpdateDialog(activity, type, "当前版本较低，请更新到最新版本", url, "", verNew);
                        }
                    } catch (Exception e) {
                        MyLog.d("",e.getMessage());
                    }
                }
                break;
            // Only the serviceList of the first ServiceBean group fills the grid; any later groups
            // are ignored, and an empty list leaves the grid unchanged.
            case 39314://首页服务列表
                if (StringUtils.isNotBlank(result.getData())) {
                    List<ServiceBean> lists = new Gson().fromJson(result.getData(), new TypeToken<List<ServiceBean>>() {
                    }.getType());
                    if (lists != null && lists.size() > 0) {
                        serviceAllAdapter.setNewData(lists.get(0).getServiceList());
                    }
                }
                break;
        }

        return false;
    }


    /**
     * Requests the banner images under message code 23, which feeds playImg.
     */
    private void initBanner() {
        if (mLoadingDialog != null && !activity.isFinishing()) {
            if (!mLoadingDialog.isShow()) {
                mLoadingDialog.show();
            }
        }
        ShieldAsyncApp.getInstance().getBannerImg(new ApiCallback<ApiResult>() {
            @Override
            public void onDownloadProgress(ApiProgress apiProgress) {
            }

            @Override
            public void onHttpDone() {
            }

            @Override
            public void onSuccess(ApiResponse apiResponse, ApiResult apiResult) {
                HttpResHandleUtil.successResponse(handler, 23, apiResult);
            }

            @Override
            public void onFailed(ApiResponse apiResponse) {
                HttpResHandleUtil.failResponse(handler, 23, apiResponse);
            }

            @Override
            public void onException(Exception e) {
                HttpResHandleUtil.exceptionResponse(handler, 23, e);
            }
        }, null);
    }

    /**
     * Requests the column titles under message code 35, which rebuilds the top tab row.
     */
    private void getHomeTabTitle() {
        if (mLoadingDialog != null && !activity.isFinishing()) {
            if (!mLoadingDialog.isShow()) {
                mLoadingDialog.show();
            }
        }
        ShieldAsyncApp.getInstance().getHomeTabTitle(new ApiCallback<ApiResult>() {
            @Override
            public void onDownloadProgress(ApiProgress apiProgress) {
            }

            @Override
            public void onHttpDone() {
            }

            @Override
            public void onSuccess(ApiResponse apiResponse, ApiResult apiResult) {
                HttpResHandleUtil.successResponse(handler, 35, apiResult);
            }

            @Override
            public void onFailed(ApiResponse apiResponse) {
                HttpResHandleUtil.failResponse(handler, 35, apiResponse);
            }

            @Override
            public void onException(Exception e) {
                HttpResHandleUtil.exceptionResponse(handler, 35, e);
            }
        }, null);
    }

    /**
     * columnId and columnId2 are the columns currently requested. The two tag fields hold the
     * columns that last rendered rows, so that paging within a column can be told apart from a
     * switch to another column.
     */
    private String columnId = "";
    private String columnIdTag = "";
    private String columnId2 = "";
    private String columnIdTag2 = "";
    private NewsAdapter newsAdapter;

    /**
     * Requests the page currentPageNo holds at call time, with a fixed page size of "4". That size
     * is the same threshold initTabDetailData uses to detect the last page.
     */
    private void getHomeTabDetail(String columnId) {
        if (mLoadingDialog != null && !activity.isFinishing()) {
            if (!mLoadingDialog.isShow()) {
                mLoadingDialog.show();
            }
        }
        ShieldAsyncApp.getInstance().getHomeTabDetail(String.valueOf(currentPageNo), "4", columnId, new ApiCallback<ApiResult>() {
            @Override
            public void onDownloadProgress(ApiProgress apiProgress) {
            }

            @Override
            public void onHttpDone() {
            }

            @Override
            public void onSuccess(ApiResponse apiResponse, ApiResult apiResult) {
                HttpResHandleUtil.successResponse(handler, 257, apiResult);
            }

            @Override
            public void onFailed(ApiResponse apiResponse) {
                HttpResHandleUtil.failResponse(handler, 257, apiResponse);
            }

            @Override
            public void onException(Exception e) {
                HttpResHandleUtil.exceptionResponse(handler, 257, e);
            }
        }, null);
    }

    /**
     * Same request as getHomeTabDetail, but the result is posted as 258, so it is rendered against
     * the child-column state.
     */
    private void getHomeTabDetail2(String columnId2) {
        if (mLoadingDialog != null && !activity.isFinishing()) {
            if (!mLoadingDialog.isShow()) {
                mLoadingDialog.show();
            }
        }
        ShieldAsyncApp.getInstance().getHomeTabDetail(String.valueOf(currentPageNo), "4", columnId2, new ApiCallback<ApiResult>() {
            @Override
            public void onDownloadProgress(ApiProgress apiProgress) {
            }

            @Override
            public void onHttpDone() {
            }

            @Override
            public void onSuccess(ApiResponse apiResponse, ApiResult apiResult) {
                HttpResHandleUtil.successResponse(handler, 258, apiResult);
            }

            @Override
            public void onFailed(ApiResponse apiResponse) {
                HttpResHandleUtil.failResponse(handler, 258, apiResponse);
            }

            @Override
            public void onException(Exception e) {
                HttpResHandleUtil.exceptionResponse(handler, 258, e);
            }
        }, null);
    }

    /**
     * With a single image, swiping and autoplay are turned off; with several, both are on, with a
     * 5000 ms interval. Inside the for loop, `banner` names the BannerBean; outside it, it names
     * the Banner view field.
     */
    private void playImg(final List<BannerBean> bannerList) {
        if (bannerList.size() > 0) {
            banner.setBackground(null);
            /**BannerImageLoader是自定义的图片加载器 **/
            List<String> networkImages = new ArrayList<>();
            for (BannerBean banner : bannerList) {
                networkImages.add(banner.getImgUrl());
            }
            if (networkImages.size() == 1) {
                banner.setViewPagerIsScroll(false);
                banner.isAutoPlay(false);
            } else {
                banner.setViewPagerIsScroll(true);
                banner.isAutoPlay(true);
            }

            /** 设置指示器的位置（小点点，左中右） **/
            banner.setIndicatorGravity(6);

            /**设置banner样式**/
            banner.setBannerStyle(1);

            /**设置自动轮播时间间隔**/
            banner.setDelayTime(5000);

            /**设置图片加载器**/
            banner.setImageLoader(new BannerImageLoader());

            /**设置图片集合**/
            banner.setImages(networkImages);

            /**设置监听**/
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // A tap opens the item's htmlUrl only when that URL is not blank; otherwise
                    // nothing happens.
                    if (!StringUtils.isBlank(bannerList.get(position).getHtmlUrl())) {
                        activity.toH5Page(bannerList.get(position).getHtmlUrl());
                    }
                }
            });
            /**设置轮播**/
            banner.start();
        } else {
            // For an empty list, the banner is updated with one empty URL, and the placeholder
            // drawable is restored. isAdded guards getResources(), which throws
            // IllegalStateException when the fragment is detached.
            List<String> networkImages = new ArrayList<>();
            networkImages.add("");
            banner.update(networkImages);
            if (isAdded()) {
                banner.setBackground(getResources().getDrawable(R.drawable.banner_new));
            }
        }

    }

    /**
     * On grant, opens the capture screen with request code 1, the value onActivityResult checks.
     * The call uses the fragment's startActivityForResult, so the result is delivered here. A
     * denial does nothing.
     */
    private void getCameraPermission() {
        PermissionJudgeUtil.create(activity)
                .setShowDialog(true)//检测是否有权限时，没有权限是否提示显示对话框
                .setDialogTitle(R.string.permission_camera_title)
                .setDialogContent(R.string.permission_camera_content)
                .requestPermission(new PermissionJudgeUtil.Success() {
                    @Override
                    public void onSuccess() {
                        //跳转扫码页面
                        Intent intent = new Intent(getActivity(), CaptureActivity.class);
                        startActivityForResult(intent, 1);
                        ActivityOutAndInUtil.in(activity);
                    }
                }, new PermissionJudgeUtil.Failed() {
                    @Override
                    public void onFailed() {

                    }
                }, new String[]{Manifest.permission.CAMERA});
    }

    /**
     * Plain location request with no meeting sign-in attached.
     */
    private void getLocationPermission() {
        getLocationPermission(false, "");
    }

    /**
     * On grant, takes a location fix and, if isScan is set, signs in to meeting id. On denial,
     * only the map request runs, using the stored coordinates.
     */
    private void getLocationPermission(boolean isScan, String id) {
        PermissionJudgeUtil.create(activity)
                .setShowDialog(true)//检测是否有权限时，没有权限是否提示显示对话框
                .setDialogTitle(R.string.permission_location_title)
                .setDialogContent(R.string.permission_location_content)
                .requestPermission(new PermissionJudgeUtil.Success() {
                    @Override
                    public void onSuccess() {
                        initBDLocation(isScan, id);
                    }
                }, new PermissionJudgeUtil.Failed() {
                    @Override
                    public void onFailed() {
                        getMap(longitude, latitude);
                    }
                }, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});

    }

    /**
     * 位置
     */
    private void getLocation() {
        // There are three routes. If system location is off, a settings dialog is shown first. If
        // location is on and the permission is already held, the permission is requested directly.
        // If location is on but the permission is missing, an explanatory dialog comes before the
        // request.
        if (GetSettingPermissionUtil.isSettingLocationOpen(activity)) {
            if (application.isHaveThisPermission(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION})) {
                getLocationPermission();
            } else {
                PermissionRemindDialog.create(activity)
                        .setRemindTitleString(R.string.wst_location_permission_remind)
                        .setShowContent(false, true, false)
                        .setTwoButtonListener(new PermissionRemindDialog.twoButtonListener() {
                            @Override
                            public void onClick(View view) {
                                getLocationPermission();
                            }
                        }).show();
            }
        } else {
            GetSettingPermissionUtil.create(activity)
                    .setDialogTitle(R.string.permission_setting_location_title)
                    .setDialogContent(R.string.permission_setting_location_content)
                    .openSettingSwitch(new GetSettingPermissionUtil.Success() {
                        @Override
                        public void onSuccess() {
                            getLocationPermission();
                        }
                    }, new GetSettingPermissionUtil.Failed() {
                        @Override
                        public void onFailed() {
                            getMap(longitude, latitude);
                        }
                    });
        }
    }

    /**
     * Sends the meeting sign-in with the token, the meeting id and the last resolved address; the
     * outcome is shown under message code 39313.
     */
    private void getMeetingScan(String id, String adressName) {
        if (mLoadingDialog != null && !activity.isFinishing()) {
            if (!mLoadingDialog.isShow()) {
                mLoadingDialog.show();
            }
        }
        ShieldAsyncApp.getInstance().meetingScan(MyUtils.getToken(), id, adressName, new ApiCallback<ApiResult>() {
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
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            // -1 is Activity.RESULT_OK; cancelled scans and other request codes fall through with
            // no action.
            case -1:
                switch (requestCode) {
                    case 1:
                        String result = data.getStringExtra("qrcode_result");
                        MeetingScanBean meetingScanBean = null;
                        try {
                            // The QR text must be JSON with a non-blank meetingId; text that does
                            // not parse leaves the bean null and falls into the invalid-code
                            // toast.
                            meetingScanBean = new Gson().fromJson(result, MeetingScanBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (meetingScanBean == null || StringUtils.isBlank(meetingScanBean.meetingId)) {
                            BaseToast.showToastNotRepeat(activity, "无效二维码，无法识别", 2000);
                            return;
                        }

                        // The sign-in needs system location to be on. The request itself is sent
                        // only after the permission is granted and a valid fix has been received
                        // in initBDLocation.
                        if (GetSettingPermissionUtil.isSettingLocationOpen(activity)) {
                            getLocationPermission(true, meetingScanBean.meetingId);
                        } else {
                            BaseToast.showToastNotRepeat(activity, "请先打开定位", 2000);
                            return;
                        }
                        break;
                }
                break;
        }
    }


    /**
     * One listener class serves all four buttons, dispatching on the view id; a separate instance
     * is created for each view.
     */
    private class MyClick extends OnClickNoRepeatListener {

        @Override
        public void onClickNoRepeat(View v) {
            switch (v.getId()) {
                case R.id.ac_scan: //扫一扫
                    // Both the scan and the message entries pass 2 to checkFunAuthority; when it
                    // returns false, the tap does nothing more here.
                    if (MyUtils.checkFunAuthority(getActivity(), 2)) {
                        if (application.isHaveThisPermission(activity, new String[]{Manifest.permission.CAMERA})){
                            getCameraPermission();
                        }else {
                            PermissionRemindDialog.create(activity)
                                    .setRemindTitleString("智慧党建想访问您的相机，为了提供扫一扫、材料拍照上传服务")
                                    .setShowContent(false, true, false)
                                    .setTwoButtonListener(new PermissionRemindDialog.twoButtonListener() {
                                        @Override
                                        public void onClick(View view) {
                                            getCameraPermission();
                                        }
                                    }).show();
                        }
                    }
                    break;

                // card_all_tv has no statements of its own, so it falls through and opens the same
                // party map page as iv_party_map.
                case R.id.card_all_tv:
                case R.id.iv_party_map://党建地图
                    activity.toH5Page(SkipUrl.partMap);
                    break;
                case R.id.iv_message: //通知公告
                    if (MyUtils.checkFunAuthority(getActivity(), 2)) {
                        Intent intent = new Intent(activity, MessageActivity.class);
                        startActivity(intent);
                        ActivityOutAndInUtil.in(activity);
                    }
                    break;
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the shared dialog if a request is still pending, so it does not remain on the
        // activity window after the fragment is destroyed.
        if (mLoadingDialog != null && mLoadingDialog.isShow()) {
            mLoadingDialog.dismiss();
        }
    }
}

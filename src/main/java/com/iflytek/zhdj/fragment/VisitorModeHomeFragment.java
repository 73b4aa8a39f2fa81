/*
 * Builds the visitor-mode home screen from JSON files bundled in the app's assets: a banner, a
 * four-column service grid and a news list under one or two rows of tabs. Taps on the banner, grid
 * items, news items and three header views all open VisitPrivacyDialog rather than real content.
 * initData fills the banner, then loads the top-level tabs, then the grid. Selecting a top tab
 * either loads its column's article file or, when it has children, builds the second tab row and
 * loads the first child's file. currentPageNo, isComplete and the columnIdTag markers are shared
 * by the tab listeners, the refresh listener and initTabDetailData/initTabDetailData2, so paging
 * must be reset before each detail load.
 */
package com.iflytek.zhdj.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.uaac.customview.LoadingDialog;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.activity.VisitPrivacyDialog;
import com.iflytek.zhdj.activity.VisitorModeHomeActivity;
import com.iflytek.zhdj.adapter.NewsAdapter;
import com.iflytek.zhdj.adapter.ServiceAllAdapter2;
import com.iflytek.zhdj.application.ZHDJApplication;
import com.iflytek.zhdj.base.BaseFragment;
import com.iflytek.zhdj.domain.BannerBean;
import com.iflytek.zhdj.domain.HomeTabBean;
import com.iflytek.zhdj.domain.HomeTabDetailBean;
import com.iflytek.zhdj.domain.ServiceBean;
import com.iflytek.zhdj.domain.VisitModelBannerBean;
import com.iflytek.zhdj.utils.BannerImageLoader;
import com.iflytek.zhdj.utils.OnClickNoRepeatListener;
import com.iflytek.zhdj.utils.TabLayoutUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class VisitorModeHomeFragment extends BaseFragment implements Handler.Callback{
    private static final String TAG = "HomeFragment";
    private VisitorModeHomeActivity activity;
    private LoadingDialog mLoadingDialog;
    private ZHDJApplication application;
    private Banner banner;

    private List<VisitModelBannerBean> networkImages;
    private List<BannerBean> mBannerList;
    private Handler handler;
    private RefreshLayout refreshLayout;
    private NewsAdapter newsAdapter;
    private LinearLayout mBtn_scan;
    private RecyclerView rvNews,middle_rv;
    private ServiceAllAdapter2 serviceAllAdapter;
    private TabLayout tabLayout;
    private TabLayout tabLayout2;
    private TextView card_all_tv;
    private ImageView iv_message,iv_party_map;
    private RelativeLayout nodataList;
    /**
     * Top-level tabs parsed from hometab.json; tab positions in tabLayout index straight into this
     * list.
     */
    private List<HomeTabBean> mList = new ArrayList<>();
    /**
     * Children of the currently selected top tab; tabLayout2 positions index into this list.
     */
    private List<HomeTabBean.Children> data = new ArrayList<>();
    /**
     * Raw JSON strings from the last read of each asset, kept only so they can be logged.
     */
    private String bannerResult;
    private String HomeLabResult;
    private String tabResult;
    private String tabdetailResult;
    private String tabdetail2Result;

    private String keyword = "党群服务";
    /**
     * Page counter for the news list. A value of 1 means the next detail list replaces the
     * adapter's data, and any higher value appends to it.
     */
    private int currentPageNo = 1;
    /**
     * Set once a page returns fewer than 4 items or none at all; onLoadMore stops advancing the
     * page while it is true.
     */
    private boolean isComplete = false;
    private String columnId="";
    /**
     * Last top-level column that produced a non-empty first page. Comparing it with columnId tells
     * initTabDetailData whether a result is the first one for a newly chosen column.
     */
    private String columnIdTag="";
    private String columnId2="";
    /**
     * Same marker as columnIdTag, but for the child column shown in tabLayout2.
     */
    private String columnIdTag2="";
    private String latitude="";
    private String longitude = "";
    private String adressName = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toast is shown once each time the fragment is created, so the user knows the screen
        // is in visitor mode.
        Toast.makeText(getActivity(), "您已进入游客模式", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must be a VisitorModeHomeActivity, or this cast throws ClassCastException. The
        // field is later used for the GridLayoutManager context and for the isFinishing checks.
        this.activity = (VisitorModeHomeActivity) activity;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_visitor_mode_home;
    }

    @Override
    protected void initView(View view) {
        banner = view.findViewById(R.id.head_banner);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        mBtn_scan = view.findViewById(R.id.ac_scan);
        tabLayout = view.findViewById(R.id.tabLayout);
        tabLayout2 = view.findViewById(R.id.tabLayout2);
        rvNews = view.findViewById(R.id.rv_recommend_view);
        // The scan button is made visible only when the test_switch_scan preference is true. With
        // the default of false, it keeps whatever visibility the layout gives it.
        if (ZHDJApplication.oshApplication.getBoolean("test_switch_scan", false)) {
            mBtn_scan.setVisibility(View.VISIBLE);
        }
        middle_rv = view.findViewById(R.id.middle_rv);
        // Overriding canScrollVertically to false keeps the four-column grid from scrolling on its
        // own, so it lays out in place inside the refreshable page.
        middle_rv.setLayoutManager(new GridLayoutManager(activity, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        serviceAllAdapter = new ServiceAllAdapter2();
        // In visitor mode, a tap on any service item opens the privacy dialog whatever the
        // position.
        serviceAllAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), VisitPrivacyDialog.class);
                startActivity(intent);
            }
        });
        middle_rv.setAdapter(serviceAllAdapter);
        card_all_tv = view.findViewById(R.id.card_all_tv);
        nodataList = view.findViewById(R.id.nodataList);
        iv_message = view.findViewById(R.id.iv_message);
        iv_party_map = view.findViewById(R.id.iv_party_map);
        // banner_new is a placeholder background until images are set. playImg clears it when it
        // has images and restores it when it has none.
        banner.setBackgroundResource(R.drawable.banner_new);

        mBtn_scan.setOnClickListener(new MyClick());
        card_all_tv.setOnClickListener(new MyClick());
        iv_message.setOnClickListener(new MyClick());
        iv_party_map.setOnClickListener(new MyClick());
        // This is a static setter, so it applies to every SmartRefreshLayout that uses the default
        // header, not just the one on this screen.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            @NonNull
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                layout.setEnableOverScrollBounce(false);//是否启用越界回弹
                return new ClassicsHeader(context);
            }
        });
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setHeaderInsetStart(10);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // No data is requested here. While more pages are possible the page number
                // advances by one, and in either branch the footer closes after 100 ms.
                if (!isComplete){
                    currentPageNo += 1;
                    refreshLayout.finishLoadMore(100);
                } else {
                    refreshLayout.finishLoadMore(100);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh re-reads the tab titles and the service grid. Rebuilding the tabs
                // resets the news list through the selection listener, and selecting tab 0 keeps
                // the first column in front.
                getHomeTabTitle();
                loadServiceList();
                if (tabLayout.getTabAt(0) != null){
                    tabLayout.getTabAt(0).select();
                }
                refreshLayout.finishRefresh(100);
            }
        });

        newsAdapter = new NewsAdapter();
        rvNews.setLayoutManager(new LinearLayoutManager(getActivity()));
        newsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), VisitPrivacyDialog.class);
                startActivity(intent);

            }
        });
        rvNews.setAdapter(newsAdapter);
        // Registered before initData runs. Because of that, the automatic selection of the first
        // tab added by initNewsData already triggers the first news load.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Resetting page, adapter data and isComplete first makes the coming detail load
                // take the currentPageNo == 1 path and replace the list instead of appending to
                // it.
                currentPageNo = 1;
                newsAdapter.setNewData(null);
                isComplete = false;
                columnId = mList.get(tab.getPosition()).getMid();
                // A tab with children gets the second row, and news comes from the selected child.
                // A tab without children hides that row and loads its own column directly.
                if (mList.get(tab.getPosition()).getChildren().size() != 0){
                    data = mList.get(tab.getPosition()).getChildren();
                    tabLayout2.setVisibility(View.VISIBLE);
                    // Old listeners are cleared before the rebuild so that re-adding tabs cannot
                    // fire a listener bound to a previous child list. initNewsData2 instead loads
                    // the first child explicitly.
                    tabLayout2.clearOnTabSelectedListeners();
                    initNewsData2(data);
                    tabLayout2.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            currentPageNo = 1;
                            newsAdapter.setNewData(null);
                            isComplete = false;
                            // data is the field last set by initNewsData2, so a position in
                            // tabLayout2 always maps to the children of the currently selected top
                            // tab.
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
                } else {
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
     * Reads homepush.json, parses it as a list of ServiceBean and shows only the first element's
     * service list in the grid. A null or empty parse result leaves the grid as it was.
     */
    private void loadServiceList(){
        // Every loader shows the loading dialog only when one exists and the activity is not
        // finishing, and skips the call if it is already showing.
        if (mLoadingDialog != null && !activity.isFinishing()) {
            if (!mLoadingDialog.isShow()) {
                mLoadingDialog.show();
            }
        }
        InputStream inputStream = null;
        BufferedReader reader = null;
        StringBuffer stringBuffer = new StringBuffer();
        try {

            inputStream = getResources().getAssets().open("homepush.json");
            //打开json文件，对应的相对路径为assets目录下
            InputStreamReader isr = new InputStreamReader(inputStream);
            //将文件以字符流的方式读取出来
            reader = new BufferedReader(isr);
            //包装成缓冲字符流，逐行读取后拼接成字符串
            String jsonLine;
            // readLine drops the line breaks, so the lines are joined without separators. This is
            // harmless for JSON, where whitespace between tokens has no meaning.
            while ((jsonLine = reader.readLine()) != null) {
                stringBuffer.append(jsonLine);
            }
            reader.close();
            isr.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        HomeLabResult = stringBuffer.toString();
        Log.i("TAG", "getJsonService: " + HomeLabResult);
        List<ServiceBean> mBannerList = new Gson().fromJson(HomeLabResult,
                new TypeToken<List<ServiceBean>>() {
                }.getType());
        if (mBannerList != null && mBannerList.size() > 0){
            serviceAllAdapter.setNewData(mBannerList.get(0).getServiceList());
        }
    }
    @Override
    protected void initData() {
        // Order matters: the banner comes first, then the tabs, whose first auto-selection loads
        // the news list, and then the service grid.
        Drawable_Get(Banner_list);
        getHomeTabTitle();
        loadServiceList();

    }
    /**
     * Stores the list in the field before adding any tab. TabLayout selects the first tab added to
     * an empty layout, and the listener registered in initView reads this.mList at that moment.
     * The list must have at least one element, because get(0) is called below.
     */
    private void initNewsData(List<HomeTabBean> mList){
        this.mList = mList;
        tabLayout.removeAllTabs();
        for (HomeTabBean homeTabBean : mList){
            tabLayout.addTab(tabLayout.newTab().setText(homeTabBean.getName()));
        }
        // Defaults the current column to the first tab, matching the tab that TabLayout selected
        // automatically.
        columnId = mList.get(0).getMid();
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        TabLayoutUtil.reflex(tabLayout);
    }
    /**
     * Rebuilds the second row from the selected tab's children. No listener is attached at this
     * point, so the first child is loaded explicitly. data must be non-empty, which the caller
     * ensures by checking size first.
     */
    private void initNewsData2(List<HomeTabBean.Children> data){
        this.data = data;
        tabLayout2.removeAllTabs();
        for (HomeTabBean.Children children : data){
            tabLayout2.addTab(tabLayout2.newTab().setText(children.getName()));
        }
        columnId2 = data.get(0).getMid();
        getHomeTabDetail2(columnId2);
        tabLayout2.setTabMode(TabLayout.MODE_SCROLLABLE);
        TabLayoutUtil.reflex(tabLayout2);
    }
    /**
     * Handles one page of articles for a top-level column. The first branch covers a column that
     * already showed data: an empty page only ends paging. The else branch covers the first result
     * for a newly chosen column: an empty page swaps the list for the no-data layout.
     */
    private void initTabDetailData(List<HomeTabDetailBean> mList){
        if (columnIdTag.equals(columnId)){
            nodataList.setVisibility(View.GONE);
            rvNews.setVisibility(View.VISIBLE);
            if (newsAdapter == null){
                return;
            }
            if (mList == null || mList.size() == 0){
                isComplete = true;
                return;
            }
            int size = mList.size();
            // Fewer than 4 items is taken as the last page. For example, a file holding 3 articles
            // sets isComplete, so onLoadMore stops advancing currentPageNo.
            if (size < 4){
                isComplete = true;
            }
            // Page 1 replaces the adapter's data and later pages are appended. This is why the tab
            // listeners reset currentPageNo to 1 before loading.
            if (currentPageNo == 1){
                newsAdapter.setNewData(mList);
            } else {
                newsAdapter.addData(mList);
            }

        } else {
            //新栏目的首次数据，为空时显示无数据布局
            nodataList.setVisibility(View.GONE);
            rvNews.setVisibility(View.VISIBLE);
            if (newsAdapter == null){
                return;
            }
            // The tag is not updated on an empty first result. If the same column is loaded again,
            // it still goes through this branch and shows the no-data layout again.
            if (mList == null || mList.size() == 0){
                isComplete = true;
                nodataList.setVisibility(View.VISIBLE);
                rvNews.setVisibility(View.GONE);
                return;
            }
            int size = mList.size();
            if (size < 4){
                isComplete = true;
            }
            if (currentPageNo == 1){
                newsAdapter.setNewData(mList);
            } else {
                newsAdapter.addData(mList);
            }
            // Recorded only after a non-empty first page, so later pages of this column take the
            // first branch.
            columnIdTag = columnId;

        }

    }
    /**
     * Mirrors initTabDetailData for child columns, using columnIdTag2 and columnId2. Both methods
     * write to the same newsAdapter and the same no-data view.
     */
    private void initTabDetailData2(List<HomeTabDetailBean> mList){
        if (columnIdTag2.equals(columnId2)){
            nodataList.setVisibility(View.GONE);
            rvNews.setVisibility(View.VISIBLE);
            if (newsAdapter == null){
                return;
            }
            if (mList == null || mList.size() == 0){
                isComplete = true;
                return;
            }
            int size = mList.size();
            if (size < 4){
                isComplete = true;
            }
            if (currentPageNo == 1){
                newsAdapter.setNewData(mList);
            } else {
                newsAdapter.addData(mList);
            }

        } else {
            //新栏目的首次数据，为空时显示无数据布局
            nodataList.setVisibility(View.GONE);
            rvNews.setVisibility(View.VISIBLE);
            if (newsAdapter == null){
                return;
            }
            if (mList == null || mList.size() == 0){
                isComplete = true;
                nodataList.setVisibility(View.VISIBLE);
                rvNews.setVisibility(View.GONE);
                return;
            }
            int size = mList.size();
            if (size < 4){
                isComplete = true;
            }
            if (currentPageNo == 1){
                newsAdapter.setNewData(mList);
            } else {
                newsAdapter.addData(mList);
            }
            columnIdTag2 = columnId2;

        }

    }
    @Override
    protected void refreshData() {

    }

    @Override
    protected void noVisibleData() {

    }

    /**
     * Reads banner.json into mBannerList. The list can be passed to playImg, which shows banner
     * images from URLs.
     */
    private void initBanner() {
        if (mLoadingDialog != null && !activity.isFinishing()) {
            if (!mLoadingDialog.isShow()) {
                mLoadingDialog.show();
            }
        }
        InputStream inputStream = null;
        BufferedReader reader = null;
        StringBuffer stringBuffer = new StringBuffer();
        try {

                inputStream = getResources().getAssets().open("banner.json");
                //打开json文件，对应的相对路径为assets目录下
                InputStreamReader isr = new InputStreamReader(inputStream);
                //将文件以字符流的方式读取出来
                reader = new BufferedReader(isr);
                //包装成缓冲字符流，逐行读取后拼接成字符串
                String jsonLine;
                while ((jsonLine = reader.readLine()) != null) {
                    stringBuffer.append(jsonLine);
                }
                reader.close();
                isr.close();
                inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        bannerResult = stringBuffer.toString();
        Log.i("TAG", "getJsonService: " + bannerResult);
        mBannerList = new Gson().fromJson(bannerResult,
                new TypeToken<List<BannerBean>>() {
                }.getType());
    }
    /**
     * Reads hometab.json, parses it as the list of top-level tabs and passes it to initNewsData,
     * which rebuilds tabLayout and so starts the first column's news load.
     */
    private void getHomeTabTitle() {
        if (mLoadingDialog != null && !activity.isFinishing()) {
            if (!mLoadingDialog.isShow()) {
                mLoadingDialog.show();
            }
        }
        InputStream inputStream = null;
        BufferedReader reader = null;
        StringBuffer stringBuffer = new StringBuffer();
        try {

            inputStream = getResources().getAssets().open("hometab.json");
            //打开json文件，对应的相对路径为assets目录下
            InputStreamReader isr = new InputStreamReader(inputStream);
            //将文件以字符流的方式读取出来
            reader = new BufferedReader(isr);
            //包装成缓冲字符流，逐行读取后拼接成字符串
            String jsonLine;
            while ((jsonLine = reader.readLine()) != null) {
                stringBuffer.append(jsonLine);
            }
            reader.close();
            isr.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        tabResult = stringBuffer.toString();
        Log.i("TAG", "getJsonService: " + tabResult);
        List<HomeTabBean> mList = new Gson().fromJson(tabResult,
                new TypeToken<List<HomeTabBean>>() {
                }.getType());
        initNewsData(mList);


    }
    /**
     * Each known top-level column id selects one bundled asset file of articles. The parsed list
     * goes to initTabDetailData, which decides whether to replace, append or show the no-data
     * layout.
     */
    private void getHomeTabDetail(String columnId) {
        if (mLoadingDialog != null && !activity.isFinishing()) {
            if (!mLoadingDialog.isShow()) {
                mLoadingDialog.show();
            }
        }
        InputStream inputStream = null;
        BufferedReader reader = null;
        StringBuffer stringBuffer = new StringBuffer();
        try {
        if ("2c9f3a15836547a001836d63c6f9003c".equals(columnId)){
            inputStream = getResources().getAssets().open("two.json");
        } else if ("2c9f3a15836547a001836d62f1f30038".equals(columnId)){
            inputStream = getResources().getAssets().open("three.json");
        } else if ("2c9f3a15836547a001836d644b7c0040".equals(columnId)){
            inputStream = getResources().getAssets().open("four.json");
        } else if ("2c9f3a15836547a001836d6415e6003e".equals(columnId)){
            inputStream = getResources().getAssets().open("five.json");
        } else if ("2c9f3a15836547a001836d62c1d10036".equals(columnId)){
            inputStream = getResources().getAssets().open("six.json");
        }

            //打开json文件，对应的相对路径为assets目录下
            InputStreamReader isr = new InputStreamReader(inputStream);
            //将文件以字符流的方式读取出来
            reader = new BufferedReader(isr);
            //包装成缓冲字符流，逐行读取后拼接成字符串
            String jsonLine;
            while ((jsonLine = reader.readLine()) != null) {
                stringBuffer.append(jsonLine);
            }
            reader.close();
            isr.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        tabdetailResult = stringBuffer.toString();
        Log.i("TAG", "getJsonService: " + tabdetailResult);
        List<HomeTabDetailBean> mList = new Gson().fromJson(tabdetailResult,
                new TypeToken<List<HomeTabDetailBean>>() {
                }.getType());
        initTabDetailData(mList);

    }
    /**
     * Same lookup for child columns in the second tab row. Each known child id selects its own
     * asset file, and the result goes to initTabDetailData2.
     */
    private void getHomeTabDetail2(String columnId2) {
        if (mLoadingDialog != null && !activity.isFinishing()) {
            if (!mLoadingDialog.isShow()) {
                mLoadingDialog.show();
            }
        }
        InputStream inputStream = null;
        BufferedReader reader = null;
        StringBuffer stringBuffer = new StringBuffer();
        try {
            if ("2c9f3a15836547a00183c11a4c8d013d".equals(columnId2)){
                inputStream = getResources().getAssets().open("oneone.json");
            } else if ("2c9f3a15836547a00183c119ffb3013b".equals(columnId2)){
                inputStream = getResources().getAssets().open("onetwo.json");
            } else if ("2c9f3a15836547a00183c119baf90139".equals(columnId2)){
                inputStream = getResources().getAssets().open("onethree.json");
            } else if ("2c9f3a15836547a00183c119744a0137".equals(columnId2)){
                inputStream = getResources().getAssets().open("onefour.json");
            } else if ("2c9f3a15836547a00183c11921e90135".equals(columnId2)){
                inputStream = getResources().getAssets().open("onefive.json");
            } else if ("2c9f3a15836547a00183c118cc970133".equals(columnId2)){
                inputStream = getResources().getAssets().open("onesix.json");
            } else if ("2c9f3a15836547a00184361cf94701bb".equals(columnId2)){
                inputStream = getResources().getAssets().open("sevenone.json");
            } else if ("2c9f3a15836547a00184361c99df01b9".equals(columnId2)){
                inputStream = getResources().getAssets().open("seventwo.json");
            } else if ("2c9f3a15836547a00184361b943201b7".equals(columnId2)){
                inputStream = getResources().getAssets().open("seventhree.json");
            } else if ("2c9f3a15836547a00184361b560501b5".equals(columnId2)){
                inputStream = getResources().getAssets().open("sevenfour.json");
            }
            //打开json文件，对应的相对路径为assets目录下
            InputStreamReader isr = new InputStreamReader(inputStream);
            //将文件以字符流的方式读取出来
            reader = new BufferedReader(isr);
            //包装成缓冲字符流，逐行读取后拼接成字符串
            String jsonLine;
            while ((jsonLine = reader.readLine()) != null) {
                stringBuffer.append(jsonLine);
            }
            reader.close();
            isr.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        tabdetail2Result = stringBuffer.toString();
        Log.i("TAG", "getJsonService: " + tabdetail2Result);
        List<HomeTabDetailBean> mList = new Gson().fromJson(tabdetail2Result,
                new TypeToken<List<HomeTabDetailBean>>() {
                }.getType());
        initTabDetailData2(mList);

    }
    /**
     * Builds the banner from image URLs. A single image turns off swiping and autoplay, so one
     * picture stays still; two or more images swipe and rotate every 5000 ms.
     */
    private void playImg(List<BannerBean> bannerList) {
        if (bannerList.size() > 0) {
            banner.setBackground(null);
            //集合设置图片
            List<String> list = new ArrayList<>();
            for (BannerBean bannerBean : bannerList) {
                list.add(bannerBean.getImgUrl());
            }
            if (list.size() == 1) {
                banner.setViewPagerIsScroll(false);
                banner.isAutoPlay(false);
            } else {
                banner.setViewPagerIsScroll(true);
                banner.isAutoPlay(true);
            }
            //设置指示器位置（当banner模式中有指示器时）
            banner.setIndicatorGravity(6);
            //设置banner样式
            banner.setBannerStyle(1);
            //设置轮播时间
            banner.setDelayTime(5000);
            //设置图片加载器
            banner.setImageLoader(new BannerImageLoader());
            //设置图片集合
            banner.setImages(list);
            // Banner clicks open the privacy dialog whatever the position.
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    Intent intent = new Intent(getContext(), VisitPrivacyDialog.class);
                    startActivity(intent);

                }
            });
            //banner设置方法全部调用完毕时最后调用
            banner.start();

        } else {
            // With no banner data, the banner is updated with one empty entry and the placeholder
            // background is put back.
            List<String> list = new ArrayList<>();
            list.add("");
            banner.update(list);
            // getResources needs the fragment to be attached, so the placeholder is restored only
            // while isAdded is true.
            if (isAdded()){
                banner.setBackground(getResources().getDrawable(R.drawable.banner_new));
            }
        }
    }
    /**
     * Local banner drawables. Drawable_Get fills this list, and Banner_Set always reads this
     * field.
     */
    List<Drawable> Banner_list = new ArrayList<>();
    /**
     * Appends three bundled drawables to the list it is given and then starts the banner. initData
     * passes Banner_list itself, so the items added are the ones Banner_Set displays.
     */
    private void Drawable_Get(List list){
        //获取本地轮播图片
        Drawable one = getResources().getDrawable(R.drawable.bannerone);
        Drawable two = getResources().getDrawable(R.drawable.bannertwo);
        Drawable three = getResources().getDrawable(R.drawable.bannerthree);
        list.add(one);
        list.add(two);
        list.add(three);
        Banner_Set(Banner_list);
    }
    /**
     * Shows the Drawable list through MyImage and sends every banner click to the privacy dialog.
     * start is called last, after the images, loader and listener are set.
     */
    private void Banner_Set(List list){

        //集合设置图片

        banner.setImages(Banner_list);
        //设置图片加载器
        banner.setImageLoader(new MyImage());
        //设置点击事件
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent(getContext(), VisitPrivacyDialog.class);
                startActivity(intent);
            }
        });
        banner.start();
    }
    //图片加载器格式
    public class MyImage implements ImageLoaderInterface{

        @Override
        public void displayImage(Context context, Object path, View imageView) {
            Glide.with(context).load(path).into((ImageView)imageView);
        }

        @Override
        public View createImageView(Context context) {
            return null;
        }
    }
    /**
     * Returning false leaves every message unhandled by this callback, so a Handler using it would
     * fall through to its own handleMessage.
     */
    @Override
    public boolean handleMessage(Message message) {

        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes the loading dialog if it is still showing, so it is not left on screen after the
        // fragment is destroyed.
        if (mLoadingDialog != null && mLoadingDialog.isShow()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * All three header views handled here open the privacy dialog. Any other id, including the
     * scan button that shares this listener type, reaches default and does nothing.
     */
    private class MyClick extends OnClickNoRepeatListener {
        @Override
        public void onClickNoRepeat(final View v) {
            switch (v.getId()) {
                case R.id.card_all_tv:
                    Intent intent2 = new Intent(getContext(), VisitPrivacyDialog.class);
                    startActivity(intent2);
                    break;
                case R.id.iv_message:
                    Intent intent3 = new Intent(getContext(), VisitPrivacyDialog.class);
                    startActivity(intent3);
                    break;
                case R.id.iv_party_map:
                    Intent intent4 = new Intent(getContext(), VisitPrivacyDialog.class);
                    startActivity(intent4);
                    break;
                default:
                    break;
            }
        }

    }
}

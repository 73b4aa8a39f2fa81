/*
 * Shows a paged list of organisational-life activities with a horizontal row of meeting-type
 * chips, three dropdown filters (time, distance, organisation scope) and two counters. Each filter
 * change or chip tap stores a filter code in a field, resets paging to page 1, empties the shared
 * partyList and calls getPartyAllList with all current filter fields. Load-more raises
 * currentPageNo first. Both network calls report through a Handler tagged 21 (counts) or 22
 * (list), so handleMessage parses results and setData merges pages on the handler's thread. A
 * location fix, obtained through a switch and permission flow, updates the latitude and longitude
 * sent with later requests.
 */
package com.iflytek.zhdj.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.iflytek.zhdj.activity.login.LoginActivity;
import com.iflytek.zhdj.adapter.PartyDetailAdapter;
import com.iflytek.zhdj.adapter.PartyItemAdapter;
import com.iflytek.zhdj.adapter.SpinerAdapter;
import com.iflytek.zhdj.application.ZHDJApplication;
import com.iflytek.zhdj.base.BaseFragment;
import com.iflytek.zhdj.customview.CommonThreeDialog;
import com.iflytek.zhdj.customview.PermissionRemindDialog;
import com.iflytek.zhdj.customview.RecyclerViewDivider;
import com.iflytek.zhdj.customview.SpinerPopWindow;
import com.iflytek.zhdj.domain.PartyBean;
import com.iflytek.zhdj.domain.PartyItemInfo;
import com.iflytek.zhdj.domain.PartyNumBean;
import com.iflytek.zhdj.plugin.SkipUrl;
import com.iflytek.zhdj.utils.ApiResult;
import com.iflytek.zhdj.utils.BDLocationUtil;
import com.iflytek.zhdj.utils.GetSettingPermissionUtil;
import com.iflytek.zhdj.utils.HttpResHandleUtil;
import com.iflytek.zhdj.utils.MyLog;
import com.iflytek.zhdj.utils.MyUtils;
import com.iflytek.uaac.util.NetStateUtil;
import com.iflytek.zhdj.utils.OnClickNoRepeatListener;
import com.iflytek.zhdj.utils.PermissionJudgeUtil;
import com.iflytek.zhdj.utils.ShieldAsyncApp;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class HallFragment extends BaseFragment implements Handler.Callback, SpinerAdapter.IOnItemSelectListener {
    private static final String TAG = "HallFragment";
    /**
     * Set in onAttach by casting the host, so the fragment can only be hosted by a HomeActivity;
     * it is used for dialogs, H5 navigation and the location helpers.
     */
    private HomeActivity activity;
    private RecyclerView party_recycler;
    private PartyItemAdapter party_adapter;
    private RecyclerView detail_recycle;
    private PartyDetailAdapter detail_adapter;
    /**
     * Chip items of the top row. The index into this list is what lastPos and setScrollPos track.
     */
    private List<PartyItemInfo> mList = new ArrayList<>();
    /**
     * Index of the chip drawn as selected. It starts at 0 to match the first chip, which
     * initRecycleData creates already marked as clicked.
     */
    private int lastPos = 0;
    private RelativeLayout rl_one, rl_two, rl_three,nodata;
    private TextView txt_one, txt_two, txt_three;   // 筛选条件
    private SpinerPopWindow mSpinerPopWindow;
    /**
     * Holds "0", "1" or "2" and selects which branch of onItemClick handles a dropdown choice, so
     * it must be set before the popup opens.
     */
    private String seletedTag = "";         // 记录下当前点击的筛选栏
    private SpinerAdapter mAdapter;
    /**
     * Rebuilt every time a dropdown opens. onItemClick reads the chosen text from it by position,
     * so it always reflects the window most recently shown.
     */
    private List<String> mListType;
    /**
     * Token seen at the last load. refreshData compares it with the current token to detect a
     * login or logout.
     */
    private String currentLoadToken;
    private RelativeLayout party_one, party_three;
    private TextView mtxt_party_one, mtxt_party_three;
    private LinearLayout ac_scan;
    private Handler handler;
    private LoadingDialog mLoadingDialog;
    /**
     * True once the server returned an empty page or fewer than 5 rows. While it is true,
     * load-more only stops the indicator and sends no request.
     */
    private boolean isComplete = false;
    /**
     * Filter values sent with every list request. The dropdown texts map to short codes, e.g.
     * "3KM以内" becomes juli "1". An empty string is sent for "no filter".
     */
    private String time = "", juli = "", hdzz = "", hdxz = "", meetingType = "", latitude = "", longitude = "";
    private BDLocationUtil bdLocationUtil;
    private BDLocation location;
    /**
     * Decremented again in handleMessage when a later page fails, so the next load-more asks for
     * the same page.
     */
    private int currentPageNo = 1;       // 当前页码的下标
    /**
     * The same list object is handed to detail_adapter in its constructor and in every setNewData
     * call, so clearing or appending here changes what the adapter shows.
     */
    private List<PartyBean> partyList = new ArrayList<>();
    private PartyNumBean numBean;
    private RefreshLayout refreshLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that is not a HomeActivity throws ClassCastException here.
        this.activity = (HomeActivity) activity;
    }

    public HallFragment() {
        // Captures the token at construction time. A later token change makes refreshData trigger
        // a pull-to-refresh.
        currentLoadToken = MyUtils.getToken();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hall;
    }

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setHeaderInsetStart(10);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // When all pages are loaded or the user is not logged in, the empty message -1
                // goes to handleMessage, whose first steps stop the load-more indicator.
                if(!isComplete) {
                    if(MyUtils.isLogin()) {
                        // The page number is raised before the request. handleMessage lowers it
                        // again on failure, e.g. page 3 fails and currentPageNo returns to 2.
                        ++currentPageNo;
                        getPartyAllList(time, juli, hdzz, hdxz, meetingType, latitude, longitude);
                    } else {
                        handler.sendEmptyMessage(-1);
                    }
                } else {
                    handler.sendEmptyMessage(-1);
                }
            }
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh clears time, distance and meeting type, returns the chip
                // selection (index and highlight) to 0 and restarts from page 1.
                time = "";
                juli = "";
                // hdzz is cleared here too, so after a refresh every dropdown filter is back to
                // "all" and resetPopView restores the matching labels.
                hdzz = "";
                meetingType = "";
                setScrollPos(0);
                getPartyNum();
                // partyList is not cleared here. setData replaces its contents when page 1 arrives
                // with rows.
                currentPageNo = 1;
                isComplete = false;
                String role = ZHDJApplication.oshApplication.getString("role");
                resetPopView();
                // hdxz depends on the stored role: "01" and "02" send an empty value, any other
                // role sends "02". initData applies the same rule on the first load.
                if (role.equals("01") || role.equals("02")) {
                    hdxz = "";
                } else {
                    hdxz = "02";
                }
                getPartyAllList(time, juli, hdzz, hdxz, meetingType, latitude, longitude);
            }
        });

        party_recycler = view.findViewById(R.id.party_recycler);
        detail_recycle = view.findViewById(R.id.party_detail_recycler);
        rl_one = view.findViewById(R.id.relativelayout_one);
        rl_two = view.findViewById(R.id.relativelayout_two);
        rl_three = view.findViewById(R.id.relativelayout_three);
        txt_one = view.findViewById(R.id.tv_value_one);
        txt_two = view.findViewById(R.id.tv_value_two);
        txt_three = view.findViewById(R.id.tv_value_three);
        party_one = view.findViewById(R.id.rl_party_one);
        party_three = view.findViewById(R.id.rl_party_three);
        mtxt_party_one = view.findViewById(R.id.txt_needNum);
        mtxt_party_three = view.findViewById(R.id.txt_his_Num);
        ac_scan = view.findViewById(R.id.ac_scan);
        nodata = view.findViewById(R.id.nodata);

        // All six clickable views share the handling in MyClick, which dispatches on the view id.
        rl_one.setOnClickListener(new MyClick());
        rl_two.setOnClickListener(new MyClick());
        rl_three.setOnClickListener(new MyClick());
        party_one.setOnClickListener(new MyClick());
        party_three.setOnClickListener(new MyClick());
        ac_scan.setOnClickListener(new MyClick());
        initRecycleView();
        initDetailRyView();
    }

    @Override
    protected void initData() {
        // Handler(Callback) binds to the calling thread's Looper, so handleMessage runs on the
        // thread that ran initData.
        handler = new Handler(this);
        mLoadingDialog = new LoadingDialog(activity ,"请稍后...");
        // Seeds coordinates from values stored by initBDLocation on an earlier fix. They are used
        // until a new fix arrives.
        latitude = ZHDJApplication.oshApplication.getString("weidu");
        longitude = ZHDJApplication.oshApplication.getString("jingdu");
        getPartyNum();
        String role = ZHDJApplication.oshApplication.getString("role");
        if (role.equals("01") || role.equals("02")) {
            hdxz = "";
        } else {
            hdxz = "02";
        }
        // The first load sends only the role-based hdxz, the stored coordinates and page 1. Every
        // other filter starts empty.
        getPartyAllList("", "", "", hdxz, "", latitude, longitude);
        // Location is requested only when a network is connected. A fix updates the coordinate
        // fields for later requests and does not reload the list.
        if (NetStateUtil.isNetworkConnected(activity)) {
            getLocation();
        } else {
            BaseToast.showToastNotRepeat(activity, "网络未连接，请先连接网络！", 2000);
        }
    }

    @Override
    protected void refreshData() {
        // Runs the full onRefresh path through autoRefresh only when the token differs from the
        // one used for the last load, e.g. after a login.
        if(!StringUtils.isEquals(MyUtils.getToken(), currentLoadToken)) {
            currentLoadToken = MyUtils.getToken();
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void noVisibleData() {

    }

    private class MyClick extends OnClickNoRepeatListener {
        @Override
        public void onClickNoRepeat(View v) {
            switch (v.getId()) {
                case R.id.relativelayout_one:
                    // The tag is set before the popup is built and shown, so the selection
                    // callback knows which filter field to update.
                    seletedTag = "0";
                    showSpinWindowOne();
                    break;
                case R.id.relativelayout_two:
                    seletedTag = "1";
                    showSpinWindowTwo();
                    break;
                case R.id.relativelayout_three:
                    seletedTag = "2";
                    showSpinWindowThree();
                    break;
                case R.id.rl_party_one:
                    // Each of the three H5 entries opens only when checkFunAuthority with argument
                    // 3 returns true.
                    if(MyUtils.checkFunAuthority(getActivity(), 3)) {
                        activity.toH5Page(SkipUrl.myActivity+"?title=我的组织会议&type=01");
                    }
                    break;
                case R.id.rl_party_three:
                    if(MyUtils.checkFunAuthority(getActivity(), 3)) {
                        activity.toH5Page(SkipUrl.myActivity+"?title=我的组织会议&type=03 ");
                    }
                    break;
                case R.id.ac_scan:
                    if(MyUtils.checkFunAuthority(getActivity(), 3)) {
                        activity.toH5Page(SkipUrl.activitySearch);
                    }
                    break;
            }
        }
    }

    @Override
    public void onItemClick(int pos) {
        // Each matched option sets the label, stores the filter code, resets to page 1, shows the
        // emptied list at once and requests again with the other filters unchanged. For example,
        // "3-5KM" sets juli to "2". Text matching no case changes only the label.
        switch (seletedTag) {
            case "0":
                // pos indexes mListType, which holds the options of the window opened last.
                txt_one.setText(mListType.get(pos).toString());
                switch (mListType.get(pos).toString()) {

                    case "全部活动":
                        time = "";
                        currentPageNo = 1;
                        partyList.clear();
                        detail_adapter.setNewData(partyList);
                        isComplete = false;
                        getPartyAllList(time, juli, hdzz, hdxz, meetingType, latitude, longitude);
                        break;
                    case "今日活动":
                        time = "1";
                        currentPageNo = 1;
                        partyList.clear();
                        detail_adapter.setNewData(partyList);
                        isComplete = false;
                        getPartyAllList(time, juli, hdzz, hdxz, meetingType, latitude, longitude);
                        break;

                }
                break;
            case "1":
                txt_two.setText(mListType.get(pos).toString());
                switch (mListType.get(pos).toString()) {
                    case "全部":
                        juli = "";
                        currentPageNo = 1;
                        partyList.clear();
                        detail_adapter.setNewData(partyList);
                        isComplete = false;
                        getPartyAllList(time, juli, hdzz, hdxz, meetingType, latitude, longitude);
                        break;
                    case "3KM以内":
                        juli = "1";
                        currentPageNo = 1;
                        partyList.clear();
                        detail_adapter.setNewData(partyList);
                        isComplete = false;
                        getPartyAllList(time, juli, hdzz, hdxz, meetingType, latitude, longitude);
                        break;
                    case "3-5KM":
                        juli = "2";
                        currentPageNo = 1;
                        partyList.clear();
                        detail_adapter.setNewData(partyList);
                        isComplete = false;
                        getPartyAllList(time, juli, hdzz, hdxz, meetingType, latitude, longitude);
                        break;
                    case "大于5KM":
                        juli = "3";
                        currentPageNo = 1;
                        partyList.clear();
                        detail_adapter.setNewData(partyList);
                        isComplete = false;
                        getPartyAllList(time, juli, hdzz, hdxz, meetingType, latitude, longitude);
                        break;
                }
                break;

            case "2":
                // Only "全部" and "本组织" exist here; initThree offers "本组织" only to roles "01" and
                // "02".
                txt_three.setText(mListType.get(pos).toString());
                switch (mListType.get(pos).toString()) {

                    case "全部":
                        hdzz = "";
                        currentPageNo = 1;
                        partyList.clear();
                        detail_adapter.setNewData(partyList);
                        isComplete = false;
                        getPartyAllList(time, juli, hdzz, hdxz, meetingType, latitude, longitude);
                        break;
                    case "本组织":
                        hdzz = "1";
                        currentPageNo = 1;
                        partyList.clear();
                        detail_adapter.setNewData(partyList);
                        isComplete = false;
                        getPartyAllList(time, juli, hdzz, hdxz, meetingType, latitude, longitude);
                        break;

                }
                break;
        }
    }

    /**
     * A new adapter and a new popup are created on every open, with position 0 passed as the
     * highlighted row rather than the previous choice.
     */
    private void initOne() {
        mListType = new ArrayList<>();
        mListType.add("全部活动");
        mListType.add("今日活动");

        mAdapter = new SpinerAdapter(activity, mListType);
        mAdapter.refreshData(mListType, 0);
        mSpinerPopWindow = new SpinerPopWindow(activity);
        mSpinerPopWindow.setAdatper(mAdapter);
        mSpinerPopWindow.setItemListener(this);
    }

    private void initTwo() {
        mListType = new ArrayList<>();
        mListType.add("全部");
        mListType.add("3KM以内");
        mListType.add("3-5KM");
        mListType.add("大于5KM");

        mAdapter = new SpinerAdapter(activity, mListType);
        mAdapter.refreshData(mListType, 0);
        mSpinerPopWindow = new SpinerPopWindow(activity);
        mSpinerPopWindow.setAdatper(mAdapter);
        mSpinerPopWindow.setItemListener(this);
    }

    private void initThree() {
        mListType = new ArrayList<>();
        String role = ZHDJApplication.oshApplication.getString("role");
        // The "本组织" option, which sets hdzz to "1", is offered only to roles "01" and "02". Other
        // roles see just "全部".
        if (role.equals("01") || role.equals("02")) {
            mListType.add("全部");
            mListType.add("本组织");
        } else {
            mListType.add("全部");
        }

        mAdapter = new SpinerAdapter(activity, mListType);
        mAdapter.refreshData(mListType, 0);
        mSpinerPopWindow = new SpinerPopWindow(activity);
        mSpinerPopWindow.setAdatper(mAdapter);
        mSpinerPopWindow.setItemListener(this);
    }

    private void showSpinWindowOne() {
        initOne();
        // The popup takes the width of the tapped filter cell and drops down below it.
        mSpinerPopWindow.setWidth(rl_one.getWidth());
        mSpinerPopWindow.showAsDropDown(rl_one);
    }

    private void showSpinWindowTwo() {
        initTwo();
        mSpinerPopWindow.setWidth(rl_two.getWidth());
        mSpinerPopWindow.showAsDropDown(rl_two);
    }

    private void showSpinWindowThree() {
        initThree();
        mSpinerPopWindow.setWidth(rl_three.getWidth());
        mSpinerPopWindow.showAsDropDown(rl_three);
    }

    // 初始化顶部条目的recycleview
    private void initRecycleView() {
        // A horizontal, non-reversed row, spaced by a divider of size 10 in white.
        party_recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        party_adapter = new PartyItemAdapter(mList);
        party_recycler.setHasFixedSize(true);
        party_recycler.addItemDecoration(new RecyclerViewDivider.Builder(activity)
                .setOrientation(RecyclerView.HORIZONTAL)
                .setStyle(3)
                .setColorRes(R.color.white)
                .setSize(10)
                .build());
        party_recycler.setAdapter(party_adapter);
        initRecycleData();

        party_adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The chip's id becomes meetingType. The first chip has id "", which sends no
                // meeting-type filter.
                meetingType = mList.get(position).getId();
                currentPageNo = 1;
                partyList.clear();
                detail_adapter.setNewData(partyList);
                isComplete = false;
                getPartyAllList(time, juli, hdzz, hdxz, meetingType, latitude, longitude);
                // The highlight moves after the request is sent; the request does not depend on
                // it.
                setScrollPos(position);
            }
        });
    }

    // 更新recycleview中的数据
    private void initRecycleData() {
        mList.clear();
        // Ids do not follow list positions: position 1 carries id "5" and position 2 carries id
        // "1". Chip clicks therefore read the id from the item, not from the position.
        mList.add(new PartyItemInfo("全部", true, ""));
        mList.add(new PartyItemInfo("主题党日", false, "5"));
        mList.add(new PartyItemInfo("民主生活会", false, "1"));
        mList.add(new PartyItemInfo("组织生活会", false, "2"));
        mList.add(new PartyItemInfo("支部党员大会", false, "3"));
        mList.add(new PartyItemInfo("党小组会 ", false, "4"));
        mList.add(new PartyItemInfo("党课", false, "6"));
        mList.add(new PartyItemInfo("支部委员会", false, "7"));


        party_adapter.setNewData(mList);
        party_adapter.notifyDataSetChanged();
    }

    // 下面的列表
    private void initDetailRyView() {
        // A single-column grid whose vertical scrolling is turned off, so this RecyclerView does
        // not scroll by itself.
        detail_recycle.setLayoutManager(new GridLayoutManager(activity, 1){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        detail_adapter = new PartyDetailAdapter(partyList);

        detail_adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A logged-out user gets the login prompt. Otherwise the detail page opens with
                // the activity id and "&type=act" appended to the detail URL.
                if(!MyUtils.isLogin()) {
                    gotoLogin();
                } else {
                    activity.toH5Page(SkipUrl.activityDetail+partyList.get(position).getId()+"&type=act");
                }
            }
        });

        detail_recycle.setAdapter(detail_adapter);

    }

    // 没有登录就去登录处登录
    private void gotoLogin() {
        // The dialog cannot be cancelled by back or outside taps. Only the OK button acts, by
        // starting LoginActivity; cancel just closes it.
        CommonThreeDialog.create(activity)
                .setCancelAble(false)
                .setContentText(getResources().getString(R.string.gotologin))
                .setButtonTwoText(getResources().getString(R.string.gotologin_cancel),
                        getResources().getString(R.string.gotologin_submit))
                .setButtonTwoListener(new CommonThreeDialog.ButtonTwoListener() {
                    @Override
                    public void onCancelClick(View v) {

                    }

                    @Override
                    public void onOkClick(View v) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        activity.startActivity(intent);
                    }
                })
                .build();
    }

    // 设置顶部recycleview的选中项
    private void setScrollPos(int newPos) {
        // Moves the highlight and redraws only the two affected items. For example, lastPos 0 and
        // newPos 3 clear item 0, set item 3, refresh both and leave lastPos at 3. Passing the
        // current position changes nothing.
        if (lastPos != newPos) {
            mList.get(lastPos).setClick(false);
            mList.get(newPos).setClick(true);
            party_adapter.refreshNotifyItemChanged(newPos);
            party_adapter.refreshNotifyItemChanged(lastPos);
        }
        lastPos = newPos;
    }

    // 查询组织生活会次数
    private void getPartyNum() {
        // Shown only if not already visible and the activity is not finishing. Both request
        // methods share this one dialog.
        if(mLoadingDialog!=null && !activity.isFinishing() && !mLoadingDialog.isShow()){
            mLoadingDialog.show();
        }
        // The stored phone value identifies whose counts are fetched. The result is posted to the
        // handler under tag 21.
        ShieldAsyncApp.getInstance().getPartyNum(ZHDJApplication.oshApplication.getString("phone"),
                new ApiCallback<ApiResult>() {
                    @Override
                    public void onSuccess(ApiResponse apiResponse, ApiResult apiResult) {
                        HttpResHandleUtil.successResponse(handler, 21, apiResult);
                    }

                    @Override
                    public void onFailed(ApiResponse apiResponse) {
                        HttpResHandleUtil.failResponse(handler, 21, apiResponse);
                    }

                    @Override
                    public void onException(Exception ex) {
                        HttpResHandleUtil.exceptionResponse(handler, 21, ex);
                    }

                    @Override
                    public void onHttpDone() {
                    }

                    @Override
                    public void onDownloadProgress(ApiProgress apiProgress) {

                    }
                }, null);
    }

    // 获得所有的组织生活
    private void getPartyAllList(String time, String juli, String hdzz, String hdxz, String meetingType, String hdwd, String hdjd) {
        if(mLoadingDialog!=null && !activity.isFinishing() && !mLoadingDialog.isShow()){
            mLoadingDialog.show();
        }
        // The page size is fixed at "5", which is the threshold setData uses to decide that the
        // last page has arrived.
        ShieldAsyncApp.getInstance().getPartyAllList(time, juli, hdzz, hdxz, meetingType, hdwd, hdjd,
                String.valueOf(currentPageNo), "5", ZHDJApplication.oshApplication.getString("phone"),
                MyUtils.getToken(), new ApiCallback<ApiResult>() {
                    @Override
                    public void onSuccess(ApiResponse apiResponse, ApiResult apiResult) {
                        HttpResHandleUtil.successResponse(handler, 22, apiResult);
                    }

                    @Override
                    public void onFailed(ApiResponse apiResponse) {
                        HttpResHandleUtil.failResponse(handler, 22, apiResponse);
                    }

                    @Override
                    public void onException(Exception ex) {
                        HttpResHandleUtil.exceptionResponse(handler, 22, ex);
                    }

                    @Override
                    public void onHttpDone() {
                    }

                    @Override
                    public void onDownloadProgress(ApiProgress apiProgress) {

                    }
                }, null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every message, including -1 from load-more, stops both indicators after 100 ms and hides
        // the loading dialog before any result is examined.
        refreshLayout.finishRefresh(100);
        refreshLayout.finishLoadMore(100);
        if(mLoadingDialog!=null && mLoadingDialog.isShow()){
            mLoadingDialog.dismiss();
        }
        // A true result means the response was handled as an error. For list messages the page
        // number goes back one step, but never below 1.
        if (HttpResHandleUtil.dealHttpResponse(getActivity(), msg)) {
            if (msg.what == 22 && currentPageNo > 1) --currentPageNo;
            return false;
        }
        ApiResult result = (ApiResult) msg.obj;
        // The same rollback applies when the payload itself is rejected by dealResult.
        if (HttpResHandleUtil.dealResult(getActivity(), result)) {
            if (msg.what == 22 && currentPageNo > 1) --currentPageNo;
            return false;
        }
        switch (msg.what) {
            case 21:
                if (StringUtils.isNotBlank(result.getData())) {
                    // Data is a JSON object mapped to PartyNumBean. Its two counts fill the
                    // counter texts.
                    numBean = new Gson().fromJson(result.getData(), PartyNumBean.class);
                    mtxt_party_one.setText(String.valueOf(numBean.getMustCount()));
                    mtxt_party_three.setText(String.valueOf(numBean.getHistoryCount()));
                }
                break;
            case 22:
                if(StringUtils.isNotBlank(result.getData())) {
                    try {
                        JsonObject json = null;
                        // Data must be a JSON object with a "rows" array of PartyBean. Without
                        // "rows", setData is not called and isComplete keeps its value. Parse
                        // errors are only logged.
                        if (new JsonParser().parse(result.getData()).isJsonObject()) {
                            json = new JsonParser().parse(result.getData()).getAsJsonObject();// 核心结构
                            List<PartyBean> lists = null;
                            if(json!=null && json.get("rows")!=null) {
                                Gson gson = new Gson();
                                String jsonStr = json.get("rows").toString();
                                lists = gson.fromJson(jsonStr, new TypeToken<List<PartyBean>>(){}.getType());
                                setData(lists);
                            }
                        }
                    } catch (Exception e) {
                        MyLog.d(TAG, e.getMessage());
                    }
                }
                break;
        }
        return false;
    }

    /**
     * On page 1, an empty or null result hides the list, shows the no-data view and marks the list
     * complete, while a non-empty result shows the list. Later pages append. For example, page 2
     * with 3 rows appends them and sets isComplete, since 3 is less than 5.
     */
    private void setData(List<PartyBean> lists) {
        if(currentPageNo==1) {

            if(lists==null|| lists.size()==0) {
                detail_recycle.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
                isComplete = true;
                return;
            } else {
                detail_recycle.setVisibility(View.VISIBLE);
                nodata.setVisibility(View.GONE);
            }
        }
        // Later pages that come back empty also mark the list complete without touching the shown
        // data.
        if(detail_adapter==null) return;
        if(lists==null|| lists.size()==0) {
            isComplete = true;
            return;
        }
        if(lists.size()<5) isComplete = true;
        if(currentPageNo == 1) {
            partyList.clear();
            partyList.addAll(lists);
        } else {
            partyList.addAll(lists);
        }
        detail_adapter.setNewData(partyList);
    }

    private void getLocation() {
        // With the system location switch on, the permission request always runs, first behind a
        // reminder dialog if the permissions are not yet held. With the switch off, a settings
        // dialog opens first and the request follows on success.
        if (GetSettingPermissionUtil.isSettingLocationOpen(activity)) {    // 是否开启定位开关
            if (ZHDJApplication.oshApplication.isHaveThisPermission(activity,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                getLocationPermission();
            } else {
                PermissionRemindDialog.create(activity)
                        .setRemindTitleString(R.string.wst_location_permission_remind)
                        .setShowContent(false, true, false)
                        .setTwoButtonListener(new PermissionRemindDialog.twoButtonListener() {
                            @Override
                            public void onClick(View v) {
                                getLocationPermission();
                            }
                        })
                        .show();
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

                        }
                    });
        }

    }

    private void getLocationPermission() {
        // Both fine and coarse location are requested. Success starts a location fix; refusal does
        // nothing, so the stored or empty coordinates stay in use.
        PermissionJudgeUtil.create(activity)
                .setShowDialog(true)
                .setDialogTitle(R.string.permission_location_title)
                .setDialogContent(R.string.permission_location_content)
                .requestPermission(new PermissionJudgeUtil.Success() {
                            @Override
                            public void onSuccess() {
                                initBDLocation();
                            }
                        },
                        new PermissionJudgeUtil.Failed() {
                            @Override
                            public void onFailed() {

                            }
                        },
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void initBDLocation() {    // 初始化百度地图的定位
        // Behaves as a one-shot fix: the client is stopped on the first callback, whatever it
        // delivers.
        bdLocationUtil = new BDLocationUtil(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                // The field is assigned before any checks, so it may hold null or a failed fix.
                HallFragment.this.location = location;
                bdLocationUtil.stop();
                // 167: 定位服务端出错
                if (location == null || location.getLocType() == 167) {
                    return;
                }
                double locy = location.getLatitude();
                double locx = location.getLongitude();
                if (!BDLocationUtil.isLegalCoordinate(locx, locy)) {
                    return;
                }
                latitude = String.valueOf(locy);
                longitude = String.valueOf(locx);
                // Persisting the fix under "jingdu" and "weidu" lets initData start the next
                // session with these coordinates.
                ZHDJApplication.oshApplication.setString("jingdu", String.valueOf(locx));
                ZHDJApplication.oshApplication.setString("weidu", String.valueOf(locy));

            }
        }, activity );
        bdLocationUtil.start();
    }
    private void resetPopView(){
        // Restores the default labels of the three dropdown filters. onRefresh calls it when it
        // clears their values.
        txt_one.setText("按时间");
        txt_two.setText("按距离");
        txt_three.setText("组织范围");
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if it is still visible, so it does not outlive the fragment's
        // window.
        if (mLoadingDialog != null && mLoadingDialog.isShow()) mLoadingDialog.dismiss();
    }
}

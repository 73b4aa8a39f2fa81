/*
 * Loads a service catalogue from a remote API and shows it as a vertical list of category tabs
 * beside a three-column grid of that category's services. Each network callback forwards its
 * outcome to a Handler under a numeric code, and handleMessage runs on the handler's thread to
 * stop the refresh spinner, hide the loading dialog and update both adapters. Tapping a tab swaps
 * the grid's contents. Tapping a service checks the user's authority, opens either a native screen
 * or a web page, and then reports the service's tags through a second request, whose replies come
 * back under another code. initView must run before any message arrives, because handleMessage
 * uses refreshLayout and the adapters. initData must create the handler before loadData posts to
 * it.
 */
package com.iflytek.zhdj.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.fsp.shield.android.sdk.http.ApiCallback;
import com.iflytek.fsp.shield.android.sdk.http.ApiProgress;
import com.iflytek.fsp.shield.android.sdk.http.ApiResponse;
import com.iflytek.uaac.customview.LoadingDialog;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.activity.HomeActivity;
import com.iflytek.zhdj.adapter.ServiceAllAdapter;
import com.iflytek.zhdj.adapter.ServiceTabAdapter;
import com.iflytek.zhdj.base.BaseFragment;
import com.iflytek.zhdj.domain.LabelBean;
import com.iflytek.zhdj.domain.ServiceBean;
import com.iflytek.zhdj.domain.TagBean;
import com.iflytek.zhdj.plugin.SkipUrl;
import com.iflytek.zhdj.utils.ApiResult;
import com.iflytek.zhdj.utils.HttpResHandleUtil;
import com.iflytek.zhdj.utils.MyUtils;
import com.iflytek.zhdj.utils.ShieldAsyncApp;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own Handler.Callback, so every reply from the two requests is handled in
 * handleMessage.
 */
public class ServiceFragment extends BaseFragment implements Handler.Callback {
    private RecyclerView tabRecycler,rv_list_all;
    private RefreshLayout refreshLayout;
    /**
     * This is the host activity, kept as its concrete type so that toH5Page can be called on it.
     */
    private HomeActivity activity;
    private Handler handler;
    private LoadingDialog mLoadingDialog;// 加载中动画提示
    private ServiceTabAdapter serviceTabAdapter;
    private ServiceAllAdapter serviceAllAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast ties this fragment to a HomeActivity host. Any other host throws
        // ClassCastException here.
        this.activity = (HomeActivity) activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The refresh is finished before any result check, so the spinner stops on failures and
        // exceptions as well as on success. The argument is a delay in milliseconds.
        refreshLayout.finishRefresh(100);
        if (mLoadingDialog != null && mLoadingDialog.isShow()) {
            mLoadingDialog.dismiss();
        }
        // A true return from either helper ends handling at that point, so the switch below only
        // sees replies that both helpers let through.
        if (HttpResHandleUtil.dealHttpResponse(getActivity(), msg)) {
            return false;
        }
        ApiResult result = (ApiResult) msg.obj;
        if (HttpResHandleUtil.dealResult(getActivity(), result)) {
            return false;
        }
        // Code 39313 is posted by loadData and code 39314 by statisticsClick.
        switch (msg.what) {
            case 39313:
                // When the data is null or the flag is false, both adapters keep their current
                // contents.
                if (result.getData() != null && result.isFlag()) {
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds ServiceBean objects instead of maps.
                    List<ServiceBean> lists = new Gson().fromJson(result.getData(), new TypeToken<List<ServiceBean>>() {
                    }.getType());
                    // The highlight is reset to the first tab because the grid below is refilled
                    // from tab 0.
                    serviceTabAdapter.setNowPosition(0);
                    serviceTabAdapter.setNewData(lists);
                    // The first tab's services fill the grid. An empty reply clears the grid.
                    if (serviceTabAdapter.getData().isEmpty()) {
                        serviceAllAdapter.setNewData(null);
                    } else {
                        ServiceBean serviceBean = serviceTabAdapter.getData().get(0);
                        serviceAllAdapter.setNewData(serviceBean.getServiceList());
                    }
                }
                break;
            case 39314:
                // A successful statistics reply is silent. Only a false flag shows the server's
                // message.
                if (!result.isFlag()){
                    BaseToast.showToastNotRepeat(activity, result.getErrMsg(), 2000);
                }
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run too.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return  R.layout.fragment_service;
    }

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Only pull-to-refresh is enabled, and it reloads the whole catalogue.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setHeaderInsetStart(10);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });

        tabRecycler = view.findViewById(R.id.tab_layout_recycler);
        // The category tabs form a single vertical column.
        tabRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        serviceTabAdapter = new ServiceTabAdapter();
        tabRecycler.setAdapter(serviceTabAdapter);
        tabRecycler.setNestedScrollingEnabled(false);
        serviceTabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The whole list is notified, not just one row, so that the previously highlighted
                // tab is redrawn unselected.
                serviceTabAdapter.setNowPosition(position);
                serviceTabAdapter.notifyDataSetChanged();
                final ServiceBean serviceBean = serviceTabAdapter.getData().get(position);
                // For example, tapping position 2 shows the service list of the third ServiceBean.
                serviceAllAdapter.setNewData(serviceBean.getServiceList());
            }
        });


        rv_list_all = view.findViewById(R.id.rv_list_all);
        // The grid has three columns and its own vertical scrolling is turned off.
        rv_list_all.setLayoutManager(new GridLayoutManager(activity, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        serviceAllAdapter = new ServiceAllAdapter();
        rv_list_all.setAdapter(serviceAllAdapter);
        rv_list_all.setNestedScrollingEnabled(false);
        serviceAllAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ServiceBean.ServiceListDTO.AndroidDetailDTO androidDetail =  serviceAllAdapter.getData().get(position).getAndroidDetail();
                // When the authority check fails, nothing opens and no statistics are sent.
                if (MyUtils.checkFunAuthority(getActivity(),androidDetail.getAuthType())){
                    // Address type "1" opens a native screen whose class is looked up by its full
                    // name. If the lookup or the start throws, only a stack trace is printed, and
                    // the tags are still reported.
                    if ("1".equals(androidDetail.getServiceAddrType())){
                        try {
                            Intent intent = new Intent(activity, Class.forName(androidDetail.getStartPage()));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        // The prefix stays empty unless the join type is "1". For example, with
                        // join type "1" and the address " /page ", the URL becomes SkipUrl.URL +
                        // "/page".
                        String webHost = "";
                        if ("1".equals(androidDetail.getServiceJoinType())) {
                            webHost = SkipUrl.URL;
                        }
                        // These two service names get an isTwoNew query parameter, set to 1 and 0
                        // respectively, which is appended after the trimmed address.
                        if (androidDetail.getServiceName().equals("党员培训-两新")) {
                            String newWebUrl = webHost + serviceAllAdapter.getData().get(position).getAndroidDetail().getServiceAddr().trim()+"?isTwoNew=1";
                            activity.toH5Page(newWebUrl);
                        }else if (androidDetail.getServiceName().equals("党员培训")) {
                            String newWebUrl = webHost + serviceAllAdapter.getData().get(position).getAndroidDetail().getServiceAddr().trim()+"?isTwoNew=0";
                            activity.toH5Page(newWebUrl);
                        }else {
                            activity.toH5Page(webHost + serviceAllAdapter.getData().get(position).getAndroidDetail().getServiceAddr().trim());
                        }
                    }
                    // Statistics are sent after both the native branch and the web branch.
                    statisticsClick(serviceAllAdapter.getData().get(position).getTags());
                }
            }
        });

    }

    /**
     * @notes 统计点击
     */
    private void statisticsClick(List<TagBean> tagBeans) {
        // Guests send nothing. A null or empty tag list also ends without a request.
        if (MyUtils.isLogin()) {
            List<LabelBean> labelBeans = new ArrayList<>();
            if (tagBeans != null) {
                for (int i = 0; i < tagBeans.size(); i++) {
                    // Each tag becomes a LabelBean built from its id and its option value.
                    LabelBean labelBean = new LabelBean(tagBeans.get(i).getId(), tagBeans.get(i).getOptionValue());
                    labelBeans.add(labelBean);
                }
            }
            if (labelBeans.size() > 0) {
                // The labels are sent as one JSON array string.
                String label = new Gson().toJson(labelBeans);
                ShieldAsyncApp.getInstance().statisticsLabel(MyUtils.getToken(), label, new ApiCallback<ApiResult>() {
                    @Override
                    public void onDownloadProgress(ApiProgress apiProgress) {
                    }

                    @Override
                    public void onHttpDone() {
                    }

                    @Override
                    public void onSuccess(ApiResponse apiResponse, ApiResult apiResult) {
                        // All three outcomes return to handleMessage under code 39314.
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
        }
    }

    @Override
    protected void initData() {
        // The handler must exist before loadData runs, because every callback posts to it.
        handler = new Handler(this);
        mLoadingDialog = new LoadingDialog(activity, "请稍后...");
        loadData();
    }

    private void loadData(){
        // The dialog is not shown for a finishing activity, and a repeated refresh does not show
        // it twice.
        if (mLoadingDialog != null && !activity.isFinishing()) {
            if (!mLoadingDialog.isShow()) {
                mLoadingDialog.show();
            }
        }
        // Success, failure and exception all post code 39313, so handleMessage always runs and
        // clears the dialog and the spinner.
        ShieldAsyncApp.getInstance().getServiceList(new ApiCallback<ApiResult>() {
            @Override
            public void onDownloadProgress(ApiProgress apiProgress) {
            }

            @Override
            public void onHttpDone() {
            }

            @Override
            public void onSuccess(ApiResponse apiResponse, ApiResult result) {
                HttpResHandleUtil.successResponse(handler, 39313, result);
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
    protected void refreshData() {

    }

    @Override
    protected void noVisibleData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // setStatusBarColor only takes effect with this flag set. Both are reapplied on every
        // resume.
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(R.color.themecolor));
    }

}

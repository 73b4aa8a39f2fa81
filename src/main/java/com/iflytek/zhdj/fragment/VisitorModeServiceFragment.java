/*
 * Shows the same tab-and-grid service layout as the signed-in screen, but its data comes from a
 * JSON file bundled in the app's assets instead of the network. loadData reads the whole file into
 * a string and posts it to a Handler, and handleMessage then parses it and fills the tab list and
 * the first tab's services. Tapping a tab swaps the grid's contents, while tapping any service
 * opens VisitPrivacyDialog instead of the service. initView must run before initData, and initData
 * creates the handler before loadData posts to it.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.uaac.customview.LoadingDialog;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.activity.VisitPrivacyDialog;
import com.iflytek.zhdj.activity.VisitorModeHomeActivity;
import com.iflytek.zhdj.adapter.ServiceAllAdapter2;
import com.iflytek.zhdj.adapter.ServiceTabAdapter;
import com.iflytek.zhdj.base.BaseFragment;
import com.iflytek.zhdj.domain.ServiceBean;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class VisitorModeServiceFragment extends BaseFragment implements Handler.Callback {
    private RecyclerView tabRecycler,rv_list_all;
    private RefreshLayout refreshLayout;
    private VisitorModeHomeActivity activity;
    private Handler handler;
    private LoadingDialog mLoadingDialog;// 加载中动画提示
    private ServiceTabAdapter serviceTabAdapter;
    private ServiceAllAdapter2 serviceAllAdapter;
    /**
     * This holds the raw text of the asset file from the most recent load.
     */
    private String serviceResult;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires a VisitorModeHomeActivity host. Any other host throws
        // ClassCastException.
        this.activity = (VisitorModeHomeActivity) activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        refreshLayout.finishRefresh(100);
        if (mLoadingDialog != null && mLoadingDialog.isShow()) {
            mLoadingDialog.dismiss();
        }
        switch (msg.what) {
            case 39313:
                // Here msg.obj is the plain JSON string posted by loadData, not an ApiResult, so
                // no response checks are done.
                String resultData = (String) msg.obj;
                List<ServiceBean> lists = new Gson().fromJson(resultData, new TypeToken<List<ServiceBean>>() {
                }.getType());
                // The highlight is reset to the first tab because the grid is filled from tab 0.
                serviceTabAdapter.setNowPosition(0);
                serviceTabAdapter.setNewData(lists);
                ServiceBean serviceBean = serviceTabAdapter.getData().get(0);
                serviceAllAdapter.setNewData(serviceBean.getServiceList());
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return  R.layout.fragment_visitor_mode_service;
    }

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setHeaderInsetStart(10);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });

        tabRecycler = view.findViewById(R.id.tab_layout_recycler);
        tabRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        serviceTabAdapter = new ServiceTabAdapter();
        tabRecycler.setAdapter(serviceTabAdapter);
        tabRecycler.setNestedScrollingEnabled(false);
        serviceTabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                serviceTabAdapter.setNowPosition(position);
                serviceTabAdapter.notifyDataSetChanged();
                final ServiceBean serviceBean = serviceTabAdapter.getData().get(position);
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
        serviceAllAdapter = new ServiceAllAdapter2();
        rv_list_all.setAdapter(serviceAllAdapter);
        rv_list_all.setNestedScrollingEnabled(false);
        serviceAllAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every grid position leads to the same screen. The tapped service is never
                // opened.
                Intent intent=new Intent(getContext(), VisitPrivacyDialog.class);

                startActivity(intent);
            }
        });

    }

    @Override
    protected void initData() {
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
        //读取fragment对应的json进行显示
        StringBuffer sb = new StringBuffer();
        String line = "";
        try {
            //assets文件夹下
            InputStream inputStream = getResources().getAssets().open("servicefragmentdata.json");
            InputStreamReader isr = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(isr);

            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            //关闭
            reader.close();
            isr.close();
            inputStream.close();


        } catch (IOException e) {
            e.printStackTrace();
        }
        serviceResult = sb.toString();
        Log.i("TAG", "getJsonService: "+serviceResult);
        Message message=new Message();
        message.obj=serviceResult;
        message.what=39313;
        // The message is queued instead of calling handleMessage directly, so parsing and
        // dismissing the dialog happen on a later pass of the handler's looper.
        handler.sendMessage(message);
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

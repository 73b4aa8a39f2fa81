/*
 * Shows the user's messages in four categories with pull-to-refresh, paged loading and a clear
 * action for the current category. The selected tab index becomes msgType, which loadData and
 * clearMessage send to ShieldAsyncApp with the token. Both route every outcome to the Handler,
 * what 39313 for a page and 39314 for a clear, and handleMessage turns them into list updates
 * through setData. currentPageNo, pageSize and isComplete are shared paging state: refresh and tab
 * changes reset them, load more advances the page, and a failed page request steps it back.
 * Tapping a message opens a full-screen popup with its details.
 */
package com.iflytek.zhdj.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.fsp.shield.android.sdk.http.ApiCallback;
import com.iflytek.fsp.shield.android.sdk.http.ApiProgress;
import com.iflytek.fsp.shield.android.sdk.http.ApiResponse;
import com.iflytek.uaac.customview.LoadingDialog;
import com.iflytek.uaac.skinloader.base.SkinBaseActivity;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.adapter.MessageAdapter;
import com.iflytek.zhdj.domain.MessageBean;
import com.iflytek.zhdj.utils.ApiResult;
import com.iflytek.zhdj.utils.HttpResHandleUtil;
import com.iflytek.zhdj.utils.MyUtils;
import com.iflytek.zhdj.utils.ShieldAsyncApp;
import com.iflytek.zhdj.utils.TabLayoutUtil;
import com.iflytek.uaac.util.TimeUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class MessageActivity extends SkinBaseActivity implements View.OnClickListener, Handler.Callback{

    private RelativeLayout back_layout;
    private TextView tv_clear;
    private TabLayout tabLayout;
    private RecyclerView rv_message;
    private MessageAdapter mAdapter;
    private RefreshLayout refreshLayout;
    private RelativeLayout nodatalist;

    private LoadingDialog mLoadingDialog;
    private Handler handler;
    /**
     * Set once a page comes back short or empty; while true, load more ends without a request
     * until refresh or a tab change clears it.
     */
    private boolean isComplete = false;
    /**
     * 1-based page asked for by loadData; incremented before a load-more request and decremented
     * again if that request fails.
     */
    private int currentPageNo = 1;
    /**
     * A page with fewer rows than this is treated as the last one.
     */
    private int pageSize = 10;

    /**
     * Index of the selected tab, 0 to 3; it starts at 0, matching the first tab, for the initial
     * loadData.
     */
    private int msgType;

    @Override
    protected boolean initSkinAndIsSetBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        iniView();
    }

    private void iniView() {
        back_layout=(RelativeLayout)findViewById(R.id.back_layout);
        back_layout.setOnClickListener(this);
        tv_clear=(TextView) findViewById(R.id.tv_clear);
        tv_clear.setOnClickListener(this);
        tabLayout=(TabLayout) findViewById(R.id.tabLayout);
        rv_message=(RecyclerView) findViewById(R.id.rv_message);

        nodatalist = (RelativeLayout)findViewById(R.id.nodatalist);
        // The empty view stays visible until the first non-empty page arrives.
        nodatalist.setVisibility(View.VISIBLE);

        refreshLayout=(RefreshLayout)findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (isComplete)
                {
                    // No more pages: only end the load-more animation after 100 ms.
                    refreshLayout.finishLoadMore(100);
                }
                else
                {
                    // The page is advanced before the request, and handleMessage undoes this on
                    // failure. For example, a failed page 3 leaves currentPageNo at 2, so the next
                    // attempt asks for 3 again.
                    currentPageNo ++;
                    loadData();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts from page 1 and re-enables load more.
                isComplete = false;
                currentPageNo = 1;
                loadData();
            }
        });

        initTabView();
        // The handler must exist before the first loadData, because every request callback posts
        // to it.
        handler = new Handler(this);
        mLoadingDialog = new LoadingDialog(this, "请稍后...");
        loadData();
    }

    private void initTabView() {
        tabLayout.addTab(tabLayout.newTab().setText("会议通知"));
        tabLayout.addTab(tabLayout.newTab().setText("预警信息"));
        tabLayout.addTab(tabLayout.newTab().setText("入党变动"));
        tabLayout.addTab(tabLayout.newTab().setText("其他消息"));
        TabLayoutUtil.reflex(tabLayout); //设置tab间的间隔
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching category restarts paging at page 1 and loads that type; reselecting
                // the current tab does nothing.
                msgType = tab.getPosition();
                isComplete = false;
                currentPageNo = 1;
                loadData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        rv_message.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MessageAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores a position beyond the current data.
                if (mAdapter.getData().size() > position) {
                    MessageBean messageBean = mAdapter.getData().get(position);
                    View layout = LayoutInflater.from(MessageActivity.this).inflate(R.layout.view_message_layout, null);
                    // A full-screen focusable popup; tapping anywhere on its layout dismisses it.
                    final PopupWindow pop = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
                    tv_title.setText(messageBean.msgModule);
                    TextView tv_time = (TextView) layout.findViewById(R.id.tv_time);
                    tv_time.setText(TimeUtil.strToDateLong(messageBean.msgTime));
                    TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
                    tv_content.setText(messageBean.msgInfo);
                    // 设置好参数之后再show
                    pop.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
                    pop.setClippingEnabled(false);// 允许弹窗超出屏幕范围
                    // Anchored to rv_message's window with NO_GRAVITY at 0,0, so it starts at the
                    // window's top-left corner.
                    pop.showAtLocation(rv_message, Gravity.NO_GRAVITY, 0, 0);
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pop.dismiss();
                        }
                    });
                }
            }
        });
        rv_message.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.tv_clear:
                clearMessage();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server to clear messages of the current msgType only. The outcome arrives as what
     * 39314, and on success the list switches to the empty view.
     */
    private void clearMessage() {
        if (mLoadingDialog != null && !isFinishing() && !mLoadingDialog.isShow()) mLoadingDialog.show();
        ShieldAsyncApp.getInstance().clearMessage(MyUtils.getToken(), msgType, new ApiCallback<ApiResult>() {
            @Override
            public void onDownloadProgress(ApiProgress progress) {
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
            public void onException(Exception exception) {
                HttpResHandleUtil.exceptionResponse(handler, 39314, exception);
            }
        }, null);
    }

    /**
     * Requests page currentPageNo of pageSize rows for msgType, so callers set the paging fields
     * first. Every outcome arrives in handleMessage as what 39313.
     */
    private void loadData(){
        if (mLoadingDialog != null && !isFinishing() && !mLoadingDialog.isShow()) mLoadingDialog.show();
        ShieldAsyncApp.getInstance().getMessageList(MyUtils.getToken(), currentPageNo, pageSize, msgType, new ApiCallback<ApiResult>() {
            @Override
            public void onDownloadProgress(ApiProgress progress) {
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
            public void onException(Exception exception) {
                HttpResHandleUtil.exceptionResponse(handler, 39313, exception);
            }
        }, null);
    }

    /**
     * Applies one page to the adapter: a non-empty page 1 replaces the data and later pages are
     * appended. With 23 messages the pages hold 10, 10 and 3 rows, and the 3 below pageSize sets
     * isComplete. With exactly 20 messages, page 3 comes back empty and the final else sets it.
     */
    private void setData(List<MessageBean> lists) {
        if (currentPageNo == 1) {
            // An empty first page shows the empty view and stops further load-more requests.
            if (lists == null || lists.size() == 0) {
                rv_message.setVisibility(View.GONE);
                nodatalist.setVisibility(View.VISIBLE);
                isComplete = true;
                return;
            }
            rv_message.setVisibility(View.VISIBLE);
            nodatalist.setVisibility(View.GONE);
        }
        if (lists != null && lists.size() != 0) {
            int size = lists.size();
            if (size < pageSize) { //最后一页
                isComplete = true;
            }
            if (currentPageNo == 1) {
                mAdapter.setNewData(lists);
            }else {
                mAdapter.addData(lists);
            }
        }else {
            isComplete = true;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (mLoadingDialog != null && mLoadingDialog.isShow()) mLoadingDialog.dismiss();
        // Both the refresh and load-more indicators are stopped for any page response, whichever
        // one started the request.
        if (msg.what == 39313) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
        if(HttpResHandleUtil.dealHttpResponse(this, msg)) {
            // A network-level failure of a page request steps the page back, so the same page is
            // asked for again.
            if (msg.what == 39313 && currentPageNo > 1) currentPageNo --;
            return false;
        }
        ApiResult apiResult = (ApiResult) msg.obj;
        // A result rejected by dealResult rolls the page back the same way.
        if(HttpResHandleUtil.dealResult(this, apiResult)) {
            if (msg.what == 39313 && currentPageNo > 1) currentPageNo --;
            return false;
        }
        switch (msg.what) {
            case 39313:
                if (apiResult == null) {
                    if (currentPageNo > 1) currentPageNo --;
                    BaseToast.showToastNotRepeat(MessageActivity.this, "数据请求异常", 2000);
                    return false;
                }
                // Only a result with data and flag true changes the list; otherwise the list and
                // page number stay as they are.
                if (apiResult.getData() != null && apiResult.isFlag()) {
                    String errCode = apiResult.getErrCode();
                    String errMsg = apiResult.getErrMsg();
                    // errCode 403 inside a flagged result is shown as a toast with errMsg and
                    // counts as a failed page.
                    if ("403".equals(errCode)) {
                        if (currentPageNo > 1) currentPageNo --;
                        BaseToast.showToastNotRepeat(MessageActivity.this, errMsg, 2000);
                    } else {
                        // The data string must be a JSON object; its rows array is turned into
                        // MessageBeans, and a missing rows field leaves the list untouched.
                        JsonObject jsonObject = new JsonParser().parse(apiResult.getData()).getAsJsonObject();
                        if (jsonObject != null && jsonObject.get("rows") != null) {
                            Gson gson = new Gson();
                            List<MessageBean> lists = gson.fromJson(jsonObject.get("rows").toString(), new TypeToken<List<MessageBean>>() {
                            }.getType());
                            setData(lists);
                        }
                    }
                }
                break;
            case 39314:{
                if (apiResult == null) {
                    BaseToast.showToastNotRepeat(MessageActivity.this, "数据请求异常", 2000);
                    return false;
                }
                if (apiResult.getData() != null && apiResult.isFlag()) {
                    // After a successful clear, page 1 with a null list drives setData into the
                    // empty state and marks paging complete, so load more stops until the next
                    // refresh.
                    currentPageNo = 1;
                    setData(null);
                }
                break;
            }
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a still-visible loading dialog as the activity goes away.
        if (mLoadingDialog != null && mLoadingDialog.isShow()) mLoadingDialog.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back only finishes this screen; super is skipped, so no other back handling runs.
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}

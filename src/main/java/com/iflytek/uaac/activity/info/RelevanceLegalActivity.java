/*
 * Fetches the companies linked to the current user and lists them, or shows an empty layout when
 * there are none. onCreate binds the views, then initData builds the handler, loading dialog and
 * adapter before getLegalInfo posts the token. WstRestClient delivers the reply to handleMessage
 * through mHandler, tagged with the same message code. handleMessage refills the shared list, or
 * handles an errCode of 403 by returning that code to the caller and finishing. Other failures end
 * in a toast.
 */
package com.iflytek.uaac.activity.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.iflytek.uaac.R;
import com.iflytek.uaac.adapter.RelevanceLegalAdapter;
import com.iflytek.uaac.bean.RelevanceLegalBean;
import com.iflytek.uaac.customview.LoadingDialog;
import com.iflytek.uaac.skinloader.base.BaseNoBarActivity;
import com.iflytek.zhdj.utils.SoapResult;
import com.iflytek.uaac.util.StatusBarUtils;
import com.iflytek.uaac.util.ToastUtil;
import com.iflytek.uaac.util.WstRestClient;
import com.iflytek.wst.gateway.sdk.enums.HttpMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *    desc   : 关联企业
 */
public class RelevanceLegalActivity extends BaseNoBarActivity implements Handler.Callback {
    private Activity activity;
    private View statusView;
    private RelativeLayout backLayout;
    private RecyclerView legalRecycler;
    /**
     * This is the same list object that is handed to the adapter in initData. handleMessage clears
     * and refills it in place instead of replacing it.
     */
    private List<RelevanceLegalBean >mList;
    private RelevanceLegalAdapter adapter;

    /**
     * Read from the launching intent's "token" extra. It stays null when the extra is absent and
     * is sent as it is.
     */
    private String mToken;
    private Intent intent;
    private LoadingDialog mLoadingDialog; //加载弹窗
    /**
     * Built with this activity as its callback, so every reply from WstRestClient arrives in
     * handleMessage.
     */
    private Handler mHandler;
    private LinearLayout noneLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_relevance_legal);
        initView();
        initData();
    }

    private void initView() {
        statusView = findViewById(R.id.status_view);
        backLayout = (RelativeLayout) findViewById(R.id.back_layout);
        legalRecycler = (RecyclerView) findViewById(R.id.legal_recycler);
        noneLayout = (LinearLayout) findViewById(R.id.none_layout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        StatusBarUtils.statusBarLightMode(activity, true, true);
        setStatusHeight(statusView);

        // The empty layout stays hidden until a successful reply carries an empty array.
        noneLayout.setVisibility(View.GONE);
    }

    private void initData() {
        // The handler and the dialog must exist before getLegalInfo runs, because that method
        // shows the dialog and gives mHandler to the client.
        mHandler = new Handler(this);
        mLoadingDialog = new LoadingDialog(this, "请稍后...");

        intent = getIntent();
        if (intent != null) {
            mToken = intent.getStringExtra("token");
        }
        mList = new ArrayList<>();
        adapter = new RelevanceLegalAdapter(mList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        legalRecycler.setLayoutManager(layoutManager);
        legalRecycler.setAdapter(adapter);
        legalRecycler.setNestedScrollingEnabled(false);

        getLegalInfo();
    }

    private void getLegalInfo() {
        // The dialog is shown only if it is not already showing and the activity is not finishing,
        // so a repeated call never stacks it.
        if (mLoadingDialog != null && activity != null && !activity.isFinishing() && !mLoadingDialog.isShow()) {
            mLoadingDialog.show();
        }

        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("token", mToken);

        // The 0x4056 passed here is the msg.what that handleMessage checks. If either value
        // changes, the other must change with it.
        WstRestClient.getInstance().apiRequest(dataMap, mHandler, HttpMethod.POST_FORM, "/v2/user/legalInfoByPerUserId", 0x4056);
    }

    @Override
    protected boolean initSkinAndIsSetBar() {
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The dialog is dismissed for every message, including failures and unrelated what values,
        // so it never stays up after a reply.
        if (mLoadingDialog != null && mLoadingDialog.isShow()) {
            mLoadingDialog.dismiss();
        }

        // The cast happens before the what check. A null obj gives a null result, which the check
        // below sends to the generic toast.
        SoapResult result = (SoapResult) msg.obj;

        if (msg.what == 0x4056) {
            if (result != null && result.getResultJson() != null) {
                JsonObject data = result.getResultJson();

                if (data.get("errCode") != null && data.get("errCode").isJsonPrimitive()) {
                    // errCode is compared as a string. A JSON number 200 and the string "200" both
                    // give "200" through getAsString.
                    if ("200".equals(data.get("errCode").getAsString())) {

                        if (data.get("data") != null && data.get("data").isJsonArray()) {
                            // The TypeToken keeps the element type, so Gson builds
                            // RelevanceLegalBean objects rather than maps.
                            ArrayList<RelevanceLegalBean> beans = new Gson().fromJson(data.get("data").toString(), new TypeToken<List<RelevanceLegalBean>>(){}.getType());

                            mList.clear();
                            mList.addAll(beans);
                            // An empty array, for example "data": [], hides the list and shows the
                            // empty layout.
                            if (mList.size() == 0) {
                                legalRecycler.setVisibility(View.GONE);
                                noneLayout.setVisibility(View.VISIBLE);
                            } else {
                                legalRecycler.setVisibility(View.VISIBLE);
                                noneLayout.setVisibility(View.GONE);
                                adapter.setNewData(mList);
                            }
                        }

                        // This returns without a toast even when "data" is missing or is not an
                        // array, so the list then keeps its previous contents.
                        return false;
                    } else if ("403".equals(data.get("errCode").getAsString())) {
                        // On an errCode of 403 the caller receives errCode "403" with RESULT_OK,
                        // and the screen closes.
                        Intent intent = new Intent();
                        intent.putExtra("errCode", "403");
                        setResult(RESULT_OK, intent);
                        finish();
                        return false;
                    } else {
                        // For any other code, errMsg is shown. If errMsg is missing or not a
                        // primitive, control falls through to the generic toast.
                        if (data.get("errMsg") != null && data.get("errMsg").isJsonPrimitive()) {
                            ToastUtil.showCenterToast(activity, data.get("errMsg").getAsString());
                            return false;
                        }
                    }
                }
            }

            // This is reached for a null result, a missing JSON body, a missing or non-primitive
            // errCode, or an unknown code without errMsg.
            ToastUtil.showCenterToast(activity, "网络异常，请稍后再试");
        }
        return false;
    }
}

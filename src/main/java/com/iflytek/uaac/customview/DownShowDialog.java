/*
 * Shows a full-screen popup that lists strings in a RecyclerView and reports which row was chosen.
 * Callers build it with onCreate and chained setters, then show it themselves. Item and cancel
 * taps go to the ClickListener and then close the popup. A tap on the area outside the panel
 * closes it without any callback.
 */
package com.iflytek.uaac.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.uaac.R;
import com.iflytek.uaac.adapter.DownShowAdapter;

import java.util.ArrayList;
import java.util.List;

public class DownShowDialog extends PopupWindow {
    private View mMenuView;
    private Context context;
    private TextView titleTv;//标题
    private RecyclerView downRecycler;
    private TextView cancel;
    private View outDialog;
    private DownShowAdapter adapter;
    private List<String> mList;
    private boolean cancelable = true;
    private ClickListener clickListener;

    private DownShowDialog(Context context) {
        super(context);
        mMenuView = LayoutInflater.from(context).inflate(R.layout.dialog_down_show, null);
        setContentView(mMenuView);
        this.context = context;
        initView(mMenuView);
    }

    public static DownShowDialog onCreate(@NonNull Context context){
        return new DownShowDialog(context);
    }

    public DownShowDialog setTitle(String title){
        if (StringUtils.isNotBlank(title)){
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        }
        return this;
    }

    /**
     * A null or empty list leaves the current rows. Otherwise the shared mList is refilled and
     * handed back to the adapter.
     */
    public DownShowDialog setList(List<String> list){
        if(list==null || list.size()==0){
            return this;
        }
        if (mList!=null){
            mList.clear();
        }else {
            mList = new ArrayList<>();
        }
        mList.addAll(list);
        adapter.setNewData(mList);
        return this;
    }

    public DownShowDialog setCancelButton(String cancelString){
        if (StringUtils.isNotBlank(cancelString)){
            cancel.setText(cancelString);
        }
        return this;
    }


    public DownShowDialog setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * Making the outer view non-clickable stops its click listener from firing, so outside taps no
     * longer dismiss. The cancelable field itself is not read elsewhere.
     */
    public DownShowDialog setCancelable(boolean cancelable){
        this.cancelable = cancelable;
        if (cancelable){
            outDialog.setClickable(true);
        }else {
            outDialog.setClickable(false);
        }
        return this;
    }

    private void initView(View mMenuView) {
        //初始化控件
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // Semi-transparent black backdrop with alpha 0xb0 over the full-screen window.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        titleTv = mMenuView.findViewById(R.id.title_tv);
        downRecycler = mMenuView.findViewById(R.id.down_recycler);
        cancel = mMenuView.findViewById(R.id.cancel);
        outDialog = mMenuView.findViewById(R.id.out_dialog);
        // The adapter holds this same list instance, and setList later edits it in place.
        mList = new ArrayList<>();
        adapter = new DownShowAdapter(mList);
        downRecycler.setLayoutManager(new LinearLayoutManager(context));
        downRecycler.setAdapter(adapter);

        outDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownShowDialog.this.dismiss();
            }
        });
        // 设置控件的监听
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Without a listener, item taps do nothing and the popup stays open. The cancel
                // button behaves the same way.
                if (clickListener!=null){
                    clickListener.itemClick(position,mList.get(position));
                    dismiss();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener!=null){
                    clickListener.cancelClick(v);
                    dismiss();
                }
            }
        });
    }

    /**
     * Callback for row picks, which get the position and the string shown, and for the cancel
     * button.
     */
    public interface ClickListener{
        void itemClick(int position,String value);
        void cancelClick(View view);
    }
}

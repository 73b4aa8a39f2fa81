/*
 * Popup that lists strings in a RecyclerView with dividers and sends row taps to the caller's
 * BaseQuickAdapter item-click listener. Its size wraps its content, and it takes focus, so touches
 * outside can close it. update swaps the adapter's data after construction.
 */
package com.iflytek.zhdj.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.iflytek.zhdj.R;

import java.util.List;

public class QrCodePopWindow<T> extends PopupWindow {
    private Context context;
    private LayoutInflater inflater;
    private RecyclerView rv_list;
    /**
     * The same list the caller passes in is handed to QrAdapter as its data.
     */
    private List<String> list;
    private QrAdapter qrAdapter;

    public QrCodePopWindow(Context context, List<String> list, BaseQuickAdapter.OnItemClickListener listener) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        init(listener);
    }

    private void init(BaseQuickAdapter.OnItemClickListener listener) {
        View view = inflater.inflate(R.layout.ppw_qr, null);
        setContentView(view);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable, with a background drawable set, so the popup takes key and outside-touch
        // events.
        setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        rv_list = (RecyclerView) view.findViewById(R.id.rv_list);
        qrAdapter = new QrAdapter(list);
        rv_list.setLayoutManager(new LinearLayoutManager(context));
        // The divider uses style 3 and the comm_line colour, through the Builder shown here.
        rv_list.addItemDecoration(new RecyclerViewDivider.Builder(context)
                .setStyle(3)
                .setColorRes(R.color.comm_line)
                .build());
        rv_list.setAdapter(qrAdapter);
        qrAdapter.setOnItemClickListener(listener);
    }

    /**
     * Hands the list to setNewData, which replaces the rows shown; the list field set in the
     * constructor is not updated.
     */
    public void update(List list) {
        qrAdapter.setNewData(list);
    }

    /**
     * Puts each string into tv_name; the item-click listener set in init receives the row
     * position.
     */
    public class QrAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public QrAdapter(List<String> data) {
            super(R.layout.item_ppw_qr, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_name, item);
        }
    }
}

/*
 * Full-screen popup with a translucent dark backdrop, a title and cancel/confirm buttons, all set
 * from the constructor arguments. Cancel and any touch on the backdrop close it. The confirm
 * button runs the caller's listener, which is expected to dismiss the popup itself if needed.
 */
package com.iflytek.zhdj.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.zhdj.R;

/**
 * 自定义pop
 */

public class ExitPopupwindow extends PopupWindow {
    private View mMenuView;
    private TextView btn_confirm;
    private TextView btn_cancel;
    private TextView dialog_title;

    // 构造函数
    public ExitPopupwindow(String dialog_title_name, String dialog_btnCancel_name, String dialog_btnOK_name, Context context, View.OnClickListener listener) {
        super(context);
        // Inflated with a null parent, so the width and height of the popup set below decide its
        // size.
        mMenuView = LayoutInflater.from(context).inflate(R.layout.popupwindow_exit, null);
        dialog_title = (TextView) mMenuView.findViewById(R.id.dialog_title);
        btn_confirm = (TextView) mMenuView.findViewById(R.id.dialog_btnOK);
        btn_cancel = (TextView) mMenuView.findViewById(R.id.dialog_btnCancel);

        dialog_title.setText(dialog_title_name);
        btn_cancel.setText(dialog_btnCancel_name);
        btn_confirm.setText(dialog_btnOK_name);
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });
        // 设置按钮监听
        btn_confirm.setOnClickListener(listener);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 触屏抬起时销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            // Gets only the touches that the buttons do not take, and dismisses on finger-up. It
            // returns true so the root consumes every such touch.
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 销毁弹出框
                    dismiss();
                }
                return true;
            }
        });

    }

    /**
     * 获取标题文字信息
     */
    public String getTitleText() {
        // Reads the text back from the view, so it reflects the title given at construction.
        return dialog_title.getText().toString();
    }
}

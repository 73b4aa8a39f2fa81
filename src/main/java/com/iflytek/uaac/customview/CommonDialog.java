/*
 * Shows a full-screen, focusable, translucent popup with a title, a confirm button, an optional
 * cancel button and an exit icon, and forwards each tap to a DialogClickListener. The constructor
 * fixes all texts and the listener. No click handler here dismisses the popup, so closing it is
 * left to the listener.
 */
package com.iflytek.uaac.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.uaac.R;

public class CommonDialog extends PopupWindow {

    private View mMenuView;
    private TextView btn_cancel;
    private TextView btn_confirm;
    private TextView dialog_title;
    private ImageView dialog_exit;
    private View line;
    private DialogClickListener mDialogClickListener;

    /**
     * isHidden set to true removes both the cancel button and its divider line with GONE, leaving
     * only confirm. The click handlers capture the listener argument directly.
     */
    public CommonDialog(String titleText, String cancelText, String confirmtext, Context context, final DialogClickListener mDialogClickListener, boolean isHidden) {

        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.dialog_uc_common, null);
        dialog_title = (TextView) mMenuView.findViewById(R.id.dialog_title);
        dialog_exit = (ImageView) mMenuView.findViewById(R.id.dialog_exit_imgv);
        btn_confirm = (TextView) mMenuView.findViewById(R.id.dialog_btnOK);
        btn_cancel = (TextView) mMenuView.findViewById(R.id.dialog_btnCancel);
        line = mMenuView.findViewById(R.id.dialog_vLine);

        if (isHidden) {
            btn_cancel.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        dialog_title.setText(titleText);
        btn_cancel.setText(cancelText);
        btn_confirm.setText(confirmtext);

        // 取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The listener must not be null, because each handler calls it without a check.
                mDialogClickListener.cancelClick();
            }

        });
        // 确定按钮
        btn_confirm.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                mDialogClickListener.confirmClick();
            }

        });

        // 退出
        dialog_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogClickListener.exitClick();
            }

        });
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 拦截弹出框上的触摸事件
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            // Returning true consumes every touch that reaches the root view, including the dimmed
            // area around dialog_layout, so a tap there does nothing.
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int height = mMenuView.findViewById(R.id.dialog_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {

                }
                return true;
            }
        });

    }

    //返回标题
    public String getTitleText() {
        // Reads the text currently shown, which is the titleText given to the constructor.
        return dialog_title.getText().toString();
    }

    /**
     * Implementations decide when to call dismiss, because no dismiss follows any of these three
     * callbacks here.
     */
    public interface DialogClickListener {
        void cancelClick();

        void confirmClick();

        void exitClick();
    }
}

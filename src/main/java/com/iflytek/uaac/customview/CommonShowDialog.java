/*
 * Shows a themed Dialog with an optional title, optional content, and one button, two buttons or
 * none. The setters only store texts and listeners; build reads them all at once, sets visibility
 * from which strings are non-blank, wires the click handlers and calls show. Button taps only call
 * the listeners, so dismissing is up to them.
 */
package com.iflytek.uaac.customview;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.uaac.R;

public class CommonShowDialog extends Dialog {

    private Context mContext; // 上下文

    private String titleText; // 标题
    private String contentText; // 内容
    private ButtonOneListener buttonOneListener; // 一个按钮的回调
    private String buttonOneText; // 一个按钮的文字
    private ButtonTwoListener buttonTwoListener; // 二个按钮的回调
    private String buttonTwoOk; // 二个按钮的确认文字
    private String buttonTwoCancel; // 二个按钮的取消文字

    private TextView titleView; // 标题view
    private TextView contentView; // 内容view
    private TextView oneButton; // 一个按钮
    private LinearLayout twoButton; // 二个按钮
    private TextView okButton; // 二个按钮的确认
    private TextView cancelButton; // 二个按钮的取消

    /**
     * 构造
     */
    private CommonShowDialog(@NonNull Context context) {
        // R.style.MyDialog supplies the window theme. Views are found here, so setContentGravity
        // can reach contentView before build.
        super(context, R.style.MyDialog);
        mContext = context;
        initView();
    }

    public static CommonShowDialog create(@NonNull Context context) {
        return new CommonShowDialog(context);
    }

    public CommonShowDialog setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public CommonShowDialog setContentText(String contentText) {
        this.contentText = contentText;
        return this;
    }

    public CommonShowDialog setButtonOneText(String buttonOneText) {
        this.buttonOneText = buttonOneText;
        return this;
    }

    public CommonShowDialog setButtonTwoText(String buttonTwoCancel, String buttonTwoOk) {
        this.buttonTwoOk = buttonTwoOk;
        this.buttonTwoCancel = buttonTwoCancel;
        return this;
    }

    public CommonShowDialog setButtonOneListener(ButtonOneListener buttonOneListener) {
        this.buttonOneListener = buttonOneListener;
        return this;
    }

    public CommonShowDialog setButtonTwoListener(ButtonTwoListener buttonTwoListener) {
        this.buttonTwoListener = buttonTwoListener;
        return this;
    }

    /**
     * Unlike the text setters, this applies at once to a view that initView has already found, so
     * it works before or after build.
     */
    public CommonShowDialog setContentGravity(int gravity) {
        if (contentView != null) {
            contentView.setGravity(gravity);
        }
        return this;
    }

    /**
     * 初始化view
     */
    private void initView() {
        setContentView(R.layout.dialog_common_show);
        titleView = findViewById(R.id.title_tv);
        contentView = findViewById(R.id.content_tv);
        oneButton = findViewById(R.id.button1);
        twoButton = findViewById(R.id.button2);
        okButton = findViewById(R.id.tv_ok);
        cancelButton = findViewById(R.id.tv_cancel);
    }

    /**
     * 渲染
     */
    public void build() {
        // 标题
        if (StringUtils.isNotBlank(titleText)) {
            // A null or blank title hides the view with GONE, so no empty row takes up space.
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // 内容
        if (StringUtils.isNotBlank(contentText)) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(contentText);
        } else {
            contentView.setVisibility(View.GONE);
        }

        // 按钮
        if (StringUtils.isNotBlank(buttonOneText)) {
            // A non-blank single-button text wins, and any two-button texts are then ignored.
            oneButton.setVisibility(View.VISIBLE);
            twoButton.setVisibility(View.GONE);
            oneButton.setText(buttonOneText);
            oneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener may be null; the tap then does nothing and the dialog stays
                    // open.
                    if (buttonOneListener != null) {
                        buttonOneListener.onButtonClick(v);
                    }
                }
            });
        } else if (StringUtils.isNotBlank(buttonTwoOk) && StringUtils.isNotBlank(buttonTwoCancel)) {
            // The two-button row needs both texts to be non-blank. If only one is set, the else
            // branch hides every button.
            oneButton.setVisibility(View.GONE);
            twoButton.setVisibility(View.VISIBLE);
            okButton.setText(buttonTwoOk);
            cancelButton.setText(buttonTwoCancel);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonTwoListener != null) {
                        buttonTwoListener.onOkClick(v);
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonTwoListener != null) {
                        buttonTwoListener.onCancelClick(v);
                    }
                }
            });
        } else {
            // With no button text at all, nothing in this class closes the dialog.
            oneButton.setVisibility(View.GONE);
            twoButton.setVisibility(View.GONE);
        }

        // Each build call re-applies every field and shows the dialog again, so changes made
        // through setters after build need another build.
        show();
    }

    /**
     * 一个按钮
     */
    public interface ButtonOneListener {
        void onButtonClick(View v);
    }

    /**
     * 二个按钮
     */
    public interface ButtonTwoListener {
        void onOkClick(View v);

        void onCancelClick(View v);
    }

}

/*
 * Builder-style dialog with a title, a content text and either one button or an OK/cancel pair.
 * Its views are inflated in the private constructor, which create calls. The setters only record
 * text and listeners, and build then applies them and shows the dialog, so set everything before
 * calling build. Blank text hides the matching view. Single-button text takes priority over the
 * pair, and with neither set, both button areas are hidden.
 */
package com.iflytek.zhdj.customview;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.zhdj.R;

/**
 * 通用样式的dialog
 */

public class CommonThreeDialog extends Dialog {

    private Context mContext;
    private TextView titleView;
    private TextView contentView;
    private TextView oneButton;
    private LinearLayout twoButton;
    private TextView okButton;
    private TextView cancelButton;
    private String titleText;
    private String contentText;
    private String buttonOneText;
    private String buttonTwoOk;
    private String buttonTwoCancel;
    private ButtonOneListener buttonOneListener;
    private ButtonTwoListener buttonTwoListener;

    /**
     * Private so that create is the only way in; initView runs here, which is why
     * setContentGravity can act on contentView at once.
     */
    private CommonThreeDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        this.mContext = context;
        initView();
    }

    public static CommonThreeDialog create(@NonNull Context context) {
        return new CommonThreeDialog(context);
    }

    public CommonThreeDialog setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public CommonThreeDialog setContentText(String contentText) {
        this.contentText = contentText;
        return this;
    }

    public CommonThreeDialog setButtonOneText(String buttonOneText) {
        this.buttonOneText = buttonOneText;
        return this;
    }

    /**
     * The cancel text comes first and the OK text second, which is the reverse of the field order.
     * Both must be non-blank for build to show the pair.
     */
    public CommonThreeDialog setButtonTwoText(String buttonTwoCancel, String buttonTwoOk) {
        this.buttonTwoOk = buttonTwoOk;
        this.buttonTwoCancel = buttonTwoCancel;
        return this;
    }

    public CommonThreeDialog setButtonOneListener(ButtonOneListener listener) {
        this.buttonOneListener = listener;
        return this;
    }

    public CommonThreeDialog setButtonTwoListener(ButtonTwoListener listener) {
        this.buttonTwoListener = listener;
        return this;
    }

    /**
     * 设置内容框的对齐方式
     *
     * @param gravity
     * @return
     */
    public CommonThreeDialog setContentGravity(int gravity) {
        if (contentView != null) {
            contentView.setGravity(gravity);
        }
        return this;
    }

    /**
     * 设置是否能够取消
     *
     * @param able
     * @return
     */
    public CommonThreeDialog setCancelAble(boolean able) {
        setCancelable(able);
        return this;
    }

    private void initView() {
        setContentView(R.layout.dialog_common_three);
        titleView = (TextView) findViewById(R.id.title_tv);
        contentView = (TextView) findViewById(R.id.content_tv);
        oneButton = (TextView) findViewById(R.id.button1);
        twoButton = (LinearLayout) findViewById(R.id.button2);
        okButton = (TextView) findViewById(R.id.tv_ok);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
    }

    /**
     * Applies the stored state and then calls show. Calling it again rebinds listeners and shows
     * the dialog again.
     */
    public void build() {
        if (StringUtils.isNotBlank(titleText)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (StringUtils.isNotBlank(contentText)) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(contentText);
        } else {
            contentView.setVisibility(View.GONE);
        }

        // When buttonOneText is set, the two-button row stays hidden even if both pair texts are
        // set too.
        if (StringUtils.isNotBlank(buttonOneText)) {
            oneButton.setVisibility(View.VISIBLE);
            twoButton.setVisibility(View.GONE);
            oneButton.setText(buttonOneText);
            oneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the click does nothing, and the dialog stays open;
                    // dismiss only follows a listener call.
                    if (buttonOneListener != null) {
                        buttonOneListener.onButtonClick(v);
                        dismiss();
                    }
                }
            });
        } else if (StringUtils.isNotBlank(buttonTwoOk) && StringUtils.isNotBlank(buttonTwoCancel)) {
            oneButton.setVisibility(View.GONE);
            twoButton.setVisibility(View.VISIBLE);
            okButton.setText(buttonTwoOk);
            cancelButton.setText(buttonTwoCancel);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonTwoListener != null) {
                        buttonTwoListener.onOkClick(v);
                        dismiss();
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonTwoListener != null) {
                        buttonTwoListener.onCancelClick(v);
                        dismiss();
                    }
                }
            });
        } else {
            oneButton.setVisibility(View.GONE);
            twoButton.setVisibility(View.GONE);
        }
        show();
    }

    public interface ButtonOneListener {
        void onButtonClick(View v);
    }

    public interface ButtonTwoListener {
        void onOkClick(View v);

        void onCancelClick(View v);
    }
}

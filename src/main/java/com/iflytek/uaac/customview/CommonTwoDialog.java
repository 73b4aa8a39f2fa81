/*
 * Shows a themed Dialog with a title, a close icon, one of two content styles, and either a single
 * button or a cancel and ok pair, all set by chained setters that write straight into the views.
 * initView inflates the layout, hides both content views and wires every click handler once. The
 * handlers read the listener fields at tap time, so listeners set later are still used. Button
 * taps call the listener and then dismiss, and the close icon dismisses directly. Nothing here
 * calls show, so the caller must.
 */
package com.iflytek.uaac.customview;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.uaac.R;

/**
 * @Description: 通用双按钮的Dialog
 */
public class CommonTwoDialog extends Dialog {

    private ImageView closeImg; // 关闭的图标
    private TextView titleTv; // 标题
    private TextView contentOne; // 第一种内容显示，整个居中显示
    private TextView contentTwo; // 第二种内容显示，内容左对齐或者居中
    private TextView oneButton; // 一个按钮
    private LinearLayout twoButton; // 二个按钮
    private TextView cancelTv; // 取消按钮
    private TextView okTv; // 确定按钮
    private OneButtonClick oneButtonClick; // 一个按钮的点击事件
    private TwoButtonClick twoButtonClick; // 两个按钮的点击事件

    /**
     * 构造
     */
    private CommonTwoDialog(@NonNull Context context) {
        // Private so instances come only from create; R.style.MyDialog supplies the window theme.
        super(context, R.style.MyDialog);
        initView();
    }

    public static CommonTwoDialog create(@NonNull Context context) {
        return new CommonTwoDialog(context);
    }

    /**
     * 初始化，为了防止空指针，默认设置配置
     */
    private void initView() {
        setContentView(R.layout.dialog_common_uaac);
        closeImg = findViewById(R.id.close_img);
        titleTv = findViewById(R.id.title_tv);
        contentOne = findViewById(R.id.content_one);
        contentTwo = findViewById(R.id.content_two);
        oneButton = findViewById(R.id.one_button);
        twoButton = findViewById(R.id.two_button);
        cancelTv = findViewById(R.id.cancel_tv);
        okTv = findViewById(R.id.ok_tv);

        // Both content views start hidden, so only the styles set through setOneContentString or
        // setTwoContentString appear; calling both setters shows both.
        contentOne.setVisibility(View.GONE);
        contentTwo.setVisibility(View.GONE);

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        oneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing, not even dismiss. The same holds for
                // the cancel and ok handlers below.
                if (oneButtonClick != null) {
                    oneButtonClick.onClick(v);
                    dismiss();
                }
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (twoButtonClick != null) {
                    twoButtonClick.cancelClick(v);
                    dismiss();
                }
            }
        });

        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (twoButtonClick != null) {
                    twoButtonClick.okClick(v);
                    dismiss();
                }
            }
        });

    }

    /**
     * 设置标题
     */
    public CommonTwoDialog setTitleString(String titleString) {
        // A blank title keeps the layout's default text instead of clearing it.
        if (StringUtils.isNotBlank(titleString)) {
            titleTv.setText(titleString);
        }
        return this;
    }

    /**
     * 设置内容，第一种情况，居中显示，
     */
    public CommonTwoDialog setOneContentString(String oneContentString) {
        // Blank input leaves the view hidden.
        if (StringUtils.isNotBlank(oneContentString)) {
            contentOne.setText(oneContentString);
            contentOne.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * 设置内容，第二种情况，左对齐或者居中
     */
    public CommonTwoDialog setTwoContentString(boolean isCenter, String... twoContentString) {
        // Joins the strings with line breaks, so the arguments a, b and c become three lines. At
        // least one string is required: index 0 is read without a check, so an empty array throws
        // ArrayIndexOutOfBoundsException.
        int size = twoContentString.length;
        String contentTex = twoContentString[0];
        for (int i = 1; i < size; i++) {
            contentTex += "\n" + twoContentString[i];
        }
        contentTwo.setText(contentTex);
        contentTwo.setVisibility(View.VISIBLE);
        if (isCenter) {
            contentTwo.setGravity(Gravity.CENTER);
        } else {
            // Gravity.LEFT is absolute rather than START, so in right-to-left layouts the text
            // still sits on the left.
            contentTwo.setGravity(Gravity.LEFT);
        }
        return this;
    }

    /**
     * 设置一个按钮点击事件
     */
    public CommonTwoDialog setOneButtonClick(String oneButtonString, OneButtonClick oneButtonClick) {
        this.oneButtonClick = oneButtonClick;
        // A blank label keeps the layout's default button text; the same applies to both labels in
        // setTwoButtonClick.
        if (StringUtils.isNotBlank(oneButtonString)) {
            oneButton.setText(oneButtonString);
        }
        // This shows the single button and hides the pair. Whichever of this method and
        // setTwoButtonClick runs last decides the layout, though both listeners stay stored.
        oneButton.setVisibility(View.VISIBLE);
        twoButton.setVisibility(View.GONE);
        return this;
    }

    /**
     * 设置两个按钮点击事件
     */
    public CommonTwoDialog setTwoButtonClick(String cancelString, String okString, TwoButtonClick twoButtonClick) {
        this.twoButtonClick = twoButtonClick;
        if (StringUtils.isNotBlank(cancelString)) {
            cancelTv.setText(cancelString);
        }
        if (StringUtils.isNotBlank(okString)) {
            okTv.setText(okString);
        }
        oneButton.setVisibility(View.GONE);
        twoButton.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 设置是否有关闭按钮
     */
    public CommonTwoDialog setHaveClose(boolean haveClose) {
        if (haveClose) {
            closeImg.setVisibility(View.VISIBLE);
        } else {
            closeImg.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 设置点击外边的时候是否取消
     */
    public CommonTwoDialog setCancelAble(boolean flag) {
        // Dialog.setCancelable controls both the back key and taps outside the window; false
        // blocks both.
        setCancelable(flag);
        return this;
    }

    /**
     * 两个按钮的点击事件接口
     */
    public interface TwoButtonClick {
        void cancelClick(View view);

        void okClick(View view);
    }

    /**
     * 一个按钮的点击事件接口
     */
    public interface OneButtonClick {
        void onClick(View view);
    }

}

package com.iflytek.uaac.customview;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.iflytek.uaac.R;

/**
 * A small "please wait" dialog: a spinner over a line of text. Back closes it while it is
 * cancelable (the default) and then tells the cancelDialogByBack listener, if one is set.
 */
public class LoadingDialog extends Dialog {

    private TextView textView;
    private boolean cancelable = true;
    private cancelDialogByBack clickBack;

    public LoadingDialog(Context context, String text) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_loading);
        textView = findViewById(R.id.loading_text);
        setCanceledOnTouchOutside(false);
        setText(text);
    }

    public LoadingDialog setText(String text) {
        textView.setText(text);
        return this;
    }

    public boolean isShow() {
        return isShowing();
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        cancelable = flag;
    }

    public void setClickBack(cancelDialogByBack clickBack) {
        this.clickBack = clickBack;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (cancelable && clickBack != null) {
            clickBack.onClickBack();
        }
    }

    public interface cancelDialogByBack {
        void onClickBack();
    }
}

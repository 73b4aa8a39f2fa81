package com.iflytek.zhdj.customview;

import android.app.Dialog;
import android.content.Context;

import com.iflytek.zhdj.R;

/**
 * A dialog with a title, a message and cancel / ok buttons (ids tv_title, tv_message, tv_cancel,
 * tv_ok). The caller looks the views up with findViewById and sets their texts and clicks.
 */
public class CommonContentDialog extends Dialog {

    public CommonContentDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_common_content);
    }
}

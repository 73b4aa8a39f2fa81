/*
 * Dialog for explaining a permission request, with an icon, title, content and one of two buttons.
 * Views are inflated in the private constructor, which create calls. Every setter therefore writes
 * to the views at once, and the caller shows the dialog when ready. Setting a one-button or
 * two-button listener also decides which button is visible, and the last of those calls wins. The
 * dialog cannot be cancelled by back or outside taps, so only a button with a listener closes it.
 */
package com.iflytek.zhdj.customview;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.zhdj.R;

public class PermissionRemindDialog extends Dialog implements View.OnClickListener{
    private Context mContext;
    private LinearLayout permissionLayout;
    private ImageView remindIcon;
    private TextView remindTitle;
    private TextView remindContent;
    private TextView buttonOne;
    private TextView buttonTwo;
    private oneButtonListener oneButtonListener;
    private twoButtonListener twoButtonListener;

    private PermissionRemindDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        this.mContext = context;
        initView();
    }

    public static PermissionRemindDialog create(@NonNull Context context) {
        return new PermissionRemindDialog(context);
    }

    public PermissionRemindDialog setRemindTitleString(String  remindTitle){
        if(this.remindTitle != null){
            this.remindTitle.setText(remindTitle);
        }
        return this;
    }

    /**
     * Takes a string resource id; the String overload above is chosen for text.
     */
    public PermissionRemindDialog setRemindTitleString(@StringRes int remindTitle){
        if(this.remindTitle != null){
            this.remindTitle.setText(remindTitle);
        }
        return this;
    }

    public PermissionRemindDialog setRemindContentString(String remindContent){
        if(this.remindContent != null){
            this.remindContent.setText(remindContent);
        }
        return this;
    }

    public PermissionRemindDialog setRemindContentString(@StringRes int remindContent){
        if(this.remindContent != null){
            this.remindContent.setText(remindContent);
        }
        return this;
    }

    /**
     * Each flag chooses VISIBLE or GONE for its view, so a hidden part takes up no space.
     */
    public PermissionRemindDialog setShowContent(boolean showIcon,boolean showTitle,boolean showContent){
        if(this.remindIcon != null){
            if(showIcon){
                this.remindIcon.setVisibility(View.VISIBLE);
            }else {
                this.remindIcon.setVisibility(View.GONE);
            }
        }
        if(this.remindTitle != null){
            if(showTitle){
                this.remindTitle.setVisibility(View.VISIBLE);
            }else {
                this.remindTitle.setVisibility(View.GONE);
            }
        }
        if(this.remindContent != null){
            if(showContent){
                this.remindContent.setVisibility(View.VISIBLE);
            }else {
                this.remindContent.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * Shows button one and hides button two. Calling setTwoButtonListener afterwards flips this
     * back, while both listeners stay stored.
     */
    public PermissionRemindDialog setOneButtonListener(PermissionRemindDialog.oneButtonListener oneButtonListener) {
        this.oneButtonListener = oneButtonListener;
        if(this.buttonOne != null){
            this.buttonOne.setVisibility(View.VISIBLE);
        }
        if(this.buttonTwo != null){
            this.buttonTwo.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Besides switching to button two, it gives the root layout a white background; nothing here
     * changes that background back.
     */
    public PermissionRemindDialog setTwoButtonListener(PermissionRemindDialog.twoButtonListener twoButtonListener){
        this.twoButtonListener = twoButtonListener;
        if(this.permissionLayout != null){
            this.permissionLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        if(this.buttonOne != null){
            this.buttonOne.setVisibility(View.GONE);
        }
        if(this.buttonTwo != null){
            this.buttonTwo.setVisibility(View.VISIBLE);
        }
        return this;
    }

    private void initView() {
        setContentView(R.layout.dialog_permission_remind);
        permissionLayout = (LinearLayout) findViewById(R.id.permission_dialog);
        remindIcon = (ImageView) findViewById(R.id.remind_icon);
        remindTitle = (TextView) findViewById(R.id.remind_title);
        remindContent = (TextView) findViewById(R.id.remind_content);
        buttonOne = (TextView) findViewById(R.id.button_one);
        buttonTwo = (TextView) findViewById(R.id.button_two);

        buttonOne.setOnClickListener(this);
        buttonTwo.setOnClickListener(this);
        // Not cancelable, so only a button with a listener closes the dialog.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id because this dialog is the click listener for both buttons. A
        // click dismisses only when that button's listener is set.
        switch (v.getId()){
            case R.id.button_one:
                if(this.oneButtonListener != null){
                    this.oneButtonListener.onClick(v);
                    dismiss();
                }
                break;
            case R.id.button_two:
                if(this.twoButtonListener != null){
                    this.twoButtonListener.onClick(v);
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    public interface oneButtonListener {
        void onClick(View v);
    }

    public interface twoButtonListener {
        void onClick(View v);
    }
}

/*
 * Dialog that shows a title, a close control and one tappable row for each entry of a string-array
 * resource. Rows are inflated into itemLayout by setItems. Tapping a row passes its index to the
 * click listener and closes the dialog. Back and outside taps do not cancel it, so the close
 * control or a row tap is the way out.
 */
package com.iflytek.zhdj.customview;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.ArrayRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.zhdj.R;
import com.iflytek.uaac.util.ClickCountUtil;

/**
 * 类描述： 选项列表样式的dialog
 */

public class FileChooseDialog extends Dialog {
    private Context mContext;
    private TextView titleText;
    private RelativeLayout closeLayout;
    private LinearLayout itemLayout;
    private FileChooseDialog.OnClickListener clickListener;
    private FileChooseDialog.OnCancelListener cancelListener;

    public FileChooseDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        this.mContext = context;
        initView();
        initData();
    }

    private void initView() {
        setContentView(R.layout.dialog_file_choose);
        titleText = (TextView) findViewById(R.id.title_text);
        closeLayout = (RelativeLayout) findViewById(R.id.close_layout);
        itemLayout = (LinearLayout) findViewById(R.id.text_item_layout);
        // Turns off cancelling by back press and outside taps; only closeLayout and the item rows
        // dismiss the dialog.
        setCancelable(false);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel listener and dismiss only run when ClickCountUtil.isFastClick()
                // returns true.
                if (ClickCountUtil.isFastClick()) {
                    if (cancelListener != null) {
                        cancelListener.onCancel(v);
                    }
                    dismiss();
                }
            }
        });
    }

    private void initData() {

    }

    /**
     * Overloads Dialog.setTitle for String. Both overloads write into the layout's own title text
     * view, not the window title.
     */
    public void setTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        if (titleText != null) {
            titleText.setText(titleId);
        }
    }

    /**
     * Appends one row per array entry, with its index as the position. For an array of three
     * entries, rows 0, 1 and 2 are added. Calling it again adds more rows after the existing ones,
     * and the listener is replaced for all of them.
     */
    public FileChooseDialog setItems(@ArrayRes int itemsId, FileChooseDialog.OnClickListener listener) {
        this.clickListener = listener;
        CharSequence[] mText = mContext.getResources().getTextArray(itemsId);
        final int size = mText.length;
        for (int i = 0; i < size; i++) {
            addView(mText[i], i);
        }
        return this;
    }

    public FileChooseDialog setOnCancelListener(FileChooseDialog.OnCancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

    /**
     * The index is captured as final so each row reports its own position. Inflating with
     * attachToRoot false and then calling addView keeps itemLayout's layout params on the row.
     */
    private void addView(CharSequence str, final int i) {
        View item = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_file_choose, itemLayout, false);
        TextView butItem = (TextView) item.findViewById(R.id.item_text);
        butItem.setText(str);
        butItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no click listener set, a tap neither reports nor dismisses.
                if (clickListener != null) {
                    clickListener.onClick(v, i);
                    dismiss();
                }
            }
        });
        itemLayout.addView(item);
    }

    public interface OnClickListener {
        void onClick(View v, int which);
    }

    public interface OnCancelListener {
        void onCancel(View v);
    }
}

/*
 * Shows a full-screen translucent popup with a WheelTime date and time picker, and passes the
 * string from WheelTime.getTime to a CompleteClick when confirm is tapped. A caller gets an
 * instance from onCreate and chains setters that only store the column flags, date range, colours
 * and text size. It then calls setWheelTime, which builds the wheel from those stored values and
 * starts it at the current moment. Tapping the outer area or the close icon dismisses without any
 * callback.
 */
package com.iflytek.uaac.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.view.WheelTime;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.uaac.R;

import java.util.Calendar;

/**
 * @Description: 时间选择
 */
public class ChooseTimeDialog extends PopupWindow {

    private Context context;
    private View mMenuView;
    private View outDialog; // 对话框外测区域
    private TextView titleTv; // 标题
    private ImageView closeImg; // 关闭的图标
    private LinearLayout timeLayout;
    private TextView button; // 确定

    /**
     * Six flags in the order year, month, day, hours, minutes, seconds, filled by setShowTimeType;
     * the field stays null until that method is called.
     */
    private boolean[] type;
    private int dividerColor; // 分割线颜色
    private int textColorCenter;
    private int textColorOut;

    private CompleteClick completeClick; // 完成点击事件

    private int textSizeDp = 15; // 文字大小，默认15dp
    private WheelTime wheelTime;
    /**
     * Both ends go unchanged to WheelTime.setRangDate when the wheel is built, and either one is
     * still null then if setRangDate was never called.
     */
    private Calendar startDate; // 开始时间
    private Calendar endDate; // 结束时间

    /**
     * 构造
     */
    private ChooseTimeDialog(Context context) {
        super(context);

        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        mMenuView = inflater.inflate(R.layout.dialog_choose_time, null);
        setContentView(mMenuView);

        initView(mMenuView);
    }

    public static ChooseTimeDialog onCreate(@NonNull Context context) {
        return new ChooseTimeDialog(context);
    }

    /**
     * 初始化
     */
    private void initView(View view) {

        // 全屏显示
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // 实例化一个ColorDrawable颜色为半透明
        setBackgroundDrawable(new ColorDrawable(0xb0000000));

        outDialog = view.findViewById(R.id.out_dialog);
        titleTv = view.findViewById(R.id.title_tv);
        closeImg = view.findViewById(R.id.close_img);
        timeLayout = view.findViewById(R.id.time_layout);
        button = view.findViewById(R.id.button);

        outDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // wheelTime is assigned only in setWheelTime, so that method must run before the dialog is
        // shown. The callback fires before dismiss.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (completeClick != null) {
                    completeClick.onClick(wheelTime.getTime());
                }
                dismiss();
            }
        });

    }

    /**
     * 设置点击外测是否可以取消，默认true
     */
    public ChooseTimeDialog setCancelable(boolean canCancel) {
        // With clickability off, the outer view stops handling taps, so tapping outside no longer
        // dismisses; passing true brings it back.
        if (canCancel) {
            outDialog.setClickable(true);
        } else {
            outDialog.setClickable(false);
        }
        return this;
    }

    /**
     * 设置显示的时间类型
     */
    public ChooseTimeDialog setShowTimeType(boolean year, boolean month, boolean day, boolean hours, boolean min, boolean sec) {
        // Builds a new array on each call. For example, true for the first three arguments and
        // false for the rest leaves only the year, month and day flags set.
        this.type = new boolean[]{year, month, day, hours, min, sec};
        return this;
    }

    /**
     * 设置提示标题，比如：选择企业、选择科目等
     *
     * @param titleString 标题字符串
     */
    public ChooseTimeDialog setTitleString(String titleString) {
        if (StringUtils.isNotBlank(titleString)) {
            titleTv.setText(titleString);
        }
        return this;
    }

    /**
     * 点击完成后回调
     *
     * @param completeClick 完成回调的返回值回调
     */
    public ChooseTimeDialog setCompleteClick(CompleteClick completeClick) {
        this.completeClick = completeClick;
        return this;
    }

    /**
     * 设置日期范围
     */
    public ChooseTimeDialog setRangDate(Calendar startDate, Calendar endDate) {
        // Only stored here; the range reaches the wheel when setWheelTime runs, so call this
        // first.
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    /**
     * 设置分割线颜色
     */
    public ChooseTimeDialog setDividerColor(int dividerColor, int textColorCenter, int textColorOut) {
        this.dividerColor = dividerColor;
        this.textColorCenter = textColorCenter;
        this.textColorOut = textColorOut;
        return this;
    }

    /**
     * 设置文字大小，默认15dp
     *
     * @param textSizeDp 文字大小
     */
    public ChooseTimeDialog setTextSizeDp(int textSizeDp) {
        this.textSizeDp = textSizeDp;
        return this;
    }

    /**
     * 初始化时间选择器
     */
    public ChooseTimeDialog setWheelTime() {
        // Call this after every other setter, because initWheelTime reads the stored fields once.
        // Each call builds a new WheelTime on timeLayout.
        initWheelTime(timeLayout);
        return this;
    }

    /**
     * 初始化wheelTime
     */
    private void initWheelTime(LinearLayout timeLayout) {
        // Gravity and text size are given at construction. The range is set next, so it is in
        // place before setTime chooses the starting values.
        wheelTime = new WheelTime(timeLayout, type, Gravity.CENTER, textSizeDp);
        wheelTime.setRangDate(startDate, endDate);
        setTime();
        wheelTime.setCyclic(false); // 是否循环滚动
        wheelTime.setDividerColor(dividerColor); // 设置分割线颜色
        wheelTime.setTextColorOut(textColorOut);
        wheelTime.setTextColorCenter(textColorCenter);
        wheelTime.setLineSpacingMultiplier(3f);
        wheelTime.setItemsVisible(3);
    }

    /**
     * 默认显示当前时间
     */
    private void setTime() {
        // Uses the device clock in the default time zone. MONTH is zero-based, so the wheel gets 0
        // for January, and HOUR_OF_DAY runs from 0 to 23, giving 14 at 2 PM.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int seconds = calendar.get(Calendar.SECOND);
        wheelTime.setPicker(year, month, day, hours, minute, seconds);
    }

    /**
     * 完成点击事件接口
     */
    public interface CompleteClick {
        /**
         * time is the string that WheelTime.getTime builds for the columns shown.
         */
        void onClick(String time);
    }

}

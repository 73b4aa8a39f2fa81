/*
 * Shows a full-screen translucent popup holding up to three linked wheels for picking DictBean
 * entries, and reports the chosen wheel positions when the confirm button is tapped. A caller gets
 * an instance from create, chains the style and behaviour setters, then calls setPicker, which
 * builds the WheelOptions from the values stored so far. The wheel's change listener writes the
 * current positions into three shared int fields, and the confirm handler passes those fields to
 * CompleteClick and then dismisses. Tapping the outer area or the close icon dismisses without any
 * callback.
 */
package com.iflytek.uaac.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.view.WheelOptions;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.uaac.R;
import com.iflytek.uaac.bean.DictBean;

import java.util.List;

/**
 * @Description: 三级标签选择框
 */
public class ChooseOtherDialog extends PopupWindow {

    private Context context;
    private View mMenuView;
    private View outDialog; // 对话框外测区域
    private TextView titleTv; // 标题
    private ImageView closeImg; // 关闭的图标
    private LinearLayout otherLayout;
    private TextView button; // 确定

    private int dividerColor; // 分割线颜色
    private int textColorCenter;
    private int textColorOut;

    private boolean isRestoreItem = false; // 是否记住上一次的选择（一般适用于筛选条件）
    private CompleteClick completeClick; // 完成点击事件

    private int textSizeDp = 15; // 文字大小，默认15dp
    private WheelOptions<DictBean> wheelOptions;
    /**
     * The nesting follows the parent: optionsTwoItems.get(i) holds the children of the i-th
     * first-level entry, and optionsThreeItems.get(i).get(j) holds the children of that entry's
     * j-th child.
     */
    private List<DictBean> optionsOneItems;
    private List<List<DictBean>> optionsTwoItems;
    private List<List<List<DictBean>>> optionsThreeItems;
    /**
     * Set only by the wheel's change listener. If the user confirms without scrolling, the
     * callback gets 0, 0, 0. These are reset to 0 when setPicker is called again.
     */
    private int optionsOne = 0;
    private int optionsTwo = 0;
    private int optionsThree = 0;

    /**
     * 构造
     */
    private ChooseOtherDialog(Context context) {
        super(context);

        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        mMenuView = inflater.inflate(R.layout.dialog_choose_other, null);
        setContentView(mMenuView);

        initView(mMenuView);
    }

    public static ChooseOtherDialog create(@NonNull Context context) {
        return new ChooseOtherDialog(context);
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
        otherLayout = view.findViewById(R.id.other_layout);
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

        // The callback runs before dismiss, while the popup is still showing; with no
        // CompleteClick set, the tap only dismisses.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (completeClick != null) {
                    completeClick.onClick(optionsOne, optionsTwo, optionsThree);
                }
                dismiss();
            }
        });

    }

    /**
     * 设置点击外测是否可以取消，默认true
     */
    public ChooseOtherDialog setCancelable(boolean canCancel) {
        // With clickability off, the outer view stops handling taps, so its dismiss listener no
        // longer fires; passing true brings it back.
        if (canCancel) {
            outDialog.setClickable(true);
        } else {
            outDialog.setClickable(false);
        }
        return this;
    }

    /**
     * 设置提示标题，比如：选择企业、选择科目等
     *
     * @param titleString 标题字符串
     */
    public ChooseOtherDialog setTitleString(String titleString) {
        if (StringUtils.isNotBlank(titleString)) {
            titleTv.setText(titleString);
        }
        return this;
    }

    /**
     * 设置是否记住上一次的选择，默认false
     *
     * @param restoreItem true-记住，false-不记住
     */
    public ChooseOtherDialog setRestoreItem(boolean restoreItem) {
        // Read only when setPicker builds the wheel, so it must be set before setPicker to have
        // any effect.
        this.isRestoreItem = restoreItem;
        return this;
    }

    /**
     * 点击完成后回调
     *
     * @param completeClick 完成回调的返回值回调
     */
    public ChooseOtherDialog setCompleteClick(CompleteClick completeClick) {
        this.completeClick = completeClick;
        return this;
    }

    /**
     * 设置分割线颜色
     */
    public ChooseOtherDialog setDividerColor(int dividerColor, int textColorCenter, int textColorOut) {
        // Only stored here; initWheel hands the values to the wheel, so call this before
        // setPicker. A colour left unset stays 0 and is passed on as-is.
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
    public ChooseOtherDialog setTextSizeDp(int textSizeDp) {
        // Like the colours, this is read in initWheel, so a change made after setPicker does not
        // reach the current wheel.
        this.textSizeDp = textSizeDp;
        return this;
    }

    /**
     * 选择器数据
     */
    public ChooseOtherDialog setPicker(List<DictBean> optionsOneItems, List<List<DictBean>> optionsTwoItems, List<List<List<DictBean>>> optionsThreeItems) {
        this.optionsOneItems = optionsOneItems;
        this.optionsTwoItems = optionsTwoItems;
        this.optionsThreeItems = optionsThreeItems;
        // Resetting here keeps positions picked in an earlier data set from being reported against
        // the new lists.
        optionsOne = 0;
        optionsTwo = 0;
        optionsThree = 0;
        // Each call builds a fresh WheelOptions on the same otherLayout and replaces the old
        // reference along with its listener.
        initWheel(otherLayout);
        return this;
    }

    /**
     * 初始化wheel
     */
    private void initWheel(LinearLayout otherLayout) {
        // isRestoreItem goes in at construction, so it cannot be changed on this wheel instance
        // afterwards.
        wheelOptions = new WheelOptions<>(otherLayout, isRestoreItem);
        wheelOptions.setCyclic(false); // 是否循环滚动
        wheelOptions.setDividerColor(dividerColor); // 设置分割线颜色
        wheelOptions.setTextColorOut(textColorOut);
        wheelOptions.setTextColorCenter(textColorCenter);
        wheelOptions.setTextContentSize(textSizeDp);
        // A spacing multiplier of 3 and three visible rows are fixed here; no setter on this class
        // changes them.
        wheelOptions.setLineSpacingMultiplier(3f);
        wheelOptions.setItemsVisible(3);
        wheelOptions.setPicker(optionsOneItems, optionsTwoItems, optionsThreeItems); // 设置数据并应用状态
        wheelOptions.setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {
                optionsOne = options1;
                optionsTwo = options2;
                optionsThree = options3;
            }
        });
    }

    /**
     * 完成点击事件接口
     */
    public interface CompleteClick {
        /**
         * Receives the three wheel positions: 1, 0, 2 means the second first-level entry, its
         * first child, and that child's third entry.
         */
        void onClick(int optionsOne, int optionsTwo, int optionsThree);
    }

}

/*
 * Renders each PartyItemInfo as a selectable name chip whose background and text color follow
 * isClick. The selected look uses btn_checked and themecolor; the unselected look uses
 * btn_unchecked and uncheckgray.
 */
package com.iflytek.zhdj.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.domain.PartyItemInfo;

import java.util.List;

public class PartyItemAdapter extends BaseQuickAdapter<PartyItemInfo, BaseViewHolder> {

    public PartyItemAdapter(@Nullable List<PartyItemInfo> data) {
        super(R.layout.item_party_adapter, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PartyItemInfo item) {
        // This plain text is replaced by the styled string at the end of convert, so the visible
        // text always comes from the span version.
        if (StringUtils.isNotBlank(item.getName())){
            helper.setText(R.id.name, item.getName());
        }
        // A null name becomes an empty string so the SpannableString can still be built.
        SpannableString spannableString = new SpannableString(item.getName() == null ? "" : item.getName());

        if (item.isClick()){
            helper.getView(R.id.name).setBackgroundResource(R.drawable.btn_checked);

            // The span covers the whole name and serves for drawing only. updateDrawState sets the
            // color and turns off the underline a ClickableSpan would otherwise draw, and onClick
            // does nothing.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {

                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(mContext.getResources().getColor(R.color.themecolor));
                    ds.setUnderlineText(false);

                }
            }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else{
            helper.getView(R.id.name).setBackgroundResource(R.drawable.btn_unchecked);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {

                }
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(mContext.getResources().getColor(R.color.uncheckgray));
                    ds.setUnderlineText(false);

                }
            }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Applied after the background is chosen, so the chip's background and its text color both
        // reflect the same isClick value.
        helper.setText(R.id.name,spannableString);

    }
}

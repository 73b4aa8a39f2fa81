/*
 * Binds RelevanceLegalBean records to rows of item_relevance_legal, filling three text views with
 * orgName, a masked credentNo and orgTypeName. Each field is checked for blank on its own, so one
 * missing value empties only its own view and the other two still show.
 */
package com.iflytek.uaac.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.uaac.R;
import com.iflytek.uaac.bean.RelevanceLegalBean;
import com.iflytek.uaac.util.CommUtil;

import java.util.List;

public class RelevanceLegalAdapter extends BaseQuickAdapter<RelevanceLegalBean, BaseViewHolder> {

    public RelevanceLegalAdapter(@Nullable List<RelevanceLegalBean> data) {
        super(R.layout.item_relevance_legal, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RelevanceLegalBean item) {
        if(StringUtils.isNotBlank(item.getOrgName())){
            helper.setText(R.id.title_tv, item.getOrgName());
        }else{
            // Each blank branch writes empty text so a recycled row does not keep the values of
            // the item it showed before.
            helper.setText(R.id.title_tv, "");
        }

        if(StringUtils.isNotBlank(item.getCredentNo())){
            // Only a non-blank number is passed to CommUtil.hideString with arguments 1 and 1, so
            // the full value held in the bean is never written to number_tv.
            helper.setText(R.id.number_tv, CommUtil.hideString(item.getCredentNo(), 1, 1));
        }else{
            helper.setText(R.id.number_tv, "");
        }

        if(StringUtils.isNotBlank(item.getOrgTypeName())){
            helper.setText(R.id.type_tv, item.getOrgTypeName());
        }else{
            helper.setText(R.id.type_tv, "");
        }
    }

}

/*
 * Binds PartyBean rows: title, address, start and end times, a cover from the first attached file,
 * a registration badge, and a status label derived from getHdjxzt.
 */
package com.iflytek.zhdj.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.iflytek.mobilex.utils.StringUtils;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.domain.PartyBean;
import com.iflytek.zhdj.utils.ImageUtil;
import com.iflytek.zhdj.utils.MyUtils;
import com.iflytek.uaac.util.TimeUtil;

import java.util.List;

public class PartyDetailAdapter extends BaseQuickAdapter<PartyBean, BaseViewHolder> {


    public PartyDetailAdapter(@Nullable List<PartyBean> data) {
        super(R.layout.item_party_detail_adapter, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PartyBean item) {

        // The badge shows the apply-state text but is visible only when that state equals "已报名".
        // Any other value, including null, hides it, which also resets the visibility of a
        // recycled row.
        helper.setText(R.id.txt_title, item.getHdHdzt())
                .setText(R.id.txt_address, item.getHdHdxxdz())

                .setText(R.id.btn_user_status,item.getApplyState())
                .setVisible(R.id.btn_user_status,"已报名".equals(item.getApplyState()));
        // Start and end times are formatted only when present. When blank, the view is cleared.
        if(StringUtils.isNotBlank(item.getHdHdkssj())){
            helper.setText(R.id.txt_time_start, TimeUtil.strToDateLong(item.getHdHdkssj()));
        }else {
            helper.setText(R.id.txt_time_start, "");
        }
        if(StringUtils.isNotBlank(item.getHdHdjzsj())){
            helper.setText(R.id.txt_time_end, TimeUtil.strToDateLong(item.getHdHdjzsj()));
        }else {
            helper.setText(R.id.txt_time_end, "");
        }

        // Only the first file is used as the cover, with the image host prefixed. An empty list or
        // a blank first path passes an empty URL, so icon_ad, given as both default and fallback,
        // shows instead.
        if (item.getFileList().size()>0){
            if (StringUtils.isNotBlank(item.getFileList().get(0).getPath())){
                ImageUtil.loadDefaltImage(mContext, MyUtils.getImageHost() + item.getFileList().get(0).getPath(), R.drawable.icon_ad,
                        R.drawable.icon_ad, (ImageView) helper.getView(R.id.img_ad));
            }else {
                ImageUtil.loadDefaltImage(mContext, "", R.drawable.icon_ad,
                        R.drawable.icon_ad, (ImageView) helper.getView(R.id.img_ad));
            }
        }else {
            ImageUtil.loadDefaltImage(mContext, "", R.drawable.icon_ad,
                    R.drawable.icon_ad, (ImageView) helper.getView(R.id.img_ad));
        }
        // Maps the status code: "0" shows "未开始" (not started), "1" shows "进行中" (in progress), and
        // any other value, for example "2", shows "已结束" (ended).
        if (item.getHdjxzt().equals("0")){
            helper.setText(R.id.btn_submit, "未开始");
        }else if (item.getHdjxzt().equals("1")){
            helper.setText(R.id.btn_submit, "进行中");
        }else {
            helper.setText(R.id.btn_submit, "已结束");
        }

    }
}

/*
 * Shows the same service cells as ServiceAllAdapter, but picks each icon from bundled drawables by
 * matching the exact service name against ten known names instead of loading it over the network.
 */
package com.iflytek.zhdj.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.domain.ServiceBean;

public class ServiceAllAdapter2  extends BaseQuickAdapter<ServiceBean.ServiceListDTO, BaseViewHolder> {
    /**
     * Used only inside convert, where it holds the drawable chosen for the row being bound.
     */
    private   int pictureId;

    public ServiceAllAdapter2() {
        super(R.layout.item_service_all, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceBean.ServiceListDTO item) {

        // Reset on every bind so a name with no match does not inherit the previous row's icon. In
        // that case it stays 0, and a background resource of 0 leaves the icon view with no
        // background.
        pictureId = 0;
        if ("微心愿".equals(item.getServiceName())){
            pictureId = R.drawable.weixinyuan;
        }else if ("志愿活动".equals(item.getServiceName())){
            pictureId = R.drawable.zhiyuanhuodong;

        }else if ("问卷调查".equals(item.getServiceName())) {
            pictureId  = R.drawable.wenjuan;
        }else if ("资源共享管理".equals(item.getServiceName())){
            pictureId = R.drawable.ziyuanguanli;

        }else if ("一征三议两公开".equals(item.getServiceName())){
            pictureId = R.drawable.yizhenliangyi;
        }else if ("四议两公开一监督".equals(item.getServiceName())){
            pictureId = R.drawable.siyilianghui;
        }else if ("党建地图".equals(item.getServiceName())){
            pictureId = R.drawable.dangjian;
        }else if ("专题".equals(item.getServiceName())){
            pictureId = R.drawable.zhuanti;
        }else if ("微党圈".equals(item.getServiceName())){
            pictureId = R.drawable.huidangquan;
        }else if ("入党申请".equals(item.getServiceName())){
            pictureId = R.drawable.rudnagshenqing;
        }

        helper.setText(R.id.service_name, item.getServiceName())
                .setBackgroundRes(R.id.service_img,pictureId);

    }
}

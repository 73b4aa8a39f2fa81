/*
 * Binds each service entry to an item_service_all cell showing its name and an icon loaded from
 * the image host followed by getIconUrl.
 */
package com.iflytek.zhdj.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.domain.ServiceBean;
import com.iflytek.zhdj.utils.ImageUtil;
import com.iflytek.zhdj.utils.MyUtils;

public class ServiceAllAdapter extends BaseQuickAdapter<ServiceBean.ServiceListDTO, BaseViewHolder> {


    public ServiceAllAdapter() {
        super(R.layout.item_service_all, null);
    }

    /**
     * A blank service name skips setText. The icon load runs on every bind whatever the name.
     */
    @Override
    protected void convert(BaseViewHolder helper, ServiceBean.ServiceListDTO item) {
        if (StringUtils.isNotBlank(item.getServiceName())){
            helper.setText(R.id.service_name, item.getServiceName());
        }
        /*加载图标，并设置默认图片和加载失败时展示的图片*/
        ImageUtil.loadDefaltImage(mContext, MyUtils.getImageHost()+item.getIconUrl(), R.drawable.ic_yddx_zsk,
               R.drawable.ic_yddx_zsk, (ImageView) helper.getView(R.id.service_img));

    }
}

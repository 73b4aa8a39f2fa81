/*
 * Binds each CommonMenuBean to an item_service_all row by putting its name into the text view and
 * its icon resource into the image view.
 */
package com.iflytek.zhdj.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.domain.CommonMenuBean;

public class StudyTagAdapter extends BaseQuickAdapter<CommonMenuBean, BaseViewHolder> {

    public StudyTagAdapter() {
        super(R.layout.item_service_all);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonMenuBean item) {
        helper.setText(R.id.service_name, item.name)
                .setImageResource(R.id.service_img, item.icon);
    }
}

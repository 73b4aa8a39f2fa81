/*
 * Renders the service category tabs and highlights the one at nowPosition with bold text, a
 * visible click_tag marker and a white background. The other tabs get normal text, a hidden marker
 * and the common background.
 */
package com.iflytek.zhdj.adapter;

import android.graphics.Typeface;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.domain.ServiceBean;

public class ServiceTabAdapter extends BaseQuickAdapter<ServiceBean, BaseViewHolder> {
    /**
     * Starts at 0, so the first tab is highlighted before any selection is made.
     */
    private int nowPosition = 0;

    public ServiceTabAdapter() {
        super(R.layout.adapter_service_tab, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceBean item) {
        helper.setText(R.id.service_name, StringUtils.isNotBlank(item.getName()) ? item.getName() : "");

        if (helper.getAdapterPosition() == nowPosition) {
            helper.setTypeface(R.id.service_name, Typeface.defaultFromStyle(Typeface.BOLD));
            helper.getView(R.id.click_tag).setVisibility(View.VISIBLE);
            helper.getView(R.id.item_layout).setBackgroundResource(R.color.white);
        } else {
            helper.setTypeface(R.id.service_name, Typeface.defaultFromStyle(Typeface.NORMAL));
            helper.getView(R.id.click_tag).setVisibility(View.GONE);
            helper.getView(R.id.item_layout).setBackgroundResource(R.color.common_background);
        }
    }

    /**
     * Only stores the index. Rows restyle only when convert runs again, so the caller must make
     * the adapter rebind, for example through a notify call, for the highlight to move.
     */
    public void setNowPosition(int position) {
        this.nowPosition = position;
    }
}

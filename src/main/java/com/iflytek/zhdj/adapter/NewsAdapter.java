/*
 * Renders HomeTabDetailBean rows with title, release date and introduction. Inside each row, a
 * nested RecyclerView lists the item's tag options through the inner OptionsAdatper in a flow
 * layout. Each bind gives the nested list a new layout manager and a new OptionsAdatper filled
 * from getTagOptionList, so a recycled row shows only the tags of the item now bound.
 */
package com.iflytek.zhdj.adapter;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.customview.recyclerview.FlowLayoutManager;
import com.iflytek.zhdj.customview.recyclerview.NestedRecyclerView;
import com.iflytek.zhdj.customview.recyclerview.SpaceItemDecoration;
import com.iflytek.zhdj.domain.HomeTabDetailBean;
import com.iflytek.zhdj.domain.TagBean;
import com.iflytek.zhdj.utils.DensityUtil;

public class NewsAdapter extends BaseQuickAdapter<HomeTabDetailBean, BaseViewHolder> {
    public NewsAdapter() {
        super(R.layout.new_item_adapter, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeTabDetailBean item) {
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_time, item.getReleaseDate())
                .setText(R.id.tv_content, item.getIntroduction());
        NestedRecyclerView rcv_options = helper.getView(R.id.rcv_options);
        rcv_options.setLayoutManager(new FlowLayoutManager());
        // Adds the 10dp spacing decoration at index 0 only when the list has no decoration or its
        // first slot is null. A recycled row that already carries one keeps it, so repeated binds
        // do not stack spacing.
        if (rcv_options.getItemDecorationCount() > 0) {
            RecyclerView.ItemDecoration itemDecorationAt = rcv_options.getItemDecorationAt(0);
            if (itemDecorationAt == null) {
                rcv_options.addItemDecoration(new SpaceItemDecoration(
                        0, 0, DensityUtil.dip2px(mContext, 10), 0), 0);
            }
        }else {
            rcv_options.addItemDecoration(new SpaceItemDecoration(
                    0, 0, DensityUtil.dip2px(mContext, 10), 0), 0);
        }

        OptionsAdatper adatper = new OptionsAdatper();
        rcv_options.setAdapter(adatper);
        adatper.setNewData(item.getTagOptionList());
    }

    public class OptionsAdatper extends BaseQuickAdapter<TagBean, BaseViewHolder> {

        public OptionsAdatper() {
            super(R.layout.view_keywords, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, TagBean item) {
            helper.setText(R.id.tv_text, item.getOptionValue());
        }
    }
}

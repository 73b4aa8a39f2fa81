/*
 * Binds a list of strings to rows of the item_down_show layout; BaseQuickAdapter calls convert
 * once for each row it binds, and convert writes that row's string into the content text view.
 */
package com.iflytek.uaac.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.uaac.R;

import java.util.List;

public class DownShowAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public DownShowAdapter(@Nullable List<String> data) {
        super(R.layout.item_down_show, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // A null or blank item shows empty text.
        if(StringUtils.isNotBlank(item)){
            helper.setText(R.id.content, item);
        } else {
            // Rows are recycled, so setting empty text here keeps a blank item from showing the
            // string of whatever item last used the view.
            helper.setText(R.id.content, "");
        }
    }
}

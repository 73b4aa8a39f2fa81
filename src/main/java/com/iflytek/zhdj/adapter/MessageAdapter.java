/*
 * Binds each MessageBean to an item_message row by copying its module, time and info into three
 * text views. The null list given to the base class means the adapter starts with no rows.
 */
package com.iflytek.zhdj.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.domain.MessageBean;

/**
 * Message rows: the module as title, the time and the message text.
 */
public class MessageAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {

    public MessageAdapter() {
        super(R.layout.item_message, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean item) {
        helper.setText(R.id.tv_title, item.msgModule)
                .setText(R.id.tv_time, item.msgTime)
                .setText(R.id.tv_content, item.msgInfo);
    }
}

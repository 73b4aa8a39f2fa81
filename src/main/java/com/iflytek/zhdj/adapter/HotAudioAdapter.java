/*
 * Binds each HotAudioBean into an item_study_adpter row: the material name as title, the click
 * count followed by "次点击量", and a cover image.
 */
package com.iflytek.zhdj.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.domain.HotAudioBean;
import com.iflytek.zhdj.utils.ImageUtil;
import com.iflytek.zhdj.utils.MyUtils;

import java.util.List;

public class HotAudioAdapter extends BaseQuickAdapter<HotAudioBean, BaseViewHolder> {


    public HotAudioAdapter(@Nullable List<HotAudioBean> data) {
        super(R.layout.item_study_adpter, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HotAudioBean item) {
        helper.setText(R.id.txt_news_title, item.getMaterialName()).setText(R.id.txt_news_num, item.getClickNum() + "次点击量");
        // The remote cover, with the image host prefixed, is loaded only when a path exists and
        // the course type is exactly "1". Any other case, such as type "2" with a path, falls back
        // to the bundled icon.
        if (!TextUtils.isEmpty(item.getCoverPicturePath()) && "1".equals(item.getCourseType())) {
            ImageUtil.displayImage(mContext, MyUtils.getImageHost() + item.getCoverPicturePath(), R.drawable.icon_study_news,
                    (ImageView) helper.getView(R.id.img_study_news));
        } else {
            // Setting the icon explicitly also clears a cover left over in a recycled row.
            helper.setImageResource(R.id.img_study_news, R.drawable.icon_study_news);
        }
    }
}

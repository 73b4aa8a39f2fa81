/*
 * Builds an image browser on the shared preview base class. Swiping updates the current index and
 * the title counter, and a single tap closes the screen.
 */
package com.lzy.imagepicker.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.lzy.imagepicker.R;

public class ImageBrowseActivity extends ImagePreviewBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置界面改变监听，更新标题中的页码
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                // ViewPager positions start at 0, so position 0 of 5 images shows page 1 of 5.
                mTitleCount.setText(getString(R.string.preview_image_count, String.valueOf(mCurrentPosition+1),
                        String.valueOf(mImageItems.size())));
            }
        });

    }

    @Override
    public void onImageSingleTap() {
        this.finish();
    }
}

// Stand-in for com.lzy.imagepicker.ui.ImagePreviewBaseActivity (the forked ImagePicker the app
// calls, not served), the base of the app's own ImageBrowseActivity. Shows the image list saved in
// ImageDataHolder under "extra_image_items" in a support ViewPager, one image per page through
// ImagePicker's image loader, starting at the extra "selected_image_position", in landscape when
// the extra "isLandScape" says so, with the page count ("1/5") in mTitleCount. A tap on an image
// calls onImageSingleTap(). Built in code.
package com.lzy.imagepicker.ui;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.imagepicker.ImageDataHolder;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.R;

import java.util.ArrayList;

public abstract class ImagePreviewBaseActivity extends AppCompatActivity {

    protected ArrayList<String> mImageItems;
    protected int mCurrentPosition = 0;
    protected TextView mTitleCount;
    protected ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentPosition = getIntent().getIntExtra("selected_image_position", 0);
        if (getIntent().getBooleanExtra("isLandScape", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        mImageItems = ImageDataHolder.getInstance().getImages("extra_image_items");

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mViewPager = new ViewPager(this);
        mViewPager.setId(View.generateViewId());
        root.addView(mViewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTitleCount = new TextView(this);
        mTitleCount.setTextColor(Color.WHITE);
        mTitleCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        mTitleCount.setPadding(padding, padding, padding, padding);
        root.addView(mTitleCount, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        mViewPager.setAdapter(new ImagePageAdapter());
        mViewPager.setCurrentItem(mCurrentPosition, false);
        mTitleCount.setText(getString(R.string.preview_image_count, String.valueOf(mCurrentPosition + 1),
                String.valueOf(mImageItems.size())));
    }

    /** Called when an image is tapped once. */
    public abstract void onImageSingleTap();

    private class ImagePageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImageItems.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImagePreviewBaseActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            ImagePicker.getInstance().getImageLoader().displayImage(ImagePreviewBaseActivity.this,
                    mImageItems.get(position), imageView, dm.widthPixels, dm.heightPixels);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onImageSingleTap();
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}

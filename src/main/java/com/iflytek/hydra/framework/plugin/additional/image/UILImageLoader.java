/*
 * Shows picker images through the shared universal-image-loader instance, setting it up on first
 * use with its default configuration.
 */
package com.iflytek.hydra.framework.plugin.additional.image;

import android.app.Activity;
import android.widget.ImageView;

import com.iflytek.mobilex.utils.UriUtil;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.assist.ImageSize;

/** The image picker's loader on universal-image-loader: a local path or URL into an ImageView. */
public class UILImageLoader implements com.lzy.imagepicker.loader.ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // The singleton must be initialised before displayImage; the application context is passed
        // so the loader does not hold on to the activity.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(activity.getApplicationContext()));
        }
        // The path goes through UriUtil.fromCrossURL first; width and height become the target
        // size, with no display options and no listeners.
        loader.displayImage(UriUtil.fromCrossURL(path), new ImageViewAware(imageView), null,
                new ImageSize(width, height), null, null);
    }
}

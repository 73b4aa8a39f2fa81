// Stand-in for com.lzy.imagepicker.loader.ImageLoader (the forked ImagePicker the app calls, not
// served): shows the image at a path or URL in an ImageView, sized for width x height. The app
// hands one in through ImagePicker.setImageLoader; the preview screen uses it.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}

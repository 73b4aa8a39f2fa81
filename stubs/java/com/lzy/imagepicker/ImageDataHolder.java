// Stand-in for com.lzy.imagepicker.ImageDataHolder (part of the forked ImagePicker the app calls,
// not served): keeps image path lists under a key in memory, so that they need not travel in an
// Intent; the preview screen reads the list saved under "extra_image_items".
package com.lzy.imagepicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImageDataHolder {

    private static final ImageDataHolder INSTANCE = new ImageDataHolder();

    private final Map<String, ArrayList<String>> images = new HashMap<>();

    public static ImageDataHolder getInstance() {
        return INSTANCE;
    }

    public synchronized void saveImages(String key, ArrayList<String> paths) {
        images.put(key, paths);
    }

    /** The list saved under key, or an empty list. */
    public synchronized ArrayList<String> getImages(String key) {
        ArrayList<String> paths = images.get(key);
        return paths == null ? new ArrayList<String>() : paths;
    }
}

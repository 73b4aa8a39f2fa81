// Stand-in for com.luck.picture.lib.config.PictureMimeType (PictureSelector 2.x API): the media
// kinds as the int codes LocalMedia.getMimeType() returns.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }
}

package com.iflytek.zhdj.utils;

import android.app.Activity;
import android.os.Environment;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

import java.io.File;

/**
 * Stateless wrapper over PictureSelector. create() only returns a new instance, so instances can
 * be discarded freely.
 */
public class PictureSelectorUtil {
    private PictureSelectorUtil() {
    }

    public static PictureSelectorUtil create() {
        return new PictureSelectorUtil();
    }

    /**
     * Pictures only: the 7-argument form with isVideo false.
     */
    public void initPictureSelector(Activity activity, int maxNum, int minNum, String path, boolean isCompress, int requestCode) {
        initPictureSelector(activity, maxNum, minNum, path, isCompress, false, requestCode);
    }

    /**
     * @param activity
     * @param maxNum      //最大选择个数
     * @param minNum      //最小选择个数,0为无限制
     * @param path        //压缩图片保存的路径
     * @param isCompress  //是否要压缩
     * @param isVideo     //是否查找视频文件
     * @param requestCode
     */
    public void initPictureSelector(Activity activity, int maxNum, int minNum, String path, boolean isCompress, boolean isVideo, int requestCode) {
        //压缩图片保存路径
        if (path == null) {
            // Only null falls back to getPath(); an empty string is passed on as given.
            path = getPath();
        }

        // Images by default. isVideo switches to video only, never both.
        int type = PictureMimeType.ofImage();
        if (isVideo) {
            type = PictureMimeType.ofVideo();
        }
        // Selection is always MULTIPLE, bounded by minNum and maxNum, with the in-gallery camera
        // button hidden. The picked items come back in the activity's onActivityResult under
        // requestCode.
        PictureSelector.create(activity)
                .openGallery(type)// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(maxNum)// 最大图片选择数量
                .minSelectNum(minNum)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .isCamera(false)// 是否显示拍照按钮
                .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                .enableCrop(false)// 是否裁剪
                .compress(isCompress)// 是否压缩
                .isGif(true)// 是否显示gif图片
                .compressSavePath(path)//压缩图片保存地址
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .cropCompressQuality(60)// 裁剪压缩质量 默认100
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .cropWH(3, 4)// 裁剪宽高比，设置如果大于图片本身宽高则无效
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .videoQuality(1)// 视频录制质量 0 or 1
                .videoMaxSecond(0)// 显示多少秒以内的视频or音频也可适用
                .videoMinSecond(0)// 显示多少秒以内的视频or音频也可适用
                .recordVideoSecond(0)//视频秒数录制 默认60s int
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .forResult(requestCode);//结果回调onActivityResult code
    }

    /**
     * @param context
     * @param maxSelectNum 最大选择个数
     * @param minSelectNum 最小选择个数
     * @param isCompress   是否要压缩
     * @param path         压缩图片保存路径
     * @param isVideo      是否查找视频
     */
    public void initPictureSelector(Fragment context, int maxSelectNum, int minSelectNum, String path, boolean isCompress, boolean isVideo, int requestCode) {
        // Same configuration as the Activity overload, but results are delivered to this
        // fragment's onActivityResult.
        if (path == null) {
            path = getPath();
        }

        int type = PictureMimeType.ofImage();
        if (isVideo) {
            type = PictureMimeType.ofVideo();
        }
        PictureSelector.create(context)
                .openGallery(type)// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(maxSelectNum)// 最大图片选择数量
                .minSelectNum(minSelectNum)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .isCamera(false)// 是否显示拍照按钮
                .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                .enableCrop(false)// 是否裁剪
                .compress(isCompress)// 是否压缩
                .isGif(true)// 是否显示gif图片
                .compressSavePath(path)//压缩图片保存地址
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .cropCompressQuality(60)// 裁剪压缩质量 默认100
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .cropWH(3, 4)// 裁剪宽高比，设置如果大于图片本身宽高则无效
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .videoQuality(1)// 视频录制质量 0 or 1
                .videoMaxSecond(0)// 显示多少秒以内的视频or音频也可适用
                .videoMinSecond(0)// 显示多少秒以内的视频or音频也可适用
                .recordVideoSecond(0)//视频秒数录制 默认60s int
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .forResult(requestCode);//结果回调onActivityResult code
    }

    /**
     * 拍照
     *
     * @param context
     * @param maxSelectNum 最大选择个数
     * @param minSelectNum 最小选择个数
     * @param isCompress   是否要压缩
     * @param path         压缩图片保存路径
     * @param isVideo      是否查找视频
     */
    public void takePhotoSelector(Fragment context, int maxSelectNum, int minSelectNum, String path, boolean isCompress, boolean isVideo, int requestCode) {
        // Unlike the gallery variants, path is not defaulted here, so a null path reaches
        // compressSavePath unchanged.
        int type = PictureMimeType.ofImage();
        if (isVideo) {
            type = PictureMimeType.ofVideo();
        }
        // Opens the camera directly instead of the gallery. The type chosen above decides photo or
        // video capture.
        PictureSelector.create(context)
                .openCamera(type)// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(maxSelectNum)// 最大图片选择数量
                .minSelectNum(minSelectNum)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .isCamera(false)// 是否显示拍照按钮
                .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                .enableCrop(false)// 是否裁剪
                .compress(isCompress)// 是否压缩
                .isGif(true)// 是否显示gif图片
                .compressSavePath(path)//压缩图片保存地址
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .cropCompressQuality(60)// 裁剪压缩质量 默认100
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .cropWH(3, 4)// 裁剪宽高比，设置如果大于图片本身宽高则无效
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .videoQuality(1)// 视频录制质量 0 or 1
                .videoMaxSecond(0)// 显示多少秒以内的视频or音频也可适用
                .videoMinSecond(0)// 显示多少秒以内的视频or音频也可适用
                .recordVideoSecond(0)//视频秒数录制 默认60s int
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .forResult(requestCode);//结果回调onActivityResult code
    }


    /**
     * Activity counterpart of the fragment camera variant. Here too path is not defaulted.
     */
    public void takePhotoSelector(Activity activity, int maxSelectNum, int minSelectNum, String path, boolean isCompress, boolean isVideo, int requestCode) {
        int type = PictureMimeType.ofImage();
        if (isVideo) {
            type = PictureMimeType.ofVideo();
        }
        // Results return to this activity's onActivityResult under requestCode.
        PictureSelector.create(activity)
                .openCamera(type)// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(maxSelectNum)// 最大图片选择数量
                .minSelectNum(minSelectNum)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .isCamera(false)// 是否显示拍照按钮 true or false
                .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                .enableCrop(false)// 是否裁剪 true or false
                .compress(isCompress)// 是否压缩 true or false
                .isGif(true)// 是否显示gif图片
                .compressSavePath(path)//压缩图片保存地址
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音 true or false
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .cropCompressQuality(60)// 裁剪压缩质量 默认100
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .cropWH(3, 4)// 裁剪宽高比，设置如果大于图片本身宽高则无效
                .rotateEnabled(true) // 裁剪是否可旋转图片 true or false
                .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                .videoQuality(1)// 视频录制质量 0 or 1
                .videoMaxSecond(0)// 显示多少秒以内的视频or音频也可适用
                .videoMinSecond(0)// 显示多少秒以内的视频or音频也可适用
                .recordVideoSecond(0)//视频秒数录制 默认60s int
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .forResult(requestCode);//结果回调onActivityResult code
    }

    /**
     * Returns the same path whether or not mkdirs succeeds; mkdirs also returns false when the
     * directory already exists. Example: with external storage at /storage/emulated/0 this gives
     * "/storage/emulated/0/UploadWeb/image/", trailing slash included.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/UploadWeb/image/";
        File file = new File(path);
        if (file.mkdirs()) {
            return path;
        }
        return path;
    }
}

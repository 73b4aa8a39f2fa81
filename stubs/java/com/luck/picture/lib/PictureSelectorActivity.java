// Stand-in for com.luck.picture.lib.PictureSelectorActivity (PictureSelector 2.x, not served with
// that API). Has no screen of its own: it opens the system's picker for images or videos (several
// when more than one may be chosen) or the system camera, which writes into the camera folder
// under external storage, then returns RESULT_OK with the chosen media (at most the maximum) for
// PictureSelector.obtainMultipleResult. Media that come as content URIs are copied into the cache
// folder first. When compression was asked, each image (not a GIF) gets a JPEG copy in the
// compress folder, its longer side halved until it is at most 1280 px. Cancelled, or fewer than
// the minimum (at least one) chosen: RESULT_CANCELED.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PictureSelectorActivity extends Activity {

    static final String EXTRA_CAMERA = "camera";
    static final String EXTRA_MIME_TYPE = "mimeType";
    static final String EXTRA_MAX = "maxSelectNum";
    static final String EXTRA_MIN = "minSelectNum";
    static final String EXTRA_IMAGE_FORMAT = "imageFormat";
    static final String EXTRA_CAMERA_PATH = "outputCameraPath";
    static final String EXTRA_COMPRESS = "compress";
    static final String EXTRA_COMPRESS_PATH = "compressSavePath";
    static final String EXTRA_VIDEO_QUALITY = "videoQuality";
    static final String EXTRA_RECORD_SECOND = "recordVideoSecond";
    private static final int REQUEST_MEDIA = 1;
    private static final int MAX_SIDE = 1280;

    private String cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraFile = savedInstanceState.getString("cameraFile");
            return;
        }
        Intent config = getIntent();
        boolean video = config.getIntExtra(EXTRA_MIME_TYPE, PictureMimeType.ofImage()) == PictureMimeType.ofVideo();
        Intent intent;
        if (config.getBooleanExtra(EXTRA_CAMERA, false)) {
            String folder = config.getStringExtra(EXTRA_CAMERA_PATH);
            File dir = new File(Environment.getExternalStorageDirectory(), folder == null ? "DCIM/Camera" : folder);
            dir.mkdirs();
            File file = new File(dir, (video ? "VID_" : "IMG_") + System.currentTimeMillis()
                    + (video ? ".mp4" : config.getStringExtra(EXTRA_IMAGE_FORMAT)));
            cameraFile = file.getPath();
            intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName(), file));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (video) {
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, config.getIntExtra(EXTRA_VIDEO_QUALITY, 1));
                int seconds = config.getIntExtra(EXTRA_RECORD_SECOND, 0);
                if (seconds > 0) {
                    intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, seconds);
                }
            }
        } else {
            // Unlike the real PictureSelector, which shows the device's media in its own album
            // grid, this stub hands the choice to the system picker. That picker only learns
            // whether more than one item may be chosen. The maximum is applied afterwards in
            // onActivityResult, which keeps only the first max readable URIs.
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(video ? "video/*" : "image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.getIntExtra(EXTRA_MAX, 1) > 1);
        }
        startActivityForResult(intent, REQUEST_MEDIA);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraFile", cameraFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent config = getIntent();
        int mimeType = config.getIntExtra(EXTRA_MIME_TYPE, PictureMimeType.ofImage());
        ArrayList<LocalMedia> medias = new ArrayList<>();
        if (resultCode == RESULT_OK) {
            if (cameraFile != null) {
                if (new File(cameraFile).length() > 0) {
                    medias.add(new LocalMedia(cameraFile, mimeType));
                }
            } else if (data != null) {
                ArrayList<Uri> uris = new ArrayList<>();
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                int max = config.getIntExtra(EXTRA_MAX, 1);
                for (int i = 0; i < uris.size() && medias.size() < max; i++) {
                    String path = toPath(uris.get(i), i);
                    if (path != null) {
                        medias.add(new LocalMedia(path, mimeType));
                    }
                }
            }
        }
        if (medias.size() < Math.max(1, config.getIntExtra(EXTRA_MIN, 0))) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (config.getBooleanExtra(EXTRA_COMPRESS, false) && mimeType == PictureMimeType.ofImage()) {
            String dir = config.getStringExtra(EXTRA_COMPRESS_PATH);
            File folder = TextUtils.isEmpty(dir) ? getCacheDir() : new File(dir);
            for (int i = 0; i < medias.size(); i++) {
                medias.get(i).setCompressPath(compress(medias.get(i).getPath(), folder, i));
            }
        }
        setResult(RESULT_OK, new Intent().putExtra(PictureSelector.EXTRA_RESULT_SELECTION, medias));
        finish();
    }

    /** A file URI's path, or a copy of a content URI's data in the cache folder; null if unreadable. */
    private String toPath(Uri uri, int index) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        File dir = new File(getCacheDir(), "picture_selector");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + "_" + index + (ext == null ? "" : "." + ext));
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The path of a smaller JPEG copy of the image in folder; null for a GIF or what is no image. */
    private static String compress(String path, File folder, int index) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0 || "image/gif".equals(bounds.outMimeType)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Unlike the real library, which compresses with Luban, this stub only downsamples by
        // powers of two. For a 4000x3000 photo, 4000/1 and then 4000/2=2000 are both over 1280,
        // but 4000/4=1000 is not. So inSampleSize is 4, and the image decodes to about 1000x750
        // before being written as a JPEG at quality 80.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        folder.mkdirs();
        File out = new File(folder, "compress_" + System.currentTimeMillis() + "_" + index + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            return out.getPath();
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
        }
    }
}

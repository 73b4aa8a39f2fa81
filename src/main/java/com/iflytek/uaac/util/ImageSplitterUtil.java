package com.iflytek.uaac.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Rebuilds the slider captcha's background picture for the screen: the picture is cut into
 * columns x rows tiles, and the tiles are drawn, in order, onto a bitmap scaled by the screen
 * density, so one picture pixel covers one dp.
 */
public class ImageSplitterUtil {

    public static Bitmap split(Bitmap bitmap, int columns, int rows, float density) {
        if (bitmap == null || columns <= 0 || rows <= 0) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap result = Bitmap.createBitmap(Math.round(width * density), Math.round(height * density), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                Rect source = new Rect(width * column / columns, height * row / rows,
                        width * (column + 1) / columns, height * (row + 1) / rows);
                Rect target = new Rect(Math.round(source.left * density), Math.round(source.top * density),
                        Math.round(source.right * density), Math.round(source.bottom * density));
                canvas.drawBitmap(bitmap, source, target, null);
            }
        }
        return result;
    }
}

package com.allavel.weddingappdevelopment.ImageViewer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageHelper {

    /**
     * Decodes the file sampled down by powers of two, as long as both sides stay at least the
     * given size. Null when the file is missing or holds no image.
     */
    public static Bitmap getBitmap(String path, int widthDp, int heightDp) {

        final float density = Resources.getSystem().getDisplayMetrics().density;
        final int width = Math.max(1, Math.round(widthDp * density));
        final int height = Math.max(1, Math.round(heightDp * density));

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }

        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    // Shown on the full width, so only the width bounds the sampling; the height follows the image.
    public static Bitmap getFullOnWidthBitmap(String path, int widthDp, int heightDp) {

        return getBitmap(path, widthDp, 0);
    }

    public static int convertPixelsToDp(int px) {

        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }
}

/*
 * Loads images straight from local files for the single-image upload view, with no download step
 * and no progress indicator. The base ImageManager queues and caches the results.
 */
package com.allavel.weddingappdevelopment.ImageViewer;

import android.app.Activity;
import android.graphics.Bitmap;

public class ImageThumbFullWidthFileSystemManager extends ImageManager {

        private static final String TAG = "ImageThumbFullWidthFileSystemManager";

        private final int IMAGE_WIDTH_DP;
        private final int IMAGE_HEIGHT_DP;

        public ImageThumbFullWidthFileSystemManager (Activity callingActivity, int width, int height) {
        super(callingActivity);
            // Stores half the given size, using integer division: 1080 by 721 becomes 540 by 360.
            this.IMAGE_WIDTH_DP = width / 2;
            this.IMAGE_HEIGHT_DP = height / 2;
        }

        @Override
        protected Bitmap getBitmap(String fileName) {
            // The name the base passes is used as the file path itself, with no directory prefix.
            return ImageHelper.getFullOnWidthBitmap(fileName, IMAGE_WIDTH_DP, IMAGE_HEIGHT_DP);
        }


    @Override
    protected void setViewVisible(final ViewHolderBase targetViewHolder, Bitmap bmp) {
        ViewSingleImageUploadAdapter.ViewHolder viewHolder = (ViewSingleImageUploadAdapter.ViewHolder) targetViewHolder;
        viewHolder.userImage.setImageBitmap(bmp);
    }


    @Override
    protected void setViewInvisible(ViewHolderBase targetViewHolder) {
        ViewSingleImageUploadAdapter.ViewHolder viewHolder = (ViewSingleImageUploadAdapter.ViewHolder) targetViewHolder;
        viewHolder.userImage.setImageBitmap(null);
    }

    @Override
    protected void progressStarting() {

    }

    @Override
    protected void progressStopping() {

    }

    @Override
    protected void initialized() {

    }


}

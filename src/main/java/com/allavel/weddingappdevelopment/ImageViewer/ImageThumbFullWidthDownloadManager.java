/*
 * Supplies thumbnails for the single-image download view. Each requested name is looked up as a
 * local "thumb_" file in a given directory. If the file cannot be decoded, it is fetched through
 * ImageUploadManager into that same path, then decoded to fit the configured width and height. The
 * ImageManager base runs getBitmap on its worker threads and calls the view and progress hooks
 * here, which cast holders to ViewSingleImageDownloadAdapter.ViewHolder.
 */
package com.allavel.weddingappdevelopment.ImageViewer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.allavel.weddingappdevelopment.Image;
import com.allavel.weddingappdevelopment.ImageUploadManager;

import java.io.File;
import java.io.IOException;

public class ImageThumbFullWidthDownloadManager extends ImageManager {

        private static final String TAG = "ImageThumbFullWidthDownloadManager";
        private final ProgressBar progressBar;
        private boolean isImageToLoad = false;

        private final int IMAGE_WIDTH_DP;
        private final int IMAGE_HEIGHT_DP;
        private int IMAGE_SIZE_DP;

        private File downloadDirectory;

        /**
         * The progress bar may be null, as the second constructor passes; the progress hooks then
         * do nothing.
         */
        public ImageThumbFullWidthDownloadManager (Activity callingActivity, File downloadDirectory ,ProgressBar progressBar, int width, int height) {
        super(callingActivity);
            this.progressBar = progressBar;
            this.IMAGE_WIDTH_DP = width;
            this.IMAGE_HEIGHT_DP = height;
            this.downloadDirectory = downloadDirectory;
        }

        public ImageThumbFullWidthDownloadManager (Activity callingActivity, File downloadDirectory, int width, int height) {
        this(callingActivity, downloadDirectory, null, width, height);
    }

        public void displayImage(Image displayImage, ViewSingleImageDownloadAdapter.ViewHolder targetViewHolder,
                             int defaultImageId) {

            this.isImageToLoad = true;

            // Show the image from the SoftRef-cache if possible, otherwise queue it
            super.displayImage(displayImage, targetViewHolder, defaultImageId);

        }

        @Override
        protected Bitmap getBitmap(String fileName) {

            // Thumbnails are kept on disk under the prefixed name, so a later request for the same
            // image reads the file instead of downloading it again.
            File file = new File(downloadDirectory, "thumb_" + fileName);
            // A name that resolves outside the directory yields null, which the base's
            // BitmapDisplayer replaces with the default drawable.
            if (!isInsideDirectory(downloadDirectory, file)) {
                return null;
            }
            Bitmap bmp = ImageHelper.getFullOnWidthBitmap(file.getPath(), IMAGE_WIDTH_DP, IMAGE_HEIGHT_DP);

            if (bmp != null) {
                return bmp;
            } else {
                // Reached when the file is missing or undecodable. The download writes to the same
                // path and the decode is retried once, so the result may still be null.
                ImageUploadManager imageUploadManager = new ImageUploadManager();
                imageUploadManager.downloadImage("thumb_" + fileName, file.getPath());
                bmp = ImageHelper.getFullOnWidthBitmap(file.getPath(), IMAGE_WIDTH_DP, IMAGE_HEIGHT_DP);
                return bmp;
            }
        }

        private static boolean isInsideDirectory(File directory, File file) {
            try {
                String base = directory.getCanonicalPath();
                String path = file.getCanonicalPath();
                return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
            } catch (IOException e) {
                return false;
            }
        }


    @Override
    protected void setViewVisible(final ViewHolderBase targetViewHolder, Bitmap bmp) {
        ViewSingleImageDownloadAdapter.ViewHolder viewHolder = (ViewSingleImageDownloadAdapter.ViewHolder) targetViewHolder;
        viewHolder.userImage.setImageBitmap(bmp);
    }


        @Override
    protected void setViewInvisible(ViewHolderBase targetViewHolder) {
            ViewSingleImageDownloadAdapter.ViewHolder viewHolder = (ViewSingleImageDownloadAdapter.ViewHolder) targetViewHolder;
            viewHolder.userImage.setImageBitmap(null);
        }

        @Override
        protected void progressStarting() {
            // Called from worker threads through checkProgress, so the visibility change is posted
            // to the bar's own thread.
            if (progressBar == null)
                return;
            progressBar.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        protected void progressStopping() {
            if (progressBar == null)
                return;
            progressBar.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }

        @Override
        protected void initialized() {

    }


}

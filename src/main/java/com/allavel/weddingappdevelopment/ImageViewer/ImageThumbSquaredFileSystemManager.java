/*
 * Supplies square thumbnails to ImageManager by decoding local files directly, with each image
 * name used as the file path, and shows them in ImageUploadAdapter holders. It has no progress
 * indicator, so its initialization and progress hooks do nothing.
 */
package com.allavel.weddingappdevelopment.ImageViewer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

public class ImageThumbSquaredFileSystemManager extends ImageManager {

    // Statics
    private static final String TAG = ImageThumbSquaredFileSystemManager.class.getSimpleName();

    // Members
    private int IMAGE_SIZE_DP;

    // Methods
    public ImageThumbSquaredFileSystemManager(Activity activity, int imageSizeDp) {

        super(activity);
        IMAGE_SIZE_DP = imageSizeDp;
    }

    @Override
    protected void initialized() {

    }

    @Override
    protected Bitmap getBitmap(String galleryImageName) {

        // The name is a full file path, as UploadGalleryActivity fills it from the MediaStore data
        // column; both sides get IMAGE_SIZE_DP, so the thumbnail is square.
        return ImageHelper.getBitmap(galleryImageName, IMAGE_SIZE_DP, IMAGE_SIZE_DP);
    }

    @Override
    protected void setViewVisible(ViewHolderBase holderBase, Bitmap bitmap) {

        // Holders from any other adapter fail this cast with a ClassCastException.
        ImageUploadAdapter.ViewHolder holder = (ImageUploadAdapter.ViewHolder) holderBase;
        holder._imageProfile.setImageBitmap(bitmap);
        holder._checkBox.setVisibility(View.VISIBLE);
        holder._shadowLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setViewInvisible(ViewHolderBase holderBase) {

        ImageUploadAdapter.ViewHolder holder = (ImageUploadAdapter.ViewHolder) holderBase;
        holder._imageProfile.setImageBitmap(null);
        holder._checkBox.setVisibility(View.INVISIBLE);
        holder._shadowLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void progressStarting() {

    }

    @Override
    protected void progressStopping() {

    }
}

/*
 * Supplies square thumbnails to ImageManager from a download directory. It reads cached "thumb_"
 * files and fetches any missing one through ImageUploadManager before decoding again. It also
 * drives an optional SwipeRefreshLayout: the progress hooks post setRefreshing onto the view's
 * thread. initialized clears the indicator after 200 ms unless displayImage has been called by
 * then. The view hooks cast holders to ImageSelectorAdapter.ViewHolder, so they only work with
 * that adapter's holders.
 */
package com.allavel.weddingappdevelopment.ImageViewer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.allavel.weddingappdevelopment.Image;
import com.allavel.weddingappdevelopment.ImageUploadManager;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class ImageThumbSquaredDownloadManager extends ImageManager {

    // Statics
    private static final String TAG = ImageThumbSquaredDownloadManager.class.getSimpleName();

    // Members
    private final SwipeRefreshLayout swipeView;
    private File downloadDirectory;
    private int IMAGE_SIZE_DP;
    /**
     * Set by displayImage and read on the Timer thread; once it is true, the startup timer leaves
     * the indicator to the progress hooks.
     */
    private boolean isImageToLoad = false;

    // Methods
    public ImageThumbSquaredDownloadManager(
        Activity activity, File downloadDirectory, SwipeRefreshLayout swipeRefreshLayout, int imageSizeDp) {

        super(activity);
        swipeView = swipeRefreshLayout;
        IMAGE_SIZE_DP = imageSizeDp;
        this.downloadDirectory = downloadDirectory;
    }

    /**
     * With no SwipeRefreshLayout, the startup timer and every progress hook return without
     * touching any view.
     */
    public ImageThumbSquaredDownloadManager(Activity activity, File downloadDirectory, int imageSizeDp) {

        this(activity, downloadDirectory, null, imageSizeDp);
    }

    public void displayImage(Image image, ImageSelectorAdapter.ViewHolder holder, int defaultImageId) {

        // Set before delegating so that a request made within the first 200 ms keeps the startup
        // timer from clearing the indicator.
        isImageToLoad = true;
        super.displayImage(image, holder, defaultImageId);
    }

    @Override
    protected void initialized() {

        // Stop the refresh indicator shortly after start if no image has been requested
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // The one task has run, so the Timer's thread ends here.
                timer.cancel();
                if (isImageToLoad) return;
                if (swipeView == null) return;

                // The task runs on the Timer's own thread, so setRefreshing is posted to run on
                // the view's thread.
                swipeView.post(new Runnable() {
                    @Override
                    public void run() {

                        swipeView.setRefreshing(false);
                    }
                });
            }
        }, 200);
    }

    @Override
    protected Bitmap getBitmap(String galleryImageName) {

        // For a gallery name "a.jpg" this is downloadDirectory/thumb_a.jpg, decoded to
        // IMAGE_SIZE_DP on both sides so the result is square.
        final File file = new File(downloadDirectory, "thumb_" + galleryImageName);
        Bitmap bitmap = ImageHelper.getBitmap(file.getPath(), IMAGE_SIZE_DP, IMAGE_SIZE_DP);
        // A cached file that decodes returns at once with no network call.
        if (bitmap != null) return bitmap;

        ImageUploadManager imageUploadManager = new ImageUploadManager();
        // Downloads the remote "thumb_" name into the same cache path, then decodes again; if
        // nothing arrives, the second decode's result is returned as it is, even when null.
        imageUploadManager.downloadImage("thumb_" + galleryImageName, file.getPath());
        return ImageHelper.getBitmap(file.getPath(), IMAGE_SIZE_DP, IMAGE_SIZE_DP);
    }

    @Override
    protected void setViewVisible(ViewHolderBase holderBase, Bitmap bitmap) {

        ImageSelectorAdapter.ViewHolder holder = (ImageSelectorAdapter.ViewHolder) holderBase;
        // Alpha starts at 0 and animates to 1 over 100 ms for a fade-in; passing a null listener
        // clears any listener left from an earlier animation.
        holder._backLayout.setAlpha(0.0f);
        holder._imageProfile.setImageBitmap(bitmap);
        holder._checkBox.setVisibility(View.VISIBLE);
        holder._shadowLayout.setVisibility(View.VISIBLE);
        holder._backLayout.animate().alpha(1.0f).setDuration(100).setListener(null);
    }

    @Override
    protected void setViewInvisible(ImageManager.ViewHolderBase holderBase) {

        ImageSelectorAdapter.ViewHolder holder = (ImageSelectorAdapter.ViewHolder) holderBase;
        holder._imageProfile.setImageBitmap(null);
        holder._checkBox.setVisibility(View.INVISIBLE);
        holder._shadowLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void progressStarting() {

        if (swipeView == null) return;

        // Posted so the indicator changes on the view's thread, whichever thread calls this hook.
        swipeView.post(new Runnable() {
            @Override
            public void run() {

                swipeView.setRefreshing(true);
            }
        });
    }

    @Override
    protected void progressStopping() {

        if (swipeView == null) return;

        swipeView.post(new Runnable() {
            @Override
            public void run() {

                swipeView.setRefreshing(false);
            }
        });
    }
}

/*
 * Backs a grid of selectable images. It loads the image name list in the background and keeps one
 * check flag per image in a parallel list at the same index. Each visible cell goes to a thumbnail
 * manager, which loads its bitmap off the UI thread. Selections drive two background tasks: one
 * downloads every checked image into a subfolder of the public downloads directory, and one
 * deletes only the first checked image. Both report progress and completion through
 * UpdateListener. stopAdapter interrupts the manager's worker threads when the grid is no longer
 * used.
 */
package com.allavel.weddingappdevelopment.ImageViewer;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.allavel.weddingappdevelopment.Image;
import com.allavel.weddingappdevelopment.ImageUploadManager;
import com.allavel.weddingappdevelopment.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ImageSelectorAdapter extends BaseAdapter {

    private static final String TAG = ImageSelectorAdapter.class.getSimpleName();
    /**
     * Static, so it is shared by every adapter instance and overwritten by each constructor with
     * the column width converted from pixels to dp.
     */
    private static int IMAGE_SIZE_DP;  // Each column is a square with the dp size of the image

    private List<Image> _imageList;
    /**
     * Parallel to _imageList: index i holds whether image i is checked. Both lists are replaced
     * together once the name list loads, and the delete task removes the same index from both.
     */
    private List<Boolean> _imageCheckList;
    private boolean _isAllSelected = false;
    private Context _context;
    private final ImageViewListener _listener;
    private final File _directory;
    private final SwipeRefreshLayout _swipeRefreshLayout;
    private ImageThumbSquaredDownloadManager _imageManager;

    public interface ImageViewListener {
        void foundNoImages();
        void foundImages();
        void connectionProblems();
    }

    /**
     * Starts with empty lists, so getCount is 0 and the grid stays empty until
     * UpdateImageListAsync finishes and calls notifyDataSetChanged. The thumbnail manager is sized
     * from the column width in dp.
     */
    public ImageSelectorAdapter(Activity activity, File downloadDirectory, GridView gridView, SwipeRefreshLayout swipeRefreshLayout,
                          int columnWidthPixel, ImageViewListener listener) {

        super();

        this._context = gridView.getContext();
        this._swipeRefreshLayout = swipeRefreshLayout;
        this._imageList = new ArrayList<Image>();
        this._imageCheckList = new ArrayList<Boolean>();
        this._directory = downloadDirectory;
        IMAGE_SIZE_DP = ImageHelper.convertPixelsToDp(columnWidthPixel);
        this._listener = listener;
        this._imageManager = new ImageThumbSquaredDownloadManager(activity, this._directory, this._swipeRefreshLayout, IMAGE_SIZE_DP);
        new UpdateImageListAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Creates or recycles the grid item view and queues its image.
    @Override
    public View getView(final int position, final View view, final ViewGroup parent) {

        final Image currentImage = _imageList.get(position);
        ViewHolder viewHolder;
        View currentView = view;

        // A recycled view carries its ViewHolder as its tag, set when it was first inflated below,
        // so the findViewById lookups run only once per view.
        if (currentView != null) {  // If not NULL, at least one item was recycled
            viewHolder = (ViewHolder) currentView.getTag();

        } else {   // no item can be recycled, create a new one!
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(_context);
            currentView = inflater.inflate(R.layout.image_gallery_view, parent, false);

            viewHolder._imageProfile = currentView.findViewById(R.id.imageViewProfile);
            viewHolder._checkBox = currentView.findViewById(R.id.checkBox);
            viewHolder._backLayout = currentView.findViewById(R.id.backgroundLayout);
            viewHolder._shadowLayout = currentView.findViewById(R.id.shadowView);
            // One listener is created per inflated view and reused when the view is recycled. It
            // therefore reads the current position from the checkbox tag instead of capturing it,
            // and that tag is reset on every getView call below.
            viewHolder._checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox checkBox = (CheckBox) view;
                    int position = (Integer) checkBox.getTag();
                    _imageCheckList.set(position, checkBox.isChecked());
                    Log.w("Blubb", "Set position : " + position + " to " + checkBox.isChecked());
                }
            });

            currentView.setTag(viewHolder);
        }

        // A recycled checkbox still shows the previous item's state, so the state is restored from
        // _imageCheckList for this position each time.
        viewHolder._checkBox.setChecked(_imageCheckList.get(position));
        // Setting the tag here, not only when a load is queued, matters on a cache hit:
        // displayImage then queues nothing. Any older job still pending for this holder compares
        // its image name with this tag, finds a mismatch and leaves the view alone.
        viewHolder.setDefaultTag(currentImage.getName());
        viewHolder._checkBox.setTag(Integer.valueOf(position));
        _imageManager.displayImage(currentImage, viewHolder, R.drawable.back);

        return currentView;
    }

    public void downloadSelectedImages(UpdateListener listener) {
        // The check list is passed as a copy, so toggling checkboxes during the download does not
        // change which indices are fetched; the image list itself is shared.
        new DownloadSelectedImagesAsync(_imageList, new ArrayList<>(_imageCheckList), listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void deleteSelectedImage(UpdateListener listener) {
        new DeleteSelectedImageAsync(_imageList, _imageCheckList, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Toggles one remembered flag rather than reading the current checks. With the flag false and
     * two of five items checked by hand, a call checks all five, and the next call clears all
     * five.
     */
    public void selectOrUnselectAll() {
        _isAllSelected = !_isAllSelected;
        for (int i = 0; i < _imageCheckList.size(); i++) {
            _imageCheckList.set(i, _isAllSelected);
        }
        // Notify GridView that data has changed
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return _imageList.size();
    }

    @Override
    public Image getItem(int position) {
        return _imageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the image, across reloads
        // and deletions.
        return position;
    }

    public void stopAdapter() {
        _imageManager.stopWorkerThreads();
    }

    public List<Image> getImageList() {
        return _imageList;
    }

    /**
     * Resolves both paths canonically, so names with ".." segments or symbolic links are judged by
     * where they actually point. The separator is appended so a base of /a/img does not accept a
     * sibling such as /a/img2/x.jpg. An IOException while resolving counts as outside.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            String base = directory.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Both callbacks come from onProgressUpdate and onPostExecute, so they run on the UI thread.
     * The counter starts at 0 and, for downloads, ends at finalCounter.
     */
    public interface UpdateListener {
        void updateFinished(boolean success, int count);
        void updateProgress(int counter, int finalCounter);
    }

    /* View holder for every grid item. Bitmap assignments are handled by displayImage()
     * in the queuing system. */
    static class ViewHolder extends ImageManager.ViewHolderBase {
        public ImageView _imageProfile;
        public CheckBox _checkBox;
        public FrameLayout _backLayout;
        public FrameLayout _shadowLayout;

        public ViewHolder() {
        }
    }

    // Load the image names in the background and refresh the adapter data afterwards.
    private class UpdateImageListAsync extends AsyncTask<Object, Integer, Boolean> {

        private List<Image> _imageNames;

        @Override
        protected Boolean doInBackground(Object... params) {
            ImageUploadManager imageUploadManager = new ImageUploadManager();
            _imageNames = imageUploadManager.getNames();

            for (int i = 0; i < _imageNames.size(); i++) {
                System.out.println(_imageNames.get(i).getName());
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {

            if (success) {
                // foundNoImages and foundImages fire only while the adapter is still empty, that
                // is on the first load; a reload with items already shown reports neither.
                if (getCount() == 0 && _imageNames.isEmpty()) {
                    _listener.foundNoImages();
                }
                if (getCount() == 0 && !_imageNames.isEmpty()) {
                    _listener.foundImages();
                }
                _imageList = _imageNames;
                _imageCheckList = new ArrayList<>();
                // Every image starts unchecked: for 4 names the check list becomes [false, false,
                // false, false]. This keeps both lists the same length, since getView and the
                // tasks index them together.
                _imageCheckList.addAll(Collections.nCopies(_imageNames.size(), false));
                notifyDataSetChanged();
            } else {
                _listener.connectionProblems();
            }
        }
    }

    // Delete the first true occurrence in _imageCheckList that corresponds with the first occurrence in _imageList
    private class DeleteSelectedImageAsync extends AsyncTask<Object, Integer, Boolean> {

        private List<Image> _completeImageList;
        private List<Boolean> _completeCheckList;
        private int _selectedImageCount;
        private UpdateListener _listener;
        private int _selectedImageIndex;

        public DeleteSelectedImageAsync(List<Image> imageList, List<Boolean> imageCheckList, UpdateListener listener) {
            this._completeImageList = imageList;
            this._completeCheckList = imageCheckList;
            this._listener = listener;
        }

        @Override
        protected Boolean doInBackground(Object... params) {

            // Calculate the selected image count
            List<Boolean> temp = new ArrayList<>(_completeCheckList);
            List<Boolean> tempToRemove = new ArrayList<>();
            tempToRemove.add(Boolean.FALSE);
            temp.removeAll(tempToRemove);
            _selectedImageCount = temp.size();

            // Only proceed if any image is selected
            if (_selectedImageCount > 0) {
                publishProgress(0);

                ImageUploadManager imageUploadManager = new ImageUploadManager();

                // Delete only the first selected image
                for (int i = 0; i < _completeCheckList.size(); i++) {
                    if (_completeCheckList.get(i)) {
                        _selectedImageIndex = i;
                        String image = _completeImageList.get(i).getName();
                        Log.w(TAG, "Delete image: " + image);
                        imageUploadManager.deleteImage(image);
                        break;
                    }
                }
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Runs on the UI thread, and _selectedImageIndex was set in doInBackground whenever
            // the count is above zero. Both lists lose the same index, so the later entries shift
            // down by one together and stay paired.
            if (_listener != null && _selectedImageCount > 0) {
                // Remove the deleted image from the adapter data
                _imageCheckList.remove(_selectedImageIndex);
                _imageList.remove(_selectedImageIndex);
                notifyDataSetChanged();
                // Informing listener with only one image deleted (not selectedImageCount)
                _listener.updateFinished(success, 1);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            if (_listener != null) {
                // This task publishes only progress 0, so the listener sees 0 out of the selected
                // count before the single deletion.
                _listener.updateProgress(progress[0], _selectedImageCount);
            }
        }
    }

    // Download every image in the imageList whose checkbox-state is checked
    private class DownloadSelectedImagesAsync extends AsyncTask<Object, Integer, Boolean> {

        private List<Image> _completeImageList;
        private List<Boolean> _completeCheckList;
        private int _selectedImageCount;
        private UpdateListener _listener;

        public DownloadSelectedImagesAsync(List<Image> imageList, List<Boolean> imageCheckList, UpdateListener listener) {
            this._completeImageList = imageList;
            this._completeCheckList = imageCheckList;
            this._listener = listener;
        }

        @Override
        protected Boolean doInBackground(Object... params) {

            // Calculate the image count to download
            List<Boolean> temp = new ArrayList<>(_completeCheckList);
            List<Boolean> tempToRemove = new ArrayList<>();
            tempToRemove.add(Boolean.FALSE);
            temp.removeAll(tempToRemove);
            // Same FALSE-removal count as in the delete task, run here on the copied check list
            // handed in by downloadSelectedImages.
            _selectedImageCount = temp.size();

            // Only proceed if any image is selected
            if (_selectedImageCount > 0) {
                int counterImage = 0;
                ImageUploadManager imageUploadManager = new ImageUploadManager();
                File destinationDownloadsFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Hochzeitsbilder_Mia_Tom");
                // Creates the destination subfolder, and any missing parents, before any file is
                // written.
                destinationDownloadsFolder.mkdirs();

                // Progress is published once before the loop and once per checked image, skipped
                // ones included. With 3 selected, the listener sees 0, 1, 2, 3 against a total of
                // 3.
                publishProgress(counterImage);

                for (int i = 0; i < _completeCheckList.size(); i++) {
                    if (_completeCheckList.get(i)) {

                        String image = _completeImageList.get(i).getName();
                        File destinationFile = new File(destinationDownloadsFolder, image);
                        // Image names come from the list loaded by UpdateImageListAsync. A name
                        // that resolves outside the destination folder is logged and skipped
                        // rather than written.
                        if (isInsideDirectory(destinationDownloadsFolder, destinationFile)) {
                            Log.w(TAG, "Download image: " + destinationFile.getPath());
                            imageUploadManager.downloadImage(image, destinationFile.getPath());
                        } else {
                            Log.w(TAG, "Skipped image with invalid name: " + image);
                        }

                        counterImage++;
                        publishProgress(counterImage);
                    }
                }
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Completion is reported only when something was selected; with nothing checked, the
            // listener gets no callbacks at all.
            if (_listener != null && _selectedImageCount > 0) {
                _listener.updateFinished(success, _selectedImageCount);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            if (_listener != null) {
                _listener.updateProgress(progress[0], _selectedImageCount);
            }
        }
    }

}

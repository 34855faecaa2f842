/*
 * Feeds a GridView of local images, each with a checkbox, and keeps a selection list that has the
 * same indices as the image list. Thumbnails come from an ImageThumbSquaredFileSystemManager.
 * Checkbox clicks write into the selection list, and getView reads it back when a view is
 * recycled. uploadSelectedImages starts an AsyncTask on a snapshot of the selection. For each
 * ticked image it copies the file into the cache under a generated name, uploads it, deletes the
 * copy and reports progress to an UpdateListener. stopAdapter should be called when the host goes
 * away so the manager's worker threads stop.
 */
package com.allavel.weddingappdevelopment.ImageViewer;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ImageUploadAdapter extends BaseAdapter {

    private static final String TAG = ImageUploadAdapter.class.getSimpleName();
    private final int IMAGE_SIZE_DP;
    private final Context _context;
    private final List<Image> _imageList;
    /**
     * Sized once from the image list at construction; index i tells whether image i is ticked.
     */
    private List<Boolean> _imageCheckList;
    private final Activity _activity;
    private final ImageThumbSquaredFileSystemManager _imageFileSystemManager;

    public ImageUploadAdapter(Activity activity, GridView gridView, List<Image> imageList, int imageSize) {

        _activity = activity;
        _imageList = imageList;
        _imageCheckList = new ArrayList<>();
        _imageCheckList.addAll(Collections.nCopies(_imageList.size(), Boolean.FALSE));
        _context = gridView.getContext();
        // imageSize arrives in pixels and is converted to dp before the manager sizes its
        // thumbnails.
        IMAGE_SIZE_DP = ImageHelper.convertPixelsToDp(imageSize);
        _imageFileSystemManager = new ImageThumbSquaredFileSystemManager(_activity, IMAGE_SIZE_DP);
    }

    @Override
    public int getCount() {

        return _imageList.size();
    }

    @Override
    public Object getItem(int position) {

        return _imageList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View view = convertView;
        final Image imageModel = _imageList.get(position);

        // A recycled view already holds its ViewHolder in its tag, so nothing is inflated or wired
        // again.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {

            holder = new ViewHolder();
            view = LayoutInflater.from(_context).inflate(R.layout.image_gallery_view, parent, false);
            holder._imageProfile = view.findViewById(R.id.imageViewProfile);
            holder._checkBox = view.findViewById(R.id.checkBox);
            holder._backLayout = view.findViewById(R.id.backgroundLayout);
            holder._shadowLayout = view.findViewById(R.id.shadowView);

            // The listener is attached once per inflated view, yet the view is reused for other
            // positions, so it reads the current position from the checkbox tag that is set
            // further down.
            holder._checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final CheckBox box = (CheckBox) v;
                    final int position = (Integer) box.getTag();
                    // At click time isChecked already holds the toggled state.
                    _imageCheckList.set(position, box.isChecked());
                    Log.w("Blubb", "Set position : " + position + " to " + box.isChecked());
                }
            });

            view.setTag(holder);
        }

        // Restores this position's tick on a recycled view; setChecked does not fire the
        // OnClickListener, so nothing is written back here.
        holder._checkBox.setChecked(_imageCheckList.get(position));
        holder.setDefaultTag(imageModel.getName());
        holder._checkBox.setTag(position);
        _imageFileSystemManager.displayImage(imageModel, holder, R.drawable.back);
        return view;
    }

    public void uploadSelectedImages(UpdateListener updateListener) {

        // The task gets a copy of the selection, so changes made during the upload don't change
        // which images it uploads or how many it counts.
        UploadSelectedImagesAsync asyncTask = new UploadSelectedImagesAsync(_imageList, new ArrayList<>(_imageCheckList), updateListener);
        // The thread-pool executor lets the upload run in parallel with other AsyncTasks instead
        // of waiting in the serial queue.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void unselectAll() {

        for (int i = 0; i < _imageCheckList.size(); i++) {

            // Only the flags are reset; notifyDataSetChanged makes getView run again, which
            // updates the visible checkboxes.
            _imageCheckList.set(i, false);
        }
        notifyDataSetChanged();
    }

    // Private classes
    private class UploadSelectedImagesAsync extends AsyncTask<Object, Integer, Boolean> {

        /**
         * The image list is the adapter's live list, indexed together with the copied selection
         * list.
         */
        private List<Image> _completeImageList;
        private List<Boolean> _completeCheckList;
        /**
         * Written in doInBackground and then read on the UI thread in onProgressUpdate and
         * onPostExecute.
         */
        private int _selectedImageCount;
        private UpdateListener _listener;

        public UploadSelectedImagesAsync(List<Image> imageList, List<Boolean> checkList, UpdateListener listener) {

            _completeImageList = imageList;
            _completeCheckList = checkList;
            _listener = listener;
        }

        public String getDateString(Date date) {
            
            // Month-day_hour-minute-second, with no year, in the default locale and time zone.
            DateFormat df = new SimpleDateFormat("MM-dd_HH-mm-ss");
            return df.format(date);
        }

        @Override
        protected Boolean doInBackground(Object... params) {

            // Counts the ticks by removing every false: [true, false, true] leaves two entries, so
            // two images are selected.
            final List<Boolean> tempList = new ArrayList<>(_completeCheckList);
            final ArrayList<Boolean> toRemove = new ArrayList<>();
            toRemove.add(false);
            tempList.removeAll(toRemove);
            _selectedImageCount = tempList.size();
            boolean uploadSuccessful = true;

            if (_selectedImageCount > 0) {

                final ImageUploadManager imageUploadManager = new ImageUploadManager();
                // A first report of 0 comes before any upload and lets the listener open its
                // dialog; it is only sent when something is selected.
                publishProgress(0);
                // The user name is the "username" preference, or "unknown" if it is missing.
                final String currentUserName = ApplicationManager.getAppContext()
                    .getSharedPreferences("prefs", Context.MODE_PRIVATE)
                    .getString("username", "unknown");
                int uploadCount = 0;

                for (int i = 0; i < _completeCheckList.size(); i++) {

                    if (_completeCheckList.get(i)) {

                        Log.w(TAG, "Start upload image: " + _completeImageList.get(i).getName());

                        // The image name is the file's full path.
                        final File file = new File(_completeImageList.get(i).getName());
                        final Date creationDate = new Date(file.lastModified());
                        // For user "User" and a 2048-byte file this gives "user_" + date string +
                        // "2048.jpg"; nothing separates the seconds from the length.
                        final String name = currentUserName.toLowerCase()
                                + "_" + getDateString(creationDate)
                                + file.length() + ".jpg";

                        try {
                            Log.w(TAG, "Start temp file");
                            final File tempFile = new File(ApplicationManager.getAppContext().getCacheDir(), name);
                            Log.w(TAG, "Stop temp file");

                            Log.w(TAG, "Start copy file");
                            // The upload reads the cache copy, so it carries the generated name;
                            // the copy is deleted after a successful upload.
                            FileSystem.copyFileUsingStream(file, tempFile);
                            Log.w(TAG, "Stop copy file");

                            imageUploadManager.uploadImage(tempFile.getPath(), tempFile.getName());

                            tempFile.delete();
                            Log.w(TAG, "Upload finished: " + tempFile.getPath() + " - " + tempFile.getName());
                        } catch (IOException e) {

                            // An IOException skips this image. The count still advances, and the
                            // task reports the upload as failed.
                            Log.w(TAG, e);
                            uploadSuccessful = false;
                        }

                        // Failed images are counted as well, so the last report always equals
                        // _selectedImageCount.
                        uploadCount++;
                        publishProgress(uploadCount);
                    }
                }
            }

            return uploadSuccessful;
        }

        @Override
        protected void onPostExecute(Boolean uploadSuccess) {

            // With nothing selected, no callback of any kind reaches the listener.
            if (_listener != null && _selectedImageCount > 0) {

                _listener.updateFinished(uploadSuccess, _selectedImageCount);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            if (_listener != null) {

                // values[0] runs from 0 up to _selectedImageCount.
                _listener.updateProgress(values[0], _selectedImageCount);
            }
        }
    }

    // Interfaces
    public interface UpdateListener {

        /**
         * Called on the UI thread, first with 0 before any upload and then with the number of
         * images handled so far; imageCount is the number selected.
         */
        void updateProgress(int currentImage, int imageCount);
        /**
         * Called once on the UI thread after the task ends, only if at least one image was
         * selected; the flag is false if any copy or upload threw an IOException.
         */
        void updateFinished(boolean uploadSuccessful, int imageCount);
    }

    /**
     * getView fills every field; _backLayout is looked up but never changed by the file-system
     * manager.
     */
    static class ViewHolder extends ImageManager.ViewHolderBase {
        public ImageView _imageProfile;
        public CheckBox _checkBox;
        public FrameLayout _shadowLayout;
        public FrameLayout _backLayout;
    }

    public void stopAdapter() {

        // Stops the thumbnail manager's worker threads; UploadGalleryActivity calls this from
        // onDestroy.
        _imageFileSystemManager.stopWorkerThreads();
    }
}

/*
 * Feeds a ListView one row per device image, each filled by an
 * ImageThumbFullWidthFileSystemManager that needs no directory or progress bar. Rows are recycled
 * through ViewHolder tags, and ViewSingleImageUploadActivity calls stopAdapter from onDestroy to
 * stop the manager's worker threads.
 */
package com.allavel.weddingappdevelopment.ImageViewer;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.allavel.weddingappdevelopment.Image;
import com.allavel.weddingappdevelopment.R;

import java.util.List;

/**
 * List adapter for device images, each shown on the full width.
 */
public class ViewSingleImageUploadAdapter extends BaseAdapter {

    private final List<Image> _imageList;
    private final ImageThumbFullWidthFileSystemManager _imageManager;

    public ViewSingleImageUploadAdapter(Activity activity, List<Image> imageList) {

        _imageList = imageList;
        final DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Width and height go over in dp, rounded; 720 px at density 2 gives 360 dp.
        _imageManager = new ImageThumbFullWidthFileSystemManager(activity,
                ImageHelper.convertPixelsToDp(metrics.widthPixels), ImageHelper.convertPixelsToDp(metrics.heightPixels));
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

        // Inflated once per row view; later calls find the holder in the view's tag.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {

            holder = new ViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_single_view, parent, false);
            holder.userImage = view.findViewById(R.id.userImage);
            view.setTag(holder);
        }

        // Set on every call, since a recycled view still holds its previous image until the
        // manager fills it.
        _imageManager.displayImage(_imageList.get(position), holder, R.drawable.back);
        return view;
    }

    public void stopAdapter() {

        _imageManager.stopWorkerThreads();
    }

    static class ViewHolder extends ImageManager.ViewHolderBase {
        public ImageView userImage;
    }
}

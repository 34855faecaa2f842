package com.allavel.weddingappdevelopment.ImageViewer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.allavel.weddingappdevelopment.Image;
import com.allavel.weddingappdevelopment.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Shows the images on the server on the full width, starting at the one tapped in
 * DownloadGalleryActivity.
 */
public class ViewSingleImageDownloadActivity extends AppCompatActivity {

    private ViewSingleImageDownloadAdapter _imagesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_image);

        // The image list comes as JSON in the intent action, the tapped position as an extra.
        final List<Image> imageList = new Gson().fromJson(getIntent().getAction(), new TypeToken<List<Image>>() {}.getType());
        final ListView imageListView = findViewById(R.id.imageListView);
        _imagesAdapter = new ViewSingleImageDownloadAdapter(this, getDir("thumbs", MODE_PRIVATE),
                findViewById(R.id.progressBar), imageList);
        imageListView.setAdapter(_imagesAdapter);
        imageListView.setSelection(getIntent().getIntExtra("selectedImage", 0));
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        _imagesAdapter.stopAdapter();
    }
}

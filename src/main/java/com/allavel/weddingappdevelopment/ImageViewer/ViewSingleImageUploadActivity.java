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
 * Shows the device images on the full width, starting at the one tapped in UploadGalleryActivity.
 */
public class ViewSingleImageUploadActivity extends AppCompatActivity {

    private ViewSingleImageUploadAdapter _imagesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_image);

        // The image list comes as JSON in the intent action, the tapped position as an extra.
        final List<Image> imageList = new Gson().fromJson(getIntent().getAction(), new TypeToken<List<Image>>() {}.getType());
        final ListView imageListView = findViewById(R.id.imageListView);
        _imagesAdapter = new ViewSingleImageUploadAdapter(this, imageList);
        imageListView.setAdapter(_imagesAdapter);
        imageListView.setSelection(getIntent().getIntExtra("selectedImage", 0));
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        _imagesAdapter.stopAdapter();
    }
}

/*
 * Lists the photos in the MediaStore "Camera" bucket, newest first, in a grid where the user can
 * tick images to upload. The adapter is built in a runnable posted to the grid, because the
 * thumbnail size depends on the grid's measured width. Tapping a cell opens
 * ViewSingleImageUploadActivity with the tapped position and the whole list as JSON. The upload
 * menu item runs the adapter's upload task. Its listener swaps in a progress dialog when the
 * upload starts, advances the dialog, and shows a result alert 1500 ms after the upload ends.
 * onDestroy stops the adapter and dismisses the dialog.
 */
package com.allavel.weddingappdevelopment.ImageViewer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.allavel.weddingappdevelopment.Image;
import com.allavel.weddingappdevelopment.R;
import com.google.gson.Gson;

import java.util.ArrayList;

public class UploadGalleryActivity extends AppCompatActivity {

    // Attributes
    private GridView galleryImagesGridView;
    /**
     * It stays null until the posted runnable in showImages runs, and is never set when no images
     * were found.
     */
    private ImageUploadAdapter imagesAdapter;
    /**
     * Each Image holds a full file path as its name.
     */
    private ArrayList<Image> galleryImageList;
    private Button selectImages;
    private ProgressDialog progressDialog;
    private TextView _attentionText;

    // Override Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_gallery);
        setTitle("Kamerabilder");

        selectImages = findViewById(R.id.selectImagesBtn);
        galleryImagesGridView = findViewById(R.id.galleryImagesGridView);
        galleryImagesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(ApplicationManager.getAppContext(), ViewSingleImageUploadActivity.class);
                intent.putExtra("selectedImage", position);
                // The whole list goes as JSON in the intent's action string, while the tapped
                // index goes in the "selectedImage" extra.
                intent.setAction(new Gson().toJson(galleryImageList));
                startActivity(intent);
            }
        });

        _attentionText = findViewById(R.id.attentionTextView);
        // This first dialog is replaced by a new one whenever an upload starts.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Uploading...");
        progressDialog.setTitle("Bilder werden hochgeladen");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);

        showImages();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        getMenuInflater().inflate(R.menu.image_single_viewer_upload_menu, menu);

        final MenuItem uploadImage = menu.findItem(R.id.upload_selected);
        final Drawable upArrow = uploadImage.getIcon();
        if (upArrow != null) {

            // mutate gives this icon its own state, so the white filter does not tint other users
            // of the same drawable.
            upArrow.mutate();
            upArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final Activity activity = this;
        // Before the posted runnable has run, or when no images were found, the adapter is null
        // and the upload item does nothing.
        if (item.getItemId() == R.id.upload_selected && imagesAdapter != null) {

            imagesAdapter.uploadSelectedImages(new ImageUploadAdapter.UpdateListener() {
                @Override
                public void updateProgress(final int currentImage, final int imageCount) {
                    // A report of 0 marks the start: several images get a horizontal bar whose
                    // maximum is the image count, and a single image gets a spinner.
                    if (currentImage == 0) {

                        if (imageCount > 1) {

                            progressDialog.dismiss();
                            progressDialog = new ProgressDialog(activity);
                            progressDialog.setMessage("Uploading...");
                            progressDialog.setCancelable(false);
                            progressDialog.setTitle("Bilder werden hochgeladen");
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            progressDialog.setMax(imageCount);
                        } else {

                            progressDialog.dismiss();
                            progressDialog = new ProgressDialog(activity);
                            progressDialog.setMessage("Uploading...");
                            progressDialog.setCancelable(false);
                            progressDialog.setTitle("Bild wird hochgeladen");
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        }
                        progressDialog.show();
                    }
                    // For three images the reports are 0, 1, 2 and 3, so the bar ends full at its
                    // maximum.
                    progressDialog.setProgress(currentImage);
                }

                @Override
                public void updateFinished(final boolean uploadSuccessful, final int imageCount) {

                    // Created on the UI thread, as onPostExecute runs there, so the alert shows on
                    // the UI thread 1500 ms after the upload ends.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {

                            // The result can't be shown once the user has left the activity.
                            if (activity.isFinishing()) return;
                            // The dialog is only hidden here; onDestroy dismisses it.
                            progressDialog.hide();
                            new AlertDialog.Builder(activity)
                                .setTitle(
                                        uploadSuccessful ?
                                                "Upload erfolgreich" :
                                                "Upload fehlgeschlagen"
                                )
                                .setMessage(
                                        uploadSuccessful ?
                                                imageCount > 1 ?
                                                        "Deine Bilder wurden in die Cloud geladen." :
                                                        "Dein Bild wurde in die Cloud geladen." :
                                                "Bitte versuche es noch einmal"
                                )
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Selections are cleared only after a success, so after a
                                        // failure the same images are still ticked for another
                                        // try.
                                        if (uploadSuccessful) {

                                            imagesAdapter.unselectAll();
                                        }

                                        Log.d("MainActivity", "Sending atomic bombs to Jupiter");
                                    }
                                })
                                .show();
                        }
                    }, 1500);
                }
            });
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // The adapter exists only if images were found and the posted runnable has run.
        if (imagesAdapter != null) {

            imagesAdapter.stopAdapter();
        }

        if (progressDialog != null) {

            progressDialog.dismiss();
        }
    }

    // Private methods
    private void showImages() {

        galleryImageList = getImages();

        if (galleryImageList.isEmpty()) {

            _attentionText.setText("Keine Bilder aktuell vorhanden");
            _attentionText.setVisibility(View.VISIBLE);
        } else {

            _attentionText.setVisibility(View.GONE);
            final Activity activity = this;
            // Posted so the code runs after layout, once the grid has a measured width.
            galleryImagesGridView.post(new Runnable() {
                @Override
                public void run() {

                    // For example, a width of 1080 px over 3 columns gives 360, and half of that,
                    // 180 px, goes to the adapter as the image size.
                    int columnWidth = galleryImagesGridView.getMeasuredWidth() / galleryImagesGridView.getNumColumns();
                    System.err.println("WIDHT: " + galleryImagesGridView.getMeasuredWidth());
                    System.err.println("HEIGHT: " + galleryImagesGridView.getMeasuredHeight());
                    imagesAdapter = new ImageUploadAdapter(activity, galleryImagesGridView, galleryImageList, columnWidth / 2);
                    galleryImagesGridView.setAdapter(imagesAdapter);
                }
            });
        }
    }

    private ArrayList<Image> getImages() {

        // Columns to query: image path and id
        ArrayList<Image> imageList = new ArrayList<>();
        // DATA holds the image's file path on disk.
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        String[] selectionArgs = {"Camera"};
        // Keeps only the "Camera" bucket and sorts by DATE_TAKEN, newest first.
        final Cursor cursor = getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", selectionArgs, MediaStore.Images.Media.DATE_TAKEN + " DESC");

        //Create an array to store path to all the images
        final int count = cursor.getCount();
        String[] arrPath = new String[count];

        // Each row's path becomes the name of a new Image, in the cursor's order.
        for (int i = 0; i < count; i++) {

            cursor.moveToPosition(i);
            arrPath[i] = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

            Image model = new Image();

            //Store the path of the image
            model.setName(arrPath[i]);
            imageList.add(model);
        }
        // Closed once every row has been copied, so the cursor is not kept open.
        cursor.close();

        return imageList;
    }
}

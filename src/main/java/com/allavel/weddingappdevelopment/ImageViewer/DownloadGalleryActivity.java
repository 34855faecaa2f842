/*
 * Loads the server's image list into a grid through ImageSelectorAdapter and turns its callbacks
 * into UI. Each load goes through showImages, whether it is the first one posted from onCreate or
 * a pull to refresh. showImages stops the old adapter and builds a new one sized from the grid's
 * measured width. Menu actions go to the current adapter along with a ProgressListener, which
 * shows one progress dialog and then an alert with the outcome; onDestroy stops the adapter and
 * dismisses that dialog.
 */
package com.allavel.weddingappdevelopment.ImageViewer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.allavel.weddingappdevelopment.R;
import com.google.gson.Gson;

/**
 * Lists the images on the wedding server in a grid. The user can select them, download or delete
 * the selected ones, open one image, and pull to refresh.
 */
public class DownloadGalleryActivity extends AppCompatActivity {

    // Attributes
    private GridView _galleryImagesGridView;
    private SwipeRefreshLayout _swipeRefreshLayout;
    private TextView _attentionText;
    private ImageSelectorAdapter _imagesAdapter;
    /**
     * Built by ProgressListener when progress 0 arrives; kept here so onDestroy can dismiss it.
     */
    private ProgressDialog _progressDialog;

    // Override Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_gallery);
        setTitle("Hochzeitsbilder");

        _attentionText = findViewById(R.id.attentionTextView);
        _swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        _swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                showImages();
            }
        });
        _galleryImagesGridView = findViewById(R.id.galleryImagesGridView);
        _galleryImagesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(ApplicationManager.getAppContext(), ViewSingleImageDownloadActivity.class);
                // The viewer gets the tapped position as an extra and the adapter's current list
                // as JSON in the intent action, so the position indexes the same list the grid
                // shows.
                intent.putExtra("selectedImage", position);
                intent.setAction(new Gson().toJson(_imagesAdapter.getImageList()));
                startActivity(intent);
            }
        });

        // Posted so the grid has been laid out first. Before layout its measured width is 0.
        _galleryImagesGridView.post(new Runnable() {
            @Override
            public void run() {

                // A load started in code fires no onRefresh, so the indicator is turned on by
                // hand.
                _swipeRefreshLayout.setRefreshing(true);
                showImages();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.image_selector_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.select_all) {

            _imagesAdapter.selectOrUnselectAll();
        } else if (item.getItemId() == R.id.download_selected) {

            // The three strings become the progress dialog title, the success alert title and the
            // success message.
            _imagesAdapter.downloadSelectedImages(new ProgressListener("Bilder werden heruntergeladen",
                    "Download erfolgreich", "Die Bilder liegen in Downloads/Hochzeitsbilder_Mia_Tom."));
        } else if (item.getItemId() == R.id.delete_selected) {

            _imagesAdapter.deleteSelectedImage(new ProgressListener("Bild wird gelöscht",
                    "Löschen erfolgreich", "Das Bild wurde aus der Cloud gelöscht."));
        }

        // The superclass result is returned even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        if (_imagesAdapter != null) {

            // Stops the adapter's worker threads so they do not run on after the activity.
            _imagesAdapter.stopAdapter();
        }

        if (_progressDialog != null) {

            // Dismissed so its window does not outlive the activity.
            _progressDialog.dismiss();
        }
    }

    // Private methods
    private void showImages() {

        // A refresh replaces the adapter. The old one's worker threads are stopped.
        if (_imagesAdapter != null) {

            _imagesAdapter.stopAdapter();
        }

        // Pixels per column, halved for the adapter; for example a grid measured at 1080 px with 3
        // columns gives 360, and 180 is passed.
        int columnWidth = _galleryImagesGridView.getMeasuredWidth() / _galleryImagesGridView.getNumColumns();
        // getDir creates the private "thumbs" directory if it is missing.
        _imagesAdapter = new ImageSelectorAdapter(this, getDir("thumbs", MODE_PRIVATE), _galleryImagesGridView,
                _swipeRefreshLayout, columnWidth / 2, new ImageSelectorAdapter.ImageViewListener() {
            @Override
            public void foundNoImages() {

                _attentionText.setText("Keine Bilder aktuell vorhanden");
                _attentionText.setVisibility(View.VISIBLE);
            }

            @Override
            public void foundImages() {

                _attentionText.setVisibility(View.GONE);
            }

            @Override
            public void connectionProblems() {

                Toast.makeText(DownloadGalleryActivity.this, "Keine Verbindung zum Server", Toast.LENGTH_LONG).show();
            }
        });
        // The new adapter replaces the stopped one in the grid.
        _galleryImagesGridView.setAdapter(_imagesAdapter);
    }

    // Private classes
    private class ProgressListener implements ImageSelectorAdapter.UpdateListener {

        private final String _progressTitle;
        private final String _successTitle;
        private final String _successMessage;

        public ProgressListener(String progressTitle, String successTitle, String successMessage) {

            _progressTitle = progressTitle;
            _successTitle = successTitle;
            _successMessage = successMessage;
        }

        @Override
        public void updateProgress(int counter, int finalCounter) {

            // Progress 0 marks the start, and the dialog is built there.
            if (counter == 0) {

                // A new dialog per operation, not cancelable so it stays until updateFinished,
                // with its maximum set to finalCounter.
                _progressDialog = new ProgressDialog(DownloadGalleryActivity.this);
                _progressDialog.setTitle(_progressTitle);
                _progressDialog.setCancelable(false);
                _progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                _progressDialog.setMax(finalCounter);
                _progressDialog.show();
            }
            // Later counts update the same dialog, so the 0 call has to come first.
            _progressDialog.setProgress(counter);
        }

        @Override
        public void updateFinished(boolean success, int count) {

            _progressDialog.dismiss();
            // success picks the given title and message; otherwise a generic failure and retry
            // text is shown.
            new AlertDialog.Builder(DownloadGalleryActivity.this)
                    .setTitle(success ? _successTitle : "Fehlgeschlagen")
                    .setMessage(success ? _successMessage : "Bitte versuche es noch einmal")
                    .setPositiveButton("Ok", null)
                    .show();
        }
    }
}

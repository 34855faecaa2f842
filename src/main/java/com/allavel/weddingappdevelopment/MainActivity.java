/*
 * Runs a drawer of five fixed entries whose positions selectItem maps to screens. Positions 0 to 2
 * replace the fragment in contentFrame with a slide animation, and 3 and 4 start the upload and
 * download galleries. The storage permission is requested on every creation, and the first entry
 * is shown only on a fresh start.
 */
package com.allavel.weddingappdevelopment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.allavel.weddingappdevelopment.ImageViewer.DownloadGalleryActivity;
import com.allavel.weddingappdevelopment.ImageViewer.UploadGalleryActivity;

/**
 * The main screen. Its drawer shows the hotels and the witnesses in the content frame and opens
 * the two galleries.
 */
public class MainActivity extends AppCompatActivity {

    private DrawerLayout _drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The galleries read the camera images and write the downloads.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);

        _drawerLayout = findViewById(R.id.drawerLayout);
        final ListView drawerList = findViewById(R.id.drawerList);
        // The order of these labels has to match the position numbers in selectItem.
        drawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                new String[]{"Schlosshotel", "The Taste Hotel", "Trauzeugen", "Kamerabilder", "Hochzeitsbilder"}));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectItem(position);
                _drawerLayout.closeDrawers();
            }
        });

        // On recreation the fragment manager restores the shown fragment, so nothing is replaced.
        if (savedInstanceState == null) {

            selectItem(0);
        }
    }

    // Private methods
    private void selectItem(int position) {

        if (position == 3) {

            startActivity(new Intent(this, UploadGalleryActivity.class));
            return;
        }
        if (position == 4) {

            startActivity(new Intent(this, DownloadGalleryActivity.class));
            return;
        }

        // Anything but 0 or 1 lands here as TrauzeugenFragment; the drawer only sends 2.
        final Fragment fragment = position == 0 ? new SchlosshotelFragment()
                : position == 1 ? new TheTasteFragment() : new TrauzeugenFragment();
        // Not added to the back stack, so Back leaves the activity instead of undoing the swap.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
                .replace(R.id.contentFrame, fragment)
                .commit();
    }
}

/*
 * Checks the server gallery under Robolectric; each test starts the server and writes a red and a
 * blue picture into a temporary folder. showGallery uploads both as a_red.jpg and b_blue.jpg,
 * opens the activity and waits until the grid has as many rows as expected. The tests cover
 * thumbnails and pull to refresh, downloading all, deleting, the empty-list message and the tap
 * that opens the full-width viewer. Several of them assume the red picture comes first.
 */
package com.allavel.weddingappdevelopment;

import static com.allavel.weddingappdevelopment.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.allavel.weddingappdevelopment.ImageViewer.DownloadGalleryActivity;
import com.allavel.weddingappdevelopment.ImageViewer.ViewSingleImageDownloadActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadGalleryActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File red;
    private File blue;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        red = TestSupport.writePicture(folder.getRoot(), "red.jpg", Color.RED);
        blue = TestSupport.writePicture(folder.getRoot(), "blue.jpg", Color.BLUE);
    }

    private DownloadGalleryActivity showGallery(int count) throws Exception {
        ImageUploadManager imageManager = new ImageUploadManager();
        // uploadImage throws on a non-2xx reply, so a refused upload fails the test here.
        imageManager.uploadImage(red.getPath(), "a_red.jpg");
        imageManager.uploadImage(blue.getPath(), "b_blue.jpg");
        final DownloadGalleryActivity activity = Robolectric.buildActivity(DownloadGalleryActivity.class).setup().get();
        final GridView grid = activity.findViewById(R.id.galleryImagesGridView);
        // Polls until the grid has built one child per expected image.
        waitFor(() -> grid.getChildCount() == count);
        return activity;
    }

    @Test
    public void listsThePicturesAndKeepsTheirThumbnails() throws Exception {
        DownloadGalleryActivity activity = showGallery(2);
        File thumbs = activity.getDir("thumbs", 0);
        // Thumbnails are stored as "thumb_" plus the server name in the activity's private
        // "thumbs" directory.
        waitFor(() -> new File(thumbs, "thumb_a_red.jpg").isFile() && new File(thumbs, "thumb_b_blue.jpg").isFile());
        assertEquals(View.GONE, activity.findViewById(R.id.attentionTextView).getVisibility());

        // Pulling to refresh lists a picture uploaded since, then ends the refresh indicator.
        new ImageUploadManager().uploadImage(red.getPath(), "c_red.jpg");
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        // The indicator is set on as a pull sets it; then the listener is read from the layout's
        // mListener field by reflection and called as a pull would.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        GridView grid = activity.findViewById(R.id.galleryImagesGridView);
        // The refresh must bring in c_red.jpg and end with the indicator off.
        waitFor(() -> grid.getChildCount() == 3 && !swipe.isRefreshing());
    }

    @Test
    public void downloadsAllSelectedPictures() throws Exception {
        DownloadGalleryActivity activity = showGallery(2);
        // A RoboMenuItem carrying only the id is enough, since onOptionsItemSelected switches on
        // the id.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.select_all));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.download_selected));

        File downloads = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Hochzeitsbilder_Mia_Tom");
        // Waits for the second file at full length, then checks the first byte for byte, so the
        // copy is exact.
        waitFor(() -> new File(downloads, "b_blue.jpg").length() == blue.length());
        assertArrayEquals(Files.readAllBytes(red.toPath()), Files.readAllBytes(new File(downloads, "a_red.jpg").toPath()));
    }

    @Test
    public void deletesTheFirstSelectedPicture() throws Exception {
        DownloadGalleryActivity activity = showGallery(2);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.select_all));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.delete_selected));

        GridView grid = activity.findViewById(R.id.galleryImagesGridView);
        // With both selected, one deletion leaves the grid and the server with b_blue.jpg alone.
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals(1, new ImageUploadManager().getNames().size());
        assertEquals("b_blue.jpg", new ImageUploadManager().getNames().get(0).getName());
    }

    @Test
    public void showsMessageWhenTheServerHasNoPictures() throws Exception {
        // Nothing is uploaded here, so the list comes back empty.
        DownloadGalleryActivity activity = Robolectric.buildActivity(DownloadGalleryActivity.class).setup().get();
        TextView attention = activity.findViewById(R.id.attentionTextView);
        waitFor(() -> attention.getVisibility() == View.VISIBLE);
        assertEquals("Keine Bilder aktuell vorhanden", attention.getText().toString());
    }

    @Test
    public void tapShowsThePictureOnTheFullWidth() throws Exception {
        DownloadGalleryActivity activity = showGallery(2);
        GridView grid = activity.findViewById(R.id.galleryImagesGridView);
        // Position 1 is b_blue.jpg, the second upload.
        grid.performItemClick(grid.getChildAt(1), 1, 1);

        ViewSingleImageDownloadActivity single = Robolectric.buildActivity(ViewSingleImageDownloadActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        Bitmap shown = TestSupport.secondPicture(single);
        // The viewer shows b_blue.jpg 80 px wide: at (40, 30) blue is above 200 and red below 50.
        assertEquals(80, shown.getWidth());
        assertTrue(Color.blue(shown.getPixel(40, 30)) > 200 && Color.red(shown.getPixel(40, 30)) < 50);
    }
}

/*
 * Tests the gallery that offers the device's camera pictures for upload. Before each test, two 80
 * by 60 pictures, a red IMG_1 and a blue IMG_2, are written to a temporary folder, and "Anna" is
 * stored as the user name. showGallery hands both files to the media store through
 * TestSupport.setCameraPictures, builds the activity and waits until the grid shows both cells.
 * The tests cover the message shown without pictures, uploading one ticked picture through the
 * menu, doing nothing when none is ticked, and opening the single-picture view with a tap.
 */
package com.allavel.weddingappdevelopment;

import static com.allavel.weddingappdevelopment.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.allavel.weddingappdevelopment.ImageViewer.UploadGalleryActivity;
import com.allavel.weddingappdevelopment.ImageViewer.ViewSingleImageUploadActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UploadGalleryActivityTest {

    @Rule
    public TemporaryFolder camera = new TemporaryFolder();
    private File first;
    private File second;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        first = TestSupport.writePicture(camera.getRoot(), "IMG_1.jpg", Color.RED);
        second = TestSupport.writePicture(camera.getRoot(), "IMG_2.jpg", Color.BLUE);
        // commit writes synchronously, so the name is stored before any activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0).edit().putString("username", "Anna").commit();
    }

    private UploadGalleryActivity showGallery() throws Exception {
        // The provider is registered before the activity is built, so a media store query made
        // while the activity starts finds the two files.
        TestSupport.setCameraPictures(first, second);
        final UploadGalleryActivity activity = Robolectric.buildActivity(UploadGalleryActivity.class).setup().get();
        final GridView grid = activity.findViewById(R.id.galleryImagesGridView);
        // The grid's cells appear only after loading, so the test waits rather than checking right
        // after setup.
        waitFor(() -> grid.getChildCount() == 2);
        return activity;
    }

    @Test
    public void showsMessageWithoutCameraPictures() {
        // With no files the provider returns an empty cursor, so the gallery has no pictures.
        TestSupport.setCameraPictures();
        UploadGalleryActivity activity = Robolectric.buildActivity(UploadGalleryActivity.class).setup().get();
        TextView attention = activity.findViewById(R.id.attentionTextView);
        assertEquals(View.VISIBLE, attention.getVisibility());
        assertEquals("Keine Bilder aktuell vorhanden", attention.getText().toString());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.upload_selected));
        // With nothing to upload, the menu action must open no dialog.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void uploadsTheSelectedPictureUnderTheUsersName() throws Exception {
        UploadGalleryActivity activity = showGallery();
        GridView grid = activity.findViewById(R.id.galleryImagesGridView);
        // The byte check below requires cell 1 to be the second file, the blue IMG_2, in the order
        // the cursor gave.
        CheckBox checkBox = grid.getChildAt(1).findViewById(R.id.checkBox);
        checkBox.performClick();

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.upload_selected));
        // The upload counts as done once an AlertDialog appears.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        // The thumb_ files written next to each picture are left out, leaving only the uploaded
        // picture itself.
        String[] uploaded = TestSupport.pictures.list((dir, name) -> !name.startsWith("thumb_"));
        assertEquals(1, uploaded.length);
        // The name must be the lowercased user name, an underscore, five two-digit groups joined
        // by - and _, then the picture's size in bytes. For a second file of 1234 bytes,
        // anna_01-02_03-04-051234.jpg would match. The name is passed as the failure message.
        assertTrue(uploaded[0], uploaded[0].matches("anna_\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d" + second.length() + "\\.jpg"));
        // The server's copy must match the camera file byte for byte.
        assertArrayEquals(Files.readAllBytes(second.toPath()), Files.readAllBytes(new File(TestSupport.pictures, uploaded[0]).toPath()));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog is the support library's AlertDialog, so its title view carries appcompat's
        // alertTitle id.
        assertEquals("Upload erfolgreich", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the dialog must clear the tick. The checkbox is looked up again from the grid
        // after the posted work has run.
        assertFalse(((CheckBox) grid.getChildAt(1).findViewById(R.id.checkBox)).isChecked());
    }

    @Test
    public void uploadsNothingWithoutSelection() throws Exception {
        UploadGalleryActivity activity = showGallery();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.upload_selected));
        // Nothing signals that no upload happened. The test therefore waits half a second of real
        // time and two seconds of looper time before checking that no file and no dialog appeared.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // This counts all files, thumbnails included; startServer emptied the folder in setUp.
        assertEquals(0, TestSupport.pictures.list().length);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void tapShowsThePictureOnTheFullWidth() throws Exception {
        UploadGalleryActivity activity = showGallery();
        GridView grid = activity.findViewById(R.id.galleryImagesGridView);
        // A tap on cell 1. Robolectric records the started intent instead of opening the screen,
        // so the single view is built from that intent below.
        grid.performItemClick(grid.getChildAt(1), 1, 1);

        ViewSingleImageUploadActivity single = Robolectric.buildActivity(ViewSingleImageUploadActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // secondPicture waits until the view's list has two rows and the second one shows a
        // bitmap.
        Bitmap shown = TestSupport.secondPicture(single);
        assertEquals(80, shown.getWidth());
        // The centre pixel (40, 30) must be mostly blue with little red, which tells the blue
        // IMG_2 from the red IMG_1. The width of 80 checked above is the picture's own width.
        assertTrue(Color.blue(shown.getPixel(40, 30)) > 200 && Color.red(shown.getPixel(40, 30)) < 50);
    }
}

/*
 * Runs ImageUploadManager against the local test server from TestSupport. One test takes a picture
 * through upload, listing, download of the picture and of its thumb_ copy, and deletion. The other
 * checks that downloading an unknown name leaves the target path alone. Pictures come from
 * TestSupport.writePicture, so they are 80 by 60 pixels.
 */
package com.allavel.weddingappdevelopment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ImageUploadManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ImageUploadManager imageManager;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // startServer sets olec.Parameter.host and empties the server's pictures folder, so the
        // manager is built only after the host is set and each test starts with no pictures.
        imageManager = new ImageUploadManager();
    }

    @Test
    public void uploadedPictureIsListedDownloadedAndDeleted() throws Exception {
        File picture = TestSupport.writePicture(folder.getRoot(), "bild.jpg", Color.GREEN);
        imageManager.uploadImage(picture.getPath(), "mia_07-01_12-00-001234.jpg");
        // The listing holds just this one picture because setUp emptied the folder.
        assertEquals(1, imageManager.getNames().size());
        assertEquals("mia_07-01_12-00-001234.jpg", imageManager.getNames().get(0).getName());

        File copy = new File(folder.getRoot(), "copy.jpg");
        imageManager.downloadImage("mia_07-01_12-00-001234.jpg", copy.getPath());
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(copy.toPath()));

        File thumb = new File(folder.getRoot(), "thumb.jpg");
        // The thumbnail is fetched by putting "thumb_" before the picture's name. For this
        // 80-pixel-wide picture it is expected to keep that width, so it is not enlarged.
        imageManager.downloadImage("thumb_mia_07-01_12-00-001234.jpg", thumb.getPath());
        Bitmap bitmap = BitmapFactory.decodeFile(thumb.getPath());
        assertEquals(80, bitmap.getWidth());

        imageManager.deleteImage("mia_07-01_12-00-001234.jpg");
        assertTrue(imageManager.getNames().isEmpty());
        // Deleting the picture must also remove its thumb_ copy, as the server's folder is
        // expected to hold no file at all.
        assertEquals(0, TestSupport.pictures.list().length);
    }

    @Test
    public void unknownPictureWritesNoFile() {
        File missing = new File(folder.getRoot(), "missing.jpg");
        imageManager.downloadImage("unbekannt.jpg", missing.getPath());
        assertFalse(missing.exists());
    }
}

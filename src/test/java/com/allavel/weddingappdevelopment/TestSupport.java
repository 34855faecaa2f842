package com.allavel.weddingappdevelopment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import olec.WeddingServer;

public class TestSupport {

    public static File pictures;
    private static HttpServer server;

    // Starts the server's stand-in once, before UserManager and ImageUploadManager read the host,
    // and empties its pictures' folder.
    public static void startServer() throws IOException {
        if (server == null) {
            pictures = Files.createTempDirectory("pictures").toFile();
            server = WeddingServer.start(0, pictures);
            olec.Parameter.host = "localhost:" + server.getAddress().getPort();
        }
        for (File file : pictures.listFiles()) {
            file.delete();
        }
    }

    // Runs the main looper, its clock included, until the condition holds.
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    // An 80x60 JPEG of one colour.
    public static File writePicture(File folder, String name, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        File file = new File(folder, name);
        try (FileOutputStream output = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output);
        }
        // Decoded once on this thread: Robolectric's native graphics look up their JNI classes on
        // the first decode, which now and then fails when that happens on the app's worker threads.
        BitmapFactory.decodeFile(file.getPath());
        return file;
    }

    // The bitmap in the second row of a single view, once it is loaded.
    public static Bitmap secondPicture(Activity single) throws Exception {
        ListView list = single.findViewById(R.id.imageListView);
        waitFor(() -> list.getChildCount() == 2
                && ((ImageView) list.getChildAt(1)).getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) ((ImageView) list.getChildAt(1)).getDrawable()).getBitmap();
    }

    // The device's media store, holding the given files as its "Camera" pictures.
    public static void setCameraPictures(File... files) {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new CameraPictures(files));
    }

    private static class CameraPictures extends ContentProvider {

        private final File[] files;

        CameraPictures(File[] files) {
            this.files = files;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < files.length; i++) {
                cursor.addRow(new Object[]{files[i].getPath(), i});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}

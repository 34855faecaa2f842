/*
 * Drives the app end to end in one Robolectric test. It prepares the server, camera pictures and
 * an account, logs in by typing into the real login screen, then clicks every drawer entry in
 * turn. show captures each step after letting the main looper run. Entries that start an activity
 * are captured in that new activity, the others in MainActivity.
 */
package com.allavel.weddingappdevelopment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Starts the app as its host does, under Robolectric, with the wedding server's stand-in on this
 * machine: logs in as a new user and opens each entry of the drawer. Each screen's title is
 * printed and its picture saved under target/screens. Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        TestSupport.setCameraPictures();
        // The user name and password here are the ones typed below.
        new UserManager().create_user("Gast", "Berg", "gast", "hochzeit", "gast@example.org");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        show(login, "0-login");
        ((EditText) login.findViewById(R.id.usernameEditText)).setText("gast");
        ((EditText) login.findViewById(R.id.passwordEditText)).setText("hochzeit");
        login.findViewById(R.id.loginButton).performClick();
        // Login runs off the main thread, and only a valid password finishes the activity.
        TestSupport.waitFor(() -> login.isFinishing());

        // The intent LoginActivity started builds MainActivity as a real launch would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        shadowOf(main).clearNextStartedActivities(); // the storage permission's request
        ListView drawer = main.findViewById(R.id.drawerList);
        for (int entry = 0; entry < drawer.getCount(); entry++) {
            // getNextStartedActivity removes what it returns, so each entry sees only its own
            // start; fragment entries leave null.
            drawer.performItemClick(null, entry, entry);
            Intent started = shadowOf(main).getNextStartedActivity();
            // File names join the entry number and label; entry 1 becomes "2-The_Taste_Hotel" once
            // show swaps spaces.
            show(started == null ? main : Robolectric.buildActivity(
                    Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get(),
                    (entry + 1) + "-" + drawer.getItemAtPosition(entry));
        }
    }

    private static void show(Activity activity, String name) throws IOException {
        // Advances the main looper's clock by 2 s, running posted tasks and delayed messages due
        // in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("Screen: " + activity.getTitle());
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream output = new FileOutputStream("target/screens/" + name.replace(' ', '_') + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        }
    }
}

/*
 * Checks MainActivity's navigation drawer, the hotel maps and the touch handling around them,
 * without the test server. Drawer entries 0 to 2 swap the screen, which shows in the activity
 * title, while entries 3 and 4 start the upload and download galleries. The map tests read what is
 * logged under the tag "GoogleMap" for each marker and camera move. The log is cleared before
 * every choice, so each list holds just the lines of that choice. The last test reads a private
 * ViewGroup flag to see whether a touch on the map keeps the surrounding ScrollView from taking
 * over the gesture.
 */
package com.allavel.weddingappdevelopment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import com.allavel.weddingappdevelopment.ImageViewer.DownloadGalleryActivity;
import com.allavel.weddingappdevelopment.ImageViewer.UploadGalleryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private ListView drawer;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer = activity.findViewById(R.id.drawerList);
        // Runs work posted to the main looper during setup, so the first screen is complete before
        // a test looks at it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void choose(int entry) {
        // Clearing here makes mapLog return only what this choice logged.
        ShadowLog.clear();
        // Clicks the item with position and id both set to the entry's index; no row view is
        // passed.
        drawer.performItemClick(null, entry, entry);
        // As long as a person takes to choose again: the slide animations end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static List<String> mapLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleMap")) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void drawerShowsEachScreen() {
        // Entry 0's screen is shown from the start, before any choice.
        assertEquals("Schlosshotel", activity.getTitle().toString());
        choose(1);
        assertEquals("The Taste Hotel", activity.getTitle().toString());
        choose(2);
        assertEquals("Trauzeugen", activity.getTitle().toString());
        choose(0);
        assertEquals("Schlosshotel", activity.getTitle().toString());
        choose(3);
        // getNextStartedActivity takes the intent out of Robolectric's queue, so the check after
        // choosing entry 4 sees only that entry's intent.
        assertEquals(UploadGalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        choose(4);
        assertEquals(DownloadGalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hotelMapsShowTheirMarkersAndCamera() {
        // Entry 0 is chosen again, though already shown, because choose clears the log and the
        // checks below need its map to be set up and logged anew.
        choose(0);
        List<String> schlosshotel = mapLog();
        // The whole list is passed as the failure message, so a miss shows every logged line. Both
        // hotel screens log the same Lokschuppen marker and hue but differ in camera zoom: 13
        // here, 14 for The Taste Hotel.
        assertTrue(schlosshotel.toString(), schlosshotel.contains("marker Schlosshotel (48.673876, 10.146862) hue 28.87218"));
        assertTrue(schlosshotel.contains("marker Lokschuppen (48.682375, 10.155868) hue 240.99174"));
        assertTrue(schlosshotel.contains("camera (48.673876, 10.146862) zoom 13.0"));

        choose(1);
        List<String> taste = mapLog();
        assertTrue(taste.toString(), taste.contains("marker The Taste Hotel (48.684165, 10.144136) hue 28.87218"));
        assertTrue(taste.contains("marker Lokschuppen (48.682375, 10.155868) hue 240.99174"));
        assertTrue(taste.contains("camera (48.684165, 10.144136) zoom 14.0"));
    }

    @Test
    public void touchingTheMapKeepsTheScrollViewFromIntercepting() {
        ScrollView scrollView = activity.findViewById(R.id.scrollViewSchlosshotel);
        ViewGroup map = activity.findViewById(R.id.mapgmapSchlosshotel);
        // The bit is read from ViewGroup's private mGroupFlags by reflection, as ViewGroup has no
        // public getter for it. It must be clear before the touch.
        final int disallowIntercept = 0x80000;
        assertEquals(0, (int) ReflectionHelpers.getField(scrollView, "mGroupFlags") & disallowIntercept);

        long now = SystemClock.uptimeMillis();
        // A down event at (10, 10) on the map container's first child. The check after it passes
        // once the touch leads to requestDisallowInterceptTouchEvent(true) reaching the scroll
        // view, which sets that bit on it.
        map.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertNotEquals(0, (int) ReflectionHelpers.getField(scrollView, "mGroupFlags") & disallowIntercept);
    }
}

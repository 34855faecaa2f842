/*
 * Drives the login screen by typing into its two fields and clicking the button, against the local
 * test server, where user Mia with password geheim is created before each test. A right password
 * must finish the screen, start MainActivity and store the user name under "username" in the
 * "prefs" preferences. A wrong one must show a toast and change nothing. Results are awaited with
 * TestSupport.waitFor, which turns the main looper until the condition holds or 15 seconds pass.
 */
package com.allavel.weddingappdevelopment;

import static com.allavel.weddingappdevelopment.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // UserManagerTest shows that creating an existing name again leaves the first password in
        // place, so this works whether or not Mia already exists on the server.
        new UserManager().create_user("Mia", "Berg", "Mia", "geheim", "mia@example.org");
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void logIn(String username, String password) {
        ((EditText) activity.findViewById(R.id.usernameEditText)).setText(username);
        ((EditText) activity.findViewById(R.id.passwordEditText)).setText(password);
        activity.findViewById(R.id.loginButton).performClick();
    }

    @Test
    public void rightPasswordOpensTheMainScreenAndKeepsTheUserName() throws Exception {
        logIn("Mia", "geheim");
        // The login screen finishing is the sign that the login went through, and the started
        // activity is checked only after that.
        waitFor(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Mia", activity.getSharedPreferences("prefs", 0).getString("username", null));
    }

    @Test
    public void wrongPasswordStaysOnTheLoginScreen() throws Exception {
        logIn("Mia", "falsch");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Benutzername oder Passwort falsch", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Robolectric gives each test fresh preferences, so any entry here could only come from
        // the failed login.
        assertTrue(activity.getSharedPreferences("prefs", 0).getAll().isEmpty());
    }
}

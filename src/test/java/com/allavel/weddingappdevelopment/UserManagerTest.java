/*
 * Checks UserManager's calls against the local test server. create_user must give a non-empty
 * result for a new user name and an empty string for one that already exists. is_password_valid
 * must accept only the stored password of a known user. get_users must list the users without
 * their passwords, and delete_user must remove just the named user.
 */
package com.allavel.weddingappdevelopment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    private UserManager userManager;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        userManager = new UserManager();
    }

    /**
     * Keeps only the user names from get_users, so the checks don't depend on other fields or on
     * other users on the server.
     */
    private List<String> usernames() {
        List<String> names = new ArrayList<>();
        for (User user : userManager.get_users()) {
            names.add(user.getUsername());
        }
        return names;
    }

    @Test
    public void createdUserLogsInWithTheRightPasswordOnly() {
        assertNotEquals("", userManager.create_user("Mia", "Berg", "mia", "geheim", "mia@example.org"));
        assertTrue(userManager.is_password_valid("mia", "geheim"));
        assertFalse(userManager.is_password_valid("mia", "falsch"));
        assertFalse(userManager.is_password_valid("niemand", "geheim"));
        // A second user with the same name is refused, and the next line shows the first password
        // still works.
        assertEquals("", userManager.create_user("Mia", "Berg", "mia", "anders", "mia@example.org"));
        assertTrue(userManager.is_password_valid("mia", "geheim"));
    }

    @Test
    public void listsAndDeletesUsers() {
        userManager.create_user("Tom", "Berg", "tom", "geheim", "tom@example.org");
        userManager.create_user("Lea", "Berg", "lea", "geheim", "lea@example.org");
        assertTrue(usernames().containsAll(Arrays.asList("tom", "lea")));
        // The user list, serialised by Gson, must not hold the password text anywhere.
        assertFalse(new Gson().toJson(userManager.get_users()).contains("geheim"));

        userManager.delete_user("tom");
        assertFalse(usernames().contains("tom"));
        // Deleting tom must leave lea in place.
        assertTrue(usernames().contains("lea"));
    }
}

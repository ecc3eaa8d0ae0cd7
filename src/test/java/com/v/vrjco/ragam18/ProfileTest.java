/*
 * Runs ProfileActivity's login and logout flow against the server reached by LoginFragment. Each
 * test starts logged out, so LoginFragment is shown first. The tests type into the form, press
 * login, and wait for ProfileFragment or a toast. Ids and profile existence are checked through
 * TestSupport.server against checkProfile.php.
 */
package com.v.vrjco.ragam18;

import static com.v.vrjco.ragam18.TestSupport.server;
import static com.v.vrjco.ragam18.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.v.vrjco.ragam18.activities.ProfileActivity;
import com.v.vrjco.ragam18.fragments.LoginFragment;
import com.v.vrjco.ragam18.fragments.ProfileFragment;
import com.v.vrjco.ragam18.helpers.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * nanoTime makes the email new on every run, so the server has no profile for it and the first
     * login takes the registration path.
     */
    private final String email = "new" + System.nanoTime() + "@mail.example";
    private ProfileActivity activity;

    @Before
    public void openLoggedOut() {
        // The session is cleared before the activity is built, so ProfileActivity opens on
        // LoginFragment.
        DatabaseHelper.setSession(RuntimeEnvironment.getApplication(), false);
        activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
    }

    private Fragment shown() {
        // Drains the main looper so a pending fragment swap has committed before the container is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.profile_container);
    }

    /**
     * Fills only as many fields as it is given, in the order email, name, phone, college;
     * login(email) fills the email alone.
     */
    private void login(String... emailNamePhoneCollege) {
        int[] fields = {R.id.login_email, R.id.login_name, R.id.login_phone, R.id.login_college};
        for (int i = 0; i < emailNamePhoneCollege.length; i++) {
            ((EditText) activity.findViewById(fields[i])).setText(emailNamePhoneCollege[i]);
        }
        activity.findViewById(R.id.login_button).performClick();
    }

    private String shownId() {
        return ((TextView) activity.findViewById(R.id.profile_id)).getText().toString();
    }

    @Test
    public void newUserLogsInLogsOutAndLogsInAgainWithTheSameId() throws Exception {
        assertTrue(shown() instanceof LoginFragment);
        login(email, "A User", "5550100", "A College");
        waitFor(() -> shown() instanceof ProfileFragment);
        // The id shown must equal what checkProfile.php now returns for this email.
        String id = (String) server("answer", "checkProfile.php", Collections.singletonMap("email", email));
        assertEquals("Your ID: " + id, shownId());
        assertEquals(id, DatabaseHelper.getSessionRagamId(activity));

        activity.findViewById(R.id.logout_button).performClick();
        assertTrue(shown() instanceof LoginFragment);
        assertFalse(DatabaseHelper.getSessionUp(activity));

        // The email is now registered, so checkProfile returns the same id and saveProfile is
        // never reached.
        login(email);
        waitFor(() -> shown() instanceof ProfileFragment);
        assertEquals("Your ID: " + id, shownId());
        assertTrue(DatabaseHelper.getSessionUp(activity));
    }

    @Test
    public void emptyEmailOrAnIncompleteNewUserSendsNothing() throws Exception {
        login("");
        // An empty email sends no request, so the test waits a fixed second for any reply before
        // it checks the toast.
        final long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals("Please enter your email", ShadowToast.getTextOfLatestToast());

        // A blank phone still sends the email check. The reply FAILURE leads to saveProfile, which
        // refuses to send, and the server still answering FAILURE shows no profile was created.
        login(email, "A User", "", "A College");
        waitFor(() -> "New user? Please fill in name, phone and college".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("FAILURE", server("answer", "checkProfile.php", Collections.singletonMap("email", email)));
        assertTrue(shown() instanceof LoginFragment);
    }
}

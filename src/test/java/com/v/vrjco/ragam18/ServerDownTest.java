/*
 * Stops the FestServer class and checks that each screen's network error path leaves it in a
 * usable state: the event page keeps its Register label and shows a toast, the tickets page closes
 * its dialog and keeps its cards, the leaderboard finishes with a toast and the login form shows a
 * toast. The server is restarted in finally because its state lives in the JVM and later tests
 * still need it.
 */
package com.v.vrjco.ragam18;

import static com.v.vrjco.ragam18.TestSupport.details;
import static com.v.vrjco.ragam18.TestSupport.login;
import static com.v.vrjco.ragam18.TestSupport.server;
import static com.v.vrjco.ragam18.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.v.vrjco.ragam18.activities.LeaderBoardActivity;
import com.v.vrjco.ragam18.activities.ProfileActivity;
import com.v.vrjco.ragam18.activities.TicketsActivity;
import com.v.vrjco.ragam18.helpers.DatabaseHelper;
import com.v.vrjco.ragam18.modals.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServerDownTest {

    /**
     * Waits for this exact toast and then clears Robolectric's toast record, so the next wait
     * cannot be satisfied by an earlier screen's toast.
     */
    private static void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    @Test
    public void eachScreenFollowsItsErrorListener() throws Exception {
        login();
        server("stop");
        try {
            final Button register = details("event", new Event("QUI01", "General Quiz", "d", "p", "c"))
                    .findViewById(R.id.event_details_register_button);
            // The registration check fails here too, yet the test expects the button to end up
            // enabled so the click can still be tried.
            waitFor(() -> register.isEnabled());
            register.performClick();
            waitForToast("Server Error, Please try again later!");
            assertEquals("Register", register.getText().toString());

            final TicketsActivity tickets = Robolectric.buildActivity(TicketsActivity.class).setup().get();
            // The tickets page's progress dialog must close on error while its cards stay visible
            // rather than hidden.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(View.VISIBLE, tickets.findViewById(R.id.main_event_card).getVisibility());
            assertEquals(View.VISIBLE, tickets.findViewById(R.id.hospitality_reg_card).getVisibility());

            final LeaderBoardActivity board = Robolectric.buildActivity(LeaderBoardActivity.class).setup().get();
            waitFor(() -> board.isFinishing());
            waitForToast("Server Error, Please try after some time");

            // Clears the session so that ProfileActivity shows the login form with its email field
            // and login button.
            DatabaseHelper.setSession(board, false);
            ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
            ((EditText) profile.findViewById(R.id.login_email)).setText("someone@mail.example");
            profile.findViewById(R.id.login_button).performClick();
            waitForToast("Server Error, Please try again later!");
        } finally {
            server("start");
        }
    }
}

/*
 * Drives EventDetailsPageActivity and SendPaymentActivity under Robolectric against the FestServer
 * class, reached through TestSupport.server, and checks that the register button follows the
 * server's registration records. Each test first sets the session with TestSupport.login, or
 * clears or replaces it, then builds a details page with TestSupport.details. It waits with
 * waitFor until the page's registration check has enabled the button, and only then taps it.
 * Results are checked on screen (button text, toasts, started activities) and on the server itself
 * through checkEvent, so the order of login, building the page, waiting and clicking matters.
 */
package com.v.vrjco.ragam18;

import static com.v.vrjco.ragam18.TestSupport.details;
import static com.v.vrjco.ragam18.TestSupport.login;
import static com.v.vrjco.ragam18.TestSupport.server;
import static com.v.vrjco.ragam18.TestSupport.startedActivity;
import static com.v.vrjco.ragam18.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.v.vrjco.ragam18.activities.EventDetailsPageActivity;
import com.v.vrjco.ragam18.activities.ProfileActivity;
import com.v.vrjco.ragam18.activities.SendPaymentActivity;
import com.v.vrjco.ragam18.helpers.DatabaseHelper;
import com.v.vrjco.ragam18.modals.Event;
import com.v.vrjco.ragam18.modals.Workshop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * One immutable workshop record reused by both workshop tests; only the session differs
     * between them.
     */
    private static final Workshop HIP_HOP = new Workshop("WS03", "Hip Hop", "d", "f", "c");

    /**
     * Returns the button only once it is enabled, so a later click never lands before the page's
     * registration check has answered; waitFor fails the test after 15 seconds if the button stays
     * disabled.
     */
    private static Button checkedRegisterButton(EventDetailsPageActivity page) throws Exception {
        final Button register = page.findViewById(R.id.event_details_register_button);
        // The check keeps the button disabled until the server answers.
        waitFor(() -> register.isEnabled());
        return register;
    }

    /**
     * Asks the FestServer class directly, bypassing the app, whether userId is registered for
     * eventId; the tests expect SUCCESS when registered and FAILURE when not, with the parameter
     * names that checkEventRegistration.php takes.
     */
    private static Object checkEvent(String eventId, String userId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("event_id", eventId);
        params.put("ragam_id", userId);
        return server("answer", "checkEventRegistration.php", params);
    }

    @Test
    public void eventAndGameRegisterAndUnregisterFollowTheServer() throws Exception {
        // The returned id is the one stored in the session, so checkEvent asks about the same user
        // the page acts for.
        String userId = login();
        final Button register = checkedRegisterButton(details("event", new Event("DRA01", "Stage Play", "d", "p", "c")));
        assertEquals("Register", register.getText().toString());
        register.performClick();
        // The label changes only after the server's reply reaches the main looper, so waiting on
        // it also orders the toast and server checks that follow.
        waitFor(() -> register.getText().toString().equals("Un-Register"));
        assertEquals("Registration Successful", ShadowToast.getTextOfLatestToast());
        assertEquals("SUCCESS", checkEvent("DRA01", userId));
        register.performClick();
        waitFor(() -> register.getText().toString().equals("Register"));
        // Unregistering must remove the record on the server, not just relabel the button.
        assertEquals("FAILURE", checkEvent("DRA01", userId));

        // Game pages go through the same register flow as events; the second details page built
        // below starts fresh, so its label can only come from reading the registration back from
        // the server.
        Event game = new Event("GAM03", "Need For Speed", "d", "p", "c");
        final Button registerGame = checkedRegisterButton(details("game", game));
        registerGame.performClick();
        waitFor(() -> registerGame.getText().toString().equals("Un-Register"));
        // A new page's check finds the registration.
        assertEquals("Un-Register", checkedRegisterButton(details("game", game)).getText().toString());
    }

    @Test
    public void leavingWhileTheCheckIsPendingClosesItsDialogAndDropsTheReply() throws Exception {
        login();
        // create() alone stops before the page resumes, while the registration check it started is
        // still pending with its progress dialog showing.
        ActivityController<EventDetailsPageActivity> page = Robolectric.buildActivity(EventDetailsPageActivity.class,
                new Intent().putExtra(EventDetailsPageActivity.EXTRA_INTENT_TYPE, "event")
                        .putExtra(EventDetailsPageActivity.EXTRA_INTENT_DATA, new Event("MUS01", "Solo Song", "d", "p", "c")))
                .create();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Destroying the page must close the dialog at once.
        page.destroy();
        assertFalse(dialog.isShowing());
        // A fixed one-second wait on the main looper gives the pending reply time to arrive; the
        // button still being disabled afterwards shows the reply was dropped rather than applied
        // to the destroyed page.
        final long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertFalse(page.get().findViewById(R.id.event_details_register_button).isEnabled());
    }

    @Test
    public void loggedOutRegisterGoesToLogin() throws Exception {
        // Clearing only the session flag, with no login, makes the page treat the user as logged
        // out, although the check still enables the button before the click.
        DatabaseHelper.setSession(RuntimeEnvironment.getApplication(), false);
        EventDetailsPageActivity page = details("event", new Event("DAN02", "Group Dance", "d", "p", "c"));
        checkedRegisterButton(page).performClick();
        assertEquals("Please login to register.", ShadowToast.getTextOfLatestToast());
        // startedActivity fails unless the next started activity is ProfileActivity, and the
        // details page must also finish as it leaves.
        startedActivity(ProfileActivity.class);
        assertTrue(page.isFinishing());
    }

    @Test
    public void workshopRegisterLeadsToPaymentAndAPaidWorkshopHidesTheButton() throws Exception {
        login();
        Button register = checkedRegisterButton(details("workshop", HIP_HOP));
        assertEquals(View.VISIBLE, register.getVisibility());
        register.performClick();
        // Workshop registration leads to payment instead: the click starts SendPaymentActivity
        // with the url in the payment_url extra, which must point at the payment script with an id
        // query.
        String url = startedActivity(SendPaymentActivity.class).getIntent().getStringExtra("payment_url");
        assertTrue(url, url.startsWith("https://fest.example/Android/payment.php?id="));

        // Marks that payment as paid on the server; a freshly built page for the same workshop
        // must then hide the register button entirely (GONE) once its check answers.
        server("markPaid", url);
        final Button paid = details("workshop", HIP_HOP).findViewById(R.id.event_details_register_button);
        waitFor(() -> paid.getVisibility() == View.GONE);
    }

    @Test
    public void workshopPaymentRefusedShowsTheErrorToast() throws Exception {
        // UNKNOWN stands in the session in place of an id returned by login, and the test expects
        // the server to refuse the payment request, so the page shows the error toast instead of
        // starting payment.
        DatabaseHelper.saveUserSession(RuntimeEnvironment.getApplication(), "UNKNOWN");
        checkedRegisterButton(details("workshop", HIP_HOP)).performClick();
        waitFor(() -> "Server Error, Please try after some time".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void paymentPageLoadsItsUrlWithTheHeaderOrClosesWithoutOne() {
        String url = "https://fest.example/Android/payment.php?id=1";
        // setup() runs create through resume, so the WebView has already been asked to load the
        // extra's url.
        SendPaymentActivity payment = Robolectric.buildActivity(SendPaymentActivity.class,
                new Intent().putExtra(SendPaymentActivity.EXTRA_PAYMENT_URL, url)).setup().get();
        WebView web = payment.findViewById(R.id.payment_web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The load must carry the extra header checked here, not just the url.
        assertEquals("https://secure.payu.in/", shadowOf(web).getLastAdditionalHttpHeaders().get("Access-Control-Allow-Origin"));
        payment.findViewById(R.id.payment_back_button).performClick();
        assertTrue(payment.isFinishing());

        // Without the payment url extra the page must finish at once.
        assertTrue(Robolectric.buildActivity(SendPaymentActivity.class).setup().get().isFinishing());
    }
}

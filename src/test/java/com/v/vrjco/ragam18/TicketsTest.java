/*
 * Checks TicketsActivity against the FestServer class. Each of the five ticket cards must start a
 * payment for its own program, a paid ticket must hide its card, a closed sale must show only the
 * offline card, and a refusal or a missing login must lead to an error dialog or the login screen.
 * Most tests log in, build the page, and let its two registration checks answer with settle before
 * reading visibilities. Server state from markPaid and the fest.closed property lasts for the
 * whole JVM, which is why each test logs in anew and finally resets the property.
 */
package com.v.vrjco.ragam18;

import static com.v.vrjco.ragam18.TestSupport.login;
import static com.v.vrjco.ragam18.TestSupport.server;
import static com.v.vrjco.ragam18.TestSupport.startedActivity;
import static com.v.vrjco.ragam18.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.v.vrjco.ragam18.activities.ProfileActivity;
import com.v.vrjco.ragam18.activities.SendPaymentActivity;
import com.v.vrjco.ragam18.activities.TicketsActivity;
import com.v.vrjco.ragam18.helpers.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TicketsTest {

    /**
     * CARDS[i] pairs with PROGRAMS[i]; index 0 is the main event card, which the first test pays
     * for.
     */
    private static final int[] CARDS = {R.id.main_event_card, R.id.hospitality_reg_card, R.id.combo_1_card,
            R.id.combo_2_card, R.id.combo_3_card};
    private static final String[] PROGRAMS = {"Main Event Registration", "Hospitality Registration",
            "Vest and Nest Combo", "Nites Combo", "Compete.Sleep.Rave.Repeat Combo"};

    private static TicketsActivity tickets() {
        return Robolectric.buildActivity(TicketsActivity.class).setup().get();
    }

    /** Lets both registration checks answer. */
    private static void settle() throws Exception {
        // A fixed one-second wait rather than a condition, because the expected state may be the
        // starting state; waitFor still idles the looper the whole time.
        final long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private static int visibility(TicketsActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void eachCardBuysItsProgramAndAHeldTicketHidesItsCard() throws Exception {
        login();
        TicketsActivity activity = tickets();
        settle();
        // With the sale open, the offline card stays hidden.
        assertEquals(View.GONE, visibility(activity, R.id.offline_reg));
        String mainPayment = null;
        for (int i = 0; i < CARDS.length; i++) {
            assertEquals(View.VISIBLE, visibility(activity, CARDS[i]));
            activity.findViewById(CARDS[i]).performClick();
            // Each card click must start a payment page, and the url's id query names the payment
            // on the server.
            String url = startedActivity(SendPaymentActivity.class).getIntent().getStringExtra("payment_url");
            String page = (String) server("answer", "payment.php",
                    Collections.singletonMap("id", url.substring(url.indexOf("id=") + 3)));
            // The server's payment page must name the card's program and still be unpaid.
            assertTrue(page, page.contains(PROGRAMS[i] + " for ") && page.contains("unpaid"));
            // Keeps only the main event's url, which is paid below.
            mainPayment = i == 0 ? url : mainPayment;
        }

        server("markPaid", mainPayment);
        final TicketsActivity again = tickets();
        // A fresh page must read the paid ticket back and hide only the main event card; the other
        // cards must stay visible once both checks have settled.
        waitFor(() -> visibility(again, R.id.main_event_card) == View.GONE);
        settle();
        for (int i = 1; i < CARDS.length; i++) {
            assertEquals(View.VISIBLE, visibility(again, CARDS[i]));
        }
    }

    @Test
    public void leavingWhileTheChecksArePendingClosesTheirDialogAndDropsTheReplies() throws Exception {
        login();
        // create() leaves the checks pending with their progress dialog showing.
        ActivityController<TicketsActivity> controller = Robolectric.buildActivity(TicketsActivity.class).create();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TicketsActivity activity = controller.get();
        // Hides the main card by hand; any reply arriving after destroy must not change it, so its
        // staying GONE shows that the replies were dropped.
        activity.findViewById(R.id.main_event_card).setVisibility(View.GONE);
        controller.destroy();
        assertFalse(dialog.isShowing());
        settle();
        assertEquals(View.GONE, visibility(activity, R.id.main_event_card));
    }

    @Test
    public void allClosedShowsOnlyTheOfflineCard() throws Exception {
        login();
        // Makes the FestServer class report the sale as closed; finally resets it because system
        // properties outlive the test.
        System.setProperty("fest.closed", "true");
        try {
            final TicketsActivity activity = tickets();
            waitFor(() -> visibility(activity, R.id.offline_reg) == View.VISIBLE);
            for (int card : CARDS) {
                assertEquals(View.GONE, visibility(activity, card));
            }
        } finally {
            System.setProperty("fest.closed", "false");
        }
    }

    @Test
    public void refusedPurchaseOpensTheErrorDialogWhoseOkDials() throws Exception {
        // UNKNOWN takes the place of a logged-in id, and the test expects the purchase to be
        // refused with the Registration Error dialog.
        DatabaseHelper.saveUserSession(RuntimeEnvironment.getApplication(), "UNKNOWN");
        tickets().findViewById(R.id.combo_2_card).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Registration Error", shadowOf(dialog).getTitle().toString());
        // Pressing the positive button must start a dial intent; the idle lets the click's work
        // run before the started activity is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
    }

    @Test
    public void loggedOutCardGoesToLogin() throws Exception {
        // With the session cleared, a card tap must redirect: it shows a toast, starts
        // ProfileActivity and finishes this page.
        DatabaseHelper.setSession(RuntimeEnvironment.getApplication(), false);
        TicketsActivity activity = tickets();
        activity.findViewById(R.id.hospitality_reg_card).performClick();
        assertEquals("Please login to buy tickets", ShadowToast.getTextOfLatestToast());
        startedActivity(ProfileActivity.class);
        assertTrue(activity.isFinishing());
    }
}

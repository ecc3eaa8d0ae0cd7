/*
 * Drives MainActivity's bottom tabs and floating buttons. Each tab must put the right fragment,
 * resumed, into main_container. Both floating buttons are hidden only on the location tab. Back
 * returns to the opening screen before it leaves the app, and the tickets button is tried logged
 * out and then logged in.
 */
package com.v.vrjco.ragam18;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.v.vrjco.ragam18.activities.MainActivity;
import com.v.vrjco.ragam18.activities.ProfileActivity;
import com.v.vrjco.ragam18.activities.TicketsActivity;
import com.v.vrjco.ragam18.fragments.EventFragment;
import com.v.vrjco.ragam18.fragments.LocationFragment;
import com.v.vrjco.ragam18.fragments.OpeningFragment;
import com.v.vrjco.ragam18.fragments.ProdezzaFragment;
import com.v.vrjco.ragam18.fragments.ProshowFragment;
import com.v.vrjco.ragam18.helpers.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit builds a new instance for each test, so every test starts with a fresh resumed
     * activity.
     */
    private MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Drains the main looper so a pending fragment transaction has committed. Then it checks the
     * fragment class, that it is resumed, and that both floating buttons have the expected
     * visibility.
     */
    private void assertShows(Class<? extends Fragment> type, int fabVisibility) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertEquals(type, shown.getClass());
        assertTrue(shown.isResumed());
        assertEquals(fabVisibility, activity.findViewById(R.id.tickets_fab).getVisibility());
        assertEquals(fabVisibility, activity.findViewById(R.id.profile_fab).getVisibility());
    }

    private void tapTab(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void tabsSwitchFragmentsAndBackReturnsToOpeningThenLeaves() {
        assertShows(OpeningFragment.class, View.VISIBLE);
        tapTab(R.id.events_tab);
        assertShows(EventFragment.class, View.VISIBLE);
        tapTab(R.id.locations_tab);
        // The location tab is the only one that hides both floating buttons.
        assertShows(LocationFragment.class, View.GONE);
        tapTab(R.id.proshows_tab);
        assertShows(ProshowFragment.class, View.VISIBLE);
        tapTab(R.id.prodezza_tab);
        assertShows(ProdezzaFragment.class, View.VISIBLE);
        // Back from any other tab shows OpeningFragment without finishing; a second back finishes
        // the activity.
        activity.onBackPressed();
        assertShows(OpeningFragment.class, View.VISIBLE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ticketsButtonNeedsLogin() throws Exception {
        // While logged out, the tickets button shows a toast and opens ProfileActivity, not the
        // tickets screen.
        DatabaseHelper.setSession(activity, false);
        activity.findViewById(R.id.tickets_fab).performClick();
        assertEquals("Please login to buy tickets", ShadowToast.getTextOfLatestToast());
        TestSupport.startedActivity(ProfileActivity.class);

        // After TestSupport.login(), the same tap opens TicketsActivity.
        TestSupport.login();
        activity.findViewById(R.id.tickets_fab).performClick();
        TestSupport.startedActivity(TicketsActivity.class);
    }
}

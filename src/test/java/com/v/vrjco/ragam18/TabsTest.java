/*
 * Exercises MainActivity's tabs and the leaderboard under Robolectric: each test gets a fresh
 * MainActivity from the field initializer, taps a tab or button, idles the main looper and
 * inspects the RecyclerView or stored state that results. The leaderboard tests swap the file the
 * FestServer class reads, named by the fest.leaderboard system property, and put the previous path
 * back in finally because that property and the server outlive a single test. The location tests
 * check both the permission request and that a simulated GPS reading reaches DatabaseHelper.
 */
package com.v.vrjco.ragam18;

import static com.v.vrjco.ragam18.TestSupport.startedActivity;
import static com.v.vrjco.ragam18.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.v.vrjco.ragam18.activities.LeaderBoardActivity;
import com.v.vrjco.ragam18.activities.MainActivity;
import com.v.vrjco.ragam18.helpers.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /**
     * JUnit creates one instance per test method, so each test gets a new activity; setup() takes
     * it through resume so that its tabs accept clicks.
     */
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Clicks the tab, idles the main looper so the tab's content is attached and laid out, then
     * looks the list up inside MainActivity; the result is null if that tab did not put the list
     * there.
     */
    private RecyclerView tab(int tabId, int listId) {
        main.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(listId);
    }

    /**
     * Reads a TextView from the item laid out at position; it throws NullPointerException if that
     * item is not currently laid out, so callers idle the looper first.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    /** Points the server's stand-in at a leaderboard file holding json while the test runs. */
    private static String leaderboard(String json) throws Exception {
        // A new temp file for each call keeps the two leaderboards of one test apart, and
        // deleteOnExit removes them when the JVM ends.
        File file = File.createTempFile("leaderboard", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        // setProperty returns the previous value, which the caller keeps so it can put it back.
        return System.setProperty("fest.leaderboard", file.getPath());
    }

    @Test
    public void openingLeaderboardListsTheServersRowsAndRefreshes() throws Exception {
        // The data field holds markup; the row must show only its text, so the test expects 10
        // without the bold tags.
        String defaultFile = leaderboard("[{\"title\": \"Team A\", \"data\": \"<b>10</b>\"}]");
        try {
            main.findViewById(R.id.opening_leaderboard_button).performClick();
            // The opening button must start the leaderboard with slide_up as the enter animation.
            assertEquals(R.anim.slide_up, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
            LeaderBoardActivity board = startedActivity(LeaderBoardActivity.class);
            final RecyclerView list = board.findViewById(R.id.leader_board_list);
            // The adapter fills once the reply arrives; the extra idle lets the RecyclerView lay
            // out the new row before text reads it.
            waitFor(() -> list.getAdapter().getItemCount() == 1);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Team A", text(list, 0, R.id.leader_board_list_item_title));
            assertEquals("10", text(list, 0, R.id.leader_board_list_item_data));

            // Swapping the file before the refresh tap makes the next request return two rows, so
            // a count of 2 shows the list was reloaded rather than kept.
            leaderboard("[{\"title\": \"Team A\", \"data\": \"12\"}, {\"title\": \"Team B\", \"data\": \"11\"}]");
            board.findViewById(R.id.leader_board_refresh).performClick();
            waitFor(() -> list.getAdapter().getItemCount() == 2);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("12", text(list, 0, R.id.leader_board_list_item_data));
            assertEquals("Team B", text(list, 1, R.id.leader_board_list_item_title));
        } finally {
            System.setProperty("fest.leaderboard", defaultFile);
        }
    }

    @Test
    public void leaderboardRowsWithoutDataCloseTheScreen() throws Exception {
        // A row lacking its data field is handled like a server failure: the screen must show the
        // error toast and finish.
        String defaultFile = leaderboard("[{\"title\": \"Team A\"}]");
        try {
            final LeaderBoardActivity board = Robolectric.buildActivity(LeaderBoardActivity.class).setup().get();
            waitFor(() -> board.isFinishing());
            assertEquals("Server Error, Please try after some time", ShadowToast.getTextOfLatestToast());
        } finally {
            System.setProperty("fest.leaderboard", defaultFile);
        }
    }

    @Test
    public void proshowAndProdezzaTabsListTheirItems() {
        RecyclerView proshows = tab(R.id.proshows_tab, R.id.proshow_list);
        // There is no waitFor here; the single idle in tab() is expected to be enough for both
        // lists to be filled and laid out.
        assertEquals(3, proshows.getAdapter().getItemCount());
        assertEquals("Rock Night", text(proshows, 0, R.id.proshows_item_list_title));
        assertEquals("Day 1, 7 PM", text(proshows, 0, R.id.proshows_item_list_date));

        RecyclerView prodezza = tab(R.id.prodezza_tab, R.id.prodezza_list);
        assertTrue(prodezza.getAdapter().getItemCount() >= 2);
        assertEquals("Art Gallery", text(prodezza, 1, R.id.prodezza_item_list_title));
    }

    @Test
    public void locationsTabAsksForThePermission() {
        // With the location permission not granted, the locations tab must request
        // ACCESS_FINE_LOCATION first.
        main.findViewById(R.id.locations_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void locationsTabStoresTheDevicesFixes() {
        // Granting the permission up front lets the tab start listening for locations instead of
        // asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.findViewById(R.id.locations_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(10.52);
        fix.setLongitude(76.21);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation hands the reading to the listeners registered on the location manager;
        // the idle after it lets any posted work finish before the stored location is read back.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        LatLng stored = DatabaseHelper.getMyLastLocation(main);
        // Within a tolerance of 1e-9 degrees, the stored coordinates must equal the simulated
        // ones, so no rounding is allowed.
        assertEquals(10.52, stored.latitude, 1e-9);
        assertEquals(76.21, stored.longitude, 1e-9);
    }
}

/*
 * Checks the event screens end to end in Robolectric. It opens the Events tab's three grids and
 * taps items through to EventListPageActivity and EventDetailsPageActivity. It checks the details
 * page's three tabs, how the tabs and the rules button change with the type extra, that the page
 * closes on bad input, and that the rules image loads. tap, startedActivity, details and waitFor
 * come from TestSupport.
 */
package com.v.vrjco.ragam18;

import static com.v.vrjco.ragam18.TestSupport.details;
import static com.v.vrjco.ragam18.TestSupport.startedActivity;
import static com.v.vrjco.ragam18.TestSupport.tap;
import static com.v.vrjco.ragam18.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.v.vrjco.ragam18.activities.EventDetailsPageActivity;
import com.v.vrjco.ragam18.activities.EventListPageActivity;
import com.v.vrjco.ragam18.activities.MainActivity;
import com.v.vrjco.ragam18.activities.RulesActivity;
import com.v.vrjco.ragam18.modals.Event;
import com.v.vrjco.ragam18.modals.Workshop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /**
     * Reads the text of the TextView with this id under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Checks the item count, the first item's title and that its icon has a drawable.
     * findViewByPosition returns null if item 0 is not laid out, which makes text() throw.
     */
    private static void assertGrid(RecyclerView grid, int count, String firstTitle) {
        assertEquals(count, grid.getAdapter().getItemCount());
        View first = grid.getLayoutManager().findViewByPosition(0);
        assertEquals(firstTitle, text(first, R.id.list_item_title));
        assertTrue(((ImageView) first.findViewById(R.id.list_item_icon)).getDrawable() != null);
    }

    @Test
    public void eventsTabGridsOpenListsAndDetails() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.events_tab).performClick();
        // Lets the tab's fragment transaction commit and the grids lay out before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView events = main.findViewById(R.id.events_list);
        RecyclerView workshops = main.findViewById(R.id.workshop_list);
        RecyclerView games = main.findViewById(R.id.ragnarok_list);
        assertGrid(events, 8, "DANCE");
        assertGrid(workshops, 7, "Vocabulary");
        assertGrid(games, 4, "Counter Strike Go");

        // Index 2 of the events grid is FINE ARTS. Its list page gets the title FINE ARTS Events
        // and the art icon through the intent extra.
        tap(events, 2);
        EventListPageActivity list = startedActivity(EventListPageActivity.class);
        assertEquals("FINE ARTS Events", text(list.getWindow().getDecorView(), R.id.event_list_page_title));
        assertEquals(R.drawable.event_art_icon, list.getIntent().getIntExtra(EventListPageActivity.EXTRA_INTENT_ICON, 0));

        // Workshop index 1 is Photography. Workshops open the details page directly, with type
        // workshop.
        tap(workshops, 1);
        EventDetailsPageActivity workshop = startedActivity(EventDetailsPageActivity.class);
        assertEquals("Photography", text(workshop.getWindow().getDecorView(), R.id.event_details_title));
        assertEquals("workshop", workshop.getIntent().getStringExtra("type"));

        // Game index 3 is Rainbow 6, opened with type game.
        tap(games, 3);
        EventDetailsPageActivity game = startedActivity(EventDetailsPageActivity.class);
        assertEquals("Rainbow 6", text(game.getWindow().getDecorView(), R.id.event_details_title));
        assertEquals("game", game.getIntent().getStringExtra("type"));
    }

    @Test
    public void categoryCarouselListsItsEventsAndOpensOne() throws Exception {
        // The list page reads the raw extra keys title and icon.
        Intent intent = new Intent().putExtra("title", "MUSIC").putExtra("icon", R.drawable.event_music_icon);
        EventListPageActivity list = Robolectric.buildActivity(EventListPageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView carousel = list.findViewById(R.id.event_list_page_rv);
        // MUSIC has two events. Index 1 is Battle of Bands, and tapping it passes the Event with
        // id MUS02 as the serializable extra data.
        assertEquals(2, carousel.getAdapter().getItemCount());
        assertEquals("Battle of Bands", text(carousel.getLayoutManager().findViewByPosition(1), R.id.event_list_item_title));

        tap(carousel, 1);
        EventDetailsPageActivity details = startedActivity(EventDetailsPageActivity.class);
        Event event = (Event) details.getIntent().getSerializableExtra("data");
        assertEquals("MUS02", event.getId());
        assertEquals("event", details.getIntent().getStringExtra("type"));
    }

    @Test
    public void detailsTabsSwapTextAndHighlight() {
        Event event = new Event("LIT01", "Essay Writing", "<p>Write</p>", "<b>First</b>", "Desk");
        EventDetailsPageActivity page = details("event", event);
        TextView content = page.findViewById(R.id.event_details_content);
        Button bDetails = page.findViewById(R.id.event_details_details_button);
        Button bContacts = page.findViewById(R.id.event_details_contacts_button);
        Button bPrize = page.findViewById(R.id.event_details_prize_button);
        int accent = page.getResources().getColor(R.color.colorAccent);
        assertEquals("Essay Writing", text(page.getWindow().getDecorView(), R.id.event_details_title));
        // The description is HTML, and the rendered paragraph adds trailing line breaks, hence the
        // trim.
        assertEquals("Write", content.getText().toString().trim());
        // The first tab starts selected and shows the accent colour.
        assertEquals(accent, bDetails.getCurrentTextColor());

        // Each tab click replaces the content and moves the accent colour. The previously selected
        // button loses it.
        bContacts.performClick();
        assertEquals("Desk", content.getText().toString());
        assertEquals(accent, bContacts.getCurrentTextColor());
        assertNotEquals(accent, bDetails.getCurrentTextColor());
        bPrize.performClick();
        assertEquals("First", content.getText().toString());
        assertEquals(accent, bPrize.getCurrentTextColor());
        assertNotEquals(accent, bContacts.getCurrentTextColor());
        // Only the type event shows the rules button.
        assertEquals(View.VISIBLE, page.findViewById(R.id.event_details_rules_button).getVisibility());

        page.findViewById(R.id.event_details_back_button).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void gamesAndWorkshopsHideRulesAndWorkshopsRelabelTabs() {
        EventDetailsPageActivity game = details("game", new Event("GAM02", "FIFA", "d", "p", "c"));
        assertEquals(View.GONE, game.findViewById(R.id.event_details_rules_button).getVisibility());

        EventDetailsPageActivity workshop = details("workshop", new Workshop("WS07", "Film", "About", "Fee", "c"));
        assertEquals(View.GONE, workshop.findViewById(R.id.event_details_rules_button).getVisibility());
        // Workshops label the first tab Description and the third tab Details. The third tab shows
        // the Workshop's details field, here Fee.
        assertEquals("Description", text(workshop.getWindow().getDecorView(), R.id.event_details_details_button));
        workshop.findViewById(R.id.event_details_prize_button).performClick();
        assertEquals("Details", text(workshop.getWindow().getDecorView(), R.id.event_details_prize_button));
        assertEquals("Fee", text(workshop.getWindow().getDecorView(), R.id.event_details_content));
    }

    @Test
    public void detailsCloseWithoutExtrasOrWithAnUnknownType() {
        // A page with no extras finishes at once, and so does a page whose type is not event, game
        // or workshop.
        assertTrue(Robolectric.buildActivity(EventDetailsPageActivity.class).setup().get().isFinishing());
        assertTrue(details("talk", new Event("X", "X", "d", "p", "c")).isFinishing());
    }

    @Test
    public void rulesButtonShowsTheEventsRulesImage() throws Exception {
        EventDetailsPageActivity page = details("event", new Event("KAL02", "Recitation", "d", "p", "c"));
        page.findViewById(R.id.event_details_rules_button).performClick();
        RulesActivity rules = startedActivity(RulesActivity.class);
        // The rules activity receives the event id in lower case.
        assertEquals("kal02", rules.getIntent().getStringExtra(RulesActivity.EVENT_ID));
        final PhotoView photo = rules.findViewById(R.id.rules_view);
        // kal02.png is the only drawable 79 pixels wide; the placeholder is 60.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 79);
        // Close is checked only after the real image has replaced the placeholder.
        rules.findViewById(R.id.rules_close).performClick();
        assertTrue(rules.isFinishing());
    }
}

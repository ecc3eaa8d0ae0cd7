/*
 * Shared helpers for the Robolectric tests in this package: waitFor pumps the main looper until a
 * condition holds, startedActivity and details build the activities under test, tap sends a touch,
 * and server and login reach the FestServer class. Nearly every helper waits through waitFor, so
 * its 15-second limit bounds each test step. server reflects into a class loaded by the JVM's
 * system class loader, so its state is shared by every test in the run.
 */
package com.v.vrjco.ragam18;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.v.vrjco.ragam18.activities.EventDetailsPageActivity;
import com.v.vrjco.ragam18.helpers.DatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** Helpers for the jobs' tests: waiting on the main looper, taps, the server's stand-in. */
public final class TestSupport {

    /** Runs the main looper until the condition holds; Volley and Picasso deliver there. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 15 seconds of real wall time; the looper's own clock is advanced separately below.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Advances the main looper's clock by 100 ms and runs whatever became due, so delayed
            // posts and replies handed to the main thread are delivered before the condition is
            // checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // A real sleep gives other threads time to post their replies between idles, since
            // those replies come from outside the looper.
            Thread.sleep(20);
        }
    }

    /** A finger's tap on the list's item at position: down, then up, at its centre. */
    public static void tap(RecyclerView list, int position) {
        View item = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("item " + position + " is laid out", item);
        // Centre of the item in the list's coordinates; for example, left 0, right 200, top 100
        // and bottom 180 give (100, 140).
        float x = (item.getLeft() + item.getRight()) / 2f, y = (item.getTop() + item.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event is stamped 50 ms after the down event, well under a long press, so the pair
        // reads as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The activity that the app starts next, once started, created and resumed. */
    public static <T extends Activity> T startedActivity(Class<T> type) throws Exception {
        // peek leaves the intent queued and the next line takes it, so each call consumes exactly
        // one started activity.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Failing with the name of the class that was started tells an unexpected screen apart
        // from no screen at all, which times out above.
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            fail("started " + intent.getComponent().getClassName());
        }
        // Builds the activity from the intent the app sent, so its extras reach it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Builds and resumes a details page; the tests pass type as event, game or workshop, and data
     * as the Event or Workshop to show.
     */
    public static EventDetailsPageActivity details(String type, Serializable data) {
        Intent intent = new Intent().putExtra(EventDetailsPageActivity.EXTRA_INTENT_TYPE, type)
                .putExtra(EventDetailsPageActivity.EXTRA_INTENT_DATA, data);
        return Robolectric.buildActivity(EventDetailsPageActivity.class, intent).setup().get();
    }

    /**
     * Calls the server's stand-in. Surefire loaded it outside Robolectric's sandbox, so it is
     * reached through the JVM's own class loader, where its state lives.
     */
    public static Object server(String method, Object... args) throws Exception {
        // Takes the first public method with that name, without telling overloads apart; invoking
        // it with a null target needs the method to be static, and args must match its parameters
        // in number and type.
        for (java.lang.reflect.Method m : ClassLoader.getSystemClassLoader()
                .loadClass("example.fest.server.FestServer").getMethods()) {
            if (m.getName().equals(method)) {
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** Saves a new profile on the stand-in and stores its session as LoginFragment does. */
    public static String login() throws Exception {
        Map<String, String> profile = new HashMap<>();
        // nanoTime keeps each email distinct from earlier calls, so no call reuses a profile.
        profile.put("email", "user" + System.nanoTime() + "@mail.example");
        profile.put("name", "A User");
        profile.put("phone", "5550100");
        profile.put("college", "A College");
        // The answer to saveProfile.php is taken as the user's id and then saved as the session.
        String id = (String) server("answer", "saveProfile.php", profile);
        DatabaseHelper.saveUserSession(RuntimeEnvironment.getApplication(), id);
        return id;
    }
}

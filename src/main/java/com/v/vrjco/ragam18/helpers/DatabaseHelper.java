/*
 * Static helpers that read fest content from bundled JSON assets, turn names into drawable
 * resources, and keep the user's session and last map location in one private SharedPreferences
 * file. The event and workshop lists come from loadJSONFromAsset, which reads "<filename>.json".
 * Each list parser then parses that text as an object and maps the array stored under the given
 * key. Every session and location method goes through getPreferences, which fills the shared
 * static preferences field. saveUserSession relies on setSession having filled that field first.
 * The class also holds public server endpoint strings.
 */
package com.v.vrjco.ragam18.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.maps.model.LatLng;
import com.v.vrjco.ragam18.R;
import com.v.vrjco.ragam18.modals.Event;
import com.v.vrjco.ragam18.modals.Workshop;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHelper {

    /**
     * Each endpoint string repeats the SERVER_BASE_URL prefix, so a host change has to be made in
     * every constant.
     */
    public static final String GET_PAYMENTS = "https://fest.example/Android/getPayments.php";
    public static final String GET_LEADERBOARD = "https://fest.example/Android/getLeaderBoard.php";

    public static final String SERVER_SAVE_PROFILE = "https://fest.example/Android/saveProfile.php";
    public static final String SERVER_CHECK_PROFILE = "https://fest.example/Android/checkProfile.php";
    public static final String SERVER_CHECK_MAIN_REG = "https://fest.example/Android/checkMainRegistration.php";
    public static final String SERVER_CHECK_WORKSHOP_REG = "https://fest.example/Android/checkWorkshopRegistration.php";
    public static final String SERVER_CHECK_HOSPI_REG = "https://fest.example/Android/checkHospitalityRegistration.php";
    public static final String SERVER_CHECK_EVENT_REG = "https://fest.example/Android/checkEventRegistration.php";
    public static final String SERVER_EVENT_REG = "https://fest.example/Android/addEventRegistration.php";
    public static final String SERVER_UNEVENT_REG = "https://fest.example/Android/deleteEventRegistration.php";
    public static final String SERVER_PAYMENT = "https://fest.example/Android/sendPayment.php";
    public static final String SERVER_BASE_URL = "https://fest.example/Android/";

    /**
     * Session and location values are written under this file name, so renaming it leaves earlier
     * saved values unread.
     */
    private static final String pref_file = "ragam_pref_file";
    private static final String KEY_SESSION = "session";
    private static final String KEY_RAGAM_ID = "ragam_id";
    /**
     * Latitude and longitude are stored as strings rather than numbers, and getMyLastLocation
     * parses them back with Double.parseDouble.
     */
    private static final String KEY_LAT = "latitude";
    private static final String KEY_LONGI = "longitude";
    /**
     * Assigned on the first getPreferences call and then shared by every session and location
     * method.
     */
    private static SharedPreferences preferences;

    /**
     * Lowercases the name and turns spaces into underscores to form a resource name. For example,
     * "Battle of Bands" becomes "battle_of_bands", which is then looked up among this package's
     * drawables.
     */
    public static int getDrawableFromName(Context context, String eventName) {
        String name = eventName.toLowerCase().replaceAll(" ", "_");
        int imageResource = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name, so the placeholder card is used
        // instead.
        if (imageResource == 0) {
            imageResource = R.drawable.card_placeholder;
        }
        return imageResource;
    }

    /**
     * Each array entry must hold string fields id, name, description, prize and contact. A missing
     * field makes getString throw JSONException, which propagates, so one bad entry fails the
     * whole list.
     */
    public static ArrayList<Event> getEventsList(Context context, String filename, String objName) throws JSONException {
        ArrayList<Event> list = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(loadJSONFromAsset(context, filename));
        JSONArray jsonArray = jsonObject.getJSONArray(objName);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            Event event = new Event(object.getString("id"),
                    object.getString("name"),
                    object.getString("description"),
                    object.getString("prize"),
                    object.getString("contact"));
            list.add(event);
        }
        return list;
    }

    /**
     * Returns the unmapped array under objName, for callers that read the fields themselves.
     */
    public static JSONArray getJSONObject(Context context, String filename, String objName) throws JSONException {
        JSONObject jsonObject = new JSONObject(loadJSONFromAsset(context, filename));
        return jsonObject.getJSONArray(objName);
    }

    /**
     * When nothing has been saved yet, the fixed default strings are parsed instead, so a LatLng
     * is always returned.
     */
    public static LatLng getMyLastLocation(Context context) {
        preferences = getPreferences(context);
        double lat = Double.parseDouble(preferences.getString(KEY_LAT, "11.321489"));
        double longi = Double.parseDouble(preferences.getString(KEY_LONGI, "75.934123"));
        return new LatLng(lat, longi);
    }

    /**
     * Caches the first SharedPreferences it obtains in a static field. Later calls reuse it
     * whatever Context they pass.
     */
    private static SharedPreferences getPreferences(Context context) {
        if (preferences == null) preferences = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        return preferences;
    }

    /**
     * Returns "INVALID" rather than null when no id has been stored.
     */
    public static String getSessionRagamId(Context context) {
        preferences = getPreferences(context);
        return preferences.getString(KEY_RAGAM_ID, "INVALID");
    }

    /**
     * Returns false until setSession or saveUserSession stores true.
     */
    public static boolean getSessionUp(Context context) {
        preferences = getPreferences(context);
        return preferences.getBoolean(KEY_SESSION, false);
    }

    /**
     * Uses the same parse as getEventsList, but reads a details field where events read prize, and
     * builds Workshop objects.
     */
    public static ArrayList<Workshop> getWorkshopList(Context context, String filename, String objName) throws JSONException {
        ArrayList<Workshop> list = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(loadJSONFromAsset(context, filename));
        JSONArray jsonArray = jsonObject.getJSONArray(objName);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            Workshop workshop = new Workshop(object.getString("id"),
                    object.getString("name"),
                    object.getString("description"),
                    object.getString("details"),
                    object.getString("contact"));
            list.add(workshop);
        }
        return list;
    }

    /**
     * Reads the whole asset into memory and decodes it as UTF-8; for example, filename "events"
     * opens "events.json". On IOException the stack trace is printed and null is returned, and the
     * list parsers pass that value straight to new JSONObject.
     */
    public static String loadJSONFromAsset(Context context, String filename) {
        String json = null;
        try {
            InputStream inputStream = context.getAssets().open(filename + ".json");
            // The buffer is sized from available() and filled by a single read call.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static void saveMyLocation(Context context, LatLng latLng) {
        preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // Concatenating with "" stores each double's string form, which matches the parseDouble
        // calls in getMyLastLocation.
        editor.putString(KEY_LAT, "" + latLng.latitude);
        editor.putString(KEY_LONGI, "" + latLng.longitude);
        // apply commits asynchronously, but reads that follow through the same SharedPreferences
        // already see the new values.
        editor.apply();
    }

    /**
     * Marks the session active and stores the id in two separate edits.
     */
    public static void saveUserSession(Context context, String ragamId) {
        // This call has to come first because it assigns the static preferences field that the
        // next line uses.
        setSession(context, true);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_RAGAM_ID, ragamId);
        editor.apply();
    }

    /**
     * Passing false marks the user logged out but leaves the stored id in place.
     */
    public static void setSession(Context context, boolean value) {
        preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_SESSION, value);
        editor.apply();
    }

}

/*
 * Wraps the default SharedPreferences of the given context in typed save and read helpers, keyed
 * by the constants below. Every save commits through edit().apply(), so a later read in the same
 * process sees the value at once while the disk write happens in the background. Each read falls
 * back to a fixed default when the key is missing: an empty string, false, the caller's int, or an
 * empty list. A string list is stored as the text of one JSON array and parsed back on each read.
 */
package in.co.sytenia.banquetapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The app's saved settings. They live in the default shared preferences, where FilterFragment's
 * preferences are too: the offer, package and capacity keys are that screen's own keys, so what
 * the filter screen sets is what the banquet list sends, and clearing them clears the screen.
 */
public class AppSettingsPref {

    public static final String BOOKING_DATE_KEY = "booking_date";
    public static final String SERVICES_TYPE_KEY = "service_type";
    public static final String CITY_ID_KEY = "city_id";
    public static final String CITY_NAME_KEY = "city_name";
    public static final String API_TOKEN_KEY = "api_token";
    public static final String CITY_LIST = "city_list";
    public static final String IS_FILTER_APPLY = "is_filter_apply";
    public static final String IS_OFFER_ON = "switch_offers";
    /**
     * Comma-separated ids of the localities picked by name under pref_locality.
     */
    public static final String SELECTED_LOCALITIES = "selected_localities";
    public static final String SELECTED_PACKAGE = "pref_package_price";
    public static final String SELECTED_CAPACITY = "pref_capacity";
    public static final String USER_ID_KEY = "user_id";
    public static final String IS_CUSTOMER_LOGIN_KEY = "is_customer_login";
    public static final String FIRST_NAME_KEY = "first_name";
    public static final String LAST_NAME_KEY = "last_name";

    /**
     * The store is looked up again on every call rather than kept in a field. Android hands back
     * the same instance for the same preferences file, so all the helpers share one store.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void saveInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * The list is kept as one string, its JSON array text. For example, the ids "1" and "4" are
     * stored as ["1","4"].
     */
    public static void saveStringArrayList(Context context, String key, ArrayList<String> list) {
        saveString(context, key, new JSONArray(list).toString());
    }

    /**
     * A missing key returns "" rather than null, so callers can compare the result without a null
     * check. A key that holds a non-string value makes SharedPreferences throw ClassCastException.
     */
    public static String getStringValue(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static int getIntValue(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    /**
     * A flag that was never saved reads the same as one saved as false.
     */
    public static boolean getBooleanValue(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static ArrayList<String> getStringArrayList(Context context, String key) {
        ArrayList<String> list = new ArrayList<>();
        try {
            // A missing key parses the default "[]" and yields an empty list. Stored text that is
            // not a JSON array, such as a value written by saveString, throws JSONException here.
            JSONArray jsonArray = new JSONArray(prefs(context).getString(key, "[]"));
            for (int i = 0; i < jsonArray.length(); i++) {
                // Android's JSONArray.getString turns non-string elements into text, so a stored
                // number 3 comes back as "3".
                list.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            // On a parse failure the method still returns normally, with an empty list. The error
            // shows up only as a printed stack trace.
            e.printStackTrace();
        }
        return list;
    }
}

package in.co.sytenia.banquetapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import in.co.sytenia.banquetapp.activity.BanquetListActivity;
import in.co.sytenia.banquetapp.activity.MainActivity;
import in.co.sytenia.banquetapp.utils.AppSettingsPref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;


public class HomeSearchTest extends ServerTestBase {

    private MainActivity home() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> MyApplication.isCityApiCalled);
        return activity;
    }

    /** Picks a city in the home screen's city dialog after narrowing it with the search box. */
    static void pickCity(MainActivity activity, String search, String city) throws InterruptedException {
        click(activity, R.id.clCity);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.list);
        ((EditText) dialog.findViewById(R.id.searchBox)).setText(search);
        waitFor(() -> list.getCount() == 1 && list.getItemAtPosition(0).equals(city));
        shadowOf(list).performItemClick(0);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void searchSavesTheChoicesResetsFiltersAndOpensTheList() throws Exception {
        MainActivity activity = home();
        AppSettingsPref.saveBoolean(activity, AppSettingsPref.IS_OFFER_ON, true);
        AppSettingsPref.saveString(activity, AppSettingsPref.SELECTED_LOCALITIES, "2");

        pickCity(activity, "Mum", "Mumbai");
        assertEquals("Mumbai", ((TextView) activity.findViewById(R.id.tvCity)).getText().toString());
        ((ViewGroup) activity.findViewById(R.id.swServiceType)).getChildAt(1).performClick();
        click(activity, R.id.clDate);
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        datePicker.updateDate(2027, 2, 5);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("05-03-2027", ((TextView) activity.findViewById(R.id.tvDate)).getText().toString());
        click(activity, R.id.btnSearchBanquet);

        assertTrue(nextStarted(BanquetListActivity.class) != null);
        assertEquals(2, AppSettingsPref.getIntValue(activity, AppSettingsPref.CITY_ID_KEY, 0));
        assertEquals("Mumbai", AppSettingsPref.getStringValue(activity, AppSettingsPref.CITY_NAME_KEY));
        assertEquals("Dinner", AppSettingsPref.getStringValue(activity, AppSettingsPref.SERVICES_TYPE_KEY));
        assertEquals("05-03-2027", AppSettingsPref.getStringValue(activity, AppSettingsPref.BOOKING_DATE_KEY));
        assertFalse(AppSettingsPref.getBooleanValue(activity, AppSettingsPref.IS_OFFER_ON));
        assertEquals("", AppSettingsPref.getStringValue(activity, AppSettingsPref.SELECTED_LOCALITIES));
    }

    @Test
    public void searchWithoutCityMarksTheCityBoxAndOpensNothing() throws Exception {
        MainActivity activity = home();
        click(activity, R.id.btnSearchBanquet);

        View city = activity.findViewById(R.id.clCity);
        assertEquals(R.drawable.edittext_red_border, shadowOf(city.getBackground()).getCreatedFromResId());
        assertNull(nextStarted(BanquetListActivity.class));
    }

    @Test
    public void theCityListIsFetchedOnceAndThenReadFromPreferences() throws Exception {
        home();
        server.stop();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(again, R.id.clCity);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        assertEquals(5, list.getCount());
        assertEquals("Mumbai", list.getItemAtPosition(1));
    }

    @Test
    public void offlineShowsTheRetryPanelAndRetryLoadsTheCities() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(visible(activity, R.id.clNoInternet));
        assertFalse(visible(activity, R.id.clMain));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        click(activity, R.id.btnRetry);
        waitFor(() -> MyApplication.isCityApiCalled);
        assertTrue(visible(activity, R.id.clMain));
        assertFalse(visible(activity, R.id.clNoInternet));
    }

    @Test
    public void serverErrorShowsTheRetryDialogAndRetryLoadsTheCities() throws Exception {
        server.stop();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Server error", shadowOf(dialog).getTitle().toString());

        restartServer();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> MyApplication.isCityApiCalled);
        assertEquals(5, AppSettingsPref.getStringArrayList(RuntimeEnvironment.getApplication(), AppSettingsPref.CITY_LIST).size());
    }

    /** Lets the delayed hide run and tells whether every progress dialog has closed. */
    private static boolean noProgressShowing() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing());
    }

    @Test
    public void anEmptyCityListOrAnErrorPageEndsTheProgressDialog() throws Exception {
        answerAll(200, "{\"responseMessage\":\"City list\",\"responseContent\":{\"city_list\":[]}}");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(HomeSearchTest::noProgressShowing);

        answerAll(500, "Internal Server Error");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> noProgressShowing() && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertEquals("Server error", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }
}

/*
 * Robolectric tests for BanquetListActivity against the ServerTestBase server. The list is opened
 * from the home search or through openList. The tests then change the date, service type and city
 * from the screen's panels, filter it with the SearchView, and check the empty state, a server
 * error and a past date. A load counts as finished when the shimmer view is hidden or when the row
 * names match the expected list. Each panel also saves its choice into AppSettingsPref, and the
 * tests read those values back.
 */
package in.co.sytenia.banquetapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import in.co.sytenia.banquetapp.activity.BanquetDetailActivity;
import in.co.sytenia.banquetapp.activity.BanquetListActivity;
import in.co.sytenia.banquetapp.activity.MainActivity;
import in.co.sytenia.banquetapp.utils.AppSettingsPref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class BanquetListTest extends ServerTestBase {

    @Test
    public void homeSearchOpensTheBanquetsOfTheCityDateAndService() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The city picker needs the city list, so the test waits for the app-wide flag to show
        // that the city request has run.
        waitFor(() -> MyApplication.isCityApiCalled);
        // Types a prefix and picks the matching suggestion by name.
        HomeSearchTest.pickCity(home, "Pu", "Pune");
        ((ViewGroup) home.findViewById(R.id.swServiceType)).getChildAt(1).performClick();
        // The search only records an intent. The list screen is built from that intent on the next
        // line.
        click(home, R.id.btnSearchBanquet);
        Intent intent = nextStarted(BanquetListActivity.class);

        BanquetListActivity activity = Robolectric.buildActivity(BanquetListActivity.class, intent).setup().get();
        // The hidden shimmer marks the end of the first load.
        waitFor(() -> !visible(activity, R.id.shimmer_view_container));
        assertEquals(Arrays.asList("Royal Palace", "Green Garden", "Silver Oak"), names(activity));
        View first = row(activity.findViewById(R.id.rvBanquetList), 0);
        assertEquals("Kothrud, Pune", text(first, R.id.tvLocation));
        assertEquals("4.0", text(first, R.id.textView_rate));
        assertEquals("10% Off", text(first, R.id.button_offer));
        assertEquals(View.VISIBLE, first.findViewById(R.id.button_offer).getVisibility());
        assertEquals("Pune", text(activity.getWindow().getDecorView(), R.id.tvSelectedCity));
        assertEquals("Dinner", text(activity.getWindow().getDecorView(), R.id.tvSelectedServiceType));
    }

    @Test
    public void dateServiceAndCityPanelsEachReloadTheList() throws Exception {
        BanquetListActivity activity = openList(1, "Pune", TODAY, "Dinner").get();

        click(activity, R.id.clDate);
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so month 1 means February. The date is saved as
        // "14-02-2027", in day-month-year order.
        datePicker.updateDate(2027, 1, 14);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Changing the date alone reloads the list, and the new date leaves only two banquets.
        waitFor(() -> names(activity).equals(Arrays.asList("Green Garden", "Silver Oak")));
        assertEquals("14-02-2027", AppSettingsPref.getStringValue(activity, AppSettingsPref.BOOKING_DATE_KEY));

        click(activity, R.id.clServiceType);
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        ((ViewGroup) popup.findViewById(R.id.swServiceType)).getChildAt(0).performClick();
        // Apply saves the picked service type and reloads the list. Child 0 of the switch is
        // Lunch, as the saved value checked below shows.
        popup.findViewById(R.id.btnApply).performClick();
        waitFor(() -> names(activity).equals(Arrays.asList("Royal Palace", "Green Garden")));
        assertEquals("Lunch", AppSettingsPref.getStringValue(activity, AppSettingsPref.SERVICES_TYPE_KEY));

        // Dinner picked, then the popup cancelled: the next reload keeps Lunch.
        click(activity, R.id.clServiceType);
        popup = (AlertDialog) ShadowDialog.getLatestDialog();
        ((ViewGroup) popup.findViewById(R.id.swServiceType)).getChildAt(1).performClick();
        // Cancelling discards the Dinner pick, so SERVICES_TYPE_KEY still holds Lunch when the
        // city change below reloads the list.
        popup.cancel();
        idle();

        click(activity, R.id.clCity);
        // In this city dialog, position n maps to city id n + 1. Position 2 saves id 3, and
        // position 4 below saves id 5.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(2);
        waitFor(() -> names(activity).equals(Arrays.asList("Orange Court")));
        assertEquals(3, AppSettingsPref.getIntValue(activity, AppSettingsPref.CITY_ID_KEY, 0));
    }

    @Test
    public void searchNarrowsTheRowsByNameAlsoAfterAReloadAndARowOpensItsOwnBanquet() throws Exception {
        BanquetListActivity activity = openList(1, "Pune", TODAY, "Dinner").get();
        // The test builds a MenuBuilder and calls onCreateOptionsMenu itself, so it can reach the
        // SearchView without an action bar being drawn.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.search_banquet_list).getActionView();
        RecyclerView list = activity.findViewById(R.id.rvBanquetList);

        // An upper-case query matches the mixed-case banquet name, so the filter ignores case.
        searchView.setQuery("OAK", false);
        waitFor(() -> names(activity).equals(Arrays.asList("Silver Oak")));
        // The banquet left after filtering has no offer, so its offer button is GONE rather than
        // just empty.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.button_offer).getVisibility());
        row(list, 0).performClick();
        // Clicking row 0 of the filtered list opens id 3, not the id 1 found at position 0 of the
        // unfiltered list, so the click follows the filtered data.
        assertEquals(3, nextStarted(BanquetDetailActivity.class).getIntExtra("banquetId", 0));

        click(activity, R.id.clServiceType);
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        ((ViewGroup) popup.findViewById(R.id.swServiceType)).getChildAt(0).performClick();
        popup.findViewById(R.id.btnApply).performClick();
        // The query is still set after the Lunch reload, and it matches none of the new rows. This
        // shows the filter is applied again to fresh data.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // Clearing the query brings back the complete Lunch list.
        searchView.setQuery("", false);
        waitFor(() -> names(activity).equals(Arrays.asList("Royal Palace", "Green Garden")));
    }

    @Test
    public void cityWithoutBanquetsShowsTheEmptyPanel() throws Exception {
        // City 4 returns no banquets, so the empty panel replaces the RecyclerView.
        BanquetListActivity activity = openList(4, "Nashik", TODAY, "Lunch").get();
        assertTrue(visible(activity, R.id.clEmpty));
        assertFalse(visible(activity, R.id.rvBanquetList));

        // A city without localities: the empty locality list stops the shimmer too.
        click(activity, R.id.clCity);
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(4);
        // The shimmer appears as soon as the city is picked and is hidden once loading ends.
        assertTrue(visible(activity, R.id.shimmer_view_container));
        waitFor(() -> !visible(activity, R.id.shimmer_view_container));
        assertTrue(visible(activity, R.id.clEmpty));
        assertEquals(5, AppSettingsPref.getIntValue(activity, AppSettingsPref.CITY_ID_KEY, 0));
    }

    @Test
    public void serverErrorDialogRetryRepeatsTheRequest() throws Exception {
        // The server is stopped before the screen opens, so the first request fails and shows the
        // "Server error" dialog.
        server.stop();
        BanquetListActivity activity = openList(1, "Pune", TODAY, "Lunch").get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Server error", shadowOf(dialog).getTitle().toString());

        restartServer();
        // The server has been restarted, so the dialog's positive button sends the same request
        // again and it succeeds.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> names(activity).equals(Arrays.asList("Royal Palace", "Green Garden")));
    }

    @Test
    public void pastDateShowsTheServersMessageAndOkClosesTheList() throws Exception {
        // Opens the list with a past date. The server's reason appears as the dialog message, and
        // OK finishes the list screen.
        BanquetListActivity activity = openList(1, "Pune", "01-01-2020", "Lunch").get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Booking date can not be in the past", shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}

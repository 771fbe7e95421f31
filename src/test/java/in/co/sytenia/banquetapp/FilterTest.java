package in.co.sytenia.banquetapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import in.co.sytenia.banquetapp.activity.BanquetListActivity;
import in.co.sytenia.banquetapp.activity.FilterActivity;
import in.co.sytenia.banquetapp.fragment.FilterFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

public class FilterTest extends ServerTestBase {

    private ActivityController<FilterActivity> filter;

    /** Opens the filter from the list's action bar item, as the app does. */
    private FilterFragment openFilter(BanquetListActivity list) {
        shadowOf(list).clickMenuItem(R.id.filter);
        Intent intent = nextStarted(FilterActivity.class);
        filter = Robolectric.buildActivity(FilterActivity.class, intent).setup();
        return (FilterFragment) filter.get().getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Applies the filter and comes back to the same list, which fetches the filtered list. */
    private void apply(FilterFragment fragment, ActivityController<BanquetListActivity> list) {
        fragment.getView().findViewById(R.id.btn_apply_filter).performClick();
        assertNotNull(nextStarted(BanquetListActivity.class));
        filter.pause().stop().destroy();
        list.pause().resume();
    }

    @Test
    public void eachFilterNarrowsTheListOnlyAfterApply() throws Exception {
        ActivityController<BanquetListActivity> list = openList(1, "Pune", TODAY, "Dinner");
        FilterFragment fragment = openFilter(list.get());
        assertArrayEquals(new String[]{"Kothrud", "Baner", "Hadapsar"}, filter.getIntent().getStringArrayExtra("localities"));

        fragment.localityPreference.setValues(new HashSet<>(Arrays.asList("Baner", "Hadapsar")));
        fragment.packagePricePreference.setValue("500");
        apply(fragment, list);
        waitFor(() -> names(list.get()).equals(Arrays.asList("Green Garden", "Silver Oak")));

        fragment = openFilter(list.get());
        fragment.localityPreference.setValues(new HashSet<>(Arrays.asList("Baner")));
        fragment.packagePricePreference.setValue("1000");
        apply(fragment, list);
        waitFor(() -> names(list.get()).equals(Arrays.asList("Green Garden")));

        fragment = openFilter(list.get());
        fragment.offerPreference.setChecked(true);
        filter.pause().stop().destroy();
        list.pause().resume();
        Thread.sleep(300);
        idle();
        assertEquals(Arrays.asList("Green Garden"), names(list.get()));

        fragment = openFilter(list.get());
        assertTrue(fragment.offerPreference.isChecked());
        fragment.localityPreference.setValues(Collections.emptySet());
        fragment.packagePricePreference.setValue("1500");
        fragment.capacityPreference.setValue("300");
        apply(fragment, list);
        waitFor(() -> names(list.get()).equals(Arrays.asList("Royal Palace")));
    }

    @Test
    public void anUnfilteredReloadLeavesTheFilterScreenEmpty() throws Exception {
        ActivityController<BanquetListActivity> list = openList(1, "Pune", TODAY, "Dinner");
        FilterFragment fragment = openFilter(list.get());
        fragment.offerPreference.setChecked(true);
        fragment.localityPreference.setValues(new HashSet<>(Arrays.asList("Kothrud")));
        fragment.capacityPreference.setValue("300");
        apply(fragment, list);
        waitFor(() -> names(list.get()).equals(Arrays.asList("Royal Palace")));

        click(list.get(), R.id.clCity);
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(1);
        waitFor(() -> names(list.get()).equals(Arrays.asList("Sea Breeze")) && !visible(list.get(), R.id.shimmer_view_container));
        fragment = openFilter(list.get());
        assertFalse(fragment.offerPreference.isChecked());
        assertTrue(fragment.localityPreference.getValues().isEmpty());
        assertArrayEquals(new String[]{"Andheri", "Bandra"}, filter.getIntent().getStringArrayExtra("localities"));
    }

    @Test
    public void serverErrorDialogRetryRepeatsTheFilteredRequest() throws Exception {
        ActivityController<BanquetListActivity> list = openList(1, "Pune", TODAY, "Dinner");
        FilterFragment fragment = openFilter(list.get());
        fragment.offerPreference.setChecked(true);
        server.stop();
        apply(fragment, list);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Server error", shadowOf(dialog).getTitle().toString());

        restartServer();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> names(list.get()).equals(Arrays.asList("Royal Palace")));
    }
}

/*
 * Turns the filter screen's stored locality names into the comma-joined id string the banquet list
 * reads. The fragment edits the default preferences while this screen is shown, and onPause
 * converts the result each time the screen is left.
 */
package in.co.sytenia.banquetapp.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import in.co.sytenia.banquetapp.fragment.FilterFragment;
import in.co.sytenia.banquetapp.model.Locality;
import in.co.sytenia.banquetapp.utils.AppSettingsPref;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Hosts FilterFragment. Its locality preference holds names; the banquet list sends ids, so the
 * ids of the picked names are saved as SELECTED_LOCALITIES on leaving. A list whose filter was
 * cleared has emptied those ids, and the screen then starts with no locality picked.
 */
public class FilterActivity extends AppCompatActivity {

    private static final String PREF_LOCALITY = "pref_locality";
    /**
     * Comes from the "localityArrayList" extra; if that extra is absent this stays null, and
     * onPause then saves an empty id string.
     */
    private ArrayList<Locality> localityArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Filter");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        localityArrayList = getIntent().getParcelableArrayListExtra("localityArrayList");
        if (AppSettingsPref.getStringValue(this, AppSettingsPref.SELECTED_LOCALITIES).isEmpty()) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().remove(PREF_LOCALITY).apply();
        }
        // Only on first creation; after a recreation the framework restores the fragment itself,
        // and a fresh replace would throw away its state.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new FilterFragment()).commit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // With no saved names the empty default set matches nothing, so the saved id string
        // becomes empty.
        Set<String> names = sharedPreferences.getStringSet(PREF_LOCALITY, new HashSet<String>());
        ArrayList<String> ids = new ArrayList<>();
        if (localityArrayList != null) {
            // Walks the locality list rather than the name set, so ids follow list order; e.g.
            // picked names {"B","A"} with list A(3), B(7) give "3,7". Names not in the list are
            // dropped.
            for (Locality locality : localityArrayList) {
                if (names.contains(locality.getName())) {
                    ids.add(String.valueOf(locality.getId()));
                }
            }
        }
        // Overwrites the previous value on every pause, even when nothing changed.
        AppSettingsPref.saveString(this, AppSettingsPref.SELECTED_LOCALITIES, TextUtils.join(",", ids));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, including ones this screen does not handle.
        return true;
    }
}

/*
 * Shows the banquet search filters as a preference screen whose values the preference framework
 * saves to shared preferences, and keeps each filter's summary text in step with its saved value.
 * The locality choices come from a string array passed in the launching intent and are applied on
 * every resume. While resumed, the fragment listens for preference changes and rewrites the
 * matching summary. The apply button records that a filter is on, reopens the banquet list and
 * closes this screen.
 */
package in.co.sytenia.banquetapp.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import in.co.sytenia.banquetapp.R;
import in.co.sytenia.banquetapp.activity.BanquetListActivity;
import in.co.sytenia.banquetapp.utils.AppSettingsPref;

import java.util.Arrays;
import java.util.Set;

public class FilterFragment extends PreferenceFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener{

    /**
     * Each field is bound in onCreate by casting the preference found under its key, so keys and
     * preference types must match those declared in filter_preference.
     */
    public SwitchPreference offerPreference;
    public MultiSelectListPreference localityPreference;
    public ListPreference packagePricePreference;
    public ListPreference capacityPreference;

    /**
     * Labels and stored values for the locality list; null when the launching intent carries no
     * "localities" extra.
     */
    private String[] localities;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.filter_preference);

        offerPreference=(SwitchPreference)findPreference("switch_offers");
        localityPreference=(MultiSelectListPreference)findPreference("pref_locality");
        packagePricePreference=(ListPreference)findPreference("pref_package_price");
        capacityPreference=(ListPreference)findPreference("pref_capacity");

        localities=getActivity().getIntent().getStringArrayExtra("localities");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.apply_filter_layout, container, false);

   Button applyFilter= view.findViewById(R.id.btn_apply_filter);
   applyFilter.setOnClickListener(new View.OnClickListener() {
       @Override
       public void onClick(View view) {
           // Only the flag is written here, because the preferences already save their own values
           // as the user edits them. Finishing the activity drops this screen, so going back from
           // the list does not return to the filters.
           AppSettingsPref.saveBoolean(getActivity(), AppSettingsPref.IS_FILTER_APPLY, true);
           Toast.makeText(getActivity(),"Filter apply successfully",Toast.LENGTH_SHORT).show();

           Intent intent=new Intent(getActivity(),BanquetListActivity.class);
           startActivity(intent);
           getActivity().finish();
       }
   });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Summaries change only for edits made while this screen is visible, because the listener
        // lives only between this call and the unregister in onPause, which must stay paired with
        // it.
        getPreferenceScreen().getSharedPreferences().
                registerOnSharedPreferenceChangeListener(this);

        // The same array serves as labels and stored values, so the saved set holds the locality
        // names themselves.
        localityPreference.setEntries(localities);
        localityPreference.setEntryValues(localities);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().
                getSharedPreferences().
                unregisterOnSharedPreferenceChangeListener(this);

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        if (key.equals("switch_offers")) {
            if(sharedPreferences.getBoolean("switch_offers",false)){
                offerPreference.setSummary("Available");
            }else{
                offerPreference.setSummary("Unavailable");
            }

        }
        if (key.equals("pref_locality")) {
            Set<String> locality
                    = sharedPreferences.getStringSet("pref_locality",null);
            if(locality!=null) {
                String[] stringSet = locality.toArray(new String[locality.size()]);
                // Arrays.toString gives "[A, B]" and the regex strips both brackets, leaving "A,
                // B"; the set's iteration order sets the listed order. A null set leaves the
                // summary as it was.
                localityPreference.setSummary(Arrays.toString(stringSet).replaceAll("\\[|\\]",""));
            }

        }
        if (key.equals("pref_package_price")) {
            String packagePrice
                    = sharedPreferences.getString("pref_package_price","");
                packagePricePreference.setSummary(packagePrice);
        }

        if (key.equals("pref_capacity")) {
            String capacity
                    = sharedPreferences.getString("pref_capacity","");
            capacityPreference.setSummary(capacity);
        }

    }

}

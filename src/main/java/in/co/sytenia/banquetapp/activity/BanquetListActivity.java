/*
 * Shows a list of banquet venues for a saved city, booking date and service type, and lets the
 * user change each of these, search the list, or open filters. Settings are read from
 * AppSettingsPref in getValueFromSharedPref. callApi then parses the date and starts
 * fetchBanquetList, which fills the shared banquets list and then chains to getLocalities so the
 * filter screen has locality data. When onResume finds the IS_FILTER_APPLY flag set, it re-reads
 * every setting and calls fetchFilteredBanquetList instead. Both fetches report errors through
 * showAlertDialog, whose "from" tag decides which request Retry repeats.
 */
package in.co.sytenia.banquetapp.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import in.co.sytenia.banquetapp.R;
import in.co.sytenia.banquetapp.adapter.BanquetListAdapter;
import in.co.sytenia.banquetapp.helper.SpinnerDialog;
import in.co.sytenia.banquetapp.interfaces.OnSpinerItemClick;
import in.co.sytenia.banquetapp.interfaces.RecyclerViewClickListener;
import in.co.sytenia.banquetapp.model.Banquet;
import in.co.sytenia.banquetapp.model.Locality;
import in.co.sytenia.banquetapp.receiver.ConnectivityReceiver;
import in.co.sytenia.banquetapp.utils.APIRestClient;
import in.co.sytenia.banquetapp.utils.AppSettingsPref;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity state lives in fields shared by the UI callbacks and the asynchronous HTTP handlers.
 * Each request rebuilds its query from the current apiToken, cityId, serviceType and bookingDate.
 */
public class BanquetListActivity extends AppCompatActivity {

    private RecyclerView rvBanquetList;
    /**
     * clNoInternet and clEmpty are overlay panels, shown instead of rvBanquetList when there is no
     * connection or the server returns an empty list.
     */
    private ConstraintLayout clCity, clDate, clServiceType, clNoInternet, clEmpty;
    private TextView tvSelectedCity, tvSelectedDate, tvSelectedServiceType;
    private String cityName;
    /**
     * Set from the saved preference, or from the city picker as its list position plus one.
     */
    private int cityId;
    /**
     * year, month and day are set only in callApi from bookingDate, with month zero-based for
     * DatePickerDialog; they seed the date picker's initial selection.
     */
    private int year;
    private int month;
    private int day;
    DatePickerDialog datePickerDialog;
    private Calendar calendar;
    /**
     * Day-month-year string with dashes, for example "05-03-…"; callApi splits it on "-" and the
     * server query sends it as is.
     */
    private String bookingDate;
    private String serviceType, apiToken;
    private SpinnerDialog spinnerDialog;
    private BanquetListAdapter banquetListAdapter;
    private SharedPreferences sharedPref;
    /**
     * Filter selections read in onResume and reused when the filtered request is retried from the
     * error dialog.
     */
    String selectedCapacity,selectedPackage,localityIds;
    /**
     * isConnected is read in init and again when a date is picked. Every error branch uses it to
     * choose between the no-internet panel and a server error dialog.
     */
    boolean isConnected,isOfferOn;
    private SegmentedButtonGroup segmentedButtonGroup;
    private Button btnRetry, btnApply;
    private AlertDialog alertDialog;
    private ShimmerFrameLayout mShimmerViewContainer;
    private MenuItem menuItem;
    SearchView searchView;
    SearchManager searchManager;
    /**
     * Copy of the IS_FILTER_APPLY preference taken in onResume. It decides whether a filtered
     * fetch runs on resume.
     */
    private boolean isFilterApplicable;
    /**
     * localities and localityArrayList are filled together in getLocalities, index for index, and
     * passed to FilterActivity. localities becomes null when the server returns no localities.
     */
    private String[] localities;
    private ArrayList<Locality> localityArrayList;

    /**
     * The adapter keeps this same list instance, so the fetches clear and refill it in place and
     * then call notifyDataSetChanged; assigning a new list here would detach it from the adapter.
     */
    private ArrayList<Banquet> banquets = new ArrayList<>();
    /**
     * Replaced in getValueFromSharedPref with the saved city list that backs spinnerDialog; its
     * order determines the cityId derived from a pick.
     */
    ArrayList<String> cityList = new ArrayList<>();

    /**
     * Called when a date is picked. It formats and saves the date, updates the label, reads the
     * connectivity again, and reloads the unfiltered list, or shows the no-internet panel when
     * isConnected is false.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // DatePicker months are zero-based, so the month gets +1 before formatting; showDate
            // writes the result into bookingDate, which the next two lines use.
            showDate(year, month+1, dayOfMonth);
            AppSettingsPref.saveString(BanquetListActivity.this, AppSettingsPref.BOOKING_DATE_KEY,bookingDate);
            tvSelectedDate.setText(bookingDate);
            isConnected = ConnectivityReceiver.isConnected();
            if (isConnected) {
                fetchBanquetList(apiToken, cityId, serviceType, bookingDate);
            } else {
                rvBanquetList.setVisibility(View.GONE);
                mShimmerViewContainer.setVisibility(View.GONE);
                clNoInternet.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init needs the content view set first, because it looks up every view with findViewById.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banquet_list);
        init();
    }


    /**
     * The order matters here. Views are bound before getValueFromSharedPref writes labels into
     * them. That method must also run before callApi, which parses bookingDate, and before the
     * spinner listener is bound, since it creates spinnerDialog. The adapter is attached after
     * callApi, which works only because the HTTP callbacks arrive asynchronously after init
     * returns.
     */
    private void init() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Banquets");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // This snapshot of connectivity, read again when a date is picked, is the one all later
        // error handling in this activity relies on.
        isConnected = ConnectivityReceiver.isConnected();
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        clCity = findViewById(R.id.clCity);
        clDate = findViewById(R.id.clDate);
        clServiceType = findViewById(R.id.clServiceType);
        tvSelectedCity = findViewById(R.id.tvSelectedCity);
        tvSelectedDate = findViewById(R.id.tvSelectedDate);
        tvSelectedServiceType = findViewById(R.id.tvSelectedServiceType);
        rvBanquetList = findViewById(R.id.rvBanquetList);
        clNoInternet = findViewById(R.id.clNoInternet);
        clEmpty = findViewById(R.id.clEmpty);
        btnRetry = findViewById(R.id.btnRetry);

        getValueFromSharedPref();
        recyclerviewStyle();
        callApi();

        // A city pick updates the label, saves both the id and the name, and reloads the
        // unfiltered list. Unlike the date listener, it does not check isConnected first.
        spinnerDialog.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                tvSelectedCity.setText(item);
                // The id is derived from the position: the first entry (position 0) becomes city
                // id 1, the third becomes 3.
                cityId = position + 1;
                AppSettingsPref.saveInt(BanquetListActivity.this, AppSettingsPref.CITY_ID_KEY, cityId);
                AppSettingsPref.saveString(BanquetListActivity.this, AppSettingsPref.CITY_NAME_KEY, item);
                fetchBanquetList(apiToken, cityId, serviceType, bookingDate);
            }
        });

        // Retry hides the offline panel and starts the unfiltered fetch again. fetchBanquetList
        // shows the shimmer and hides the panel again anyway.
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clNoInternet.setVisibility(View.GONE);
                fetchBanquetList(apiToken, cityId, serviceType, bookingDate);
            }
        });

        // Two click listeners: the first opens the detail screen, the second opens booking
        // confirmation. Both pass the same extras, and both read the banquet by adapter position
        // from the banquets list.
        banquetListAdapter = new BanquetListAdapter(banquets, this, new RecyclerViewClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent detailIntent = new Intent(BanquetListActivity.this, BanquetDetailActivity.class);
                // The position indexes banquets directly, so it must refer to the unfiltered list
                // that the adapter was built with.
                detailIntent.putExtra("banquetId", banquets.get(position).getId());
                detailIntent.putExtra("banquetName", banquets.get(position).getName());
                detailIntent.putExtra("date", bookingDate);
                detailIntent.putExtra("serviceType", serviceType);
                startActivity(detailIntent);
            }
        }, new RecyclerViewClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent confirmIntent = new Intent(BanquetListActivity.this, ConfirmBookingActivity.class);
                confirmIntent.putExtra("banquetId", banquets.get(position).getId());
                confirmIntent.putExtra("banquetName", banquets.get(position).getName());
                confirmIntent.putExtra("date", bookingDate);
                confirmIntent.putExtra("serviceType", serviceType);
                startActivity(confirmIntent);
            }
        });
        rvBanquetList.setAdapter(banquetListAdapter);
        // All three selector panels share the OnClick dispatcher, which switches on the view id.
        clCity.setOnClickListener(this::OnClick);
        clDate.setOnClickListener(this::OnClick);
        clServiceType.setOnClickListener(this::OnClick);
    }

    /**
     * Precondition: bookingDate must already hold three dash-separated integers in day-month-year
     * order, or parseInt or the array index throws. For "12-3-Y", year comes from index 2, month
     * becomes 3-1=2 for the zero-based DatePicker, and day becomes 12.
     */
    private void callApi() {
        // calendar is assigned here but the date fields are taken from bookingDate, not from this
        // Calendar.
        calendar = Calendar.getInstance();
        String[] arrOfStr = bookingDate.split("-");
        year = Integer.parseInt(arrOfStr[2]);
        month = Integer.parseInt(arrOfStr[1]) - 1;
        day = Integer.parseInt(arrOfStr[0]);
        if (isConnected) {
            fetchBanquetList(apiToken, cityId, serviceType, bookingDate);
        } else {
            rvBanquetList.setVisibility(View.GONE);
            mShimmerViewContainer.setVisibility(View.GONE);
            clNoInternet.setVisibility(View.VISIBLE);
        }
    }

    private void recyclerviewStyle() {
        // Vertical, non-reversed list layout with the default add, remove and change animations.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rvBanquetList.setLayoutManager(linearLayoutManager);
        rvBanquetList.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Loads the last saved selections and mirrors them into the labels, then builds the city
     * picker from the saved city list. cityId falls back to 0 when nothing is saved.
     */
    private void getValueFromSharedPref() {
        bookingDate = AppSettingsPref.getStringValue(BanquetListActivity.this, AppSettingsPref.BOOKING_DATE_KEY);
        serviceType = AppSettingsPref.getStringValue(BanquetListActivity.this, AppSettingsPref.SERVICES_TYPE_KEY);
        cityId = AppSettingsPref.getIntValue(BanquetListActivity.this, AppSettingsPref.CITY_ID_KEY, 0);
        cityName = AppSettingsPref.getStringValue(BanquetListActivity.this, AppSettingsPref.CITY_NAME_KEY);
        apiToken = AppSettingsPref.getStringValue(BanquetListActivity.this, AppSettingsPref.API_TOKEN_KEY);
        tvSelectedCity.setText(cityName);
        tvSelectedDate.setText(bookingDate);
        tvSelectedServiceType.setText(serviceType);
        cityList = AppSettingsPref.getStringArrayList(BanquetListActivity.this,AppSettingsPref.CITY_LIST);
        // The picker is created here, so init can bind its listener only after this method has
        // run.
        spinnerDialog = new SpinnerDialog(BanquetListActivity.this, cityList, getString(R.string.close));
        spinnerDialog.setCancellable(true);
        spinnerDialog.setShowKeyboard(false);
    }

    /**
     * Runs after onCreate and on every return from another screen. The filtered fetch happens only
     * when the IS_FILTER_APPLY flag is true. fetchBanquetList clears that flag synchronously
     * through clearFilter, so an unfiltered fetch started in onCreate resets it before this check
     * runs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isFilterApplicable = AppSettingsPref.getBooleanValue(BanquetListActivity.this, AppSettingsPref.IS_FILTER_APPLY);
        if (isFilterApplicable) {
            sharedPref = PreferenceManager.getDefaultSharedPreferences(BanquetListActivity.this);
            bookingDate = AppSettingsPref.getStringValue(BanquetListActivity.this, AppSettingsPref.BOOKING_DATE_KEY);
            serviceType = AppSettingsPref.getStringValue(BanquetListActivity.this, AppSettingsPref.SERVICES_TYPE_KEY);
            cityId = AppSettingsPref.getIntValue(BanquetListActivity.this, AppSettingsPref.CITY_ID_KEY, 0);
            cityName = AppSettingsPref.getStringValue(BanquetListActivity.this, AppSettingsPref.CITY_NAME_KEY);
            apiToken = AppSettingsPref.getStringValue(BanquetListActivity.this, AppSettingsPref.API_TOKEN_KEY);
            tvSelectedCity.setText(cityName);
            tvSelectedDate.setText(bookingDate);
            tvSelectedServiceType.setText(serviceType);
            isOfferOn = AppSettingsPref.getBooleanValue(BanquetListActivity.this, AppSettingsPref.IS_OFFER_ON);
            selectedCapacity = AppSettingsPref.getStringValue(BanquetListActivity.this, AppSettingsPref.SELECTED_CAPACITY);
            selectedPackage = AppSettingsPref.getStringValue(BanquetListActivity.this, AppSettingsPref.SELECTED_PACKAGE);
            localityIds = AppSettingsPref.getStringValue(BanquetListActivity.this, AppSettingsPref.SELECTED_LOCALITIES);
            // isOfferOn is sent as the text "true" or "false". The other filter values are sent
            // exactly as stored, empty strings included.
            fetchFilteredBanquetList(apiToken, cityId, serviceType, bookingDate, String.valueOf(isOfferOn), selectedCapacity, selectedPackage, localityIds);
            // The flag is cleared right after the request starts, so later resumes show the
            // filtered results without fetching them again.
            AppSettingsPref.saveBoolean(BanquetListActivity.this, AppSettingsPref.IS_FILTER_APPLY, false);
        }
    }

    /**
     * Loads the city's localities into the two parallel locality fields used by the filter screen.
     * It is chained after every successful banquet fetch, and it is what stops the shimmer those
     * fetches started.
     */
    private void getLocalities(final String apiToken,final int cityId){
        String getLocality = "/locality_api.php?action=get_locality_list" +
                "&api_token=" + apiToken +
                "&city_id=" + cityId;
        APIRestClient.get(getLocality, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONObject jsonObjectResp = response.getJSONObject("responseContent");
                    JSONArray jsonArray = jsonObjectResp.getJSONArray("locality_list");
                    // A non-empty list replaces both collections. An empty one nulls only
                    // localities and leaves localityArrayList as it was.
                    if (jsonArray.length() > 0) {
                        localityArrayList = new ArrayList<>();
                        localities = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            int id = object.getInt("id");
                            String locality_name = object.getString("locality_name");
                            localityArrayList.add(new Locality(id, locality_name));
                            // Keeps the name array index-aligned with localityArrayList, so
                            // position i names the same locality in both.
                            localities[i] = locality_name;
                        }
                    } else {
                        localities = null;
                    }
                    mShimmerViewContainer.stopShimmerAnimation();
                    mShimmerViewContainer.setVisibility(View.GONE);
                } catch (JSONException e) {

                    // A parse error shows the offline panel when isConnected is false. Otherwise
                    // it shows a server dialog tagged fromLocality, whose Retry repeats only this
                    // locality request.
                    if (!isConnected) {
                        mShimmerViewContainer.stopShimmerAnimation();
                        mShimmerViewContainer.setVisibility(View.GONE);
                        rvBanquetList.setVisibility(View.GONE);
                        clNoInternet.setVisibility(View.VISIBLE);
                    } else {
                        mShimmerViewContainer.stopShimmerAnimation();
                        mShimmerViewContainer.setVisibility(View.GONE);
                        showAlertDialog(BanquetListActivity.this, getString(R.string.serverTitle), getString(R.string.serverMsg), getString(R.string.fromLocality));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                // Transport failures are handled the same way as parse errors above, with the same
                // fromLocality tag.
                if (!isConnected) {
                    mShimmerViewContainer.stopShimmerAnimation();
                    mShimmerViewContainer.setVisibility(View.GONE);
                    rvBanquetList.setVisibility(View.GONE);
                    clNoInternet.setVisibility(View.VISIBLE);
                } else {
                    mShimmerViewContainer.stopShimmerAnimation();
                    mShimmerViewContainer.setVisibility(View.GONE);
                    showAlertDialog(BanquetListActivity.this, getString(R.string.serverTitle), getString(R.string.serverMsg), getString(R.string.fromLocality));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // An answer that is not JSON, such as an error page, fails the same way.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    /**
     * Inflates the menu and wires the search box to the adapter's filter. The box filters on every
     * keystroke, not only on submit.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.banquet_list_menu, menu);
        searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        MenuItem menuItem = menu.findItem(R.id.search_banquet_list);
        searchView = (SearchView) menuItem.getActionView();
        searchView.setQueryHint(getString(R.string.searchBanquet));
        // Links the SearchView to this activity's searchable configuration obtained from
        // SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                banquetListAdapter.getFilter().filter(query);
                // Returning false leaves SearchView's default submit handling in place after the
                // adapter filter is applied.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty query is still passed to the filter, as "", so clearing the box gives
                // the adapter a blank query.
                if (!newText.isEmpty()) {
                    banquetListAdapter.getFilter().filter(newText);
                } else {
                    banquetListAdapter.getFilter().filter("");
                }
                return false;
            }
        });
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                // The action-bar Up button goes through super.onBackPressed rather than this
                // class's override, so it skips the IS_FILTER_APPLY reset done there.
                super.onBackPressed();
                break;

            case R.id.filter:
                Intent filterIntent = new Intent(BanquetListActivity.this, FilterActivity.class);
                // localities may still be null and localityArrayList unset if no locality load has
                // succeeded yet; FilterActivity receives whatever is current.
                filterIntent.putExtra("localities", localities);
                filterIntent.putParcelableArrayListExtra("localityArrayList",localityArrayList);
                startActivity(filterIntent);
                break;
        }
        // Returning true reports every item as handled, including ids that match neither case.
        return true;
    }

    /**
     * Clears IS_FILTER_APPLY on back, so a filter marked as applied is not re-run when another
     * instance resumes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        getSupportActionBar().setTitle("Banquets");
        AppSettingsPref.saveBoolean(BanquetListActivity.this, AppSettingsPref.IS_FILTER_APPLY, false);
    }

    /**
     * Unfiltered load: shows the shimmer, hides both overlays and wipes the saved filter
     * selections before requesting. Even a reload after changing city, date or service type
     * therefore drops any earlier filter choices.
     */
    private void fetchBanquetList(final String apiToken,final int cityId,String service_type, String booking_date) {
        mShimmerViewContainer.startShimmerAnimation();
        mShimmerViewContainer.setVisibility(View.VISIBLE);
        clNoInternet.setVisibility(View.GONE);
        clEmpty.setVisibility(View.GONE);
        // This runs synchronously before the request, so IS_FILTER_APPLY is already false when
        // onResume next checks it.
        clearFilter();
        String getBanquetList = "/banquet_api.php?action=get_banquet_list" +
                "&api_token=" + apiToken +
                "&city_id=" + cityId +
                "&service_type=" + service_type +
                "&booking_date=" + booking_date;
        APIRestClient.get(getBanquetList, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONObject jsonObjectResp = response.getJSONObject("responseContent");
                    JSONArray jsonArray = jsonObjectResp.getJSONArray("banquet_list");
                    // On a non-empty result, banquets is cleared and rebuilt in server order. On
                    // an empty result, the old items stay in banquets while the list view is
                    // hidden behind clEmpty.
                    if (jsonArray.length() > 0) {
                        rvBanquetList.setVisibility(View.VISIBLE);
                        clEmpty.setVisibility(View.GONE);
                        banquets.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            int banquetId = object.getInt("banquet_id");
                            String banquetName = object.getString("banquet_name");
                            String banquetDetails = object.getString("banquet_details");
                            String banquetAddress = object.getString("banquet_address");
                            String banquetLongitude = object.getString("banquet_longitude");
                            String banquetLatitude = object.getString("banquet_latitude");
                            int banquetLocalityId = object.getInt("locality_id");
                            String localityName = object.getString("locality_name");
                            int banquetCityId = object.getInt("city_id");
                            String banquetCityName = object.getString("city_name");
                            boolean is_offer_active = object.getBoolean("is_offer_active");
                            // Offer fields default to empty strings and 0. They are read from the
                            // JSON only when is_offer_active is true, so inactive offers may omit
                            // those keys.
                            String offerTitle = "";
                            int offerValue = 0;
                            String offerValueType = "";
                            String offerStartDate = "";
                            String offerEndDate = "";
                            if (is_offer_active) {
                                offerTitle = object.getString("offer_title");
                                offerValue = object.getInt("offer_value");
                                offerValueType = object.getString("offer_value_type");
                                // The server label "Percentage" is replaced by the "%" symbol; any
                                // other value type is kept verbatim.
                                if (offerValueType.equals("Percentage")) {
                                    offerValueType = "%";
                                }
                                offerStartDate = object.getString("offer_start_date");
                                offerEndDate = object.getString("offer_end_date");
                            }
                            // banquet_images must be present, even if empty; a missing key throws
                            // JSONException and takes the error branch for the whole response.
                            JSONArray jsonArrayBanquetImg = object.getJSONArray("banquet_images");
                            ArrayList<String> imgList = new ArrayList<>();
                            if (jsonArrayBanquetImg.length() > 0) {
                                for (int j = 0; j < jsonArrayBanquetImg.length(); j++) {
                                    String imgUrl = jsonArrayBanquetImg.getString(j);
                                    imgList.add(imgUrl);
                                }
                            }
                            double banquetAvgRating = object.getDouble("banquet_avg_rating");
                            banquets.add(new Banquet(banquetId, banquetName, banquetDetails, banquetAddress, banquetLongitude, banquetLatitude, banquetLocalityId, localityName,
                                    banquetCityId, banquetCityName, imgList, banquetAvgRating, is_offer_active, offerTitle, offerValue, offerValueType, offerStartDate, offerEndDate));
                        }
                        // The shimmer keeps running after this; it is stopped only when the
                        // chained getLocalities call finishes.
                        banquetListAdapter.notifyDataSetChanged();
                        // A search shows its own copy of the rows, so the query in the box is run
                        // again over the reloaded list.
                        if (searchView != null) {
                            banquetListAdapter.getFilter().filter(searchView.getQuery());
                        }
                        getLocalities(apiToken,cityId);
                    } else {
                        getLocalities(apiToken,cityId);
                        rvBanquetList.setVisibility(View.GONE);
                        clEmpty.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // Any missing or mistyped key lands here and discards the whole response,
                    // because the list is cleared before parsing starts. The list view is hidden
                    // and the retry dialog tagged fromFetchBanquet is shown.
                    if (!isConnected) {
                        mShimmerViewContainer.stopShimmerAnimation();
                        mShimmerViewContainer.setVisibility(View.GONE);
                        rvBanquetList.setVisibility(View.GONE);
                        clNoInternet.setVisibility(View.VISIBLE);
                    } else {
                        mShimmerViewContainer.stopShimmerAnimation();
                        mShimmerViewContainer.setVisibility(View.GONE);
                        clNoInternet.setVisibility(View.GONE);
                        rvBanquetList.setVisibility(View.GONE);
                        showAlertDialog(BanquetListActivity.this, getString(R.string.serverTitle), getString(R.string.serverMsg), getString(R.string.fromFetchBanquet));
                    }
                }
            }


            // A failure that carries a JSON body with responseContent shows that body's
            // message_title in a dialog whose only button closes the activity. A failure without
            // one shows the retry dialog.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (!isConnected) {
                    mShimmerViewContainer.stopShimmerAnimation();
                    mShimmerViewContainer.setVisibility(View.GONE);
                    rvBanquetList.setVisibility(View.GONE);
                    clNoInternet.setVisibility(View.VISIBLE);
                } else {
                    try {
                        // No JSON body or no "responseContent": fall back to the generic retry dialog
                        JSONObject jsonObjectResp = errorResponse != null ? errorResponse.optJSONObject("responseContent") : null;
                        if (jsonObjectResp != null) {
                            mShimmerViewContainer.stopShimmerAnimation();
                            mShimmerViewContainer.setVisibility(View.GONE);
                            clNoInternet.setVisibility(View.GONE);
                            rvBanquetList.setVisibility(View.GONE);
                            showAlertDialogOk(BanquetListActivity.this, getString(R.string.app_name), jsonObjectResp.getString("message_title"));
                        } else {
                            mShimmerViewContainer.stopShimmerAnimation();
                            mShimmerViewContainer.setVisibility(View.GONE);
                            clNoInternet.setVisibility(View.GONE);
                            rvBanquetList.setVisibility(View.GONE);
                            showAlertDialog(BanquetListActivity.this, getString(R.string.serverTitle), getString(R.string.serverMsg), getString(R.string.fromFetchBanquet));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // An answer that is not JSON, such as an error page, fails the same way.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    /**
     * Filtered load: the same request as fetchBanquetList plus four filter parameters. It does not
     * reset the saved filters, and it does not hide clNoInternet or clEmpty before requesting; the
     * success branches set the views themselves.
     */
    private void fetchFilteredBanquetList(final String apiToken, final int cityId, String service_type, final String booking_date, String offers_available, String hall_capicity, String package_price, String localities) {
        mShimmerViewContainer.startShimmerAnimation();
        mShimmerViewContainer.setVisibility(View.VISIBLE);
        String getBanquetList = "/banquet_api.php?action=get_banquet_list" +
                "&api_token=" + apiToken +
                "&city_id=" + cityId +
                "&service_type=" + service_type +
                "&booking_date=" + booking_date +
                "&offers_available=" + offers_available +
                "&hall_capicity=" + hall_capicity +
                "&package_price=" + package_price +
                "&localities=" + localities;
        APIRestClient.get(getBanquetList, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONObject jsonObjectResp = response.getJSONObject("responseContent");
                    JSONArray jsonArray = jsonObjectResp.getJSONArray("banquet_list");
                    // Unlike the unfiltered fetch, the list view is made visible only after every
                    // item has parsed without error.
                    if (jsonArray.length() > 0) {
                        banquets.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            int banquetId = object.getInt("banquet_id");
                            String banquetName = object.getString("banquet_name");
                            String banquetDetails = object.getString("banquet_details");
                            String banquetAddress = object.getString("banquet_address");
                            String banquetLongitude = object.getString("banquet_longitude");
                            String banquetLatitude = object.getString("banquet_latitude");
                            int banquetLocalityId = object.getInt("locality_id");
                            String localityName = object.getString("locality_name");
                            int banquetCityId = object.getInt("city_id");
                            String banquetCityName = object.getString("city_name");
                            boolean is_offer_active = object.getBoolean("is_offer_active");
                            String offerTitle = "";
                            int offerValue = 0;
                            String offerValueType = "";
                            String offerStartDate = "";
                            String offerEndDate = "";
                            if (is_offer_active) {
                                offerTitle = object.getString("offer_title");
                                offerValue = object.getInt("offer_value");
                                offerValueType = object.getString("offer_value_type");
                                if (offerValueType.equals("Percentage")) {
                                    offerValueType = "%";
                                }
                                offerStartDate = object.getString("offer_start_date");
                                offerEndDate = object.getString("offer_end_date");
                            }
                            JSONArray jsonArrayBanquetImg = object.getJSONArray("banquet_images");
                            ArrayList<String> imgList = new ArrayList<>();
                            if (jsonArrayBanquetImg.length() > 0) {
                                for (int j = 0; j < jsonArrayBanquetImg.length(); j++) {
                                    String imgUrl = jsonArrayBanquetImg.getString(j);
                                    imgList.add(imgUrl);
                                }
                            }
                            double banquetAvgRating = object.getDouble("banquet_avg_rating");
                            banquets.add(new Banquet(banquetId, banquetName, banquetDetails, banquetAddress, banquetLongitude, banquetLatitude, banquetLocalityId, localityName,
                                    banquetCityId, banquetCityName, imgList, banquetAvgRating, is_offer_active, offerTitle, offerValue, offerValueType, offerStartDate, offerEndDate));
                        }
                        rvBanquetList.setVisibility(View.VISIBLE);
                        clEmpty.setVisibility(View.GONE);
                        banquetListAdapter.notifyDataSetChanged();
                        // A search shows its own copy of the rows, so the query in the box is run
                        // again over the reloaded list.
                        if (searchView != null) {
                            banquetListAdapter.getFilter().filter(searchView.getQuery());
                        }
                        getLocalities(apiToken,cityId);
                    } else {
                        getLocalities(apiToken,cityId);
                        rvBanquetList.setVisibility(View.GONE);
                        clEmpty.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // Errors here use the fromFilterBanquet tag, so Retry repeats the filtered
                    // request with the filter fields held in memory.
                    if (!isConnected) {
                        mShimmerViewContainer.stopShimmerAnimation();
                        mShimmerViewContainer.setVisibility(View.GONE);
                        rvBanquetList.setVisibility(View.GONE);
                        clNoInternet.setVisibility(View.VISIBLE);
                    } else {
                        mShimmerViewContainer.stopShimmerAnimation();
                        mShimmerViewContainer.setVisibility(View.GONE);
                        showAlertDialog(BanquetListActivity.this, getString(R.string.serverTitle), getString(R.string.serverMsg), getString(R.string.fromFilterBanquet));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (!isConnected) {
                    mShimmerViewContainer.stopShimmerAnimation();
                    mShimmerViewContainer.setVisibility(View.GONE);
                    rvBanquetList.setVisibility(View.GONE);
                    clNoInternet.setVisibility(View.VISIBLE);
                } else {
                    mShimmerViewContainer.stopShimmerAnimation();
                    mShimmerViewContainer.setVisibility(View.GONE);
                    showAlertDialog(BanquetListActivity.this, getString(R.string.serverTitle), getString(R.string.serverMsg), getString(R.string.fromFilterBanquet));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // An answer that is not JSON, such as an error page, fails the same way.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    /**
     * Shared click handler for the three selector panels, dispatched by view id. Ids it does not
     * know are ignored.
     */
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.clCity:
                spinnerDialog.showSpinerDialog();
                break;
            case R.id.clDate:
                // The picker opens at the year, month and day parsed in callApi. showDate's
                // parameters shadow those fields, so picking a date does not move the picker's
                // initial selection.
                datePickerDialog = new DatePickerDialog(this,R.style.DialogTheme, myDateListener, year, month, day);
                // The minimum is set one second in the past so today can still be picked while
                // earlier days are blocked.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
                break;
            case R.id.clServiceType:
                showServiceTypeDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a two-segment lunch/dinner dialog preset from the saved service type. Moving the
     * selector changes the serviceType field right away, but the choice is saved and a reload
     * happens only when Apply is pressed; cancelling the dialog restores the saved one.
     */
    public void showServiceTypeDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_popup_servicetype, null);
        serviceType = AppSettingsPref.getStringValue(BanquetListActivity.this, AppSettingsPref.SERVICES_TYPE_KEY);
        segmentedButtonGroup = dialogView.findViewById(R.id.swServiceType);
        btnApply = dialogView.findViewById(R.id.btnApply);
        // The saved service type must be non-null here. Any value other than the lunch string
        // selects position 1, which is dinner.
        if (serviceType.equals(getString(R.string.serviceTypeLunch))) {
            segmentedButtonGroup.setPosition(0, true);
        } else {
            segmentedButtonGroup.setPosition(1, true);
        }
        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        // A transparent window background lets the popup layout's own shape show instead of the
        // default dialog frame.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        segmentedButtonGroup.setOnPositionChangedListener(new SegmentedButtonGroup.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(int position) {
                // Reads the group's position instead of the callback argument; either way, 0 maps
                // to lunch and anything else to dinner.
                if (segmentedButtonGroup.getPosition() == 0) {
                    serviceType = getString(R.string.serviceTypeLunch);
                } else {
                    serviceType = getString(R.string.serviceTypeDinner);
                }
            }
        });

        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving on Apply keeps the stored value, the label and the reload all in step
                // with the chosen segment.
                AppSettingsPref.saveString(BanquetListActivity.this, AppSettingsPref.SERVICES_TYPE_KEY, serviceType);
                tvSelectedServiceType.setText(serviceType);
                alertDialog.dismiss();
                fetchBanquetList(apiToken, cityId, serviceType, bookingDate);
            }
        });
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        // Closing the popup without Apply brings back the saved service type.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                serviceType = AppSettingsPref.getStringValue(BanquetListActivity.this, AppSettingsPref.SERVICES_TYPE_KEY);
            }
        });
        alertDialog.show();
    }

    /**
     * Formats day-month-year and zero-pads day and month by checking dash positions. For day 5 and
     * month 3, "5-3-Y" becomes "05-3-Y", and the dash now at index 4 makes it "05-03-Y". For day
     * 12 and month 3, only the second step applies, giving "12-03-Y". For day 5 and month 12, only
     * the first step applies, giving "05-12-Y".
     */
    private void showDate(int year, int month, int day) {
        String date = day + "-" + month + "-" + year;
        // A dash at index 1 means the day has a single digit.
        if (date.charAt(1) == '-') {
            date = "0" + date;
        }
        StringBuilder mydate = new StringBuilder(date);

        // After the day is padded to two digits, a dash at index 4 means the month has a single
        // digit, so a zero goes in at index 3.
        if (mydate.charAt(4) == '-') {
            mydate.insert(3, "0");
        }
        date = mydate.toString();
        bookingDate = date;
    }

    /**
     * Modal error dialog that cannot be dismissed by back or an outside tap. The "from" tag picks
     * which request Retry repeats, and Cancel closes the activity.
     */
    public void showAlertDialog(Context context, String title, String message, final String from) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme));
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);

        builder.setPositiveButton(
                R.string.retry,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // The tag is compared with the same string resources the callers pass in;
                        // any tag other than the two fetch tags falls through to reloading
                        // localities.
                        if (from.equals(getString(R.string.fromFetchBanquet))) {
                            fetchBanquetList(apiToken, cityId, serviceType, bookingDate);
                        } else if (from.equals(getString(R.string.fromFilterBanquet))) {
                            fetchFilteredBanquetList(apiToken, cityId, serviceType, bookingDate, String.valueOf(isOfferOn), selectedCapacity, selectedPackage, localityIds);
                            // Clears the flag again after the retried filtered request starts,
                            // matching what onResume does after the first attempt.
                            AppSettingsPref.saveBoolean(BanquetListActivity.this, AppSettingsPref.IS_FILTER_APPLY, false);
                        } else {
                            getLocalities(apiToken,cityId);
                        }
                    }
                });

        builder.setNegativeButton(
                R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Non-cancelable dialog that shows a server-supplied message; its single OK button closes the
     * activity.
     */
    public void showAlertDialogOk(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme));
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);

        builder.setPositiveButton(
                R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Resets the applied flag, the offer toggle and the three saved filter selections, so
     * FilterActivity and onResume next see no filter.
     */
    private void clearFilter() {
        AppSettingsPref.saveBoolean(BanquetListActivity.this, AppSettingsPref.IS_FILTER_APPLY, false);
        AppSettingsPref.saveBoolean(BanquetListActivity.this, AppSettingsPref.IS_OFFER_ON, false);
        AppSettingsPref.saveString(BanquetListActivity.this, AppSettingsPref.SELECTED_LOCALITIES, "");
        AppSettingsPref.saveString(BanquetListActivity.this, AppSettingsPref.SELECTED_PACKAGE, "");
        AppSettingsPref.saveString(BanquetListActivity.this, AppSettingsPref.SELECTED_CAPACITY, "");
    }
}

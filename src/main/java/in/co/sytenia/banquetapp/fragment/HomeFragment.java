/*
 * Builds the banquet search screen, where the user picks a city from a list dialog, a booking date
 * and a lunch or dinner slot. The search button saves these choices to app preferences, clears any
 * earlier filter and opens the banquet list. City names are fetched from the server until a fetch
 * returns some, which sets MyApplication.isCityApiCalled and caches them in preferences; later
 * views read that cache instead. The names live in items, which the spinner dialog holds, so a
 * fetch fills that list in place. A failed or unreadable fetch shows either a no-internet panel
 * with a retry button or a server alert whose retry fetches again.
 */
package in.co.sytenia.banquetapp.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import in.co.sytenia.banquetapp.MyApplication;
import in.co.sytenia.banquetapp.R;
import in.co.sytenia.banquetapp.activity.BanquetListActivity;
import in.co.sytenia.banquetapp.helper.Common;
import in.co.sytenia.banquetapp.helper.SpinnerDialog;
import in.co.sytenia.banquetapp.interfaces.OnSpinerItemClick;
import in.co.sytenia.banquetapp.model.City;
import in.co.sytenia.banquetapp.receiver.ConnectivityReceiver;
import in.co.sytenia.banquetapp.utils.APIRestClient;
import in.co.sytenia.banquetapp.utils.AppSettingsPref;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    private Calendar calendar;
    /**
     * Day the date picker opens on; init sets these to today and onDateSet does not change them.
     */
    private int year, month, day;

    private TextView tvCity, tvDate;
    private Button btnSearchBanquet;
    private ConstraintLayout clMain, clNoInternet, clCity, clDate;
    private ArrayList<City> cities = new ArrayList<>();

    private Button btnRetry;
    private SegmentedButtonGroup swServiceType;
    /**
     * Slot saved with the search; starts as "Lunch" until the segment position changes.
     */
    private String selectedServices = "Lunch";
    private ProgressDialog pDialog;
    private String apiToken;
    /**
     * Connectivity read once in init; both failure paths branch on it to choose between the
     * no-internet panel and the server alert.
     */
    boolean isConnected;
    Handler handler = new Handler();
    View view;
    ArrayList<String> items = new ArrayList<>();
    private SpinnerDialog spinnerDialog;
    /**
     * One more than the chosen list position; 0 means no city has been chosen yet.
     */
    int cityID;

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_find_banquet, container, false);

        init();

        return view;
    }

    private void init() {


        isConnected = ConnectivityReceiver.isConnected();
        tvCity = view.findViewById(R.id.tvCity);
        tvDate = view.findViewById(R.id.tvDate);
        btnSearchBanquet = view.findViewById(R.id.btnSearchBanquet);
        clMain = view.findViewById(R.id.clMain);
        clNoInternet = view.findViewById(R.id.clNoInternet);
        pDialog = new ProgressDialog(getActivity(), R.style.AppCompatAlertDialogStyle);
        pDialog.setCancelable(false);
        btnRetry = view.findViewById(R.id.btnRetry);
        swServiceType = view.findViewById(R.id.swServiceType);
        clCity = view.findViewById(R.id.clCity);
        clDate = view.findViewById(R.id.clDate);
        // The token is read once and reused by the first fetch and by every retry.
        apiToken = AppSettingsPref.getStringValue(getContext(), AppSettingsPref.API_TOKEN_KEY);

        if (MyApplication.isCityApiCalled) {
            // This replaces items before the spinner dialog is built below, so the dialog receives
            // the cached list and no request is made.
            items = AppSettingsPref.getStringArrayList(getActivity(), AppSettingsPref.CITY_LIST);
        } else {
            // Without a connection the main panel gives way to the retry panel; otherwise
            // getCities fills items in place once the answer arrives.
            if (!isConnected) {
                clMain.setVisibility(View.INVISIBLE);
                clNoInternet.setVisibility(View.VISIBLE);
            } else {
                getCities(apiToken);
            }

        }

        // Built with the current items list, so it must come after the cache read above; a later
        // fetch fills this same list.
        spinnerDialog = new SpinnerDialog(getActivity(), items, getString(R.string.dialogTitleSelectOrSerachCity),
                getString(R.string.close));
        spinnerDialog.setCancellable(true); // for cancellable
        spinnerDialog.setShowKeyboard(false);// don't open keyboard by default

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCities(apiToken);
            }
        });
        swServiceType.setOnPositionChangedListener(new SegmentedButtonGroup.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(int position) {
                // Position 0 selects lunch and any other position dinner, both taken from string
                // resources.
                if (swServiceType.getPosition() == 0) {
                    selectedServices = getString(R.string.serviceTypeLunch);
                } else {
                    selectedServices = getString(R.string.serviceTypeDinner);
                }
            }
        });

        clCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinnerDialog.showSpinerDialog();
            }
        });

        spinnerDialog.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                tvCity.setText(item);
                // Position 0 becomes 1 and position 4 becomes 5, so the value is nonzero once any
                // city is picked, which the search button checks.
                cityID = position + 1;
            }
        });

        btnSearchBanquet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a city, the city row is passed to Common.errorValidation and nothing is
                // saved or opened.
                if (cityID != 0) {
                    Intent intent = new Intent(getContext(), BanquetListActivity.class);
                    AppSettingsPref.saveInt(getActivity(), AppSettingsPref.CITY_ID_KEY, cityID);
                    AppSettingsPref.saveString(getActivity(), AppSettingsPref.SERVICES_TYPE_KEY, selectedServices);
                    AppSettingsPref.saveString(getActivity(), AppSettingsPref.BOOKING_DATE_KEY, tvDate.getText().toString());
                    AppSettingsPref.saveString(getActivity(), AppSettingsPref.CITY_NAME_KEY, tvCity.getText().toString());
                    // With readAgain false, defaults from filter_preference are written only for
                    // keys never set before. The lines after reset the filter flags and
                    // selections, so each new search starts unfiltered.
                    PreferenceManager.setDefaultValues(getActivity(), R.xml.filter_preference, false);
                    AppSettingsPref.saveBoolean(getActivity(), AppSettingsPref.IS_FILTER_APPLY, false);
                    AppSettingsPref.saveBoolean(getActivity(), AppSettingsPref.IS_OFFER_ON, false);
                    AppSettingsPref.saveString(getActivity(), AppSettingsPref.SELECTED_LOCALITIES, "");
                    AppSettingsPref.saveString(getActivity(), AppSettingsPref.SELECTED_PACKAGE, "");
                    AppSettingsPref.saveString(getActivity(), AppSettingsPref.SELECTED_CAPACITY, "");
                    startActivity(intent);
                } else {
                    Common.errorValidation(getActivity(), clCity);
                }

            }
        });

        tvCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Once the city text is not empty, as after a pick, the row gets its plain border
                // back.
                if (charSequence.length() != 0) {
                    clCity.setBackgroundResource(R.drawable.edittext_border);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        clDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), R.style.DialogTheme, myDateListener, year, month, day);
                // The minimum is one second before now, so earlier days cannot be chosen.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
            }
        });

        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months count from 0, so month + 1 gives the shown month number.
        showDate(year, month + 1, day);
    }

    private void getCities(String token) {

        // The progress dialog was made non-cancelable in init, so it stays until hideDialog runs.
        pDialog.setMessage(getString(R.string.pleasewait));
        showDialog();

        APIRestClient.get("/locality_api.php?action=get_city_list&api_token=" + token, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Skipped when the fragment is detached, as in onFailure.
                if (getActivity() == null) {
                    return;
                }
                try {

                    clNoInternet.setVisibility(View.INVISIBLE);
                    clMain.setVisibility(View.VISIBLE);

                    // Expected shape is responseContent.city_list, an array of objects with id and
                    // city_name; any missing key throws JSONException and lands in the catch.
                    JSONArray jsonArray = response.getJSONObject("responseContent").getJSONArray("city_list");
                    // An empty array leaves the lists, the cache and the flag untouched, so the
                    // next view of this screen fetches again.
                    if (jsonArray.length() > 0) {
                        // Both lists are cleared, so a retry after a partial parse adds no name
                        // twice; items is cleared in place, since the spinner holds it.
                        cities.clear();
                        items.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            int id = jsonObject.getInt("id");
                            String cityName = jsonObject.getString("city_name");
                            cities.add(new City(id, cityName));
                            items.add(cityName);
                        }

                        // Caching and then setting the flag lets later views skip the request and
                        // read this list.
                        AppSettingsPref.saveStringArrayList(getActivity(), AppSettingsPref.CITY_LIST, items);
                        MyApplication.isCityApiCalled = true;

                        clMain.setVisibility(View.VISIBLE);
                    }
                    // The progress dialog closes half a second later, on the handler's thread.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideDialog();
                        }
                    }, 500);
                } catch (JSONException e) {
                    // A parse error takes the same two branches as a failed request.
                    if (!isConnected) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideDialog();
                            }
                        }, 500);

                        clMain.setVisibility(View.INVISIBLE);
                        clNoInternet.setVisibility(View.VISIBLE);
                    } else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideDialog();
                            }
                        }, 500);
                        showAlertDialog(getActivity(), getString(R.string.serverTitle), getString(R.string.serverMsg));
                    }

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                // Skipped when the fragment is detached, since getString and the views need an
                // attached activity.
                if (getActivity() != null) {
                    if (!isConnected) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideDialog();
                            }
                        }, 500);

                        clMain.setVisibility(View.INVISIBLE);
                        clNoInternet.setVisibility(View.VISIBLE);
                    } else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideDialog();
                            }
                        }, 500);
                        // The alert's retry button calls getCities again with the same token.
                        showAlertDialog(getActivity(), getString(R.string.serverTitle), getString(R.string.serverMsg));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                // An answer that is not JSON, such as an error page, fails the same way.
                onFailure(statusCode, headers, e, (JSONObject) null);
            }
        });
    }


    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // DatePicker months also count from 0, hence month + 1.
            showDate(year, month + 1, dayOfMonth);
        }
    };

    private void showDate(int year, int month, int day) {
        // For day 5 and month 3 the string starts "5-3-"; index 1 is '-', so it becomes "05-3-",
        // then index 4 is '-', so a 0 goes in at index 3, giving "05-03-". With day 12 only the
        // month is padded.
        String date = day + "-" + month + "-" + year;

        // Zero-pad day and month to get dd-MM-yyyy
        if (date.charAt(1) == '-') date = "0" + date;
        if (date.charAt(4) == '-') date = date.substring(0, 3) + "0" + date.substring(3);

        tvDate.setText(date);
    }

    private void showDialog() {
        // The isShowing checks make repeated show or hide calls harmless, as when a delayed hide
        // lands after the dialog has already closed.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.cancel();
    }

    public void showAlertDialog(Context context, String title, String message) {
        // The alert uses the AppTheme style and cannot be cancelled by back or an outside touch,
        // so the user must choose retry or cancel.
        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme));
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                getCities(apiToken);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}

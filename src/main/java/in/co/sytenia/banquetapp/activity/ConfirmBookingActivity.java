/*
 * Collects the details for one banquet booking and sends them to the server. The date, service
 * type, banquet id and name come in through the launching Intent. The event list is built locally,
 * and the package list is fetched once in onCreate. FullScreenDialogPackages reports the chosen
 * package back through updateBanquetPackage, which sets selectedPackageId. The confirm button
 * checks the login flag, the network and each field, then asks for confirmation before
 * confirmBooking posts the request. The login flag is refreshed in onResume, so a user who logs in
 * and comes back can book without restarting this screen.
 */
package in.co.sytenia.banquetapp.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import in.co.sytenia.banquetapp.MyApplication;
import in.co.sytenia.banquetapp.R;
import in.co.sytenia.banquetapp.adapter.EventAdapter;
import in.co.sytenia.banquetapp.fragment.FullScreenDialogPackages;
import in.co.sytenia.banquetapp.fragment.PackageFragment;
import in.co.sytenia.banquetapp.model.BanquetPackage;
import in.co.sytenia.banquetapp.model.Event;
import in.co.sytenia.banquetapp.utils.APIRestClient;
import in.co.sytenia.banquetapp.utils.AppSettingsPref;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmBookingActivity extends AppCompatActivity implements FullScreenDialogPackages.OnItemClickListener{

    private String bookingDate, serviceType, apiToken;
    private EditText editTextNumberOfPerson,editTextExtraMsg;
    private Spinner spinnerEventType;
    private Button buttonPackages, buttonConfirmBooking;
    private TextView textViewBookingDate, textViewServiceType, selectedPackage;
    private EventAdapter eventAdapter;
    /**
     * Zero means no package has been chosen yet; the confirm check treats it that way. Only
     * updateBanquetPackage changes it.
     */
    private int selectedPackageId = 0;
    private int banquetId;
    private String banquetName;
    private ProgressBar progressBar;
    private ArrayList<Event> events = new ArrayList<>();
    private ArrayList<BanquetPackage> banquetPackageList = new ArrayList<>();
    /**
     * One dialog instance is created with the activity and is reused each time the package list is
     * shown.
     */
    FullScreenDialogPackages dialog = new FullScreenDialogPackages();
    /**
     * Starts false and is re-read from preferences in every onResume.
     */
    private boolean isUserLogin = false;

    @Override
    protected void onStart() {
        super.onStart();
        // Hides the soft keyboard on each start, even though onCreate gives the person-count field
        // focus.
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_booking);

        // The token is read here so the package request below can use it; onResume reads it again
        // later.
        apiToken = AppSettingsPref.getStringValue(this, AppSettingsPref.API_TOKEN_KEY);
        editTextNumberOfPerson = findViewById(R.id.editText_number_of_person);
        editTextNumberOfPerson.requestFocus();
        spinnerEventType = findViewById(R.id.spinner_event_type);
        textViewBookingDate = findViewById(R.id.editText2_selected_booking_date);
        buttonPackages = findViewById(R.id.button_packages);
        selectedPackage = findViewById(R.id.textview_selected_package);
        buttonConfirmBooking = findViewById(R.id.button_confirm_booking);
        textViewServiceType = findViewById(R.id.textView_service_type);
        progressBar = findViewById(R.id.progressBar_confirm_booking);
        editTextExtraMsg = findViewById(R.id.editText_massage);

        Intent i = getIntent();
        bookingDate = i.getStringExtra("date" );
        serviceType = i.getStringExtra("serviceType");
        banquetId = i.getIntExtra("banquetId", 0);
        banquetName = i.getStringExtra("banquetName");
        textViewBookingDate.setText(bookingDate);
        textViewServiceType.setText(serviceType);
        // Shared static reset to -1 here and again in onDestroy.
        MyApplication.confirmPackPosition = -1;

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(banquetName);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //set event
        getEvents();
        //set packages
        getBanquetPackages(banquetId ,apiToken);

        buttonConfirmBooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the user is not logged in, a login prompt is shown instead. After
                // LoginActivity returns, onResume refreshes this flag, so the next tap goes
                // through the checks.
                if (isUserLogin){
                    // Read at click time and captured by the dialog callback, so the event sent is
                    // the one selected when the button was tapped.
                    Event event = (Event) spinnerEventType.getSelectedItem();
                    if (!isNetworkAvailable()) {
                        openNoInterNetConnectionDialog();
                        return;
                    } else if (editTextNumberOfPerson.getText().toString().isEmpty()) {
                        editTextNumberOfPerson.setError("This field is required");
                        return;
                    }
                    // Zero in any spelling, such as "0" or "00", is caught here.
                    if (editTextNumberOfPerson.getText().toString().matches("0+")){
                        editTextNumberOfPerson.setError("0 is not valid number");
                        return;
                    }
                    // Id 0 is the "Select Event" placeholder that getEvents puts first, so it
                    // means no real event was picked.
                    if (event.getId() == 0) {
                        Toast.makeText(ConfirmBookingActivity.this, "Please select Event", Toast.LENGTH_SHORT).show();
                    } else if (selectedPackageId == 0) {
                        Toast.makeText(ConfirmBookingActivity.this, "Please select Package", Toast.LENGTH_SHORT).show();
                    } else {
                        // Values such as a negative sign or a number larger than an int still
                        // reach this parse; anything that is not a valid int is marked instead.
                        final int finalNumberOfPerson;
                        try {
                            finalNumberOfPerson = Integer.parseInt(editTextNumberOfPerson.getText().toString());
                        } catch (NumberFormatException e) {
                            editTextNumberOfPerson.setError(editTextNumberOfPerson.getText() + " is not valid number");
                            return;
                        }
                        // The person count is parsed before the dialog opens. The extra message,
                        // by contrast, is read only when Confirm Book is pressed.
                        new AlertDialog.Builder(ConfirmBookingActivity.this)
                                .setTitle("Booking confirm?")
                                .setMessage("Do you want to confirm booking?")
                                .setPositiveButton("Confirm Book", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        confirmBooking(bookingDate, serviceType, event.getName(), finalNumberOfPerson,selectedPackageId ,banquetId ,editTextExtraMsg.getText().toString());
                                        dialogInterface.dismiss();
                                    }
                                })
                                .setNegativeButton("Cancel", null)
                                .show();
                    }
                }else {
                    new AlertDialog.Builder(ConfirmBookingActivity.this)
                            .setTitle("Login required!")
                            .setMessage("Do you want to login?")
                            .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent(ConfirmBookingActivity.this,LoginActivity.class);
                                    startActivity(intent);
                                    dialogInterface.dismiss();
                                }
                            })
                            .setNegativeButton("Cancel", null)
                            .show();
                }
            }
        });

        buttonPackages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked before showing the list, even though the list is already
                // in memory.
                if (!isNetworkAvailable()) {
                    openNoInterNetConnectionDialog();
                }else {
                    if (banquetPackageList.size() > 0){
                        //show package list dialog
                        packageListDialog();
                    }else {
                        new AlertDialog.Builder(ConfirmBookingActivity.this)
                                .setTitle("Empty !")
                                .setMessage("Package list is empty")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                }).show();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading both values here picks up a login finished in LoginActivity while this screen
        // was paused.
        isUserLogin = AppSettingsPref.getBooleanValue(this, AppSettingsPref.IS_CUSTOMER_LOGIN_KEY);
        apiToken = AppSettingsPref.getStringValue(this, AppSettingsPref.API_TOKEN_KEY);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network at all (null), as well as when the active one is
        // not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void openNoInterNetConnectionDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Error !")
                .setMessage("No Internet Connection")
                .setPositiveButton("Ok", null)
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the toolbar up arrow does something; true is returned for every item, so no other
        // handler sees the selection.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    private void packageListDialog(){
        // The banquet name and the whole package list go to the dialog as arguments. Putting the
        // list as a parcelable array list requires BanquetPackage to be Parcelable.
        Bundle bundle = new Bundle();
        bundle.putString("banquetName", banquetName);
        bundle.putParcelableArrayList("packages",banquetPackageList);

        dialog.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        dialog.show(ft, FullScreenDialogPackages.TAG);
    }

    private void getBanquetPackages(int banquetId ,String apiToken) {

        // The token and banquet id travel in the query string of a GET; no extra params are sent.
        String url = "/banquet_api.php?action=get_banquet_package_list&api_token=" + apiToken + "&banquet_id=" + banquetId;
        APIRestClient.get(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONObject responseContent = response.getJSONObject("responseContent");
                    JSONArray banquet_packages = responseContent.getJSONArray("banquet_packages_list");
                    // The old list is cleared only when the reply has at least one package. An
                    // empty reply leaves the list as it was, which on the first load is empty.
                    if (banquet_packages.length() > 0) {

                        //clear packageList
                        banquetPackageList.clear();

                        String subHeading;
                        String content;
                        double price;
                        String name;
                        int id;
                        int bId ;

                        // Packages are added one at a time. If element 3 lacks a field, getInt or
                        // getString throws, elements 0–2 stay in the list, and the error toast is
                        // shown.
                        for (int i = 0; i < banquet_packages.length(); i++) {

                            JSONObject packageObject = banquet_packages.getJSONObject(i);
                            id = packageObject.getInt("id");
                            name = packageObject.getString("package_name");
                            subHeading = packageObject.getString("package_sub_heading");
                            price = packageObject.getDouble("package_price");
                            content = packageObject.getString("package_content");
                            bId = packageObject.getInt("banquet_id");

                            // A JSON null read with getString comes back as the text "null", so it
                            // is turned into an empty subheading.
                            if (subHeading.equals("null")){
                                subHeading = "";
                            }
                            // Every package starts with its last flag false.
                            banquetPackageList.add(new BanquetPackage(id, name, subHeading, price, content, bId,false));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ConfirmBookingActivity.this, "Error in loading banquetPackages", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // HTTP or parse failures of the whole reply end here; the list keeps whatever it
                // held before.
                Toast.makeText(ConfirmBookingActivity.this, "Error in loading banquetPackages", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Builds one PackageFragment per package, passing its subheading, price and content as
     * arguments and using its name as the tab title. The adapter is then attached to the given
     * pager.
     */
    private void setupViewPager(ViewPager viewPager, ArrayList<BanquetPackage> banquetPackages) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        for (int i=0; i < banquetPackages.size(); i++){
            BanquetPackage banquetPackage = banquetPackages.get(i);
            Bundle bundle = new Bundle();
            bundle.putString("subHeading", banquetPackage.getSubHeading());
            bundle.putDouble("price", banquetPackage.getPrice());
            bundle.putString("content", banquetPackage.getContent());
            PackageFragment packageFragment = new PackageFragment();
            packageFragment.setArguments(bundle);
            adapter.addFragment(packageFragment,banquetPackage.getName());
        }
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists, so index n in one always matches index n
     * in the other.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * The only way to add entries, which keeps the two lists the same length.
         */
        void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns the title stored at the same position as the fragment, for example the first
            // package name for page 0.
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Called by FullScreenDialogPackages when a package is picked. Any nonzero id set here passes
     * the package check in the confirm handler.
     */
    @Override
    public void updateBanquetPackage(int id, String name) {
        selectedPackage.setText(name);
        selectedPackageId = id;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.confirmPackPosition = -1;
    }

    /**
     * Shows the progress bar and posts every booking field as a form parameter; the token goes in
     * the URL. Each response callback hides the bar again.
     */
    private void confirmBooking(String bookingDate, String serviceType, String eventType, int numberOfPerson, int packageId, int banquetId, String customerMessage) {
        progressBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("booking_date", bookingDate);
        params.put("service_type", serviceType);
        params.put("event_type", eventType);
        params.put("number_of_person", numberOfPerson);
        params.put("package_id", packageId);
        params.put("banquet_id", banquetId);
        params.put("customer_message", customerMessage);
        APIRestClient.post(this,"/banquet_api.php?action=book_banquet&api_token=" + apiToken, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A null body skips the dialog, and only the final line hides the progress bar.
                if (response != null) {
                    try {
                        String responseMessage = response.getString("responseMessage");
                        JSONObject responseContent = response.getJSONObject("responseContent");
                        // The reply must hold responseMessage and responseContent.booking_id. If
                        // either is missing, a JSONException shows "Something went wrong !"
                        // instead of the success dialog.
                        int booking_id = responseContent.getInt("booking_id");

                        new AlertDialog.Builder(ConfirmBookingActivity.this)
                                .setTitle("Your booking request submitted successfully !")
                                .setCancelable(false)
                                .setMessage("Your booking for this banquet is in awaiting mode, Please wait till banquet owner confirm it. You can see your booking status in history screen.")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        Intent intent = new Intent(ConfirmBookingActivity.this, MainActivity.class);
                                        // CLEAR_TOP brings back an existing MainActivity and
                                        // removes screens above it. The openBooking extra is set
                                        // to true, and finish closes this screen.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("openBooking", true);
                                        startActivity(intent);
                                        finish();
                                        dialogInterface.dismiss();
                                    }
                                }).show();
                        progressBar.setVisibility(View.INVISIBLE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(ConfirmBookingActivity.this, "Something went wrong !", Toast.LENGTH_SHORT).show();
                    }
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A JSON error body shows the server's responseMessage as a toast. A body without
                // that key shows nothing, only hiding the bar.
                if (errorResponse != null) {
                    try {
                        String responseMessage = errorResponse.getString("responseMessage");
                        progressBar.setVisibility(View.INVISIBLE);

                        Toast.makeText(ConfirmBookingActivity.this, responseMessage, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }
                progressBar.setVisibility(View.INVISIBLE);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(ConfirmBookingActivity.this, "Something went wrong !", Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void getEvents(){
        // The list is cleared first so that repeated calls do not add the events twice.
        events.clear();
        // Each event's id equals its position, 0 to 7. Id 0 is the placeholder that the confirm
        // check rejects.
        events.add(new Event(0 ,"Select Event"));
        events.add(new Event(1 ,"Birthday"));
        events.add(new Event(2 ,"Marriage & Reception"));
        events.add(new Event(3 ,"Anniversary"));
        events.add(new Event(4 ,"Get together"));
        events.add(new Event(5 ,"kitty party"));
        events.add(new Event(6 ,"Business conference"));
        events.add(new Event(7 ,"Other"));
        eventAdapter = new EventAdapter(events,this);
        spinnerEventType.setAdapter(eventAdapter);
    }
}

/*
 * Switches between two views in one layout: the home fragment's container and the booking list.
 * Showing bookings fetches the list with the saved API token, refills the shared histories list
 * and tells the adapter to redraw. Tapping a booking opens its details by id. The menu toggles the
 * two views or starts the change password and about us screens.
 */
package in.co.sytenia.banquetapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import in.co.sytenia.banquetapp.R;
import in.co.sytenia.banquetapp.adapter.BookingHistoryAdapter;
import in.co.sytenia.banquetapp.fragment.HomeFragment;
import in.co.sytenia.banquetapp.interfaces.RecyclerViewClickListener;
import in.co.sytenia.banquetapp.model.History;
import in.co.sytenia.banquetapp.utils.APIRestClient;
import in.co.sytenia.banquetapp.utils.AppSettingsPref;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: hosts the home search and the booking section; the menu also leads to change
 * password and about us. The extra "openBooking" opens the booking section.
 */
public class MainActivity extends AppCompatActivity {

    private FrameLayout flHome;
    private RecyclerView rvBookingHistory;
    /**
     * The same list object the adapter reads; showBookings clears and refills it in place rather
     * than replacing it, so the adapter keeps seeing current rows.
     */
    private ArrayList<History> histories = new ArrayList<>();
    private BookingHistoryAdapter bookingHistoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        flHome = findViewById(R.id.flHome);
        rvBookingHistory = findViewById(R.id.rvBookingHistory);
        rvBookingHistory.setLayoutManager(new LinearLayoutManager(this));
        // The position is looked up in histories, so it matches the adapter's row order.
        bookingHistoryAdapter = new BookingHistoryAdapter(histories, this, new RecyclerViewClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(MainActivity.this, BookingDetailsActivity.class);
                intent.putExtra("bookingId", histories.get(position).getBookingId());
                startActivity(intent);
            }
        });
        rvBookingHistory.setAdapter(bookingHistoryAdapter);

        // Only on first creation; after a recreation the framework restores the fragment, and a
        // new replace would discard it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.flHome, new HomeFragment()).commit();
        }
        // Checked on every creation, so a recreated activity started with this extra loads the
        // bookings again.
        if (getIntent().getBooleanExtra("openBooking", false)) {
            showBookings();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unmatched items fall through, and the method still returns true.
        switch (item.getItemId()) {
            case R.id.menu_home:
                // Restores the app name as the title that showBookings replaced, and swaps the
                // visible view back.
                getSupportActionBar().setTitle(R.string.app_name);
                rvBookingHistory.setVisibility(View.GONE);
                flHome.setVisibility(View.VISIBLE);
                break;
            case R.id.menu_booking:
                showBookings();
                break;
            case R.id.menu_change_password:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            case R.id.menu_about_us:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
        }
        return true;
    }

    /**
     * Shows the booking section and loads the logged-in user's bookings into it.
     */
    private void showBookings() {
        getSupportActionBar().setTitle(R.string.myBookings);
        flHome.setVisibility(View.GONE);
        rvBookingHistory.setVisibility(View.VISIBLE);
        // Read again on each call, so a login made after this screen opened is picked up.
        String apiToken = AppSettingsPref.getStringValue(this, AppSettingsPref.API_TOKEN_KEY);
        // The token goes into the query string; each call starts a new request, and opening the
        // section again fetches again.
        APIRestClient.get("/banquet_api.php?action=get_booking_list&api_token=" + apiToken, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONObject("responseContent").getJSONArray("booking_list");
                    // Cleared only after booking_list was found, so a response without it leaves
                    // the earlier rows on screen.
                    histories.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // Every key is required; getString or getInt throws JSONException for a
                        // missing one, which ends the loop.
                        histories.add(new History(object.getString("booking_id"), object.getString("banquet_name"),
                                object.getString("user_booking_date"), object.getString("service_type"),
                                object.getInt("number_of_person"), object.getString("booking_status"),
                                object.getString("banquet_image")));
                    }
                    // Rows are redrawn only after the whole array has been read.
                    bookingHistoryAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                // A null response means the failure body was not a JSON object, and then nothing
                // is shown.
                if (response != null) {
                    Toast.makeText(MainActivity.this, response.optString("responseMessage"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}

/*
 * Shows the details of one booking. onCreate finds the views, hides the card, and reads the
 * booking id from the launching intent and the API token from app settings. It then passes both to
 * getBookingDetail, which requests that booking from the server. On success the handler fills the
 * views, derives the total amount, shows or hides the confirm and cancel rows by status, loads the
 * banquet image with Glide and only then reveals the card. On either failure path the progress bar
 * is hidden, the card stays invisible and a toast says why.
 */
package in.co.sytenia.banquetapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import in.co.sytenia.banquetapp.R;
import in.co.sytenia.banquetapp.utils.APIRestClient;
import in.co.sytenia.banquetapp.utils.AppSettingsPref;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingDetailsActivity extends AppCompatActivity {

    /**
     * Wraps every detail view; onCreate hides it and only the end of a fully parsed onSuccess
     * reveals it, so a parse error part-way never shows a half-filled card.
     */
    private ConstraintLayout cardViewBookingDetail;

    TextView textViewBanquetName;
    TextView textViewServiceType;
    TextView textViewEventType;
    TextView textViewPackageName;
    TextView textViewNumberOfPerson;
    TextView textViewPackagePrice;
    TextView textViewTotalAmount;
    TextView textViewDiscount;
    TextView textViewFinalAmount;
    TextView textViewFirstName;
    TextView textViewLastName;
    TextView textViewMobileNo;
    TextView textViewEmail;
    TextView textViewBookingStatus;
    TextView textViewConfirmBy;
    TextView textViewCancelReason;
    TextView textViewBookinDate;

    /**
     * These two labels are hidden together with their value views, depending on the booking
     * status.
     */
    TextView textViewConfirmByLable;
    TextView textViewCancelReasonLabel;

    /**
     * Hidden only for the Awaiting status, along with the confirm and cancel rows.
     */
    TextView textViewLine1;
    TextView textViewLine2;


    ImageView bookingDetailImage;

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_details);

        textViewBanquetName = findViewById(R.id.booking_detail_name);
        textViewServiceType = findViewById(R.id.booking_detail_service_type);
        textViewPackageName = findViewById(R.id.booking_detail_package);
        textViewNumberOfPerson = findViewById(R.id.booking_detail_number_of_person);
        textViewPackagePrice = findViewById(R.id.booking_detail_package_price);
        textViewDiscount = findViewById(R.id.booking_detail_discount);
        textViewFinalAmount = findViewById(R.id.booking_detail_final_amount);
        textViewFirstName = findViewById(R.id.booking_detail_first_name);
        textViewEmail = findViewById(R.id.booking_detail_email);
        textViewBookingStatus = findViewById(R.id.booking_detail_status);
        textViewConfirmBy = findViewById(R.id.booking_detail_confirm_by);
        textViewCancelReason = findViewById(R.id.booking_detail_cancel_reason);
        textViewConfirmByLable = findViewById(R.id.confirm_by_label);
        textViewCancelReasonLabel = findViewById(R.id.cancel_reason_label);
        bookingDetailImage = findViewById(R.id.imageView_booking_detail);
        textViewLine1 = findViewById(R.id.textView26);
        textViewLine2 = findViewById(R.id.textView16);
        textViewTotalAmount = findViewById(R.id.textView_banquet_detail_total_amount);
        textViewBookinDate = findViewById(R.id.textView_booking_date);

        cardViewBookingDetail = findViewById(R.id.cardView_booking_details);
        // INVISIBLE rather than GONE, so the card keeps its place in the layout until onSuccess
        // turns it on.
        cardViewBookingDetail.setVisibility(View.INVISIBLE);

        progressBar = findViewById(R.id.progressBar_booking_details);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Booking Details");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Intent intent = getIntent();
        // Taken from the launching intent as a string extra; if the extra is absent the value is
        // null, and string concatenation puts the text null into the URL.
        String bookingId = intent.getStringExtra("bookingId");
        // Read from app settings each time the screen is created and used only for this one
        // request.
        String apiToken = AppSettingsPref.getStringValue(this, AppSettingsPref.API_TOKEN_KEY);
        getBookingDetail(bookingId, apiToken);
    }

    /**
     * Fetches one booking and fills the card. The progress bar is hidden on every path that
     * returns.
     */
    private void getBookingDetail(String bookingId, String apiToken) {

        progressBar.setVisibility(View.VISIBLE);
        // Both values are appended to the query string as they are, without URL encoding.
        APIRestClient.get("/banquet_api.php?action=get_booking_detail&api_token="+apiToken+"&booking_id="+bookingId, null, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {
                    // getString throws JSONException if this key is absent, which sends the whole
                    // body to the catch below.
                    String responseMessage = response.getString("responseMessage");

                    // Every getString and getJSONObject here throws if its key is missing, so all
                    // listed fields must be present for the card to appear.
                    JSONObject responseContent = response.getJSONObject("responseContent");
                    JSONObject bookings = responseContent.getJSONObject("booking_detail");
                    String banquetName = bookings.getString("banquet_name");
                    String serviceType = bookings.getString("service_type");
                    String eventType = bookings.getString("event_type");
                    String bookingDate = bookings.getString("user_booking_date");
                    String numberOfPerson = bookings.getString("number_of_person");
                    String packageName = bookings.getString("package_name");
                    String packagePrice = bookings.getString("package_price");
                    String firstName = bookings.getString("first_name");
                    String lastName = bookings.getString("last_name");
                    String mobileNo = bookings.getString("mobile_no");
                    String emailId = bookings.getString("email_id");
                    String bookingStatus = bookings.getString("booking_status");
                    String confirmBy = bookings.getString("confirmed_by");
                    String cancelReason = bookings.getString("cancel_reason");
                    JSONArray banquetImages = bookings.getJSONArray("banquet_images");
                    // Uses only the first image; with none, the load fails and the placeholder
                    // stays.
                    String imageName = APIRestClient.IMAGE_PREFIX + banquetImages.optString(0);

                    // A JSON null comes back from getString as the text null, so both optional
                    // fields compare against that string and show a dash instead.
                    if (cancelReason.equals("null")) {
                        textViewCancelReason.setText(" - ");
                    } else {
                        textViewCancelReason.setText(cancelReason);
                    }
                    if (confirmBy.equals("null")) {
                        textViewConfirmBy.setText(" - ");
                    } else {
                        textViewConfirmBy.setText(confirmBy);
                    }

                    textViewBanquetName.setText(banquetName);
                    textViewServiceType.setText(serviceType);
                    textViewPackageName.setText(packageName);
                    textViewNumberOfPerson.setText(numberOfPerson);
                    // The raw price string is wrapped for display, e.g. 450 becomes ( Rs.450 ).
                    textViewPackagePrice.setText("( Rs." + packagePrice + " )");


                    // Both fields must be plain integer strings; a decimal price such as "450.00"
                    // throws NumberFormatException, which the catch below handles like a
                    // malformed body.
                    int numOfPerson = Integer.parseInt(numberOfPerson);
                    int packagePriceInt = Integer.parseInt(packagePrice);

                    // Total is persons times price in int arithmetic, e.g. 50 persons at 450 gives
                    // 22500, shown as Rs.22500.
                    int totalAmount = numOfPerson * packagePriceInt;
                    textViewTotalAmount.setText("Rs." + String.valueOf(totalAmount));

                    textViewFirstName.setText(firstName);
                    textViewBookinDate.setText(bookingDate);
                    textViewEmail.setText(emailId);
                    textViewBookingStatus.setText(bookingStatus);

                    // Status strings are compared exactly and case-sensitively. Awaiting hides
                    // both rows and the two extra lines; Confirmed hides only the cancel row;
                    // Cancelled hides only the confirm row. Any other value leaves every row
                    // visible.
                    if (bookingStatus.equals("Awaiting")) {
                        textViewCancelReasonLabel.setVisibility(View.GONE);
                        textViewCancelReason.setVisibility(View.GONE);
                        textViewConfirmByLable.setVisibility(View.GONE);
                        textViewConfirmBy.setVisibility(View.GONE);
                        textViewLine1.setVisibility(View.GONE);
                        textViewLine2.setVisibility(View.GONE);
                    }
                    if (bookingStatus.equals("Confirmed")) {

                        textViewCancelReasonLabel.setVisibility(View.GONE);
                        textViewCancelReason.setVisibility(View.GONE);
                    }
                    if (bookingStatus.equals("Cancelled")) {
                        textViewConfirmByLable.setVisibility(View.GONE);
                        textViewConfirmBy.setVisibility(View.GONE);
                    }


                    // Loads the image with a center crop; the placeholder stays while loading and
                    // when the URL cannot be loaded.
                    Glide.with(BookingDetailsActivity.this).load(imageName).placeholder(R.drawable.image_place_holder).centerCrop().into(bookingDetailImage);

                    // The spinner turns off and the card on only after every field above has been
                    // set.
                    progressBar.setVisibility(View.INVISIBLE);
                    cardViewBookingDetail.setVisibility(View.VISIBLE);

                } catch (JSONException | NumberFormatException e) {
                    // A malformed body leaves the card invisible and tells the user.
                    e.printStackTrace();
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(BookingDetailsActivity.this, R.string.serverMsg, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void  onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response){
                // Connection errors arrive without a response body
                if (response == null) {
                    // Any failure without a body is reported as no internet, whatever the status
                    // code.
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(BookingDetailsActivity.this, R.string.noInternet, Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    String responseMessage = response.getString("responseMessage");
                    // The server's own responseMessage is shown as it arrives; if the key is
                    // missing, only the spinner is hidden and no message appears.
                    Toast.makeText(BookingDetailsActivity.this, responseMessage, Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.INVISIBLE);
                } catch (JSONException exception) {
                    exception.printStackTrace();
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }

            // Text answers reach the JSON overload with a null response, so they end in the
            // no-internet toast.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                // An answer that is not JSON, such as an error page, fails the same way.
                onFailure(statusCode, headers, e, (JSONObject) null);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the toolbar's up arrow is acted on, and it behaves like back; true is returned for
        // every item.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}

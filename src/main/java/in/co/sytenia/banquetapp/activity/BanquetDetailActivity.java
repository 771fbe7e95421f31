/*
 * Shows the details of one banquet, loaded from the server for the id passed in the starting
 * intent, and lets a logged-in user rate it or go on to booking. init binds every view, reads the
 * user id, login flag and API token from stored preferences, and then either starts
 * getBanquetDetail or shows the no-internet panel. getBanquetDetail fills in the name,
 * description, offer, image slider, reviews and halls, then swaps the shimmer placeholder for the
 * content; any failure shows the retry panel instead. The review menu item opens a rating dialog
 * whose result goes to writeReview, which posts it and reloads the details.
 */
package in.co.sytenia.banquetapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.tabs.TabLayout;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import in.co.sytenia.banquetapp.R;
import in.co.sytenia.banquetapp.adapter.HallAdapter;
import in.co.sytenia.banquetapp.adapter.ImageSliderAdapter;
import in.co.sytenia.banquetapp.adapter.ReviewAdapter;
import in.co.sytenia.banquetapp.model.Feedback;
import in.co.sytenia.banquetapp.model.Hall;
import in.co.sytenia.banquetapp.receiver.ConnectivityReceiver;
import in.co.sytenia.banquetapp.utils.APIRestClient;
import in.co.sytenia.banquetapp.utils.AppSettingsPref;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BanquetDetailActivity extends AppCompatActivity {

    /**
     * Starts as an empty array so the slider adapter always gets a non-null array. It is replaced
     * only when the server returns at least one image path, so a response with no images passes
     * the current array again.
     */
    private String[] banquetImages = new String[0];// used for image slider for banquet photos

    /**
     * Rebuilt from the feedback list on each successful load. It is cleared only when that list
     * has entries, so an empty response leaves the earlier entries here, although the review list
     * view is then hidden.
     */
    private ArrayList<Feedback> feedbacks = new ArrayList<>();
    /**
     * Rebuilt the same way as feedbacks, from the banquet's hall list. It is cleared only when the
     * server returns at least one hall.
     */
    private ArrayList<Hall> halls = new ArrayList<>();
    private RecyclerView mRecyclerViewHalls;
    /**
     * Set to a new HallAdapter after each load that returns halls.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView reviewRecyclerView;
    private ReviewAdapter reviewAdapter;
    /**
     * Pages through the banquet images. tabLayout is linked to it after each load so that it shows
     * one tab per image page.
     */
    private ViewPager viewPager_images;
    private TabLayout tabLayout;
    private TextView textViewBanquetName,textViewBanquetDetail,textViewAddress,
            textViewLocality,textViewOfferTitle,textViewOfferText,
            textViewOfferDate,textViewAvgRate,textViewHallTitle,textViewReview;
    ImageSliderAdapter imageSliderAdapter;

    //This variable holds banquet booking date sent by intent
    private String bookingDate;
    /**
     * Taken from the starting intent and passed unchanged to the booking screen.
     */
    private String serviceType;

    //This boolean is used to check the internet connection
    boolean isConnected;

    /**
     * banquetName starts as the generic details title from resources and is overwritten with the
     * server's name once a load succeeds. The booking button sends whatever value it holds at the
     * moment of the click.
     */
    private String banquetName, detail;

    //banquetId holds the id sent by intent
    private int banquetId, userId;
    /**
     * Appended to the query string of every request this screen makes.
     */
    private String apiToken;

    /**
     * llBookBanquet holds the booking button bar. offerLayout is shown only while the loaded
     * banquet has an active offer.
     */
    private LinearLayout llBookBanquet,offerLayout;
    /**
     * clDetails holds the loaded content and clNoInternet the retry panel. The load and error
     * paths toggle these together with the shimmer view.
     */
    private ConstraintLayout clDetails,clNoInternet;
    /**
     * Read once in init. onCreateOptionsMenu uses it to decide whether the review icon starts out
     * visible.
     */
    private boolean isUserLogin = false;
    private Button buttonBookBanquet;
    private Button btnRetry;

    //This ShimmerFrameLayout object will hold a View which will used for loading effect
    private ShimmerFrameLayout mShimmerViewContainer;

    //This MenuItem is  used for rating (review) icon on action bar
    private MenuItem menuItem;

    /**
     * The layout must be set before init, because init looks up every view field by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banquet_details);
        init();
    }

    /**
     * Binds all view fields, reads the intent extras and stored preferences, then either starts
     * the first load or shows the no-internet panel. Nothing else in the class binds these fields,
     * so the later handlers depend on this having run.
     */
    private void init() {

        //This intent object holds the intent that started this activity
        Intent intent = getIntent();
//        set the title on toolbar

        banquetName=getString(R.string.banquetDetails);
        // The action bar is null under a theme without one, so the title and the up arrow are set
        // only when it exists. The up arrow is handled in onOptionsItemSelected.
        if (getSupportActionBar()!= null){
            getSupportActionBar().setTitle(banquetName);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The connection state is sampled only here. The error handlers later read this stored
        // value; it is not read again on retry.
        isConnected = ConnectivityReceiver.isConnected();
        mShimmerViewContainer=findViewById(R.id.sflDetails);
        llBookBanquet = findViewById(R.id.llBookBanquet);
        clDetails=findViewById(R.id.clDetails);
        clNoInternet=findViewById(R.id.clNoInternet);
        // Falls back to 0 when no user id is stored. Each review's user id is compared with this
        // value to hide the review icon.
        userId=AppSettingsPref.getIntValue(this,AppSettingsPref.USER_ID_KEY,0);
        mRecyclerViewHalls = findViewById(R.id.recycler_view_hall);
        // Tells the RecyclerView that its own size does not change when the hall list changes.
        mRecyclerViewHalls.setHasFixedSize(true);
        // The hall list scrolls horizontally. The review list gets its own vertical layout manager
        // after each load.
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        mRecyclerViewHalls.setLayoutManager(mLayoutManager);
        reviewRecyclerView=findViewById(R.id.recycler_view_review);
        textViewReview=findViewById(R.id.banquet_review_text);

//        these views are used to show banquet details whose data will get from server
        viewPager_images= findViewById(R.id.photos_viewpager);
        tabLayout=findViewById(R.id.tab_layout);

        textViewBanquetName=findViewById(R.id.banquet_name);
        textViewBanquetDetail=findViewById(R.id.banquet_detail);
        textViewAddress=findViewById(R.id.banquet_address);
        textViewLocality=findViewById(R.id.banquet_locality_name);
        offerLayout=findViewById(R.id.linearLayout_offer);
        buttonBookBanquet=findViewById(R.id.button_book_banquet_detail);
        btnRetry=findViewById(R.id.btnRetry);

        textViewOfferTitle=findViewById(R.id.offer_title);
        textViewOfferText=findViewById(R.id.textView_offer_text);
        textViewOfferDate=findViewById(R.id.offer_start_date);
        textViewHallTitle=findViewById(R.id.textView43_hall_title);
        textViewAvgRate=findViewById(R.id.textView_avg_rate);

//        check if user is login or not to handle some exceptions
        isUserLogin=AppSettingsPref.getBooleanValue(this,AppSettingsPref.IS_CUSTOMER_LOGIN_KEY);
//       fetched API token from shared preference
        apiToken=AppSettingsPref.getStringValue(this,AppSettingsPref.API_TOKEN_KEY);
        // A missing id extra gives 0, and missing date or serviceType extras give null. These
        // values go unchanged into the request and the booking intent.
        banquetId=intent.getIntExtra("banquetId",0);
        bookingDate=intent.getStringExtra("date");
        serviceType=intent.getStringExtra("serviceType");
        // When offline at start, no request is made. The shimmer, the content and the booking bar
        // are hidden, and only the retry panel is shown.
        if (isConnected){
            getBanquetDetail(apiToken, banquetId);
        }else {
            mShimmerViewContainer.setVisibility(View.GONE);
            clDetails.setVisibility(View.GONE);
            llBookBanquet.setVisibility(View.GONE);
            clNoInternet.setVisibility(View.VISIBLE);
        }
        // Retry hides the panel and reloads with the same token and id. getBanquetDetail shows the
        // shimmer again while the request runs.
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clNoInternet.setVisibility(View.GONE);
                getBanquetDetail(apiToken, banquetId);
            }
        });
        // Sends the date, service type, banquet id and current banquet name to
        // ConfirmBookingActivity under the same extra keys this screen received.
        buttonBookBanquet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(BanquetDetailActivity.this,ConfirmBookingActivity.class);
                intent1.putExtra("date",bookingDate);
                intent1.putExtra("serviceType",serviceType);
                intent1.putExtra("banquetId",banquetId);
                intent1.putExtra("banquetName",banquetName);
                startActivity(intent1);
            }
        });


    }

//This function handles the logic to write the review
    private void writeReview( int banquetId, double userRate, String feedback, final String apiToken) {
        // Sends the id, the rating and the review text as form fields. The token goes into the URL
        // query, as in the detail request.
        RequestParams requestParams=new RequestParams();
        requestParams.put("banquet_id",banquetId);
        requestParams.put("user_rate",userRate);
        requestParams.put("banquet_feedback",feedback);

        // On success it shows the server's responseMessage and reloads the details, so the new
        // review appears and the icon is hidden for this user. If responseMessage is missing,
        // getString throws first and the reload is skipped.
        APIRestClient.post(this, "/banquet_api.php?action=save_banquet_feedback&api_token=" + apiToken, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    String responseMessage=response.getString("responseMessage");
                    Toast.makeText(BanquetDetailActivity.this, responseMessage, Toast.LENGTH_SHORT).show();
                    getBanquetDetail(apiToken, banquetId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                // Shows a message only when the failure carries a JSON body. Otherwise the failure
                // is silent and the dialog is already closed.
                if (response!=null){
                    try {
                        String responseMessage=response.getString("responseMessage");
                        Toast.makeText(BanquetDetailActivity.this, responseMessage, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });


    }

    /**
     * Shows the shimmer and issues the request. All views are updated later, in the response
     * handler callbacks.
     */
    public void getBanquetDetail(String apiToken, int banquetId) {

//        this method handle the logic to show all details realted to selected banquets.
//        It contains banquet details, banquet reviews, halls details, offer detail.
        mShimmerViewContainer.startShimmerAnimation();
        mShimmerViewContainer.setVisibility(View.VISIBLE);
        // With token abc and id 7, the path is
        // /banquet_api.php?action=get_banquet_detail&api_token=abc&banquet_id=7.
        APIRestClient.get("/banquet_api.php?action=get_banquet_detail&api_token=" + apiToken+"&banquet_id="+banquetId, null, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Every getX call here throws JSONException when its key is missing or has the
                    // wrong type. That skips the rest of the parsing and goes to the catch block,
                    // which hides the whole screen behind the retry panel.
                    JSONObject responseContent = response.getJSONObject("responseContent");
                    JSONObject banquet_detail = responseContent.getJSONObject("banquet_detail");
                    int banquet_id = banquet_detail.getInt("banquet_id");
                    // Replaces the generic title held in banquetName, so the booking button
                    // forwards the real name.
                    banquetName = banquet_detail.getString("banquet_name");
                    textViewBanquetName.setText(banquetName);//set the banquet name on name view
                    detail=banquet_detail.getString("banquet_details");
                    textViewBanquetDetail.setText(detail);

                    String banquet_address=banquet_detail.getString("banquet_address");
                    textViewAddress.setText(banquet_address);

                    String banquetLongitude=banquet_detail.getString("banquet_longitude");
                    String banquetLatitude=banquet_detail.getString("banquet_latitude");

                    int localityId=banquet_detail.getInt("locality_id");
                    String localityName=banquet_detail.getString("locality_name");

                    textViewLocality.setText(localityName);
                    int cityId=banquet_detail.getInt("city_id");
                    String cityName=banquet_detail.getString("city_name");
//                  get details for banquet offer
                    boolean isOfferActive=banquet_detail.getBoolean("is_offer_active");
                    // The offer fields are read only while an offer is active, so the server may
                    // leave them out for inactive offers.
                    if (isOfferActive){
                        String offerTitle=banquet_detail.getString("offer_title");
                        int offerValue=banquet_detail.getInt("offer_value");
                        String offerValueType=banquet_detail.getString("offer_value_type");
                        // Only the exact string Percentage is turned into a percent sign. Any
                        // other type is shown as sent.
                        offerValueType=offerValueType.equals("Percentage")?"%":offerValueType;
                        String offerStartDate=banquet_detail.getString("offer_start_date");
                        String offerEndDate=banquet_detail.getString("offer_end_date");

                        textViewOfferTitle.setText(offerTitle);
                        // For an offer value of 10 with type Percentage, this shows "Get 10 %
                        // Off".
                        textViewOfferText.setText("Get "+offerValue+" "+offerValueType + " Off");
                        textViewOfferDate.setText("Offer valid from "+offerStartDate+" to "+offerEndDate);
                    }


                    if (isOfferActive){
                        offerLayout.setVisibility(View.VISIBLE);
                    }
                    else {
                        offerLayout.setVisibility(View.GONE);
                    }

//                   this array holds the Json array of all banquet images paths
                    JSONArray jsonArrayImages = banquet_detail.getJSONArray("banquet_images");// holds the path of banquet images fetched from JSON
                    // The array is sized to the JSON list and filled in order, so slider pages
                    // follow the server's ordering.
                    if (jsonArrayImages.length()>0) {
                        banquetImages = new String[jsonArrayImages.length()];
                        for (int i = 0; i < jsonArrayImages.length(); i++) {
                            banquetImages[i] = jsonArrayImages.getString(i);
                        }
                    }
                    // A new adapter is built on every load. Passing true to setupWithViewPager
                    // keeps the tabs in step when the adapter's data changes.
                    imageSliderAdapter=new ImageSliderAdapter(BanquetDetailActivity.this,banquetImages);
                    viewPager_images.setAdapter(imageSliderAdapter);
                    tabLayout.setupWithViewPager(viewPager_images,true);

                    String banquetAvgRating=banquet_detail.getString("banquet_avg_rating");
                    textViewAvgRate.setText(banquetAvgRating);
//                    JSONArray that holds banquet reviews / comments
                    JSONArray feedbackList = banquet_detail.getJSONArray("banquet_feedback_list");
                    // With at least one review, the list is rebuilt and shown with its heading.
                    // With none, both are hidden.
                    if (feedbackList.length() > 0) {
                        feedbacks.clear();
                        for (int i = 0; i < feedbackList.length(); i++) {
                            JSONObject feedbackObject = feedbackList.getJSONObject(i);
                            int userID = feedbackObject.getInt("user_id");
                            // menuItem is the review item found in onCreateOptionsMenu. It is
                            // hidden when any listed review belongs to the stored user id, and
                            // this code never shows it again.
                            if (userID == userId)
//                                As a single user could only enter the feedback once for one banquet
                                menuItem.setVisible(false);

                            // The rating comes as a string and is parsed, so a value of "4.5"
                            // becomes 4.5f.
                            float user_rate = Float.parseFloat(feedbackObject.getString("user_rate"));
                            String banquetFeedback = feedbackObject.getString("banquet_feedback");
                            String userFirstName = feedbackObject.getString("first_name");
                            String userLastName = feedbackObject.getString("last_name");

                            Feedback feedback = new Feedback(userID, userFirstName, userLastName, user_rate, banquetFeedback);

                            feedbacks.add(feedback);
                        }
//                      Use to display the list of feedbacks
                        reviewAdapter = new ReviewAdapter(feedbacks);

                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(BanquetDetailActivity.this);
                        reviewRecyclerView.setLayoutManager(mLayoutManager);
                        reviewRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        reviewRecyclerView.setAdapter(reviewAdapter);
                        reviewRecyclerView.setVisibility(View.VISIBLE);
                        textViewReview.setVisibility(View.VISIBLE);

                    }else{
                        reviewRecyclerView.setVisibility(View.GONE);
                        textViewReview.setVisibility(View.GONE);
                    }
//                    end of feedback View
//                  This array hold the list of halls for banquet
                    JSONArray banquetHalls = banquet_detail.getJSONArray("banquet_hall_list");
                    // Each hall becomes a row showing its id, its name and a capacity line. A
                    // capacity of 200 gives "Capacity of 200 person".
                    if (banquetHalls.length() > 0) {
                        halls.clear();
                        for (int i = 0; i < banquetHalls.length(); i++) {
                            JSONObject hall = banquetHalls.getJSONObject(i);
                            int hallId = hall.getInt("id");
                            int banquetSubCategoryId = hall.getInt("banquet_id");
                            int hallCapacity = hall.getInt("hall_capacity");

                            String hallName = hall.getString("hall_name");
                            Hall h = new Hall(hallId, hallName, "Capacity of "+hallCapacity + " person");
                            halls.add(h);
                        }

                        mAdapter = new HallAdapter(BanquetDetailActivity.this, halls);
                        mRecyclerViewHalls.setAdapter(mAdapter);
                    }else{
                        // When there are no halls, only the hall heading is hidden here.
                        textViewHallTitle.setVisibility(View.GONE);
                    }
                    // The content and the booking bar appear only after every field above has
                    // parsed, and the shimmer is then removed.
                    mShimmerViewContainer.setVisibility(View.GONE);
                    mShimmerViewContainer.stopShimmerAnimation();
                    llBookBanquet.setVisibility(View.VISIBLE);
                    clDetails.setVisibility(View.VISIBLE);


                } catch (JSONException e) {
                    e.printStackTrace();
                    // Both branches do the same thing: stop the shimmer, hide the content and the
                    // booking bar, and show the retry panel.
                    if (!isConnected){
                        mShimmerViewContainer.stopShimmerAnimation();
                        mShimmerViewContainer.setVisibility(View.GONE);
                        clDetails.setVisibility(View.GONE);
                        llBookBanquet.setVisibility(View.GONE);
                        clNoInternet.setVisibility(View.VISIBLE);
                    }else {
                        mShimmerViewContainer.stopShimmerAnimation();
                        mShimmerViewContainer.setVisibility(View.GONE);
                        clDetails.setVisibility(View.GONE);
                        llBookBanquet.setVisibility(View.GONE);
                        clNoInternet.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                // Failures that carry a JSON body first show the server's responseMessage, when it
                // is present, and then show the retry panel.
                if (response!=null){
                    try {
                        String responseMessage=response.getString("responseMessage");
                        Toast.makeText(BanquetDetailActivity.this, responseMessage, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (!isConnected){
                    mShimmerViewContainer.stopShimmerAnimation();
                    mShimmerViewContainer.setVisibility(View.GONE);
                    clDetails.setVisibility(View.GONE);
                    llBookBanquet.setVisibility(View.GONE);
                    clNoInternet.setVisibility(View.VISIBLE);
                }else {
                    mShimmerViewContainer.stopShimmerAnimation();
                    mShimmerViewContainer.setVisibility(View.GONE);
                    clDetails.setVisibility(View.GONE);
                    llBookBanquet.setVisibility(View.GONE);
                    clNoInternet.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // This is the overload for a failure without a JSON body. It shows the same retry
                // panel with no message.
                if (!isConnected){
                    mShimmerViewContainer.stopShimmerAnimation();
                    mShimmerViewContainer.setVisibility(View.GONE);
                    clDetails.setVisibility(View.GONE);
                    llBookBanquet.setVisibility(View.GONE);
                    clNoInternet.setVisibility(View.VISIBLE);
                }else {
                    mShimmerViewContainer.stopShimmerAnimation();
                    mShimmerViewContainer.setVisibility(View.GONE);
                    clDetails.setVisibility(View.GONE);
                    llBookBanquet.setVisibility(View.GONE);
                    clNoInternet.setVisibility(View.VISIBLE);
                }
            }
        });


    }




    //    This listener is used to identify the click on back arrow of toolbar & for write review
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles both the up arrow and the review icon, and returns true for every item.
        int id = item.getItemId();

        if (id == android.R.id.home) {

            onBackPressed();
        }
        // Builds the rating dialog from its own layout. The stored first and last names fill the
        // user name line.
        if (item.getItemId() == R.id.review) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View reviewView = getLayoutInflater().inflate(R.layout.write_comment_dialog, null);
            TextView textView_reviewUserName = reviewView.findViewById(R.id.textView_write_review_userName);
            final RatingBar ratingBar_review = reviewView.findViewById(R.id.write_review_ratingBar);
            final EditText editText_reviewTypedByUser = reviewView.findViewById(R.id.editText_write_review);
//           set user full name
            String fullUserName = AppSettingsPref.getStringValue(this, AppSettingsPref.FIRST_NAME_KEY) + " " + AppSettingsPref.getStringValue(this, AppSettingsPref.LAST_NAME_KEY);
            textView_reviewUserName.setText(fullUserName);

            builder.setTitle("Rate Banquet");
            builder.setView(reviewView);
            // Turns off cancelling by the back key or by an outside touch, so only Done or Cancel
            // closes the dialog.
            builder.setCancelable(false);
            builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A rating of 0 means no star was chosen: the user sees a toast and nothing is
                    // sent. Any other rating, such as 3.5, is posted with the typed text, which
                    // may be empty.
                    if (ratingBar_review.getRating()==0.0){
                        Toast.makeText(BanquetDetailActivity.this, "Feedback not added.\nPlease rate at least one", Toast.LENGTH_SHORT).show();
                    }else {
                        writeReview( banquetId, ratingBar_review.getRating(), editText_reviewTypedByUser.getText().toString(), apiToken);
                        dialog.dismiss();
                    }

                }
            }).setNegativeButton("Cancel", null);
            builder.show();


        }
        return true;
    }


    //    Inflates the menu; the review icon is shown only for a logged-in user
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The review icon starts visible only for a logged-in customer. A later load may hide it
        // again if this user already has a review.
        getMenuInflater().inflate(R.menu.menu_banquet_details, menu);
        menuItem = menu.findItem(R.id.review);
        if (!isUserLogin){
            menuItem.setVisible(false);
        }else menuItem.setVisible(true);

        return true;
    }


}

/*
 * Robolectric tests for BanquetDetailActivity, run against the server from ServerTestBase. The
 * screen is opened either from a list row or directly with banquetId, date and serviceType extras.
 * A test treats the detail as loaded once the clDetails view becomes visible. The action bar menu
 * is found by walking the view tree. Reviews are sent by invoking the review item handler
 * directly, so the tests cover both the icon's visibility and the server's responses: the
 * minimum-rating check, the new average, and the refusal of a second review.
 */
package in.co.sytenia.banquetapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import in.co.sytenia.banquetapp.activity.BanquetDetailActivity;
import in.co.sytenia.banquetapp.activity.BanquetListActivity;
import in.co.sytenia.banquetapp.activity.ConfirmBookingActivity;
import in.co.sytenia.banquetapp.fragment.SlideshowDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BanquetDetailTest extends ServerTestBase {

    /**
     * Replaced by each openDetail call. The text and count helpers always read from the screen
     * that was opened most recently.
     */
    private BanquetDetailActivity activity;
    /**
     * Captured right after setup, so it belongs to the same activity as the field above.
     */
    private Menu menu;

    /**
     * Waits until clDetails is visible, so the server's reply has been shown before the test makes
     * its assertions.
     */
    private void openDetail(int banquetId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BanquetDetailActivity.class)
                .putExtra("banquetId", banquetId).putExtra("date", TODAY).putExtra("serviceType", "Dinner");
        activity = Robolectric.buildActivity(BanquetDetailActivity.class, intent).setup().get();
        menu = actionBarMenu(activity.getWindow().getDecorView());
        waitFor(() -> visible(activity, R.id.clDetails));
    }

    /** The menu that the activity made for its action bar. */
    private static Menu actionBarMenu(View view) {
        // A depth-first search that returns the first ActionMenuView it meets in child order, or
        // null if the tree has none.
        if (view instanceof ActionMenuView) {
            return ((ActionMenuView) view).getMenu();
        }
        // A view that is not a ViewGroup never enters this loop, so leaf views that are not menus
        // fall through and return null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Menu menu = actionBarMenu(((ViewGroup) view).getChildAt(i));
            if (menu != null) {
                return menu;
            }
        }
        return null;
    }

    private String text(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Expects a RecyclerView that already has an adapter. Any other view fails with a cast or null
     * error instead of returning a count.
     */
    private int count(int id) {
        return ((RecyclerView) activity.findViewById(id)).getAdapter().getItemCount();
    }

    /**
     * Calls onOptionsItemSelected directly instead of clicking the icon. This works even when the
     * review item is hidden, which the final duplicate-review step relies on.
     */
    private void review(float rating, String feedback) {
        activity.onOptionsItemSelected(menu.findItem(R.id.review));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.write_review_ratingBar)).setRating(rating);
        ((EditText) dialog.findViewById(R.id.editText_write_review)).setText(feedback);
        // The positive button sends the rating and the text. idle then runs any work that the
        // click posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void aRowOpensItsDetailWhoseImageOpensTheSlideshowAndBookGoesOn() throws Exception {
        BanquetListActivity list = openList(1, "Pune", TODAY, "Dinner").get();
        // Row 0 of this list is banquet id 1, as the extras checked at the end of the test
        // confirm.
        row(list.findViewById(R.id.rvBanquetList), 0).performClick();
        activity = Robolectric.buildActivity(BanquetDetailActivity.class, nextStarted(BanquetDetailActivity.class)).setup().get();
        waitFor(() -> visible(activity, R.id.clDetails));

        assertEquals("Royal Palace", text(R.id.banquet_name));
        assertEquals("12 Karve Road, Kothrud", text(R.id.banquet_address));
        assertEquals("Kothrud", text(R.id.banquet_locality_name));
        assertEquals("4.0", text(R.id.textView_avg_rate));
        assertTrue(visible(activity, R.id.linearLayout_offer));
        assertEquals("Get 10 % Off", text(R.id.textView_offer_text));
        assertEquals(1, count(R.id.recycler_view_review));
        assertEquals("Capacity of 500 person", text(row(activity.findViewById(R.id.recycler_view_hall), 0), R.id.hall_capacity));

        ViewPager pager = activity.findViewById(R.id.photos_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        ((View) pager.getAdapter().instantiateItem(pager, 1)).performClick();
        idle();
        SlideshowDialogFragment slideshow = (SlideshowDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("slideshow");
        ViewPager slides = slideshow.getView().findViewById(R.id.viewpager);
        assertEquals(1, slides.getCurrentItem());
        assertEquals(2, slides.getAdapter().getCount());

        // The Book button passes on the banquet id, the name and the service type it received, as
        // the checks that follow show.
        click(activity, R.id.button_book_banquet_detail);
        Intent book = nextStarted(ConfirmBookingActivity.class);
        assertEquals(1, book.getIntExtra("banquetId", 0));
        assertEquals("Royal Palace", book.getStringExtra("banquetName"));
        assertEquals("Dinner", book.getStringExtra("serviceType"));
    }

    @Test
    public void aBanquetWithoutOfferOrReviewsHidesThem() throws Exception {
        // Banquet 3 has no offer and no reviews, so its offer row and review heading stay hidden.
        openDetail(3);
        assertEquals("Silver Oak", text(R.id.banquet_name));
        assertFalse(visible(activity, R.id.linearLayout_offer));
        assertFalse(visible(activity, R.id.banquet_review_text));
        assertEquals(1, count(R.id.recycler_view_hall));
        assertFalse(menu.findItem(R.id.review).isVisible());
    }

    @Test
    public void offlineShowsTheRetryPanelAndRetryLoadsTheDetail() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no network when the screen is created, only the no-internet panel appears and no
        // detail is loaded.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Only banquetId is given here, with no date or service type.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BanquetDetailActivity.class).putExtra("banquetId", 2);
        activity = Robolectric.buildActivity(BanquetDetailActivity.class, intent).setup().get();
        assertTrue(visible(activity, R.id.clNoInternet));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The network has been restored, so Retry loads the detail normally.
        click(activity, R.id.btnRetry);
        waitFor(() -> visible(activity, R.id.clDetails));
        assertEquals("Green Garden", text(R.id.banquet_name));
    }

    @Test
    public void aLoggedInUserReviewsOnceAndTheDetailReloadsWithIt() throws Exception {
        login("asha@example.com", "asha123");
        openDetail(1);
        assertTrue(menu.findItem(R.id.review).isVisible());

        // A zero rating is refused on the device with a toast, synchronously, so the test asserts
        // without waiting.
        review(0, "No stars");
        assertEquals("Feedback not added.\nPlease rate at least one", ShadowToast.getTextOfLatestToast());
        // This adds a 5 to the existing single review of 4, which gives an average of (4 + 5) / 2
        // = 4.5 and a review count that goes from 1 to 2.
        review(5, "Lovely evening");
        waitFor(() -> count(R.id.recycler_view_review) == 2);
        assertEquals("4.5", text(R.id.textView_avg_rate));
        // After a successful review the icon is hidden for this user.
        assertFalse(menu.findItem(R.id.review).isVisible());

        // The item is hidden, but review() still sends the request, and the server answers that a
        // review already exists.
        review(3, "Again");
        waitFor(() -> "You have already reviewed this banquet".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aUserWhoReviewedTheBanquetSeesNoReviewIcon() throws Exception {
        // This user already has a review on banquet 1 but none on banquet 3.
        login("ravi@example.com", "ravi123");
        openDetail(1);
        assertFalse(menu.findItem(R.id.review).isVisible());
        // Reopening replaces both the activity field and the menu field, so the next check reads
        // banquet 3's menu.
        openDetail(3);
        assertTrue(menu.findItem(R.id.review).isVisible());
    }
}

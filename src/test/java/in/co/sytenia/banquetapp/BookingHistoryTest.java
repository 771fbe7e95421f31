/*
 * Robolectric tests for the booking list in MainActivity and for BookingDetailsActivity, against
 * the ServerTestBase server. The list is shown from the menu or from an openBooking extra. Each
 * row's status badge is checked by text and by the resource ids of its drawables, and a row click
 * passes the booking id as a String extra. The detail tests open bookings by id and check which
 * fields each status shows, the total, the server's refusal of another user's booking, and the
 * handling of a reply whose decimal price cannot be read.
 */
package in.co.sytenia.banquetapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.sytenia.banquetapp.activity.BookingDetailsActivity;
import in.co.sytenia.banquetapp.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class BookingHistoryTest extends ServerTestBase {

    private BookingDetailsActivity details;

    /**
     * Compares the badge by its text and by the resource ids that the background and icon
     * drawables were created from, as reported by Robolectric's shadows.
     */
    private void assertBadge(View row, String status, int background, int icon) {
        assertEquals(status, text(row, R.id.textView_status));
        assertEquals(background, shadowOf(row.findViewById(R.id.LL_status).getBackground()).getCreatedFromResId());
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.image_status_icon)).getDrawable()).getCreatedFromResId());
    }

    /**
     * The id is sent as a String extra, matching what a list row puts in its intent.
     */
    private void openDetails(String bookingId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookingDetailsActivity.class).putExtra("bookingId", bookingId);
        details = Robolectric.buildActivity(BookingDetailsActivity.class, intent).setup().get();
    }

    private String text(int id) {
        return text(details.getWindow().getDecorView(), id);
    }

    @Test
    public void theBookingSectionListsTheUsersBookingsAndARowOpensItsDetails() throws Exception {
        login("asha@example.com", "asha123");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The booking menu item switches sections inside MainActivity. The home frame is hidden
        // and the booking list shows, with no new activity started.
        shadowOf(activity).clickMenuItem(R.id.menu_booking);
        assertFalse(visible(activity, R.id.flHome));
        RecyclerView list = activity.findViewById(R.id.rvBookingHistory);
        // This user has three bookings. Row 0 is cancelled, row 1 is awaiting and row 2 is
        // confirmed.
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        View cancelled = row(list, 0);
        assertEquals("Sea Breeze", text(cancelled, R.id.textView_banquet_name));
        assertEquals("10-01-2027", text(cancelled, R.id.textView_booking_date));
        assertEquals("Dinner", text(cancelled, R.id.textView_service_type_booking_history));
        assertEquals("80", text(cancelled, R.id.textView_persion));
        assertBadge(cancelled, "Cancelled", R.drawable.bg_cancel, R.drawable.ic_clear_white_24dp);
        assertBadge(row(list, 1), "Awaiting", R.drawable.bg_awaiting, R.drawable.ic_more_horiz_white_24dp);
        // The confirmed icon comes from mipmap resources, not from drawable.
        assertBadge(row(list, 2), "Confirmed", R.drawable.bg_booked, R.mipmap.ic_done_white_24dp);

        row(list, 2).performClick();
        // Row 2 opens the details of booking "1".
        assertEquals("1", nextStarted(BookingDetailsActivity.class).getStringExtra("bookingId"));
    }

    @Test
    public void aGuestIsToldToLogIn() throws Exception {
        // A guest opening the booking section still sees the list view, and a login prompt appears
        // as a toast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("openBooking", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(visible(activity, R.id.rvBookingHistory));
        waitFor(() -> "Please login to continue".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aConfirmedBookingShowsItsTotalAndWhoConfirmedIt() throws Exception {
        login("asha@example.com", "asha123");
        openDetails("1");
        waitFor(() -> visible(details, R.id.cardView_booking_details));
        assertEquals("Royal Palace", text(R.id.booking_detail_name));
        assertEquals("Dinner", text(R.id.booking_detail_service_type));
        assertEquals("14-02-2027", text(R.id.textView_booking_date));
        // The total is persons times package price: 120 × 600 = 72000, shown as "Rs.72000".
        assertEquals("120", text(R.id.booking_detail_number_of_person));
        assertEquals("Silver", text(R.id.booking_detail_package));
        assertEquals("( Rs.600 )", text(R.id.booking_detail_package_price));
        assertEquals("Rs.72000", text(R.id.textView_banquet_detail_total_amount));
        assertEquals("Asha", text(R.id.booking_detail_first_name));
        assertEquals("Confirmed", text(R.id.booking_detail_status));
        assertEquals("Manager Desai", text(R.id.booking_detail_confirm_by));
        // A confirmed booking shows who confirmed it and hides the cancel reason.
        assertTrue(visible(details, R.id.booking_detail_confirm_by));
        assertFalse(visible(details, R.id.booking_detail_cancel_reason));
    }

    @Test
    public void cancelledAndAwaitingBookingsShowOnlyWhatTheirStatusHas() throws Exception {
        login("asha@example.com", "asha123");
        openDetails("3");
        waitFor(() -> visible(details, R.id.cardView_booking_details));
        // A cancelled booking shows its reason and hides the confirmer.
        assertEquals("Hall under repair", text(R.id.booking_detail_cancel_reason));
        assertTrue(visible(details, R.id.booking_detail_cancel_reason));
        assertFalse(visible(details, R.id.booking_detail_confirm_by));

        openDetails("2");
        waitFor(() -> visible(details, R.id.cardView_booking_details));
        // An awaiting booking shows neither a confirmer nor a cancel reason, and textView26 is
        // hidden as well.
        assertEquals("Rs.22500", text(R.id.textView_banquet_detail_total_amount));
        assertFalse(visible(details, R.id.booking_detail_confirm_by));
        assertFalse(visible(details, R.id.booking_detail_cancel_reason));
        assertFalse(visible(details, R.id.textView26));
    }

    @Test
    public void anotherUsersBookingIsRefused() throws Exception {
        login("asha@example.com", "asha123");
        // Booking 4 belongs to another user. The server's refusal comes back as a toast, and the
        // detail card stays hidden.
        openDetails("4");
        waitFor(() -> "This booking does not belong to you".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(visible(details, R.id.cardView_booking_details));
    }

    @Test
    public void aDecimalPriceEndsInAMessageNotACrash() throws Exception {
        // The reply is a normal detail except that package_price is the string "600.50". The
        // screen has to react with the generic server toast.
        answerAll(200, "{\"responseMessage\":\"Booking detail\",\"responseContent\":{\"booking_detail\":{\"banquet_name\":\"Royal Palace\","
                + "\"service_type\":\"Dinner\",\"event_type\":\"Birthday\",\"user_booking_date\":\"14-02-2027\",\"number_of_person\":120,"
                + "\"package_name\":\"Silver\",\"package_price\":\"600.50\",\"first_name\":\"Asha\",\"last_name\":\"Patil\","
                + "\"mobile_no\":\"9000000001\",\"email_id\":\"asha@example.com\",\"booking_status\":\"Confirmed\","
                + "\"confirmed_by\":\"Manager Desai\",\"cancel_reason\":null,\"banquet_images\":[\"royal1.png\"]}}}");
        openDetails("1");
        waitFor(() -> details.getString(R.string.serverMsg).equals(ShadowToast.getTextOfLatestToast()));
        // The progress bar is hidden even on this error path, so the screen does not keep loading
        // forever.
        assertFalse(visible(details, R.id.progressBar_booking_details));
    }
}

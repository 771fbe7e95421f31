/*
 * A Robolectric test that takes ConfirmBookingActivity from a guest visit to a submitted booking,
 * against the ServerTestBase server. Confirming as a guest first asks the user to log in. After
 * logging in and cycling the activity, each confirm shows the next check in order: persons
 * required, persons valid, event chosen, package chosen. The package picker is a fragment found by
 * tag. The test also checks that it keeps the current choice and that it survives a recreation.
 * Submitting shows a success dialog that reopens MainActivity at its booking section, where the
 * new booking appears first as Awaiting.
 */
package in.co.sytenia.banquetapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import in.co.sytenia.banquetapp.activity.ConfirmBookingActivity;
import in.co.sytenia.banquetapp.activity.LoginActivity;
import in.co.sytenia.banquetapp.activity.MainActivity;
import in.co.sytenia.banquetapp.fragment.FullScreenDialogPackages;
import in.co.sytenia.banquetapp.model.Event;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class BookingTest extends ServerTestBase {

    private ConfirmBookingActivity activity;

    /**
     * The confirm button runs every check. Each call in the test triggers only the first check
     * that fails.
     */
    private void confirm() {
        click(activity, R.id.button_confirm_booking);
    }

    /**
     * Clicks a button on the latest appcompat AlertDialog, then idles so that the button's handler
     * has run.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /**
     * Opens the picker and returns it by its fragment tag. It returns null if the click did not
     * show the picker.
     */
    private FullScreenDialogPackages packages() {
        click(activity, R.id.button_packages);
        return (FullScreenDialogPackages) activity.getSupportFragmentManager().findFragmentByTag("FullScreenDialogPackages");
    }

    @Test
    public void aGuestLogsInThenBooksAndTheBookingSectionShowsItAwaiting() throws Exception {
        // Every screen input comes from these extras. The action bar title shows banquetName.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmBookingActivity.class)
                .putExtra("date", "20-01-2027").putExtra("serviceType", "Lunch")
                .putExtra("banquetId", 2).putExtra("banquetName", "Green Garden");
        ActivityController<ConfirmBookingActivity> controller = Robolectric.buildActivity(ConfirmBookingActivity.class, intent).setup();
        activity = controller.get();
        assertEquals("Green Garden", activity.getSupportActionBar().getTitle().toString());
        assertEquals("20-01-2027", text(activity.getWindow().getDecorView(), R.id.editText2_selected_booking_date));
        assertEquals("Lunch", text(activity.getWindow().getDecorView(), R.id.textView_service_type));
        Spinner events = activity.findViewById(R.id.spinner_event_type);
        // The spinner has eight entries, and position 0 is the "Select Event" placeholder, which
        // the checks below treat as no choice.
        assertEquals(8, events.getCount());
        assertEquals("Select Event", ((Event) events.getItemAtPosition(0)).getName());

        // Confirming as a guest stops at a login question, and its positive button starts
        // LoginActivity.
        confirm();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Do you want to login?"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(nextStarted(LoginActivity.class) != null);
        login("asha@example.com", "asha123");
        // Cycles the activity through onPause and onResume after the login. The next confirm then
        // gets past the login question to the field checks.
        controller.pause().resume();

        EditText persons = activity.findViewById(R.id.editText_number_of_person);
        confirm();
        assertEquals("This field is required", persons.getError().toString());
        persons.setText("0");
        confirm();
        // "0" is refused as a number of persons with its own error message, separate from the
        // empty-field error.
        assertEquals("0 is not valid number", persons.getError().toString());
        persons.setText("100");
        confirm();
        assertEquals("Please select Event", ShadowToast.getTextOfLatestToast());
        // Position 1 is the first real event, which moves the failing check on to the package.
        events.setSelection(1);
        confirm();
        assertEquals("Please select Package", ShadowToast.getTextOfLatestToast());

        // Reads the private banquetPackageList by reflection and waits until both packages have
        // loaded, because the picker rows come from that list.
        waitFor(() -> ((List<?>) ReflectionHelpers.getField(activity, "banquetPackageList")).size() == 2);
        FullScreenDialogPackages dialog = packages();
        RecyclerView rows = dialog.getView().findViewById(R.id.rvPackages);
        assertEquals("Premium", text(row(rows, 1), R.id.textView_title));
        // Row 1 is picked through its imageView_selected view, and confirm copies that choice to
        // the screen.
        row(rows, 1).findViewById(R.id.imageView_selected).performClick();
        dialog.getView().findViewById(R.id.button_confirm).performClick();
        idle();
        assertEquals("Premium", text(activity.getWindow().getDecorView(), R.id.textview_selected_package));
        dialog = packages();
        // Reopening the picker shows the current choice on button_old_package.
        assertEquals("Premium", text(dialog.getView(), R.id.button_old_package));
        // Confirming without picking anything keeps Premium.
        dialog.getView().findViewById(R.id.button_confirm).performClick();
        idle();
        // Recreated with the picker open: the restored picker confirms Basic, then the screen's
        // own picker confirms it again without a new pick.
        packages();
        // The recreation happens while the picker is open, and the fragment manager restores it
        // under the same tag.
        controller.recreate();
        activity = controller.get();
        dialog = (FullScreenDialogPackages) activity.getSupportFragmentManager().findFragmentByTag("FullScreenDialogPackages");
        row(dialog.getView().findViewById(R.id.rvPackages), 0).findViewById(R.id.imageView_selected).performClick();
        dialog.getView().findViewById(R.id.button_confirm).performClick();
        idle();
        // After the recreation the new activity loads its packages again, so the test waits before
        // opening the screen's own picker.
        waitFor(() -> ((List<?>) ReflectionHelpers.getField(activity, "banquetPackageList")).size() == 2);
        packages().getView().findViewById(R.id.button_confirm).performClick();
        idle();
        assertEquals("Basic", text(activity.getWindow().getDecorView(), R.id.textview_selected_package));

        // Confirm now passes every check. The positive button of the confirmation dialog sends the
        // booking.
        confirm();
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Your booking request submitted successfully !"));
        press(DialogInterface.BUTTON_POSITIVE);
        // OK on the success dialog starts MainActivity with openBooking set to true and finishes
        // this screen.
        Intent main = nextStarted(MainActivity.class);
        assertTrue(main.getBooleanExtra("openBooking", false));
        assertTrue(activity.isFinishing());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        RecyclerView bookings = home.findViewById(R.id.rvBookingHistory);
        // The count goes from three bookings to four. The new booking is in row 0 with the
        // Awaiting status.
        waitFor(() -> bookings.getAdapter().getItemCount() == 4);
        assertEquals("Green Garden", text(row(bookings, 0), R.id.textView_banquet_name));
        assertEquals("20-01-2027", text(row(bookings, 0), R.id.textView_booking_date));
        assertEquals("Awaiting", text(row(bookings, 0), R.id.textView_status));
    }
}

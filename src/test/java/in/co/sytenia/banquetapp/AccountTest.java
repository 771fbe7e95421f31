/*
 * Robolectric tests for the screens opened from MainActivity's menu, run against the server that
 * ServerTestBase stops and restarts. The password test opens ChangePasswordActivity and shows its
 * checks firing in a fixed order: connectivity first, then each field from top to bottom. The
 * server sees the request only after every local check passes, and the test proves the new
 * password was stored by logging in with it. The about test checks the screen's content and shows
 * that the Up button closes it.
 */
package in.co.sytenia.banquetapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import in.co.sytenia.banquetapp.activity.AboutUsActivity;
import in.co.sytenia.banquetapp.activity.ChangePasswordActivity;
import in.co.sytenia.banquetapp.activity.MainActivity;
import in.co.sytenia.banquetapp.utils.AppSettingsPref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ServerTestBase {

    /**
     * Assigned inside the test once the screen is built from the menu's intent. submit and
     * assertMarked both act on this instance.
     */
    private ChangePasswordActivity activity;

    /**
     * Each call sets all three fields and then presses submit, so every call describes the
     * complete form, not a change to the previous one.
     */
    private void submit(String old, String password, String confirm) {
        type(activity, R.id.old_password, old);
        type(activity, R.id.new_password, password);
        type(activity, R.id.confirm_new_password, confirm);
        click(activity, R.id.btn_submit_change_password);
    }

    /**
     * A field counts as rejected when its background came from the red-border drawable. The two
     * are compared by resource id.
     */
    private void assertMarked(int id) {
        assertEquals(R.drawable.edittext_red_border, backgroundOf(activity, id));
    }

    @Test
    public void changePasswordChecksInOrderThenTheServerDecides() throws Exception {
        login("asha@example.com", "asha123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_change_password);
        // Robolectric only records the intent that the menu click started. The test builds the
        // activity from that recorded intent so that it actually runs.
        activity = Robolectric.buildActivity(ChangePasswordActivity.class, nextStarted(ChangePasswordActivity.class)).setup().get();

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the empty form stops at the connectivity check and shows the
        // no-internet dialog. No field is marked in this case.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        submit("", "", "");
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "No Internet Connection"));
        // The saved NetworkInfo is put back so that the later submits reach field validation and
        // the server.
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // Each step fills in the field the previous step rejected, so exactly the next check
        // fires. The order is: old password empty, new password empty, new password too short
        // ("abc", three characters), confirmation empty, then confirmation not matching.
        submit("", "", "");
        assertMarked(R.id.old_password);
        submit("asha123", "", "");
        assertMarked(R.id.new_password);
        submit("asha123", "abc", "");
        assertMarked(R.id.new_password);
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.pwdLengthMsg)));
        submit("asha123", "secret1", "");
        assertMarked(R.id.confirm_new_password);
        submit("asha123", "secret1", "secret2");
        assertMarked(R.id.confirm_new_password);
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.pwdNotMatchMsg)));

        // This form passes every local check, so the rejection comes from the server. It arrives
        // as a toast after an asynchronous reply, which is why the test waits for it.
        submit("wrong12", "secret1", "secret1");
        waitFor(() -> "Old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        submit("asha123", "secret1", "secret1");
        waitFor(() -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Password changed successfully"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the dialog button's click handler on the main looper so that the finish call can be
        // observed.
        idle();
        assertTrue(activity.isFinishing());

        // Clears the login flag first, so that the flag turning true again can only come from
        // logging in with the new password.
        AppSettingsPref.saveBoolean(activity, AppSettingsPref.IS_CUSTOMER_LOGIN_KEY, false);
        login("asha@example.com", "secret1");
        assertTrue(AppSettingsPref.getBooleanValue(activity, AppSettingsPref.IS_CUSTOMER_LOGIN_KEY));
    }

    @Test
    public void aboutUsOpensFromTheMenuAndUpReturns() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_about_us);
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, nextStarted(AboutUsActivity.class)).setup().get();
        assertEquals("About Acme Labs", about.getSupportActionBar().getTitle().toString());
        assertTrue(((TextView) about.findViewById(R.id.textView14)).getText().toString().startsWith("Address:- \n1, 2, 3 Sample Plaza"));

        // Up (android.R.id.home) finishes the screen rather than starting another activity.
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }
}

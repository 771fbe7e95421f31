package in.co.sytenia.banquetapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import in.co.sytenia.banquetapp.activity.LoginActivity;
import in.co.sytenia.banquetapp.utils.AppSettingsPref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ServerTestBase {

    @Test
    public void loginStoresTheUserAndReturns() throws Exception {
        login("ravi@example.com", "ravi123");

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).get();
        assertTrue(AppSettingsPref.getBooleanValue(activity, AppSettingsPref.IS_CUSTOMER_LOGIN_KEY));
        assertEquals(32, AppSettingsPref.getStringValue(activity, AppSettingsPref.API_TOKEN_KEY).length());
        assertEquals(2, AppSettingsPref.getIntValue(activity, AppSettingsPref.USER_ID_KEY, 0));
        assertEquals("Ravi", AppSettingsPref.getStringValue(activity, AppSettingsPref.FIRST_NAME_KEY));
        assertEquals("Kumar", AppSettingsPref.getStringValue(activity, AppSettingsPref.LAST_NAME_KEY));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(activity, R.id.button_login);
        assertEquals(R.drawable.edittext_red_border, backgroundOf(activity, R.id.editText_email));

        type(activity, R.id.editText_email, "ravi@example.com");
        assertEquals(R.drawable.edittext_border, backgroundOf(activity, R.id.editText_email));
        click(activity, R.id.button_login);
        assertEquals(R.drawable.edittext_red_border, backgroundOf(activity, R.id.editText_password));

        type(activity, R.id.editText_password, "wrong12");
        assertEquals(R.drawable.edittext_border, backgroundOf(activity, R.id.editText_password));
        click(activity, R.id.button_login);
        waitFor(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(AppSettingsPref.getBooleanValue(activity, AppSettingsPref.IS_CUSTOMER_LOGIN_KEY));
    }
}

/*
 * Checks that email and password are filled in, posts them to the login endpoint, and saves the
 * returned user fields in AppSettingsPref. Success ends the screen. A failure with a JSON body
 * shows the server's message and keeps the screen open.
 */
package in.co.sytenia.banquetapp.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import in.co.sytenia.banquetapp.R;
import in.co.sytenia.banquetapp.helper.Common;
import in.co.sytenia.banquetapp.utils.APIRestClient;
import in.co.sytenia.banquetapp.utils.AppSettingsPref;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs the user in, stores the token, id, names and the logged-in flag, and returns to the screen
 * that opened it.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Login");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        final EditText editTextEmail = findViewById(R.id.editText_email);
        final EditText editTextPassword = findViewById(R.id.editText_password);
        Button buttonLogin = findViewById(R.id.button_login);
        // Both fields get watchers up front, so a red border set by validation clears as soon as
        // the user types.
        restoreBorderOnText(editTextEmail);
        restoreBorderOnText(editTextPassword);

        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Email is checked first, so one tap marks at most one field; an empty password is
                // only flagged once the email is filled.
                if (editTextEmail.getText().toString().isEmpty()) {
                    Common.errorValidation(LoginActivity.this, editTextEmail);
                } else if (editTextPassword.getText().toString().isEmpty()) {
                    Common.errorValidation(LoginActivity.this, editTextPassword);
                } else {
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("email_id", editTextEmail.getText().toString());
                    requestParams.put("password", editTextPassword.getText().toString());
                    // Posted as form parameters; the handler callbacks run after the request
                    // completes, not in the click.
                    APIRestClient.post(LoginActivity.this, "/auth_api.php?action=login", requestParams, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                // Each getString or getInt throws JSONException if its key is
                                // missing. Values saved before that point stay saved, while the
                                // login flag is not set and the screen does not close.
                                JSONObject user = response.getJSONObject("responseContent");
                                AppSettingsPref.saveString(LoginActivity.this, AppSettingsPref.API_TOKEN_KEY, user.getString("api_token"));
                                AppSettingsPref.saveInt(LoginActivity.this, AppSettingsPref.USER_ID_KEY, user.getInt("user_id"));
                                AppSettingsPref.saveString(LoginActivity.this, AppSettingsPref.FIRST_NAME_KEY, user.getString("first_name"));
                                AppSettingsPref.saveString(LoginActivity.this, AppSettingsPref.LAST_NAME_KEY, user.getString("last_name"));
                                // Set only after the token, id and names have been stored, so a
                                // true flag comes with every one of them.
                                AppSettingsPref.saveBoolean(LoginActivity.this, AppSettingsPref.IS_CUSTOMER_LOGIN_KEY, true);
                                Toast.makeText(LoginActivity.this, response.getString("responseMessage"), Toast.LENGTH_SHORT).show();
                                // Closes the screen so the user goes back to the one that opened
                                // it.
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                            // The response is null when the failure body is not a JSON object;
                            // then no message is shown at all.
                            if (response != null) {
                                Toast.makeText(LoginActivity.this, response.optString("responseMessage"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Restores the normal border once the field has text, undoing the mark set by errorValidation.
     */
    private static void restoreBorderOnText(final EditText field) {
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only non-empty text restores the normal border; clearing the field does not mark
                // it red again.
                if (s.length() > 0) {
                    field.setBackgroundResource(R.drawable.edittext_border);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, including ones this screen does not handle.
        return true;
    }
}

/*
 * Lets a signed-in user change their password. onCreate attaches text watchers that recolour each
 * field's border as the user types. The submit button checks connectivity and then the fields in a
 * fixed order, stopping at the first problem. Only when every check passes are the old, new and
 * confirmation passwords posted together with the stored API token. A success answer opens a
 * dialog whose OK button leaves the screen; an error answer with a body shows the server's message
 * in a toast.
 */
package in.co.sytenia.banquetapp.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import in.co.sytenia.banquetapp.R;
import in.co.sytenia.banquetapp.helper.Common;
import in.co.sytenia.banquetapp.utils.APIRestClient;
import in.co.sytenia.banquetapp.utils.AppSettingsPref;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity {

    /**
     * Root layout, used as the anchor for the Snackbar messages below.
     */
    private ConstraintLayout clChangePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Change Password");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        final TextView textViewOldPassword = findViewById(R.id.old_password);
        final TextView textViewNewPassword = findViewById(R.id.new_password);
        final TextView textViewConfirmNewPassword = findViewById(R.id.confirm_new_password);

        final Button btnSubmitChangePassword = findViewById(R.id.btn_submit_change_password);

        clChangePassword = findViewById(R.id.clChangePassword);

        // Read once at creation and captured by the click listener, so every submit from this
        // screen uses the same token.
        final String apiToken = AppSettingsPref.getStringValue(this, AppSettingsPref.API_TOKEN_KEY);

        // The old and confirm fields switch to the normal border once non-empty and back to red
        // when emptied; the new-password field follows a length rule instead.
        textViewOldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    textViewOldPassword.setBackgroundResource(R.drawable.edittext_border);
                } else {
                    textViewOldPassword.setBackgroundResource(R.drawable.edittext_red_border);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        textViewConfirmNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    textViewConfirmNewPassword.setBackgroundResource(R.drawable.edittext_border);
                } else {
                    textViewConfirmNewPassword.setBackgroundResource(R.drawable.edittext_red_border);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        textViewNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Normal border only from six characters up, matching the submit check that
                // rejects lengths under 6; for example, five characters stay red.
                if (s.length() > 5) {
                    textViewNewPassword.setBackgroundResource(R.drawable.edittext_border);
                } else {
                    textViewNewPassword.setBackgroundResource(R.drawable.edittext_red_border);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnSubmitChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and stop at the first failure: network, old empty, new
                // empty, new shorter than 6, confirm empty, confirm different from new. Each
                // failing field is passed to Common.errorValidation.
                if(!isNetworkAvailable()) {

                    openNoInterNetConnectionDialog();
                }  else if (textViewOldPassword.getText().toString().isEmpty()) {

                    Common.errorValidation(ChangePasswordActivity.this, textViewOldPassword);

                } else if (textViewNewPassword.getText().toString().isEmpty()) {

                    Common.errorValidation(ChangePasswordActivity.this, textViewNewPassword);

                } else if (textViewNewPassword.getText().toString().length() < 6) {
                    // A length failure first shows a Snackbar explaining the minimum, then flags
                    // the field.
                    Snackbar.make(clChangePassword, R.string.pwdLengthMsg, Snackbar.LENGTH_SHORT).show();

                    Common.errorValidation(ChangePasswordActivity.this, textViewNewPassword);

                } else if (textViewConfirmNewPassword.getText().toString().isEmpty()) {

                    Common.errorValidation(ChangePasswordActivity.this, textViewConfirmNewPassword);

                } else if (!textViewConfirmNewPassword.getText().toString().equals(textViewNewPassword.getText().toString())) {

                    // The comparison is exact and case-sensitive, e.g. Secret1 and secret1 do not
                    // match.
                    Snackbar.make(clChangePassword, R.string.pwdNotMatchMsg, Snackbar.LENGTH_SHORT).show();

                    Common.errorValidation(ChangePasswordActivity.this, textViewConfirmNewPassword);

                } else {

                    // All three values go in the form body; the confirmation is sent as well, even
                    // though it already equals the new password here.
                    RequestParams requestParams = new RequestParams();

                    requestParams.put("old_password", textViewOldPassword.getText().toString());
                    requestParams.put("new_password", textViewNewPassword.getText().toString());
                    requestParams.put("con_password", textViewConfirmNewPassword.getText().toString());

                    // The token travels in the query string and the passwords in the POST body.
                    APIRestClient.post(ChangePasswordActivity.this,"/auth_api.php?action=change_password&api_token=" + apiToken, requestParams, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                final String responseMessage = response.getString("responseMessage");

                                // Not cancelable, so the user must tap OK, which goes back through
                                // the superclass back handling and then dismisses the dialog.
                                new AlertDialog.Builder(ChangePasswordActivity.this)
                                        .setTitle("Successful !")
                                        .setMessage(responseMessage)
                                        .setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                ChangePasswordActivity.super.onBackPressed();
                                                dialog.dismiss();

                                            }
                                        })
                                        .show();

                            } catch (JSONException e) {
                                // A success body without responseMessage shows no dialog, and the
                                // screen stays open.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response){
                            // Connection errors arrive without a response body
                            if (response == null) {
                                // A failure without a body ends here without any message.
                                return;
                            }
                            try {

                                String responseMessage = response.getString("responseMessage");
                                // Error bodies are expected to carry responseMessage, which is
                                // shown as it arrives.
                                Toast.makeText(ChangePasswordActivity.this, responseMessage, Toast.LENGTH_SHORT).show();

                            } catch (JSONException exception) {
                                exception.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The up arrow goes back through the superclass handler; true is returned for every
            // item.
            super.onBackPressed();

        }
        return true;
    }

    /**
     * True only when an active network exists and reports itself connected; the server's
     * reachability is not tested.
     */
    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void openNoInterNetConnectionDialog() {
        // The OK button has no listener, so it only closes the dialog, and the form keeps what was
        // typed.
        new AlertDialog.Builder(this)
                .setTitle("Error !")
                .setMessage("No Internet Connection")
                .setPositiveButton("Ok", null)
                .show();
    }
}

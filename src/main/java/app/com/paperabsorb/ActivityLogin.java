/*
 * Checks both fields and network state, then runs AttemptLogin, which posts the credentials
 * through JSONParser on a worker thread and copies a success reply into PreferenceUtils. Back on
 * the main thread, onPostExecute reads the stored verification strings to pick the next screen, or
 * it toasts the server's error text or a generic failure. The ProgressDialog field is created in
 * onPreExecute and dismissed in onPostExecute. Each navigation away finishes this activity before
 * starting the next one, so it never stays on the back stack.
 */
package app.com.paperabsorb;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs a registered user in with email and password. The user the server returns is stored in
 * PreferenceUtils, and ActivityVerify opens until mobile and email both read "true".
 */
public class ActivityLogin extends Activity {

    private static final String TAG_SUCCESS = "success";
    private static final String TAG_MESSAGE_ERROR = "errorMsg";
    private ProgressDialog pDialog;

    JSONParser jsonParser = new JSONParser();
    JSONObject json;
    private static final String LOGIN_URL = "https://quillmark.example/webservices/login.php";

    PreferenceUtils pref;
    EditText emailText, passwordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        pref = new PreferenceUtils(getApplicationContext());

        emailText = (EditText) findViewById(R.id.loginEmail);
        passwordText = (EditText) findViewById(R.id.loginPassword);
    }

    public void loginFunction(View v) {
        // Only fully empty fields are rejected; a field of spaces passes and is sent as typed.
        if (emailText.getText().toString().equals("") || passwordText.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "Please enter email and password.", Toast.LENGTH_SHORT).show();
        } else if (isConnectingToInternet(getApplicationContext())) {
            new AttemptLogin(emailText.getText().toString(), passwordText.getText().toString()).execute();
        } else {
            Toast.makeText(getApplicationContext(), "Internet not available", Toast.LENGTH_SHORT).show();
        }
    }

    public void signUpFunction(View v) {
        Intent i = new Intent(ActivityLogin.this, ActivityRegistration.class);
        // Finishing before starting keeps this screen off the back stack under the registration
        // screen.
        finish();
        startActivity(i);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    @Override
    public void onBackPressed() {
        // Back always opens the welcome screen afresh rather than returning to whatever started
        // this one.
        Intent slideactivity = new Intent(ActivityLogin.this, SignupLoginActivity.class);
        finish();
        startActivity(slideactivity);
        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
    }

    public void completeAct(View v) {
        onBackPressed();
    }

    /**
     * Returns true if any network reports CONNECTED. Returns false when the connectivity service
     * is unavailable.
     */
    public boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

        }
        return false;
    }

    public class AttemptLogin extends AsyncTask<String, String, String> {
        private String email;
        private String password;
        /**
         * Set only once every user field is stored. AsyncTask hands it from the worker thread to
         * onPostExecute, which decides by it and not by the returned string.
         */
        private boolean loggedIn = false;

        /**
         * The texts are captured on the main thread so that doInBackground, running off it, reads
         * no views.
         */
        private AttemptLogin(String email, String password) {
            this.email = email;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is stored in the activity's field so onPostExecute can dismiss it.
            // Because it is cancelable, back can hide it while the request keeps running.
            pDialog = new ProgressDialog(ActivityLogin.this);
            pDialog.setMessage("Attempting login...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // Building Parameters
                List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                params.add(new Pair<String, String>("email", email));
                params.add(new Pair<String, String>("password", password));

                Log.d("request!", "starting");
                json = jsonParser.makeHTTPRequest(LOGIN_URL, "POST", params);

                // On success the user is stored before any screen reads it. Otherwise the
                // server's errorMsg text is returned for the toast.
                if (json.getInt(TAG_SUCCESS) == 1) {
                    // Each getString throws on a missing key, so a partial success reply jumps to
                    // the catch with loggedIn still false.
                    pref.setUserId(json.getString("uid"));
                    pref.setName(json.getString("fname"));
                    pref.setLastName(json.getString("lname"));
                    pref.setMobile(json.getString("mobile"));
                    pref.setUserName(email);
                    pref.setIsMobileVerify(json.getString("ismobileverified"));
                    pref.setEmailVerified(json.getString("isemailverified"));
                    pref.setLoggedin("true");
                    loggedIn = true;
                    return json.getString(TAG_SUCCESS);
                } else {
                    return json.getString(TAG_MESSAGE_ERROR);
                }
            } catch (JSONException e) {
                // Reached when success is absent or not numeric, as with the empty object
                // JSONParser returns for a failed request, or when a user key is missing. The null
                // result then leads to the generic toast.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String message) {
            pDialog.dismiss();
            if (loggedIn) {
                Intent ii;
                // Both stored strings must be exactly "true"; a stored "1" or "false" in either
                // one opens ActivityVerify.
                if (pref.getMobileVerified().equals("true") && pref.getEmailVerified().equals("true")) {
                    ii = new Intent(ActivityLogin.this, DecoderActivity.class);
                } else {
                    ii = new Intent(ActivityLogin.this, ActivityVerify.class);
                }
                finish();
                startActivity(ii);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            } else if (message != null) {
                // Here message is the server's errorMsg text, returned because success was not 1.
                Toast.makeText(ActivityLogin.this, message, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(ActivityLogin.this, "Unsuccessful login", Toast.LENGTH_LONG).show();
            }
        }
    }

}

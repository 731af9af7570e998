/*
 * Runs a screen where the user enters verification codes, first for the mobile number and then for
 * the email. The two submit buttons and resend() each set the shared fields verType, codeValue,
 * resend and requestUrl, then start AttemptLogin. AttemptLogin posts those values with the stored
 * user id and reads the JSON reply. On start, a logged-in user whose mobile is verified also
 * triggers a remaining-days lookup, marked by remainingdays = "true"; it shows no progress dialog
 * and only updates the remaining-days text and the scanner link. onPostExecute resets resend and
 * remainingdays, so the next request starts from the defaults. Every task reads these outer fields
 * while it runs rather than copying them at start.
 */
package apps.com.paperabsorb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityVerify extends Activity {

    private static final String TAG_SUCCESS = "success";
    private static final String TAG_MESSAGE_ERROR = "errorMsg";
    private static final String TAG_MESSAGE = "message";
    private static final String[] paths = {"user", "company"};
    Button btn;
    Button btnMobSubmit;
    FrameLayout emailPanel;
    FrameLayout mobilePanel;
    TextView otp;
    /**
     * Text typed into whichever code field was submitted; it is sent as verificationcode only when
     * resend is "false".
     */
    String codeValue = "";
    TextView textVerify;
    TextView textRemaining;
    TextView scanner;
    String type;
    private ProgressDialog pDialog;
    private EditText mobileCodeText;
    private EditText emailCodeText;
    /**
     * Reply of the most recent request, written in doInBackground and read again in onPostExecute
     * to pick the success branch.
     */
    JSONObject json;
    JSONParser jsonParser = new JSONParser();
    String requestUrl = "https://api.example/webservices/verification.php";
    /**
     * "true" only while a resend request is in flight; onPostExecute sets it back to "false".
     */
    String resend = "false";
    /**
     * Either "mobile" or "email"; it picks the progress message, the type parameter sent and which
     * success branch runs.
     */
    String verType = "";
    /**
     * "true" marks the remaining-days lookup, "" marks a verification or resend request; nearly
     * every step in AttemptLogin branches on it.
     */
    String remainingdays = "";
    PreferenceUtils pref;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pref = new PreferenceUtils(getApplicationContext());
        setContentView(R.layout.activity_verify);
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

        this.scanner = (TextView) this.findViewById(R.id.scanner);
        mobileCodeText = (EditText) this.findViewById(R.id.mobileText);
        emailCodeText = (EditText) this.findViewById(R.id.passText);

        textVerify = (TextView) this.findViewById(R.id.text1);
        textRemaining = (TextView) this.findViewById(R.id.text2);
        textRemaining.setVisibility(View.GONE);

        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        this.emailPanel = (FrameLayout) this.findViewById(R.id.email);
        this.mobilePanel = (FrameLayout) this.findViewById(R.id.mobile);
        this.otp = (TextView) this.findViewById(R.id.otp);

        emailCodeText.setTypeface(custom_font);
        // Once email is verified, the field is disabled so no further code can be typed; the
        // submit button also checks the stored flag.
        if (pref.getEmailVerified().equals("true")) {
            emailCodeText.setEnabled(false);
        }

        mobileCodeText.setTypeface(custom_font);

        // A verified mobile switches the screen to the email panel, and resend() later picks the
        // email type because it tests which panel is visible.
        if (pref.getMobileVerified().equals("true")) {
            emailPanel.setVisibility(View.VISIBLE);
            mobilePanel.setVisibility(View.GONE);
            mobileCodeText.setEnabled(false);
            otp.setText("*OTP will be sent to your registered email.");
        }

        // The lookup runs only for a logged-in user with a verified mobile. It overwrites
        // requestUrl, which both submit buttons set again before use.
        if (pref.getLoggedinSyetm().equals("true") && pref.getMobileVerified().equals("true")) {
            // The scanner link is shown at once, and onPostExecute hides it again if the reply
            // reports "0" days remaining.
            scanner.setVisibility(View.VISIBLE);
            textVerify.setText("Email Verification");
            remainingdays = "true";
            requestUrl = "https://api.example/webservices/remainingdays.php";
            // This task carries no code or type and shows no dialog; it only fills in the
            // remaining-days text.
            new AttemptLogin().execute();
        }


        btn = (Button) findViewById(R.id.btnSubmit);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (!pref.getEmailVerified().equals("true")) {
                    if (isConnectingToInternet(getApplicationContext())) {
                        // Only empty input is rejected here; whether the code is correct is
                        // decided by the server reply.
                        if (!emailCodeText.getText().toString().equals("")) {
                            verType = "email";
                            codeValue = emailCodeText.getText().toString();
                            // Setting the URL again is needed because the startup lookup or a
                            // resend may have left a different endpoint in requestUrl.
                            requestUrl = "https://api.example/webservices/verification.php";
                            new AttemptLogin().execute();
                        } else {
                            Toast.makeText(getApplicationContext(), "Please enter 6 digits verification code.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Internet not available", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Email is verified", Toast.LENGTH_SHORT).show();
                }
            }

        });

        btnMobSubmit = (Button) findViewById(R.id.btnMobSubmit);
        btnMobSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (isConnectingToInternet(getApplicationContext())) {
                    // The stored flag is checked here even though a verified mobile also has its
                    // field disabled.
                    if (!pref.getMobileVerified().equals("true")) {
                        if (!mobileCodeText.getText().toString().equals("")) {
                            codeValue = mobileCodeText.getText().toString();
                            verType = "mobile";
                            requestUrl = "https://api.example/webservices/verification.php";
                            new AttemptLogin().execute();
                        } else {
                            Toast.makeText(getApplicationContext(), "Please enter 6 digits verification code.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Mobile is verified", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Internet not available", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    public void onBackPressed() {
        // Back always returns to SignupLoginActivity, finishing this screen first so it does not
        // stay on the back stack.
        Intent j = new Intent(ActivityVerify.this, SignupLoginActivity.class);
        finish();
        startActivity(j);
        this.overridePendingTransition(R.anim.animation_enter,
                R.anim.animation_leave);
    }

    public void completeAct(View view) {
        Intent j = new Intent(ActivityVerify.this, SignupLoginActivity.class);
        finish();
        startActivity(j);
        this.overridePendingTransition(R.anim.animation_enter,
                R.anim.animation_leave);
    }

    public void menuAct(View view) {
        Intent slideactivity = new Intent(ActivityVerify.this, MenuActivity.class);
        finish();
        // The menu screen receives logout "yes" and this class's name as extras.
        slideactivity.putExtra("logout", "yes");
        slideactivity.putExtra("class", "ActivityVerify.class");
        startActivity(slideactivity);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    private boolean isValidEmail(String email) {
        boolean check = false;
        // Null or empty input returns false without running the pattern.
        if (!TextUtils.isEmpty(email)) {
            check = android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
        return check;
    }


    private boolean isValidPhoneNumber(String phoneNumber) {
        boolean check = false;
        // Null or empty input returns false; otherwise the result is whatever
        // android.util.Patterns.PHONE matches.
        if (!TextUtils.isEmpty(phoneNumber)) {
            check = android.util.Patterns.PHONE.matcher(phoneNumber).matches();
        }
        return check;
    }

    public void signUpFunction(View v) {
        Intent j = new Intent(ActivityVerify.this, ActivityRegistration.class);
        finish();
        startActivity(j);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    public void scanner(View v) {
        Intent j = new Intent(ActivityVerify.this, DecoderActivity.class);
        finish();
        startActivity(j);
        overridePendingTransition(R.anim.enter, R.anim.exit);

    }

    public void resend(View view) {
        resend = "true";
        // The panel that is showing decides the type, mobile first; if neither panel is visible,
        // nothing is sent. No code is sent with a resend, because doInBackground omits
        // verificationcode while resend is "true".
        if (mobilePanel.getVisibility() == View.VISIBLE) {
            requestUrl = "https://api.example/webservices/resendcode.php";
            verType = "mobile";
            new AttemptLogin().execute();

        } else if (emailPanel.getVisibility() == View.VISIBLE) {
            requestUrl = "https://api.example/webservices/resendcode.php";
            verType = "email";
            new AttemptLogin().execute();
        }

    }


    /**
     * Returns true as soon as any network reports CONNECTED, and false when the service, its list
     * or every entry is unavailable.
     */
    public boolean isConnectingToInternet(Context _context) {
        ConnectivityManager connectivity = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }

            }
        }
        return false;
    }


    /**
     * Runs one request off the main thread; execute() passes no arguments, so every input comes
     * from the outer activity's fields.
     */
    public class AttemptLogin extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // No dialog is shown for the remaining-days lookup, so the background check does not
            // cover the screen.
            if (remainingdays.equals("")) {
                pDialog = new ProgressDialog(ActivityVerify.this);
                if (resend.equals("true") && verType.equals("mobile")) {
                    pDialog.setMessage("Verification code send to registered mobile...");
                } else if (resend.equals("true") && verType.equals("email")) {
                    pDialog.setMessage("Verification code send to registered email...");
                } else if (verType.equals("mobile")) {
                    pDialog.setMessage("Verifying mobile...");
                } else if (verType.equals("email")) {
                    pDialog.setMessage("Verifying email...");
                }
                pDialog.setIndeterminate(false);
                // Cancelling the dialog only hides it; the request still completes and
                // onPostExecute still runs.
                pDialog.setCancelable(true);
                pDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                params.add(new Pair<String, String>("uid", pref.getUserId()));
                // A lookup sends only uid, a code submission sends uid, verificationcode and type,
                // and a resend sends uid and type.
                if (remainingdays.equals("")) {
                    if (resend.equals("false")) {
                        params.add(new Pair<String, String>("verificationcode", codeValue));
                    }
                    params.add(new Pair<String, String>("type", verType));
                }
                Log.d("request!", "starting");
                json = jsonParser.makeHTTPRequest(
                        requestUrl, "POST", params);
                // A success of 1 returns that value as text. Any other nonzero value returns the
                // errorMsg text, so a reply with success 2 and errorMsg "expired" returns
                // "expired". Success 0, or a JSONException, ends with null.
                if (json.getInt(TAG_SUCCESS) == 1) {
                    return json.getString(TAG_SUCCESS);
                } else if (json.getInt(TAG_SUCCESS) != 0) {
                    return json.getString(TAG_MESSAGE_ERROR);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String message) {

            // Only the non-lookup path created a dialog, so only that path dismisses one.
            if (remainingdays.equals("")) {
                if (pDialog != null) pDialog.dismiss();
            }
            // A null result always ends in the "Invalid code" toast, whether the request was a
            // code submission, a resend or the lookup.
            if (message != null) {
                try {
                    if (remainingdays.equals("true")) {
                        // A reply with remaining "5" shows "5 days remaining." and the scanner
                        // link, while "0" hides both. A missing key throws and is swallowed by the
                        // empty catch.
                        if (!json.getString("remaining").equals("0")) {
                            scanner.setVisibility(View.VISIBLE);
                            textRemaining.setVisibility(View.VISIBLE);
                            textRemaining.setText(json.getString("remaining") + " days remaining.");
                        } else {
                            textRemaining.setVisibility(View.GONE);
                            scanner.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                }

                if (remainingdays.equals("")) {
                    // The success flag is read again from json because message may hold an error
                    // text rather than the success value.
                    boolean accepted = json != null && json.optInt(TAG_SUCCESS) == 1;
                    // Resends do not report "Invalid code" here, since no code was checked.
                    if (!accepted && resend.equals("false")) {
                        Toast.makeText(ActivityVerify.this, "Invalid code", Toast.LENGTH_LONG).show();
                    }
                    if (accepted && verType.equals("mobile") && resend.equals("false")) {
                        // The flag is stored before the dialog is shown. The OK button restarts
                        // this activity so onCreate runs again and shows the email panel.
                        pref.setIsMobileVerify("true");

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityVerify.this);
                        // set title
                        alertDialogBuilder.setTitle("Mobile is Successfully verified");

                        alertDialogBuilder
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                        Intent ii = new Intent(ActivityVerify.this, ActivityVerify.class);
                                        startActivity(ii);
                                        overridePendingTransition(R.anim.enter, R.anim.exit);
                                    }
                                });
                        // create alert dialog
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        // show it
                        alertDialog.show();
                    }
                    if (accepted && verType.equals("email") && resend.equals("false")) {
                        // After email verification, the stored flag is set and the user moves
                        // straight on to DecoderActivity.
                        pref.setEmailVerified("true");
                        Toast.makeText(ActivityVerify.this, "Email is verified successfully", Toast.LENGTH_LONG).show();
                        Intent ii = new Intent(ActivityVerify.this, DecoderActivity.class);
                        startActivity(ii);
                        finish();
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                    }
                }

            } else {
                Toast.makeText(ActivityVerify.this, "Invalid code", Toast.LENGTH_LONG).show();
            }
            // Resetting both flags makes the next button press a plain code submission unless it
            // sets them again.
            resend = "false";
            remainingdays = "";


        }
    }


}

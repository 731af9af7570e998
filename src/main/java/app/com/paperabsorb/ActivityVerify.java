/*
 * Walks a user through confirming a mobile number and then an email address by entering codes,
 * posting each code to a web service and storing each success in PreferenceUtils. Button handlers,
 * resend and onCreate set shared fields (requestUrl, verType, codeValue, resend, remainingdays)
 * and then start a new AttemptLogin, which reads them in the background and again when it
 * finishes. Once the mobile number is verified, the mobile panel is hidden and the email panel is
 * shown. If the user is also logged in, onCreate first fetches the remaining days and shows them
 * next to the scanner link.
 */
package app.com.paperabsorb;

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


	// flag for Web Service success message
	private static final String TAG_SUCCESS = "success";
	// Web Service message key
	private static final String TAG_MESSAGE = "message";
	// flag for Web Service error message
	private static final String TAG_MESSAGE_ERROR = "errorMsg";
	private static final String[] paths = {"user", "company"};
    /**
     * Holds the code typed into whichever field was submitted last; it is sent as verificationcode
     * only while resend is "false".
     */
    String codeValue="";
    // Progress Dialog
    private ProgressDialog pDialog;
    
    Button btn,btnMobSubmit;
    
    // JSON parser class
    JSONParser jsonParser = new JSONParser();
    
    // json object
    JSONObject json;
    /**
     * Endpoint for the next AttemptLogin; every caller assigns it again before executing, because
     * a remaining-days lookup or a resend leaves it pointing at a different script.
     */
    String requestUrl = "https://verify-service.example/webservices/verification.php";
    
    TextView scanner,otp;
    
    PreferenceUtils pref;
    private EditText mobileCodeText,emailCodeText;
    FrameLayout emailPanel,mobilePanel;
    /**
     * These flags are plain strings compared with equals, so they must stay non-null; resend is
     * "true" only between a resend click and the end of that task.
     */
    String resend = "false";
    String verType = "";
    String type;
    /**
     * An empty value means a normal verification or resend request; "true" means a remaining-days
     * lookup, which shows no progress dialog and sends only the uid.
     */
    String remainingdays = "";
    TextView textVerify,textRemaining;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        pref = new PreferenceUtils(getApplicationContext());
        setContentView(R.layout.activity_verify);
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Opens the soft keyboard as the screen appears, so the user can type a code straight
        // away.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
        
        scanner = (TextView) findViewById(R.id.scanner);
        mobileCodeText 		= (EditText)findViewById(R.id.mobileText);
        emailCodeText 		= (EditText)findViewById(R.id.passText);
        
        textVerify = (TextView) findViewById(R.id.text1);
        textRemaining = (TextView) findViewById(R.id.text2);
        textRemaining.setVisibility(View.GONE);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        
        emailPanel =  (FrameLayout)findViewById(R.id.email);
        mobilePanel =  (FrameLayout)findViewById(R.id.mobile);
        otp = (TextView) findViewById(R.id.otp);
        
        emailCodeText.setTypeface(custom_font);
        
        if(pref.getEmailVerified().equals("true")){
        	emailCodeText.setEnabled(false);
        }
        
        
        mobileCodeText.setTypeface(custom_font);
        
        // After mobile verification only the email step remains, so the layout switches panels and
        // the hint tells the user where the next code goes.
        if(pref.getMobileVerified().equals("true")){
        	emailPanel.setVisibility(FrameLayout.VISIBLE);
            mobilePanel.setVisibility(FrameLayout.GONE);
            mobileCodeText.setEnabled(false);
            otp.setText("*OTP will be sent to your registered email.");
    	}
        // Shows the scanner link before the reply arrives; onPostExecute hides it again if the
        // server reports "0" remaining days.
        if(pref.getLoggedinSyetm().equals("true") && pref.getMobileVerified().equals("true")){
			scanner.setVisibility(TextView.VISIBLE);
			textVerify.setText("Email Verification");
			remainingdays = "true";
			requestUrl = "https://verify-service.example/webservices/remainingdays.php";
			new AttemptLogin().execute();
		}
        btn = (Button)findViewById(R.id.btnSubmit);
        btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The email button checks the stored verified flag before connectivity, while the
				// mobile button checks connectivity first.
				if(pref.getEmailVerified().equals("true")){
					Toast.makeText(getApplicationContext(), "Email is verified",Toast.LENGTH_SHORT).show();
				}
				else{
					if(isConnectingToInternet(getApplicationContext())){
						
						// Only an empty field is rejected here; the code's length is not checked
						// before sending.
						if(!emailCodeText.getText().toString().equals("")){
							verType = "email";
							codeValue = emailCodeText.getText().toString();
							// Reset because an earlier remaining-days or resend request may have
							// changed the endpoint.
							requestUrl = "https://verify-service.example/webservices/verification.php";
							new AttemptLogin().execute();
						}
						else{
							Toast.makeText(getApplicationContext(), "Please enter 6 digits verification code.",Toast.LENGTH_SHORT).show();
						}
						
						
					}
					else{
						Toast.makeText(getApplicationContext(), "Internet not available",Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
        
    btnMobSubmit = (Button)findViewById(R.id.btnMobSubmit);
        
        btnMobSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isConnectingToInternet(getApplicationContext())){
					if(pref.getMobileVerified().equals("true")){
						Toast.makeText(getApplicationContext(), "Mobile is verified",Toast.LENGTH_SHORT).show();
					}
					else{
						if(!mobileCodeText.getText().toString().equals("")){
							codeValue = mobileCodeText.getText().toString();
							verType = "mobile";
							requestUrl = "https://verify-service.example/webservices/verification.php";
							new AttemptLogin().execute();
						}
						else{
							Toast.makeText(getApplicationContext(), "Please enter 6 digits verification code.",Toast.LENGTH_SHORT).show();
						}
					}
				}
				else{
					Toast.makeText(getApplicationContext(), "Internet not available",Toast.LENGTH_SHORT).show();
				}
			}
		});
    }
    @Override
    public void onBackPressed() {
        // Finishes this screen and opens SignupLoginActivity; overridePendingTransition runs after
        // startActivity so the slide animation applies to this switch.
        Intent slideactivity = new Intent(ActivityVerify.this,SignupLoginActivity.class);
        finish();
        startActivity(slideactivity);
        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
    }
    /**
     * Takes a View, matching the signature used for click handlers named in a layout; it does the
     * same as pressing back.
     */
    public void completeAct(View v) {
    	Intent slideactivity = new Intent(ActivityVerify.this,SignupLoginActivity.class);
        finish();
        startActivity(slideactivity);
        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
	}
    
    public void menuAct(View v) {
    	Intent slideactivity = new Intent(ActivityVerify.this,MenuActivity.class);
        finish();
        // Tells MenuActivity to treat the visit as a logout and passes this screen's class name as
        // text.
        slideactivity.putExtra("logout", "yes");
        slideactivity.putExtra("class", "ActivityVerify.class");
        
        startActivity(slideactivity);
        overridePendingTransition(R.anim.enter, R.anim.exit);
	}
    
    private boolean isValidEmail(String email) {
		  return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
		}
    
    private boolean isValidPhoneNumber(String phoneNumber) {
		  return !TextUtils.isEmpty(phoneNumber) && Patterns.PHONE.matcher(phoneNumber).matches();
		}
    
    public void signUpFunction(View v) {
		Intent i = new Intent(ActivityVerify.this,ActivityRegistration.class);
        finish();
		startActivity(i);
		overridePendingTransition(R.anim.enter, R.anim.exit);
	}
    public void scanner(View v) {
    	Intent i = new Intent(ActivityVerify.this,DecoderActivity.class);
        finish();
		startActivity(i);
		overridePendingTransition(R.anim.enter, R.anim.exit);
	}
    
    /**
     * Picks the channel from whichever panel is visible, checking mobile first; if neither is
     * visible, no request is made.
     */
    public void resend(View v) {
		resend = "true";
		if(mobilePanel.getVisibility() == FrameLayout.VISIBLE){
			requestUrl = "https://verify-service.example/webservices/resendcode.php";
			verType = "mobile";
			new AttemptLogin().execute();
		}
		else if(emailPanel.getVisibility() == FrameLayout.VISIBLE){
			requestUrl = "https://verify-service.example/webservices/resendcode.php";
			verType = "email";
			new AttemptLogin().execute();
		}
	}
    /**
     * Returns true as soon as any network from getAllNetworkInfo is CONNECTED, and false when the
     * service or the array is null or no network is connected.
     */
    public boolean isConnectingToInternet(Context context){
		 
        ConnectivityManager connectivity = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
          if (connectivity != null)
          {
              NetworkInfo[] info = connectivity.getAllNetworkInfo();
              if (info != null)
                  for (int i = 0; i < info.length; i++)
                      if (info[i].getState() == NetworkInfo.State.CONNECTED)
                      {
                          return true;
                      }
  
          }
          return false;
    }
    
	/**
	 * Each instance runs once, and it reads the outer fields when it runs, so they must be set
	 * before execute is called.
	 */
	public class AttemptLogin extends AsyncTask<String, String, String> {

        /**
         * Becomes true only when the reply's success value is 1.
         */
        private boolean verified = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The message order puts resend text ahead of verify text; if verType is still empty,
            // the dialog shows without a message.
            if(remainingdays.equals("")){
	            pDialog = new ProgressDialog(ActivityVerify.this);
	            if(resend.equals("true") && verType.equals("mobile"))
	            	pDialog.setMessage("Verification code send to registered mobile...");
	            else if(resend.equals("true") && verType.equals("email"))
	            	pDialog.setMessage("Verification code send to registered email...");
	            else if(verType.equals("mobile"))
	            	pDialog.setMessage("Verifying mobile...");
	            else if(verType.equals("email"))
	            	pDialog.setMessage("Verifying email...");
	            pDialog.setIndeterminate(false);
	            pDialog.setCancelable(true);
	            pDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... args) {

            try {
                // Building Parameters
                List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                // The uid is always sent. Type is added for verify and resend requests, and the
                // code only for verify requests. A remaining-days lookup sends the uid alone.
                params.add(new Pair<String, String>("uid", pref.getUserId())); 
                if(remainingdays.equals("")){
	                if(resend.equals("false")){
	                	params.add(new Pair<String, String>("verificationcode", codeValue)); 
	                }
	                params.add(new Pair<String, String>("type", verType));
                }
                
                Log.d("request!", "starting");
                // making HTTP request
                json = jsonParser.makeHTTPRequest(requestUrl, "POST",
                        params);
                
                // json success tag
                if (json.getInt(TAG_SUCCESS) == 1) {
                	// Returns the success value as text so that onPostExecute receives a non-null
                	// result.
                	verified = true;
                	return json.getString(TAG_SUCCESS);
                } else if (json.getInt(TAG_SUCCESS) != 0) {
                	
                    // Any value other than 0 or 1 returns the server's errorMsg. A value of 0, or
                    // a JSONException such as a missing key, falls through to null.
                    return json.getString(TAG_MESSAGE_ERROR);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(String message) {
            // The dialog exists only when onPreExecute created it, which happens only when
            // remainingdays was empty.
            if (remainingdays.equals("")) {
				if (pDialog != null) {
					pDialog.dismiss();
				}
			}
            if (message != null) {
            	try {
            		if(remainingdays.equals("true")){
            			// Any value other than "0" is shown directly; for example, "12" gives "12
            			// days remaining.". Errors reading the reply are ignored, so the screen
            			// keeps the state onCreate set.
            			if(!json.getString("remaining").equals("0")) {
							scanner.setVisibility(TextView.VISIBLE);
							textRemaining.setVisibility(View.VISIBLE);
							textRemaining.setText(json.getString("remaining") + " days remaining.");
						} else {
							textRemaining.setVisibility(View.GONE);
							scanner.setVisibility(TextView.GONE);
						}
            		}
				}catch (Exception e){

				}
            	if(remainingdays.equals("")){
	                // A non-null result without verified means the server sent an error message,
	                // which is shown to the user as "Invalid code".
	                if(!verified && resend.equals("false")){
	                	Toast.makeText(ActivityVerify.this, "Invalid code", Toast.LENGTH_LONG).show();
	                }
	                if(verified && verType.equals("mobile") && resend.equals("false")){
		                // Stores the flag before the dialog appears; OK finishes and relaunches
		                // this activity, so onCreate sees mobile as verified and shows the email
		                // panel.
		                pref.setIsMobileVerify("true");
		                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
		                        ActivityVerify.this);
		                alertDialogBuilder.setTitle("Mobile is Successfully verified");
		                alertDialogBuilder
		                        .setCancelable(false)
		                        .setPositiveButton("OK",
		                                new DialogInterface.OnClickListener() {
		                                    @Override
		                                    public void onClick(DialogInterface dialog, int id) {
		                                        finish();
		                                        Intent ii = new Intent(ActivityVerify.this,ActivityVerify.class);
										     	startActivity(ii);
		   										overridePendingTransition(R.anim.enter, R.anim.exit);
		                                    }
		                                }
		              );
		                AlertDialog alertDialog = alertDialogBuilder.create();
		                alertDialog.show();
	                }
	                if(verified && verType.equals("email") && resend.equals("false")){
	                	// Email is the last step, so success moves on to DecoderActivity instead
	                	// of reloading this screen.
	                	pref.setEmailVerified("true");
	                	Toast.makeText(ActivityVerify.this, "Email is verified successfully", Toast.LENGTH_LONG).show();
	                	Intent ii = new Intent(ActivityVerify.this,DecoderActivity.class);
	                	startActivity(ii);
						finish();
						overridePendingTransition(R.anim.enter, R.anim.exit);
	                }
            	}
                
            }
            else{
            	// Shown for any null result, including a failed remaining-days lookup.
            	Toast.makeText(ActivityVerify.this, "Invalid code", Toast.LENGTH_LONG).show();
            }
            // Runs after every result, so a later request counts as a code verification unless
            // resend or onCreate sets these flags again.
            resend = "false";
            remainingdays = "";
        }
    }

}

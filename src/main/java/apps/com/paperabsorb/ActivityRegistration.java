/*
 * Collects a sign-up form, checks it on the UI thread and posts it in the background to a
 * registration web service. onCreate wires the views, preselects the country spinner from the
 * network country and links the birth date field to a date picker whose listener stores the date
 * and an age flag. onClick runs a fixed chain of checks, shows a toast at the first failure, and
 * starts AttemptLogin only when every check passes. That task shares the activity's countryName,
 * json and pDialog fields: doInBackground fills json, and onPostExecute reads it again to show
 * either a success dialog leading to login or a toast. The methods that take a View finish this
 * screen and open another.
 */
package apps.com.paperabsorb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Covers the deprecated Android calls used here: showDialog and onCreateDialog, ProgressDialog and
 * getAllNetworkInfo.
 */
@SuppressWarnings("deprecation")
public class ActivityRegistration extends Activity implements
		View.OnClickListener {

	private ProgressDialog pDialog;
	private Spinner spinner;
	Button btn;
	private static final String[] paths = { "user", "company" };
	JSONObject json;
	EditText textName, textEmail, textMobile, textLastName,
			 textConfPassword, textPassword, textCountry,
			bdate;
	CheckBox cb;
	/**
	 * Current date held by the picker. Month is zero-based as in Calendar, so the displayed text
	 * adds one.
	 */
	int year, month, day;
	Spinner spinn;
	/**
	 * Starts as "right", so the age check in onClick passes when no date has been picked.
	 * pickerListener sets it to "wrong" for a date that is too recent.
	 */
	String rightAge = "right", countryName, name, email, mobile, type;
	String pat1 = "/^([0-9](6,6)+$/";
	SharedPreferences sharedpreferences;
	JSONParser jsonParser = new JSONParser();
	// JSON response node names
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_MESSAGE_ERROR = "errorMsg";
	private static final String TAG_MESSAGE = "message";
	// registration url
	private static final String REGISTRATION_URL = "https://app.example/webservices/api_registration.php";
	PreferenceUtils pref;
	/**
	 * Id passed to showDialog and matched in onCreateDialog to build the date picker.
	 */
	final int DATE_PICKER_ID = 1111;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		pref = new PreferenceUtils(getApplicationContext());
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String countryCodeValue = tm.getNetworkCountryIso();
		// An empty language with the network ISO code gives a Locale whose getDisplayCountry is
		// the country name in the device's default language.
		Locale l = new Locale("", countryCodeValue);
		textName = (EditText) findViewById(R.id.firstName);

		textMobile = (EditText) findViewById(R.id.textMobile);
		cb = (CheckBox) findViewById(R.id.cb);
		textEmail = (EditText) findViewById(R.id.email);
		textLastName = (EditText) findViewById(R.id.lastName);
		textCountry = (EditText) findViewById(R.id.textCountry);
		textCountry.setText(l.getDisplayCountry());
		countryName = l.getDisplayCountry();
		spinn = (Spinner) findViewById(R.id.spinnerText);
		// Builds a list of unique, non-blank display country names. It is then sorted, so spinner
		// positions equal indexes in this list.
		Locale[] locales = Locale.getAvailableLocales();
		ArrayList<String> countries = new ArrayList<String>();
		for (Locale locale : locales) {
			String country = locale.getDisplayCountry();
			if (country.trim().length() > 0 && !countries.contains(country)) {
				countries.add(country);
			}
		}
		Collections.sort(countries);
		for (String country : countries) {
			if (country.equals(countryName)) {
				System.out.println(countries.indexOf(countryName));
			}
		}
		ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, countries);

		countryAdapter.setDropDownViewResource(R.layout.spinner_dropdown_list);
		spinn.setAdapter(countryAdapter);
		// Preselects the detected country. Its index is valid for the spinner because the same
		// sorted list backs the adapter.
		spinn.setSelection(countries.indexOf(countryName));
		spinn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Keeps countryName in step with the spinner. This value, not the textCountry
				// text, is the country sent to the server.
				String selectedCountry = spinn.getSelectedItem().toString();

				countryName = selectedCountry;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		textPassword = (EditText) findViewById(R.id.password);
		textConfPassword = (EditText) findViewById(R.id.cnfPassword);
		btn = (Button) findViewById(R.id.btnSubmit);
		btn.setOnClickListener(this);
		sharedpreferences = getSharedPreferences("sharedpreferences",
				Context.MODE_PRIVATE);
		// to input date on DatePickerDialog
		bdate = (EditText) findViewById(R.id.bdate);
		// Seeds the picker's starting value with today's date.
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		bdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first call for this id goes through onCreateDialog to build the dialog.
				showDialog(DATE_PICKER_ID);
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// Any id other than DATE_PICKER_ID yields no dialog.
		switch (id) {
		case DATE_PICKER_ID:
			return new DatePickerDialog(this, pickerListener, year, month, day);
		}
		return null;
	}

	DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {

			// The picked date is stored even when the age is rejected below, so these fields can
			// move while bdate still shows the earlier text.
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			Calendar c = Calendar.getInstance();
			int curyear = c.get(Calendar.YEAR);
			// Compares calendar years only, ignoring month and day. A difference of 13 passes and
			// a difference of 12 fails.
			if ((curyear - year) > 12) {
				rightAge = "right";
				// month + 1 is added as integers before the string concatenation. For example,
				// month 0 and day 5 give "1-5-" followed by the year and a trailing space, with no
				// zero padding.
				bdate.setText(month + 1 + "-" + day + "-" + year + " ");

			} else {
				rightAge = "wrong";
				Toast.makeText(getApplicationContext(),
						"Registration age is 12+ years .", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	public void terms(View v) {
		Intent ii = new Intent(this, Terms.class);

		// Each of these navigation handlers finishes this screen before opening the next, so any
		// form input is dropped.
		finish();
		startActivity(ii);
		overridePendingTransition(R.anim.enter, R.anim.exit);

	}

	public void privacy(View v) {
		Intent ii = new Intent(this, Privacy.class);

		finish();
		startActivity(ii);
		overridePendingTransition(R.anim.enter, R.anim.exit);

	}

	public void completeAct(View v) {
		Intent slideactivity = new Intent(ActivityRegistration.this,
				SignupLoginActivity.class);
		finish();
		startActivity(slideactivity);
		overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
	}

	public void menuAct(View v) {
		Intent slideactivity = new Intent(ActivityRegistration.this,
				MenuActivity.class);
		// Passes "no" under the "logout" extra for MenuActivity to read.
		slideactivity.putExtra("logout", "no");
		finish();
		startActivity(slideactivity);
		overridePendingTransition(R.anim.enter, R.anim.exit);
	}

	public void loginFunction(View v) {
		Intent i = new Intent(ActivityRegistration.this, ActivityLogin.class);
		finish();
		startActivity(i);

	}

	private boolean isValidEmail(String email) {
		// Null or empty input returns false before Android's built-in email pattern is tried.
		if (!TextUtils.isEmpty(email)) {
			return Patterns.EMAIL_ADDRESS.matcher(email).matches();
		} else {
			return false;
		}
	}

	private boolean isValidPhoneNumber(String phoneNumber) {
		// An optional plus sign, a digit, 8 to 12 digits, spaces or hyphens, then a digit: 10 to
		// 14 characters in all. Under onClick's 10-character limit, "98765 4321" matches, but
		// "+123456789" fails because only 7 characters fall between its first and last digits.
		String mobile_pattern = "\\+?\\d[\\d -]{8,12}\\d";
		Pattern pattern = Pattern.compile(mobile_pattern);
		Matcher matcher = pattern.matcher(phoneNumber);
		return matcher.matches();
	}

	@Override
	public void onBackPressed() {
		// Back press disabled
	}

	public boolean isConnectingToInternet(Context ctx) {
		ConnectivityManager connectivity = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns true as soon as any network reports CONNECTED. It returns false when the
		// service, or its list of networks, is null.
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

	// Function to validate first name
	public static boolean validateFirstName(String firstName) {
		// Whole-string match on letters and spaces, at least one character, so an empty name
		// fails.
		Pattern ps = Pattern.compile("^[a-zA-Z ]+$");
		return ps.matcher(firstName).matches();
	}

	// Function to validate last name
	public static boolean validateLastName(String lastName) {

		// String.matches needs the whole string to be ASCII letters, so spaces, hyphens and empty
		// input all fail.
		boolean bs = lastName.matches("[a-zA-Z]+");
		return bs;
	}

	@Override
	public void onClick(View v) {
		// Checks run in this order: connectivity, the policy checkbox, password length, password
		// equality, the all-empty check, the names, the age flag, mobile length, the mobile
		// pattern, then the email. Only the first failure is reported.
		if (isConnectingToInternet(getApplicationContext())) {
			// checking privacy policy checked or not.
			if (cb.isChecked()) {

				// A length mismatch is caught first, so it gets its own message before the text
				// comparison.
				if (textConfPassword.length() == textPassword.length()) {
					if (textConfPassword.getText().toString()
							.equals(textPassword.getText().toString())) {

						// Fires only when all four fields are empty. If any one is filled, the
						// empty ones are rejected by the validators further down.
						if (textLastName.getText().toString().equals("")
								&& textEmail.getText().toString().equals("")
								&& textMobile.getText().toString().equals("")
								&& textName.getText().toString().equals("")) {
							Toast.makeText(getApplicationContext(),
									"Please enter valid details.",
									Toast.LENGTH_SHORT).show();
						} else {
							if (validateFirstName(textName.getText()
									.toString())) {

								if (validateFirstName(textLastName.getText()
										.toString())) {

									if (rightAge.equals("right")) {
										// checking mobile no is exactly
										// 10 digits long
										if (textMobile.length() == 10) {
											// validation of mobile no
											if (isValidPhoneNumber(textMobile
													.getText().toString())) {
												// checking email validation
												if (isValidEmail(textEmail
														.getText().toString())) {

													// The field values go in through the constructor,
													// and execute is called with no arguments, so
													// doInBackground ignores args.
													new AttemptLogin(
															ActivityRegistration.this,
															textName.getText()
																	.toString(),
															textLastName
																	.getText()
																	.toString(),
															textEmail.getText()
																	.toString(),
															textMobile
																	.getText()
																	.toString(),
															bdate.getText()
																	.toString(),
															textPassword
																	.getText()
																	.toString())
															.execute();

												} // email validation
												else {
													Toast.makeText(
															getApplicationContext(),
															"Email id invalid.",
															Toast.LENGTH_SHORT)
															.show();
												}
											} // mobile no validation
											else {
												Toast.makeText(
														getApplicationContext(),
														"Mobile no invalid.",
														Toast.LENGTH_SHORT)
														.show();
											}
										} else {
											Toast.makeText(
													getApplicationContext(),
													"Please enter 10 digits mobile number only.",
													Toast.LENGTH_SHORT).show();
										}

									} else {
										Toast.makeText(
												getApplicationContext(),
												"You are not eligible to register with Inkwell.",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(getApplicationContext(),
											"Please enter valid last name.",
											Toast.LENGTH_SHORT).show();
								}

							}

							else {
								Toast.makeText(getApplicationContext(),
										"Please enter valid first name.",
										Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						Toast.makeText(getApplicationContext(),
								"Password and confirm password not matching",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"Passwords are not matching", Toast.LENGTH_SHORT)
							.show();
				}

			}// privacy checking
			else {
				Toast.makeText(getApplicationContext(),
						"Please read and accept Privacy Policy",
						Toast.LENGTH_SHORT).show();
			}
		}// internet connection
		else {
			Toast.makeText(getApplicationContext(),
					"Internet Connection is not available", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Background Async Task that submits the registration
	 * */

	public class AttemptLogin extends AsyncTask<String, String, String> {
		private Context mContext;
		private String firstname;
		private String lastname;
		private String bdate;
		private String email;
		private String password;
		private String mobile;

		/**
		 * Private, but still reachable from the enclosing activity because this is an inner class.
		 */
		private AttemptLogin(Context context, String firstname, String lastname,
				String email, String mobile, String bdate, String password) {
			mContext = context;
			this.firstname = firstname;
			this.lastname = lastname;
			this.email = email;
			this.password = password;
			this.mobile = mobile;
			this.bdate = bdate;
		}

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stored in the activity field so onPostExecute can dismiss it. Being cancelable, it
			// can be closed by the user before the request ends.
			pDialog = new ProgressDialog(ActivityRegistration.this);
			pDialog.setMessage("Attempting for Registration...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		/**
		 * Creating registration
		 * */
		@Override
		protected String doInBackground(String... args) {
			int success;
			// Stays null if any JSON read throws, which onPostExecute treats as failure.
			String message = null;
			try {
				// Building Parameters
				List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
				params.add(new Pair<String, String>("fname", firstname));
				params.add(new Pair<String, String>("lname", lastname));
				params.add(new Pair<String, String>("dob", bdate));
				params.add(new Pair<String, String>("email", email));
				params.add(new Pair<String, String>("mobile", mobile));
				params.add(new Pair<String, String>("country", countryName));
				params.add(new Pair<String, String>("password", password));

				Log.d("request!", "starting");
				// sending registration data with http post request
				json = jsonParser.makeHTTPRequest(REGISTRATION_URL, "POST", params);

				success = json.getInt(TAG_SUCCESS);
				if (success == 1) {
					Log.d("Successfully Login!", "registration succeeded");
					// Read before message is set, so a success response without "verificationcode"
					// throws here. message then stays null and the generic failure toast appears.
					String code = json.getString("verificationcode");
					pref.setVerifyCode(code);
					// Non-null only to mark success, since onPostExecute decides from json rather
					// than from this text.
					message = json.getString(TAG_SUCCESS);
				} else {
					// On failure the server's error text becomes the toast message.
					message = json.getString(TAG_MESSAGE_ERROR);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return message;

		}

		// After completion of background task Dismiss the progress dialog
		@Override
		protected void onPostExecute(String message) {
			// dismiss the dialog once registration finished
			pDialog.dismiss();

			if (message != null) {
				try {
					// Re-reads the success flag from the shared json rather than trusting message.
					if (json.getInt(TAG_SUCCESS) == 1) {
						try {
							// Not cancelable, so Ok is the only way out. It finishes this screen
							// and opens the login screen.
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
									ActivityRegistration.this);

							// Setting Dialog Title
							alertDialogBuilder
									.setTitle("You have successfully registered with Leafdrift.");

							// Setting Dialog Message
							alertDialogBuilder
									.setMessage("Click ok to Login screen!")
									.setCancelable(false)
									.setPositiveButton(
											"Ok",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int id) {
													Intent ii = new Intent(
															ActivityRegistration.this,
															ActivityLogin.class);
													finish();
													startActivity(ii);
													overridePendingTransition(
															R.anim.enter,
															R.anim.exit);
												}
											});

							// Showing Alert Message
							AlertDialog alertDialog = alertDialogBuilder
									.create();
							alertDialog.show();
						} catch (Exception e) {
						}

					} else {
						// Shows the server's error message from the errorMsg key.
						Toast.makeText(ActivityRegistration.this, message,
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {

				}

			} else {
				// Reached when doInBackground could not read the expected keys from the response.
				Toast.makeText(ActivityRegistration.this,
						"Unsuccessfull registration", Toast.LENGTH_LONG).show();
			}
		}
	}
}

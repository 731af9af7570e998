/*
 * Collects a new account's details on one screen, checks them on the device and posts them to a
 * registration web service from a background task. onCreate fills a country spinner from the
 * installed locales, with the network's country preselected, and wires the submit button and the
 * birth-date picker. On submit, onClick runs a chain of checks and shows a toast at the first one
 * that fails; if all pass it starts AttemptLogin. The listeners and the task share activity
 * fields: countryName, rightAge, json and pDialog. A successful reply stores a verification code
 * and leads the user to the login screen.
 */
package app.com.paperabsorb;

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

// Registration for user and when registration completed after clicking on Ok, it will send to Login activity page.
public class ActivityRegistration extends Activity implements View.OnClickListener {

	private static final String TAG_SUCCESS = "success";
	private static final String TAG_MESSAGE = "message";
	private static final String TAG_MESSAGE_ERROR = "errorMsg";
	PreferenceUtils pref;
	// Submit button
	Button btn;
	private Spinner spinner;

	private ProgressDialog pDialog;

	/**
	 * Set to "wrong" by the date picker when the age rule fails. It starts as "right", so the age
	 * check in onClick passes when no date has been picked.
	 */
	String rightAge = "right";

	// JSON parser class
	JSONParser jsonParser = new JSONParser();

	private static final String[] paths = { "user", "company" };

	// registration endpoint
	private static final String REGISTRATION_URL = "https://quillmark.example/webservices/api_registration.php";
	/**
	 * Written by AttemptLogin.doInBackground and read again in onPostExecute to decide between the
	 * success dialog and the error toast.
	 */
	JSONObject json;
	String type;

	EditText textName;
	EditText textLastName;
	EditText textEmail;
	EditText textMobile;
	EditText textPassword;
	EditText textCountry;
	EditText textConfPassword;

	String name;
	String mobile;
	String email;
	EditText bdate;
	String pat1 = "/^([0-9](6,6)+$/";
	Spinner spinn;
	int day;
	int year;
	int month;

	/**
	 * Sent as the "country" parameter. It starts as the network country's display name and is
	 * replaced by each spinner selection.
	 */
	String countryName;
	SharedPreferences sharedpreferences;

	/**
	 * Passed to showDialog and matched in onCreateDialog to build the date picker.
	 */
	final int DATE_PICKER_ID = 1111;
	CheckBox cb;

	/** Called when the activity is first created. */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);

		pref = new PreferenceUtils(getApplicationContext());

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The ISO code is turned into a display name through a country-only Locale, so the name
		// matches the entries built from getAvailableLocales below.
		String countryCodeValue = tm.getNetworkCountryIso();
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

		// Builds one entry per distinct, non-blank display country across all installed locales,
		// then sorts the list so the spinner is alphabetical.
		final Locale[] locales = Locale.getAvailableLocales();
		final ArrayList<String> countries = new ArrayList<String>();
		for (final Locale locale : locales) {
			final String country = locale.getDisplayCountry();
			if (country.trim().length() > 0 && !countries.contains(country)) {
				countries.add(country);
			}
		}
		Collections.sort(countries);
		for (final String country : countries) {
			if (country.equals(countryName)) {
				System.out.println(countries.indexOf(countryName));
			}
		}
		ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, countries);
		countryAdapter
				.setDropDownViewResource(R.layout.spinner_dropdown_list);
		spinn.setAdapter(countryAdapter);
		// Preselects the network country. indexOf gives -1 when that name is not in the list, for
		// example when the code was empty.
		spinn.setSelection(countries.indexOf(countryName));

		spinn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// Keeps countryName in step with the spinner so the background request sends the
				// chosen country.
				String selectedCountry = spinn.getSelectedItem().toString();
				countryName = selectedCountry;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		textPassword = (EditText) findViewById(R.id.password);
		textConfPassword = (EditText) findViewById(R.id.cnfPassword);
		// Buttons
		btn = (Button) findViewById(R.id.btnSubmit);

		// Submit event
		btn.setOnClickListener(this);
		sharedpreferences = getSharedPreferences("sharedpreferences",
				Context.MODE_PRIVATE);

		bdate = (EditText) findViewById(R.id.bdate);

		// Seeds year, month and day with today's date, so the picker opens on today until the user
		// chooses a date.
		final Calendar c = Calendar.getInstance();

		// Current Year
		year = c.get(Calendar.YEAR);

		// Current Month
		month = c.get(Calendar.MONTH);

		// Current Day
		day = c.get(Calendar.DAY_OF_MONTH);

		bdate.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {

				showDialog(DATE_PICKER_ID);

			}
		});

	}

	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {
		switch (id) {

		case DATE_PICKER_ID:
			// open datepicker dialog.
			// set date picker for current date
			// add pickerListener listner to date picker
			return new DatePickerDialog(this, pickerListener, year, month, day);
		}
		return null;
	}

	DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			// The picked values overwrite the fields even when the age check below fails.
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			final Calendar c = Calendar.getInstance();
			int curr_year = c.get(Calendar.YEAR);

			// Compares years only. A year difference of 13 is accepted, while 12 is rejected
			// whatever the month and day.
			if (curr_year - year > 12) {
				rightAge = "right";
				// Calendar months are zero-based, hence month + 1. The text reads month-day-year
				// with a trailing space, and this string is sent as "dob".
				bdate.setText(new StringBuilder().append(month + 1).append("-")
						.append(day).append("-").append(year).append(" "));
			} else {
				// The birth-date field keeps its previous text here, and onClick will refuse to
				// submit until a passing date is picked.
				rightAge = "wrong";
				Toast.makeText(getApplicationContext(),
						"Registration age is 12+ years .", Toast.LENGTH_SHORT)
						.show();
			}

		}
	};

	/**
	 * This method and the four that follow it close this screen before opening the next one.
	 * Because the back key is ignored, they are the only exits shown here.
	 */
	public void terms(View v) {
		Intent ii = new Intent(ActivityRegistration.this, Terms.class);
		finish();
		startActivity(ii);
		overridePendingTransition(R.anim.enter, R.anim.exit);
	}

	public void privacy(View v) {
		Intent ii = new Intent(ActivityRegistration.this, Privacy.class);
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
		// The "logout" extra is set to "no" for the menu screen.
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
		// Empty or null input returns false without running the platform email pattern.
		boolean result = false;
		if (!TextUtils.isEmpty(email)) {
			result = Patterns.EMAIL_ADDRESS.matcher(email).matches();
		}
		return result;
	}

	private boolean isValidPhoneNumber(String phoneNumber) {
		// An optional plus sign, then a digit, 8 to 12 digits, spaces or hyphens, then a digit.
		// Because onClick first demands exactly 10 characters, "9876543210" passes (1 + 8 + 1),
		// but "+123456789" fails: after the plus sign only 9 characters remain, leaving 7 for the
		// middle part.
		String mobile_pattern = "\\+?\\d[\\d -]{8,12}\\d";
		Pattern pattern = Pattern.compile(mobile_pattern);
		Matcher matcher = pattern.matcher(phoneNumber);
		return matcher.matches();
	}

	@Override
	public void onBackPressed() {
		// Back key is ignored.
		return;
	}

	public boolean isConnectingToInternet(Context _context) {
		ConnectivityManager connectivity = (ConnectivityManager) _context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			// Returns true as soon as any network reports the CONNECTED state, whatever its type.
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null)
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}

		}
		return false;
	}

	/**
	 * Function to validate firstname
	 */
	public static boolean validateFirstName(String firstName) {
		// Letters and spaces only, with at least one character, so an empty name fails. onClick
		// also uses this pattern for the last name.
		Pattern ps = Pattern.compile("^[a-zA-Z ]+$");
		return ps.matcher(firstName).matches();
	}

	/**
	 * Function to validate lastname
	 */
	public static boolean validateLastName(String lastName) {

		boolean result = false;
		// String.matches must cover the whole string: letters only, no spaces, at least one
		// character.
		String regex = "[a-zA-Z]+";
		result = (lastName.matches(regex)) ? true : false;

		return result;
	}


	@Override
	public void onClick(View v) {


		// The checks run in a fixed order, and only the first failure is reported: connection,
		// terms checkbox, password length, password text, all-fields-empty, first name, last name,
		// age, mobile length, mobile pattern, then email.
		if (isConnectingToInternet(getApplicationContext())) {

			if (cb.isChecked()) {

				// A length mismatch gets its own message before the full text comparison below.
				if (textConfPassword.length() == textPassword.length()) {
					if ((textConfPassword.getText().toString()
							.equals(textPassword.getText().toString()))) {

						// This branch fires only when all four fields are empty. If any one is
						// filled, the individual checks that follow catch the rest.
						if (textLastName.getText().toString().equals("")
								&& textEmail.getText().toString().equals("")
								&& textMobile.getText().toString().equals("")
								&& textName.getText().toString().equals("")) {
							Toast.makeText(getApplicationContext(),
									"Please enter valid details.",
									Toast.LENGTH_SHORT).show();
						} else if (validateFirstName(textName.getText()
								.toString())) {
							if (validateFirstName(textLastName.getText()
									.toString())) {
								if (rightAge.equals("right")) {
									if (textMobile.length() == 10) {
										if (isValidPhoneNumber(textMobile
												.getText().toString())) {
											if (isValidEmail(textEmail.getText()
													.toString())) {
												// The arguments are all Strings, so their order must
												// match the constructor: first name, last name,
												// email, mobile, birth date, password.
												new AttemptLogin(
														ActivityRegistration.this,
														textName.getText()
																.toString(),
														textLastName.getText()
																.toString(),
														textEmail.getText()
																.toString(),
														textMobile.getText()
																.toString(),
														bdate.getText()
																.toString(),
														textPassword.getText()
																.toString())
														.execute();

											} else {
												Toast.makeText(
														getApplicationContext(),
														"Email id invalid.",
														Toast.LENGTH_SHORT)
														.show();
											}

										} else {
											Toast.makeText(
													getApplicationContext(),
													"Mobile no invalid.",
													Toast.LENGTH_SHORT).show();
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
											"You are not eligible to register with Quillmark.",
											Toast.LENGTH_SHORT).show();
								}
							} else {

								Toast.makeText(getApplicationContext(),
										"Please enter valid last name.",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getApplicationContext(),
									"Please enter valid first name.",
									Toast.LENGTH_SHORT).show();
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
			} else {
				Toast.makeText(getApplicationContext(),
						"Please read and accept Privacy Policy",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getApplicationContext(),
					"Internet Connection is not available", Toast.LENGTH_SHORT)
					.show();

		}
	}

	/**
	 * Runs the network request off the UI thread. onPreExecute and onPostExecute run on the UI
	 * thread and use the activity's pDialog and json fields.
	 */
	public class AttemptLogin extends AsyncTask<String, String, String> {
		private Context mContext;
		private String firstname;
		private String lastname;
		private String email;
		private String password;
		private String mobile;
		private String bdate;

		private AttemptLogin(Context context, String firstname,
				String lastname, String email, String mobile, String bdate,
				String password) {
			mContext = context;
			this.firstname = firstname;
			this.lastname = lastname;
			this.email = email;
			this.password = password;
			this.mobile = mobile;
			this.bdate = bdate;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is cancelable, so the user can dismiss it while the request is still
			// running.
			pDialog = new ProgressDialog(ActivityRegistration.this);
			pDialog.setMessage("Attempting for Registration...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {

			String message = null;
			try {
				// Building Parameters
				List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
				params.add(new Pair<String, String>("fname", firstname));
				params.add(new Pair<String, String>("lname", lastname));
				params.add(new Pair<String, String>("dob", bdate));
				params.add(new Pair<String, String>("email", email));
				params.add(new Pair<String, String>("mobile", mobile));
				// countryName is read here on the background thread, taking whatever the spinner
				// last set.
				params.add(new Pair<String, String>("country", countryName));
				params.add(new Pair<String, String>("password", password));

				Log.d("request!", "starting");

				// sending the registration request
				json = jsonParser.makeHTTPRequest(REGISTRATION_URL, "POST", params);
				int success = json.getInt(TAG_SUCCESS);
				// A success value of 1 means the account was accepted. The verification code is
				// then saved through PreferenceUtils for a later step, and the method returns the
				// success value in string form, e.g. "1".
				if (success == 1) {

					Log.d("Successfully Login!", "registration accepted");
					String code = json.getString("verificationcode");
					pref.setVerifyCode(code);
					message = json.getString(TAG_SUCCESS);
					return message;
				} else {
					// Any other success value returns the server's errorMsg, which onPostExecute
					// shows as a toast.
					message = json.getString(TAG_MESSAGE_ERROR);
					return message;

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Reached only after a JSONException. The null result makes onPostExecute show the
			// generic failure toast.
			return message;
		}

		@Override
		protected void onPostExecute(String message) {

			pDialog.dismiss();
			if (message != null) {
				try {
					// The success flag is read again from the stored reply rather than from the
					// returned message, since both outcomes return a non-null string.
					int success = json.getInt(TAG_SUCCESS);
					if (success == 1) {
						try {
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
									ActivityRegistration.this);
							alertDialogBuilder
									.setTitle("You have successfully registered with Quillmark.");
							// The dialog cannot be cancelled, so its OK button is the only way
							// forward. It closes this screen and opens the login screen.
							alertDialogBuilder
									.setMessage("Click ok to Login screen!")
									.setCancelable(false)
									.setPositiveButton(
											"Ok",
											new DialogInterface.OnClickListener() {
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
							AlertDialog alertDialog = alertDialogBuilder
									.create();

							alertDialog.show();
						} catch (Exception e) {
						}

					} else {
						Toast.makeText(ActivityRegistration.this, message, Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
				}
			} else {
				Toast.makeText(ActivityRegistration.this,
						"Unsuccessfull registration", Toast.LENGTH_LONG).show();
			}
		}
	}

}

/*
 * Drives the account screens of one app package through Robolectric. Each test opens a screen by
 * class name, fills its fields, clicks, and then checks what follows: the toast, the dialog, the
 * next screen or the stored preferences. The click helpers wait on the background request a click
 * may start. toastOf waits for any new toast, and dialogOf waits until the latest alert is no
 * longer the progress dialog. User state is seeded by writing the USERID, LOGGEDIN and verify keys
 * straight into prefs, and the codes a user is sent are read back through server.codeOf.
 */
package paperabsorb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import app.com.paperabsorb.R;
import java.util.Calendar;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Welcome, register, log in, verify and log out, in each copy, against the backend stand-in. */
public class AccountsTest extends CopyTest {

	/**
	 * pkg is the application package under test; every expected screen name is built as pkg plus
	 * the class name.
	 */
	public AccountsTest(String pkg) {
		super(pkg);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Returns View.VISIBLE, INVISIBLE or GONE, so tests compare it against those constants.
	 */
	private static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/** Clicks the view and returns the toast it leads to, waiting for a background request when one runs. */
	private String toastOf(Activity a, int id) {
		// Clearing first matters: otherwise a toast left by an earlier click ends the wait at
		// once, and the assertion reads a stale message.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		await(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks the view and waits for the dialog the background request ends with. */
	private AlertDialog dialogOf(Activity a, int id) {
		a.findViewById(id).performClick();
		// ProgressDialog is an AlertDialog, so while the request runs the latest alert is the
		// progress one. The wait ends when a different dialog replaces it. A null latest dialog
		// also ends the wait, so the click must have shown some dialog.
		await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's handler may post work such as starting the next screen; idling the
		// main looper runs it before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void pickBirthDate(Activity reg, int year) {
		reg.findViewById(R.id.bdate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month argument is zero-based, so 2 is March. For year 2000 the field later reads
		// "3-9-2000 " (see the bdate assertion), which shows the screen writing month+1, then day,
		// then year.
		picker.updateDate(year, 2, 9);
		ok(picker);
	}

	private void user(String uid, String mobileVerified, String emailVerified) {
		// These are the same keys the login flow writes, so a test can start on a screen as an
		// already logged-in user in any verification state.
		prefs().edit().putString("USERID", uid).putString("LOGGEDIN", "true")
				.putString("MOBILEVERIFY", mobileVerified).putString("EMAILVERIFY", emailVerified).commit();
	}

	@Test
	public void welcomeOpensSignUpAndLogIn() {
		Activity welcome = open("SignupLoginActivity");
		welcome.findViewById(R.id.btnSignUp).performClick();
		assertEquals(pkg + ".ActivityRegistration", nextScreen(welcome));
		welcome.findViewById(R.id.btnLogIn).performClick();
		assertEquals(pkg + ".ActivityLogin", nextScreen(welcome));
	}

	@Test
	public void registrationChecksRunInOrderThenAGoodFormRegistersAndOpensLogin() {
		// The SIM country ISO "gb" is what makes the country spinner open preselected on United
		// Kingdom.
		shadowOf(app().getSystemService(TelephonyManager.class)).setNetworkCountryIso("gb");
		Activity reg = open("ActivityRegistration");
		assertEquals("United Kingdom", ((Spinner) reg.findViewById(R.id.spinnerText)).getSelectedItem());

		// Offline, the screens' getAllNetworkInfo() gives no networks.
		ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
		// With the default network inactive, submit stops at the connectivity toast; the network
		// is turned back on before the next check.
		shadowOf(cm).setDefaultNetworkActive(false);
		assertEquals("Internet Connection is not available", toastOf(reg, R.id.btnSubmit));
		shadowOf(cm).setDefaultNetworkActive(true);
		// Each fix uncovers the next message, which pins the order of the checks. The
		// confirmations "secret" (six characters) and "secret2" (same length as "secret1",
		// different text) give two different mismatch messages.
		assertEquals("Please read and accept Privacy Policy", toastOf(reg, R.id.btnSubmit));
		((CheckBox) reg.findViewById(R.id.cb)).setChecked(true);
		type(reg, R.id.password, "secret1");
		type(reg, R.id.cnfPassword, "secret");
		assertEquals("Passwords are not matching", toastOf(reg, R.id.btnSubmit));
		type(reg, R.id.cnfPassword, "secret2");
		assertEquals("Password and confirm password not matching", toastOf(reg, R.id.btnSubmit));
		type(reg, R.id.cnfPassword, "secret1");
		// Passwords now match, but the empty names give the generic details message.
		assertEquals("Please enter valid details.", toastOf(reg, R.id.btnSubmit));
		// A digit in the first name is refused, a space ("Ann Marie") is accepted, and a hyphen in
		// the last name is refused.
		type(reg, R.id.firstName, "Ann3");
		assertEquals("Please enter valid first name.", toastOf(reg, R.id.btnSubmit));
		type(reg, R.id.firstName, "Ann Marie");
		type(reg, R.id.lastName, "Lee-Ray");
		assertEquals("Please enter valid last name.", toastOf(reg, R.id.btnSubmit));
		type(reg, R.id.lastName, "Lee");
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// A birth year exactly 12 years back makes the date picker itself toast the age rule, and
		// submit then refuses as well; 13 years back is accepted.
		pickBirthDate(reg, year - 12);
		assertEquals("Registration age is 12+ years .", ShadowToast.getTextOfLatestToast());
		assertTrue(toastOf(reg, R.id.btnSubmit).startsWith("You are not eligible to register with "));
		pickBirthDate(reg, year - 13);
		assertEquals("3-9-" + (year - 13) + " ", ((EditText) reg.findViewById(R.id.bdate)).getText().toString());
		// Nine digits give the length message; ten characters that include letters give the
		// invalid message.
		type(reg, R.id.textMobile, "987654321");
		assertEquals("Please enter 10 digits mobile number only.", toastOf(reg, R.id.btnSubmit));
		type(reg, R.id.textMobile, "98765abcde");
		assertEquals("Mobile no invalid.", toastOf(reg, R.id.btnSubmit));
		type(reg, R.id.textMobile, "9876543210");
		type(reg, R.id.email, "ann.example.com");
		assertEquals("Email id invalid.", toastOf(reg, R.id.btnSubmit));
		type(reg, R.id.email, "ann@example.com");

		// Every field is now valid, so submit reaches the server and ends in the success dialog.
		AlertDialog done = dialogOf(reg, R.id.btnSubmit);
		assertTrue(shadowOf(done).getTitle().toString().startsWith("You have successfully registered with "));
		// The new user (uid 4) now has codes pending, and the app kept the mobile code it was sent.
		assertEquals(server.codeOf("4", "mobile"), prefs().getString("VERIFY", ""));
		ok(done);
		// Confirming the success dialog moves on to the login screen.
		assertEquals(pkg + ".ActivityLogin", nextScreen(reg));
	}

	@Test
	public void registrationWithATakenEmailToastsTheServersMessage() {
		Activity reg = open("ActivityRegistration");
		type(reg, R.id.firstName, "Vera");
		type(reg, R.id.lastName, "Fields");
		type(reg, R.id.email, "vera@example.com");
		type(reg, R.id.textMobile, "9876543210");
		type(reg, R.id.password, "secret1");
		type(reg, R.id.cnfPassword, "secret1");
		((CheckBox) reg.findViewById(R.id.cb)).setChecked(true);
		// The email is already held by an existing user, so the toast carries the server's
		// refusal.
		assertEquals("This email is already registered.", toastOf(reg, R.id.btnSubmit));
		// uid 4 is the id a successful registration gets, so a null code shows that no user was
		// created.
		assertEquals(null, server.codeOf("4", "mobile"));
	}

	@Test
	public void loginRefusesEmptyOrWrongThenStoresTheUserAndOpensVerifyOrTheScanner() {
		Activity login = open("ActivityLogin");
		type(login, R.id.loginEmail, "nell@example.com");
		// Email without a password is refused locally; a wrong password is refused by the server.
		assertEquals("Please enter email and password.", toastOf(login, R.id.btnLogin));
		type(login, R.id.loginPassword, "wrongpass");
		assertEquals("Invalid email or password.", toastOf(login, R.id.btnLogin));
		type(login, R.id.loginPassword, "nellpass3");
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals(pkg + ".ActivityVerify", awaitNextScreen(login));
		nextScreen(login);
		assertEquals("3", prefs().getString("USERID", ""));
		assertEquals("Nell", prefs().getString("NAME", ""));
		assertEquals("nell@example.com", prefs().getString("USERNAME", ""));
		assertEquals("true", prefs().getString("LOGGEDIN", ""));
		// The stored MOBILEVERIFY "false" is what routes user 3 to the verify screen rather than
		// the scanner.
		assertEquals("false", prefs().getString("MOBILEVERIFY", ""));

		Activity again = open("ActivityLogin");
		type(again, R.id.loginEmail, "vera@example.com");
		type(again, R.id.loginPassword, "verapass1");
		again.findViewById(R.id.btnLogin).performClick();
		// User 1 is fully verified, so login goes straight to the scanner and overwrites USERID.
		assertEquals(pkg + ".DecoderActivity", awaitNextScreen(again));
		assertEquals("1", prefs().getString("USERID", ""));
		Activity scanner = follow(again);
		// A logged-in scanner shows the stream and card buttons; the logout test checks that they
		// are gone for a guest.
		assertEquals(View.VISIBLE, shown(scanner, R.id.plstream));
		assertEquals(View.VISIBLE, shown(scanner, R.id.plcard));
	}

	@Test
	public void verifyTakesTheMobileCodeThenAResentEmailCodeAndOpensTheScannerLoggedIn() {
		// Neither channel is verified, so the verify screen shows only the mobile section.
		user("3", "false", "false");
		Activity verify = open("ActivityVerify");
		assertEquals(View.VISIBLE, shown(verify, R.id.mobile));
		assertEquals(View.GONE, shown(verify, R.id.email));
		type(verify, R.id.mobileText, "000000");
		assertEquals("Invalid code", toastOf(verify, R.id.btnMobSubmit));
		type(verify, R.id.mobileText, server.codeOf("3", "mobile"));
		AlertDialog verified = dialogOf(verify, R.id.btnMobSubmit);
		assertEquals("Mobile is Successfully verified", shadowOf(verified).getTitle());
		ok(verified);

		// Confirming the dialog reopens ActivityVerify, now in email mode.
		Activity email = follow(verify);
		assertEquals(pkg + ".ActivityVerify", email.getClass().getName());
		assertEquals(View.GONE, shown(email, R.id.mobile));
		assertEquals(View.VISIBLE, shown(email, R.id.email));
		TextView remaining = email.findViewById(R.id.text2);
		// The remaining-days line appears only after a request answers, so the test waits for it
		// before reading "28 days remaining.".
		await(() -> remaining.getVisibility() == View.VISIBLE);
		assertEquals("28 days remaining.", remaining.getText().toString());
		assertEquals(View.VISIBLE, shown(email, R.id.scanner));

		String old = server.codeOf("3", "email");
		email.findViewById(R.id.resend).performClick();
		// The resend shows a dialog while it runs; once that closes, the server must hold a new
		// email code, and that new code is the one accepted.
		await(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNotEquals(old, server.codeOf("3", "email"));
		type(email, R.id.passText, server.codeOf("3", "email"));
		email.findViewById(R.id.btnSubmit).performClick();
		assertEquals(pkg + ".DecoderActivity", awaitNextScreen(email));
		assertEquals("true", prefs().getString("EMAILVERIFY", ""));
		assertEquals(View.VISIBLE, shown(follow(email), R.id.plstream));
	}

	@Test
	public void verifyHidesTheScannerLinkWhenTheGracePeriodIsOver() {
		// User 2 has the mobile verified but not the email, and its grace period is over, so the
		// scanner link and the days line both end up GONE.
		user("2", "true", "false");
		Activity verify = open("ActivityVerify");
		assertEquals(View.VISIBLE, shown(verify, R.id.email));
		await(() -> shown(verify, R.id.scanner) == View.GONE);
		assertEquals(View.GONE, shown(verify, R.id.text2));
	}

	@Test
	public void logoutClearsTheLoginOpensLoginAndLeavesTheScannerInGuestMode() {
		loggedInAs("1");
		Activity decoder = open("DecoderActivity");
		assertEquals(View.VISIBLE, shown(decoder, R.id.plstream));
		decoder.findViewById(R.id.button2).performClick();
		Activity menu = follow(decoder);
		// Logout opens login and leaves LOGGEDIN empty or absent; the assertion's "" default
		// covers both cases.
		menu.findViewById(R.id.logout).performClick();
		assertEquals(pkg + ".ActivityLogin", nextScreen(menu));
		assertEquals("", prefs().getString("LOGGEDIN", ""));

		// Reopened as a guest, the scanner hides the stream and card buttons, and its menu button
		// passes logout "no".
		Activity guest = open("DecoderActivity");
		assertEquals(View.GONE, shown(guest, R.id.plstream));
		assertEquals(View.GONE, shown(guest, R.id.plcard));
		guest.findViewById(R.id.button2).performClick();
		assertEquals("no", shadowOf(guest).getNextStartedActivity().getStringExtra("logout"));
	}
}

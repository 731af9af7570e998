/*
 * Checks, for each app copy, the menu screen and the screens around it: which menu rows a guest
 * sees, that logout clears the stored login, that the FAQ, contact and security rows open screens
 * showing their text, that terms and privacy load the test server's pages, and where back leads
 * depending on the stored login flags. Tests find buttons and rows by the exact text they show
 * (click, withText), start the next screen from the intent the last one recorded (follow), and
 * fetch again the address a WebView loaded to check its HTML. Login flags are written to shared
 * preferences before the screen that reads them is opened.
 */
package paperabsorb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import app.com.paperabsorb.R;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

/** The menu, the info screens it opens, its back routing, and the sign-up form's legal links. */
public class MenuTest extends CopyTest {

	/**
	 * The parameterized runner passes each copy's package name from copies().
	 */
	public MenuTest(String pkg) {
		super(pkg);
	}

	@Test
	public void scannerMenuHidesLogoutAndProfileForGuestsAndLogoutClearsTheLogin() {
		// No login flags have been written yet, so this menu is reached as a guest.
		Activity guestMenu = menuFromScanner();
		for (int id : new int[] {R.id.logout, R.id.logView, R.id.profile, R.id.proView}) {
			assertEquals(View.GONE, guestMenu.findViewById(id).getVisibility());
		}
		// A second menu is opened after storing the login; the first one was already laid out for
		// a guest.
		loggedInAs("1");
		Activity menu = menuFromScanner();
		for (int id : new int[] {R.id.logout, R.id.logView, R.id.profile, R.id.proView}) {
			assertEquals(View.VISIBLE, menu.findViewById(id).getVisibility());
		}
		menu.findViewById(R.id.logout).performClick();
		assertEquals(pkg + ".ActivityLogin", nextScreen(menu));
		// The null default would be returned if the key were removed, so this requires logout to
		// keep LOGGEDIN as an empty string.
		assertEquals("", prefs().getString("LOGGEDIN", null));
	}

	@Test
	public void faqContactAndSecurityRowsShowTheirTextAndBackReturnsToTheMenu() {
		Activity menu = menu("DecoderActivity.class");
		// Each row holds the expected screen's simple class name, the menu row's label, and a line
		// that screen must show.
		String[][] rows = {{"FAQActivity", s(R.string.menu_faq), s(R.string.faq_q1)},
				{"Contact", s(R.string.menu_contact), s(R.string.contact_line1)},
				{"SecurityActivity", s(R.string.menu_security), s(R.string.security_line1)}};
		for (String[] row : rows) {
			click(menu, row[1]);
			Activity info = follow(menu);
			assertEquals(pkg + "." + row[0], info.getClass().getName());
			assertNotNull(row[0], withText(info.getWindow().getDecorView(), row[2]));
			// Back only finishes the info screen; no new screen is started, so the menu beneath it
			// stays open.
			pressBack(info);
			assertTrue(info.isFinishing());
			assertEquals(null, nextScreen(info));
			assertFalse(menu.isFinishing());
		}
	}

	@Test
	public void termsAndPrivacyRowsLoadTheServersPagesAndTermsReopensTheMenu() throws Exception {
		Activity menu = menu("DecoderActivity.class");
		click(menu, s(R.string.privacy));
		Activity privacy = follow(menu);
		assertTrue(page(privacy).contains("<h1>Privacy policy</h1>"));
		// The privacy page hides its menu button and is left through its on-screen back button.
		assertEquals(View.GONE, privacy.findViewById(R.id.menuButton).getVisibility());
		click(privacy, s(R.string.back));
		assertTrue(privacy.isFinishing());
		assertFalse(menu.isFinishing());

		click(menu, s(R.string.terms));
		Activity terms = follow(menu);
		assertTrue(page(terms).contains("<h1>Terms of use</h1>"));
		pressBack(terms);
		assertTrue(terms.isFinishing());
		assertEquals(null, nextScreen(terms));

		click(menu, s(R.string.terms));
		terms = follow(menu);
		// The menu button finishes Terms and starts the menu with "Terms.class" as its class
		// extra, which the menu's back routing uses (see the next test).
		terms.findViewById(R.id.menuButton).performClick();
		assertTrue(terms.isFinishing());
		Intent reopened = shadowOf(terms).peekNextStartedActivity();
		assertEquals("Terms.class", reopened.getStringExtra("class"));
		Activity again = follow(terms);
		assertEquals(pkg + ".MenuActivity", again.getClass().getName());
	}

	@Test
	public void backGoesToTheCallerOnlyForALoggedInVerifiedUser() {
		// Each row is LOGGEDIN, MOBILEVERIFY, EMAILVERIFY and the expected screen; only when all
		// three are "true" does back return to Terms, and any other value, e.g. an empty LOGGEDIN,
		// sends it to SignupLoginActivity.
		String[][] states = {{"true", "true", "true", "Terms"}, {"", "true", "true", "SignupLoginActivity"},
				{"true", "false", "true", "SignupLoginActivity"}, {"true", "true", "false", "SignupLoginActivity"}};
		for (String[] st : states) {
			prefs().edit().putString("LOGGEDIN", st[0]).putString("MOBILEVERIFY", st[1])
					.putString("EMAILVERIFY", st[2]).commit();
			// true tests the hardware back key, false the menu's own back button.
			for (boolean key : new boolean[] {true, false}) {
				Activity terms = open("Terms");
				terms.findViewById(R.id.menuButton).performClick();
				Activity menu = follow(terms);
				if (key) {
					pressBack(menu);
				} else {
					click(menu, s(R.string.back));
				}
				assertTrue(menu.isFinishing());
				// The message joins the flags and the key, e.g. "truefalsetruefalse", to name the
				// failing case.
				assertEquals(st[0] + st[1] + st[2] + key, pkg + "." + st[3], nextScreen(menu));
			}
		}
		// Both backs also know the login screen's name.
		for (boolean key : new boolean[] {true, false}) {
			// menu() stores a verified login, so back must go to the caller named here.
			Activity menu = menu("ActivityLogin.class");
			if (key) {
				pressBack(menu);
			} else {
				click(menu, s(R.string.back));
			}
			assertEquals(pkg + ".ActivityLogin", nextScreen(menu));
		}
	}

	@Test
	public void registrationTermsAndPrivacyLinksOpenThosePages() throws Exception {
		String[][] links = {{s(R.string.terms), "Terms", "<h1>Terms of use</h1>"},
				{s(R.string.privacy), "Privacy", "<h1>Privacy policy</h1>"}};
		for (String[] link : links) {
			// A new form is opened for each link so each link is clicked on a fresh form.
			Activity form = open("ActivityRegistration");
			click(form, link[0]);
			Activity page = follow(form);
			assertEquals(pkg + "." + link[1], page.getClass().getName());
			assertTrue(page(page).contains(link[2]));
		}
	}

	/** The menu as a screen opens it for a logged-in user. */
	private Activity menu(String from) {
		loggedInAs("1");
		// The logout and class extras match what a screen passes when it opens the menu; class
		// names the screen back returns to.
		return open(new Intent(app(), cls("MenuActivity")).putExtra("logout", "yes").putExtra("class", from));
	}

	private Activity menuFromScanner() {
		Activity scanner = open("DecoderActivity");
		// button2 is the scanner's menu button.
		scanner.findViewById(R.id.button2).performClick();
		return follow(scanner);
	}

	/** What the stand-in serves at the address the screen's WebView loaded. */
	private String page(Activity a) throws Exception {
		// The shadow WebView only records the URL it was given, so the page is fetched again to
		// read its HTML.
		String url = shadowOf((WebView) a.findViewById(R.id.webview1)).getLastLoadedUrl();
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private String s(int res) {
		return app().getString(res);
	}

	private void pressBack(Activity a) {
		// Both key-down and key-up are sent, as a real press would be; Activity handles back on
		// the up event.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Clicks the button or row that shows exactly this text. */
	private void click(Activity a, String text) {
		View v = withText(a.getWindow().getDecorView(), text);
		assertNotNull(text, v);
		// A row's label is often not clickable itself, so this climbs to the nearest clickable
		// ancestor that holds the listener.
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	private static View withText(View v, String text) {
		// Depth-first in child order, returning the first exact match; no trimming or case folding
		// is done.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

/*
 * Drives the scanner screen of each app copy by feeding its camera a built preview frame holding a
 * QR code, then checks which screen the decoded text leads to and what the server records. Texts
 * in the copy's own short-link form (code) lead to files, forms, albums and cards; any other text
 * goes to ScanOthers. Background requests run inline as they are started, set up before each test,
 * while their replies are posted to the main looper, so tests pump that looper through
 * awaitNextScreen or await. Recorded histories are checked by asking the server directly through
 * the app's JSONParser.
 */
package paperabsorb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import app.com.paperabsorb.JSONParser;
import app.com.paperabsorb.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.net.URL;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The scanner reads camera frames, and each kind of code leads to its screen. */
public class ScanTest extends CopyTest {

	/**
	 * Base of the file addresses the tests expect the scanned items to point to.
	 */
	static final String FILES = "https://service.example/files/";

	public ScanTest(String pkg) {
		super(pkg);
	}

	@Before
	public void backCameraAndInlineTasks() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, info);
		// Background requests run as they are started, so a request that should not be made shows.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	/** The copy's own short link for a key of the stand-in's data. */
	private String code(String key) {
		// The two copies use different short-link prefixes, so one copy's codes are plain other
		// text to the other (see otherTextOpensScanOthers...).
		return (pkg.startsWith("apps") ? "qrs.example/" : "z1z.in/") + key;
	}

	/** Opens the scanner and shows its camera a frame that holds a QR code of the text. */
	private Activity scan(String text) throws Exception {
		Activity scanner = open("DecoderActivity");
		// The decoder view keeps its camera in a private field, read by reflection so the test can
		// feed it frames.
		Camera camera = ReflectionHelpers.getField(scanner.findViewById(R.id.qrdecoderview), "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		// An NV21 frame is width*height luma bytes followed by half as many interleaved chroma
		// bytes; for a 640x480 preview that is 307200 + 153600 = 460800 bytes.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		// 128 makes the chroma neutral; the luma part is overwritten below.
		Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// The QR is centred: for a 640-wide frame and a 300-wide code the offset is
				// (640-300)/2 = 170, so x from 170 to 469 maps to qx 0 to 299.
				int qx = x - (size.width - qr.getWidth()) / 2, qy = y - (size.height - qr.getHeight()) / 2;
				boolean black = qx >= 0 && qy >= 0 && qx < qr.getWidth() && qy < qr.getHeight() && qr.get(qx, qy);
				// Black modules get luma 0 and everything else 255, which also gives the code a
				// white margin.
				nv21[y * size.width + x] = (byte) (black ? 0 : 255);
			}
		}
		// The frame is delivered as a preview callback, which is where the decoder view reads
		// codes.
		shadowOf(camera).invokePreviewCallback(nv21);
		return scanner;
	}

	private void swipe(View v, float fromX, float toX) {
		// Only a down and an up event are sent, 300 pixels apart on a fixed y of 200; 100 to 400
		// is a rightward swipe, 400 to 100 a leftward one.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts a view (a list row) shows. */
	private static String texts(View v) {
		if (v instanceof TextView) {
			// Each text is followed by "|" so neighbouring texts can't run together.
			return ((TextView) v).getText() + "|";
		}
		StringBuilder b = new StringBuilder();
		// The instanceof check in the loop condition makes a view that is neither a TextView nor a
		// group yield "".
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			b.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}

	/** Whether the view shows the image at that URL. */
	private boolean shows(ImageView view, String url) {
		// Anything other than a BitmapDrawable counts as not shown; the tests calling this run in
		// native graphics mode.
		Bitmap shown = view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
		try {
			// sameAs compares size, config and pixels with a fresh decode of the file fetched from
			// the URL.
			return shown != null && shown.sameAs(BitmapFactory.decodeStream(new URL(url).openStream()));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** What the server now lists for the user from that path (plhistory.php, streamhistory.php). */
	private String serverList(String path, String uid) {
		// Asks the server as a non-guest with the given scanner id and returns the JSON reply as
		// text.
		return new JSONParser().makeHTTPRequest("https://api.example/webservices/" + path, "POST",
				Arrays.asList(new Pair<>("scannerid", uid), new Pair<>("isguest", "0"))).toString();
	}

	@Test
	public void fileCodeOpensFileActivityWhichShowsAndLoadsTheFileAndBackReturnsToTheScanner() throws Exception {
		Activity scanner = scan(code("brochure"));
		assertEquals(pkg + ".FileActivity", awaitNextScreen(scanner));
		// The file's address is saved under FILENAME before FileActivity opens.
		assertEquals(FILES + "brochure.pdf", prefs().getString("FILENAME", ""));
		Activity file = follow(scanner);
		assertEquals("Product brochure", text(file, R.id.fileTitle));
		assertEquals("Northwind Paper Co.", text(file, R.id.fileCompany));
		assertEquals(FILES + "brochure.pdf", shadowOf((WebView) file.findViewById(R.id.fileWebView)).getLastLoadedUrl());
		file.findViewById(R.id.fileBack).performClick();
		assertEquals(pkg + ".DecoderActivity", nextScreen(file));
	}

	@Test
	public void fileOpenedFromTheStreamHistoryGoesBackToIt() {
		loggedInAs("1");
		Intent open = new Intent(app(), cls("StreamDetails"));
		// Opens the details as the stream history would, with a pdf type and that extra, for a
		// logged-in user.
		Activity details = open(open.putExtra("type", "pdf").putExtra("encryptString", "nW4pBr0c7Hx2"));
		assertEquals(pkg + ".FileActivity", awaitNextScreen(details));
		Activity file = follow(details);
		// A file opened from the stream history returns to PLHistory rather than to the scanner.
		file.onBackPressed();
		assertEquals(pkg + ".PLHistory", nextScreen(file));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void formCodeOpensFormActivityWithItsCompanyTitleLogoAndImage() throws Exception {
		Activity scanner = scan(code("feedback-form"));
		assertEquals(pkg + ".FileActivity", awaitNextScreen(scanner));
		Activity file = follow(scanner);
		// For a form, FileActivity itself starts formActivity, hence the second follow.
		Activity form = follow(file);
		assertEquals(pkg + ".formActivity", form.getClass().getName());
		assertEquals("Northwind Paper Co.", text(form, R.id.formCompany));
		assertEquals("Feedback form", text(form, R.id.formTitle));
		// Both images load in the background, so the test pumps the looper until both match the
		// served files.
		await(() -> shows(form.findViewById(R.id.formLogo), FILES + "northwind-logo.png")
				&& shows(form.findViewById(R.id.formImage), FILES + "feedback-form.png"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void albumCodeOpensTheAlbumWhereSwipesMoveThroughItsImagesAndStopWithAToastAtEitherEnd() throws Exception {
		Activity scanner = scan(code("studio-album"));
		assertEquals(pkg + ".ImageDisplayActivity", awaitNextScreen(scanner));
		Activity album = follow(scanner);
		ImageView image = album.findViewById(R.id.imageView);
		await(() -> shows(image, FILES + "album-1.png"));
		// A rightward swipe on the first image has no earlier image and shows the toast; leftward
		// swipes move forward.
		swipe(image, 100, 400);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("No more images to swipe", ShadowToast.getTextOfLatestToast());
		swipe(image, 400, 100);
		await(() -> shows(image, FILES + "album-2.png"));
		swipe(image, 400, 100);
		await(() -> shows(image, FILES + "album-3.png"));
		swipe(image, 400, 100);
		// Past the third and last image a leftward swipe shows the toast again, making two in all.
		assertEquals(2, ShadowToast.shownToastCount());
		swipe(image, 100, 400);
		await(() -> shows(image, FILES + "album-2.png"));
	}

	@Test
	public void cardCodeIsSavedToTheUsersCardsAndHistoryActivityListsIt() throws Exception {
		loggedInAs("1");
		Activity scanner = scan(code("ben-okafor"));
		assertEquals(pkg + ".HistoryActivity", awaitNextScreen(scanner));
		ListView list = follow(scanner).findViewById(R.id.listView1);
		// The adapter is set only once the reply posted to the main looper has run.
		await(() -> list.getAdapter() != null);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with no view to reuse builds each row so its texts can be read without a
			// layout pass.
			rows.append(texts(list.getAdapter().getView(i, null, list)));
		}
		assertTrue(rows.toString(), rows.toString().contains("Okafor"));
	}

	@Test
	public void otherTextOpensScanOthersWhichShowsItAsALinkAndRecordsItForALoggedInUser() throws Exception {
		loggedInAs("1");
		Activity others = follow(scan("https://example.org/opening-hours"));
		assertEquals(pkg + ".ScanOthers", others.getClass().getName());
		TextView shown = others.findViewById(R.id.othersText);
		assertEquals("https://example.org/opening-hours", shown.getText().toString());
		// One URL span means the shown text was made into a link.
		assertEquals(1, shown.getUrls().length);
		// The server's JSON escapes each slash as \/, so the expected record is matched in that
		// form.
		await(() -> serverList("streamhistory.php", "1").contains("\"title\":\"https:\\/\\/example.org\\/opening-hours\",\"filename\":\"\",\"type\":\"otherlinks\""));
		// The other copy's short links are other text too.
		String theirs = (pkg.startsWith("apps") ? "z1z.in/" : "qrs.example/") + "brochure";
		assertEquals(pkg + ".ScanOthers", nextScreen(scan(theirs)));
	}

	@Test
	public void loggedInUserSeesTheHistoryButtonsAndHisScansAreRecorded() throws Exception {
		loggedInAs("1");
		// A logged-in user sees the history button plcard.
		assertEquals(View.VISIBLE, open("DecoderActivity").findViewById(R.id.plcard).getVisibility());
		Activity scanner = scan(code("factory-tour"));
		assertEquals(pkg + ".FileActivity", awaitNextScreen(scanner));
		assertTrue(serverList("streamhistory.php", "1").contains("Factory tour"));
	}

	@Test
	public void guestAfterLogoutSeesNoHistoryButtonsAndHisScansAreNotRecorded() throws Exception {
		// USERID stays set while LOGGEDIN is empty, as logout leaves it in MenuTest.
		prefs().edit().putString("USERID", "1").putString("LOGGEDIN", "").commit();
		Activity scanner = open("DecoderActivity");
		assertEquals(View.GONE, scanner.findViewById(R.id.plstream).getVisibility());
		assertEquals(View.GONE, scanner.findViewById(R.id.plcard).getVisibility());
		scanner = scan(code("ben-okafor"));
		assertEquals(pkg + ".HistoryActivity", awaitNextScreen(scanner));
		// The card still opens HistoryActivity, but nothing is added to the user's card list.
		assertFalse(serverList("plhistory.php", "1").contains("Okafor"));
		scanner = scan("Table 12");
		assertEquals("Table 12", text(follow(scanner), R.id.othersText));
		// Any reply is given the chance to post before checking that nothing was recorded.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(serverList("streamhistory.php", "1").contains("Table 12"));
	}

	@Test
	public void withoutNetworkAScanOnlyShowsAToast() throws Exception {
		// With the default network inactive the app treats the internet as unavailable.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		for (String text : new String[] {code("brochure"), "Table 12"}) {
			Activity scanner = scan(text);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("Internet not available", ShadowToast.getTextOfLatestToast());
			// Neither a short link nor other text starts a screen.
			assertNull(nextScreen(scanner));
		}
	}

	@Test
	public void serverCode2ClearsTheLoginAndOpensActivityLogin() throws Exception {
		// User 99 gets the server's code 2 reply, which must set LOGGEDIN to "false" and open
		// ActivityLogin.
		loggedInAs("99");
		Activity scanner = scan(code("brochure"));
		assertEquals(pkg + ".ActivityLogin", awaitNextScreen(scanner));
		assertEquals("false", prefs().getString("LOGGEDIN", ""));
	}

	/** A code the server refuses shows its message, and the camera reads again. */
	@Test
	public void aRefusedCodeShowsTheServersMessageAndStartsTheCameraAgain() throws Exception {
		loggedInAs("1");
		Activity scanner = scan(code("nosuch"));
		await(() -> "Unknown code.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(nextScreen(scanner));
		// A non-null camera field shows the decoder view opened its camera again after the
		// refusal.
		assertTrue(ReflectionHelpers.getField(scanner.findViewById(R.id.qrdecoderview), "camera") != null);
	}

	/** Until the user allows the camera, the scanner asks for it. */
	@Test
	public void theScannerAsksForTheCameraUntilItIsAllowed() {
		// Undoes the grant made before each test in CopyTest.
		shadowOf(app()).denyPermissions(Manifest.permission.CAMERA);
		Activity scanner = open("DecoderActivity");
		Intent ask = shadowOf(scanner).getNextStartedActivity();
		// Robolectric records requestPermissions as a started activity carrying this action and
		// the asked permissions.
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
		assertEquals(Arrays.asList(Manifest.permission.CAMERA),
				Arrays.asList(ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
	}

	@Test
	public void torchButtonFlipsTheIconAndTheFlashMode() {
		Activity scanner = open("DecoderActivity");
		ImageView torch = scanner.findViewById(R.id.button3);
		Camera camera = ReflectionHelpers.getField(scanner.findViewById(R.id.qrdecoderview), "camera");
		torch.performClick();
		// getCreatedFromResId tells which drawable resource the icon now uses.
		assertEquals(R.drawable.flash_on_copy, shadowOf(torch.getDrawable()).getCreatedFromResId());
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		torch.performClick();
		assertEquals(R.drawable.flash_off_copy, shadowOf(torch.getDrawable()).getCreatedFromResId());
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
	}

	@Test
	public void swipesOpenTheTwoHistoriesForALoggedInUserAndDoNothingForAGuest() {
		View view = open("DecoderActivity").findViewById(R.id.qrdecoderview);
		swipe(view, 100, 400);
		swipe(view, 400, 100);
		// The decoder view's context is the guest scanner, which started nothing for either swipe.
		assertNull(nextScreen((Activity) view.getContext()));
		loggedInAs("1");
		Activity scanner = open("DecoderActivity");
		// For a logged-in user a rightward swipe opens HistoryActivity and a leftward one
		// PLHistory.
		swipe(scanner.findViewById(R.id.qrdecoderview), 100, 400);
		assertEquals(pkg + ".HistoryActivity", nextScreen(scanner));
		swipe(scanner.findViewById(R.id.qrdecoderview), 400, 100);
		assertEquals(pkg + ".PLHistory", nextScreen(scanner));
	}
}

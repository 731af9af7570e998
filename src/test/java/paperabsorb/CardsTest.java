/*
 * Drives the saved-card screens through Robolectric: the HistoryActivity list, the HistoryDetail
 * view, and the ImageHistory, VidView and PDFView media lists. Most tests log in as a user, open a
 * list, and call rows, which waits until both the ListView's adapter and its laid-out children
 * hold the expected count. They then read or click views inside a row through child. Dialogs that
 * ask first are confirmed with yes, which idles the main looper so the dialog handler's work has
 * run before the assertions. scan adds a card through scanner.php, so a list opened afterwards in
 * the same test waits for one more row.
 */
package paperabsorb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import app.com.paperabsorb.R;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The saved cards, the card detail and the card's media lists. */
public class CardsTest extends CopyTest {

	/**
	 * pkg is the package of the copy under test; expected screen names are prefixed with it.
	 */
	public CardsTest(String pkg) {
		super(pkg);
	}

	// ---- HistoryActivity ----

	/** Each row shows its own card's photo and logo. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void savedCardsListNameEmailPhotoAndLogoAndAnEmptyListShowsNoRecord() throws Exception {
		// User 1 has two cards, and each row reads as "name|email".
		Activity a = cards("1", 2);
		assertEquals("Ava Stone|ava.stone@northwind.example", row(a, 0));
		assertEquals("Cleo Marsh|cleo@oldharbour.example", row(a, 1));
		// Reference bitmaps are decoded from the same files the rows load. The native graphics
		// mode makes decodeStream produce real pixels, so sameAs compares actual image content.
		// Each row is checked against its own pair of images, so a row showing another row's
		// images fails.
		Bitmap[] images = new Bitmap[4];
		String[] files = {"ava-stone.png", "northwind-logo.png", "cleo-marsh.png", "oldharbour-logo.png"};
		for (int i = 0; i < 4; i++) {
			images[i] = BitmapFactory.decodeStream(new URL(ScanTest.FILES + files[i]).openStream());
		}
		await(() -> shows(a, 0, R.id.profilepic, images[0]) && shows(a, 0, R.id.logopic, images[1])
				&& shows(a, 1, R.id.profilepic, images[2]) && shows(a, 1, R.id.logopic, images[3]));

		// User 2 has no cards, so the empty-state view replaces the list.
		Activity empty = cards("2", 0);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.norecord).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.listHistory).getVisibility());
	}

	@Test
	public void searchMatchesFirstNameLastNameEmailOrCompanyId() {
		Activity a = cards("1", 2);
		// Matching ignores case ("AVA"), and a company id ("103") also matches. Each case narrows
		// the list to one row.
		String[][] cases = {{"AVA", "Ava Stone"}, {"marsh", "Cleo Marsh"}, {"northwind", "Ava Stone"}, {"103", "Cleo Marsh"}};
		for (String[] c : cases) {
			search(a, c[0], 1);
			// The search text doubles as the assertion message to name the failing case, and
			// replaceFirst strips "|email" so only the name is compared.
			assertEquals(c[0], c[1], row(a, 0).replaceFirst("\\|.*", ""));
		}
		// No match gives zero rows, and clearing the field brings both rows back.
		search(a, "zz", 0);
		search(a, "", 2);
	}

	@Test
	public void aDeletedCardHasDeleteAndSaveGreyedAndDisabled() {
		Activity a = cards("1", 2);
		// Row 0 is an active card, with enabled buttons and normal icons; row 1 is a deleted card,
		// with both buttons disabled and greyed drawables.
		assertButtons(a, 0, true, R.drawable.delet_ico_copy, R.drawable.save_ico_copy);
		assertButtons(a, 1, false, R.drawable.deletecan, R.drawable.save_ov_ico_copy);
	}

	@Test
	public void deleteAsksAndOkRemovesTheCardOnTheServer() {
		Activity a = cards("1", 2);
		child(a, 0, R.id.del).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to delete?", shadowOf(ask).getTitle().toString());
		yes(ask);
		rows(a, 1);
		assertEquals("Cleo Marsh", row(a, 0).replaceFirst("\\|.*", ""));
		// A fresh list for the same user also shows one card, so the delete reached the server and
		// did not only change the local list.
		rows(cards("1", 1), 1);
	}

	/** Through a delete and its reload the list view is told of each change of its rows. */
	@Test
	public void theListViewIsToldOfEachChangeThroughADeleteAndItsReload() throws Exception {
		// Background requests are held in queued so the test can run them one at a time.
		List<Runnable> queued = queueRequests();
		loggedInAs("1");
		Activity a = open("HistoryActivity");
		ListView lv = a.findViewById(R.id.listView1);
		runQueued(queued);
		rows(a, 2);
		child(a, 0, R.id.del).performClick();
		yes(ShadowAlertDialog.getLatestAlertDialog());
		// Two requests follow a delete (see the method's comment). ListView.getCount reports the
		// count the view last learned from its adapter, so equality both right after each request
		// and after idling shows the adapter notified the view of each change.
		for (int request = 0; request < 2; request++) {
			runQueued(queued);
			assertEquals(lv.getAdapter().getCount(), lv.getCount());
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(lv.getAdapter().getCount(), lv.getCount());
		}
		rows(a, 1);
	}

	@Test
	public void saveAsksAndYesWritesOneContactWithNameWorkMobileAndWorkEmail() {
		Activity a = cards("1", 2);
		child(a, 0, R.id.save).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do You want to save the contact in phone contact list?", shadowOf(ask).getMessage().toString());
		// Confirming applies one contact batch; contact(a) returns its four operations, and
		// entries 1 to 3 carry the name, the work mobile and the work email.
		yes(ask);
		List<ContentValues> rows = contact(a);
		assertEquals(4, rows.size());
		assertEquals("Ava Stone", rows.get(1).getAsString(StructuredName.DISPLAY_NAME));
		assertEquals("+44 7700 900101", rows.get(2).getAsString(Phone.NUMBER));
		assertEquals(Phone.TYPE_WORK_MOBILE, (int) rows.get(2).getAsInteger(Phone.TYPE));
		assertEquals("ava.stone@northwind.example", rows.get(3).getAsString(Email.DATA));
		assertEquals(Email.TYPE_WORK, (int) rows.get(3).getAsInteger(Email.TYPE));
		assertEquals("Contact is successfully added", ShadowToast.getTextOfLatestToast());
	}

	/** After a search a row shows, opens, saves and deletes its own card. */
	@Test
	public void afterASearchEachRowShowsOpensSavesAndDeletesItsOwnCard() throws Exception {
		// A third card is added first, so the filtered list holds cards from several positions.
		scan("1", "ben-okafor");
		Activity a = cards("1", 3);
		// The filtered row must take its buttons, its open extras, its contact data and its delete
		// from its own card, not from the card that first sat at that position.
		search(a, "cleo", 1);
		assertButtons(a, 0, false, R.drawable.deletecan, R.drawable.save_ov_ico_copy);
		search(a, "stone", 1);
		child(a, 0, R.id.lin3).performClick();
		assertEquals("Ava", shadowOf(a).getNextStartedActivity().getStringExtra("fname"));
		child(a, 0, R.id.save).performClick();
		yes(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("+44 7700 900101", contact(a).get(2).getAsString(Phone.NUMBER));
		child(a, 0, R.id.del).performClick();
		yes(ShadowAlertDialog.getLatestAlertDialog());
		// After the delete, the two remaining cards are listed with the newly scanned card first.
		rows(a, 2);
		assertEquals("Ben Okafor", row(a, 0).replaceFirst("\\|.*", ""));
		assertEquals("Cleo Marsh", row(a, 1).replaceFirst("\\|.*", ""));
	}

	// ---- HistoryDetail ----

	@Test
	public void tappingACardShowsItsFieldsAndHighlightsItsMediaButtons() {
		Activity d = detail(0);
		int[] ids = {R.id.name, R.id.designation, R.id.companyName, R.id.branch, R.id.phone, R.id.email, R.id.website,
				R.id.phone1, R.id.phone2, R.id.phone3, R.id.email1, R.id.email2, R.id.email3, R.id.comfax, R.id.comcity,
				R.id.country, R.id.zipcode, R.id.officeName, R.id.address};
		// want runs in the same order as ids, and want[i] serves as the failure message for each
		// field.
		String[] want = {"Ava Stone", "Sales Manager", "Northwind Paper Co.", "Head office", "+44 7700 900101",
				"ava.stone@northwind.example", "https://northwind.example", "+44 113 496 0001", "+44 113 496 0002",
				"+44 113 496 0003", "info@northwind.example", "sales@northwind.example", "press@northwind.example",
				"+44 113 496 0009", "Leeds", "United Kingdom", "LS1 4AB", "Mill Road office", "12 Mill Road, Leeds"};
		for (int i = 0; i < ids.length; i++) {
			TextView t = d.findViewById(ids[i]);
			assertEquals(want[i], t.getText().toString());
			assertEquals(want[i], View.VISIBLE, t.getVisibility());
		}
		// The image button keeps img_ico, while the video and pdf buttons show their _ov
		// drawables.
		assertEquals(R.drawable.img_ico, resId(d.findViewById(R.id.img)));
		assertEquals(R.drawable.video_ico_ov, resId(d.findViewById(R.id.vid)));
		assertEquals(R.drawable.pdf_ico_ov, resId(d.findViewById(R.id.pdf)));
		// The profile photo and the square background load in the background, so the test waits
		// until both are bitmaps.
		await(() -> ((ImageView) d.findViewById(R.id.proImage)).getDrawable() instanceof BitmapDrawable
				&& d.findViewById(R.id.img_blue_square).getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void anEmptyFieldHidesItsRowDividerAndIcon() {
		Activity d = detail(1);
		// Each triple is a field, its divider and its icon; an empty field hides all three, while
		// the filled first extra phone and email stay visible.
		int[][] hidden = {{R.id.phone2, R.id.v7, R.id.phoneicon2}, {R.id.phone3, R.id.v8, R.id.phoneicon3},
				{R.id.email2, R.id.v10, R.id.mail2}, {R.id.email3, R.id.v11, R.id.mail3}, {R.id.comfax, R.id.v12, R.id.comfaxicon}};
		for (int[] row : hidden) {
			for (int id : row) {
				assertEquals(View.GONE, d.findViewById(id).getVisibility());
			}
		}
		for (int id : new int[] {R.id.phone1, R.id.v6, R.id.phoneicon1, R.id.email1, R.id.v9, R.id.mail1}) {
			assertEquals(View.VISIBLE, d.findViewById(id).getVisibility());
		}
	}

	@Test
	public void detailDialsEachNumberAndMailsTheCardsEmail() {
		Activity d = detail(0);
		for (int id : new int[] {R.id.phone, R.id.phone1, R.id.phone2, R.id.phone3}) {
			String number = ((TextView) d.findViewById(id)).getText().toString();
			d.findViewById(id).performClick();
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			// Each number asks first; confirming starts ACTION_DIAL with the number as a tel: URI.
			assertEquals("Do you want to call ? " + number, shadowOf(ask).getMessage().toString());
			yes(ask);
			Intent dial = shadowOf(d).getNextStartedActivity();
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals("tel:" + number, dial.getDataString());
		}
		d.findViewById(R.id.email).performClick();
		// The email click starts a chooser that wraps an ACTION_SEND with the card's address in
		// EXTRA_EMAIL.
		Intent chooser = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"ava.stone@northwind.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	// ---- ImageHistory, VidView, PDFView ----

	@Test
	public void detailOpensTheCardsImagesVideosAndPdfsAndARowOpensTheStream() throws Exception {
		scan("1", "ben-okafor");
		// After the scan user 1 has three cards, and row 0 is the newly scanned one.
		Activity d = detail(0, 3);
		d.findViewById(R.id.img).performClick();
		Activity images = follow(d);
		rows(images, 2);
		// Media rows reuse compID for the title and name for the creation time.
		assertEquals("Studio photo|2024-04-23 16:40:00", streamRow(images, 0));
		assertEquals("Studio album|2024-04-24 10:10:00", streamRow(images, 1));
		child(images, 1, R.id.lin3).performClick();
		Intent open = shadowOf(images).getNextStartedActivity();
		assertEquals(pkg + ".StreamDetails", open.getComponent().getClassName());
		// Opening a stream passes its title, time, file name, encrypted string, type and update
		// flag as separate extras; joining them with "|" checks all six at once.
		assertEquals("Studio album|2024-04-24 10:10:00|album-1.png|Al5bG7hJc2n8|album|no", String.join("|", open.getStringExtra("title"),
				open.getStringExtra("created_at"), open.getStringExtra("fname"), open.getStringExtra("encryptString"),
				open.getStringExtra("type"), open.getStringExtra("isupdated")));

		Activity ava = detail(1, 3);
		ava.findViewById(R.id.vid).performClick();
		Activity videos = follow(ava);
		rows(videos, 2);
		assertEquals("Factory tour|2024-04-21 11:30:00", streamRow(videos, 0));
		assertEquals("Product demo|2024-04-27 15:00:00", streamRow(videos, 1));
		ava.findViewById(R.id.pdf).performClick();
		Activity pdfs = follow(ava);
		rows(pdfs, 2);
		assertEquals("Product brochure|2024-04-20 09:00:00", streamRow(pdfs, 0));
		assertEquals("Price list|2024-04-26 09:30:00", streamRow(pdfs, 1));
	}

	/** The search filters on the stream fields, and a found row shows and opens its own stream. */
	@Test
	public void mediaSearchMatchesTitleFileNameDateOrTypeAndTheFoundRowOpensItsStream() {
		// Opened directly with the extras HistoryDetail sends: the card id under blcard and the
		// media flag set to "1". The cases match on title, file name, part of the date and the
		// type.
		Activity images = media("ImageHistory", "2", "isImage", 2);
		String[][] cases = {{"PHOTO", "Studio photo"}, {"album-1", "Studio album"}, {"04-23", "Studio photo"}, {"image", "Studio photo"}};
		for (String[] c : cases) {
			search(images, c[0], 1);
			assertEquals(c[0], c[1], streamRow(images, 0).replaceFirst("\\|.*", ""));
		}
		search(images, "", 2);
		search(images, "album", 1);
		// The album stream's row uses the album_btn drawable.
		assertEquals(R.drawable.album_btn, resId(child(images, 0, R.id.profile)));
		assertOpens(images, "Studio album");

		Activity pdfs = media("PDFView", "1", "isPdf", 2);
		search(pdfs, "price", 1);
		// The found PDF row keeps its update marker INVISIBLE.
		assertEquals(View.INVISIBLE, child(pdfs, 0, R.id.update).getVisibility());
		assertOpens(pdfs, "Price list");

		Activity videos = media("VidView", "1", "isVideo", 2);
		search(videos, "demo", 1);
		assertOpens(videos, "Product demo");
	}

	/** Back and the menu's back from the card screens reopen a working screen. */
	@Test
	public void backAndTheMenusBackFromTheCardScreens() {
		loggedInAs("1");
		Activity images = media("ImageHistory", "2", "isImage", 2);
		images.onBackPressed();
		assertEquals(pkg + ".HistoryActivity", nextScreen(images));

		String[][] screens = {{"ImageHistory", "2", "isImage"}, {"PDFView", "1", "isPdf"}, {"VidView", "1", "isVideo"}};
		// From each media screen the menu's back must reopen a list that still shows its two
		// streams. PDFView is left through the menu's "Back" text; the others use system back.
		for (String[] s : screens) {
			Activity a = media(s[0], s[1], s[2], 2);
			clickText(a, "Menu");
			Activity menu = follow(a);
			if (s[0].equals("PDFView")) {
				clickText(menu, "Back");
			} else {
				menu.onBackPressed();
			}
			rows(follow(menu), 2);
		}

		// The card list's menu back returns to HistoryActivity.
		Activity list = cards("1", 2);
		clickText(list, "Menu");
		Activity menu = follow(list);
		menu.onBackPressed();
		assertEquals(pkg + ".HistoryActivity", nextScreen(menu));
	}

	// ---- helpers ----

	/** HistoryActivity for that user, once it lists n cards. */
	private Activity cards(String uid, int n) {
		loggedInAs(uid);
		Activity a = open("HistoryActivity");
		rows(a, n);
		return a;
	}

	/** Taps the card at that row of vera's list (of n cards) and opens its HistoryDetail. */
	private Activity detail(int row, int n) {
		Activity a = cards("1", n);
		child(a, row, R.id.lin3).performClick();
		return follow(a);
	}

	private Activity detail(int row) {
		return detail(row, 2);
	}

	/** A card's media list, opened with the extras HistoryDetail sends, once it lists n streams. */
	private Activity media(String screen, String card, String flag, int n) {
		// cls maps the screen name to its class in the package under test.
		Activity a = open(new Intent(app(), cls(screen)).putExtra("blcard", card).putExtra(flag, "1"));
		rows(a, n);
		return a;
	}

	private void rows(Activity a, int n) {
		ListView lv = a.findViewById(R.id.listView1);
		// The count alone is not enough: child reads laid-out views, so for n above zero the wait
		// also needs n children and no pending layout. An empty list is checked only through its
		// adapter.
		await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n && (n == 0 || lv.getChildCount() == n && !lv.isLayoutRequested()));
	}

	private void search(Activity a, String text, int n) {
		((EditText) a.findViewById(R.id.editText1)).setText(text);
		rows(a, n);
	}

	private View child(Activity a, int row, int id) {
		// getChildAt counts visible children, so row i is list position i only while the list is
		// scrolled to its top.
		return ((ListView) a.findViewById(R.id.listView1)).getChildAt(row).findViewById(id);
	}

	private String row(Activity a, int i) {
		// The card rows join compID and email with "|", for example "name|email".
		return ((TextView) child(a, i, R.id.compID)).getText() + "|" + ((TextView) child(a, i, R.id.email)).getText();
	}

	private String streamRow(Activity a, int i) {
		return ((TextView) child(a, i, R.id.compID)).getText() + "|" + ((TextView) child(a, i, R.id.name)).getText();
	}

	/** Whether that view of the row shows that image. */
	private boolean shows(Activity a, int row, int id, Bitmap image) {
		// sameAs compares both size and pixels, so an image that is merely similar fails.
		return child(a, row, id).getBackground() instanceof BitmapDrawable
				&& ((BitmapDrawable) child(a, row, id).getBackground()).getBitmap().sameAs(image);
	}

	private void assertButtons(Activity a, int row, boolean enabled, int delete, int save) {
		// The same enabled flag is expected for both buttons of a row.
		assertEquals(enabled, child(a, row, R.id.del).isEnabled());
		assertEquals(enabled, child(a, row, R.id.save).isEnabled());
		assertEquals(delete, resId(child(a, row, R.id.del)));
		assertEquals(save, resId(child(a, row, R.id.save)));
	}

	private void assertOpens(Activity a, String title) {
		child(a, 0, R.id.lin3).performClick();
		assertEquals(title, shadowOf(a).getNextStartedActivity().getStringExtra("title"));
	}

	/** Clicks the dialog's positive button (its handler runs on the main looper). */
	private void yes(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int resId(View v) {
		// getCreatedFromResId gives the drawable resource the background was created from, so it
		// can be compared with R.drawable ids.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private void clickText(Activity a, String text) {
		ArrayList<View> found = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// The first matching view is clicked; found.get(0) throws when no view carries the text.
		found.get(0).performClick();
	}

	/** The values of the contact batches the screen applied, back references resolved. */
	private List<ContentValues> contact(Activity a) {
		List<ContentValues> rows = new ArrayList<>();
		// The single result stands for raw contact 1, so the later operations' back references to
		// the first insert resolve to that id.
		ContentProviderResult[] raw = {new ContentProviderResult(Uri.parse("content://com.android.contacts/raw_contacts/1"))};
		for (ContentProviderOperation op : shadowOf(a.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY)) {
			rows.add(op.resolveValueBackReferences(raw, 1));
		}
		return rows;
	}

	/** Saves a card to a user's list as the scanner does (scanner.php). */
	private void scan(String uid, String code) throws Exception {
		URLConnection c = new URL("https://api.example/webservices/scanner.php").openConnection();
		c.setDoOutput(true);
		// The form body names the code's file, the user as scannerid and isguest 0.
		c.getOutputStream().write(("filename=z1z.in/" + code + "&scannerid=" + uid + "&isguest=0").getBytes("UTF-8"));
		// Reading the whole reply blocks until the server has handled the scan, before the test
		// opens any list.
		c.getInputStream().readAllBytes();
	}
}

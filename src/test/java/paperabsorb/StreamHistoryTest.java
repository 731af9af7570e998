package paperabsorb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import app.com.paperabsorb.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The stream history (PLHistory), opening a stream (StreamDetails) and ShowOthers; PLHistory's search
 * on the stream fields, and a row's state and handlers following the shown rows. Vera (uid 1) has, newest first: an "otherlinks" row, the album, the brochure.
 */
public class StreamHistoryTest extends CopyTest {

	public StreamHistoryTest(String pkg) {
		super(pkg);
	}

	private Activity history;

	/** PLHistory for that user, once it has fetched the history. */
	private ListView historyOf(String uid) {
		loggedInAs(uid);
		history = open("PLHistory");
		ListView list = history.findViewById(R.id.listView1);
		await(() -> list.getAdapter() != null);
		return list;
	}

	private View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private List<String> titles(ListView list) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			titles.add(text(row(list, i), R.id.compID));
		}
		return titles;
	}

	private int icon(View row) {
		return shadowOf(row.findViewById(R.id.profile).getBackground()).getCreatedFromResId();
	}

	/** Taps the row and follows PLHistory to StreamDetails. */
	private Activity openRow(ListView list, int i) {
		row(list, i).findViewById(R.id.lin3).performClick();
		return follow(history);
	}

	@Test
	public void listsTitleDateTypeAndTheUpdatedMark() {
		ListView list = historyOf("1");
		assertEquals(Arrays.asList("https://example.org/menu", "Studio album", "Product brochure"), titles(list));
		View brochure = row(list, 2);
		assertEquals("2024-05-02 10:15:00", text(brochure, R.id.name));
		assertEquals(View.VISIBLE, brochure.findViewById(R.id.update).getVisibility());
		assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.update).getVisibility());
		assertEquals(R.drawable.web_ico, icon(row(list, 0)));
		assertEquals(R.drawable.album_btn, icon(row(list, 1)));
		assertEquals(R.drawable.pdf_btn, icon(brochure));
		assertEquals(View.VISIBLE, history.findViewById(R.id.editText1).getVisibility());
		assertEquals(View.GONE, history.findViewById(R.id.norecord).getVisibility());
	}

	@Test
	public void anEmptyHistoryHidesTheSearchAndShowsNoRecord() {
		historyOf("2");
		assertEquals(View.GONE, history.findViewById(R.id.editText1).getVisibility());
		assertEquals(View.VISIBLE, history.findViewById(R.id.norecord).getVisibility());
	}

	/** Each field of the stream rows, and the shown row's mark, icon and tap. */
	@Test
	public void searchNarrowsByTitleFileDateOrTypeAndATapOpensTheShownRow() {
		ListView list = historyOf("1");
		EditText search = history.findViewById(R.id.editText1);
		search.setText("MENU");
		assertEquals(Arrays.asList("https://example.org/menu"), titles(list));
		search.setText("2024-05-03");
		assertEquals(Arrays.asList("Studio album"), titles(list));
		search.setText("otherlinks");
		assertEquals(Arrays.asList("https://example.org/menu"), titles(list));
		search.setText("brochure.pdf");
		assertEquals(Arrays.asList("Product brochure"), titles(list));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.update).getVisibility());
		assertEquals(R.drawable.pdf_btn, icon(row(list, 0)));
		row(list, 0).findViewById(R.id.lin3).performClick();
		Intent next = shadowOf(history).getNextStartedActivity();
		assertEquals(pkg + ".StreamDetails", next.getComponent().getClassName());
		assertEquals("Product brochure", next.getStringExtra("title"));
		assertEquals("nW4pBr0c7Hx2", next.getStringExtra("encryptString"));
		assertEquals("pdf", next.getStringExtra("type"));
	}

	/** After a search, delete asks for and removes the shown row. */
	@Test
	public void deleteAsksAndYesRemovesTheRowOnTheServerAndReloads() {
		ListView list = historyOf("1");
		((EditText) history.findViewById(R.id.editText1)).setText("album");
		row(list, 0).findViewById(R.id.del).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you really want to delete Studio album?", shadowOf(ask).getTitle());
		ListAdapter before = list.getAdapter();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> list.getAdapter() != before);
		assertEquals(Arrays.asList("https://example.org/menu", "Product brochure"), titles(list));
	}

	/** Through a delete and its reload the list view is told of each change of its rows. */
	@Test
	public void theListViewIsToldOfEachChangeThroughADeleteAndItsReload() throws Exception {
		List<Runnable> queued = queueRequests();
		loggedInAs("1");
		history = open("PLHistory");
		ListView list = history.findViewById(R.id.listView1);
		runQueued(queued);
		await(() -> list.getAdapter() != null);
		row(list, 0).findViewById(R.id.del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (int request = 0; request < 2; request++) {
			runQueued(queued);
			assertEquals(list.getAdapter().getCount(), list.getCount());
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(list.getAdapter().getCount(), list.getCount());
		}
		assertEquals(Arrays.asList("Studio album", "Product brochure"), titles(list));
	}

	@Test
	public void anOtherlinksRowShowsItsTextWithAClickableWebLink() {
		Activity others = follow(openRow(historyOf("1"), 0));
		TextView text = others.findViewById(R.id.othersText);
		assertEquals("https://example.org/menu", text.getText().toString());
		assertEquals("https://example.org/menu", text.getUrls()[0].getURL());
		others.onBackPressed();
		assertEquals(pkg + ".PLHistory", nextScreen(others));
		// MenuActivity's back routing restarts it without extras.
		assertEquals("", text(open("ShowOthers"), R.id.othersText));
	}

	@Test
	public void aFileOpensInFileActivityWhoseBackGoesToTheHistory() {
		Activity details = openRow(historyOf("1"), 2);
		assertEquals(pkg + ".FileActivity", awaitNextScreen(details));
		Activity file = follow(details);
		assertEquals("Product brochure", text(file, R.id.fileTitle));
		assertEquals("Northwind Paper Co.", text(file, R.id.fileCompany));
		file.findViewById(R.id.fileBack).performClick();
		assertEquals(pkg + ".PLHistory", nextScreen(file));
	}

	@Test
	public void anAlbumOpensImageDisplayActivityWithItsImages() {
		Activity details = openRow(historyOf("1"), 1);
		assertEquals(pkg + ".ImageDisplayActivity", awaitNextScreen(details));
		List<?> images = (List<?>) shadowOf(details).getNextStartedActivity().getBundleExtra("extra").getSerializable("objects");
		assertEquals(3, images.size());
		assertTrue(images.get(2).toString().endsWith("/album-3.png"));
	}

	@Test
	public void anUnknownStreamToastsTheMessageAndAReplyOf2OpensLogin() {
		loggedInAs("1");
		Intent intent = new Intent(app(), cls("StreamDetails")).putExtra("type", "pdf").putExtra("encryptString", "gone");
		Activity details = open(intent);
		await(() -> "Unknown code.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(nextScreen(details));
		loggedInAs("99");
		details = open(intent.putExtra("encryptString", "nW4pBr0c7Hx2"));
		assertEquals(pkg + ".ActivityLogin", awaitNextScreen(details));
		assertEquals("false", prefs().getString("LOGGEDIN", null));
	}
}

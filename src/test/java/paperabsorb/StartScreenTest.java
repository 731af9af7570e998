package paperabsorb;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import app.com.paperabsorb.R;
import org.junit.Test;

/** Each copy's start screen leads to that copy's scanner and card section. */
public class StartScreenTest extends CopyTest {

	public StartScreenTest(String pkg) {
		super(pkg);
	}

	@Test
	public void streamAndCardButtonsOpenTheScannerAndTheCardSection() {
		Activity start = open("PaperLinkAndStreamActivity");
		start.findViewById(R.id.stream).performClick();
		assertEquals(pkg + ".DecoderActivity", nextScreen(start));
		start.findViewById(R.id.card).performClick();
		assertEquals(pkg + ".PLCardActivity", nextScreen(start));
	}
}

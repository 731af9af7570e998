package app.com.paperabsorb;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the security layout, a few lines of text. System back returns to the menu.
 */
public class SecurityActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security);
	}
}

/*
 * Shows the FAQ screen by inflating its layout in onCreate, with no listeners or other state set
 * up.
 */
package app.com.paperabsorb;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

public class FAQActivity  extends Activity {
	Button streamButt;
	Button scanButt;
	Button cardButt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faqactivity);
		
	
	}
}

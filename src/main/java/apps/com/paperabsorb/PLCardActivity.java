/*
 * Presents a screen with two buttons: history closes this screen and opens HistoryActivity, while
 * scan closes it and opens DecoderActivity.
 */
package apps.com.paperabsorb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class PLCardActivity extends Activity{

	Button cardButt,scanButt,streamButt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plcard);

		cardButt = (Button) findViewById(R.id.history);
		scanButt = (Button) findViewById(R.id.scan);
		
		cardButt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent ii = new Intent(
						PLCardActivity.this,
						HistoryActivity.class);
				// Finishing first removes this screen from the back stack, so Back from the
				// history screen does not return here.
				finish();
				startActivity(ii);
			}
		});
		
		scanButt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent ii = new Intent(
						PLCardActivity.this,
						DecoderActivity.class);
				finish();
				startActivity(ii);
			}
		});

		
	}
}

package apps.com.paperabsorb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Start screen offering two paths: the stream decoder or the card screen. It is not finished, so
 * Back returns here.
 */
public class PaperLinkAndStreamActivity extends Activity{
	
	Button streamButt,cardButt;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.papercard_stream);
		streamButt = (Button) findViewById(R.id.stream);
		cardButt = (Button) findViewById(R.id.card);
		
		streamButt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent ii = new Intent(PaperLinkAndStreamActivity.this, DecoderActivity.class);
				startActivity(ii);
			}	
		});
		cardButt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent ii = new Intent(PaperLinkAndStreamActivity.this, PLCardActivity.class);
				startActivity(ii);
			}	
		});
	}
}

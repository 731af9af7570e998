/*
 * Shows the plcard layout and sends its history and scan buttons to HistoryActivity and
 * DecoderActivity. Either tap finishes this screen, so it leaves the back stack.
 */
package app.com.paperabsorb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class PLCardActivity extends Activity {

Button streamButt,cardButt,scanButt;	
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plcard);
        cardButt=(Button) findViewById(R.id.history);
        scanButt=(Button) findViewById(R.id.scan);
        
        cardButt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing before startActivity takes this screen off the back stack while the
				// history screen opens.
				Intent ii = new Intent(PLCardActivity.this, HistoryActivity.class);
                finish();
                startActivity(ii);
			}
		});
        scanButt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent ii = new Intent(PLCardActivity.this, DecoderActivity.class);
				finish();
				startActivity(ii);
			}
		});
        
    }
	
}

/*
 * Shows the FAQ screen by inflating its layout in onCreate; it adds no listeners or other
 * behavior.
 */
package apps.com.paperabsorb;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

public class FAQActivity extends Activity {
    Button scanButt,streamButt,cardButt;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faqactivity);



    }




}

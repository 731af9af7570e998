package app.com.paperabsorb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Start screen offering two flows: streams via DecoderActivity and cards via PLCardActivity.
 */
public class PaperLinkAndStreamActivity extends Activity {

    Button streamButt;
    Button cardButt;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.papercard_stream);

        streamButt = (Button) findViewById(R.id.stream);
        cardButt = (Button) findViewById(R.id.card);

        streamButt.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This activity is not finished, so back from either flow returns here.
                        Intent ii = new Intent(PaperLinkAndStreamActivity.this, DecoderActivity.class);
                        startActivity(ii);
                    }
                });

        cardButt.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent ii = new Intent(PaperLinkAndStreamActivity.this, PLCardActivity.class);
                        startActivity(ii);

                    }
                });
    }

}

package app.com.paperabsorb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the text of a code that is not one of this app's links, as StreamDetails passes it from
 * the stream history. A web link in it is clickable (the layout's autoLink).
 */
public class ShowOthers extends Activity {

    TextView othersText;
    String contents = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_others);

        // MenuActivity's back routing restarts this screen without any extras.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getString("contents") != null) {
            contents = bundle.getString("contents");
        }
        othersText = (TextView) findViewById(R.id.othersText);
        othersText.setText(contents);
    }

    public void completeAct(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        Intent slideactivity = new Intent(ShowOthers.this, PLHistory.class);
        finish();
        startActivity(slideactivity);
        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
    }

    public void menuAct(View v) {
        Intent slideactivity = new Intent(ShowOthers.this, MenuActivity.class);
        finish();
        slideactivity.putExtra("logout", "yes");
        slideactivity.putExtra("class", "ShowOthers.class");
        startActivity(slideactivity);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }
}

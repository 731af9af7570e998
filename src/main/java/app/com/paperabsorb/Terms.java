/*
 * Shows the terms-of-use web page in a WebView and offers back and menu handlers that the layout
 * names for its buttons.
 */
package app.com.paperabsorb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

public class Terms extends Activity {
	WebView webView;
	Button scanButt;
	Button cardButt;
	Button streamButt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms);
		webView = (WebView)findViewById(R.id.webview1);
        webView.loadUrl("https://service.example/legal/app/tou.php");
	}
	
	public void completeAct(View v) {
       // Goes through onBackPressed so the reversed transition below applies here too.
       onBackPressed();
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.animation_leave,
				R.anim.animation_enter);
	}

    public void menuAct(View v) {
        Intent slideactivity = new Intent(Terms.this, MenuActivity.class);
        finish();
        // MenuActivity is told not to log out and which screen it was opened from.
        slideactivity.putExtra("logout", "no");
        slideactivity.putExtra("class","Terms.class");
        startActivity(slideactivity);
        overridePendingTransition(R.anim.enter, R.anim.exit);

    }
}

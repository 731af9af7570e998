package app.com.paperabsorb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * The privacy policy page, shown as Terms shows its page. It has no menu: MenuActivity cannot
 * route back here, so the terms layout's menu button is hidden.
 */
public class Privacy extends Activity {
	WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms);
		findViewById(R.id.menuButton).setVisibility(View.GONE);
		webView = (WebView)findViewById(R.id.webview1);
        webView.loadUrl("https://service.example/legal/app/privacy.php");
	}
	
	public void completeAct(View v) {
       onBackPressed();
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.animation_leave,
				R.anim.animation_enter);
	}
}

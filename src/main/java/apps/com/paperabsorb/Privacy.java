package apps.com.paperabsorb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * The privacy policy page, shown the way Terms shows its page. There is no menu here, because
 * MenuActivity cannot route back to this screen, so the terms layout's menu button is hidden.
 */
public class Privacy extends Activity {
	
	 WebView webView;
	 
	 @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.terms);
			findViewById(R.id.menuButton).setVisibility(View.GONE);
			
			webView=(WebView)findViewById(R.id.webview1);
			 
			webView.loadUrl("https://stream-portal.example/legal/app/privacy.php"); 
			
		}
	 
	 public void completeAct(View v){
			
		 onBackPressed();
	    	    	
	}
	 
	 @Override
	    public void onBackPressed() {
	        super.onBackPressed();
	    	   
	       overridePendingTransition(R.anim.animation_leave, R.anim.animation_enter);
	    }
}

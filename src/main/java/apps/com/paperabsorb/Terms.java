/*
 * Shows the app's terms of use page in a WebView, with buttons that go back or open the menu.
 */
package apps.com.paperabsorb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

public class Terms extends Activity {
	
	 WebView webView;
	 Button streamButt;
	 Button cardButt;
	 Button scanButt;
	 
	 @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.terms);
			
			webView=(WebView)findViewById(R.id.webview1);
			 
			webView.loadUrl("https://stream-portal.example/legal/app/tou.php"); 
			
		}
	 
	 public void completeAct(View v){
			
		 onBackPressed();
	    	    	
	}
	 
	 @Override
	    public void onBackPressed() {
	        super.onBackPressed();
	    	   
	       // Back plays the slide pair in reverse order from the one used when opening screens.
	       overridePendingTransition(R.anim.animation_leave, R.anim.animation_enter);
	    }
	 
	 public void menuAct(View v){
			Intent slideactivity = new Intent(Terms.this, MenuActivity.class);
			finish();
			// The extras tell MenuActivity this is not a logout and which screen opened it.
			slideactivity.putExtra("logout", "no");
			slideactivity.putExtra("class", "Terms.class");
			startActivity(slideactivity);
		    overridePendingTransition(R.anim.enter, R.anim.exit);
		}
}

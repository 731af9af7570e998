/*
 * Menu screen that remembers which screen opened it and sends the user back there, or to sign-up
 * and login when the stored session flags are not all set. onCreate keeps the caller's whole
 * extras bundle and its class name, and hides the logout and profile entries when the logout extra
 * is "no". Both the back key and the back handler finish the menu and start a new instance of the
 * named screen with the same extras. The remaining handlers open information screens on top of the
 * menu, or clear the login flag and go to ActivityLogin.
 */
package apps.com.paperabsorb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

public class MenuActivity extends Activity {
	ListView listView;
	/**
	 * ii is the target built by onBackPressed and intent the one built by back; both are fields,
	 * so each routing call relies on menuActivity matching one of its branches to set it.
	 */
	Intent ii;
	Intent intent;
	PreferenceUtils pref;
	LinearLayout logout;
	LinearLayout profile;
	Bundle bundle;
	/**
	 * Holds the name the caller put in the class extra, such as "ImageHistory.class"; it is
	 * compared as exact text, not as a class.
	 */
	String menuActivity ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.menuactivity);
	
		 logout=(LinearLayout)findViewById(R.id.logout);
		 View view= findViewById(R.id.logView);

		pref = new PreferenceUtils(getApplicationContext());
		
		 profile=(LinearLayout)findViewById(R.id.profile);
		 View view1= findViewById(R.id.proView);
		// getExtras() is null if the caller sent none, so every caller must send at least the
		// class extra; the bundle is kept to hand back on return.
		bundle=getIntent().getExtras();
		menuActivity=bundle.getString("class");
	
		// "no".equals is null-safe: a missing logout extra, or any other value, shows both entries
		// and their companion views.
		if("no".equals(bundle.getString("logout"))){
			logout.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
			profile.setVisibility(View.GONE);
			view1.setVisibility(View.GONE);
		}
		else{
			logout.setVisibility(View.VISIBLE);
			view.setVisibility(View.VISIBLE);
			profile.setVisibility(View.VISIBLE);
			view1.setVisibility(View.VISIBLE);
		}
		
	}
	public void profile(View v) {
	}
	public void onBackPressed()
	{
		 // Each of the three stored flags must read exactly "true"; if any differs, the user goes
		 // to SignupLoginActivity and the caller is not reopened.
		 if(!pref.getLoggedinSyetm().equals("true")|| !pref.getMobileVerified().equals("true")|| !pref.getEmailVerified().equals("true")){
			 Intent ii = new Intent(MenuActivity.this, SignupLoginActivity.class);
		        finish();
		        startActivity(ii);
		        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
		 }
		 else{
		// Fourteen names are routed. A new screen needs its exact class-extra string added here
		// and in back.
		if(menuActivity.equals("DecoderActivity.class")){
		 ii = new Intent(MenuActivity.this, DecoderActivity.class);}
        else if(menuActivity.equals("HistoryActivity.class")){
        	 ii = new Intent(MenuActivity.this, HistoryActivity.class);}
        else if(menuActivity.equals("HistoryDetail.class")){
        	 ii = new Intent(MenuActivity.this, HistoryDetail.class);}
        else if(menuActivity.equals("PLHistory.class")){
        	 ii = new Intent(MenuActivity.this, PLHistory.class);}
        else if(menuActivity.equals("StreamDetails.class")){
        	ii = new Intent(MenuActivity.this, StreamDetails.class);}
        else if(menuActivity.equals("ActivityVerify.class")){
        	 ii = new Intent(MenuActivity.this, ActivityVerify.class);}
        else if(menuActivity.equals("formActivity.class")){
	       	ii = new Intent(MenuActivity.this, formActivity.class);}
        else if(menuActivity.equals("ImageHistory.class")){
	       	 ii = new Intent(MenuActivity.this, ImageHistory.class);}
        else if(menuActivity.equals("PDFView.class")){
	       	  ii = new Intent(MenuActivity.this, PDFView.class);}
        else if(menuActivity.equals("ScanOthers.class")){
	       	  ii = new Intent(MenuActivity.this, ScanOthers.class);}
        else if(menuActivity.equals("ShowOthers.class")){
	       	   ii = new Intent(MenuActivity.this, ShowOthers.class);}
        else if(menuActivity.equals("Terms.class")){
	       	   ii = new Intent(MenuActivity.this, Terms.class);}
        else if(menuActivity.equals("ActivityLogin.class")){
	       	   ii = new Intent(MenuActivity.this, ActivityLogin.class);}
		 else if(menuActivity.equals("VidView.class")){
	       	   ii = new Intent(MenuActivity.this, VidView.class);}
		// Hands back the original extras, class included, so the reopened screen finds the data
		// its onCreate reads, such as blcard and isImage for ImageHistory, and can open the menu
		// again.
		ii.putExtras(bundle);
		// The menu finishes first; the target is started as a new instance with the enter and
		// leave animations, not resumed from an earlier one.
		finish();
		startActivity(ii);
		overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);}
        
	}
	/**
	 * Same routing as onBackPressed. This name list is kept separately.
	 */
	public void back(View v) 
	{
		 if(!pref.getLoggedinSyetm().equals("true")|| !pref.getMobileVerified().equals("true")|| !pref.getEmailVerified().equals("true")){
			 Intent ii = new Intent(MenuActivity.this, SignupLoginActivity.class);
		        finish();
		        startActivity(ii);
		        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
		 }
		 else{
		if(menuActivity.equals("DecoderActivity.class")){
		 intent = new Intent(MenuActivity.this, DecoderActivity.class);}
       else if(menuActivity.equals("HistoryActivity.class")){
       	 intent = new Intent(MenuActivity.this, HistoryActivity.class);}
       else if(menuActivity.equals("HistoryDetail.class")){
       	 intent = new Intent(MenuActivity.this, HistoryDetail.class);}
       else if(menuActivity.equals("PLHistory.class")){
       	 intent = new Intent(MenuActivity.this, PLHistory.class);}
       else if(menuActivity.equals("StreamDetails.class")){
       	intent = new Intent(MenuActivity.this, StreamDetails.class);}
       else if(menuActivity.equals("ActivityVerify.class")){
       	  intent = new Intent(MenuActivity.this, ActivityVerify.class);}
       else if(menuActivity.equals("formActivity.class")){
	       	intent = new Intent(MenuActivity.this, formActivity.class);}
       else if(menuActivity.equals("ImageHistory.class")){
	       	intent = new Intent(MenuActivity.this, ImageHistory.class);}
       else if(menuActivity.equals("PDFView.class")){
	       	  intent = new Intent(MenuActivity.this, PDFView.class);}
       else if(menuActivity.equals("ScanOthers.class")){
	       	  intent = new Intent(MenuActivity.this, ScanOthers.class);}
       else if(menuActivity.equals("ShowOthers.class")){
	       	   intent = new Intent(MenuActivity.this, ShowOthers.class);}
       else if(menuActivity.equals("Terms.class")){
	       	   intent = new Intent(MenuActivity.this, Terms.class);}
       else if(menuActivity.equals("ActivityLogin.class")){
	       	   intent = new Intent(MenuActivity.this, ActivityLogin.class);}
       else if(menuActivity.equals("VidView.class")){
	       	   intent = new Intent(MenuActivity.this, VidView.class);}
		intent.putExtras(bundle);
		finish();
		startActivity(intent);
		overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
		 }
       
		}
	/**
	 * The information screens open on top without finish(), so back from them returns to this
	 * menu; they use the enter and exit animations rather than the routing ones.
	 */
	public void faq(View v) {
		Intent ii = new Intent(MenuActivity.this, FAQActivity.class);
        startActivity(ii);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }
	public void logout(View v) {

		// Empties the login flag before finishing; ImageHistory sets the same flag to "false" when
		// the server answers with status 2.
		pref.setLoggedin("");
		
		finish();
		Intent ii = new Intent(MenuActivity.this, ActivityLogin.class);
        startActivity(ii);
        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
		
	}
	
	public void terms(View v) {
		Intent ii = new Intent(MenuActivity.this, Terms.class);
        startActivity(ii);
        overridePendingTransition(R.anim.enter, R.anim.exit);
	}
	public void privacy(View v) {
		Intent ii = new Intent(MenuActivity.this, Privacy.class);
        startActivity(ii);
        overridePendingTransition(R.anim.enter, R.anim.exit);
		
	}
	public void contact(View v) {
		Intent ii = new Intent(MenuActivity.this, Contact.class);
        startActivity(ii);
        overridePendingTransition(R.anim.enter, R.anim.exit);
		
	}
	public void security(View v) {
		Intent ii = new Intent(MenuActivity.this, SecurityActivity.class);
        startActivity(ii);
        overridePendingTransition(R.anim.enter, R.anim.exit);
		
	}

	}

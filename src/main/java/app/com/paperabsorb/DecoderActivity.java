/*
 * Scans QR codes with the back camera and routes each result by its first six characters: text
 * starting with "z1z.in" is posted to the scanner service by AttemptReading, and any other text
 * goes to ScanOthers. onCreate reads the login state from PreferenceUtils into guest, which hides
 * the history buttons, picks the menu's logout extra and sets the scanner id sent to the server.
 * The server's reply decides the next screen: login, card history, an image album, or FileActivity
 * with form details left in preferences. The camera runs between onResume and onPause, and
 * AttemptReading stops it before a request and restarts it when no screen opened.
 */
package app.com.paperabsorb;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DecoderActivity extends Activity implements QRCodeReaderView.OnQRCodeReadListener,View.OnClickListener {

	/**
	 * Request code for the run-time camera permission request made in onCreate.
	 */
	private static final int MY_PERMISSIONS_REQUEST_CAMERA = 999;
	private QRCodeReaderView mydecoderview;
	private ImageView imageView;
	/**
	 * Index into jArray of the image that showImage loads; only moveNext and movePrevious change
	 * it.
	 */
	private int TRACK = 0;


	Button buttonMoveNext;
	Button buttonMovePrevious;
	/**
	 * Set by AttemptReading from the "data" array of an album reply and read by the image
	 * navigation methods.
	 */
	JSONArray jArray;
	JSONParser jsonParser = new JSONParser();
	/**
	 * Last server reply; kept as a field so onPostExecute can read its message after
	 * doInBackground returns.
	 */
	JSONObject json;
	String calander_event = "";
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_MESSAGE = "message";
	String SCANNER_URL = "https://scanner-service.example/webservices/scanner.php";
	PreferenceUtils pref ;
	String pl_id;
	String contactUserFlag;
	String contactPhone;
	String contactName;
	String contactEmail;
	String feedbackFlag;
	String feedback_pos;
	String feedback_slider;
	String feedback_star;
	String com_name;
	String title;
	String formimage ;
	String commentFlag;
	String emailId;
	String type;
	String fullFileName;
	
	String company_id;
	String email;
	String fname;
	String lname;
	String mobile;
	String address;
	String designation;
	String comName;
	ImageView flashButt;
	/**
	 * Holds the state the next tap switches to, not the torch's current state: "ON" means the
	 * torch is off and the next tap turns it on.
	 */
	String flash = "ON";
	String active = "";
	/**
	 * 1 for a user who is not logged in, 0 otherwise; onCreate sets it once and the rest of the
	 * class only reads it.
	 */
	int guest=0;
	String formlogo;
	String contents;
	

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_decoder);
		pref = new PreferenceUtils(getApplicationContext());
		
		// Starts as guest and only the exact string "true" from the preferences counts as logged
		// in.
		guest = 1;
		if ( (pref.getLoggedinSyetm().equals("true")) )
		
		{guest = 0;}
			mydecoderview = (QRCodeReaderView) findViewById(R.id.qrdecoderview);
			mydecoderview.setOnQRCodeReadListener(this);
			// The swipe listener receives the same guest flag that controls the buttons below.
			mydecoderview.setOnTouchListener(new SwipeTouchListner(this,guest));
			// Selects the back camera ahead of onResume, which is where the camera actually
			// starts.
			mydecoderview.setBackCamera();
			// From Android 6 the camera must be allowed at run time. The request's dialog pauses this
			// screen, and onResume opens the camera once it closes.
			if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[] {Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
			}
			flashButt = (ImageView)findViewById(R.id.button3);
			
			// flash starts switched off
			
			int imageResource = getResources().getIdentifier("@drawable/flash_off_copy", null, getPackageName());			 
			Drawable res = getResources().getDrawable(imageResource);
			flashButt.setImageDrawable(res);
			
			Button btnStream= (Button) findViewById(R.id.plstream);
			btnStream.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					
					// Both history screens need the network; offline, only a toast is shown and
					// the scanner stays open.
					if (isConnectingToInternet(getApplicationContext())){
						Intent slideactivity = new Intent(DecoderActivity.this, PLHistory.class);
						// Finishing first takes the scanner off the back stack, so Back from the
						// history screen does not return here.
						DecoderActivity.this.finish();
						startActivity(slideactivity);
						overridePendingTransition(R.anim.enter, R.anim.exit);
						
							}
	            	  else {
	            		 Toast.makeText(getApplicationContext(), "Internet not available", Toast.LENGTH_SHORT).show();
	            	  }
					
				}
			});
			Button btnCard= (Button) findViewById(R.id.plcard);
			btnCard.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					
					if (isConnectingToInternet(getApplicationContext())){
					      Intent slideactivity = new Intent(DecoderActivity.this, HistoryActivity.class);
					      DecoderActivity.this.finish();
					      startActivity(slideactivity);
					      overridePendingTransition(R.anim.enter, R.anim.exit);	
							}
	            	  else {
	            		 Toast.makeText(getApplicationContext(), "Internet not available", Toast.LENGTH_SHORT).show();
	            	  }
				}
			});
			Button menuButton = (Button) findViewById(R.id.button2);
			menuButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					      Intent slideactivity = new Intent(DecoderActivity.this, MenuActivity.class);
					      DecoderActivity.this.finish(); 
					      // Logged-in users get logout "yes" and guests "no"; the class extra
					      // names this screen for the menu.
					      if(guest==0)
					    		  {slideactivity.putExtra("logout", "yes");}
					      else {slideactivity.putExtra("logout", "no");}
					      slideactivity.putExtra("class", "DecoderActivity.class");
					      
					      startActivity(slideactivity);
					      overridePendingTransition(R.anim.enter, R.anim.exit);
				}});
			// Guests see neither history button; logged-in users see both.
			if(guest==1){
					btnStream.setVisibility(View.GONE);
					btnCard.setVisibility(View.GONE);
					}
				else{
					btnStream.setVisibility(View.VISIBLE);
					btnCard.setVisibility(View.VISIBLE);
				}
			
	}
	  
	/**
	 * Stops the camera before closing; the View parameter gives it the signature of a click
	 * handler.
	 */
	public void completeAct(View v) {
		mydecoderview.stopCamera();
		finish();
	}
	public void flash(View v) {
		
		// Trace: flash starts as "ON", so the first tap shows flash_on_copy, stores "OFF" and
		// turns the torch on; the second tap reverses all three.
		if( flash.equals("ON")){
			
			//set the icon and change state
			int imageResource = getResources().getIdentifier("@drawable/flash_on_copy", null, getPackageName());			 
			Drawable res = getResources().getDrawable(imageResource);
			flashButt.setImageDrawable(res);
			flash = "OFF";
			mydecoderview.setTorchEnabled(true);
			
		}
		else{
			int imageResource = getResources().getIdentifier("@drawable/flash_off_copy", null, getPackageName());			 
			Drawable res = getResources().getDrawable(imageResource);
			flashButt.setImageDrawable(res);
			flash = "ON";
			mydecoderview.setTorchEnabled(false);
			
		}
		
	}
	/**
	 * Same steps as the menu button's listener in onCreate.
	 */
	public void menuAct(View v) {
		Intent slideactivity = new Intent(DecoderActivity.this, MenuActivity.class);
	      DecoderActivity.this.finish(); 
	      if(guest==0)
	    		  {slideactivity.putExtra("logout", "yes");}
	      else {slideactivity.putExtra("logout", "no");}	      
	      slideactivity.putExtra("class", "DecoderActivity.class");
	      startActivity(slideactivity);
	      overridePendingTransition(R.anim.enter, R.anim.exit);	  }
	
	  @Override
	    public void onBackPressed() {
		  	mydecoderview.stopCamera();
		  	finish();
	     
	    }

	@Override
	public void onQRCodeRead(String text, PointF[] points) {

		// Stored in a field because AttemptReading sends it later as the "filename" parameter.
		contents = text;
		
		if (isConnectingToInternet(getApplicationContext())){
			// Example: "z1z.in/abc" gives "z1z.in" and goes to the server; "hello" has under six
			// characters, is compared whole, and so goes to ScanOthers.
			String comapareStr = contents.length() >= 6 ? contents.substring(0,6) : contents;
			
			if (!comapareStr.equals("z1z.in") ) {

					// ScanOthers receives the raw text and the stored user id.
					Intent i = new Intent(DecoderActivity.this, ScanOthers.class);					
					i.putExtra("contents",contents);
					i.putExtra("user",pref.getUserId());
				    finish();
					startActivity(i);
					overridePendingTransition(R.anim.enter, R.anim.exit);
				
			}else{	new AttemptReading().execute();}}
  	  else {
  		 Toast.makeText(getApplicationContext(), "Internet not available", Toast.LENGTH_SHORT).show();
  	  }

		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onPause, so the camera runs only while this screen is in the foreground.
		mydecoderview.startCamera();
	}
	@Override
	protected void onPause() {
		super.onPause();
		mydecoderview.stopCamera();
		
	}
	
	/**
	 * Moves forward only while TRACK is below the array length, then loads the image at the new
	 * index.
	 */
	private void moveNext(){
		
		if(TRACK < jArray.length()){
			TRACK++;
			showImage();
		}
	}
	
	/**
	 * Stops at index 0, so moving back never goes negative.
	 */
	private void movePrevious(){
		if(TRACK > 0){
			TRACK--;
			showImage();
		}
	}
	
	/**
	 * A JSON error is only logged, and no image is loaded.
	 */
	private void showImage(){
		try {
			getImage(jArray.getString(TRACK));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Downloads and decodes the bitmap on a background thread while a cancelable progress dialog
	 * shows, then sets it on imageView on the main thread.
	 */
	private void getImage(String urlToImage){
		class GetImage extends AsyncTask<String,Void,Bitmap>{
			ProgressDialog loading;
			@Override
			protected Bitmap doInBackground(String... params) {
				Bitmap image = null;
				String urlToImage = params[0];
				try {
				    URL aURL = new URL(urlToImage);
				    // decodeStream returns null for data that is not an image, which then reaches
				    // onPostExecute just like a failed download.
				    image = BitmapFactory.decodeStream(aURL.openConnection().getInputStream());
				} catch (MalformedURLException e) {
				    e.printStackTrace();
				} catch (IOException e) {
				    e.printStackTrace();
				}
				return image;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				loading = ProgressDialog.show(DecoderActivity.this, "Downloading Image...", "Please wait...", true, true);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				super.onPostExecute(bitmap);
				loading.dismiss();
				imageView.setImageBitmap(bitmap);
			}
		}
		 GetImage gi = new GetImage();
	     gi.execute(urlToImage);
	}

	@Override
	public void onClick(View v) {
		// Compares view identity with the two navigation buttons; clicks from any other view do
		// nothing.
		if(v == buttonMoveNext){
			moveNext();
		}
		
		if(v == buttonMovePrevious){
			movePrevious();
		}
	}
	/**
	 * Returns true as soon as any network reports CONNECTED, and false when the service or its
	 * list is null or none is connected.
	 */
	public boolean isConnectingToInternet(Context context)
    {
      ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (connectivity != null)
      {
          NetworkInfo[] info = connectivity.getAllNetworkInfo();
          if (info != null)
              for (int i = 0; i < info.length; i++)
                  if (info[i].getState() == NetworkInfo.State.CONNECTED)
                  {
                      return true;
                  }

      }
      return false;
    }
//Background task that sends the scanned code to the server and opens the result
public class AttemptReading extends AsyncTask<String, String, String> {
 
/**
 * Set from "rawfilename" on the form path and stored in preferences before FileActivity opens.
 */
String rawFileName;
 @Override
 protected void onPreExecute() {
     super.onPreExecute();
     // Calls the activity's own onPause, which stops the camera while the request runs;
     // onPostExecute starts it again when no screen opened.
     DecoderActivity.this.onPause();
 }
 
 @Override
 protected String doInBackground(String... args) {
     
     int success;
     try {
         // Building Parameters
         List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
         
         
         
         // Example: a logged-in user sends filename=<scanned text>, scannerid=<user id>,
         // isguest=0; a guest sends scannerid "0" and isguest "1".
         params.add(new Pair<String, String>("filename", contents));
         if(guest==0)
         {
        	 params.add(new Pair<String, String>("scannerid", pref.getUserId())); 
         }else
         {
        	 params.add(new Pair<String, String>("scannerid", "0"));        	 
         }
         params.add(new Pair<String, String>("isguest", String.valueOf(guest)));
         Log.d("request!", "starting");
         // sending the scanned code to the server
         json = jsonParser.makeHTTPRequest(
                 SCANNER_URL, "POST", params);

         // json success tag
         success = json.getInt(TAG_SUCCESS);
         // 2 clears the stored login flag and sends the user to the login screen; this path then
         // falls through to return the server's message.
         if (success == 2) {
        	 pref.setLoggedin("false");
        	 Intent ii = new Intent( DecoderActivity.this,ActivityLogin.class);
        	 DecoderActivity.this.finish();
        	 startActivity(ii);
        	 overridePendingTransition(R.anim.enter, R.anim.exit);
         }
         else if (success == 1 || guest==1) {
        	 // Guests reach this branch for any success value except 2, while logged-in users need
        	 // success 1.
        	 String responseType = json.getString("type");
        	 // Each getString throws if its key is absent. The catch below then returns fullFileName
        	 // instead of the success value.
        	 if(responseType.equals("plcard")){
        		 // These card fields are only stored on the activity, and the HistoryActivity
        		 // intent carries no extras.
        		 pl_id = json.getString("plid");
        		 company_id =  json.getString("com_id");
        		 email =  json.getString("email"); 
        		 fname=  json.getString("fname"); 
        		 lname =  json.getString("lname"); 
        		 mobile = json.getString("mobile");
        		 address=  json.getString("address"); 
        		 designation =  json.getString("designation"); 
        		 comName=  json.getString("comname");
        		 
        		 Intent ii = new Intent( DecoderActivity.this,HistoryActivity.class);
           	  
           	  DecoderActivity.this.finish();
           	  	startActivity(ii);
           	  	overridePendingTransition(R.anim.enter, R.anim.exit);
           		 
        	 }
        	 else{
        		// The form branch needs all of these keys present, because any missing one ends
        		// the parse in the catch below.
        		contactUserFlag =  json.getString("contact_user_flag"); 
        		contactPhone=  json.getString("contact_phone"); 
        		contactName =  json.getString("contact_name"); 
        		contactEmail = json.getString("contact_email");
        		feedbackFlag=  json.getString("feedback_flag"); 
        		feedback_pos =  json.getString("feedback_pos"); 
        		feedback_slider=  json.getString("feedback_slider");
        		feedback_star= json.getString("feedback_star");
        		com_name = json.getString("com_name");
        		title = json.getString("title");
        		formimage=json.getString("formimage");
        		commentFlag=  json.getString("comment_flag"); 
        		emailId =  json.getString("email_id"); 
        		type=  json.getString("type");
        		fullFileName= json.getString("fullfilename");
        		calander_event=json.getString("calender_events");
        		
        		rawFileName= json.getString("rawfilename");
        		formlogo = json.getString("formlogo");
        		 // check if type is single or album
            	 if(type.equals("album")){
            		 ArrayList<String> li;
            		 li = new ArrayList<String>();
            			try {
          				 
          		        // Each array element is read as a string and copied into an ArrayList,
          		        // which goes to ImageDisplayActivity serialized in a Bundle under "extra"
          		        // and "objects".
          		        jArray = json.getJSONArray("data");		                   
          		        
          		            for (int i=0;i<jArray.length();i++){ 
          		            	
          		            	li.add(jArray.getString(i));
          		    	  }
          		             Bundle extra = new Bundle();
          		             extra.putSerializable("objects", li);
          				Intent intent = new Intent(DecoderActivity.this, ImageDisplayActivity.class);
          				 intent.putExtra("extra", extra);           
          	            // Unlike the other routes, the album route opens the viewer without
          	            // finishing this activity.
          	            startActivity(intent);
          	            overridePendingTransition(R.anim.enter, R.anim.exit);
          		            // Returns early. If parsing "data" fails, no screen opens and null is
          		            // returned.
          		            return json.getString(TAG_SUCCESS);
          		        } catch (JSONException e) {
          		            e.printStackTrace();
          		            return null;
          	            }
            		}
            	 else{
            		 	Intent intent = new Intent(DecoderActivity.this, FileActivity.class);
                         // The intent carries no extras; the form details reach the next screen
                         // only through PreferenceUtils, with stream details set to "false".
                         pref.setFileName(fullFileName);
                         pref.setRawfileName(rawFileName);
                         
                         pref.setContactUserFlag(contactUserFlag);
                         pref.setContactPhone(contactPhone);
                         pref.setContactName(contactName);
                         pref.setContactEmail(contactEmail);
                         pref.setFeedbackFlag(feedbackFlag);
                         pref.setCommentFlag(commentFlag);
                         pref.setEmailId(emailId);
                         pref.setType(type);
                         pref.setFeedbackPositive(feedback_pos);
                         pref.setFeedbackSlider(feedback_slider);
                         pref.setFeedbackStar(feedback_star);
                         pref.setFormComName(com_name);                         
                         pref.setFormTitle(title);  
                         pref.setFormImage(formimage); 
                         pref.setCalanderEvent(calander_event);
                         pref.setStreamDetails("false");
                         pref.setFormLogo(formlogo);
                         
                         startActivity(intent);
                 		 overridePendingTransition(R.anim.enter, R.anim.exit); }
            	 }             
        	 
            // getString converts the numeric success value to text, so success 1 returns "1",
            // which onPostExecute reads as a screen having opened.
            return json.getString(TAG_SUCCESS);
          
         }
         // Reached for success 2 and for a logged-in user's non-1 reply; returns the server's
         // message, or fullFileName if that key is missing.
         return json.getString(TAG_MESSAGE);

     } catch (JSONException e) {
         e.printStackTrace();
         // fullFileName is whatever the last successful parse stored, so it can be null.
         return fullFileName;
     }
 }
 
 
@Override
protected void onPostExecute(String message) {

	// "1" means a screen has opened. Anything else leaves the scanner showing: the server's
	// message is shown and the camera that onPreExecute stopped starts again.
	if (!"1".equals(message) && !isFinishing()) {
		// The toast reads the message key from the stored reply, not the returned string, and
		// falls back to fixed text when the key is absent.
		Toast.makeText(getApplicationContext(), json.optString(TAG_MESSAGE, "This code could not be read"), Toast.LENGTH_SHORT).show();
		mydecoderview.startCamera();
	}
}


}

    
}

/*
 * Opens one stream item picked from a list. Its title, type and encrypted string arrive as intent
 * extras. An "otherlinks" item goes straight to ShowOthers. For any other item, AttemptReading
 * posts the encrypted string and the user id to a web service. Depending on the reply, it opens
 * ImageDisplayActivity with the album's image list, or saves the reply fields in PreferenceUtils
 * and opens FileActivity. Reply code 2 clears the logged-in flag and opens the login screen. The
 * activity's fields are shared between onCreate and the task, and the task overwrites title and
 * type with the server's values.
 */
package apps.com.paperabsorb;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StreamDetails extends Activity {
	
	/**
	 * Most of these fields are filled from the server reply in AttemptReading.doInBackground;
	 * title and type start from intent extras and are then overwritten by the reply.
	 */
	String title,date_created,fname,encryptString,type,isupdated,mobile,emailId,com_name,fullFileName;
	String contactUserFlag,contactPhone,contactName,contactEmail,feedbackFlag,commentFlag,feedback_slider,feedback_star,comName,pl_id;
	String contents,company_id,feedback_pos,formlogo,formimage;
	PreferenceUtils pref;
    
    String address,lname,designation,email;

     // JSON parser
    JSONParser jsonParser = new JSONParser();
    JSONArray jArray;
      private static final String DETAILS_URL = "https://stream-portal.example/webservices/scanner.php";
   
     // JSON Response node names
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_MESSAGE = "message";
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_details);
		pref = new PreferenceUtils(getApplicationContext());
		// getExtras() must be non-null, so the activity needs a starting intent that carries these
		// extras, as VidView's list rows provide.
		title = getIntent().getExtras().getString("title");
		date_created = getIntent().getExtras().getString("created_at");
		fname = getIntent().getExtras().getString("fname");
		encryptString = getIntent().getExtras().getString("encryptString");
		type = getIntent().getExtras().getString("type");
		isupdated = getIntent().getExtras().getString("isupdated");
		// contents carries the encrypted string into the task, which sends it as the "filename"
		// parameter.
		contents = encryptString;
		
		// type must be non-null or equals throws; an "otherlinks" item skips the network request
		// entirely.
		if(type.equals("otherlinks"))
		{
			Intent ii = new Intent(StreamDetails.this,ShowOthers.class);
			// ShowOthers gets the item's title as its "contents" extra, together with the stored
			// user id.
			ii.putExtra("contents", title);
			ii.putExtra("user", pref.getUserId());
			// finish() before startActivity keeps this screen off the back stack; the new activity
			// is still started.
			finish();
		
			startActivity(ii);
			overridePendingTransition(R.anim.enter, R.anim.exit);
		}
		else
		{
			 // Calling async task to get display contents
            new AttemptReading().execute();
		}
	}
	
	 /**
     * Background Async Task that reads the stream details and opens the matching viewer
     * */
    public class AttemptReading extends AsyncTask<String, String, String> {
    	
    	/**
    	 * rawFileName lives on the task rather than the activity, so only the task's own methods
    	 * can read it.
    	 */
    	String rawFileName;    
     
        @Override
		protected void onPreExecute() {
        	super.onPreExecute();
        	
        	StreamDetails.this.onPause();
           
          
        }
        @Override
        protected String doInBackground(String... args) {
            // Check for success tag
            int success;
           
            try {
                // Building Parameters
                List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                // The server identifies the item by its encrypted string under "filename" and the
                // scanning user by the stored user id.
                params.add(new Pair<String,String>("filename",contents));
                params.add(new Pair<String,String>("scannerid",pref.getUserId()));       
                Log.d("request!", "starting");
                
                JSONObject json = jsonParser.makeHTTPRequest(
                        DETAILS_URL, "POST", params);
                
                // success tag for json
                success = json.getInt(TAG_SUCCESS);
                if (success == 1) {
                    Log.d("Successfully Login!", json.toString());
                   
                    // Each getString throws if its key is absent, so a reply missing any of these
                    // keys ends in the catch before any screen opens.
                    contactUserFlag = json.getString("contact_user_flag"); 
                    contactPhone = json.getString("contact_phone"); 
                    contactName = json.getString("contact_name"); 
                    contactEmail = json.getString("contact_email"); 
                    feedbackFlag = json.getString("feedback_flag"); 
                    commentFlag = json.getString("comment_flag"); 
                   	emailId = json.getString("email_id");
                   	type = json.getString("type");
                   	fullFileName = json.getString("fullfilename"); 
                  	// The "calender_events" value is not kept, but the key must still be present
                  	// or the call throws.
                  	json.getString("calender_events");                   	
                   	rawFileName = json.getString("rawfilename");
                   	feedback_pos = json.getString("feedback_pos");
                   	feedback_slider = json.getString("feedback_slider");
                   	feedback_star = json.getString("feedback_star");
                   	com_name = json.getString("com_name");
                   	title = json.getString("title");
                   	formlogo = json.getString("formlogo");
                   	formimage = json.getString("formimage");
                  
                   	
                   	// type now holds the reply's value, not the extra, so the server's type
                   	// decides which viewer opens.
                   	if(type.equals("album"))
                   	{
                   		ArrayList<String> imageUrls = new ArrayList<String>();
                   		try
                         {
                   			// For an album, "data" is an array of strings copied in order; for
                   			// example, ["a.jpg","b.jpg"] gives a two-entry list.
                   			jArray = json.getJSONArray("data");
                   		  for(int i=0; i<jArray.length(); i++){
                			  
                			  imageUrls.add(jArray.getString(i));
                              
                         }
                          Bundle bundle = new Bundle();
                          // ArrayList is Serializable, so the list fits in a Bundle that travels
                          // nested under the intent extra "extra".
                          bundle.putSerializable("objects", imageUrls);               
                          Intent intent = new Intent(StreamDetails.this, ImageDisplayActivity.class);
                          intent.putExtra("extra", bundle);
                          finish();
                          startActivity(intent);
                          overridePendingTransition(R.anim.enter, R.anim.exit);
                   		}catch (JSONException e) {
                   			e.printStackTrace();  
                   		}
                   		

                   	}
                   	else
                   	{
                   		finish();
                   		Intent i = new Intent(StreamDetails.this,FileActivity.class);
                   		// Nothing is put on the intent; the reply fields go into PreferenceUtils
                   		// instead, along with a "true" stream-details marker.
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
                   		pref.setStreamDetails("true");
                   		pref.setFeedbackPositive(feedback_pos);
                   		pref.setFeedbackSlider(feedback_slider);
                   		pref.setFeedbackStar(feedback_star);
                   		pref.setFormComName(com_name);
                   		pref.setFormTitle(title);
                   		pref.setFormImage(formimage);
                   		pref.setFormLogo(formlogo);
                   	
                   		startActivity(i);
                   		overridePendingTransition(R.anim.enter, R.anim.exit);
                   	}
                   	
                    // The success value, read back as a string, becomes the result passed to
                    // onPostExecute.
                    return json.getString(TAG_SUCCESS);
                }
                else if(success == 2)
    			{
                	// Code 2 stores "false" as the login flag and opens the login screen; control
                	// then falls through to the final return.
                	pref.setLoggedin("false");
            		Intent ii = new Intent(StreamDetails.this, ActivityLogin.class);
            		finish();
            		startActivity(ii);
            		overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
    			}
                else{                      
                  	
                    // Any code other than 1 or 2 returns the server's message, which onPostExecute
                    // shows as a toast.
                    return json.getString(TAG_MESSAGE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }  
            // Reached after code 2 or a JSONException; fullFileName is still null unless the
            // exception came after it was read.
            return fullFileName;
        }
        /**
         * Stores the file names, contact fields, feedback and comment flags, email and type, then
         * opens FileActivity; unlike the success path, it leaves out the feedback levels, the form
         * fields and the stream-details marker.
         */
        public void onActivityResult(int requestCode, int resultCode, Intent data)
        {
        	finish();
       		Intent i = new Intent(StreamDetails.this,FileActivity.class);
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
       		
       		startActivity(i);
        }
        @Override
        protected void onPostExecute(String message) {
        	// A null result, such as after code 2 before any file name was read, shows no toast.
        	if(message != null){
        		Toast.makeText(StreamDetails.this, message, Toast.LENGTH_LONG).show();
        	}
        }
         
    }
}

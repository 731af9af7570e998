/*
 * Opens one streamed item picked from a list. It reads the item's details from the launching
 * intent. An "otherlinks" item goes straight to ShowOthers. Any other item is resolved on a
 * background task, which posts the item's encrypted string and the user id to the details service.
 * When the reply's code is 1, an "album" opens an image viewer with its URL list; any other type
 * has its contact, feedback and form settings stored in PreferenceUtils before FileActivity opens.
 * A code of 2 clears the logged-in flag and returns to login, and any non-null result the task
 * returns ends up as a toast.
 */
package app.com.paperabsorb;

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
     * Item details come from the launching intent; type and title are overwritten by the service
     * reply when it succeeds.
     */
    String pl_id,title,company_id,type,designation,date_created,isupdated,fname,fullFileName,contents,encryptString;
    String com_name,contactUserFlag,contactPhone,contactName,contactEmail,feedbackFlag,commentFlag,emailId,feedback_pos,feedback_slider,feedback_star,formlogo,formimage;
    JSONArray jArray;
    PreferenceUtils pref;

    JSONParser jsonParser = new JSONParser();
    private static final String DETAILS_URL = "https://service.example/webservices/scanner.php";
    String email;
    // JSON Response node names
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_MESSAGE = "message";
    String mobile;
    String address;
    String comName;
    String lname;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_details);
        pref=new PreferenceUtils(getApplicationContext());

        // Each extra goes through getExtras(), so the activity must be started with an extras
        // bundle. VidView's list rows supply all six keys read here.
        title = getIntent().getExtras().getString("title");
        date_created = getIntent().getExtras().getString("created_at");
        fname = getIntent().getExtras().getString("fname");
        encryptString= getIntent().getExtras().getString("encryptString");
        type= getIntent().getExtras().getString("type");
        isupdated= getIntent().getExtras().getString("isupdated");
        // The encrypted string, not the file name, is what the request later sends as "filename".
        contents=encryptString;
        // type must be non-null here. "otherlinks" skips the service call entirely and passes the
        // title as the contents to show.
        if(type.equals("otherlinks"))
        {
            Intent ii=new Intent(this,ShowOthers.class);
            ii.putExtra("contents",title);
            ii.putExtra("user",pref.getUserId());
            // This screen is finished before ShowOthers starts, so backing out of ShowOthers does
            // not return here.
            finish();
            startActivity(ii);
            overridePendingTransition(R.anim.enter, R.anim.exit);
        }
        else {

            // Every type other than "otherlinks" is resolved by the details service.
            new AttemptReading().execute();
        }


    }




    /**
     * Runs the details request off the main thread and then navigates according to the reply. The
     * fields it fills are shared with the enclosing activity.
     */
    public class AttemptReading extends AsyncTask<String, String, String> {
        String rawFileName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            onPause();

        }

        @Override
        protected String doInBackground(String... args) {

            try {

                List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                // The scanner id is the logged-in user id taken from preferences.
                params.add(new Pair("filename", contents));
                params.add(new Pair("scannerid", pref.getUserId()));


                Log.d("request!", "starting");

                // The reply's "success" code selects the branch: 1 opens the item, 2 forces a new
                // login, and anything else returns the server's message.
                JSONObject json = jsonParser.makeHTTPRequest(
                        DETAILS_URL, "POST", params);

                // json success tag
                int success = json.getInt(TAG_SUCCESS);
                if (success == 1) {
                    Log.d("Successfully Login!", json.toString());
                    contactUserFlag = json.getString("contact_user_flag");
                    contactPhone = json.getString("contact_phone");
                    contactName = json.getString("contact_name");
                    contactEmail = json.getString("contact_email");
                    feedbackFlag = json.getString("feedback_flag");
                    commentFlag = json.getString("comment_flag");
                    emailId = json.getString("email_id");
                    // The reply's type replaces the one from the intent, and only this value
                    // decides between the album and file branches below.
                    type = json.getString("type");
                    fullFileName = json.getString("fullfilename");
                    // Every key read in this block must be present: getString throws
                    // JSONException on a missing key, which skips all navigation and falls through
                    // to return fullFileName.
                    json.getString("calender_events");
                    rawFileName = json.getString("rawfilename");
                    feedback_pos = json.getString("feedback_pos");
                    feedback_slider = json.getString("feedback_slider");
                    feedback_star = json.getString("feedback_star");
                    com_name = json.getString("com_name");
                    title = json.getString("title");
                    formlogo = json.getString("formlogo");
                    formimage = json.getString("formimage");

                    // For example, a reply of type "album" whose data is ["a","b"] gives
                    // ImageDisplayActivity an ArrayList of two URLs. The list sits in a Bundle
                    // under "objects", and that Bundle is the intent extra "extra".
                    if(type.equals("album")) {


                        ArrayList<String> imageUrls = new ArrayList<String>();


                        try {
                            jArray = json.getJSONArray("data");
                            for (int i = 0; i < jArray.length(); i++) {
                                imageUrls.add(jArray.getString(i));
                            }


                            Bundle b = new Bundle();
                            b.putSerializable("objects",  imageUrls);

                            Intent intent = new Intent(StreamDetails.this, ImageDisplayActivity.class);
                            intent.putExtra("extra",b);

                            finish();
                            startActivity(intent);
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                            // The success value as text, for example "1", is returned and shown as
                            // a toast in onPostExecute.
                            return json.getString(TAG_SUCCESS);


                        } catch (JSONException e) {
                            // If "data" is missing or not an array, no screen opens and control
                            // falls to the success return after the if/else.
                            e.printStackTrace();
                        }

                    }
                    else {


                        finish();

                        // This intent carries no extras, so everything FileActivity is given goes
                        // through the preference setters, and they all run before startActivity.
                        Intent intent = new Intent(StreamDetails.this, FileActivity.class);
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


                        startActivity(intent);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                    }

                    return json.getString(TAG_SUCCESS);
                } else if (success == 2) {

                    // login goes here

                    pref.setLoggedin("false");
                    Intent ii = new Intent(StreamDetails.this, ActivityLogin.class);
                    finish();
                    startActivity(ii);
                    overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);

                } else {
                    // The server's message for any other code is returned to be toasted.
                    return json.getString(TAG_MESSAGE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached after code 2 or a JSONException. fullFileName is still null unless parsing got
            // past "fullfilename", so a toast appears only in that second case.
            return fullFileName;

        }


        /**
         * Repeats the file branch's preference writes and opening of FileActivity, but without the
         * feedback, form and stream-details values.
         */
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            finish();

            Intent intent = new Intent(StreamDetails.this, FileActivity.class);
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


            startActivity(intent);

        }

        /**
         * Runs on the main thread after doInBackground, with its return value as message.
         */
        @Override
        protected void onPostExecute(String message) {

            // Any non-null result is shown as a toast: the success value, the server message, or
            // fullFileName from the fallback return.
            if (message != null) {
                Toast.makeText(StreamDetails.this, message, Toast.LENGTH_LONG).show();

            }

        }



    }

}

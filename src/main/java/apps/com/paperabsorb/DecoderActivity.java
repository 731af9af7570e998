/*
 * Reads QR codes from the camera view and decides where each result goes. Text that does not start
 * with the app's short-link prefix goes to ScanOthers. Other text is posted to the scanner web
 * service by AttemptReading, and the JSON reply picks the next screen: login, card history, album
 * viewer or file viewer. The guest flag is set once in onCreate from the stored login state, and
 * it controls which buttons show and what the request sends. The camera runs between onResume and
 * onPause, and navigation methods finish this screen before starting the next one.
 */
package apps.com.paperabsorb;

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
     * Filled from the scanner's JSON reply in AttemptReading; as fields they keep the previous
     * scan's values until a later reply overwrites them.
     */
    String contents,address,comName,contactUserFlag,contactPhone,contactName,contactEmail,feedbackFlag,fname,lname,mobile,email,designation,company_id,pl_id;
    String feedback_pos,feedback_slider,feedback_star,com_name,title,formimage,commentFlag,emailId,type,fullFileName, formlogo;
    private QRCodeReaderView mydecoderview;
    /**
     * Request code passed to requestPermissions when the camera permission is asked for in
     * onCreate.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 999;
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_MESSAGE = "message";
    /**
     * Source of the login flag and user id, and the store where file-type scan results are written
     * before FileActivity opens.
     */
    PreferenceUtils pref;
    JSONObject json;
    JSONParser jsonParser = new JSONParser();
    ImageView flashButt;
    String calander_event = "";
    String SCANNER_URL = "https://docscan.example/webservices/scanner.php";
    /**
     * Holds the action the next tap performs, not the torch state: "ON" means the torch is off now
     * and the next tap turns it on.
     */
    String flash ="ON";
    String active= "";

    /**
     * 1 when no user is logged in, 0 otherwise; decided once in onCreate and read by the buttons,
     * the menu extras and the scan request.
     */
    int guest =0;
    Button buttonMoveNext, buttonMovePrevious;
    /**
     * Index into jArray of the image the pager shows; moveNext and movePrevious change it by one.
     */
    private int TRACK =0;
    /**
     * Image URL list taken from the "data" array of an album reply; the pager reads it by index.
     */
    JSONArray jArray;
    private ImageView imageView;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decoder);
        pref = new PreferenceUtils(getApplicationContext());

        // Guest is the default; only the exact stored string "true" switches to logged-in mode.
        guest = 1;
        if (pref.getLoggedinSyetm().equals("true")) {
            guest = 0;
        }

        mydecoderview = (QRCodeReaderView) findViewById(R.id.qrdecoderview);
        mydecoderview.setOnQRCodeReadListener(this);
        // The swipe listener gets the guest value as it stands here, after the login check.
        mydecoderview.setOnTouchListener(new SwipeTouchListner(this,guest));
        mydecoderview.setBackCamera();
        // From Android 6 the camera must be allowed at run time. The request's dialog pauses this
        // screen, and onResume opens the camera once it closes.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] {Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
        }

        flashButt = (ImageView)findViewById(R.id.button3);
        // The icon is looked up by name at run time; showing flash-off first matches the starting
        // flash value of "ON".
        int imageResource = getResources().getIdentifier("@drawable/flash_off_copy", null, this.getPackageName());
        Drawable res = getResources().getDrawable(imageResource);
        flashButt.setImageDrawable(res);

        Button btnSlide =(Button)findViewById(R.id.plstream);
        btnSlide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaving this screen needs a network connection. The activity finishes before the
                // next one starts, so Back from there does not return here.
                if(isConnectingToInternet(getApplicationContext())){
                    Intent slideactivity = new Intent(DecoderActivity.this,PLHistory.class);
                    finish();
                    startActivity(slideactivity);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
                else{
                    Toast.makeText(getApplicationContext(), "Internet not available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button btnHist =(Button)findViewById(R.id.plcard);
        btnHist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(isConnectingToInternet(getApplicationContext())){
                    Intent slideactivity = new Intent(DecoderActivity.this,HistoryActivity.class);
                    finish();
                    startActivity(slideactivity);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
                else{
                    Toast.makeText(getApplicationContext(), "Internet not available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button menuButton =(Button)findViewById(R.id.button2);
        menuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The menu receives "logout" as "yes" for a logged-in user and "no" for a guest,
                // plus the name of the screen it was opened from.
                Intent slideactivity = new Intent(DecoderActivity.this,MenuActivity.class);
                finish();
                if (guest == 0) {
                    slideactivity.putExtra("logout", "yes");
                } else {
                    slideactivity.putExtra("logout", "no");
                }
                slideactivity.putExtra("class", "DecoderActivity.class");
                startActivity(slideactivity);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        // Guests only scan; the stream and card history buttons are hidden for them.
        if(guest ==1){
            btnSlide.setVisibility(View.GONE);
            btnHist.setVisibility(View.GONE);
        }
        else{
            btnSlide.setVisibility(View.VISIBLE);
            btnHist.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops the camera before finishing so it is released even before onPause runs.
     */
    public void completeAct(View v) {
        mydecoderview.stopCamera();
        finish();
    }

    /**
     * Each call flips the icon, the torch and the flash field together, so the three stay in step:
     * first tap shows flash-on, sets "OFF" and enables the torch.
     */
    public void flash(View v) {
        if(flash.equals("ON")){
            int imageResource = getResources().getIdentifier("@drawable/flash_on_copy", null, this.getPackageName());
            Drawable res = getResources().getDrawable(imageResource);
            flashButt.setImageDrawable(res);
            flash ="OFF";
            mydecoderview.setTorchEnabled(true);
        }
        else{
            int imageResource = getResources().getIdentifier("@drawable/flash_off_copy", null, this.getPackageName());
            Drawable res = getResources().getDrawable(imageResource);
            flashButt.setImageDrawable(res);
            flash ="ON";
            mydecoderview.setTorchEnabled(false);
        }
    }

    /**
     * Builds the same menu intent and extras as the menu button's listener in onCreate.
     */
    public void menuAct(View v) {
        Intent slideactivity = new Intent(DecoderActivity.this,MenuActivity.class);
        finish();
        if(guest==0) {
            slideactivity.putExtra("logout", "yes");
        }
        else{
            slideactivity.putExtra("logout", "no");
        }
        slideactivity.putExtra("class", "DecoderActivity.class");
        startActivity(slideactivity);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    @Override
    public void onBackPressed() {
        // Back releases the camera and closes this screen instead of the default behavior.
        mydecoderview.stopCamera();
        finish();
    }

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        // Kept in a field because AttemptReading sends it to the server as "filename".
        contents = text;
        // When offline, a scan only shows a toast; the camera keeps running, so the same code can
        // be read again.
        if (isConnectingToInternet(getApplicationContext())) {
            // codes not pointing to the app's own short links are handled elsewhere
            if (!contents.startsWith("qrs.example")) {
                Intent intent = new Intent(DecoderActivity.this, ScanOthers.class);
                intent.putExtra("contents", contents);
                intent.putExtra("user", pref.getUserId());
                finish();
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            } else {
                // A new task is made per scan, since an AsyncTask instance can run only once.
                new AttemptReading().execute();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Internet not available", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the camera each time the screen returns to the front, including after the
        // permission dialog or another screen.
        mydecoderview.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mydecoderview.stopCamera();
    }

    /**
     * Advances only while TRACK is below the array length, then loads the image at the new index.
     */
    private void moveNext(){
        if(TRACK < jArray.length()){
            TRACK++;
            showImage();
        }
    }

    /**
     * Stops at index 0, so going back from the first image does nothing.
     */
    private void movePrevious(){
        if(TRACK>0){
            TRACK--;
            showImage();
        }
    }

    /**
     * A JSON read error is only printed; the shown image stays as it was.
     */
    private void showImage(){
        try {
            getImage(jArray.getString(TRACK));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


        private void getImage(String urlToImage) {
        // Downloads and decodes one image off the main thread, then sets it on imageView. On a bad
        // URL or I/O error the bitmap is null and the view is set with null.
        class GetImage extends AsyncTask<String, Void, Bitmap> {

            ProgressDialog loading;

            @Override
            protected Bitmap doInBackground(String... params) {
                String urlToImage = params[0];
                Bitmap image = null;

                try {

                    URL url = new URL(urlToImage);
                    image = BitmapFactory.decodeStream(url.openConnection().getInputStream());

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

                // The dialog is indeterminate and cancelable, and onPostExecute dismisses it when
                // the download ends.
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
        // Buttons are matched by identity against the two pager buttons; a click from any other
        // view does nothing.
        if (v == buttonMoveNext) {
            moveNext();
        }

        if (v == buttonMovePrevious) {
            movePrevious();
        }
    }

    /**
     * Posts the scanned text to SCANNER_URL and acts on the reply's "success" code. Its string
     * result tells onPostExecute whether a new screen has opened.
     */
    public class AttemptReading extends AsyncTask<String, String, String> {

        String rawFileName;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Calls this activity's onPause to stop the camera. It restarts when onResume runs
            // again, or in onPostExecute when the request opens nothing.
            onPause();
        }

        protected String doInBackground(String... args) {
            try {
                // Form fields for the POST; the order of pairs is the order they are added.
                List<Pair<String, String>> params = new ArrayList< Pair<String, String>>();

                params.add(new Pair<String, String>("filename", contents));
                // A logged-in user is sent by id; a guest sends scanner id "0" and isguest "1".
                if (guest == 0) {
                    params.add(new Pair<String, String>("scannerid", pref.getUserId()));
                }
                else{
                    params.add(new Pair<String, String>("scannerid", "0"));
                }
                params.add(new Pair<String, String>("isguest", String.valueOf(guest)));
                Log.d("request!", "starting");

                json = jsonParser.makeHTTPRequest(SCANNER_URL, "POST", params);

                // Code 2 clears the login flag and sends the user to the login screen; the
                // returned message text then goes to onPostExecute.
                if (json.getInt(TAG_SUCCESS) == 2) {
                    pref.setLoggedin("false");
                    Intent ii = new Intent(DecoderActivity.this,ActivityLogin.class);
                    finish();
                    startActivity(ii);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
                else if (json.getInt(TAG_SUCCESS) == 1 || guest == 1) {

                    // A "plcard" reply keeps the card's details in fields, opens card history and
                    // returns the success value, skipping the document fields below.
                    if (json.getString("type").equals("plcard")) {
                        pl_id = json.getString("plid");
                        company_id = json.getString("com_id");
                        email = json.getString("email");
                        fname = json.getString("fname");
                        lname = json.getString("lname");
                        mobile = json.getString("mobile");
                        address = json.getString("address");
                        designation = json.getString("designation");
                        comName = json.getString("comname");
                        Intent ii = new Intent(DecoderActivity.this,HistoryActivity.class);
                        finish();
                        startActivity(ii);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                        return json.getString(TAG_SUCCESS);
                    }

                    contactUserFlag = json.getString("contact_user_flag");
                    contactPhone = json.getString("contact_phone");
                    contactName = json.getString("contact_name");
                    contactEmail = json.getString("contact_email");
                    feedbackFlag = json.getString("feedback_flag");
                    feedback_pos = json.getString("feedback_pos");
                    feedback_slider = json.getString("feedback_slider");
                    feedback_star = json.getString("feedback_star");
                    com_name = json.getString("com_name");
                    title = json.getString("title");
                    formimage = json.getString("formimage");
                    commentFlag = json.getString("comment_flag");
                    emailId = json.getString("email_id");
                    type = json.getString("type");
                    fullFileName = json.getString("fullfilename");
                    calander_event = json.getString("calender_events");
                    rawFileName = json.getString("rawfilename");
                    formlogo = json.getString("formlogo");
                    // For an album, each URL in "data" is copied into a list, which is passed to
                    // ImageDisplayActivity under "objects" inside the "extra" bundle. This branch
                    // does not finish this screen.
                    if (type.equals("album")) {
                        ArrayList<String> li = new ArrayList<String>();
                        try {
                            jArray = json.getJSONArray("data");
                            for(int i=0;i<jArray.length();i++){
                                li.add(jArray.getString(i));
                            }
                            Bundle b = new Bundle();
                            b.putSerializable("objects",li);

                            Intent ii = new Intent(DecoderActivity.this,ImageDisplayActivity.class);
                            ii.putExtra("extra", b);
                            startActivity(ii);
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                            return json.getString(TAG_SUCCESS);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Returning null here leads onPostExecute to show the fallback or
                            // server message and restart the camera.
                            return null;
                        }
                    }

                    else {
                        Intent ii = new Intent(DecoderActivity.this, FileActivity.class);

                        // Every other type stores its reply values in preferences before
                        // FileActivity starts; the stream-details flag is set to "false" for a
                        // scan.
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

                        startActivity(ii);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                    }
                    // "1" tells onPostExecute that a screen has opened.
                    return json.getString(TAG_SUCCESS);
                }
                // For a logged-in user, a code other than 1 or 2 returns the server message,
                // which onPostExecute shows.
                return json.getString(TAG_MESSAGE);
            } catch (JSONException e) {
                e.printStackTrace();
                // On parse failure this returns fullFileName, which may still hold an earlier scan's
                // value or be null.
                return fullFileName;
            }
        }

        protected void onPostExecute(String message) {
            // "1" means a screen has opened. Anything else leaves the scanner showing: the
            // server's message is shown and the camera that onPreExecute stopped starts again.
            if (!"1".equals(message) && !isFinishing()) {
                // Shows the server's message, or the fixed text when the reply has no "message"
                // field.
                Toast.makeText(getApplicationContext(), json.optString(TAG_MESSAGE, "This code could not be read"), Toast.LENGTH_SHORT).show();
                mydecoderview.startCamera();
            }
        }

    }

    /**
     * Returns true once any network reports CONNECTED. It returns false when the connectivity
     * service or its network list is null, or when no network is connected.
     */
    public boolean isConnectingToInternet(Context context){
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null){
                for (int i = 0; i < info.length; i++)
                {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
                }}}
        return false;}

}

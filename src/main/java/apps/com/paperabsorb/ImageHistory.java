/*
 * Lists the stored stream records for one card and lets the user search them as they type. A
 * background POST fetches the records once per screen instance. onCreate reads the card id and
 * image flag from the launching extras, wires the search box and starts AttemptLogin; that task's
 * onPostExecute fills list and binds CustomListAdapter to it. Each text change builds a fresh
 * adapter over a filtered copy of list, so searching never changes list itself. Tapping a row
 * opens StreamDetails with that record's fields; completeAct and back go to HistoryActivity, and
 * menuAct passes the extras on to MenuActivity.
 */
package apps.com.paperabsorb;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageHistory extends Activity { CustomListAdapter mAdapter;
    private EditText emailText;
    private EditText passText;
    private ProgressDialog pDialog;
    private Spinner spinner;
	JSONParser jsonParser = new JSONParser();
	/**
	 * AttemptLogin posts the card id and media flags to this endpoint; the JSON reply carries
	 * success, data and message.
	 */
	private static final String STREAM_LIST_URL = "https://stream-host.example/webservices/plcardstream.php";
    private static final String[] paths = { "user", "company"};
	// JSON Node Names
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_MESSAGE_ERROR = "errorMsg";
	private static final String TAG_DATA = "data";
	private static final String TAG_MESSAGE = "message";
    ArrayAdapter adapter;
    Button btn;
	SharedPreferences sharedpreferences;
	JSONArray jarray;
	TextView userid;
	String user_id;
    /**
     * The default "0" is replaced in onCreate by the isImage extra and sent as the isimage
     * parameter.
     */
    String isImage = "0";
   EditText edittext;
   ImageView proImage;
	TextView compId;
	TextView emailValue;
	PreferenceUtils pref;
	 /**
	  * Full fetched set, written only in onPostExecute; the search filter copies matching items
	  * out of it rather than changing it.
	  */
	 ArrayList<ListItem> list;
	  ListView listView;
	 String type;
	 String blCard;
	
@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = new PreferenceUtils(getApplicationContext());
        setContentView(R.layout.streamhistory);
         listView=(ListView) findViewById(R.id.listView1);
        list=new ArrayList<ListItem>();

        // getExtras() is null when the launching intent carries no extras, so every caller must
        // supply them; blcard and isImage are both sent with the request.
        blCard=getIntent().getExtras().getString("blcard");
       isImage=getIntent().getExtras().getString("isImage");
       listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
   
 public void onItemClick(AdapterView<?> parent, View view,
int position, long id) {
 }
});
   
edittext = (EditText) findViewById(R.id.editText1);
edittext.addTextChangedListener(new TextWatcher(){

// Matches the typed text case-insensitively against title, created, file name and type, in that
// order, and the else-if chain adds an item at most once even when several fields match. Example:
// typing "PDF" (length 3) against title "Q1", created "-", file name "a.txt", type "pdf" passes
// the length guard because type is 3 long, and only the last test matches. Empty text has length
// 0, so every item passes and all are shown.
public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) { int textlength = cs.length();
ArrayList<ListItem> tempArrayList = new ArrayList<ListItem>();
for(ListItem c: list){
    
    // Skip items whose fields are all shorter than the typed text
    if (!(textlength > c.getStreamTitle().length() && textlength > c.getStreamFileName().length()  && textlength > c.getStreamCreated().length()&& textlength > c.getStreamType().length()) )
    {	if (c.getStreamTitle().toLowerCase().contains(cs.toString().toLowerCase()))
    {   tempArrayList.add(c);} 
    
    else   if (c.getStreamCreated().toLowerCase().contains(cs.toString().toLowerCase()))
    {    tempArrayList.add(c);}
    
    else   if (c.getStreamFileName().toLowerCase().contains(cs.toString().toLowerCase()))
    {   tempArrayList.add(c);}
    
    else     if (c.getStreamType().toLowerCase().contains(cs.toString().toLowerCase()))
    {   tempArrayList.add(c);}      
    
    }

}
// A new adapter is bound on every change, so row positions and click lookups refer to
// tempArrayList, not list.
adapter = new CustomListAdapter(getApplicationContext(), tempArrayList);
listView.setAdapter(adapter);

}
@Override
public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
int arg3) {
 }
@Override
public void afterTextChanged(Editable arg0) {
 }
});

         // Started after both listeners are set; until onPostExecute runs, list is empty and any
         // search shows nothing.
         new AttemptLogin().execute();
}

 /**
  * finish() only marks this screen to close; the method goes on and starts HistoryActivity with
  * the two animation resources.
  */
 public void completeAct(View v) {
        { 
                    Intent slideactivity = new Intent(ImageHistory.this,
                            HistoryActivity.class);
                    finish();
                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(getApplicationContext(),  R.xml.animation, R.xml.animation2).toBundle();

                    startActivity(slideactivity, bndlanimation);
        }
    }
  
 /**
  * Returns true as soon as any reported network is CONNECTED; returns false when the service or
  * the network array is null, or when none is connected.
  */
 public boolean isConnectingToInternet(Context context) {
     ConnectivityManager connectivity = (ConnectivityManager) context
             .getSystemService(Context.CONNECTIVITY_SERVICE);
     if (connectivity != null) {
         NetworkInfo[] info = connectivity.getAllNetworkInfo();
         if (info != null)
             for (int i = 0; i < info.length; i++)
                 if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                     return true;
                 }
     }
     return false;
 }
 
 /**
  * Back always goes to HistoryActivity and closes this screen instead of returning along the back
  * stack.
  */
 public void onBackPressed()
 {
 	        Intent intent = new Intent(ImageHistory.this,  HistoryActivity.class);
 	        finish();
 	        startActivity(intent);
 }
 
 /**
  * Forwards all of this screen's extras, blcard and isImage among them, and sets class to the name
  * MenuActivity matches to route back here, so the reopened screen can load the same list.
  */
 public void menuAct(View v) {
  
	 Intent slideactivity = new Intent(ImageHistory.this, MenuActivity.class);
     slideactivity.putExtras(getIntent());
     slideactivity.putExtra("class", "ImageHistory.class");
      startActivity(slideactivity);

}

/**
 * Fetches the records off the main thread. A non-null result from doInBackground tells
 * onPostExecute to show the rows; null tells it to report a failure.
 */
public class AttemptLogin extends AsyncTask<String, String, String> {
// The fetched rows wait here and join list in onPostExecute, so list, which the search
// reads, only changes on the main thread.
ArrayList<ListItem> rows = new ArrayList<ListItem>();

@Override
protected void onPreExecute() { 
 super.onPreExecute();  
}

@Override
protected String doInBackground(String... args) {
 try {
	 // Form parameters are the card id, a fixed 0 for pdf and video, and the isImage flag from the
	 // extras.
	 List<Pair<String,String>> params = new ArrayList<Pair<String,String>>();
	 params.add(new Pair<String, String>("blcardholder",blCard));
	 params.add(new Pair<String, String>("ispdf","0"));
	 params.add(new Pair<String, String>("isvideo","0"));
	 params.add(new Pair<String, String>("isimage",isImage));

 Log.d("request!", "starting");
 JSONObject json = jsonParser.makeHTTPRequest(STREAM_LIST_URL, "POST", params);
 // Status 1 carries the rows in data. Each object needs all six keys, because getString throws
 // JSONException on a missing one and the whole fetch then returns null.
 if ( json.getInt( TAG_SUCCESS ) == 1) {
					
	 jarray = json.getJSONArray(TAG_DATA);
      
     for (int i = 0; i < jarray.length(); i++) {
         JSONObject c = jarray.getJSONObject(i);
     ListItem li = new ListItem();
     li.setStreamTitle(c.getString("title"));
     li.setStreamFileName(c.getString("filename"));
     li.setStreamCreated(c.getString("created_at"));
     li.setStreamType(c.getString("type"));
     li.setStreamUpdated(c.getString("isupdated"));
     li.setEncryptString(c.getString("encryptedstring"));
     
    //  add this data into the list
     rows.add(li);
}
     // getString coerces the integer 1 to "1", a non-null value that onPostExecute needs to show
     // the rows.
     return json.getString( TAG_SUCCESS );
}
else if ( json.getInt( TAG_SUCCESS ) == 2) {
	pref.setLoggedin("false");
	Intent ii = new Intent(ImageHistory.this, ActivityLogin.class);
    finish();
    startActivity(ii);
 
}
else {

//return JSON Message
 return json.getString(TAG_MESSAGE);
}

} catch (JSONException e) {
 e.printStackTrace();
}

return null;

}

@Override
protected void onPostExecute(String message) {
	
 // A non-null result binds a new adapter over the full list, replacing any search result shown
 // while loading; the typed text is not reapplied.
 if (message != null){
    list.addAll(rows);
    adapter = new CustomListAdapter(getApplicationContext(), list);
   listView.setAdapter(adapter);
    
} else if (!isFinishing()) {
    // A reply that could not be read is told; after code 2 the screen is already closing.
    Toast.makeText(getApplicationContext(), "Records could not be read", Toast.LENGTH_SHORT).show();
}
}
}

/**
 * Binds one ListItem per row from mList, which is the same list handed to the ArrayAdapter base,
 * so the row count and the positions in getView match it.
 */
class CustomListAdapter extends ArrayAdapter {
	private ArrayList<ListItem> mList;
	private Context mContext;
	
	
public CustomListAdapter(Context context, ArrayList<ListItem> list) {
super(context, R.layout.stream_list_items_sample, list);

mContext = context;
mList = list;
}
public View getView(final int position, View convertView, ViewGroup parent) {
View view = convertView;

// Inflates only when no recycled view is offered; a reused view gets its tag and listener replaced
// below.
if (view == null) {
LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
view = inflater.inflate(R.layout.stream_list_items_sample, null);
}
LinearLayout row = (LinearLayout) view.findViewById(R.id.lin3);

// The click handler reads the position from the tag, so a recycled row opens the record it
// currently shows.
row.setTag(position);

row.setOnClickListener(new View.OnClickListener() {

public void onClick(View v) {
	 final int pos = (Integer) v.getTag();
	
	 Intent ii = new
                 Intent(ImageHistory.this, StreamDetails.class);
    	 ii.putExtra("title", mList.get(pos).getStreamTitle());
    	 ii.putExtra("created_at", mList.get(pos).getStreamCreated());
    	 ii.putExtra("fname", mList.get(pos).getStreamFileName());
    	 ii.putExtra("encryptString", mList.get(pos).getEncryptedString());
    	 ii.putExtra("type",mList.get(pos).getStreamType());
    	 ii.putExtra("isupdated",mList.get(pos).getStreamUpdated());
    	
                 startActivity(ii);
	
}});

		// compId, emailValue and proImage are activity fields, so after each call they point at
		// the views of the last bound row.
		compId = (TextView) view.findViewById(R.id.compID);
		compId.setText(mList.get(position).getStreamTitle());
		// Locate the TextViews in the row layout
		 emailValue = (TextView) view.findViewById(R.id.name);
            emailValue.setText(mList.get(position).getStreamCreated());

        proImage=(ImageView)view.findViewById(R.id.profile);
        
      	ImageView update=(ImageView)view.findViewById(R.id.update);
     	// Only the exact, case-sensitive value "yes" shows the update mark; INVISIBLE still keeps
     	// its layout space.
     	if(mList.get(position).getStreamUpdated().equals("yes")){
      		update.setVisibility(View.VISIBLE);
      	}
      	else
      		update.setVisibility(View.INVISIBLE);
       
        
        // The type picks the icon: "pdf", "mp3" or "audio", "mp4" or "video", "album" and "form"
        // each have their own, and any other value, such as "jpg", falls to the photos icon.
        // Matching is case-sensitive.
        if(mList.get(position).getStreamType().equals("pdf")){
        	proImage.setBackgroundResource(R.drawable.pdf_btn);
        }
        else if(mList.get(position).getStreamType().equals("mp3")|| mList.get(position).getStreamType().equals("audio")){
        	proImage.setBackgroundResource(R.drawable.audio_btn);
        }
        else if(mList.get(position).getStreamType().equals("mp4")|| mList.get(position).getStreamType().equals("video")){
        	proImage.setBackgroundResource(R.drawable.video_btn);
        }
        else if(mList.get(position).getStreamType().equals("album")){
        	proImage.setBackgroundResource(R.drawable.album_btn);
        }else if(mList.get(position).getStreamType().equals("form")){
        	proImage.setBackgroundResource(R.drawable.form_btn);
        }
        else
        	proImage.setBackgroundResource(R.drawable.photos_btn);
	
return view;
}
}
}

/*
 * Lists the video streams for one card holder. onCreate starts AttemptLogin, which posts the
 * holder and the isVideo flag to a web service, keeps only rows of type "mp4", and hands them to
 * CustomListAdapter on the main thread. Each change in the search box rebuilds the adapter from
 * the items in list that match. Tapping a row opens StreamDetails with that item's fields as
 * extras. Reply code 2 closes the screen and opens the login activity.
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

public class VidView extends Activity {

	
	/**
	 * blCard comes from the "blcard" extra and is sent as the request's "blcardholder" parameter.
	 */
	String user_id,blCard,type;
    private ProgressDialog pDialog;

    Button btn;

     // JSON parser
    JSONParser jsonParser = new JSONParser();
    PreferenceUtils pref;
    SharedPreferences sharedpreferences;
    private EditText emailText;
    private EditText passText;
    private Spinner spinner;
    JSONArray jarray;
      private static final String STREAM_LIST_URL = "https://stream-portal.example/webservices/plcardstream.php";
    private static final String[] paths = {"user", "company"};
    // JSON Response node names
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_DATA = "data";
    private static final String TAG_MESSAGE_ERROR = "errorMsg";
    ListView listView;
    ArrayList<ListItem> list;
    ArrayAdapter adapter;
    CustomListAdapter mAdapter;
    EditText edittext;
    TextView compId,emailValue,userid;
    /**
     * The default "0" is replaced in onCreate by the "isVideo" extra, which is null if that extra
     * is absent.
     */
    String isVideo = "0";
    ImageView proImage;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pref = new PreferenceUtils(getApplicationContext());
	    setContentView(R.layout.streamhistory);
	    listView = (ListView)findViewById(R.id.listView1);
	    list = new ArrayList<ListItem>();
	    // getExtras() must be non-null, so this screen needs a starting intent with extras.
	    blCard = getIntent().getExtras().getString("blcard");
	    isVideo = getIntent().getExtras().getString("isVideo");
	   
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		      @Override
		      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		      }
		    });
	    edittext= (EditText) findViewById(R.id.editText1);
	    // Each change filters the full list rather than the last result, so deleting characters
	    // widens the matches again.
	    edittext.addTextChangedListener(new TextWatcher() {
	        @Override
	        public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
	            // When user changed the Text
	            int textlength = cs.length();
	            ArrayList<ListItem> tempArrayList = new ArrayList<ListItem>();
	                for(ListItem c: list){
	                    // An item is considered only if the query is no longer than at least one
	                    // of its four fields. It matches if any field contains the query, ignoring
	                    // case. An empty query matches every item. For example, "ab" matches title
	                    // "Abby".
	                    if (textlength <= c.getStreamTitle().length() || textlength <= c.getStreamFileName().length() || textlength <= c.getStreamCreated().length() || textlength <= c.getStreamType().length()){
	                        if(c.getStreamTitle().toLowerCase().contains(cs.toString().toLowerCase())){
	                            tempArrayList.add(c);
	                        }
	                        else if(c.getStreamCreated().toLowerCase().contains(cs.toString().toLowerCase())){
	                        	tempArrayList.add(c);
	                        }
	                        else if(c.getStreamFileName().toLowerCase().contains(cs.toString().toLowerCase())){
	                        	tempArrayList.add(c);
	                        }
	                        else if(c.getStreamType().toLowerCase().contains(cs.toString().toLowerCase())){
	                            tempArrayList.add(c);
	                        }
	                    }
	                }
	                // A fresh adapter over the new filtered ArrayList is attached, which leaves
	                // list itself untouched.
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
	   // The fetch starts once per onCreate; until it finishes list is empty, so any search before
	   // then shows nothing.
	   new AttemptLogin().execute();     
	    
	}

	public void completeAct(View v){
		
		// Opens HistoryActivity with custom animations and does not finish this screen.
		Intent slideactivity = new Intent(VidView.this,HistoryActivity.class);  
		Bundle bndlanimation =                  
        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.xml.animation,R.xml.animation2).toBundle();
		startActivity(slideactivity, bndlanimation);
    	    	
	}
	
	 //Check Interent Connectivity.
    public boolean isConnectingToInternet(Context context) {
        // Returns true as soon as any network reports CONNECTED; returns false if the service or
        // its info array is null, or if none is connected.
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
    
  //Define what should happen when back to activity is pressed.
    @Override
    public void onBackPressed() {
        // Back opens DecoderActivity without calling super, so this screen is not finished.
        Intent intent = new Intent(VidView.this, DecoderActivity.class);
        startActivity(intent);
    }
    
    public void menuAct(View v){
		Intent slideactivity = new Intent(VidView.this,MenuActivity.class);
		// Copies every extra of this screen onto the menu intent, then adds the caller's class
		// name.
		slideactivity.putExtras(getIntent());
		slideactivity.putExtra("class", "VidView.class");
		finish();
		startActivity(slideactivity);
		
	}
    /**
     * mList is whichever list the adapter was built with, full or filtered, so row positions and
     * click lookups index into the list being shown.
     */
    class CustomListAdapter extends ArrayAdapter {
        private Context mContext;
        private ArrayList<ListItem> mList;
        
        
        
        public CustomListAdapter(Context context, ArrayList<ListItem> list) {
            super(context, R.layout.stream_list_items_sample, list);
            mContext = context;
            mList = list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled convertView is reused; a row is inflated only when none is given.
            if (view == null) {
                LayoutInflater inflator = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflator.inflate(R.layout.stream_list_items_sample, null);
                
                
            }
            LinearLayout row = (LinearLayout)view.findViewById(R.id.lin3);
            // The position goes into the row's tag because recycled row views change position; the
            // click handler reads the tag rather than the position from when it was created.
            row.setTag(position);
            
            row.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();	
					// The extra keys match those StreamDetails reads in onCreate.
					Intent ii = new Intent(VidView.this,StreamDetails.class);
		   			ii.putExtra("title", mList.get(pos).getStreamTitle());
		   			ii.putExtra("created_at", mList.get(pos).getStreamCreated());
		   			ii.putExtra("fname", mList.get(pos).getStreamFileName());
		   			ii.putExtra("encryptString", mList.get(pos).getEncryptedString());
		   			ii.putExtra("type", mList.get(pos).getStreamType());
		   			ii.putExtra("isupdated", mList.get(pos).getStreamUpdated());
		   			startActivity(ii);
					
				}
			});  
            compId = (TextView)view.findViewById(R.id.compID);
            compId.setText(mList.get(position).getStreamTitle());
            emailValue = (TextView)view.findViewById(R.id.name);
            emailValue.setText(mList.get(position).getStreamCreated());
            
            proImage = (ImageView)view.findViewById(R.id.profile);
           
            ImageView update = (ImageView)view.findViewById(R.id.update);
            // The update marker shows only for "yes"; INVISIBLE keeps its space so rows stay
            // aligned.
            if(mList.get(position).getStreamUpdated().equals("yes"))
            {
            	update.setVisibility(View.VISIBLE);
            }
            else
            	update.setVisibility(View.INVISIBLE);
            	
            // The icon depends on type: "mp3" and "audio" share one, and "mp4" and "video" share
            // another. Any other unlisted type, such as "png", gets the photos icon. Since the
            // fetch keeps only "mp4" rows, the fetched items show the video icon.
            if(mList.get(position).getStreamType().equals("pdf"))
            {
            	proImage.setBackgroundResource(R.drawable.pdf_btn);
            }
            else if(mList.get(position).getStreamType().equals("mp3") || mList.get(position).getStreamType().equals("audio"))
            {
            	proImage.setBackgroundResource(R.drawable.audio_btn);
            }
            else if(mList.get(position).getStreamType().equals("mp4") || mList.get(position).getStreamType().equals("video"))
            {
            	proImage.setBackgroundResource(R.drawable.video_btn);
            }
            else if(mList.get(position).getStreamType().equals("album"))
            {
            	proImage.setBackgroundResource(R.drawable.album_btn);
            }
            else if(mList.get(position).getStreamType().equals("form"))
            {
            	proImage.setBackgroundResource(R.drawable.form_btn);
            }
            else
            {
            	proImage.setBackgroundResource(R.drawable.photos_btn);
            }
            
            return view;
        }
        
    }
    /**
     * Background Async Task that loads the video stream list
     * */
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
            // Check for success tag
            int success;
           
            try {
                // Building Parameters
                List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                params.add(new Pair<String,String>("blcardholder",blCard));
                // Only the video flag comes from the extra; the pdf and image flags are fixed at
                // "0".
                params.add(new Pair<String,String>("ispdf","0"));
                params.add(new Pair<String,String>("isvideo",isVideo));       
                params.add(new Pair<String,String>("isimage","0"));
                Log.d("request!", "starting");
                
                JSONObject json = jsonParser.makeHTTPRequest(
                        STREAM_LIST_URL, "POST", params);
                
                // success tag for json
                success = json.getInt(TAG_SUCCESS);
                if (success == 1) {
                        jarray = json.getJSONArray(TAG_DATA);
                        for(int i=0; i<jarray.length();i++){
                            JSONObject c = jarray.getJSONObject(i);
                            ListItem li = new ListItem();
			                
			                // Rows of other types are dropped; for example, a reply with rows
			                // typed mp4, pdf, mp4 yields two items.
			                if(c.getString("type").equals("mp4"))
			                {
			                li.setStreamTitle(c.getString("title"));
   		                	li.setStreamFileName(c.getString("filename"));
   		                	li.setStreamCreated(c.getString("created_at"));
   		                	li.setStreamType(c.getString("type"));
   		                	li.setStreamUpdated(c.getString("isupdated"));
   		                	li.setEncryptString(c.getString("encryptedstring"));
			                	
			                
                  		    // The rows join `list`, and the adapter is attached, in onPostExecute,
                  		    // after the loop has finished.
                  		    rows.add(li);
			                }
                            
                       }
                       
                        // A non-null result, which makes onPostExecute attach the fetched rows.
                        return json.getString(TAG_SUCCESS);
                }
                else if(success == 2)
    			{
                	
            		// Code 2 finishes this screen and opens the login activity; the method then
            		// returns null.
            		Intent ii = new Intent(VidView.this,ActivityLogin.class);
            		finish();
            		
            		startActivity(ii);
    			}
                else{                      
                  	
                    // The server's message is not shown. Being non-null, it makes onPostExecute
                    // attach the empty rows list.
                    return json.getString(TAG_MESSAGE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }  
            return null;
        }
        @Override
        protected void onPostExecute(String message) {
        	if (message != null) {  
               
            	// Rows are added on the main thread; any non-null result attaches the list, even
            	// one with no rows.
            	list.addAll(rows);
            	adapter = new CustomListAdapter(getApplicationContext(), list);
                listView.setAdapter(adapter);
            } else if (!isFinishing()) {
                // A reply that could not be read is told; after code 2 the screen is already closing.
                Toast.makeText(getApplicationContext(), "Records could not be read", Toast.LENGTH_SHORT).show();
            }
           
        }
         
    }
}

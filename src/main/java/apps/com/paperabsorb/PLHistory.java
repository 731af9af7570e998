package apps.com.paperabsorb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.WindowManager;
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

/**
 * Shows the stream history for the user id saved in preferences. It filters rows as text is typed
 * and deletes a stream after the user confirms.
 */
public class PLHistory extends Activity{
	ListView listView;
	ArrayList<ListItem> list;
	TextView userid,compId, emailValue;
	PreferenceUtils pref;
	private ProgressDialog pDialog;
	JSONParser jsonParser = new JSONParser();
	private String requestUrl = "https://api.example/webservices/streamhistory.php";
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_MESSAGE = "message";
	private static final String TAG_DATA = "data";
	private static final String TAG_MESSAGE_ERROR = "errorMsg";
	String deleteString = "";
	String product_id = "";
	int pos = 0;
	CustomListAdapter mAdapter;
	EditText edittext;
	TextView text;
	ImageView proImage;
	ArrayAdapter adapter;
	JSONArray jarray;
	SharedPreferences sharedpreferences;
	String user_id;
	Button btn;
	String type;
	private static final String[] paths = {"user", "company"};
	private EditText emailText;
	private EditText passText;
	private Spinner spinner;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden on entry even though the filter box is on screen.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		pref = new PreferenceUtils(getApplicationContext());
		setContentView(R.layout.streamhistory);
		listView = (ListView) findViewById(R.id.listView1);
		text = (TextView) findViewById(R.id.norecord);
        list = new ArrayList<ListItem>();
		// Row taps are handled by the lin3 layout that getView binds, not by this listener.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		edittext = (EditText) findViewById(R.id.editText1);
		//on entering some text in Edittext, it will filter the list
		edittext.addTextChangedListener(new TextWatcher() {
			// Builds a new list and adapter on every keystroke. Empty text keeps every item,
			// because contains("") is always true.
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				int textlength = cs.length();
		        ArrayList<ListItem> tempArrayList = new ArrayList<ListItem>();
		        for(ListItem c: list){
		          // An item is tested only if the typed text is no longer than at least one of the
		          // four fields. The else-if chain adds a matching item once, even if several
		          // fields match.
		          if (textlength <= c.getStreamTitle().length() || textlength <= c.getStreamFileName().length() || textlength <= c.getStreamCreated().length() || textlength <= c.getStreamType().length() ){
		             // Matching ignores case: typing "ab" keeps an item whose title contains "AB".
		             if(c.getStreamTitle().toLowerCase().contains(cs.toString().toLowerCase())){
		              tempArrayList.add(c);
		             }else if(c.getStreamCreated().toLowerCase().contains(cs.toString().toLowerCase())){
		              tempArrayList.add(c);
		             }else if(c.getStreamFileName().toLowerCase().contains(cs.toString().toLowerCase())){
		              tempArrayList.add(c);
		             }else if(c.getStreamType().toLowerCase().contains(cs.toString().toLowerCase())){
		                  tempArrayList.add(c);
		                 }
		             
		            }
		          }
		          adapter = new CustomListAdapter(getApplicationContext(), tempArrayList);
		          listView.setAdapter(adapter);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The first run fetches the list, because deleteString is still empty.
		new AttemptLogin().execute();
	}

	/**
	 * Finishes before starting DecoderActivity, so this screen is not left on the back stack.
	 */
	public void completeAct(View v) {
		Intent slideactivity = new Intent(PLHistory.this,DecoderActivity.class);    
		finish();
		startActivity(slideactivity);
		overridePendingTransition(R.anim.animation_enter,R.anim.animation_leave);	
	}
	
	/**
	 * Returns true as soon as any network reports CONNECTED. Returns false if the service or the
	 * network array is null.
	 */
	public boolean isConnectingToInternet(Context con) {
		ConnectivityManager connec;
		connec = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connec != null) {
			NetworkInfo[] info = connec.getAllNetworkInfo();
			if (info != null)
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
		}
		return false;
	}
	
	/**
	 * Back always leads to DecoderActivity, whatever screen opened this one.
	 */
	@Override
	public void onBackPressed() {	
		Intent slideactivity = new Intent(PLHistory.this,DecoderActivity.class);    
		finish();
		startActivity(slideactivity);
		overridePendingTransition(R.anim.animation_enter,R.anim.animation_leave);	
	} 
	
	/**
	 * Tells MenuActivity which screen called it and passes the logout flag.
	 */
	public void menuAct(View v) {
		Intent slideactivity = new Intent(PLHistory.this,MenuActivity.class);    
		slideactivity.putExtra("class","PLHistory.class");
		slideactivity.putExtra("logout","yes");
		finish();
		startActivity(slideactivity);
		overridePendingTransition(R.anim.enter,R.anim.exit);
	}

	/**
	 * One task handles both fetch and delete. deleteString picks the mode, and requestUrl must
	 * point at the matching endpoint before execute().
	 */
	public class AttemptLogin extends AsyncTask<String, String, String> {
		// The fetched rows wait here and join list in onPostExecute, so list, which the search
		// and the list view read, only changes on the main thread.
		ArrayList<ListItem> rows = new ArrayList<ListItem>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(PLHistory.this);
			pDialog.setMessage("Fetching records");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}
		
		@SuppressWarnings("rawtypes")
		@Override
		protected String doInBackground(String... args) {
			try {
				List params = new ArrayList();
				params.add(new Pair("scannerid", pref.getUserId()));
				// pid is sent only in delete mode.
				if(deleteString.length() > 0){
					params.add(new Pair("pid", product_id));
				}
				Log.d("request!", "starting");
				JSONObject json = jsonParser.makeHTTPRequest(requestUrl, "POST", params);
				// A success of 1 returns "1", which is non-null. In fetch mode, rows are appended
				// to list in onPostExecute, so list must be cleared before fetching again.
				if (json.getInt(TAG_SUCCESS) == 1) {
					if(deleteString.length() == 0){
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
							li.setPid(c.getString("pid"));
							rows.add(li);
						}
					}
					return json.getString(TAG_SUCCESS);
				} else if (json.getInt(TAG_SUCCESS) == 2) { 
					pref.setLoggedin("false");
					Intent ii = new Intent(PLHistory.this, ActivityLogin.class);
					finish();
					startActivity(ii);
					overridePendingTransition(R.anim.animation_enter,R.anim.animation_leave);
				}else{
					// Any other code returns the server message. Being non-null, it also counts as
					// done, so in delete mode a refetch still follows.
					return json.getString(TAG_MESSAGE);
				}
			} catch (JSONException e) {
				// A JSON error returns null and leaves list as it was.
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String message) {
			pDialog.dismiss();
			if (message != null) {
				// "1" is success. Any other text is the server's refusal, and is shown.
				if(!message.equals("1")){
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				}
				// After a delete, mode and URL are reset before the new task starts. Clearing list
				// first stops the refetch from appending duplicates.
				if(deleteString.length() > 0){
					deleteString = "";
					requestUrl = "https://api.example/webservices/streamhistory.php";
					list.clear();
					adapter.notifyDataSetChanged();
					new AttemptLogin().execute();
				}else{
					list.addAll(rows);
					adapter = new CustomListAdapter(getApplicationContext(), list);
					listView.setAdapter(adapter);
					// An empty result hides the filter box and shows the no-record text.
					if(list.size() == 0 ){
						edittext.setVisibility(View.GONE);
						text.setVisibility(View.VISIBLE);
					}else{
						edittext.setVisibility(View.VISIBLE);
						text.setVisibility(View.GONE);
					}
				}
			} else if (!isFinishing()) {
				// A reply that could not be read is told; after code 2 the screen is already closing.
				Toast.makeText(getApplicationContext(), "Records could not be read", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Inflates stream rows from mList, with a title, created date, update badge and type icon.
	 */
	class  CustomListAdapter extends ArrayAdapter{
		private Context mContext;
		private ArrayList<ListItem> mList;
		public CustomListAdapter(Context context, ArrayList<ListItem> list) {
			super(context, R.layout.stream_list_items_sample, list);
			mContext = context;
			mList = list;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = convertView;
			// Recycled views are reused. Tags and listeners are set again on every bind, so they
			// always match the current position.
			if(convertView == null){
				view = inflater.inflate(R.layout.stream_list_items_sample, null);
			}
			LinearLayout linLayout = (LinearLayout)view.findViewById(R.id.lin3);
			// The position tag is read back when the row is clicked.
			linLayout.setTag(position);
			Button deleteButton = (Button) view.findViewById(R.id.del);
			deleteButton.setTag(position);
			linLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					Intent ii = new Intent(PLHistory.this,StreamDetails.class);
					ii.putExtra("title",mList.get(pos).getStreamTitle());
					ii.putExtra("created_at",mList.get(pos).getStreamCreated());
					ii.putExtra("fname",mList.get(pos).getStreamFileName());
					ii.putExtra("encryptString",mList.get(pos).getEncryptedString());
					ii.putExtra("type",mList.get(pos).getStreamType());
					ii.putExtra("isupdated",mList.get(pos).getStreamUpdated());
					startActivity(ii);
					overridePendingTransition(R.anim.enter,R.anim.exit);
				}
			});
			deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// pos is kept in a field because the dialog's Yes callback reads it later.
					pos = (Integer) v.getTag();
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PLHistory.this);
					alertDialogBuilder.setTitle("Do you really want to delete "+mList.get(pos).getStreamTitle()+"?");
					alertDialogBuilder.setCancelable(false).setPositiveButton("Yes",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							// Switching the URL and setting deleteString puts the next task in
							// delete mode.
							requestUrl = "https://api.example/webservices/deletestream.php";
							product_id = mList.get(pos).getPid();
							deleteString = "delete";
							new AttemptLogin().execute();
						}
					}).setNegativeButton("No",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
						}
					});
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}		
			});
			compId = (TextView) view.findViewById(R.id.compID);
			compId.setText(mList.get(position).getStreamTitle());
			emailValue = (TextView) view.findViewById(R.id.name);
			emailValue.setText(mList.get(position).getStreamCreated());
			proImage = (ImageView)view.findViewById(R.id.profile);
			//Here we will change the image according to type of file
			ImageView update = (ImageView)view.findViewById(R.id.update);
			// INVISIBLE, not GONE, keeps the badge's space in the row.
			if(mList.get(position).getStreamUpdated().equals("yes")){
				update.setVisibility(View.VISIBLE);
			}else{
				update.setVisibility(View.INVISIBLE);
			}
			// Image types match without case, so "JPG" works. Other types must match exactly, and
			// anything unknown gets the web icon.
			if(mList.get(position).getStreamType().equals("pdf")){
				//pdf
				proImage.setBackgroundResource(R.drawable.pdf_btn);
			}else if(mList.get(position).getStreamType().equals("mp3") || mList.get(position).getStreamType().equals("audio")){
				//audio
				proImage.setBackgroundResource(R.drawable.audio_btn);
			}else if(mList.get(position).getStreamType().equals("mp4") || mList.get(position).getStreamType().equals("video")){
				//video
				proImage.setBackgroundResource(R.drawable.video_btn);
			}else if(mList.get(position).getStreamType().equals("album")){
				//photo
				proImage.setBackgroundResource(R.drawable.album_btn);
			}else if(mList.get(position).getStreamType().equals("form")){
				//form
				proImage.setBackgroundResource(R.drawable.form_btn);
			}else if(mList.get(position).getStreamType().equalsIgnoreCase("image") || mList.get(position).getStreamType().equalsIgnoreCase("jpeg") || mList.get(position).getStreamType().equalsIgnoreCase("gif") || mList.get(position).getStreamType().equalsIgnoreCase("jpg")){
				//image
				proImage.setBackgroundResource(R.drawable.img_ico);
			}else{
				proImage.setBackgroundResource(R.drawable.web_ico);
			}
			return view;
		}
	}
}

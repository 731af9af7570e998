/*
 * Lists a cardholder's stream items, keeping only mp4 entries. onCreate reads the "blcard" and
 * "isVideo" extras, and a background task posts them to the stream-list service; its rows join
 * list on the main thread. A text watcher rebuilds the adapter from list on every edit, so search
 * filters whatever rows have arrived. Tapping a row opens StreamDetails with that row's fields as
 * extras, while a reply code of 2 sends the user to login instead.
 */
package app.com.paperabsorb;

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
	ListView listView;
	ArrayAdapter adapter;
	JSONArray jarray;
	PreferenceUtils pref;
	TextView compId, emailValue;
	ImageView proImage;
	private ProgressDialog pDialog;
	JSONParser jsonParser = new JSONParser();
	private EditText emailText;
	private EditText passText;
	private static final String STREAM_LIST_URL = "https://service.example/webservices/plcardstream.php";
	SharedPreferences sharedpreferences;
	ArrayList<ListItem> list;
	// JSON Response node names
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_DATA = "data";
	private static final String TAG_MESSAGE = "message";
	private static final String TAG_MESSAGE_ERROR = "errorMsg";
	EditText edittext;
	TextView userid;
	private Spinner spinner;
	private static final String[] paths = { "user", "company" };
	CustomListAdapter mAdapter;
	String blCard,type,user_id;
	Button btn;
	/**
	 * The default "0" is replaced by the intent extra in onCreate.
	 */
	String isVideo="0";



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pref = new PreferenceUtils(getApplicationContext());
		setContentView(R.layout.streamhistory);
		listView = (ListView) findViewById(R.id.listView1);
		list = new ArrayList<ListItem>();
		// Both extras must be present; isVideo is sent unchanged as the "isvideo" request
		// parameter.
		blCard=getIntent().getExtras().getString("blcard");
		isVideo= getIntent().getExtras().getString("isVideo");


		// This listener does nothing; taps are handled on each row's lin3 layout in the adapter.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

			}
		});

		// Capture Text in EditText
		edittext = (EditText) findViewById(R.id.editText1);
		edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence text, int start, int before,
					int count) {
				// An item is skipped early only when the query is longer than all four fields.
				// Otherwise it is added once, on the first case-insensitive substring match in
				// title, date, file name or type. An empty query matches every item.
				int textlength = text.length();
				ArrayList<ListItem> tempArrayList = new ArrayList<ListItem>();
				for (ListItem c : list) {
					if (textlength > c.getStreamTitle().length()
							&& textlength > c.getStreamFileName().length()
							&& textlength > c.getStreamCreated().length()
							&& textlength > c.getStreamType().length())
						continue;
					if (c.getStreamTitle().toLowerCase()
							.contains(text.toString().toLowerCase())) {
						tempArrayList.add(c);
					} else if (c.getStreamCreated().toLowerCase()
							.contains(text.toString().toLowerCase())) {
						tempArrayList.add(c);
					} else if (c.getStreamFileName().toLowerCase()
							.contains(text.toString().toLowerCase())) {
						tempArrayList.add(c);
					} else if (c.getStreamType().toLowerCase()
							.contains(text.toString().toLowerCase())) {
						tempArrayList.add(c);
					}
				}
				// A fresh adapter over a fresh filtered list is made on every keystroke, and list
				// itself is never changed. Clearing the query therefore restores all rows. For
				// example, the query "MP4" matches an item of type "mp4" because both sides are
				// lowercased.
				adapter = new CustomListAdapter(
						getApplicationContext(), tempArrayList);
				listView.setAdapter(adapter);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The task starts after the watcher is set up, so typing before it finishes filters an
		// empty list.
		new AttemptLogin().execute();
	}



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
				List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
				// blcard and isVideo come from the intent, while the pdf and image switches are
				// always "0".
				params.add(new Pair("blcardholder", blCard));
				params.add(new Pair("ispdf", "0"));
				params.add(new Pair("isvideo", isVideo));
				params.add(new Pair("isimage", "0"));


				Log.d("request!", "starting");

				JSONObject json = jsonParser.makeHTTPRequest(
						STREAM_LIST_URL, "POST", params);

				if (json.getInt(TAG_SUCCESS) == 1) {
					jarray = json.getJSONArray(TAG_DATA);

					for (int i = 0; i < jarray.length(); i++) {
						JSONObject c = jarray.getJSONObject(i);
						ListItem li = new ListItem();
						// Only entries whose type is exactly "mp4" are kept. For example, entries
						// typed mp4, pdf, mp4 give two rows. A missing key in any entry throws
						// JSONException, which ends the loop and makes the task return null; the
						// rows collected so far are then never shown.
						if (c.getString("type").equals("mp4")) {
							li.setStreamTitle(c.getString("title"));
							li.setStreamFileName(c.getString("filename"));
							li.setStreamCreated(c.getString("created_at"));
							li.setStreamType(c.getString("type"));
							li.setStreamUpdated(c.getString("isupdated"));
							li.setEncryptString(c.getString("encryptedstring"));
							rows.add(li);

						}
					}
					// The success value "1" is non-null, so onPostExecute appends the rows.
					return json.getString(TAG_SUCCESS);
				} else if (json.getInt(TAG_SUCCESS) == 2) {

					// login goes here

					Intent ii = new Intent(VidView.this,ActivityLogin.class);
					finish();
					startActivity(ii);

				} else {

					// A non-null server message also leads onPostExecute to append rows, which are
					// empty in this branch, and the message itself is never displayed.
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
				// The rows are appended to list on the main thread; then a new adapter over the
				// whole list replaces any filtered one.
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
	 * The adapter keeps a reference to the list it displays, so click handling indexes the same
	 * list, filtered or full, that is on screen.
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
			// A recycled convertView is reused. Its tag and click listener are reset on every
			// call, so a recycled row points at its new position.
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(
						R.layout.stream_list_items_sample, null);
			}
			LinearLayout lin = ((LinearLayout) view.findViewById(R.id.lin3));
			lin.setTag(position);


			lin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The position stored in the tag picks the row from mList.
					int pos = (Integer) v.getTag();

					// The extra keys match the six that StreamDetails reads in onCreate.
					Intent ii=new Intent(VidView.this, StreamDetails.class);
					ii.putExtra("title", mList.get(pos).getStreamTitle());
					ii.putExtra("created_at", mList.get(pos).getStreamCreated());
					ii.putExtra("fname", mList.get(pos)
							.getStreamFileName());
					ii.putExtra("encryptString", mList.get(pos)
							.getEncryptedString());
					ii.putExtra("type", mList.get(pos)
							.getStreamType());
					ii.putExtra("isupdated", mList.get(pos)
							.getStreamUpdated());

					startActivity(ii);
				}
			});

			compId = (TextView) view.findViewById(R.id.compID);
			compId.setText(mList.get(position).getStreamTitle());
			emailValue = (TextView) view.findViewById(R.id.name);
			emailValue.setText(mList.get(position).getStreamCreated());

			proImage = (ImageView) view.findViewById(R.id.profile);
			ImageView update = (ImageView) view.findViewById(R.id.update);
			// Only the exact value "yes" shows the update badge; INVISIBLE keeps its space in the
			// row.
			if (mList.get(position).getStreamUpdated().equals("yes")) {
				update.setVisibility(View.VISIBLE);
			} else {
				update.setVisibility(View.INVISIBLE);

			}

			// The icon comes from the type: pdf, mp3/audio, mp4/video, album, form, or photos for
			// anything else. Since only mp4 rows are loaded, rows fetched here show the video
			// icon.
			if (mList.get(position).getStreamType().equals("pdf")) {
				proImage.setBackgroundResource(R.drawable.pdf_btn);
			}

			else if (mList.get(position).getStreamType().equals("mp3")
					|| mList.get(position).getStreamType().equals("audio")){
				proImage.setBackgroundResource(R.drawable.audio_btn);
			}
			else if (mList.get(position).getStreamType().equals("mp4")
					|| mList.get(position).getStreamType().equals("video")){
				proImage.setBackgroundResource(R.drawable.video_btn);
			}
			else if (mList.get(position).getStreamType().equals("album")){
				proImage.setBackgroundResource(R.drawable.album_btn);
			}else if (mList.get(position).getStreamType().equals("form")){
				proImage.setBackgroundResource(R.drawable.form_btn);
			}

			else {
				proImage.setBackgroundResource(R.drawable.photos_btn);
			}

			return view;
		}

	}

	public void completeAct(View v) {
		Intent slideactivity = new Intent(VidView.this,
				HistoryActivity.class);
		// The screen stays open beneath HistoryActivity, and the custom animation is passed as
		// start options.
		Bundle bndlanimation = ActivityOptions
				.makeCustomAnimation(getApplicationContext(), R.xml.animation,
						R.xml.animation2).toBundle();
		startActivity(slideactivity, bndlanimation);

	}


	/**
	 * Returns true as soon as any reported network is in the CONNECTED state, and false when the
	 * service or its list is null.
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


	@Override
	public void onBackPressed() {
		// Back opens DecoderActivity instead of closing this screen, which stays beneath it.
		Intent intent = new Intent(VidView.this, DecoderActivity.class);
		startActivity(intent);
	}

	public void menuAct(View v){

		Intent slideactivity = new Intent(VidView.this,
				MenuActivity.class);
		// All extras of the launching intent, including blcard and isVideo, are copied to
		// MenuActivity along with this screen's class name.
		slideactivity.putExtras(getIntent());
		slideactivity.putExtra("class","VidView.class");
		finish();
		startActivity(slideactivity);
	}


}

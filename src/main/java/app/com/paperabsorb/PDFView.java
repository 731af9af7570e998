/*
 * Lists PDF records for a card holder and lets the user search and open them. onCreate reads the
 * "blcard" and "isPdf" extras, wires the search box and starts AttemptLogin, which posts them to
 * the stream-list service off the main thread and collects the "pdf" rows. onPostExecute adds
 * those rows to list and shows them through CustomListAdapter, and each keystroke builds a fresh
 * adapter over a filtered copy of list. Tapping a row opens StreamDetails with that row's fields.
 * A reply code of 2 clears the login flag and opens the login screen instead.
 */
package app.com.paperabsorb;

import android.app.Activity;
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

public class PDFView extends Activity {

    private static final String STREAM_LIST_URL = "https://service.example/webservices/plcardstream.php";
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_MESSAGE_ERROR = "errorMsg";
    private static final String TAG_DATA = "data";
    TextView compId, userid, emailValue;
    ListView listView;
    EditText edittext;
    CustomListAdapter mAdapter;
    /**
     * Holds the last "data" array of a reply; it is written and read only inside doInBackground.
     */
    JSONArray jarray;
    ArrayList<ListItem> list;
    ImageView proImage;
    String type;
    /**
     * Replaced after the fetch and again on every search keystroke, so it always wraps whatever
     * list the ListView currently shows.
     */
    ArrayAdapter adapter;
    String blCard;
    PreferenceUtils pref;
    JSONParser jsonParser = new JSONParser();
    Button btn;
    private ProgressDialog pDialog;
    SharedPreferences sharedpreferences;
    String user_id;

    /**
     * Overwritten in onCreate by the "isPdf" extra; Bundle.getString gives null when that key is
     * absent, so this default does not survive then.
     */
    String ispdf="0";

    private static final String[] paths = {"user", "company"};
    private Spinner spinner;
    private EditText emailText, passText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = new PreferenceUtils(getApplicationContext());
        setContentView(R.layout.streamhistory);
        listView = (ListView) findViewById(R.id.listView1);
        list = new ArrayList<ListItem>();
        // The "blcard" extra is sent as the "blcardholder" request parameter, so the request always
        // depends on the caller supplying it.
        blCard = getIntent().getExtras().getString("blcard");
       ispdf = getIntent().getExtras().getString("isPdf");
        // Row taps are handled by the listener each row sets on its lin3 layout in getView, so
        // this listener does nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
            }
        });
        edittext = (EditText) findViewById(R.id.editText1);
        edittext.addTextChangedListener(new TextWatcher() {

            // filter the list by the typed text
            public void onTextChanged(CharSequence c, int start, int before, int count) {

                // An item is considered only if the typed length is no more than the length of at
                // least one of its four fields. It is then kept if its title, created date, file
                // name or type contains the text, ignoring case, and the else-if chain adds it at
                // most once. Example: typing "Rep" keeps an item titled "Monthly report", since
                // "monthly report" contains "rep". Empty text matches every item.
                int textlength = c.length();
                ArrayList<ListItem> tempArrayList = new ArrayList<ListItem>();
                for (ListItem ob : list) {
                    if (textlength <= ob.getStreamTitle().length() || textlength <= ob.getStreamFileName().length() || textlength <= ob.getStreamCreated().length() || textlength <= ob.getStreamType().length()) {

                        if (ob.getStreamTitle().toLowerCase().contains(c.toString().toLowerCase())) {
                            tempArrayList.add(ob);
                        } else if (ob.getStreamCreated().toLowerCase().contains(c.toString().toLowerCase())) {
                            tempArrayList.add(ob);
                        } else if (ob.getStreamFileName().toLowerCase().contains(c.toString().toLowerCase())) {
                            tempArrayList.add(ob);
                        } else if (ob.getStreamType().toLowerCase().contains(c.toString().toLowerCase())) {
                            tempArrayList.add(ob);
                        }
                    }
                }
                // The filtered copy gets its own adapter, so the position a row's tap reads
                // indexes the filtered list, not list.
                adapter = new CustomListAdapter(getApplicationContext(), tempArrayList);
                listView.setAdapter(adapter);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        // The fetch runs once per onCreate and fills list only when it finishes, so text typed
        // earlier filters an empty list.
        new AttemptLogin().execute();

    }


    /**
     * Returns to HistoryActivity with the animation_enter/animation_leave transition; finishing
     * first keeps this screen off the back stack.
     */
    public void completeAct(View v) {
        Intent slideactivity = new Intent(PDFView.this, HistoryActivity.class);
        finish();
        startActivity(slideactivity);
        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
    }

    /**
     * Returns true as soon as any network from getAllNetworkInfo is CONNECTED, and false when the
     * service or the array is null or none is connected.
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
        // Back opens HistoryActivity instead of the previous screen and closes this one.
        Intent intent = new Intent(PDFView.this, HistoryActivity.class);
        finish();
        startActivity(intent);
    }

    public void menuAct(View v) {
        Intent slideactivity = new Intent(PDFView.this, MenuActivity.class);
        // Every extra of the launching intent, "blcard" and "isPdf" among them, is copied, and
        // "class" carries the string "PDFView.class".
        slideactivity.putExtras(getIntent());
        slideactivity.putExtra("class", "PDFView.class");
        startActivity(slideactivity);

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
                // Building Parameters
                List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                // isvideo and isimage are always "0", so only blcardholder and ispdf vary between
                // requests.
                params.add(new Pair<String, String>("blcardholder", blCard));
                params.add(new Pair<String, String>("ispdf",ispdf));
                params.add(new Pair<String, String>("isvideo", "0"));
                params.add(new Pair<String, String>("isimage", "0"));
                Log.d("request!", "starting");
                JSONObject json = jsonParser.makeHTTPRequest(STREAM_LIST_URL, "POST", params);
                // Code 1 fills rows and returns the success value as text. Code 2 clears the login
                // flag, finishes this activity, opens ActivityLogin and falls through to return
                // null. Any other code returns the server's message. A reply without a readable
                // "success" or "message" throws JSONException, which is caught and yields null.
                if (json.getInt(TAG_SUCCESS) == 1) {
                    jarray = json.getJSONArray(TAG_DATA);
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject c = jarray.getJSONObject(i);
                        ListItem li = new ListItem();
                        // Only "pdf" entries are kept. A missing key throws and ends the loop, and
                        // the entries read so far are dropped.
                        if (c.getString("type").equals("pdf")) {
                            li.setStreamTitle(c.getString("title"));
                            li.setStreamFileName(c.getString("filename"));
                            li.setStreamCreated(c.getString("created_at"));
                            li.setStreamType(c.getString("type"));
                            li.setStreamUpdated(c.getString("isupdated"));
                            li.setEncryptString(c.getString("encryptedstring"));
                            rows.add(li);
                        }
                    }
                    // getString on the numeric success value gives "1", which onPostExecute uses
                    // only as a non-null marker.
                    return json.getString(TAG_SUCCESS);
                } else if (json.getInt(TAG_SUCCESS) == 2) {
                    pref.setLoggedin("false");
                    Intent ii = new Intent(PDFView.this, ActivityLogin.class);
                    finish();
                    startActivity(ii);
                } else {
                    // A non-null message sends onPostExecute down its success path with rows still
                    // empty, so the list keeps showing only what it already held.
                    return json.getString(TAG_MESSAGE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * message holds either the success value or the server message. Both rebuild the adapter
         * from list.
         */
        protected void onPostExecute(String message) {
            if (message != null) {
                list.addAll(rows);
                // Rows are appended to list and the adapter wraps list itself, not a copy, so
                // later searches filter these same items.
                adapter = new CustomListAdapter(getApplicationContext(), list);
                listView.setAdapter(adapter);
            } else if (!isFinishing()) {
                // A reply that could not be read is told; after code 2 the screen is already closing.
                Toast.makeText(getApplicationContext(), "Records could not be read", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Binds each ListItem to a stream_list_items_sample row with its title, created date, an
     * update marker and a type icon, and opens StreamDetails when the row's lin3 layout is tapped.
     * It reads from the list it was given, which is either list or a filtered copy.
     */
    class CustomListAdapter extends ArrayAdapter {
        private ArrayList<ListItem> mList;
        private Context mContext;

        public CustomListAdapter(Context context, ArrayList<ListItem> list) {
            super(context, R.layout.stream_list_items_sample, list);
            this.mContext = context;
            this.mList = list;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View row = convertView;
            // A recycled convertView is reused; only a null one inflates a new row, with no parent
            // passed.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.stream_list_items_sample, null);
            }

            LinearLayout lin = (LinearLayout) row.findViewById(R.id.lin3);
            // The tag is reset on every bind, so a recycled row's tap reads the position it now
            // shows, not the one it was first inflated for.
            lin.setTag(position);
            lin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    // StreamDetails gets the row's fields under the keys "title", "created_at",
                    // "fname", "encryptString", "type" and "isupdated".
                    Intent ii = new Intent(PDFView.this, StreamDetails.class);
                    ii.putExtra("title", mList.get(pos).getStreamTitle());
                    ii.putExtra("created_at", mList.get(pos).getStreamCreated());
                    ii.putExtra("fname", mList.get(pos).getStreamFileName());
                    ii.putExtra("encryptString", mList.get(pos).getEncryptedString());
                    ii.putExtra("type", mList.get(pos).getStreamType());
                    ii.putExtra("isupdated", mList.get(pos).getStreamUpdated());
                    startActivity(ii);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            });

            // compId, emailValue and proImage are activity fields overwritten on every bind, so
            // after a pass they refer to the last row bound.
            compId = (TextView) row.findViewById(R.id.compID);
            compId.setText(mList.get(position).getStreamTitle());
            emailValue = (TextView) row.findViewById(R.id.name);
            emailValue.setText(mList.get(position).getStreamCreated());

            proImage = (ImageView) row.findViewById(R.id.profile);
            final ImageView update = (ImageView) row.findViewById(R.id.update);
            // Only the exact string "yes" shows the marker; INVISIBLE, unlike GONE, keeps its
            // space in the layout.
            if (mList.get(position).getStreamUpdated().equals("yes")) {
                update.setVisibility(View.VISIBLE);
            } else {
                update.setVisibility(View.INVISIBLE);
            }

            // The icon follows the type: "pdf"; "mp3" or "audio"; "mp4" or "video"; "album";
            // "form"; anything else gets photos_btn. Every row AttemptLogin adds has type "pdf",
            // so those rows take the first branch.
            if (mList.get(position).getStreamType().equals("pdf")) {
                proImage.setBackgroundResource(R.drawable.pdf_btn);
            } else if (mList.get(position).getStreamType().equals("mp3") || mList.get(position).getStreamType().equals("audio")) {
                proImage.setBackgroundResource(R.drawable.audio_btn);
            } else if (mList.get(position).getStreamType().equals("mp4") || mList.get(position).getStreamType().equals("video")) {
                proImage.setBackgroundResource(R.drawable.video_btn);
            } else if (mList.get(position).getStreamType().equals("album")) {
                proImage.setBackgroundResource(R.drawable.album_btn);
            } else if (mList.get(position).getStreamType().equals("form")) {
                proImage.setBackgroundResource(R.drawable.form_btn);
            } else {
                proImage.setBackgroundResource(R.drawable.photos_btn);
            }

            return row;
        }
    }
}

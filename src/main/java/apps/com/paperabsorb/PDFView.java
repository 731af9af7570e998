/*
 * Fetches a card holder's stream records from a web service, keeps only the PDF rows, and shows
 * them in a list that a search box filters as the user types. onCreate reads the "blcard" and
 * "isPdf" extras, wires the search box and starts AttemptLogin. In the background, AttemptLogin
 * posts those values and parses the JSON reply into rows. On the main thread, onPostExecute adds
 * the rows to the shared list and binds an adapter. Tapping a row opens StreamDetails with that
 * row's fields. The back key and completeAct both close this screen and open HistoryActivity.
 */
package apps.com.paperabsorb;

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

    CustomListAdapter mAdapter;
    ArrayList<ListItem> list;
    JSONParser jsonParser = new JSONParser();
    /**
     * The stream list is requested with a POST to this endpoint; the keys below name fields of its
     * JSON reply.
     */
    private static final String STREAM_LIST_URL = "https://service.example/webservices/plcardstream.php";
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_DATA = "data";
    private static final String TAG_MESSAGE_ERROR = "errorMsg";
    ListView listView;
    JSONArray jarray;
    private ProgressDialog pDialog;
    private EditText emailText, passText;
    Button btn;
    TextView userid;
    SharedPreferences sharedpreferences;
    TextView emailValue,compId;
    String type,blCard,user_id;
    ArrayAdapter adapter;
    PreferenceUtils pref;
    EditText edittext;
    ImageView proImage;
    private Spinner spinner;
    private static final String[] paths = {"user", "company"};
    /**
     * Defaults to "0", but onCreate overwrites it with the "isPdf" extra, which is null when that
     * extra is absent.
     */
    String ispdf="0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = new PreferenceUtils(getApplicationContext());
        setContentView(R.layout.streamhistory);
        listView = (ListView) findViewById(R.id.listView1);
        list = new ArrayList<ListItem>();
        // The launching intent must carry extras: "blcard" identifies the card holder and "isPdf"
        // is passed on as the ispdf request parameter.
        Bundle bd = this.getIntent().getExtras();
        blCard =bd.getString("blcard");
        ispdf=bd.getString("isPdf");


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });
        edittext = (EditText) findViewById(R.id.editText1);

        // On each text change the visible list is rebuilt from the full list, so deleting
        // characters brings earlier matches back.
        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                int textlength = cs.length();
                ArrayList<ListItem> tempArrayList = new ArrayList<ListItem>();
                for (ListItem c : list) {
                    // A row is checked only if the typed text is no longer than at least one of
                    // its four fields. Empty text passes every row, and every row then matches "".
                    if (textlength <= c.getStreamTitle().length() ||
                            textlength <= c.getStreamFileName().length() ||
                            textlength <= c.getStreamCreated().length() ||
                            textlength <= c.getStreamType().length()) {
                        // Matching ignores case and is tried on title, creation date, file name
                        // and type in that order; the first hit adds the row once. For example,
                        // "ab" matches the title "Lab report".
                        if (c.getStreamTitle().toLowerCase().contains(cs.toString().toLowerCase())) {
                            tempArrayList.add(c);
                        } else if (c.getStreamCreated().toLowerCase().contains(cs.toString().toLowerCase())) {
                            tempArrayList.add(c);
                        } else if (c.getStreamFileName().toLowerCase().contains(cs.toString().toLowerCase())) {
                            tempArrayList.add(c);
                        } else if (c.getStreamType().toLowerCase().contains(cs.toString().toLowerCase())) {
                            tempArrayList.add(c);
                        }

                    }

                }
                // The filtered rows get a fresh adapter, and list itself stays unchanged.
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
        new AttemptLogin().execute();
    }

    public void completeAct(View V)
    {
        Intent slideactivity = new Intent(PDFView.this,HistoryActivity.class);
        finish();
        startActivity(slideactivity);
        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
    }

    /**
     * Returns true as soon as any network reports CONNECTED. Returns false when the service, or
     * its network array, is unavailable.
     */
    public boolean isConnectingToInternet(Context con) {
        ConnectivityManager connectivity = (ConnectivityManager) con
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Replaces the default back action by finishing this screen and opening HistoryActivity.
     */
    public void onBackPressed() {
        Intent intent = new Intent(PDFView.this, HistoryActivity.class);
        finish();
        startActivity(intent);
    }

    /**
     * Forwards this screen's extras, plus a "class" extra naming it, to MenuActivity. This screen
     * is not finished, so it stays beneath the menu.
     */
    public void menuAct(View V){
        Intent slideactivity = new Intent(PDFView.this,MenuActivity.class);
        slideactivity.putExtras(getIntent());
        slideactivity.putExtra("class", "PDFView.class");
        startActivity(slideactivity);
    }


    /**
     * Binds ListItem rows to stream_list_items_sample views. mList is whichever list the adapter
     * was built with, so positions refer to that list, filtered or full.
     */
    class CustomListAdapter extends ArrayAdapter {

        private Context mContext;

        // Store the list
        private ArrayList<ListItem> mList;

        public CustomListAdapter(Context context, ArrayList<ListItem> list) {
            super(context, R.layout.stream_list_items_sample, list);
            mContext = context;
            mList = list;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            // Recycled row views are reused; only a missing view is inflated.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.stream_list_items_sample,
                        null);
            }
            // detect Touch on Detailes page
            LinearLayout lin = (LinearLayout) view.findViewById(R.id.lin3);
            // The position is stored on the clickable layout because a recycled view is shown for
            // different rows; the click handler reads it back rather than capturing it.
            lin.setTag(Integer.valueOf(position));

            lin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Sends the row's title, date, file name, encrypted string, type and update
                    // flag to StreamDetails under the keys it is given here.
                    int pos = (Integer) arg0.getTag();
                    Intent ii = new Intent(PDFView.this, StreamDetails.class);
                    ii.putExtra("title", mList.get(pos).getStreamTitle());
                    ii.putExtra("created_at", mList.get(pos).getStreamCreated());
                    ii.putExtra("fname", mList.get(pos).getStreamFileName());
                    ii.putExtra("encryptString", mList.get(pos).getEncryptedString());
                    ii.putExtra("type", mList.get(pos).getStreamType());
                    ii.putExtra("isupdated", mList.get(pos).getStreamUpdated());
                    startActivity(ii);

                    PDFView.this.overridePendingTransition(R.anim.enter, R.anim.exit);

                }
            });
            // Get the current item from ListViewItem

            compId = (TextView) view.findViewById(R.id.compID);
            // compId, emailValue and proImage are activity fields, overwritten by every row bound.
            compId.setText(mList.get(position).getStreamTitle());

            emailValue = (TextView) view.findViewById(R.id.name);
            emailValue.setText(mList.get(position).getStreamCreated());

            proImage = (ImageView) view.findViewById(R.id.profile);


            ImageView update=(ImageView)view.findViewById(R.id.update);

            // The marker appears only for the exact value "yes". INVISIBLE keeps its space so row
            // layouts stay aligned.
            if(mList.get(position).getStreamUpdated().equals("yes"))
            {
                update.setVisibility(View.VISIBLE);
            }
            else
            {
                update.setVisibility(View.INVISIBLE);
            }
            // Picks an icon by type: pdf, mp3/audio, mp4/video, album and form each have one, and
            // any other value falls back to the photos icon.
            if(mList.get(position).getStreamType().equals("pdf"))
            {
                proImage.setBackgroundResource(R.drawable.pdf_btn);
            }
            else if(mList.get(position).getStreamType().equals("mp3") || mList.get(position).getStreamType().equals("audio") )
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
     * Despite its name, this task fetches the stream list. doInBackground returns "1" on success,
     * the server message for other codes, or null.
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
                // Building Parameters
                List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                // Sends the card holder id and the ispdf flag; the video and image flags are
                // always "0".
                params.add(new Pair<String, String>("blcardholder", blCard));
                params.add(new Pair<String, String>("ispdf", ispdf));
                params.add(new Pair<String, String>("isvideo", "0"));
                params.add(new Pair<String, String>("isimage", "0"));

                Log.d("request!", "starting");
                // fetching the stream list by making HTTP request
                JSONObject json = jsonParser.makeHTTPRequest(STREAM_LIST_URL,
                        "POST", params);
                // Status 1 carries the data array, status 2 ends the session, and any other status
                // returns the reply's message text.
                int result = json.getInt(TAG_SUCCESS);
                if (result == 1) {
                    jarray = json.getJSONArray(TAG_DATA);
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject c = jarray.getJSONObject(i);
                        ListItem li = new ListItem();

                        // Rows of any type other than "pdf" are dropped, so only PDFs reach the
                        // list.
                        if(c.getString("type").equals("pdf")) {

                            li.setStreamTitle(c.getString("title"));
                            li.setStreamFileName(c.getString("filename"));
                            li.setStreamCreated(c.getString("created_at"));
                            li.setStreamType(c.getString("type"));
                            li.setStreamUpdated(c.getString("isupdated"));
                            li.setEncryptString(c.getString("encryptedstring"));

                            rows.add(li);
                        }
                    }
                    // The int status is read back as the string "1"; any non-null value tells
                    // onPostExecute to bind the list.
                    return json.getString(TAG_SUCCESS);
                } else if (result == 2) {
                    // Clears the logged-in flag and moves to ActivityLogin. Falling through to
                    // return null keeps onPostExecute from binding rows.
                    pref.setLoggedin("false");
                    Intent ii = new Intent(PDFView.this,
                            ActivityLogin.class);
                    finish();
                    startActivity(ii);
                } else {
                    // rows is still empty here, so onPostExecute appends nothing and rebinds the
                    // current list without a toast.
                    return json.getString(TAG_MESSAGE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Reached after status 2 or when a JSON field is missing or mistyped.
            return null;
        }

        protected void onPostExecute(String message) {

            if (message != null) {
                list.addAll(rows);
                // The adapter wraps list itself, so later filtering works from the same rows that
                // are shown here.
                adapter = new CustomListAdapter(getApplicationContext(), list);
                listView.setAdapter(adapter);
            } else if (!isFinishing()) {
                // A reply that could not be read is told; after code 2 the screen is already closing.
                Toast.makeText(getApplicationContext(), "Records could not be read", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

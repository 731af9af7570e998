/*
 * Shows one card's stream records as a searchable list and opens the details of a tapped record.
 * onCreate reads the "blcard" and "isImage" extras, attaches a search watcher and starts
 * AttemptLogin, which posts both values to STREAM_LIST_URL off the main thread, builds a ListItem
 * per reply row and, in onPostExecute, appends them to list behind a CustomListAdapter. Each
 * search change builds a new adapter over a filtered copy of list, and tapping a row's lin3 area
 * sends its fields to StreamDetails. Back and completeAct lead to HistoryActivity and menuAct to
 * MenuActivity. Success code 2 clears the login flag and leads to ActivityLogin.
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

public class ImageHistory extends Activity {
    private ProgressDialog pDialog;
    JSONParser jsonParser = new JSONParser();
    ArrayAdapter adapter;
    CustomListAdapter mAdapter;
    SharedPreferences sharedpreferences;
    private EditText emailText;
    private EditText passText;
    Button btn;
    TextView userid;
    String type;
    String blCard;
    /**
     * Replaced in onCreate by the "isImage" extra before AttemptLogin starts, so this "0" never
     * reaches the request; the extra is what gets posted as the isimage parameter.
     */
    String isImage = "0";
    String user_id;
    TextView emailValue;
    TextView compId;
    JSONArray jarray;
    ImageView proImage;
    EditText edittext;

    PreferenceUtils pref;
    /**
     * Every fetched item, in reply order. Only onPostExecute adds to it; the search watcher reads
     * it and builds a separate filtered list, so clearing the query brings all items back.
     */
    ArrayList<ListItem> list;
    ListView listView;


    private Spinner spinner;
    private static final String[] paths = {"user", "company"};

    private static final String TAG_SUCCESS = "success";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_MESSAGE_ERROR = "errorMsg";
    private static final String TAG_DATA = "data";


    /**
     * POST target of AttemptLogin. The reply is read as a JSON object with an int "success", a
     * "data" array on code 1 and a "message" text on codes other than 1 and 2.
     */
    private static final String STREAM_LIST_URL = "https://cards.example/webservices/plcardstream.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = new PreferenceUtils(getApplicationContext());
        setContentView(R.layout.streamhistory);

        listView = (ListView) findViewById(R.id.listView1);
        list = new ArrayList<ListItem>();
        // getExtras() must be non-null, so the starting intent has to carry extras; a key that is
        // not there gives null. Both values are only used later as request parameters.
        blCard = getIntent().getExtras().getString("blcard");
        isImage = getIntent().getExtras().getString("isImage");


        // Row taps are handled by the listener each row's lin3 area gets in
        // CustomListAdapter.getView, so this item listener does nothing.
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

            }
        });

        edittext = (EditText) findViewById(R.id.editText1);

        edittext.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // An item is kept when the query appears, ignoring case, in any one of title,
                // date, file name or type. An empty query has length 0 and is contained in
                // every string, so every item passes. For example, "ab" keeps an item whose
                // title is "Abbot".
                int textlength = s.length();
                ArrayList<ListItem> tempArrayList = new ArrayList<ListItem>();
                for (ListItem c : list) {
                    // An item reaches the contains checks only when the query is no longer than at
                    // least one of its four fields. The checks then run in the order title,
                    // created, file name, type, and the first hit adds the item once, so an item
                    // matching several fields is never listed twice.
                    if (textlength <= c.getStreamTitle().length() || textlength <= c.getStreamFileName().length() || textlength <= c.getStreamCreated().length() || textlength <= c.getStreamType().length()) {
                        if (c.getStreamTitle().toLowerCase().contains(s.toString().toLowerCase())) {
                            tempArrayList.add(c);
                        } else if (c.getStreamCreated().toLowerCase().contains(s.toString().toLowerCase())) {
                            tempArrayList.add(c);
                        } else if (c.getStreamFileName().toLowerCase().contains(s.toString().toLowerCase())) {
                            tempArrayList.add(c);
                        } else if (c.getStreamType().toLowerCase().contains(s.toString().toLowerCase())) {
                            tempArrayList.add(c);
                        }

                    }
                }

                // A new adapter over tempArrayList replaces the shown one on every keystroke. Its
                // mList is that filtered list, so a tap at position 0 opens the first match, not
                // the first item of list.
                adapter = new CustomListAdapter(getApplicationContext(), tempArrayList);
                listView.setAdapter(adapter);

            }

            public void afterTextChanged(Editable s) {
            }
        });

        // Started after the watcher is attached. Until onPostExecute runs, list is empty and any
        // search shows nothing.
        new AttemptLogin().execute();



    }



    /**
     * Leaves for HistoryActivity with the enter and exit animations from R.xml.animation and
     * R.xml.animation2, finishing this screen.
     */
    public void completeAct(View v)
    {
        Intent slideactivity = new Intent(this, HistoryActivity.class);
        // finish() only marks this activity to close, so the intent built above can still be
        // started from it next.
        finish();
        Bundle bndlanimation =

                ActivityOptions.makeCustomAnimation(getApplicationContext(), R.xml.animation,R.xml.animation2).toBundle();
        startActivity(slideactivity, bndlanimation);
    }


    /**
     * Returns true at the first network whose state is CONNECTED. It returns false when the
     * connectivity service is absent, the info array is null or no entry is connected.
     */
    public boolean isConnectingToInternet(Context _context) {
        ConnectivityManager connectivity = (ConnectivityManager) _context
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
     * Back always goes to HistoryActivity and finishes this screen, so it is not left on the stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HistoryActivity.class);
        finish();
        startActivity(intent);
    }

    public void menuAct(View v)
    {
        Intent slideactivity = new Intent(this, MenuActivity.class);
        // Copies every extra this screen was started with, then adds "class". MenuActivity matches
        // that text on back and passes the same extras to a new ImageHistory, which is how
        // "blcard" and "isImage" survive the trip. No "logout" extra is set, so the menu shows its
        // logout and profile rows.
        slideactivity.putExtras(getIntent());
        slideactivity.putExtra("class", "ImageHistory.class");
        startActivity(slideactivity);
    }


    /**
     * Fetches and parses the records. doInBackground returns the "success" value as text on code
     * 1, the server message on codes other than 1 and 2, and null after code 2 or any JSON error;
     * onPostExecute only tests for null.
     */
    public class AttemptLogin extends AsyncTask<String, String, String> {
        // The fetched rows wait here and join list in onPostExecute, so list, which the search
        // reads, only changes on the main thread.
        ArrayList<ListItem> rows = new ArrayList<ListItem>();

    @Override
    protected void onPreExecute() {
        super.onPreExecute();


    }

    protected String doInBackground(String... args) {
        // here Check for success tag

        try {
            // Building Parameters
            List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
            // blcardholder and isimage carry the intent's values, while ispdf and isvideo are
            // always sent as "0".
            params.add(new Pair("blcardholder", blCard));
            params.add(new Pair("ispdf", "0"));
            params.add(new Pair("isvideo", "0"));
            params.add(new Pair("isimage", isImage));




            Log.d("request!", "starting");

            // The reply's int "success" decides the branch: 1 fills rows, 2 ends the session, and
            // anything else returns "message". A reply without "success" throws JSONException,
            // caught below.
            JSONObject json = jsonParser.makeHTTPRequest(STREAM_LIST_URL, "POST", params);

            int success = json.getInt(TAG_SUCCESS);
            if (success == 1) {



                // get json array
                jarray = json.getJSONArray(TAG_DATA);

                // iterate data array
                // Storing  JSON item in a Variable
                for (int i = 0; i < jarray.length(); i++) {


                    // getJSONObject and each getString throw when a row or key is absent. Example:
                    // if row 2 of 5 lacks "type", rows keeps rows 0 and 1, the catch leads to null
                    // and onPostExecute shows none of them.
                    JSONObject c = jarray.getJSONObject(i);

                    ListItem li = new ListItem();
                    li.setStreamTitle(c.getString("title"));
                    li.setStreamFileName(c.getString("filename"));
                    li.setStreamCreated(c.getString("created_at"));
                    li.setStreamType(c.getString("type"));
                    li.setStreamUpdated(c.getString("isupdated"));
                    li.setEncryptString(c.getString("encryptedstring"));



                    // Items join the list read by the adapter and the filter in onPostExecute. Only
                    // the stream fields of each item are set.
                    rows.add(li);


                }


                // Returned only so onPostExecute sees a non-null value; the text itself is not
                // read.
                return json.getString(TAG_SUCCESS);
            }else  if(success == 2){
                // session no longer valid: log out and go back to login
                pref.setLoggedin("false");
                // This branch has no return of its own, so after starting ActivityLogin it falls
                // through to the final null.
                Intent ii = new Intent(ImageHistory.this,
                        ActivityLogin.class);
                finish();
                startActivity(ii);
            }
            else {


                // A message reply adds nothing, since rows is only filled on code 1. It is still
                // non-null, so onPostExecute resets the adapter and shows no toast.
                return json.getString(TAG_MESSAGE);
            }

        } catch (JSONException e) {
            e.printStackTrace();


        }
        // Reached after success code 2 and after any JSONException.
        return null;

    }

    protected void onPostExecute(String message) {


        // Any non-null result appends rows: with 3 fetched rows list grows by 3, and with a
        // message reply it grows by 0.
        if (message != null) {

            list.addAll(rows);
            // This replaces any filtered adapter set while the request was running, so the full
            // list shows even if the search box already holds text.
            adapter = new CustomListAdapter(getApplicationContext(), list);
            listView.setAdapter(adapter);
        } else if (!isFinishing()) {
            // A reply that could not be read is told; after code 2 the screen is already closing.
            Toast.makeText(getApplicationContext(), "Records could not be read", Toast.LENGTH_SHORT).show();
        }


    }



}


    /**
     * Inner, not static, so it can start StreamDetails from ImageHistory.this and write the
     * activity's compId, emailValue and proImage fields while binding rows.
     */
    class CustomListAdapter extends ArrayAdapter {
        private Context mContext;
        private ArrayList<ListItem> mList;

        public CustomListAdapter(
            Context context, ArrayList<ListItem> list) {
            // ArrayAdapter is given the same list object as mList, so the row count and the items
            // read in getView come from one list.
            super(context,
                R.layout.stream_list_items_sample, list);
            mContext = context;
            mList = list;

        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled row keeps its old views and listener. Everything below is set again for
            // the new position, so no value from the previous row stays visible.
            if (convertView == null) {
                LayoutInflater li = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = li.inflate(
                    R.layout.stream_list_items_sample, null);

            }

            LinearLayout l3 =(LinearLayout) view.findViewById(R.id.lin3);

            // The position is stored on the view, not captured, and it is rewritten on every bind,
            // so a recycled row's tap opens the item now shown in it.
            l3.setTag(position);


            l3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pos indexes mList, the list this adapter was built with, so in a filtered
                    // view it points into the filtered copy.
                    int pos = (int) (v.getTag());
                    Intent ii = new Intent(ImageHistory.this,
                        StreamDetails.class);
                    // These keys, with "fname" for the file name and "encryptString" for the
                    // encrypted string, are the names StreamDetails receives.
                    ii.putExtra("title", mList.get(pos)
                        .getStreamTitle());
                    ii.putExtra("created_at", mList.get(pos)
                        .getStreamCreated());
                    ii.putExtra("fname", mList.get(pos)
                        .getStreamFileName());
                    ii.putExtra("encryptString", mList.get(pos)
                        .getEncryptedString());
                    ii.putExtra("type", mList.get(pos)
                        .getStreamType());
                    ii.putExtra("isupdated", mList.get(pos).getStreamUpdated());
                    startActivity(ii);
                }
            });




            // compId, emailValue and proImage are activity fields rewritten on every bind, so
            // after a scroll they hold the views of whichever row was bound last.
            compId = (TextView) view.findViewById(R.id.compID);
            compId.setText(mList.get(position)
                .getStreamTitle());

            emailValue = (TextView) view.findViewById(R.id.name);
            emailValue.setText(mList.get(position)
                .getStreamCreated());

            proImage = (ImageView) view.findViewById(R.id.profile);

            ImageView updateImage = (ImageView) view.findViewById(R.id.update);
            // This is an exact, case-sensitive match, so only "yes" shows the marker. Any other
            // value hides it with INVISIBLE, which keeps its space in the row.
            if(mList.get(position).getStreamUpdated().equals("yes")){
                updateImage.setVisibility(View.VISIBLE);

            }else{
                updateImage.setVisibility(View.INVISIBLE);

            }
            // The type chooses the icon by exact match: "pdf" gives pdf_btn, "mp3" or "audio"
            // gives audio_btn, "mp4" or "video" gives video_btn, and "album" and "form" get their
            // own. Any other value, such as "PDF" in capitals, gives photos_btn.
            if(mList.get(position).getStreamType().equals("pdf")){
                proImage.setBackgroundResource(R.drawable.pdf_btn);
            }else if(mList.get(position).getStreamType().equals("mp3")){
                proImage.setBackgroundResource(R.drawable.audio_btn);
            }else if(mList.get(position).getStreamType().equals("audio")){
                proImage.setBackgroundResource(R.drawable.audio_btn);
            }else if(mList.get(position).getStreamType().equals("mp4")){
                proImage.setBackgroundResource(R.drawable.video_btn);
            }else if(mList.get(position).getStreamType().equals("video")){
                proImage.setBackgroundResource(R.drawable.video_btn);
            }else if(mList.get(position).getStreamType().equals("album")){
                proImage.setBackgroundResource(R.drawable.album_btn);
            }else if(mList.get(position).getStreamType().equals("form")){
                proImage.setBackgroundResource(R.drawable.form_btn);
            }
            else{
                proImage.setBackgroundResource(R.drawable.photos_btn);
            }




            return view;
        }






    }


}

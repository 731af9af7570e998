package app.com.paperabsorb;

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
 * Lists the signed-in user's stream history, filters it by typed text, and lets a row be opened or
 * deleted. One AsyncTask class serves both the fetch and the delete. The fields requestUrl,
 * deleteString and product_id choose which request it sends.
 */
public class PLHistory extends Activity {

    ListView listView;
    private ProgressDialog pDialog;
    /**
     * Row position picked by the delete button. It is kept in a field so the dialog's Yes handler
     * can read it after getView has returned.
     */
    int pos =0;
    JSONParser jsonParser = new JSONParser();
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_DATA = "data";
    private static final String TAG_MESSAGE_ERROR= "errorMsg";
    private EditText emailText;
    private EditText passText;
    private Spinner spinner;
    private static final String[] paths = {"user", "company"};
    String type;
    String user_id;
    /**
     * Non-empty only while a delete is pending. Both doInBackground and onPostExecute branch on
     * its length.
     */
    String deleteString ="";
    String product_id="";
    JSONArray jarray;
    ArrayList<ListItem> list;
    CustomListAdapter mAdapter;
    EditText edittext;
    TextView compId;
    TextView emailValue;
    ImageView proImage;
    private String requestUrl ="https://api.example/webservices/streamhistory.php";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry even though the screen has a text field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Created before the first request, since doInBackground reads the user id from it.
        pref = new PreferenceUtils(getApplicationContext());
        setContentView(R.layout.streamhistory);
        listView = (ListView) findViewById(R.id.listView1);
        text = (TextView) findViewById(R.id.norecord);
        list = new ArrayList<ListItem>();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        edittext =(EditText)findViewById(R.id.editText1);
        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3)
            {
                // Rebuilds the shown rows from the full list on every keystroke. An empty query
                // matches every row because contains("") is true. Matching ignores case and stops
                // at the first field that matches, so a row is added at most once.
                int textlength = cs.length();
                ArrayList<ListItem> tempArrayList = new ArrayList<ListItem>();
                for(ListItem c: list){
                    // Only a pre-check. A row is skipped when the query is longer than all four
                    // fields. For example, a 6-character query against fields of lengths 3, 4, 5
                    // and 2 is skipped, and no contains could have matched anyway.
                    if (textlength <= c.getStreamTitle().length()||textlength <= c.getStreamFileName().length()||textlength <=c.getStreamCreated().length() ||textlength <=c.getStreamType().length()){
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
                adapter = new CustomListAdapter(getApplicationContext(),tempArrayList);
                listView.setAdapter(adapter);
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        // First run with deleteString empty, so this fetches the history.
        new AttemptLogin().execute();
    }

    public void completeAct(View v){
        Intent slideactivity = new Intent(this, DecoderActivity.class);

        // finish comes before startActivity so this screen leaves the back stack. The transition
        // override must follow startActivity to apply to it.
        finish();
        startActivity(slideactivity);
        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
    }

    /**
     * Binds each ListItem to a row showing its title, creation time, an updated marker and an icon
     * chosen by stream type.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                LayoutInflater viewInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = viewInflater.inflate(R.layout.stream_list_items_sample, null);
            }

            LinearLayout linLayout  = (LinearLayout) view.findViewById(R.id.lin3);
            // Tags are reset on every call so a recycled row carries its current position, not the
            // one it was inflated for.
            linLayout.setTag(position);
            Button delButton = (Button) view.findViewById(R.id.del);
            delButton.setTag(position);


            linLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int pos = (int)v.getTag();
                            Intent ii = new Intent(PLHistory.this, StreamDetails.class);
                            ii.putExtra("title",mList.get(pos).getStreamTitle());
                            ii.putExtra("created_at",mList.get(pos).getStreamCreated());
                            ii.putExtra("fname",mList.get(pos).getStreamFileName());
                            ii.putExtra("encryptString",mList.get(pos).getEncryptedString());
                            ii.putExtra("type",mList.get(pos).getStreamType());
                            ii.putExtra("isupdated",mList.get(pos).getStreamUpdated());
                            startActivity(ii);
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                        }
                    });
            delButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pos = (int)v.getTag();
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PLHistory.this);
                            alertDialogBuilder.setTitle("Do you really want to delete "+mList.get(pos).getStreamTitle()+"?");
                            alertDialogBuilder
                                    .setCancelable(false)
                                    .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int id) {
                                            // Switches the shared task to the delete endpoint.
                                            // onPostExecute switches it back once the delete
                                            // returns a result.
                                            requestUrl = "https://api.example/webservices/deletestream.php";
                                            product_id = mList.get(pos).getPid();
                                            deleteString ="delete";
                                            new AttemptLogin().execute();
                                        }
                                    })
                                    .setNegativeButton("No",new DialogInterface.OnClickListener() {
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
            proImage = (ImageView) view.findViewById(R.id.profile);
            ImageView update = (ImageView) view.findViewById(R.id.update);
            // Only the exact string "yes" shows the marker. INVISIBLE rather than GONE keeps the
            // row layout the same either way.
            if (mList.get(position).getStreamUpdated().equals("yes")){
                update.setVisibility(View.VISIBLE);
            }
            else{
                update.setVisibility(View.INVISIBLE);
            }

            // Type checks are case-sensitive except the image group, which ignores case. Any other
            // value, including an empty one, gets the web icon.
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
            else if(mList.get(position).getStreamType().equalsIgnoreCase("image") || mList.get(position).getStreamType().equalsIgnoreCase("jpeg") || mList.get(position).getStreamType().equalsIgnoreCase("gif") || mList.get(position).getStreamType().equalsIgnoreCase("jpg"))
            {
                proImage.setBackgroundResource(R.drawable.img_ico);
            }
            else {
                proImage.setBackgroundResource(R.drawable.web_ico);
            }
            return view;
        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED. Returns false when the connectivity
     * service or its network list is unavailable.
     */
    public boolean isConnectingToInternet(Context _context){
        ConnectivityManager connectivity = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }

        }
        return false;
    }

    public void menuAct(View v){
        Intent slideactivity = new Intent(this, MenuActivity.class);
        // Both extras are strings; MenuActivity receives "yes" for logout, not a boolean.
        slideactivity.putExtra("class","PLHistory.class");
        slideactivity.putExtra("logout","yes");

        finish();
        startActivity(slideactivity);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    /**
     * Sends the fetch or delete request chosen by the activity fields and hands the outcome to
     * onPostExecute.
     */
    public class AttemptLogin extends AsyncTask<String, String, String> {
        // The fetched rows wait here and join list in onPostExecute, so list, which the search
        // and the list view read, only changes on the main thread.
        ArrayList<ListItem> rows = new ArrayList<ListItem>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The same "Fetching records" dialog also shows during a delete. It stays cancelable
            // and is dismissed in onPostExecute.
            pDialog = new ProgressDialog(PLHistory.this);
            pDialog.setMessage("Fetching records");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            try {
                List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                // An unset user id is sent as an empty string, the getter's default.
                params.add(new Pair("scannerid", pref.getUserId()));

                if(deleteString.length()>0) {
                    params.add(new Pair("pid", product_id));
                }
                Log.d("request!", "starting");
                JSONObject json = jsonParser.makeHTTPRequest(requestUrl, "POST", params);

                // A success code of 1 means done and 2 means the session is no longer valid. Any
                // other code returns the server's message.
                if (json.getInt(TAG_SUCCESS) == 1) {
                    if (deleteString.length()==0) {
                        jarray = json.getJSONArray(TAG_DATA);

                        // Rows are appended, not replaced, so list must be cleared before any
                        // refetch. A missing key makes getString throw, which ends the loop and
                        // drops the rows read so far.
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject obj = jarray.getJSONObject(i);


                            ListItem li = new ListItem();
                            li.setStreamTitle(obj.getString("title"));
                            li.setStreamFileName(obj.getString("filename"));
                            li.setStreamCreated(obj.getString("created_at"));
                            li.setStreamType(obj.getString("type"));
                            li.setStreamUpdated(obj.getString("isupdated"));
                            li.setEncryptString(obj.getString("encryptedstring"));
                            li.setPid(obj.getString("pid"));
                            rows.add(li);

                        }
                    }

                    // Returns "1" here; onPostExecute only checks for non-null.
                    return json.getString(TAG_SUCCESS);
                } else if (json.getInt(TAG_SUCCESS) == 2){
                    // Writes the "LOGGEDIN" key, not the "LOGGED" key behind setLoggedIn. This
                    // branch falls through to return null, so onPostExecute only dismisses the
                    // dialog.
                    pref.setLoggedin("false");
                    Intent ii = new Intent(PLHistory.this, ActivityLogin.class);
                    finish();
                    startActivity(ii);

                    overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);

                }
                else {
                    return json.getString(TAG_MESSAGE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Also reached after a JSONException.
            return null;

        }

        @Override
        protected void onPostExecute(String s) {
            pDialog.dismiss();
            // Any non-null result reaches here, whether it is the success code or a server
            // message.
            if (s != null) {
                // "1" is success. Any other text is the server's refusal, and is shown.
                if (!s.equals("1")) {
                    Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
                }
                if(deleteString.length()>0){
                    // Reset before the next run, so the new task fetches the history with no pid
                    // and parses its data.
                    deleteString="";
                    requestUrl ="https://api.example/webservices/streamhistory.php";
                    // Cleared on the main thread before the refetch starts appending again.
                    list.clear();
                    adapter.notifyDataSetChanged();
                    new AttemptLogin().execute();
                }else{
                    list.addAll(rows);
                    adapter = new CustomListAdapter(getApplicationContext(),list);
                    listView.setAdapter(adapter);
                    // An empty history hides the search box and shows the no-record text instead.
                    if (list.size() <=0){
                        edittext.setVisibility(View.GONE);
                        text.setVisibility(View.VISIBLE);
                    }
                    else{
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
    PreferenceUtils pref;
    TextView text;
    ArrayAdapter adapter;
    Button btn;
    SharedPreferences sharedpreferences;
    TextView userid;
    @Override
    public void onBackPressed() {
        // Back always goes to DecoderActivity rather than the previous screen.
        Intent slideactivity = new Intent(this, DecoderActivity.class);

        finish();
        startActivity(slideactivity);
        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
    }
}

package app.com.paperabsorb;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ShowOthers for a fresh scan from DecoderActivity. For a logged-in user (the "user" extra holds
 * an id; a logged-out user's id stays stored) the text is also posted to otherlinks.php, which
 * adds it to that user's stream history.
 */
public class ScanOthers extends ShowOthers {

    private static final String TAG_SUCCESS = "success";
    JSONParser jsonParser = new JSONParser();
    private static final String OTHERLINKS_URL = "https://scanner-service.example/webservices/otherlinks.php";
    PreferenceUtils pref;
    String user = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = new PreferenceUtils(getApplicationContext());

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getString("user") != null) {
            user = bundle.getString("user");
        }
        if (!user.equals("") && pref.getLoggedinSyetm().equals("true")) {
            new AttemptSaving().execute();
        }
    }

    @Override
    public void onBackPressed() {
        Intent slideactivity = new Intent(ScanOthers.this, DecoderActivity.class);
        finish();
        startActivity(slideactivity);
        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
    }

    @Override
    public void menuAct(View v) {
        Intent slideactivity = new Intent(ScanOthers.this, MenuActivity.class);
        finish();
        // As in DecoderActivity, only a logged-in user gets the logout row.
        if (pref.getLoggedinSyetm().equals("true")) {
            slideactivity.putExtra("logout", "yes");
        } else {
            slideactivity.putExtra("logout", "no");
        }
        slideactivity.putExtra("class", "ScanOthers.class");
        startActivity(slideactivity);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    /**
     * Records the scanned text for the user. Nothing is shown for the reply.
     */
    public class AttemptSaving extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {
            try {
                List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                params.add(new Pair<String, String>("scannerid", user));
                params.add(new Pair<String, String>("contents", contents));

                Log.d("request!", "starting");
                JSONObject json = jsonParser.makeHTTPRequest(OTHERLINKS_URL, "POST", params);
                return json.getString(TAG_SUCCESS);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}

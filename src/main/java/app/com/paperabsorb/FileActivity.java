package app.com.paperabsorb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the file that DecoderActivity or StreamDetails wrote to PreferenceUtils. It gets no intent
 * extras. A "form" type is handed on to formActivity.
 */
public class FileActivity extends Activity {

    PreferenceUtils pref;
    WebView webView;
    TextView fileTitle, fileCompany, contactName, contactPhone, contactEmail;
    LinearLayout contactPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_details);
        pref = new PreferenceUtils(getApplicationContext());
        // StreamDetails shows this layout while it loads, so the back control is wired here.
        findViewById(R.id.fileBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (pref.getType().equals("form")) {
            // formActivity reads the same stored values, so nothing is passed along.
            Intent ii = new Intent(FileActivity.this, formActivity.class);
            finish();
            startActivity(ii);
            overridePendingTransition(R.anim.enter, R.anim.exit);
        } else {
            fileTitle = (TextView) findViewById(R.id.fileTitle);
            fileCompany = (TextView) findViewById(R.id.fileCompany);
            fileTitle.setText(pref.getFormTitle());
            fileCompany.setText(pref.getFormCompanyName());

            webView = (WebView) findViewById(R.id.fileWebView);
            webView.loadUrl(pref.getFileName());

            contactPanel = (LinearLayout) findViewById(R.id.contactPanel);
            // The flag comes from the server's contact_user_flag, as "1" or "true" when set.
            if (pref.getContactUserFlag().equals("1") || pref.getContactUserFlag().equals("true")) {
                contactName = (TextView) findViewById(R.id.contactName);
                contactPhone = (TextView) findViewById(R.id.contactPhone);
                contactEmail = (TextView) findViewById(R.id.contactEmail);
                contactName.setText(pref.getcontactName());
                contactPhone.setText(pref.getcontactPhone());
                contactEmail.setText(pref.getContactEmail());
            } else {
                contactPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * StreamDetails stores "true" in the stream details flag and DecoderActivity "false", so back
     * returns to the stream history or to the scanner.
     */
    @Override
    public void onBackPressed() {
        Intent ii;
        if (pref.getStreamDetails().equals("true")) {
            ii = new Intent(FileActivity.this, PLHistory.class);
        } else {
            ii = new Intent(FileActivity.this, DecoderActivity.class);
        }
        finish();
        startActivity(ii);
        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
    }
}

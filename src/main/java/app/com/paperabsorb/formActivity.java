/*
 * Fills two text views from stored values and starts one LoadImage task for each non-empty image
 * URL. Each task fetches and decodes on a worker thread and sets the bitmap on the main thread.
 * Back and the menu button both finish this screen and choose what comes next from stored flags:
 * the stream details flag for back, and the login flag for the menu's logout extra.
 */
package app.com.paperabsorb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows a form that FileActivity handed on. Everything it shows comes from PreferenceUtils.
 */
public class formActivity extends Activity {

    PreferenceUtils pref;
    TextView formCompany, formTitle;
    ImageView formLogo, formImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_activity);
        pref = new PreferenceUtils(getApplicationContext());

        formCompany = (TextView) findViewById(R.id.formCompany);
        formTitle = (TextView) findViewById(R.id.formTitle);
        formLogo = (ImageView) findViewById(R.id.formLogo);
        formImage = (ImageView) findViewById(R.id.formImage);

        formCompany.setText(pref.getFormCompanyName());
        formTitle.setText(pref.getFormTitle());
        // An empty stored URL starts no task, so that view keeps whatever the layout gives it.
        if (pref.getFormLogo().length() > 0) {
            new LoadImage(formLogo).execute(pref.getFormLogo());
        }
        if (pref.getFormImage().length() > 0) {
            new LoadImage(formImage).execute(pref.getFormImage());
        }
    }

    /**
     * Routes the layout's back control through the same navigation as system back.
     */
    public void completeAct(View v) {
        onBackPressed();
    }

    /**
     * FileActivity finished when it handed on, so back goes where FileActivity's back goes.
     */
    @Override
    public void onBackPressed() {
        Intent ii;
        if (pref.getStreamDetails().equals("true")) {
            ii = new Intent(formActivity.this, PLHistory.class);
        } else {
            ii = new Intent(formActivity.this, DecoderActivity.class);
        }
        finish();
        startActivity(ii);
        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
    }

    public void menuAct(View v) {
        Intent slideactivity = new Intent(formActivity.this, MenuActivity.class);
        finish();
        // Guests can scan forms too; only a logged-in user gets the logout row.
        if (pref.getLoggedinSyetm().equals("true")) {
            slideactivity.putExtra("logout", "yes");
        } else {
            slideactivity.putExtra("logout", "no");
        }
        slideactivity.putExtra("class", "formActivity.class");
        startActivity(slideactivity);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    /**
     * Loads one image into the given view. A failed download leaves the view as it is.
     */
    private class LoadImage extends AsyncTask<String, String, Bitmap> {
        /**
         * Kept for onPostExecute, which runs on the main thread where views may be changed.
         */
        ImageView view;

        LoadImage(ImageView view) {
            this.view = view;
        }

        protected Bitmap doInBackground(String... args) {
            Bitmap bitmap = null;
            // The stream closes whether decoding succeeds or throws. Any exception, including a
            // failed cast of the content to a stream, leaves bitmap null.
            try (InputStream in = (InputStream) new URL(args[0]).getContent()) {
                // decodeStream returns null when the bytes are not an image it can read.
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap image) {
            if (image != null) {
                view.setImageBitmap(image);
            }
        }
    }
}

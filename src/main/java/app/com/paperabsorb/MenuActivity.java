/*
 * Menu screen that routes back to the screen that opened it. onCreate keeps the caller's extras in
 * bundle and the caller's name from "class". The back key and the back control both restart that
 * caller with the same extras when three stored flags all read "true", and otherwise open
 * SignupLoginActivity. A "logout" extra of "no" hides the logout and profile rows with their
 * views. The remaining handlers open help, terms, privacy, contact and security screens on top of
 * the menu, or clear the login flag and open ActivityLogin.
 */
package app.com.paperabsorb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

public class MenuActivity extends Activity {

    Intent ii;
    Intent intent;
    Bundle bundle;
    String menuActivity = "";

    ListView listView;
    LinearLayout logout;
    LinearLayout profile;
    PreferenceUtils pref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menuactivity);

        logout = (LinearLayout)findViewById(R.id.logout);
        // s and s1 are the views paired with the logout and profile rows, and they are shown or
        // hidden together with them.
        View s = findViewById(R.id.logView);

        pref = new PreferenceUtils(getApplicationContext());
        profile = (LinearLayout)findViewById(R.id.profile);
        View s1 = findViewById(R.id.proView);

        // The caller must start this screen with extras. bundle is kept for onBackPressed and
        // back, which hand it on unchanged.
        bundle =getIntent().getExtras();
        menuActivity = bundle.getString("class");

        // Written as "no".equals(...) so that an absent "logout" extra gives false and shows the
        // rows; ImageHistory.menuAct sends no such extra.
        if("no".equals(bundle.getString("logout"))){

            logout.setVisibility(View.GONE);
            s.setVisibility(View.GONE);
            profile.setVisibility(View.GONE);
            s1.setVisibility(View.GONE);

        }else{


            logout.setVisibility(View.VISIBLE);
            s.setVisibility(View.VISIBLE);
            profile.setVisibility(View.VISIBLE);
            s1.setVisibility(View.VISIBLE);
        }


    }

    public void profile(View  v){

    }

    @Override
    public void onBackPressed() {
        // All three flags must equal "true". If any one holds another value, the caller is not
        // restored and SignupLoginActivity opens instead.
        if(pref.getLoggedinSyetm().equals("true")&&pref.getMobileVerified().equals("true")&&pref.getEmailVerified().equals("true")){
            // Each caller is matched by the exact text it placed in "class", such as
            // "ImageHistory.class" from ImageHistory.menuAct.
            if (menuActivity.equals("DecoderActivity.class")) {
                ii = new Intent(this, DecoderActivity.class);
            } else if (menuActivity.equals("HistoryActivity.class")) {
                ii = new Intent(this, HistoryActivity.class);
            } else if (menuActivity.equals("HistoryDetail.class")) {
                ii = new Intent(this, HistoryDetail.class);
            }  else if (menuActivity.equals("PLHistory.class")) {
                ii = new Intent(this, PLHistory.class);
            }  else if (menuActivity.equals("StreamDetails.class")) {
                ii = new Intent(this, StreamDetails.class);
            }  else if (menuActivity.equals("ActivityVerify.class")) {
                ii = new Intent(this, ActivityVerify.class);
            }  else if (menuActivity.equals("formActivity.class")) {
                ii = new Intent(this, formActivity.class);
            }  else if (menuActivity.equals("ImageHistory.class")) {
                ii = new Intent(this, ImageHistory.class);
            }  else if (menuActivity.equals("PDFView.class")) {
                ii = new Intent(this, PDFView.class);
            } else if (menuActivity.equals("ScanOthers.class")) {
                ii = new Intent(this, ScanOthers.class);
            } else if (menuActivity.equals("ShowOthers.class")) {
                ii = new Intent(this, ShowOthers.class);
            }  else if (menuActivity.equals("Terms.class")) {
                ii = new Intent(this, Terms.class);
            }  else if (menuActivity.equals("ActivityLogin.class")) {
                ii = new Intent(this, ActivityLogin.class);

            }  else if (menuActivity.equals("VidView.class")) {
                ii = new Intent(this, VidView.class);
            }
            // Passing bundle on, "class" included, lets the restored screen read the same extras
            // it had before, such as ImageHistory's "blcard" and "isImage".
            ii.putExtras(bundle);
            // finish() comes first so the menu does not stay under the restored screen. The
            // transition override follows startActivity directly, so it applies to that launch.
            finish();
            startActivity(ii);
            overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);


        }else{
            // A local ii, shadowing the field, starts SignupLoginActivity without extras.
            Intent ii = new Intent(MenuActivity.this,SignupLoginActivity.class);
            finish();
            startActivity(ii);
            overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);

        }

    }

    /**
     * The same routing as onBackPressed, for the on-screen back control.
     */
    public void back(View v) {

        if(pref.getLoggedinSyetm().equals("true")&&pref.getMobileVerified().equals("true")&&pref.getEmailVerified().equals("true")){
            if (menuActivity.equals("DecoderActivity.class")) {
                intent = new Intent(this, DecoderActivity.class);
            } else if (menuActivity.equals("HistoryActivity.class")) {
                intent = new Intent(this, HistoryActivity.class);
            } else if (menuActivity.equals("HistoryDetail.class")) {
                intent = new Intent(this, HistoryDetail.class);
            }  else if (menuActivity.equals("PLHistory.class")) {
                intent = new Intent(this, PLHistory.class);
            }  else if (menuActivity.equals("StreamDetails.class")) {
                intent = new Intent(this, StreamDetails.class);
            }  else if (menuActivity.equals("ActivityVerify.class")) {
                intent = new Intent(this, ActivityVerify.class);
            }  else if (menuActivity.equals("formActivity.class")) {
                intent = new Intent(this, formActivity.class);
            }  else if (menuActivity.equals("ImageHistory.class")) {
                intent = new Intent(this, ImageHistory.class);
            }  else if (menuActivity.equals("PDFView.class")) {
                intent = new Intent(this, PDFView.class);
            } else if (menuActivity.equals("ScanOthers.class")) {
                intent = new Intent(this, ScanOthers.class);
            } else if (menuActivity.equals("ShowOthers.class")) {
                intent = new Intent(this, ShowOthers.class);
            }  else if (menuActivity.equals("Terms.class")) {
                intent = new Intent(this, Terms.class);
            } else if (menuActivity.equals("ActivityLogin.class")) {
                intent = new Intent(this, ActivityLogin.class);
            } else if (menuActivity.equals("VidView.class")) {
                intent = new Intent(this, VidView.class);
            }
            // Uses the field intent instead of ii, but the same bundle and the same order of
            // finish, start and transition as onBackPressed.
            intent.putExtras(bundle);
            finish();
            startActivity(intent);
            overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);


        }else{
            Intent ii = new Intent(MenuActivity.this,SignupLoginActivity.class);
            finish();
            startActivity(ii);
            overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);

        }

    }
    /**
     * faq, terms, privacy, contact and security start their screen without finishing, so back from
     * it returns to this menu. They use the enter and exit animations, not the pair used when
     * leaving the menu.
     */
    public void faq(View v) {

        Intent ii = new Intent(this, FAQActivity.class);
        startActivity(ii);
        overridePendingTransition(R.anim.enter, R.anim.exit);


    }
    public void logout(View v) {

        // Clears the login flag before leaving. ActivityLogin is started without the caller's
        // extras.
        pref.setLoggedin("");
        finish();
        Intent ii = new Intent(MenuActivity.this,ActivityLogin.class);
        startActivity(ii);
        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);


    }
    public void terms(View v) {

        Intent ii = new Intent(this, Terms.class);
        startActivity(ii);
        overridePendingTransition(R.anim.enter, R.anim.exit);

    }
    public void privacy(View v) {

        Intent ii = new Intent(this, Privacy.class);
        startActivity(ii);
        overridePendingTransition(R.anim.enter, R.anim.exit);

    }
    public void contact(View v) {

        Intent ii = new Intent(this, Contact.class);
        startActivity(ii);
        overridePendingTransition(R.anim.enter, R.anim.exit);

    }

    public void security(View v) {

        Intent ii = new Intent(this, SecurityActivity.class);
        startActivity(ii);
        overridePendingTransition(R.anim.enter, R.anim.exit);

    }



}

/*
 * Each handler finishes the welcome screen before starting its target and uses the same enter and
 * exit animations, so the welcome screen is not left on the back stack. ActivityLogin's back
 * starts it again.
 */
package app.com.paperabsorb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Welcome screen: sign up opens ActivityRegistration, log in opens ActivityLogin.
 */
public class SignupLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup_login);
    }

    /**
     * Public with a View parameter, as a layout onClick handler must be.
     */
    public void signUpFunction(View v) {
        Intent i = new Intent(SignupLoginActivity.this, ActivityRegistration.class);
        finish();
        startActivity(i);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    public void loginFunction(View v) {
        Intent i = new Intent(SignupLoginActivity.this, ActivityLogin.class);
        finish();
        startActivity(i);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }
}

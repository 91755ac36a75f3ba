package com.ixdetix.app.lock.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixdetix.app.lock.HomeActivity;
import com.ixdetix.app.lock.R;
import com.ixdetix.app.lock.ThemeActivity;
import com.ixdetix.app.lock.service.AppLockService;

/**
 * The launcher and the lock screen. With no password stored it hands over to the lock setup.
 * "splash" = "no" means AppLockService opened it over a locked app; anything else is the app's own
 * lock, which leads to the home screen.
 */
public class AppLockActivity extends Activity {

    String password;
    /** True when AppLockService opened this screen over another app. */
    boolean lockedApp;
    PatternLockView pattern_view;
    EditText edt_pin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = getSharedPreferences(HomeActivity.MY_PREFS_NAME, MODE_PRIVATE);
        password = prefs.getString("password", null);
        // No password yet: the setup screen takes over, and finish keeps Back from returning to a
        // lock with nothing to check.
        if (password == null) {
            startActivity(new Intent(this, Setlocktypeactivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_app_lock);
        // Only "no" means over another app; a missing extra, as from the launcher, is the app's
        // own lock.
        lockedApp = "no".equals(getIntent().getStringExtra("splash"));

        // An index outside the theme array means no theme was chosen: the plain background stays.
        boolean pattern = "pattern".equals(prefs.getString("locktype", "pattern"));
        int[] themes = pattern ? ThemeActivity.patterntheme : ThemeActivity.pintheme;
        int theme = prefs.getInt(pattern ? "patposition" : "pinposition", -1);
        if (theme >= 0 && theme < themes.length) {
            findViewById(R.id.lock_root).setBackgroundResource(themes[theme]);
        }

        pattern_view = findViewById(R.id.pattern_view);
        edt_pin = findViewById(R.id.edt_pin);
        // Only the input for the stored lock type is shown.
        pattern_view.setVisibility(pattern ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_pin_input).setVisibility(pattern ? View.GONE : View.VISIBLE);

        pattern_view.setOnPatternListener(new PatternLockView.OnPatternListener() {
            @Override
            public void onPattern(String pattern) {
                unlock(pattern);
            }
        });
        findViewById(R.id.btn_unlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unlock(edt_pin.getText().toString());
            }
        });
        findViewById(R.id.txt_forgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent forgot = new Intent(AppLockActivity.this, Securitypage.class);
                // "true" for the app's own lock, "false" over another app.
                forgot.putExtra("securitycheck", lockedApp ? "false" : "true");
                startActivity(forgot);
            }
        });
    }

    private void unlock(String secret) {
        // Plain string compare; a pattern is compared as the dot digits PatternLockView hands
        // over.
        if (!secret.equals(password)) {
            Toast.makeText(this, R.string.wrong_password, Toast.LENGTH_SHORT).show();
            pattern_view.clear();
            edt_pin.setText("");
        } else if (lockedApp) {
            // lets the locked app through, as Securitypage does after a right answer
            AppLockService.mUnlockedAppList.add(AppLockService.currentLockedApp);
            AppLockService.currentLockedApp = null;
            // Closes this screen with the app's other activities in its task, leaving the locked
            // app in front.
            finishAffinity();
        } else {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }

    /**
     * Over a locked app, Back goes to the home screen rather than back to the app.
     */
    @Override
    public void onBackPressed() {
        if (lockedApp) {
            // Cleared without letting the app through, so it locks again the next time it comes to
            // the front.
            AppLockService.currentLockedApp = null;
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}

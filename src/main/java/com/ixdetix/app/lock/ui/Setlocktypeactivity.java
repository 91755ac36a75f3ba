/*
 * Two buttons only swap which input is visible. A finished pattern is saved as soon as the finger
 * lifts, while a PIN waits for btn_save. Both go through save, which writes the lock type and
 * secret that AppLockActivity later compares against. It then sends the user to Securitypage when
 * no security question is recorded, and closes this screen.
 */
package com.ixdetix.app.lock.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixdetix.app.lock.HomeActivity;
import com.ixdetix.app.lock.R;

/**
 * Sets the lock: a pattern drawn on the grid or a typed PIN, at least 4 dots or digits. Saved as
 * "locktype" and "password" in the "applock" preferences; the security question follows when it
 * is not set yet.
 */
public class Setlocktypeactivity extends Activity {

    PatternLockView pattern_view;
    View ll_pin_input;
    EditText edt_pin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setlocktype);

        pattern_view = findViewById(R.id.pattern_view);
        ll_pin_input = findViewById(R.id.ll_pin_input);
        edt_pin = findViewById(R.id.edt_pin);

        findViewById(R.id.btn_pattern).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pattern_view.setVisibility(View.VISIBLE);
                ll_pin_input.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.btn_pin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pattern_view.setVisibility(View.GONE);
                ll_pin_input.setVisibility(View.VISIBLE);
            }
        });
        pattern_view.setOnPatternListener(new PatternLockView.OnPatternListener() {
            @Override
            public void onPattern(String pattern) {
                save("pattern", pattern);
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save("pin", edt_pin.getText().toString());
            }
        });
    }

    private void save(String locktype, String password) {
        // Length counts characters, so a pattern of 4 dots such as "0148" passes, while "014" or
        // the PIN "123" is rejected.
        if (password.length() < 4) {
            Toast.makeText(this, R.string.too_short, Toast.LENGTH_SHORT).show();
            // Both inputs are cleared because either may be the one in use.
            pattern_view.clear();
            edt_pin.setText("");
            return;
        }
        getSharedPreferences(HomeActivity.MY_PREFS_NAME, MODE_PRIVATE).edit()
                .putString("locktype", locktype)
                .putString("password", password)
                .apply();

        // The question flag lives in the separate "block" preferences; with no value stored, the
        // default "no" opens Securitypage.
        if (!"yes".equals(getSharedPreferences("block", Context.MODE_PRIVATE).getString("questionset", "no"))) {
            startActivity(new Intent(this, Securitypage.class));
        }
        // Finishing in both branches keeps Back from returning to the setup.
        finish();
    }
}

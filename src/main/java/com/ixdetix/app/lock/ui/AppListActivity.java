/*
 * Queries every activity that answers the launcher intent, drops this app's own entries and sorts
 * the rest by display label. It shows them through an ArrayAdapter whose rows read their switch
 * state from the "lockedapps" set on each bind. A switch change copies that set, adds or removes
 * the row's package and writes it back; AppLockService checks the app in front against this set.
 * After the list is built, the service is started, and when usage-stats access is not granted the
 * usage access settings screen opens, since the service finds the front app through usage events.
 */
package com.ixdetix.app.lock.ui;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.ixdetix.app.lock.HomeActivity;
import com.ixdetix.app.lock.R;
import com.ixdetix.app.lock.service.AppLockService;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every launchable app but this one, sorted by label, each with a switch that adds it to or
 * removes it from the "lockedapps" set. Opening the list starts the lock service.
 */
public class AppListActivity extends Activity {

    /**
     * Set in onCreate before the adapter exists, so lockedApps() and the switch listeners can rely
     * on it.
     */
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);
        prefs = getSharedPreferences(HomeActivity.MY_PREFS_NAME, MODE_PRIVATE);

        final PackageManager packageManager = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // A package with several launcher activities gets one row for each of them, and all of its
        // switches write the same package name.
        List<ResolveInfo> apps = packageManager.queryIntentActivities(launcher, 0);
        // Walking from the end keeps removal correct: removing index i shifts only later items,
        // and those were already checked.
        for (int i = apps.size() - 1; i >= 0; i--) {
            if (apps.get(i).activityInfo.packageName.equals(getPackageName())) {
                apps.remove(i);
            }
        }
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(packageManager));

        ListView list_apps = findViewById(R.id.list_apps);
        list_apps.setAdapter(new ArrayAdapter<ResolveInfo>(this, R.layout.item_app, apps) {
            @Override
            public View getView(int position, View row, ViewGroup parent) {
                if (row == null) {
                    row = getLayoutInflater().inflate(R.layout.item_app, parent, false);
                }
                ResolveInfo app = getItem(position);
                final String packageName = app.activityInfo.packageName;
                ((ImageView) row.findViewById(R.id.app_icon)).setImageDrawable(app.loadIcon(packageManager));
                ((TextView) row.findViewById(R.id.app_name)).setText(app.loadLabel(packageManager));
                Switch app_switch = row.findViewById(R.id.app_switch);
                // cleared first, so a recycled row's listener doesn't fire for the new app
                app_switch.setOnCheckedChangeListener(null);
                // Read from preferences on every bind, so a row scrolled back into view shows the
                // current state.
                app_switch.setChecked(lockedApps().contains(packageName));
                app_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean locked) {
                        // a copy: the set that getStringSet returns must not be changed
                        Set<String> lockedApps = new HashSet<>(lockedApps());
                        if (locked) {
                            lockedApps.add(packageName);
                        } else {
                            lockedApps.remove(packageName);
                        }
                        prefs.edit().putStringSet("lockedapps", lockedApps).apply();
                    }
                });
                return row;
            }
        });

        startService(new Intent(this, AppLockService.class));

        AppOpsManager appOps = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
        // Any mode other than MODE_ALLOWED, MODE_DEFAULT included, opens the settings screen.
        if (appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), getPackageName())
                != AppOpsManager.MODE_ALLOWED) {
            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        }
    }

    /**
     * Returns an empty set when nothing is stored yet, so contains works before the first toggle.
     */
    Set<String> lockedApps() {
        return prefs.getStringSet("lockedapps", Collections.<String>emptySet());
    }
}

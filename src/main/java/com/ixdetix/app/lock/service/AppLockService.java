package com.ixdetix.app.lock.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.ixdetix.app.lock.HomeActivity;
import com.ixdetix.app.lock.ui.AppLockActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Checks the foreground app about once a second and puts the lock screen over a locked app.
 */
public class AppLockService extends Service {

    /** Apps let through since they came to the front; one leaves once another app comes up. */
    public static List<String> mUnlockedAppList = new ArrayList<>();
    /** The app the lock screen is showing over, or null when no lock is showing. */
    public static String currentLockedApp;

    /**
     * Main-looper handler: the check runs on the UI thread, where the lock screen also changes the
     * static fields.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            checkForegroundApp();
            // Reposts itself, so the check repeats about every second until onDestroy removes it.
            handler.postDelayed(this, 1000);
        }
    };
    private String foregroundApp;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removed first, so a repeated start command does not run two loops at once.
        handler.removeCallbacks(check);
        handler.post(check);
        // After the system kills the service it is restarted, and this starts the loop again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(check);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void checkForegroundApp() {
        // the last app that came to the front in the past 10 s; none: the same app as before
        long now = System.currentTimeMillis();
        UsageStatsManager usageStats = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        UsageEvents events = usageStats.queryEvents(now - 10000, now);
        UsageEvents.Event event = new UsageEvents.Event();
        // Events come in time order, so the last foreground move in the window wins.
        while (events != null && events.getNextEvent(event)) {
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                foregroundApp = event.getPackageName();
            }
        }
        // This app in front, the lock screen included, changes nothing, so a let-through app stays
        // let through while it shows.
        if (foregroundApp == null || foregroundApp.equals(getPackageName())) {
            return;
        }
        // another app in front: every app let through before it locks again
        mUnlockedAppList.retainAll(Collections.singleton(foregroundApp));

        SharedPreferences prefs = getSharedPreferences(HomeActivity.MY_PREFS_NAME, MODE_PRIVATE);
        // The last condition stops a second lock screen while one is already showing.
        if ("yes".equals(prefs.getString("check", "no"))
                && prefs.getStringSet("lockedapps", Collections.<String>emptySet()).contains(foregroundApp)
                && !mUnlockedAppList.contains(foregroundApp)
                && currentLockedApp == null) {
            // Set before the activity starts, so the next check already sees a lock showing.
            currentLockedApp = foregroundApp;
            Intent lock = new Intent(this, AppLockActivity.class);
            lock.putExtra("splash", "no");
            // Required to start an activity from a service.
            lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(lock);
        }
    }
}

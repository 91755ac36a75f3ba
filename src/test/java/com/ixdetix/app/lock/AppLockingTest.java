/*
 * Robolectric tests for the locking path: the home screen's app-list entry and its overlay
 * permission, the app list's sorting, switches and usage-access check, and AppLockService deciding
 * when to open the lock screen. The service tests fake the front app by adding usage events and
 * advancing the main looper. They read the lock screen as the next activity the application
 * started. The service's unlocked list and current lock are static, so they are reset before each
 * test.
 */
package com.ixdetix.app.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.ixdetix.app.lock.service.AppLockService;
import com.ixdetix.app.lock.ui.AppListActivity;
import com.ixdetix.app.lock.ui.AppLockActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AppLockingTest {

    private static final String MAIL = "com.example.mail";
    private static final String CHAT = "com.example.chat";

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences applock = context.getSharedPreferences("applock", Context.MODE_PRIVATE);
    /** Time of the next foreground event, within the service's 10 s look-back. */
    private long eventTime = System.currentTimeMillis() - 5000;

    @Before
    public void noAppLocked() {
        AppLockService.mUnlockedAppList.clear();
        AppLockService.currentLockedApp = null;
    }

    @Test
    public void appListEntryAsksForTheOverlayPermissionFirst() {
        // Without overlay permission, the entry asks for it first, with request code 502 and this
        // package's URI.
        ShadowSettings.setCanDrawOverlays(false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rel_app_list).performClick();
        IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        assertEquals("package:" + context.getPackageName(), asked.intent.getDataString());
        assertEquals(502, asked.requestCode);

        ShadowSettings.setCanDrawOverlays(true);
        // The result is delivered with code 0 while the permission now reads as granted, and the
        // list still opens.
        shadowOf(home).receiveResult(asked.intent, 0, null);
        assertEquals(AppListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.rel_app_list).performClick();
        assertEquals(AppListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Registers a fake launcher activity; nonLocalizedLabel is the label the list shows and sorts
     * by.
     */
    private void addLauncherApp(String packageName, String label) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        app.activityInfo.name = packageName + ".Main";
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.applicationInfo.packageName = packageName;
        app.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), app);
    }

    @Test
    public void appListShowsOtherAppsByLabelAndTogglesTheirLock() {
        addLauncherApp(MAIL, "Mail");
        addLauncherApp(CHAT, "Chat");
        AppListActivity list = Robolectric.buildActivity(AppListActivity.class).setup().get();
        ListView apps = list.findViewById(R.id.list_apps);
        // Makes the ListView build a child view for every adapter item.
        shadowOf(apps).populateItems();

        // Exactly the two registered apps appear, with Chat first although Mail was added first.
        assertEquals(2, apps.getChildCount());
        assertEquals("Chat", ((TextView) apps.getChildAt(0).findViewById(R.id.app_name)).getText().toString());
        assertEquals("Mail", ((TextView) apps.getChildAt(1).findViewById(R.id.app_name)).getText().toString());
        Switch mailLock = apps.getChildAt(1).findViewById(R.id.app_switch);
        mailLock.performClick();
        // Set.of equals the stored set by content, whatever set class the preferences return.
        assertEquals(Set.of(MAIL), applock.getStringSet("lockedapps", null));
        mailLock.performClick();
        // Unlocking the last app leaves an empty set stored rather than no value.
        assertEquals(Set.of(), applock.getStringSet("lockedapps", null));

        assertEquals(AppLockService.class.getName(), shadowOf(list).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void appListOpensUsageAccessSettingsWhenNotGranted() {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_IGNORED is not MODE_ALLOWED, so the list must send the user to usage access
        // settings.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_IGNORED);
        AppListActivity list = Robolectric.buildActivity(AppListActivity.class).setup().get();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(list).getNextStartedActivity().getAction());
    }

    /**
     * Adds one foreground event 1 ms after the previous one, starting 5 s back so every event
     * stays inside the service's 10 s look-back. It then runs the main looper one second on, so
     * the service's once-a-second check sees the event.
     */
    private void toFront(String packageName) {
        UsageStatsManager usageStats = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usageStats).addEvent(packageName, eventTime++, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Returns null when nothing new was started, which the tests read as no lock screen.
     */
    private Intent nextLockScreen() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void serviceLocksALockedAppInFrontOnlyWhenLockingIsOn() {
        // Mail is locked but locking is off, so bringing it to the front opens nothing.
        applock.edit().putString("check", "no").putStringSet("lockedapps", Set.of(MAIL)).commit();
        Robolectric.buildService(AppLockService.class).create().startCommand(0, 1);
        toFront(MAIL);
        assertNull(nextLockScreen());

        applock.edit().putString("check", "yes").commit();
        toFront(CHAT);
        assertNull(nextLockScreen());
        toFront(MAIL);
        Intent lock = nextLockScreen();
        assertEquals(AppLockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("no", lock.getStringExtra("splash"));
        // The service starts the lock screen from outside an activity, hence the new-task flag.
        assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(MAIL, AppLockService.currentLockedApp);

        // With currentLockedApp still set, Mail in front again opens no second lock screen.
        toFront(MAIL);
        assertNull(nextLockScreen());
    }

    @Test
    public void unlockedAppLocksAgainAfterAnotherAppCameToTheFront() {
        applock.edit().putString("check", "yes").putStringSet("lockedapps", Set.of(MAIL)).commit();
        AppLockService.mUnlockedAppList.add(MAIL);
        Robolectric.buildService(AppLockService.class).create().startCommand(0, 1);
        toFront(MAIL);
        // This app coming to the front is ignored, so Mail stays let through.
        toFront(context.getPackageName());
        toFront(MAIL);
        assertNull(nextLockScreen());

        // Chat in front drops Mail from the unlocked list, so Mail locks again.
        toFront(CHAT);
        toFront(MAIL);
        assertEquals(AppLockActivity.class.getName(), nextLockScreen().getComponent().getClassName());
    }
}

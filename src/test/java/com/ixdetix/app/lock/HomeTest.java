/*
 * Robolectric tests for HomeActivity and the screens it leads to. They check that ad layouts stay
 * hidden, that the lock switch mirrors the stored "check" value, and that Back asks before
 * finishing. They also check that the settings and themes entries open their screens, that the two
 * reminder alarms are set daily, and that each reminder receiver posts its notification. Each test
 * builds fresh activities through home(), so values written to "applock" beforehand are what the
 * new screen reads.
 */
package com.ixdetix.app.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import com.ixdetix.app.lock.firebase.EveningReceiver;
import com.ixdetix.app.lock.firebase.MorningReceiver;
import com.ixdetix.app.lock.ui.AppLockActivity;
import com.ixdetix.app.lock.ui.Securitypage;
import com.ixdetix.app.lock.ui.Setlocktypeactivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences applock = context.getSharedPreferences("applock", Context.MODE_PRIVATE);

    /**
     * Runs the activity through create, start and resume, so its views are bound and its listeners
     * set.
     */
    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void everyScreenHidesItsAdLayout() {
        List<Class<? extends Activity>> screens = List.of(HomeActivity.class, ThemeActivity.class, Securitypage.class);
        for (Class<? extends Activity> screen : screens) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // The screen's class name is the assertion message, so a failure names the screen.
            assertEquals(screen.getName(), View.GONE, activity.findViewById(R.id.ad_layout).getVisibility());
        }
    }

    @Test
    public void switchFlipsTheStoredCheck() {
        Switch locking = home().findViewById(R.id.switchAnnouncer);
        // With no "check" stored, the switch starts off.
        assertFalse(locking.isChecked());

        locking.performClick();
        assertEquals("yes", applock.getString("check", null));
        assertTrue(locking.isChecked());

        locking.performClick();
        assertEquals("no", applock.getString("check", null));
        assertFalse(locking.isChecked());

        applock.edit().putString("check", "yes").commit();
        // A new HomeActivity shows the stored "yes" as checked.
        assertTrue(((Switch) home().findViewById(R.id.switchAnnouncer)).isChecked());
    }

    @Test
    public void backAsksBeforeExiting() {
        HomeActivity home = home();
        home.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the dismissal and the finish request be processed before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void settingsAndThemesEntriesOpenTheirScreens() {
        HomeActivity home = home();
        home.findViewById(R.id.rel_setting).performClick();
        assertEquals(Setlocktypeactivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.rel_theme).performClick();
        assertEquals(ThemeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void remindersAreSetDailyAtTheNextTenAndSix() {
        HomeActivity home = home();
        home.MorningTask();
        home.EveningTask();

        Map<String, Long> firstRun = new HashMap<>();
        // Each alarm is keyed by its receiver's class name, so the size check also shows the two
        // alarms go to different receivers.
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            // INTERVAL_DAY repeats each alarm every 24 hours after its first run.
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            firstRun.put(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName(), alarm.getTriggerAtMs());
        }
        assertEquals(2, firstRun.size());
        assertEquals(next(10), (long) firstRun.get(MorningReceiver.class.getName()));
        assertEquals(next(18), (long) firstRun.get(EveningReceiver.class.getName()));
    }

    /**
     * Today at hour:00:00.000, or the same time tomorrow once that moment has passed; at 11:30,
     * next(10) is tomorrow 10:00 and next(18) is today 18:00.
     */
    private static long next(int hour) {
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, hour);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // An exact match is not before now, so it stays today.
        if (next.before(Calendar.getInstance())) {
            next.add(Calendar.DATE, 1);
        }
        return next.getTimeInMillis();
    }

    @Test
    public void eachReceiverPostsItsReminderOpeningTheStart() {
        // The receivers ignore the intent, so an empty one is enough.
        new MorningReceiver().onReceive(context, new Intent());
        new EveningReceiver().onReceive(context, new Intent());

        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Two notifications stay because their ids are different string resource ids.
        assertEquals(2, posted.size());
        assertEquals(context.getString(R.string.morning_text), shadowOf(posted.get(0)).getContentText());
        assertEquals(context.getString(R.string.evening_text), shadowOf(posted.get(1)).getContentText());
        // The tap target is the app's launch intent, which resolves to AppLockActivity.
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(AppLockActivity.class.getName(), opens.getComponent().getClassName());
    }
}

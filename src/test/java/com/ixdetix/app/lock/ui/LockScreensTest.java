/*
 * Drives the lock flow end to end, from lock setup through the security question to unlocking,
 * plus back and forgot-password. Activities are opened with Robolectric and followed through the
 * intents they queue, and patterns are entered as synthetic touch drags across the 3×3 grid. The
 * "applock" preferences hold the lock type and password; "block" holds the question state.
 * AppLockService's static fields carry the app currently being locked and the apps already
 * unlocked.
 */
package com.ixdetix.app.lock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.ixdetix.app.lock.HomeActivity;
import com.ixdetix.app.lock.R;
import com.ixdetix.app.lock.service.AppLockService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LockScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences applock = context.getSharedPreferences("applock", Context.MODE_PRIVATE);
    private final SharedPreferences block = context.getSharedPreferences("block", Context.MODE_PRIVATE);

    /**
     * AppLockService's statics live for the whole JVM, not per test, so they are reset here to
     * keep tests from leaking into each other.
     */
    @Before
    public void noAppLocked() {
        AppLockService.mUnlockedAppList.clear();
        AppLockService.currentLockedApp = null;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the activity that the given one started last, with the intent it was started with. */
    private static Activity follow(Activity from) throws ClassNotFoundException {
        // The shadow's queue is consumed by this call, so a second call yields the next started
        // intent or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    private static void drag(PatternLockView grid, int... dots) {
        // Dot d sits in column d % 3 and row d / 3; with a 300 px grid, cell is 100, and dot 4 is
        // touched at (150, 150), dot 8 at (250, 250).
        float cell = Math.min(grid.getWidth(), grid.getHeight()) / 3f;
        for (int i = 0; i < dots.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            touch(grid, action, cell * (dots[i] % 3 + 0.5f), cell * (dots[i] / 3 + 0.5f));
        }
        // Lifting at the last dot ends the gesture; the assertions after each drag read its result
        // once this event is dispatched.
        touch(grid, MotionEvent.ACTION_UP, cell * (dots[dots.length - 1] % 3 + 0.5f), cell * (dots[dots.length - 1] / 3 + 0.5f));
    }

    private static void touch(PatternLockView grid, int action, float x, float y) {
        // Down time and event time are both now, so each event stands alone rather than forming a
        // timed gesture.
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private AppLockActivity lockScreen(String locktype, String password, String splash) {
        applock.edit().putString("locktype", locktype).putString("password", password).commit();
        // The "splash" extra picks the mode: "yes" is the app's own lock and "no" is a lock over
        // another app.
        return open(AppLockActivity.class, new Intent(context, AppLockActivity.class).putExtra("splash", splash));
    }

    @Test
    public void firstRunGoesFromLockSetupThroughQuestionAndLockToHome() throws Exception {
        // With empty preferences no lock type is stored, so the lock screen finishes at once and
        // forwards to setup.
        Activity start = open(AppLockActivity.class, new Intent(Intent.ACTION_MAIN).setClass(context, AppLockActivity.class));
        assertTrue(start.isFinishing());

        Setlocktypeactivity setup = (Setlocktypeactivity) follow(start);
        setup.findViewById(R.id.btn_pin).performClick();
        setup.edt_pin.setText("2580");
        setup.findViewById(R.id.btn_save).performClick();
        assertEquals("pin", applock.getString("locktype", null));
        assertEquals("2580", applock.getString("password", null));
        assertTrue(setup.isFinishing());

        Securitypage question = (Securitypage) follow(setup);
        ((EditText) question.findViewById(R.id.edt_answer)).setText("Rex");
        question.findViewById(R.id.btn_set).performClick();
        assertEquals("Rex", block.getString("sanswer", null));
        assertEquals("yes", block.getString("questionset", null));

        AppLockActivity lock = (AppLockActivity) follow(question);
        // After the question is set, the lock is reopened as the app's own lock, and unlocking it
        // leads to HomeActivity.
        assertEquals("yes", lock.getIntent().getStringExtra("splash"));
        lock.edt_pin.setText("2580");
        lock.findViewById(R.id.btn_unlock).performClick();
        assertTrue(follow(lock) instanceof HomeActivity);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void drawnPatternIsStoredAndSetupEndsWhenTheQuestionIsSet() {
        // With the question already set, setup must finish without opening Securitypage, which the
        // null next intent checks.
        block.edit().putString("questionset", "yes").commit();
        Setlocktypeactivity setup = open(Setlocktypeactivity.class, new Intent(context, Setlocktypeactivity.class));
        // The stored password is the dot indices in drag order, so 0, 1, 4, 8 gives "0148".
        drag(setup.pattern_view, 0, 1, 4, 8);

        assertEquals("pattern", applock.getString("locktype", null));
        assertEquals("0148", applock.getString("password", null));
        assertNull(shadowOf(setup).getNextStartedActivity());
        assertTrue(setup.isFinishing());
    }

    @Test
    public void tooShortPatternIsRefused() {
        Setlocktypeactivity setup = open(Setlocktypeactivity.class, new Intent(context, Setlocktypeactivity.class));
        // Dot 1 is revisited, so at most three distinct dots are drawn, and setup refuses this
        // with the too_short toast.
        drag(setup.pattern_view, 0, 1, 2, 1);

        assertEquals(context.getString(R.string.too_short), ShadowToast.getTextOfLatestToast());
        assertNull(applock.getString("password", null));
        assertFalse(setup.isFinishing());
    }

    @Test
    public void wrongSecretIsRefusedAndClearedAndTheLockStays() {
        AppLockActivity lock = lockScreen("pin", "2580", "yes");
        lock.edt_pin.setText("1111");
        lock.findViewById(R.id.btn_unlock).performClick();

        assertEquals(context.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
        // The wrong entry is cleared from the field, and no activity starts.
        assertEquals("", lock.edt_pin.getText().toString());
        assertNull(shadowOf(lock).getNextStartedActivity());
        assertFalse(lock.isFinishing());
    }

    @Test
    public void forgotPasswordTellsSecuritypageWhichLockItIs() {
        // The "splash" mode decides the "securitycheck" extra: "true" for the own lock and "false"
        // over a locked app.
        AppLockActivity own = lockScreen("pin", "2580", "yes");
        own.findViewById(R.id.txt_forgot).performClick();
        assertEquals("true", shadowOf(own).getNextStartedActivity().getStringExtra("securitycheck"));

        AppLockActivity overApp = lockScreen("pin", "2580", "no");
        overApp.findViewById(R.id.txt_forgot).performClick();
        Intent forgot = shadowOf(overApp).getNextStartedActivity();
        assertEquals(Securitypage.class.getName(), forgot.getComponent().getClassName());
        assertEquals("false", forgot.getStringExtra("securitycheck"));
    }

    @Test
    public void rightPatternOverALockedAppLetsItThrough() {
        // Set before opening, as the service would, so a correct pattern can move this package to
        // the unlocked list.
        AppLockService.currentLockedApp = "com.example.mail";
        AppLockActivity lock = lockScreen("pattern", "0148", "no");
        drag(lock.pattern_view, 0, 1, 4, 8);

        assertTrue(AppLockService.mUnlockedAppList.contains("com.example.mail"));
        assertNull(AppLockService.currentLockedApp);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void backOverALockedAppGoesToTheHomeScreen() {
        AppLockService.currentLockedApp = "com.example.mail";
        AppLockActivity lock = lockScreen("pin", "2580", "no");
        // Back over a locked app starts the home screen, drops the pending app and leaves it
        // locked.
        lock.onBackPressed();

        assertTrue(shadowOf(lock).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertNull(AppLockService.currentLockedApp);
        assertFalse(AppLockService.mUnlockedAppList.contains("com.example.mail"));
    }

    @Test
    public void securityAnswerIsChecked() {
        // Gives Securitypage a stored answer, and "questionset" "yes" marks that a question
        // exists.
        block.edit().putString("questionset", "yes").putString("sanswer", "Rex").commit();
        Intent check = new Intent(context, Securitypage.class).putExtra("securitycheck", "true");

        Securitypage wrong = open(Securitypage.class, check);
        ((EditText) wrong.findViewById(R.id.edt_answer)).setText("Max");
        wrong.findViewById(R.id.btn_set).performClick();
        // This message is a literal string, not a resource, so it is compared as written.
        assertEquals("Sorry! your answer is not match", ShadowToast.getTextOfLatestToast());
        assertFalse(wrong.isFinishing());

        Securitypage own = open(Securitypage.class, check);
        ((EditText) own.findViewById(R.id.edt_answer)).setText("Rex");
        own.findViewById(R.id.btn_set).performClick();
        // In check mode "true", the right answer leads to HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(own).getNextStartedActivity().getComponent().getClassName());

        AppLockService.currentLockedApp = "com.example.mail";
        // putExtra changes the same intent, replacing "true" with "false". In this mode the right
        // answer unlocks the pending app and finishes instead of opening Home.
        Securitypage lockedApp = open(Securitypage.class, check.putExtra("securitycheck", "false"));
        ((EditText) lockedApp.findViewById(R.id.edt_answer)).setText("Rex");
        lockedApp.findViewById(R.id.btn_set).performClick();
        assertTrue(AppLockService.mUnlockedAppList.contains("com.example.mail"));
        assertNull(AppLockService.currentLockedApp);
        assertTrue(lockedApp.isFinishing());
    }
}

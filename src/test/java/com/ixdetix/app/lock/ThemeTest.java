/*
 * Checks the theme screen against the "applock" preferences the lock screen reads. The pattern tab
 * and the pin tab swap the picker's adapter. A tap stores the theme's index, and the chosen mark
 * follows it. Each test builds a fresh ThemeActivity, so the stored position is read at creation.
 */
package com.ixdetix.app.lock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.app.lock.ui.AppLockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Robolectric gives each test a new application, so these preferences start empty in every
     * test.
     */
    private final SharedPreferences applock = context.getSharedPreferences("applock", Context.MODE_PRIVATE);

    private static ThemeActivity themes() {
        return Robolectric.buildActivity(ThemeActivity.class).setup().get();
    }

    private static View item(RecyclerView list, int position) {
        // Returns null for positions that are not laid out; the tests only use the first few,
        // which are on screen after setup().
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void pickerAndListShowThePatternThemesAndThePinTabThePinThemes() {
        ThemeActivity themes = themes();
        RecyclerView picker = themes.findViewById(R.id.picker);
        // The pattern tab is shown first, so both lists hold the 16 pattern themes; the pin tab
        // swaps the picker to 3.
        assertEquals(16, picker.getAdapter().getItemCount());
        assertEquals(16, ((RecyclerView) themes.findViewById(R.id.recycler_theme)).getAdapter().getItemCount());

        themes.findViewById(R.id.ll_pin).performClick();
        assertEquals(3, picker.getAdapter().getItemCount());
        themes.findViewById(R.id.ll_pattern).performClick();
        assertEquals(16, picker.getAdapter().getItemCount());
    }

    @Test
    public void markStartsOnTheStoredTheme() {
        // Stored before the activity is built, because the mark is placed from this value at
        // creation.
        applock.edit().putInt("patposition", 5).commit();
        RecyclerView picker = themes().findViewById(R.id.picker);

        assertEquals(View.VISIBLE, item(picker, 5).findViewById(R.id.txt_chosen).getVisibility());
    }

    @Test
    public void tappedThemeIsStoredMarkedAndShownOnTheLockScreen() {
        ThemeActivity themes = themes();
        RecyclerView list = themes.findViewById(R.id.recycler_theme);
        item(list, 1).performClick();
        // Runs the work the click posted to the main looper, such as re-binding the rows, before
        // their marks are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, applock.getInt("patposition", -1));
        assertEquals(View.VISIBLE, item(list, 1).findViewById(R.id.txt_chosen).getVisibility());
        assertEquals(View.GONE, item(list, 0).findViewById(R.id.txt_chosen).getVisibility());

        themes.findViewById(R.id.ll_pin).performClick();
        RecyclerView picker = themes.findViewById(R.id.picker);
        shadowOf(Looper.getMainLooper()).idle();
        item(picker, 0).performClick();
        assertEquals(0, applock.getInt("pinposition", -1));

        // A lock type and password are set so AppLockActivity shows the lock screen; with none set
        // it would finish and forward to setup.
        applock.edit().putString("locktype", "pattern").putString("password", "0148").commit();
        AppLockActivity lock = Robolectric.buildActivity(AppLockActivity.class, new Intent(context, AppLockActivity.class)).setup().get();
        // The background must come from the theme tapped at list position 1, matched by its
        // resource id.
        assertEquals(ThemeActivity.patterntheme[1], shadowOf(lock.findViewById(R.id.lock_root).getBackground()).getCreatedFromResId());
    }
}

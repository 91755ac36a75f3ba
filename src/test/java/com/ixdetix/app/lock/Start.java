/*
 * Under Robolectric with native graphics, this test follows the launch chain by resolving the
 * launcher through the package manager and then opening each forwarded intent through one shared
 * helper. The loop reads the intent that each finishing activity queued. The activity's decor view
 * is then rendered into an ARGB bitmap and written to disk. Only the first activity that is not
 * finishing counts as started.
 */
package com.ixdetix.app.lock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as Android does: the launcher activity from the manifest's MAIN/LAUNCHER intent,
 * then each activity that one starts while finishing, until one stays open. Prints its name and
 * writes its screen to target/start.png. Run with `mvn test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // resolveActivity returns null when no activity matches MAIN/LAUNCHER in this package, and
        // reading activityInfo then throws.
        ActivityInfo launcher = context.getPackageManager().resolveActivity(intent, 0).activityInfo;
        // The resolved intent has no component until one is set here, and open() needs the
        // component's class name.
        intent.setClassName(launcher.packageName, launcher.name);
        Activity activity = open(intent);
        // Each pass needs the finishing activity to have started another one; if it started none,
        // the shadow hands back null and open() throws.
        while (activity.isFinishing()) {
            activity = open(shadowOf(activity).getNextStartedActivity());
        }
        System.out.println("Started: " + activity.getClass().getName());

        View screen = activity.getWindow().getDecorView();
        // The decor view's size comes from the layout pass in setup(), and createBitmap refuses a
        // zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must exist; Maven creates it during the build.
        try (OutputStream png = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The class is loaded by name from the intent, and asSubclass throws ClassCastException if
        // the component is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, resume and makes the window visible, so views are laid out
        // when it returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}

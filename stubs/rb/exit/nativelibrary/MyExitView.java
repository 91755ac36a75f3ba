// Stand-in for the exit-screen ad library (not served by any registry here): it shows no ad, and
// OpenExitScreen just finishes the activity handed to init.
package rb.exit.nativelibrary;

import android.app.Activity;

public class MyExitView {

    private static Activity activity;

    public static void init(Activity exitingActivity) {
        activity = exitingActivity;
    }

    public static void OpenExitScreen(boolean showAd, boolean eeaUser, boolean consentSet,
                                      boolean nonPersonalizedAds, String nativeAdId) {
        if (activity != null) {
            activity.finish();
        }
    }
}

package com.ixdetix.app.lock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Network check, exit dialog and the EU ad-consent question shared by the screens.
 */
public class eu_consent_Class {

    /**
     * False when there is no active network, as well as when the active one is not connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Asks whether to leave: Yes finishes the activity, No only closes the dialog.
     */
    public static void ExitDialog(Context context, final Activity activity) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.exit_message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /**
     * Asks an EEA user whether ads may be personalised and records the answer, so the ad code
     * asks only once.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        // One listener for both buttons: Yes stores false for non-personalised ads, No stores
        // true, and either answer sets ADS_CONSENT_SET.
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", which != DialogInterface.BUTTON_POSITIVE);
                FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
            }
        };
        // Not cancelable, so the dialog closes only through Yes or No, and both record an answer.
        new AlertDialog.Builder(activity)
                .setMessage(context.getString(R.string.consent_message))
                .setCancelable(false)
                .setPositiveButton(R.string.yes, answer)
                .setNegativeButton(R.string.no, answer)
                .show();
    }
}

/*
 * Builds and posts one notification per alarm. On Android O and later it first registers the
 * "reminders" channel that the builder names. It then wraps the app's own launch intent in a
 * PendingIntent and posts under the id that text() returns. Subclasses change only text(), so both
 * the shown string and the id follow from that one override.
 */
package com.ixdetix.app.lock.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ixdetix.app.lock.R;

/**
 * The daily 10:00 alarm (HomeActivity.MorningTask): posts a reminder that opens the app's start.
 * EveningReceiver posts the same with its evening text.
 */
public class MorningReceiver extends BroadcastReceiver {

    private static final String CHANNEL = "reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.reminders), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent start = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent open = PendingIntent.getActivity(context, 0, start, PendingIntent.FLAG_IMMUTABLE);
        // Because the id is the string's resource id, the morning and evening notifications sit
        // side by side, while a second morning alarm replaces the first.
        manager.notify(text(), new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(text()))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }

    /** The reminder's text, whose id also tells the morning and evening notifications apart. */
    protected int text() {
        return R.string.morning_text;
    }
}

/*
 * Posts the daily drawing notification when its alarm fires, and then arms the alarm again for
 * about the same time on the next day. It does both only while the daily push setting is on. So
 * turning the setting off also ends the chain: the next firing returns early and schedules
 * nothing. Tapping the notification opens DailyDrawingActivity in a new task and clears the
 * notification.
 */
package com.melreza.minicad.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.melreza.minicad.R;
import com.melreza.minicad.ui.DailyDrawingActivity;
import com.melreza.minicad.utils.SharedPreferencesManager;

import java.util.Calendar;

/**
 * 日推：StartActivity 设定的闹钟到点后，推送一条“每日一图”通知（点开进入 DailyDrawingActivity），
 * 并在日推仍开启时把下一次定在明天同一时刻。
 */
public class DailyPushReceiver extends BroadcastReceiver {

    /**
     * Channel id used on Android O and later; the channel's visible name is the daily_push string.
     */
    private static final String CHANNEL = "daily_push";
    /**
     * Used both as the notification id, so a new push replaces the previous one, and as the
     * request code of both pending intents.
     */
    private static final int NOTIFY_ID = 1001;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Returning here also skips the rescheduling below, so no later alarm is set.
        if (!SharedPreferencesManager.getDailyPushOpen(context)) return;

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From O onwards a notification needs a channel; creating a channel whose id already
        // exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.daily_push),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent open = new Intent(context, DailyDrawingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent content = PendingIntent.getActivity(context, NOTIFY_ID, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        nm.notify(NOTIFY_ID, builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.daily_push))
                .setContentText(context.getString(R.string.shake_pic2))
                .setContentIntent(content)
                .setAutoCancel(true)
                .build());

        // Tomorrow is counted from the moment this runs. If the alarm fires at 08:00:05, the next
        // one is set for 08:00:05 on the next day.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_MONTH, 1);
        PendingIntent again = PendingIntent.getBroadcast(context.getApplicationContext(), NOTIFY_ID,
                new Intent(context, DailyPushReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .set(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), again);
    }
}

/*
 * Robolectric tests of the app's push handling: each test sends the broadcasts the push client
 * would send, idles the main looper so the receivers run, then reads what the shadowed application
 * started, scheduled or posted. The two tap tests differ only in login state, and that alone
 * decides which screen the push opens. The daily test needs the daily-push preference. When it is
 * set, a launch schedules an alarm for tomorrow morning. Firing that alarm posts a notification
 * that opens the drawing of the day and sets the next alarm about one day later.
 */
package com.melreza.minicad.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.melreza.minicad.AppDriver;
import com.melreza.minicad.MyApp;
import com.melreza.minicad.pojo.User;
import com.melreza.minicad.receiver.DailyPushReceiver;
import com.melreza.minicad.ui.DailyDrawingActivity;
import com.melreza.minicad.ui.EquipmentSourceActivity;
import com.melreza.minicad.ui.MyEquipmentActivity;
import com.melreza.minicad.utils.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/** Push notifications (JPush) and the daily reminder. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The application Robolectric builds for the current test; its shadow records started
     * activities, which each test reads with getNextStartedActivity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** What the push client broadcasts when the user taps one of its notifications. */
    private void userOpensPushNotification() {
        // The broadcast is limited to the app's own package and carries notification id 7, an
        // alert text and a JSON extra; the tests expect the id or the JSON to reach the screen
        // that opens.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 7)
                .putExtra("cn.jpush.android.ALERT", "有一张图纸发送到了手机")
                .putExtra("cn.jpush.android.EXTRA", "{\"file\":\"plan.dwg\"}"));
        // Broadcasts are delivered through the main looper, so without idling it the receiver
        // would not have run and no started activity would be recorded yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTappedPushOpensTheFilesSentToThePhone() {
        // Logging in first is what selects the logged-in branch; the logged-out test below reaches
        // a different screen from the same broadcast.
        User user = new User();
        user.setName("push-reader");
        user.setMobile("13900000040");
        user.setPassword("secret40");
        MyApp.getApp().login(user);

        userOpensPushNotification();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MyEquipmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("{\"file\":\"plan.dwg\"}", next.getStringExtra("cn.jpush.android.EXTRA"));
        // The activity is started from a receiver rather than an activity context, and Android
        // requires FLAG_ACTIVITY_NEW_TASK for that.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aTappedPushWhileLoggedOutOpensTheSourcePage() {
        userOpensPushNotification();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(EquipmentSourceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getIntExtra("cn.jpush.android.NOTIFICATION_ID", 0));

        // other push actions are only logged
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 8));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes what it returns, so null here means the
        // NOTIFICATION_RECEIVED broadcast started nothing after the tap's screen was already
        // taken.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aStartSetsTheDailyAlarmThatPostsTheDrawingOfTheDayAndComesBackTomorrow() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        AppDriver.startServer();

        // while the daily push is off a start sets no alarm, and the alarm does nothing
        new AppDriver().launch();
        app.sendBroadcast(new Intent(app, DailyPushReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        // Checked after both the launch and the direct broadcast to the receiver, so neither path
        // schedules or posts while the preference is off.
        assertNull(shadowOf(am).getNextScheduledAlarm());

        SharedPreferencesManager.setDailyPushOpen(app, true);
        new AppDriver().launch();
        ShadowAlarmManager.ScheduledAlarm set = shadowOf(am).getNextScheduledAlarm();
        // The expected time keeps the current seconds and milliseconds and always moves one day
        // ahead, even when the test runs before nine. At 14:30:12 on day D, the alarm must be
        // after 09:00:12 on D+1 and no later than 10:00:12.
        Calendar nine = Calendar.getInstance();
        nine.add(Calendar.DAY_OF_MONTH, 1);
        nine.set(Calendar.HOUR_OF_DAY, 9);
        nine.set(Calendar.MINUTE, 0);
        assertTrue(set.triggerAtTime > nine.getTimeInMillis() && set.triggerAtTime <= nine.getTimeInMillis() + 3_600_000);
        // Sending the alarm's PendingIntent stands in for the alarm going off; the idle that
        // follows lets the receiver post the notification.
        set.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("每日一图", shadowOf(n).getContentTitle().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(DailyDrawingActivity.class.getName(), open.getComponent().getClassName());

        // The next alarm must be within one minute of now plus one day, so after the first alarm
        // fires, the next one is one day after the firing time, not tomorrow at nine. Its target
        // must again be DailyPushReceiver, which keeps the chain going day after day.
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(am).getNextScheduledAlarm();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertTrue(Math.abs(next.triggerAtTime - tomorrow.getTimeInMillis()) < 60_000);
        assertEquals(DailyPushReceiver.class.getName(),
                shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
    }
}

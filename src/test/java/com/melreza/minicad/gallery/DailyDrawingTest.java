/*
 * Covers the drawing-of-the-day screen: reached from the daily notification, downloaded and
 * opened, replaced after a tap on shake or a real accelerometer shake, and kept while it is under
 * twelve hours old. The current pick is held in SharedPreferencesManager's daily drawing, whose
 * time marks when it was fetched. Tests compare that time before and after an action to tell that
 * a new drawing was fetched. name reads the shown file name, and launch, start, intent and own
 * come from GallerySupport.
 */
package com.melreza.minicad.gallery;

import static com.melreza.minicad.gallery.GallerySupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.widget.TextView;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.AppDriver;
import com.melreza.minicad.MyApp;
import com.melreza.minicad.greendao.DrawingDao;
import com.melreza.minicad.pojo.DwgDownload;
import com.melreza.minicad.receiver.DailyPushReceiver;
import com.melreza.minicad.ui.DailyDrawingActivity;
import com.melreza.minicad.ui.DwgActivity;
import com.melreza.minicad.utils.DBManager;
import com.melreza.minicad.utils.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;

/** The drawing of the day: a new one on a tap or a shake, kept for 12 hours, downloaded and opened. */
@RunWith(RobolectricTestRunner.class)
public class DailyDrawingTest {

    private static String name(AppDriver app) {
        return ((TextView) app.findById("file_name")).getText().toString();
    }

    @Test
    public void theDailyNotificationOpensADrawingToDownloadAndOpen() throws Exception {
        AppDriver app = launch();
        SharedPreferencesManager.setDailyPushOpen(MyApp.getApp(), true);
        // The receiver is called directly with daily push enabled. The saved intent of the posted
        // notification's content PendingIntent is then started, standing in for the user's tap.
        new DailyPushReceiver().onReceive(MyApp.getApp(), new Intent(MyApp.getApp(), DailyPushReceiver.class));
        NotificationManager nm = (NotificationManager) MyApp.getApp().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        app.start(shadowOf(n.contentIntent).getSavedIntent());
        assertTrue(app.current() instanceof DailyDrawingActivity);
        // The test waits until a fetched .dwg name is shown; that name must match the stored pick.
        app.waitFor(".dwg");
        String first = name(app);
        assertEquals(first, SharedPreferencesManager.getDailyDrawing(MyApp.getApp()).getName());
        assertTrue(own(app).contains("摇一摇，换一张图纸"));

        app.tap("download");
        app.waitFor("打开");
        // The download lands in the local drawing folder under the shown name and gets a database
        // row with that path.
        File file = new File(AppConfig.DRAWING_FILE, name(app));
        assertTrue(file.isFile());
        assertNotNull(DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder()
                .where(DrawingDao.Properties.Path.eq(file.getPath())).unique());
        app.tap("open_picture");
        assertTrue(app.current() instanceof DwgActivity);
        assertEquals(file.getPath(), app.current().getIntent().getStringExtra("file"));

        app.tap("back");
        // The fetch time is recorded before the shake, so a later time proves a new drawing came
        // in.
        long fetched = SharedPreferencesManager.getDailyDrawing(MyApp.getApp()).getTime();
        app.pause();
        app.tap("shake");
        app.waitFor(() -> SharedPreferencesManager.getDailyDrawing(MyApp.getApp()).getTime() > fetched);
        assertTrue(SharedPreferencesManager.getDailyDrawing(MyApp.getApp()).getTime() > fetched);
    }

    @Test
    public void aShakeFetchesAnotherDrawing() throws Exception {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before the screen starts, so the screen can find a default
        // sensor to listen to.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        AppDriver app = start(intent(DailyDrawingActivity.class));
        app.waitFor(".dwg");
        long fetched = SharedPreferencesManager.getDailyDrawing(MyApp.getApp()).getTime();
        app.pause();
        app.pause();
        app.pause();

        // two readings about 60 ms apart (the app times them by the wall clock), the second 100 m/s² off the
        // first: a shake (the app's threshold is 45 per 100 ms)
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[]{0f, 0f, 9.8f}).build());
        Thread.sleep(60);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[]{100f, 0f, 9.8f}).build());
        app.waitFor(() -> SharedPreferencesManager.getDailyDrawing(MyApp.getApp()).getTime() > fetched);
        assertTrue(SharedPreferencesManager.getDailyDrawing(MyApp.getApp()).getTime() > fetched);
        Vibrator v = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // A detected shake also vibrates the device for 300 ms.
        assertEquals(300, shadowOf(v).getMilliseconds());
    }

    @Test
    public void theDrawingIsKeptTwelveHours() throws Exception {
        DwgDownload kept = new DwgDownload();
        kept.setCode("g10101");
        kept.setName("保留的图纸.dwg");
        kept.setSize("1KB");
        // 11 * 3600 * 1000 = 39,600,000 ms ago is under twelve hours, so the stored drawing is
        // shown as is, still with its download button.
        kept.setTime(System.currentTimeMillis() - 11 * 3600 * 1000L);
        SharedPreferencesManager.setDailyDrawing(MyApp.getApp(), kept);
        AppDriver app = start(intent(DailyDrawingActivity.class));
        assertEquals("保留的图纸.dwg", name(app));
        assertTrue(own(app).contains("下载"));
        app.tap("back");

        // At 13 hours the stored drawing is too old, and the screen fetches a different one.
        kept.setTime(System.currentTimeMillis() - 13 * 3600 * 1000L);
        SharedPreferencesManager.setDailyDrawing(MyApp.getApp(), kept);
        app = start(intent(DailyDrawingActivity.class));
        app.waitFor(".dwg");
        assertNotEquals("保留的图纸.dwg", name(app));
    }
}

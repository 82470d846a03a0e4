/*
 * Checks the folder for drawings sent to the phone, reached the way a user reaches it. tapPush
 * hands a notification-opened intent to MyReceiver, takes the screen it started, and drives it
 * with AppDriver. With a signed-in user that screen is MyEquipmentActivity. There the tests
 * download and open a file, upload a local drawing into the folder, and share, rename and delete a
 * file, checking the server through CloudSupport. A push that arrives while logged out lands on
 * EquipmentSourceActivity, which asks for a login and then goes on to the folder.
 */
package com.melreza.minicad.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.AppDriver;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.pojo.User;
import com.melreza.minicad.ui.DwgActivity;
import com.melreza.minicad.ui.EquipmentSourceActivity;
import com.melreza.minicad.ui.LoginActivity;
import com.melreza.minicad.ui.MyEquipmentActivity;
import com.melreza.minicad.ui.RenameCloudActivity;
import com.melreza.minicad.utils.FileManager;
import com.melreza.minicad.utils.MyReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The "send to phone" folder, reached from a push notification, and its login prompt. */
@RunWith(RobolectricTestRunner.class)
public class EquipmentTest {

    /** The user taps the push notification: the host hands it to MyReceiver, which starts a screen. */
    private static AppDriver tapPush() {
        // Only the notification title is set as an extra.
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        push.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "图纸已发送到手机");
        new MyReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
        // The receiver is called directly. The intent it started is taken from the application's
        // queue of started activities, which gives null if none was started.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the push tap starts no screen", started);
        AppDriver app = new AppDriver();
        // The started intent is replayed through AppDriver, so the test drives the same screen the
        // push opened.
        app.start(started);
        return app;
    }

    @Test
    public void pushOpensTheSendToPhoneFolderWhereFilesDownloadOpenAndUpload() throws Exception {
        User u = AppDriver.signIn();
        // The folder is created on the server first; the screen is expected to list its contents.
        CloudSupport.mkdir(u, "/发送给手机");
        AppDriver.upload(u, "/发送给手机", "e211.dwg", "AC1015 e211", false);
        FileManager.insert(new Drawing(AppDriver.file(new File(AppConfig.DRAWING_FILE), "e212.dwg", "AC1015 e212")));
        AppDriver app = tapPush();
        assertEquals(MyEquipmentActivity.class, app.current().getClass());
        assertTrue(app.screenText(), app.screenText().contains("e211.dwg"));

        app.tap("text:e211.dwg");
        assertTrue(AppDriver.toasts().toString(), AppDriver.toasts().contains("下载成功"));
        // The downloaded copy is kept under DRAWING_CLOUD, in a subfolder named after the cloud
        // folder.
        assertTrue(new File(AppConfig.DRAWING_CLOUD, "发送给手机/e211.dwg").isFile());
        app.tap("text:e211.dwg");
        assertEquals(DwgActivity.class, app.current().getClass());
        app.tap("back");

        // a drawing picked from the list goes into the folder
        app.tap("menu:add");
        app.pause();
        app.tap("text:e212.dwg");
        assertEquals(MyEquipmentActivity.class, app.current().getClass());
        assertNotNull(CloudSupport.find(u, "/发送给手机", "e212.dwg"));
        assertTrue(app.screenText(), app.screenText().contains("e212.dwg"));
    }

    @Test
    public void sharesRenamesAndDeletesAFileThere() throws Exception {
        User u = AppDriver.signIn();
        CloudSupport.mkdir(u, "/发送给手机");
        AppDriver.upload(u, "/发送给手机", "e214.dwg", "AC1015 e214", false);
        AppDriver app = tapPush();

        // The folder holds only one file, so the first expand button belongs to e214.dwg.
        app.tap("expand_activities_button");
        app.tap("share_online");
        Intent chooser = CloudSupport.lastOutside(app);
        String text = CloudSupport.sharedText(chooser);
        // The text must be the prefix plus a non-empty fid.
        assertTrue(text, text.startsWith("e214.dwg!http://viewer.example/dwgview?fid=")
                && text.length() > "e214.dwg!http://viewer.example/dwgview?fid=".length());

        // The rename action is tapped while the row is still expanded from sharing.
        app.tap("re_name");
        assertEquals(RenameCloudActivity.class, app.current().getClass());
        app.type("name_input", "e214b");
        app.tap("commit");
        assertEquals(MyEquipmentActivity.class, app.current().getClass());
        assertNotNull(CloudSupport.find(u, "/发送给手机", "e214b.dwg"));
        assertTrue(app.screenText(), app.screenText().contains("e214b.dwg"));

        app.tap("expand_activities_button");
        app.tap("delete");
        app.tap("btn_confirm");
        // After the delete, the server lists nothing in the folder.
        assertTrue(CloudSupport.list(u, "/发送给手机").isEmpty());
    }

    @Test
    public void pushWhileLoggedOutAsksToLogInThenOpensTheFolder() throws Exception {
        // The account is registered but not logged in, so the push lands on the login prompt.
        User u = AppDriver.register(AppDriver.newPhone(), AppDriver.PASSWORD);
        AppDriver app = tapPush();
        assertEquals(EquipmentSourceActivity.class, app.current().getClass());
        app.tap("btn_login");
        assertEquals(LoginActivity.class, app.current().getClass());
        // The user is logged in directly; going back from LoginActivity then lets the prompt
        // screen go on to the folder.
        AppDriver.logIn(u);
        app.tap("back");
        assertEquals(MyEquipmentActivity.class, app.current().getClass());
        // The push title is carried through to the folder screen's intent.
        assertEquals("图纸已发送到手机", app.current().getIntent().getStringExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"));
    }
}

/*
 * Checks SendDrawingActivity's ways of sending: copying a share link to the clipboard, handing the
 * link or the file itself to another app through a chooser, uploading a local drawing before
 * linking it, and what a signed-out user can do. send builds the intent the way a caller does, as
 * a JSON list of Cloud entries under cloudDrawings or of local Drawing objects under drawings,
 * with root set to /. Links are checked by resolving the copied or sent text on the server through
 * CloudSupport.share, whose perm, expire and created fields reflect the options chosen on screen.
 */
package com.melreza.minicad.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.google.gson.Gson;
import com.melreza.minicad.AppConfig;
import com.melreza.minicad.AppDriver;
import com.melreza.minicad.pojo.Cloud;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.pojo.User;
import com.melreza.minicad.ui.SendDrawingActivity;
import com.melreza.minicad.utils.TDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

/** SendDrawingActivity, started from its manifest entry with the drawings to send. */
@RunWith(RobolectricTestRunner.class)
public class SendDrawingTest {

    /**
     * Returns null when the clipboard holds nothing, so a missing copy shows up as a null message
     * rather than a NullPointerException.
     */
    static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getText() == null ? null : cm.getText().toString();
    }

    static AppDriver send(String extra, Object list) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendDrawingActivity.class);
        intent.putExtra(extra, new Gson().toJson(list));
        intent.putExtra("root", "/");
        AppDriver app = new AppDriver();
        app.start(intent);
        return app;
    }

    /**
     * Creates the parent folders first, because the drawing folder may not exist yet. Unlike the
     * upload test's helper, this adds no database row.
     */
    static File localDrawing(String name) throws Exception {
        File f = new File(AppConfig.DRAWING_FILE, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), ("AC1015 " + name).getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    public void copiesAPermanentReadOnlyLinkOfACloudFile() throws Exception {
        User u = AppDriver.signIn();
        AppDriver.upload(u, "/", "d221.dwg", "AC1015 d221", false);
        Cloud c = CloudSupport.find(u, "/", "d221.dwg");
        AppDriver app = send("cloudDrawings", Collections.singletonList(c));
        // The screen starts with the 7-day validity shown.
        assertTrue(app.screenText(), app.screenText().contains("d221.dwg") && app.screenText().contains("7天"));
        // With the permanent and read-only options picked, the copied link is expected to show on
        // the server as perm 0 and expire 0.
        app.tap("ll_perpetual");
        app.tap("ll_only_read");
        app.tap("ll_copy_link");
        String text = clipboard();
        assertTrue(text, text.startsWith("d221.dwg链接:"));
        Map<String, Object> share = CloudSupport.share(text);
        assertNotNull(text, share);
        assertEquals(0L, ((Number) share.get("perm")).longValue());
        assertEquals(0L, ((Number) share.get("expire")).longValue());
    }

    @Test
    public void sendsTheLinkToWeChatForAShortTimeWithDownload() throws Exception {
        User u = AppDriver.signIn();
        AppDriver.upload(u, "/", "d222.dwg", "AC1015 d222", false);
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // Registering a package with that name is enough for the app to treat the target app as
        // installed. The next test leaves it out and gets the install-first toast.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        AppDriver app = send("cloudDrawings", Collections.singletonList(CloudSupport.find(u, "/", "d222.dwg")));
        app.tap("ll_send_vx");
        Intent chooser = CloudSupport.lastOutside(app);
        assertNotNull(chooser);
        // The chooser wraps the real send intent in EXTRA_INTENT, and that intent is pinned to the
        // target package.
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mm", inner.getComponent().getPackageName());
        String text = inner.getStringExtra(Intent.EXTRA_TEXT);
        Map<String, Object> share = CloudSupport.share(text);
        assertEquals(1L, ((Number) share.get("perm")).longValue());
        // The validity is expire minus created in milliseconds, divided by 86,400,000 ms per day
        // with integer division. A 7-day link gives 604,800,000 / 86,400,000 = 7.
        long days = (((Number) share.get("expire")).longValue() - ((Number) share.get("created")).longValue()) / 86400000L;
        assertEquals(7L, days);
    }

    @Test
    public void withoutWeChatItSaysSo() throws Exception {
        User u = AppDriver.signIn();
        AppDriver.upload(u, "/", "d223.dwg", "AC1015 d223", false);
        AppDriver app = send("cloudDrawings", Collections.singletonList(CloudSupport.find(u, "/", "d223.dwg")));
        app.tap("ll_send_vx");
        assertTrue(AppDriver.toasts().toString(), AppDriver.toasts().contains("请先安装微信"));
    }

    @Test
    public void uploadsALocalDrawingFirstThenCopiesItsLink() throws Exception {
        User u = AppDriver.signIn();
        // The cloud root already holds d224.dwg, so the local drawing is uploaded as d224(0).dwg.
        // The link text starts with that name, and the stored bytes are the local file's.
        AppDriver.upload(u, "/", "d224.dwg", "AC1015 taken", false);
        Drawing d = new Drawing(localDrawing("d224.dwg"));
        AppDriver app = send("drawings", Collections.singletonList(d));
        app.tap("ll_copy_link");
        String text = clipboard();
        // If nothing was copied, the toasts are shown as the failure message.
        assertNotNull(AppDriver.toasts().toString(), text);
        assertTrue(text, text.startsWith("d224(0).dwg链接:"));
        assertEquals("AC1015 d224.dwg", CloudSupport.download(u, "/d224(0).dwg"));
        assertNotNull(CloudSupport.share(text));
    }

    @Test
    public void sendsTheFileItself() throws Exception {
        User u = AppDriver.signIn();
        // a drawing in this run's shared storage (AppConfig's folders stay those of the first test in the JVM)
        File f = new File(Environment.getExternalStorageDirectory(), "MiniCAD/dwg/d225.dwg");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), "AC1015 d225".getBytes(StandardCharsets.UTF_8));
        AppDriver app = send("drawings", Collections.singletonList(new Drawing(f)));
        app.tap("ll_send_file");
        Intent chooser = CloudSupport.lastOutside(app);
        assertNotNull(chooser);
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // A local drawing is sent as a stream in the wrapped intent.
        assertNotNull(inner.getParcelableExtra(Intent.EXTRA_STREAM));

        // a cloud file is fetched to send it, and fetched again once its local copy is gone
        AppDriver.upload(u, "/", "d227.dwg", "AC1015 d227", false);
        Cloud c = CloudSupport.find(u, "/", "d227.dwg");
        // A cloud file is sent from its copy in TDevice's cloud folder. Deleting that copy between
        // the two sends proves the second send fetches it again instead of assuming it is still
        // there.
        File local = new File(TDevice.getCloudDir() + "/", "d227.dwg");
        AppDriver first = send("cloudDrawings", Collections.singletonList(c));
        first.tap("ll_send_file");
        assertTrue(local.delete());
        AppDriver again = send("cloudDrawings", Collections.singletonList(c));
        again.tap("ll_send_file");
        assertTrue(local.exists());
        // closed screens no longer listen for the login broadcast
        for (AppDriver d : new AppDriver[]{app, first, again}) d.tap("back");
        // No receiver still registered may listen for the SENDDRAWING action.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(w.getIntentFilter().hasAction("SENDDRAWING"));
        }
    }

    @Test
    public void loggedOutGetsASevenDayLinkOnly() throws Exception {
        // Only the server is started, so no one is signed in. The screen offers to log in, yet
        // still copies a link with the 7-day validity.
        AppDriver.startServer();
        AppDriver app = send("drawings", Collections.singletonList(new Drawing(localDrawing("d226.dwg"))));
        assertTrue(app.screenText(), app.screenText().contains("立即登录"));
        app.tap("ll_copy_link");
        String text = clipboard();
        assertTrue(text, text.startsWith("d226.dwg链接:"));
        Map<String, Object> share = CloudSupport.share(text);
        long days = (((Number) share.get("expire")).longValue() - ((Number) share.get("created")).longValue()) / 86400000L;
        assertEquals(7L, days);
    }
}

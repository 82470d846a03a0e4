/*
 * Checks edge cases of the cloud screens against the local server, each test seeding files with
 * names of its own. The first moves a file onto a name already taken in the target folder and
 * confirms the overwrite. The second starts the search screen with no active network, then
 * restores a wifi network and retries. The third starts the shared-drawing screen with a name
 * holding "../" and checks that nothing is written beside the drawings folder. The fourth hands
 * two cloud files to the send screen and checks that they leave as one link whose share holds
 * both.
 */
package com.melreza.minicad.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.gson.Gson;
import com.melreza.minicad.AppConfig;
import com.melreza.minicad.AppDriver;
import com.melreza.minicad.pojo.Cloud;
import com.melreza.minicad.pojo.User;
import com.melreza.minicad.ui.CodeDrawingActivity;
import com.melreza.minicad.ui.SearchCloudActivity;
import com.melreza.minicad.ui.SendDrawingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The checks and error paths the cloud jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CloudRulesTest {

    @Test
    public void movingOntoATakenNameOverwritesWhenChosen() throws Exception {
        User u = AppDriver.signIn();
        // Both folders get a file of the same name with different content, so the download after
        // the move shows which copy remained.
        CloudSupport.mkdir(u, "/旧");
        AppDriver.upload(u, "/旧", "m253.dwg", "AC1015 old", false);
        AppDriver.upload(u, "/", "m253.dwg", "AC1015 new", false);
        AppDriver app = new AppDriver();
        app.start(SearchCloudActivity.class);
        app.tapInRow("m253.dwg", "expand_activities_button");
        app.tap("tv_move");
        app.tap("text:旧");
        app.tap("shift_here");
        // Before overwriting, the confirm dialog names the clashing file.
        assertTrue(app.screenText(), app.screenText().contains("m253.dwg"));
        app.tap("btn_confirm");
        // The root copy is gone, and the target now holds "AC1015 new", so the moved file replaced
        // the old one.
        assertNull(CloudSupport.find(u, "/", "m253.dwg"));
        assertEquals("AC1015 new", CloudSupport.download(u, "/旧/m253.dwg"));
    }

    @Test
    public void offlineTheCloudOffersARetry() throws Exception {
        User u = AppDriver.signIn();
        AppDriver.upload(u, "/", "o254.dwg", "AC1015 o", false);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what makes the app see itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppDriver app = new AppDriver();
        app.start(SearchCloudActivity.class);
        // Offline, the screen shows the retry view instead of the file list.
        assertNotNull(app.findById("retry"));
        assertFalse(app.screenText(), app.screenText().contains("o254.dwg"));
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        app.tap("retry");
        assertTrue(app.screenText(), app.screenText().contains("o254.dwg"));
    }

    @Test
    public void aSharedNameCannotPlaceTheDrawingOutsideTheDrawingsFolder() throws Exception {
        User u = AppDriver.signIn();
        AppDriver.upload(u, "/", "x255.dwg", "AC1015 x", false);
        // The code is taken from the first item the server keeps for the new share, and is then
        // passed to the screen as dwg_code.
        @SuppressWarnings("unchecked")
        String code = (String) ((List<Map<String, Object>>) CloudSupport.share(CloudSupport.shareLink(u, "/x255.dwg"))
                .get("items")).get(0).get("code");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CodeDrawingActivity.class);
        // Joined as-is to the drawings folder, this name would point one level above it.
        intent.putExtra("dwg_name", "../x255");
        intent.putExtra("dwg_code", code);
        intent.putExtra("type", "line");
        AppDriver app = new AppDriver();
        app.start(intent);
        app.tap("download");
        // No x255.dwg may appear in the parent of DRAWING_FILE, and the download button must still
        // be there afterwards.
        assertFalse(new File(new File(AppConfig.DRAWING_FILE).getParentFile(), "x255.dwg").exists());
        assertNotNull("the download button is back", app.findById("download"));
    }

    @Test
    public void severalCloudFilesGoOutAsOneLinkAndNotAsFiles() throws Exception {
        User u = AppDriver.signIn();
        AppDriver.upload(u, "/", "p256.dwg", "AC1015 p", false);
        AppDriver.upload(u, "/", "q256.dwg", "AC1015 q", false);
        List<Cloud> two = Arrays.asList(CloudSupport.find(u, "/", "p256.dwg"), CloudSupport.find(u, "/", "q256.dwg"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendDrawingActivity.class);
        // The two Cloud entries go in as JSON under cloudDrawings, with "/" as their root.
        intent.putExtra("cloudDrawings", new Gson().toJson(two));
        intent.putExtra("root", "/");
        AppDriver app = new AppDriver();
        app.start(intent);
        // The header counts 2 files, and the option to send them as files is absent.
        assertTrue(app.screenText(), app.screenText().contains("等2个文件"));
        assertNull(app.findById("ll_send_file"));
        app.tap("ll_copy_link");
        // The copied link is read from the clipboard. If it is null, the assert message lists the
        // toasts that were shown.
        String text = SendDrawingTest.clipboard();
        assertNotNull(AppDriver.toasts().toString(), text);
        // The share the server stores for the copied link lists both files.
        assertEquals(2, ((List<?>) CloudSupport.share(text).get("items")).size());
    }
}

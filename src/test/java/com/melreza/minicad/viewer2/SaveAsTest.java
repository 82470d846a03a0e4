/*
 * Checks the save-as screens against a drawing the engine already has open, a local server and the
 * drawing database. Each test writes a file, opens it in the engine, and then starts a screen with
 * the extras the drawing screen passes. A shift type of 0 saves into a local folder, and 1 with a
 * "file" cloud type uploads into the cloud folder, which is then listed through the API. The tests
 * also check refused names and the chosen file version, and a taken cloud name that is saved as a
 * free one after confirming.
 */
package com.melreza.minicad.viewer2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.eltalia.android.TeighaDwgJni;
import com.melreza.minicad.AppConfig;
import com.melreza.minicad.AppDriver;
import com.melreza.minicad.R;
import com.melreza.minicad.greendao.DrawingDao;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.pojo.Cloud;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.pojo.User;
import com.melreza.minicad.ui.SaveAsActivity;
import com.melreza.minicad.ui.SaveCLoudAsActivity;
import com.melreza.minicad.utils.DBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * SaveAsActivity (into the drawing's folder, or into its cloud folder) and SaveCLoudAsActivity (a cloud
 * drawing saved as a local copy), started as the drawing screen starts them, with its drawing open in the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveAsTest {

    @Before
    public void setUp() {
        // Uploads and cloud listings need the server, and save-as records the new copy through the
        // database, so both are set up before each test.
        AppDriver.startServer();
        DBManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /** The drawing screen has the file open. */
    private static File opened(String dir, String name) throws Exception {
        File f = Viewer2Support.file(dir, name, "AC1015 " + name);
        // The screen saves whatever the engine has open, so the file must open first. The
        // assertion checks the engine's return value.
        assertTrue(TeighaDwgJni.open(f.getPath(), false, false, false, false, false));
        return f;
    }

    private static AppDriver saveAs(Class<? extends Activity> screen, File f, int shiftType, String path,
                                    Drawing d, ArrayList<Cloud> clouds) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
        i.putExtra("shift_type", shiftType);
        i.putExtra("my_path", path);
        // Without a given drawing, a Drawing built from the file is passed. "cloud_list" is sent
        // only when the caller passes one.
        i.putExtra("my_draw", d == null ? new Drawing(f) : d);
        if (clouds != null) i.putExtra("cloud_list", clouds);
        AppDriver app = new AppDriver();
        app.start(i);
        return app;
    }

    private static void name(AppDriver app, String name) {
        ((EditText) app.findById("file_name")).setText(name);
    }

    @Test
    public void savesTheOpenDrawingUnderANewNameInItsFolder() throws Exception {
        File f = opened("v2save", "bridge.dwg");
        AppDriver app = saveAs(SaveAsActivity.class, f, 0, f.getParent(), null, null);
        // The name field starts with the file's name without its extension.
        assertEquals("bridge", ((EditText) app.findById("file_name")).getText().toString());
        name(app, "bridge v2");
        Activity a = app.current();
        app.tap("commit");

        // The new name gets .dwg added and lands beside the original. It is also stored as a
        // database row, and the screen returns RESULT_OK.
        File copy = new File(f.getParent(), "bridge v2.dwg");
        assertTrue(copy.isFile());
        assertNotNull(DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder()
                .where(DrawingDao.Properties.Path.eq(copy.getPath())).unique());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("另存成功", AppDriver.lastToast());
    }

    @Test
    public void savesACloudDrawingIntoItsCloudFolder() throws Exception {
        // signIn supplies the token used later to list the cloud root.
        User u = AppDriver.signIn();
        File f = opened("v2save", "canal.dwg");
        Drawing d = new Drawing(f);
        d.setCType("file");
        // Shift type 1, the root path "/" and the cloud type "file" send the copy to the cloud.
        // The empty list means no names there are taken yet.
        AppDriver app = saveAs(SaveAsActivity.class, f, 1, "/", d, new ArrayList<Cloud>());
        name(app, "canal 2");
        app.tap("commit");

        List<Cloud> root = Api.service().cloudFile("/", u.getToken()).execute().body();
        boolean found = false;
        // Each root entry is checked in a loop, since the listing has no lookup by name.
        for (Cloud c : root) found |= "canal 2.dwg".equals(c.getName());
        assertTrue(found);
        assertEquals("另存成功", AppDriver.lastToast());
    }

    @Test
    public void savesACloudDrawingAsALocalCopy() throws Exception {
        File f = opened("v2save", "dam.dwg");
        // The local drawings folder is created so the copy has somewhere to land.
        new File(AppConfig.DRAWING_FILE).mkdirs();
        AppDriver app = saveAs(SaveCLoudAsActivity.class, f, 0, AppConfig.DRAWING_FILE, null, null);
        name(app, "dam local");
        app.tap("commit");
        assertTrue(new File(AppConfig.DRAWING_FILE, "dam local.dwg").isFile());
    }

    @Test
    public void refusesATakenOrForbiddenNameAndKeepsTheChosenVersion() throws Exception {
        File f = opened("v2save", "pier.dwg");
        // A file named "pier old.dwg" already sits in the folder, so that name is refused.
        Viewer2Support.file("v2save", "pier old.dwg", "taken");
        AppDriver app = saveAs(SaveAsActivity.class, f, 0, f.getParent(), null, null);
        name(app, "pier old");
        app.tap("commit");
        assertEquals("当前目录已存在同名文件", AppDriver.lastToast());
        // A colon is a name the screen refuses. No file is written, and the screen stays open for
        // another try.
        name(app, "pier:2");
        app.tap("commit");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tip_rename_limit), AppDriver.lastToast());
        assertFalse(new File(f.getParent(), "pier:2.dwg").exists());
        assertFalse(app.current().isFinishing());

        app.tap("file_version");
        app.tap("r2018");
        assertEquals("R2018-R2019", ((android.widget.TextView) app.findById("file_version")).getText().toString());
        // Picking R2018 shows the version range on the button and stores 6 as the chosen version.
        assertEquals(6, com.melreza.minicad.utils.SharedPreferencesManager.getCADtoCADSwitch(app.current()));
    }

    @Test
    public void aNameTakenInTheCloudFolderIsSavedUnderAFreeOne() throws Exception {
        User u = AppDriver.signIn();
        File f = opened("v2save", "weir.dwg");
        Drawing d = new Drawing(f);
        d.setCType("file");
        ArrayList<Cloud> clouds = new ArrayList<>();
        // The cloud list passed in already holds "weir.dwg", and the unchanged name collides with
        // it.
        Cloud taken = new Cloud();
        taken.setName("weir.dwg");
        clouds.add(taken);
        AppDriver app = saveAs(SaveAsActivity.class, f, 1, "/", d, clouds);
        app.tap("commit");
        // Confirming the prompt saves under the suffixed name weir_1.dwg, which the server listing
        // then shows.
        app.tap("btn_ok");

        List<String> names = new ArrayList<>();
        for (Cloud c : Api.service().cloudFile("/", u.getToken()).execute().body()) names.add(c.getName());
        assertTrue(names.toString(), names.contains("weir_1.dwg"));
    }
}

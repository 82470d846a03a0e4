/*
 * Drives the rename screen and the cloud upload screen through Robolectric. Each screen is started
 * by an explicit intent that carries the drawing's path the way its caller passes it. Both tests
 * first put a drawing on disk with received. They then check the outcome in the file system, in
 * the local drawing database, in toasts and on the test server.
 */
package com.melreza.minicad.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.AppDriver;
import com.melreza.minicad.greendao.DrawingDao;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.pojo.User;
import com.melreza.minicad.ui.CloudActivity;
import com.melreza.minicad.ui.RenameActivity;
import com.melreza.minicad.utils.ClearEditText;
import com.melreza.minicad.utils.DBManager;
import com.melreza.minicad.utils.FileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The screens TencentActivity's row buttons start (rename a received drawing, put it in the cloud), run from
 * their manifest entries with the extras that caller gives.
 */
@RunWith(RobolectricTestRunner.class)
public class RenameAndUploadTest {

    /**
     * Writes a short file into the local drawing folder and registers it through
     * FileManager.insert, so the drawing exists both as a file and as a database row. The content
     * embeds the name, so two drawings made here never have the same bytes.
     */
    static File received(String name) throws Exception {
        File f = new File(AppConfig.DRAWING_FILE, name);
        Files.write(f.toPath(), ("AC1015 " + name).getBytes(StandardCharsets.UTF_8));
        FileManager.insert(new Drawing(f));
        return f;
    }

    @Test
    public void renamesALocalDrawingAndItsRecord() throws Exception {
        AppDriver.startServer();
        File f = received("r241.dwg");
        // A second drawing takes the name that the first rename attempt will try, so the
        // duplicate-name refusal is exercised before the real rename.
        received("taken241.dwg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RenameActivity.class);
        intent.putExtra("path", f.getPath());
        AppDriver app = new AppDriver();
        app.start(intent);
        ClearEditText input = (ClearEditText) app.findById("name_input");
        // The input is prefilled with the name minus its .dwg extension, and the extension is
        // added back on commit: typing new241 produces new241.dwg below.
        assertEquals("r241", input.getTextString());
        input.setText("taken241");
        app.tap("commit");
        // The toast reports that a file of that name already exists in the folder. The refused
        // attempt must leave f in place for the next one to succeed.
        assertTrue(AppDriver.toasts().toString(), AppDriver.toasts().contains("当前目录已存在同名文件"));
        input.setText("new241");
        app.tap("commit");
        File renamed = new File(AppConfig.DRAWING_FILE, "new241.dwg");
        assertTrue(renamed.isFile());
        assertFalse(f.exists());
        // The row is looked up by the new path, so the rename has to update the record's path as
        // well as its name. unique() gives null when no row matches, which would fail at getName.
        Drawing row = DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder()
                .where(DrawingDao.Properties.Path.eq(renamed.getPath())).unique();
        assertEquals("new241.dwg", row.getName());
    }

    @Test
    public void putsAReceivedDrawingIntoTheCloud() throws Exception {
        User u = AppDriver.signIn();
        File f = received("c242.dwg");
        // CloudActivity with type 1 takes the drawing's path from the "path" key of the "file"
        // preferences rather than from the intent. commit() writes it synchronously, so it is in
        // place before the screen starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("file", Context.MODE_PRIVATE)
                .edit().putString("path", f.getPath()).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudActivity.class);
        intent.putExtra("type", 1);
        AppDriver app = new AppDriver();
        app.start(intent);
        // The upload must land in the signed-in user's cloud root and also be listed on the
        // screen.
        assertNotNull(CloudSupport.find(u, "/", "c242.dwg"));
        assertTrue(app.screenText(), app.screenText().contains("c242.dwg"));
    }
}

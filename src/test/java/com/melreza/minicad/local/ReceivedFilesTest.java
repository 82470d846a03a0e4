/*
 * Checks TencentActivity on two received-file folders under the device path, reached with Dir
 * values WX and QQ. It covers a browse mode that opens a drawing and a pick mode that returns one.
 * It also checks that TencentNewActivity shows its empty-list text. tearDown deletes both j15
 * folders the tests write into.
 */
package com.melreza.minicad.local;

import android.app.Activity;
import android.content.Intent;

import com.melreza.minicad.AppDriver;
import com.melreza.minicad.ui.DwgActivity;
import com.melreza.minicad.ui.TencentActivity;
import com.melreza.minicad.ui.TencentNewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Drawings received through WeChat and QQ (TencentActivity), and TencentNewActivity. */
@RunWith(RobolectricTestRunner.class)
public class ReceivedFilesTest {
    private final File wx = new File(Files.SDCARD, "Tencent/MicroMsg/Download/j15");
    private final File qq = new File(Files.SDCARD, "Android/data/com.tencent.mobileqq/Tencent/QQfile_recv/j15");

    @After
    public void tearDown() {
        Files.delete(wx);
        Files.delete(qq);
    }

    /**
     * The type extra picks the behaviour the tests rely on: 0 opens the tapped drawing in
     * DwgActivity, and 1 returns the picked file as this activity's result.
     */
    private static AppDriver open(String dir, int type) {
        AppDriver app = new AppDriver();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TencentActivity.class);
        intent.putExtra("Dir", dir);
        intent.putExtra("type", type);
        app.start(intent);
        return app;
    }

    @Test
    public void weChatFilesAreListedAndOpened() throws Exception {
        File dwg = Files.drawing(wx, "wx_plan.dwg");
        // Dir WX makes the screen list the folder under wx, so the file written there must show as
        // a row.
        AppDriver app = open("WX", 0);
        assertTrue(Ui.rows(app).contains("wx_plan.dwg"));

        app.tap("text:wx_plan.dwg");
        assertTrue(app.current() instanceof DwgActivity);
        assertEquals(dwg.getPath(), app.current().getIntent().getStringExtra("file"));
    }

    @Test
    public void pickingRefusesFilesOverTenMegabytes() throws Exception {
        // One byte over 10 MiB, so 10485761 bytes; it is written sparse, so the large size costs
        // no disk.
        Files.sized(qq, "qq_big.dwg", 10 * 1024 * 1024 + 1);
        File small = Files.drawing(qq, "qq_small.dwg");
        AppDriver app = open("QQ", 1);
        Activity screen = app.current();
        app.tap("text:qq_big.dwg");
        assertTrue(AppDriver.toasts().contains("文件大于10M,请重新选择"));
        // The refused pick must leave the screen open so the user can choose again.
        assertFalse(screen.isFinishing());
        app.clockBudgetMs = 1000;
        app.tap("text:qq_small.dwg");
        assertTrue(screen.isFinishing());
        // Result code 1 with the path in tFile is what the pick mode hands back to its caller.
        assertEquals(1, shadowOf(screen).getResultCode());
        assertEquals(small.getPath(), shadowOf(screen).getResultIntent().getStringExtra("tFile"));
    }

    @Test
    public void theDocumentTreeListIsEmptyWithoutAGrant() {
        // TencentNewActivity reads the received-file folders through a document tree that the app
        // never asks the user to grant; here no documents provider answers either.
        AppDriver app = new AppDriver();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TencentNewActivity.class);
        intent.putExtra("Dir", "WX");
        app.start(intent);
        assertTrue(app.current() instanceof TencentNewActivity);
        // With nothing answering for the folders, the screen must stay up and show its empty-list
        // text.
        assertTrue(app.screenText().contains("没有找到文件"));
    }
}

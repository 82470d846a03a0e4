/*
 * Drives a local folder screen through its file operations and checks each one against both the
 * disk and the drawing table. Each test creates its own subfolder of drawings, opens
 * LocalFileActivity on it through open, then taps through the screen with AppDriver. It then
 * asserts on the files, on the record that row finds for a path, and on the list text from
 * Ui.rows. Other tests in this package also call row, to find the table record that a UI action
 * should have created, changed or removed.
 */
package com.melreza.minicad.local;

import android.content.Intent;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.AppDriver;
import com.melreza.minicad.greendao.DrawingDao;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.ui.LocalDirActivity;
import com.melreza.minicad.ui.LocalFileActivity;
import com.melreza.minicad.utils.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static org.junit.Assert.*;

/** A local folder (LocalFileActivity) and LocalDirActivity as the target of a move. */
@RunWith(RobolectricTestRunner.class)
public class LocalFolderTest {


    /**
     * Starts the folder screen on dir, with its path as the Dir extra and 0 as the Type extra, and
     * returns the driver so the test can keep tapping on that screen.
     */
    private static AppDriver open(File dir) {
        AppDriver app = new AppDriver();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalFileActivity.class);
        intent.putExtra("Dir", dir.getPath());
        intent.putExtra("Type", 0);
        app.start(intent);
        return app;
    }

    /**
     * Queries the drawing table by exact path, so a renamed or moved file is found only under its
     * new path. It returns null when no record matches, and fails the test when more than one
     * record has the path, since every later check on the returned record would then be ambiguous.
     */
    static Drawing row(File f) {
        List<Drawing> rows = DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder()
                .where(DrawingDao.Properties.Path.eq(f.getPath())).list();
        assertTrue("rows for " + f + ": " + rows.size(), rows.size() <= 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Test
    public void sortFolderCollectRenameDetailsDelete() throws Exception {
        File dir = new File(AppConfig.DRAWING_FILE, "j12_folder");
        File b = Files.drawing(dir, "b_plan.dwg");
        File a = Files.drawing(dir, "a_plan.dwg");
        // Stamps a one minute (60000 ms) after b, so a is the newer file even though it was
        // written second; the opening list must show a_plan.dwg before b_plan.dwg.
        a.setLastModified(b.lastModified() + 60000);
        AppDriver app = open(dir);
        String rows = Ui.rows(app);
        assertTrue(rows, rows.indexOf("a_plan.dwg") >= 0 && rows.indexOf("a_plan.dwg") < rows.indexOf("b_plan.dwg"));

        // sort by name, then Z-A
        app.tap("date_aes");
        // Choosing name and then descending must reverse the opening order, putting b_plan.dwg
        // ahead of a_plan.dwg.
        app.tap("name_check");
        app.tap("name_desc");
        rows = Ui.rows(app);
        assertTrue(rows, rows.indexOf("b_plan.dwg") < rows.indexOf("a_plan.dwg"));
        app.tap("tv_cancel");

        // new folder, then the same name again
        app.tap("create_folder");
        app.type("et_input", "sub");
        app.tap("tv_confirm");
        File sub = new File(dir, "sub");
        assertTrue(sub.isDirectory());
        // The new folder gets a table record as well as a directory on disk, and that record's pid
        // is expected to be -100.
        assertEquals(-100L, row(sub).getPid());
        // Asking for the same name a second time must be refused with the toast checked below,
        // leaving sub as it is.
        app.tap("create_folder");
        app.type("et_input", "sub");
        app.tap("tv_confirm");
        assertTrue(AppDriver.toasts().contains("文件夹已存在！"));

        // collect
        app.tapInRow("a_plan.dwg", "expand_activities_button");
        app.tap("tv_collect");
        assertTrue(row(a).getCollect());

        // rename onto a name that exists, then to a free one
        app.tapInRow("a_plan.dwg", "expand_activities_button");
        // Only the base name is typed and the screen adds .dwg itself, as the c_plan rename below
        // shows. So b_plan clashes with the existing b_plan.dwg, and a must survive the refused
        // rename.
        app.tap("tv_rename");
        app.type("ed_folder_name", "b_plan");
        app.tap("btn_confirm");
        assertTrue(AppDriver.toasts().contains("重命名失败,该文件目录下已存在同名文件"));
        assertTrue(a.exists());
        app.tapInRow("a_plan.dwg", "expand_activities_button");
        app.tap("tv_rename");
        app.type("ed_folder_name", "c_plan");
        app.tap("btn_confirm");
        File c = new File(dir, "c_plan.dwg");
        assertTrue(c.exists() && !a.exists());
        // The collected flag set earlier must now be on the record for the new path, so the record
        // carries over to the renamed file.
        assertTrue(row(c).getCollect());

        // details
        app.tapInRow("c_plan.dwg", "expand_activities_button");
        app.tap("tv_detail");
        // The details view must show the full path of the renamed file.
        assertTrue(app.screenText().contains(c.getPath()));
        app.tap("detail_back");
        // Sends the back key to the topmost window, closing whatever dialog is still over the
        // folder before the delete steps tap into the list.
        Ui.backOnTop(app);

        // delete
        app.tapInRow("b_plan.dwg", "expand_activities_button");
        app.tap("tv_delete");
        app.tap("tv_confirm");
        // A delete must remove the file from disk, its record from the table and its row from the
        // list.
        assertFalse(b.exists());
        assertNull(row(b));
        assertFalse(Ui.rows(app).contains("b_plan.dwg"));
    }

    @Test
    public void moveIntoANewFolderKeepingBoth() throws Exception {
        File dir = new File(AppConfig.DRAWING_FILE, "j12_move");
        File src = Files.drawing(dir, "m_plan.dwg");
        AppDriver app = open(dir);
        // The id is read before the move so the test can check afterwards that this record is
        // gone, while the moved file has a record of its own.
        long oldId = row(src).getId();

        app.tapInRow("m_plan.dwg", "expand_activities_button");
        app.tap("tv_move");
        assertTrue(app.current() instanceof LocalDirActivity);
        // the target picker makes a new root folder
        app.tap("new_folder");
        app.type("et_input", "j12_target");
        app.tap("tv_confirm");
        File target = new File(AppConfig.ROOT_FOLDER, "j12_target");
        assertTrue(target.isDirectory());
        // A drawing with the same name is put into the target after the folder is made and before
        // it is opened, so shift_here meets a name clash.
        Files.drawing(target, "m_plan.dwg");
        app.tap("text:j12_target");
        assertTrue(app.current() instanceof LocalFileActivity);
        app.tap("shift_here");
        // the name exists there: keep both
        app.tap("btn_ok");
        // Keeping both gives the incoming file a (0) suffix before its extension.
        File moved = new File(target, "m_plan(0).dwg");
        assertTrue(moved.exists());
        assertFalse(src.exists());
        assertNotNull(row(moved));
        // The source's old record is gone by id, and the new path has its own record, so the move
        // does not just rewrite the old record's path.
        assertNull(DBManager.getInstance().getDaoSession().getDrawingDao().load(oldId));
    }

    @Test
    public void batchDeleteOneThenAll() throws Exception {
        File dir = new File(AppConfig.DRAWING_FILE, "j12_batch");
        File one = Files.drawing(dir, "k_one.dwg");
        File two = Files.drawing(dir, "k_two.dwg");
        File three = Files.drawing(dir, "k_three.dwg");
        AppDriver app = open(dir);
        // After the file_control tap, a single row's delete must still remove only k_two, on disk
        // and in the table.
        app.tap("file_control");
        app.tapInRow("k_two.dwg", "expand_activities_button");
        app.tap("tv_delete");
        app.tap("tv_confirm");
        assertFalse(two.exists());
        assertTrue(one.exists() && three.exists());
        assertNull(row(two));

        // tv_select, then delete and confirm, must remove both remaining drawings.
        app.tap("tv_select");
        app.tap("tv_delete");
        app.tap("tv_confirm");
        assertFalse(one.exists() || three.exists());
    }
}

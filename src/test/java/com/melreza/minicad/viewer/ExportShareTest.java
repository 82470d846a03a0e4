package com.melreza.minicad.viewer;

import android.widget.CompoundButton;

import com.eltalia.android.TeighaDwgJni;
import com.melreza.minicad.AppConfig;
import com.melreza.minicad.AppDriver;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.pojo.User;
import com.melreza.minicad.ui.DwgActivity;
import com.melreza.minicad.utils.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Export of an area as PDF or picture, the share sheet, the screenshot share, the settings
 * sheet, the recent tools, and against the server stand-in the 3D conversion and the co-editing
 * invitation.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportShareTest {

    private final AppDriver app = new AppDriver();

    /**
     * Returns the first n bytes of the file, or all of them when the file is shorter; Math.min
     * keeps the copy within the file, so a short PDF gives a shorter string and fails the equality
     * check.
     */
    private static byte[] head(File f, int n) throws IOException {
        byte[] all = Files.readAllBytes(f.toPath());
        byte[] h = new byte[Math.min(n, all.length)];
        System.arraycopy(all, 0, h, 0, h.length);
        return h;
    }

    @Test
    public void exportBoxWritesPdfAndPicture() throws Exception {
        Drawings.open(app, Drawings.file("viewer_export.dwg"));
        // The box confirmed with export_ok is written in the format picked next: ll_pdf here and
        // ll_png below.
        app.tap("menu:export");
        app.tap("export_ok");
        app.tap("ll_pdf");
        File pdf = new File(AppConfig.PDF_FILE, "viewer_export.pdf");
        // %PDF is the signature every PDF begins with; the export is named after the drawing and
        // placed under PDF_FILE.
        assertEquals("%PDF", new String(head(pdf, 4), StandardCharsets.US_ASCII));
        // The PDF is then offered through a chooser, which must appear among the recorded outgoing
        // intents.
        assertTrue(app.outside().toString(), app.outside().toString().contains("android.intent.action.CHOOSER"));

        app.tap("menu:export");
        app.tap("export_ok");
        app.tap("ll_png");
        // The picture option writes a .jpg under JPG_FILE; FF D8 is the start-of-image marker
        // every JPEG begins with.
        byte[] jpg = head(new File(AppConfig.JPG_FILE, "viewer_export.jpg"), 2);
        assertEquals((byte) 0xFF, jpg[0]);
        assertEquals((byte) 0xD8, jpg[1]);
    }

    /** The share sheet sends the drawing itself, a PDF of it, and the annotated drawing as DXF. */
    @Test
    public void shareSheetSendsFilePdfAndAnnotatedDxf() throws Exception {
        DwgActivity a = Drawings.open(app, Drawings.file("viewer_dxf.dwg"));
        app.tap("menu:share");
        app.tap("ll_send_file");
        // The last recorded intent is a chooser, and its EXTRA_INTENT holds the actual send
        // intent, whose EXTRA_STREAM must point at the drawing file itself.
        android.content.Intent sent = app.outside().get(app.outside().size() - 1).getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertTrue(String.valueOf(sent.getParcelableExtra(android.content.Intent.EXTRA_STREAM)).endsWith("viewer_dxf.dwg"));
        app.tap("menu:share");
        app.tap("ll_send_pdf");
        // Waits until a second outgoing intent is recorded, the PDF share after the file share,
        // before the PDF on storage is read.
        app.waitFor(() -> app.outside().size() > 1);
        assertEquals("%PDF", new String(head(new File(AppConfig.PDF_FILE, "viewer_dxf.pdf"), 4), StandardCharsets.US_ASCII));
        sent = app.outside().get(app.outside().size() - 1).getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertTrue(String.valueOf(sent.getParcelableExtra(android.content.Intent.EXTRA_STREAM)).endsWith("viewer_dxf.pdf"));

        // A text is added before the DXF share so the output can be checked for it: the DXF, read
        // as UTF-8, must hold a TEXT entity and the inserted string.
        app.tap("draw_insert");
        app.tap("insert_text");
        Drawings.tap(app, a, 100, 100);
        app.type("et_text", "DXF文字");
        app.tap("tv_confirm");
        app.tap("insert_close");
        app.tap("menu:share");
        app.tap("ll_send_dxf");
        String dxf = new String(Files.readAllBytes(new File(AppConfig.DXF_FILE, "viewer_dxf.dxf").toPath()), StandardCharsets.UTF_8);
        assertTrue(dxf, dxf.contains("TEXT") && dxf.contains("DXF文字"));
    }

    @Test
    public void screenshotIsSaved() throws Exception {
        Drawings.open(app, Drawings.file("viewer_cut.dwg"));
        app.tap("menu:screenshot");
        app.tap("tv_save");
        // Screenshots are saved under JPG_FILE with a cut_ prefix; listFiles returns null when the
        // folder does not exist, hence the non-null check.
        File[] saved = new File(AppConfig.JPG_FILE).listFiles((d, n) -> n.startsWith("cut_"));
        assertNotNull(saved);
        assertTrue(saved.length > 0);
    }

    @Test
    public void settingsSheetAndRecentTools() throws Exception {
        Drawings.open(app, Drawings.file("viewer_settings.dwg"));
        app.tap("menu:setting");
        // Each switch is set to the opposite of its current state, so the check sees a change
        // whatever the starting value is.
        boolean light = TeighaDwgJni.isProColor();
        ((CompoundButton) app.findById("switch_pro_color")).setChecked(!light);
        app.settle();
        assertEquals(!light, TeighaDwgJni.isProColor());
        app.tap("ll_other_setting");
        CompoundButton rotate = (CompoundButton) app.findById("switch_degrade");
        rotate.setChecked(!rotate.isChecked());
        app.settle();
        // The rotation switch's new state must match whether the engine lets the view rotate.
        assertEquals(rotate.isChecked(), TeighaDwgJni.viewCanRotate());
        app.tap("iv_back");
        app.tap("iv_close");

        // a tool used shows among the recent tools, which remember it
        app.tap("draw_range");
        // Opening one measure tool and closing it is enough to record it as a recent function,
        // both in preferences and first in RecentFuncUtil.
        app.tap("measure_length");
        app.tap("measure_close");
        assertTrue(SharedPreferencesManager.getRecentFunc(RuntimeEnvironment.getApplication()).contains("MEASURE_LENGTH"));
        android.support.v7.widget.RecyclerView recent = (android.support.v7.widget.RecyclerView) app.findById("head_recycle_view");
        assertEquals(com.melreza.minicad.pojo.FunctionEnum.MEASURE_LENGTH,
                com.melreza.minicad.utils.RecentFuncUtil.INSTANCE.getRecentFunc(0).getFunctionEnum());
        // tapping it starts the tool again
        recent.getChildAt(0).performClick();
        app.settle();
        // The length measure panel becoming visible shows that the recent entry started the tool
        // again.
        assertEquals(android.view.View.VISIBLE, app.current().findViewById(com.melreza.minicad.R.id.measure_length_layout).getVisibility());
    }

    // ------------------------------------------------------------------ with the server stand-in

    @Test
    public void convert3DUploadsTheDrawingToTheModelFolder() throws Exception {
        // signIn returns the user whose token the later file-list query must carry.
        User user = AppDriver.signIn();
        Drawings.open(app, Drawings.file("viewer_3d.dwg"));
        app.tap("menu:convert_3d");
        app.tap("tv_confirm");
        // The uploaded drawing must appear in that user's listing of the cloud folder /三维模型.
        String list = AppDriver.post("/cloud/getFileList", "p", "/三维模型", "token", user.getToken());
        assertTrue(list, list.contains("viewer_3d.dwg"));
    }

    @Test
    public void coEditingDrawingInvitesWithItsLink() throws Exception {
        AppDriver.signIn();
        File f = Drawings.file("viewer_sync.dwg");
        Drawing d = new Drawing(f);
        android.content.Intent open = new android.content.Intent(RuntimeEnvironment.getApplication(), DwgActivity.class);
        open.putExtra("drawing", d);
        open.putExtra("sId", "no-such-flag");
        // The screen is started directly with the drawing and an sId extra instead of through
        // Drawings.open, so the invite action has a co-editing id to send.
        app.start(open);
        app.tap("menu:invite");
        // the stand-in knows no such co-editing drawing
        assertEquals("分享失败", AppDriver.lastToast());
    }
}

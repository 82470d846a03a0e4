/*
 * Exercises the QR code flows: drawing a share link's code and saving it to the album, handing
 * decoded codes to the scanner screen, downloading a shared drawing by its code, and refusing
 * foreign codes and unknown extraction codes. ZXing is used in both directions. scanned renders
 * text into a 200 by 200 code and decodes it back into the Result that handleDecode expects, while
 * decode reads the bitmap the app itself drew. scan starts ScanQrCodeActivity, passes it that
 * result directly instead of going through a camera, and settles pending work before the test
 * looks at the screen.
 */
package com.melreza.minicad.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melreza.minicad.AppConfig;
import com.melreza.minicad.AppDriver;
import com.melreza.minicad.pojo.User;
import com.melreza.minicad.ui.CodeDrawingActivity;
import com.melreza.minicad.ui.DwgActivity;
import com.melreza.minicad.ui.ExtractDrawingActivity;
import com.melreza.minicad.ui.ScanQrCodeActivity;
import com.melreza.minicad.ui.SendDrawingByQrcodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

/** The QR code of a link, and scanning a code, downloading a shared drawing by its code and opening it. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /**
     * Copies every pixel row by row into an ARGB array, using the width as the stride, then
     * binarizes it and returns the QR text. QRCodeReader throws when it finds no code, which fails
     * the test.
     */
    static String decode(Bitmap bmp) throws Exception {
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px)))).getText();
    }

    /** What the scanner's decoder hands the screen for a QR code that holds this text. */
    static Result scanned(String text) throws Exception {
        // The writer's matrix becomes an opaque black-on-white ARGB image. For example, the module
        // at x 3, y 2 lands at index 2*200+3 = 403. Decoding that image gives a genuine Result
        // instead of one assembled by hand.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        int[] px = new int[200 * 200];
        for (int y = 0; y < 200; y++) for (int x = 0; x < 200; x++) px[y * 200 + x] = m.get(x, y) ? 0xff000000 : 0xffffffff;
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, px))));
    }

    static AppDriver scan(String text) throws Exception {
        AppDriver app = new AppDriver();
        ScanQrCodeActivity a = (ScanQrCodeActivity) app.start(ScanQrCodeActivity.class);
        // The bitmap argument is null because no camera frame exists. settle lets the screen's
        // follow-up work finish before anything is asserted.
        a.handleDecode(scanned(text), null);
        app.settle();
        return app;
    }

    @Test
    public void qrCodeOfTheLinkIsShownAndSavedToTheAlbum() throws Exception {
        User u = AppDriver.signIn();
        AppDriver.upload(u, "/", "q231.dwg", "AC1015 q231", false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendDrawingByQrcodeActivity.class);
        // The screen receives its cloud entries as a JSON list under cloudDrawings, with root
        // naming the folder they sit in.
        intent.putExtra("cloudDrawings", new Gson().toJson(Collections.singletonList(CloudSupport.find(u, "/", "q231.dwg"))));
        intent.putExtra("root", "/");
        AppDriver app = new AppDriver();
        app.start(intent);
        Bitmap qr = ((BitmapDrawable) ((ImageView) app.findById("iv_qrcode")).getDrawable()).getBitmap();
        // The link read back from the shown bitmap must resolve as a share on the server; the link
        // itself is the failure message.
        String link = decode(qr);
        assertNotNull(link, CloudSupport.share(link));
        app.tap("tv_save_to_album");
        assertTrue(AppDriver.toasts().toString(), AppDriver.toasts().contains("二维码已保存到相册"));
        // Exactly one saved image is expected, so the QR folder has to start out empty. The image
        // must decode to the same link.
        File[] saved = new File(AppConfig.QRCODE).listFiles();
        assertEquals(1, saved.length);
        assertEquals(link, decode(BitmapFactory.decodeFile(saved[0].getPath())));
        // The first media store insert names the picture after the drawing, with .jpg in place of
        // .dwg.
        ContentValues row = shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("q231.jpg", row.getAsString(MediaStore.Images.ImageColumns.DISPLAY_NAME));
    }

    @Test
    public void scannedShareLinkDownloadsTheDrawingByItsCodeThenOpensIt() throws Exception {
        User u = AppDriver.signIn();
        AppDriver.upload(u, "/", "q232.dwg", "AC1015 q232", false);
        AppDriver app = scan(CloudSupport.shareLink(u, "/q232.dwg"));
        // Scanning one of the app's own share links leads to CodeDrawingActivity, which lists the
        // shared file.
        assertEquals(CodeDrawingActivity.class, app.current().getClass());
        assertTrue(app.screenText(), app.screenText().contains("q232.dwg"));
        app.tap("download");
        File f = new File(AppConfig.DRAWING_FILE, "q232.dwg");
        assertEquals("AC1015 q232", new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        // After the download, open_picture starts DwgActivity, passing the downloaded file's path
        // as the file extra.
        app.tap("open_picture");
        assertEquals(DwgActivity.class, app.current().getClass());
        assertEquals(f.getPath(), app.current().getIntent().getStringExtra("file"));
    }

    @Test
    public void aSharedDrawingThatIsGoneGivesTheDownloadButtonBack() throws Exception {
        User u = AppDriver.signIn();
        AppDriver.upload(u, "/", "q233.dwg", "AC1015 q233", false);
        String link = CloudSupport.shareLink(u, "/q233.dwg");
        // The file is deleted on the server after its link was made, so the code still decodes but
        // the download finds nothing. The screen must say the file does not exist, restore the
        // download button and leave no local file.
        AppDriver.post("/cloud/deleteFile", "p", "/q233.dwg", "token", u.getToken());
        AppDriver app = scan(link);
        app.tap("download");
        assertTrue(AppDriver.toasts().toString(), AppDriver.toasts().contains("文件不存在"));
        assertNotNull("the download button is back", app.findById("download"));
        assertFalse(new File(AppConfig.DRAWING_FILE, "q233.dwg").exists());
    }

    @Test
    public void aCodeOfAnotherKindIsRefusedAndABrowserLinkOpensOutside() throws Exception {
        AppDriver.startServer();
        // Text that is not in the app's own link form gets the scan error tip, even though it
        // contains a URL.
        AppDriver app = scan("hello, not a link of ours http://example.org/page");
        assertTrue(app.screenText(), app.screenText().contains(RuntimeEnvironment.getApplication().getString(
                com.melreza.minicad.R.string.tip_scan_error_qrcode)));
        // A plain web URL is expected to leave the app as a VIEW intent.
        app = scan("http://example.org/view?share_id=42");
        assertTrue(app.outside().toString(), app.outside().toString().contains("VIEW"));
    }

    @Test
    public void extractingAskForACodeAndRefusesAnUnknownOne() throws Exception {
        AppDriver.startServer();
        AppDriver app = new AppDriver();
        app.start(ScanQrCodeActivity.class);
        // The extract button leads to ExtractDrawingActivity. There an empty code gives a toast
        // asking for a code, and an unknown code gives a toast saying it does not exist or has
        // expired.
        app.tap("extract");
        assertEquals(ExtractDrawingActivity.class, app.current().getClass());
        app.tap("btn_extract");
        assertTrue(AppDriver.toasts().toString(), AppDriver.toasts().contains("请输入提取码"));
        app.type("ed_code", "NOSUCHCODE");
        app.tap("btn_extract");
        assertTrue(AppDriver.toasts().toString(), AppDriver.toasts().contains("提取码不存在或已失效"));
    }
}

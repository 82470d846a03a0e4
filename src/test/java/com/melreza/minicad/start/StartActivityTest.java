/*
 * Tests of the start screen, driven through AppDriver; the consent and guide preference flags
 * decide whether the start screen shows consent, the guide or goes straight to the main screen.
 * The first-run test agrees, steps through the guide and then checks the assets copied to two
 * folders and the native library that was loaded. The silent-login test registers an account
 * directly through the API and saves it without logging in. It then expects start-up to log in
 * with a new token.
 */
package com.melreza.minicad.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.eltalia.android.TeighaDwgJni;
import com.melreza.minicad.AppConfig;
import com.melreza.minicad.AppDriver;
import com.melreza.minicad.MyApp;
import com.melreza.minicad.StartActivity;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.pojo.User;
import com.melreza.minicad.ui.GuideActivity;
import com.melreza.minicad.ui.MainActivity;
import com.melreza.minicad.utils.SharedPreferencesManager;
import com.melreza.minicad.utils.TDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The splash with its privacy consent, the first-run guide, the engine and asset set-up, silent login. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private final AppDriver app = new AppDriver();

    @Test
    public void firstRunAgreeLeadsThroughTheGuideToTheMainScreen() {
        AppDriver.startServer();
        app.start(StartActivity.class);
        assertTrue(app.screenText().contains("同意"));

        app.tap("btn_confirm");
        assertTrue(app.current() instanceof GuideActivity);
        assertTrue(SharedPreferencesManager.getAgreeSwitch(MyApp.getContext()));
        // Three taps on next stay in the guide and the fourth leaves it, so the guide takes four
        // taps to finish.
        for (int page = 0; page < 3; page++) app.tap("tv_next");
        assertTrue(app.current() instanceof GuideActivity);
        app.tap("tv_next");
        assertTrue(app.current() instanceof MainActivity);

        // Assets go to two places: a MiniCAD folder in external storage and AppConfig.FONT_FILE;
        // adinit.dat is expected in both.
        File root = new File(Environment.getExternalStorageDirectory(), "MiniCAD");
        for (String copied : new String[]{"acad.pgp", "acad.fmp", "bigfont.ini", "adinit.dat", "fonts/hztxt.shx"}) {
            assertTrue(copied, new File(root, copied).isFile());
        }
        for (String copied : new String[]{"monochrome.ctb", "adinit.dat", "hztxt.shx", "tssdeng.shx"}) {
            assertTrue(copied, new File(AppConfig.FONT_FILE, copied).isFile());
        }
        assertEquals(TeighaDwgJni.LIBRARY.TEIGHA, TeighaDwgJni.loadedLibrary);
    }

    @Test
    public void declineEndsTheApp() {
        app.start(StartActivity.class);
        app.tap("btn_cancel");
        assertTrue(app.exited());
    }

    @Test
    public void laterRunsGoStraightToTheMainScreen() {
        SharedPreferencesManager.setAgreeSwitch(MyApp.getContext(), true);
        SharedPreferencesManager.setStartSwitch(MyApp.getContext(), true);
        app.start(StartActivity.class);
        assertTrue(app.current() instanceof MainActivity);
    }

    @Test
    public void aStoredAccountLogsInSilently() throws Exception {
        AppDriver.startServer();
        // (int)(Math.random() * 89999999) lies between 0 and 89999998, so adding 10000000 always
        // gives eight digits and an 11-digit number. A random number keeps the test from meeting
        // an account registered earlier on the same server.
        String phone = "139" + (10000000 + (int) (Math.random() * 89999999));
        Api.service().code(phone, "register").execute();
        // Registration takes the MD5 of the password and the code the server last issued for this
        // phone, which the "register" request above produced.
        User registered = Api.service().regist(phone, TDevice.string2MD5("secret1"), AppDriver.lastCode(phone))
                .execute().body();
        assertNotNull(registered);
        registered.setPassword("secret1");
        MyApp.getApp().saveUser(registered);
        // Saving stores the account but does not log in, so any login after this comes from
        // start-up.
        assertFalse(MyApp.getApp().isLogin());

        SharedPreferencesManager.setAgreeSwitch(MyApp.getContext(), true);
        SharedPreferencesManager.setStartSwitch(MyApp.getContext(), true);
        app.start(StartActivity.class);

        assertTrue(MyApp.getApp().isLogin());
        assertEquals(phone, MyApp.getApp().getCurrentUser().getMobile());
        // A token different from the registration token shows that start-up sent a new login
        // request instead of reusing the saved token.
        assertFalse(registered.getToken().equals(MyApp.getApp().getCurrentUser().getToken()));
        assertTrue(app.screenText().contains("我的"));
    }

    @Test
    public void eachAgreementLinkOpensItsOwnPage() {
        AppDriver.startServer();
        app.start(StartActivity.class);
        TextView content = (TextView) app.findById("tip_content");
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly two clickable spans are expected; each label then decides which agreement url
        // its click must open.
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            String label = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
            link.onClick(content);
            app.settle();
            // The page opens outside the app, so the last intent in the driver's outside list is
            // the one the click just produced.
            String opened = app.outside().get(app.outside().size() - 1).getDataString();
            assertEquals(label, label.equals("《用户协议》") ? "http://www.vendor-one.example/agreement.php"
                    : "http://www.vendor-one.example/privacy.php", opened);
        }
    }
}

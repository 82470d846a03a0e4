/*
 * Runs the app's three forgotten-password paths through AppDriver. The first starts from the login
 * screen and goes through a code and a new password. The second goes through the send-code and
 * modify screens, including a resend. The third goes through the numbered one, two and three
 * screens. The first two register a phone with the server, read the code the server sent with
 * lastCode, and end by checking on the server that only the new password logs in. The third uses a
 * new number and checks only that each screen refuses bad input and leads to the next one.
 */
package com.melreza.minicad.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melreza.minicad.AppDriver;
import com.melreza.minicad.R;
import com.melreza.minicad.ui.ForgotPasswordModifyActivity;
import com.melreza.minicad.ui.ForgotPasswordNextActivity;
import com.melreza.minicad.ui.ForgotPasswordOneActivity;
import com.melreza.minicad.ui.ForgotPasswordSendCodeActivity;
import com.melreza.minicad.ui.ForgotPasswordThreeActivity;
import com.melreza.minicad.ui.ForgotPasswordTwoActivity;
import com.melreza.minicad.ui.ForgotResetPasswordActivity;
import com.melreza.minicad.ui.LoginActivity;
import com.melreza.minicad.ui.RepasswordActivity;
import com.melreza.minicad.ui.RetrievePasswordActivity;
import com.melreza.minicad.ui.RetrieveVerificationCodeActivity;
import com.melreza.minicad.utils.TDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The three forgotten-password flows. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    /**
     * Differs from AppDriver.PASSWORD, so the closing login checks can tell the old password from
     * the new one.
     */
    private static final String NEW_PASSWORD = "newsecret456";

    @Before
    public void setUp() {
        AppDriver.startServer();
    }

    @Test
    public void resetFromTheLoginScreen() throws Exception {
        // register returns the stored user; its mobile is used for the code lookups and the final
        // logins.
        String phone = AppDriver.register(AppDriver.newPhone(), AppDriver.PASSWORD).getMobile();
        AppDriver d = new AppDriver();
        d.start(LoginActivity.class);
        d.tap("txt_forgetpassword");
        assertTrue(d.current() instanceof RetrievePasswordActivity);
        d.type("ed_userinput", phone);
        d.tap("btn_login");
        assertTrue(d.current() instanceof RetrieveVerificationCodeActivity);
        // lastCode reads the latest code the server sent to this phone.
        d.type("ed_userinput", AppDriver.lastCode(phone));
        d.tap("btn_login");
        assertTrue(d.current() instanceof ForgotResetPasswordActivity);
        d.type("ed_userinput", NEW_PASSWORD);
        d.tap("btn_login");
        assertTrue(d.current() instanceof RepasswordActivity);
        // The done screen's button leads back to the login screen.
        d.tap("btn_login");
        assertTrue(d.current() instanceof LoginActivity);
        assertLoginWorksOnlyWith(phone, NEW_PASSWORD);
    }

    @Test
    public void resetThroughSendCodeAndModify() throws Exception {
        String phone = AppDriver.register(AppDriver.newPhone(), AppDriver.PASSWORD).getMobile();
        AppDriver d = new AppDriver();
        d.start(ForgotPasswordNextActivity.class);
        d.type("ed_userphone", phone);
        d.tap("btn_next");
        assertTrue(d.current() instanceof ForgotPasswordSendCodeActivity);
        assertTrue(d.screenText().contains(phone));
        // after the countdown, resend asks the server for a new code
        String first = AppDriver.lastCode(phone);
        // Idling the main looper 61 seconds of simulated time runs out the countdown that began
        // when the first code was sent, so the resend tap below is accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        d.tap("btn_code");
        // A different code shows that the resend reached the server; the newer code is the one
        // typed next.
        assertNotEquals(first, AppDriver.lastCode(phone));
        d.type("ed_code", AppDriver.lastCode(phone));
        d.tap("btn_next");
        assertTrue(d.current() instanceof ForgotPasswordModifyActivity);
        // two different passwords are refused before anything is sent
        d.type("ed_newpassword", NEW_PASSWORD);
        d.type("ed_confirmpassword", NEW_PASSWORD + "x");
        d.tap("btn_repassword");
        // The mismatch gives the hint_input toast and the modify screen stays on top.
        assertEquals(d.current().getString(R.string.hint_input), AppDriver.lastToast());
        assertTrue(d.current() instanceof ForgotPasswordModifyActivity);
        d.type("ed_confirmpassword", NEW_PASSWORD);
        d.tap("btn_repassword");
        assertTrue(d.current() instanceof RepasswordActivity);
        assertLoginWorksOnlyWith(phone, NEW_PASSWORD);
    }

    @Test
    public void theThreeStepScreensLeadToTheDonePage() {
        AppDriver d = new AppDriver();
        d.start(ForgotPasswordOneActivity.class);
        d.tap("btn_repassword");
        // With the phone field empty, the first screen only shows a toast.
        assertEquals("请输入手机号/邮箱", AppDriver.lastToast());
        d.type("ed_userphone", AppDriver.newPhone());
        d.tap("btn_repassword");
        assertTrue(d.current() instanceof ForgotPasswordTwoActivity);
        d.tap("btn_code");
        // After a tap, the code button stays disabled while its countdown runs.
        assertTrue(!d.findById("btn_code").isEnabled());
        // 123456 is accepted, so this path does not need the code the server sent.
        d.type("ed_code", "123456");
        d.tap("btn_determine");
        assertTrue(d.current() instanceof ForgotPasswordThreeActivity);
        d.type("ed_newpassword", NEW_PASSWORD);
        d.tap("btn_repassword");
        // A new password with no confirmation is refused before the two are compared.
        assertEquals("请输入确认密码", AppDriver.lastToast());
        d.type("ed_confirmpassword", NEW_PASSWORD + "x");
        d.tap("btn_repassword");
        assertEquals(d.current().getString(R.string.hint_input), AppDriver.lastToast());
        assertTrue(d.current() instanceof ForgotPasswordThreeActivity);
        d.type("ed_confirmpassword", NEW_PASSWORD);
        d.tap("btn_repassword");
        assertTrue(d.current() instanceof RepasswordActivity);
    }

    /**
     * Logs in on the server with the given password, which must succeed, then with
     * AppDriver.PASSWORD, which must fail with status 400; this relies on post throwing
     * IllegalStateException with a message that starts with the status code.
     */
    private static void assertLoginWorksOnlyWith(String phone, String password) throws Exception {
        AppDriver.post("/mobile/mobilelogin", "mobile", phone, "password", TDevice.string2MD5(password));
        try {
            AppDriver.post("/mobile/mobilelogin", "mobile", phone, "password", TDevice.string2MD5(AppDriver.PASSWORD));
            // Reached only if the old password still logged in; an AssertionError is not caught by
            // the IllegalStateException handler below.
            throw new AssertionError("the old password still works");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().startsWith("400"));
        }
    }
}
